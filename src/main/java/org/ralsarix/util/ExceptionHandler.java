package org.ralsarix.util;

/**
 * Handles an exception thrown by a call. True asks the caller to retry the call, false to give it
 * up.
 */
public interface ExceptionHandler
{
	boolean handle(Throwable ex, Object source) throws Exception;
}
