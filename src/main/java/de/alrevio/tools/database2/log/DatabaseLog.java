package de.alrevio.tools.database2.log;

/**
 * Log for messages of the database dag
 */
public interface DatabaseLog {

	/**
	 * Logs an info message
	 * @param info
	 */
	public void info(String info);
	
	/**
	 * Logs a warning
	 * @param warn
	 */
	public void warn(String warn);
	
}
