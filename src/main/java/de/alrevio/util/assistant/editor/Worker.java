package de.alrevio.util.assistant.editor;

/**
 * Der eigentliche Worker der im Wizard ausgeführt wird
 */
public interface Worker {
	
	/**
	 * WizardDialog.show() returns this. It is CANCEL unless finishing sets another state.
	 */
	public static enum State { OK, CANCEL, ERROR, WARNING }
	
	public void process();
	
	public String getResultString();

	public State getResultState();

	/**
	 * Null means the dialog offers no file to save.
	 */
	default byte[] getResultData() {
		return null;
	}

}
