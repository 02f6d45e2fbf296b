// Stand-in for the EMI analysis client library (not served by a registry): a configuration as the
// server encodes it, the state of every model object in order, e.g. "off,on".
package emi.analysis.model;

public class EMIConfiguration {

	private final String encoded;

	public EMIConfiguration(String encoded) {
		this.encoded = encoded;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof EMIConfiguration && encoded.equals(((EMIConfiguration) other).encoded);
	}

	@Override
	public int hashCode() {
		return encoded.hashCode();
	}

	@Override
	public String toString() {
		return encoded;
	}
}
