/*
 * Single-method sink that importer code hands plain-text log lines to.
 */
package de.alrevio.peppergis.importer.log;

public interface ClientImportLogger {
	void log (String text);
}
