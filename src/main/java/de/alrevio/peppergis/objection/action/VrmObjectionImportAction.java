/*
 * Has the same shape as the plain objection import action and reuses its "objection.import" title,
 * but hands the base class a VrmObjectionImporter instead.
 */
package de.alrevio.peppergis.objection.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.importer.action.AbstractImportAction;
import de.alrevio.peppergis.importer.objection.VrmObjectionImporter;

import java.awt.Window;

public class VrmObjectionImportAction extends AbstractImportAction {
	private static final long serialVersionUID = 49757721630444787L;

	public VrmObjectionImportAction(final Window parent) {
		super(parent, true);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"objection.import");
	}

	@Override
	protected Importer createImporter() {
		// Each call returns a new importer instance.
		return new VrmObjectionImporter();
	}
}
