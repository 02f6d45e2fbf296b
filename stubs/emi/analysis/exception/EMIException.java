// Stand-in for the EMI analysis client library (not served by a registry): the error its calls throw.
package emi.analysis.exception;

public class EMIException extends Exception {

	private static final long serialVersionUID = 1L;

	public EMIException(String message) {
		super(message);
	}
}
