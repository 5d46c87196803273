package org.ralsarix.ee.rmi.hessian;

import java.io.IOException;

/**
 * Exception signalling that a method call should be retried.
 */
public class RetryException extends IOException {

	private static final long serialVersionUID = 6353835866378363946L;

	public RetryException(String message, Exception e) {
		super(message, e);
	}

}
