/*
 * Supplies a wizard to collect import input and a worker for a parent window.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.Wizard;

import java.awt.Window;

public interface Importer {
	
	public Wizard getWizard();
	
	public Worker getWorker(Window parent);
	
}
