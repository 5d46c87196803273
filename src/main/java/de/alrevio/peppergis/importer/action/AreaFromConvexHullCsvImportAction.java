/*
 * Synchronous area import action whose wizard comes from an AreaFromConvexHullCsvImporter.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.importer.area.AreaFromConvexHullCsvImporter;

import java.awt.Window;

public class AreaFromConvexHullCsvImportAction extends
		AbstractImportAreaAction {

	private static final long serialVersionUID = 3769334047684983127L;

	public AreaFromConvexHullCsvImportAction(Window parent) {
		super(parent);
	}

	@Override
	protected String getImporterTitle() {
		// A fixed German title, not resolved through the message resolver; it is read in the
		// superclass constructor.
		return "Gebiete mit Adressen (Konvexe H\u00fclle)";
	}

	@Override
	protected AreaFromConvexHullCsvImporter createImporter() {
		return new AreaFromConvexHullCsvImporter();
	}


}
