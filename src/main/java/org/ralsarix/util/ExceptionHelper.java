package org.ralsarix.util;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Helpers for showing exceptions.
 */
public final class ExceptionHelper
{
	private ExceptionHelper()
	{
	}

	/**
	 * The stack trace as printed by printStackTrace, causes included.
	 */
	public static String getStackTrace(Throwable throwable)
	{
		return ExceptionUtils.getStackTrace(throwable);
	}
}
