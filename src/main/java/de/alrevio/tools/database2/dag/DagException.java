/*
 * Checked exception raised when a feature definition cannot be parsed, such as a header line
 * lacking its expected keyword.
 */
package de.alrevio.tools.database2.dag;

public class DagException extends Exception {

	private static final long serialVersionUID = -4238504241416272967L;

	public DagException() {
		super();
	}

	public DagException(String message) {
		super(message);
	}

	public DagException(Throwable cause) {
		super(cause);
	}

	public DagException(String message, Throwable cause) {
		super(message, cause);
	}

}
