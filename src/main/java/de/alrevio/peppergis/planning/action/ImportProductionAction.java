/*
 * Import action for the production data of one area layer. The inherited import flow uses the
 * title and importer supplied here, and the importer is bound to the layer id and model
 * environment given at construction.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.importer.action.AbstractImportAction;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;

public class ImportProductionAction extends AbstractImportAction {
	private static final long serialVersionUID = -828124136463245505L;

	private Long layerId;
	
	private ModelEnviroment modelEnviroment;
	
	public ImportProductionAction(Long layerId, ModelEnviroment modelEnviroment, Component parent) {
		// The import dialog is owned by the window that contains parent.
		super(SwingUtils.findWindowParent(parent), true);
		
		this.layerId = layerId;
		this.modelEnviroment = modelEnviroment;
	}
	
	protected AreaLayerModel getAreaLayer() {
		return null;
	}
	
	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.production.import");
	}

	@Override
	protected Importer createImporter() {
		// Each call builds a fresh importer for the same layer id.
		return new ProductionImporter(layerId, modelEnviroment);
	}
	
}
