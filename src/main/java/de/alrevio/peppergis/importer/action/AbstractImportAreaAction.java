/*
 * Base for area import actions that always use the synchronous wizard dialog.
 */
package de.alrevio.peppergis.importer.action;

import java.awt.Window;

public abstract class AbstractImportAreaAction extends AbstractImportAction {

	private static final long serialVersionUID = -3268720230212400191L;

	public AbstractImportAreaAction(Window parent) {
		super(parent, false);
	}


}
