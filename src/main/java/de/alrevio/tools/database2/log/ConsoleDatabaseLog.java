package de.alrevio.tools.database2.log;

/**
 * Writes the messages of the database dag to the console: infos to standard out, warnings to
 * standard error.
 */
public class ConsoleDatabaseLog implements DatabaseLog {

	@Override
	public void info(String info) {
		System.out.println(info);
	}

	@Override
	public void warn(String warn) {
		System.err.println("WARN: " + warn);
	}

}
