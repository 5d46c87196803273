/*
 * Stamps each log text with the current local time and passes both strings to the subclass's
 * two-argument log.
 */
package de.alrevio.peppergis.importer.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DefaultClientImportLogger implements ClientImportLogger {
	
	@Override
	public void log(String text) {
		// A new formatter is built per call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		log(sdf.format(new Date()), text);		
	}

	protected abstract void log(String timestamp, String text);


}
