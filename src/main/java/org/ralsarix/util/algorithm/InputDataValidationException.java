/*
 * Thrown by validateInput. Algorithm.run stores it like any AlgorithmException, and
 * wasInputDataValidationError tells it apart from other failures.
 */
package org.ralsarix.util.algorithm;

public class InputDataValidationException extends AlgorithmException {

	private static final long serialVersionUID = 2592580673089646583L;

	public InputDataValidationException() {
		super();
	}

	public InputDataValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public InputDataValidationException(String message) {
		super(message);
	}

	public InputDataValidationException(Throwable cause) {
		super(cause);
	}

}
