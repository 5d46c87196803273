/*
 * Returns the caller's current stack trace as text, with one frame per line.
 */
package org.ralsarix.util;

public final class LogUtil
{
	public static String currentStackTrace()
	{
		StringBuilder builder = new StringBuilder();

		Exception e = new RuntimeException();
		StackTraceElement[] trace = e.getStackTrace();
		int i = 0;
		for (StackTraceElement stackTraceElement : trace)
		{
			// Index 0 is this method itself, so the text starts with its caller. Newlines go only
			// between entries.
			if (i > 0)
			{
				if (i > 1) builder.append("\n");
				builder.append(stackTraceElement.toString());
			}
			i++;
		}

		return builder.toString();
	}
}
