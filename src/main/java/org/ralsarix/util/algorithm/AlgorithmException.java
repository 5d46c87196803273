package org.ralsarix.util.algorithm;

/**
 * Failure of an algorithm run; run() keeps it for wasSuccessful() and getAlgorithmException().
 */
public class AlgorithmException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlgorithmException() {
		super();
	}

	public AlgorithmException(String message, Throwable cause) {
		super(message, cause);
	}

	public AlgorithmException(String message) {
		super(message);
	}

	public AlgorithmException(Throwable cause) {
		super(cause);
	}

}
