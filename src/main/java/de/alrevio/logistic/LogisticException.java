/*
 * Checked exception shared by the logistic services; its four constructors mirror those of
 * Exception for a message, a cause or both.
 */
package de.alrevio.logistic;

public class LogisticException extends Exception {

	private static final long serialVersionUID = 2876234955343488925L;

	public LogisticException() {
		super();
	}
	
	public LogisticException(String message) {
		super(message);
	}
	
	public LogisticException(Throwable t) {
		super(t);
	}
	
	public LogisticException(String message, Throwable t) {
		super(message, t);
	}
}
