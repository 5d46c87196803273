/*
 * Checked exception for the database tool that carries a flag read through isPrintStackTrace; only
 * the cause-and-flag constructor sets it, and every other constructor leaves it false.
 */
package de.alrevio.tools.database2.exception;

public class DatabaseToolException extends Exception {
	private static final long serialVersionUID = 907826133497688816L;
	
	private boolean printStackTrace;

	public DatabaseToolException() {
		super();
	}

	public DatabaseToolException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatabaseToolException(String message) {
		super(message);
	}

	public DatabaseToolException(Throwable cause) {
		super(cause);
	}

	public DatabaseToolException(Throwable cause, boolean printStackTrace) {
		super(cause);
		this.printStackTrace = printStackTrace;
	}

	public boolean isPrintStackTrace() {
		return printStackTrace;
	}
}
