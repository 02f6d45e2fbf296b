// Stand-in for the EMI analysis client library (not served by a registry): an atom "OBJECT == STATE",
// true when the object is in that state.
package emi.analysis.model;

import emi.analysis.exception.EMIException;

public class EMIAtom {

	private final String object;
	private final String state;

	public EMIAtom(String atom) throws EMIException {
		String[] parts = atom.split("==", -1);
		if (parts.length != 2 || !parts[0].trim().matches("\\S+") || !parts[1].trim().matches("\\S+")) {
			throw new EMIException("Invalid atom (expected \"OBJECT == STATE\"): " + atom);
		}
		object = parts[0].trim();
		state = parts[1].trim();
	}

	/** The wire form, "OBJECT==STATE". */
	@Override
	public String toString() {
		return object + "==" + state;
	}
}
