/*
 * Runs an import, returning bytes, and reports a result text and outcome.
 */
package de.alrevio.peppergis.client.importer;

public interface ImportWorker {
	
	public byte[] process();
	
	public String getResultString();
	
	public State getResultState();
	
	public enum State {
		OK, CANCEL, ERROR, WARNING;
	}
	
}
