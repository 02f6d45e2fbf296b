// Stand-in for the EMI analysis client library (not served by a registry): a transition the server
// reports fireable, known by its id there.
package emi.analysis.model;

public class EMIFireableTransition {

	private final String id;

	public EMIFireableTransition(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
