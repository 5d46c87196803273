/*
 * Swing action that opens the POI import editor on POIs whose geometry is null together with POIs
 * not yet checked, both fetched through the BaseCaller. Before the editor opens, each
 * null-geometry POI whose imported location has no status is given the status NOTCHANGED, all
 * inside one undo transaction. The two fetched groups are then joined, sorted with
 * StreetNameComparator and handed to ImportPoiEditorGui, whose dialog opens over the parent
 * window.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.importer.AbstractImportEditorPane;
import de.alrevio.peppergis.importer.poi.ImportPoiEditorGui;
import de.alrevio.peppergis.type.ImportedLocationStatus;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;

public class CheckImportPoisAction extends AbstractAction{
	private static final long serialVersionUID = -9079954715493538352L;
	private Window parent;
	private Properties properties;

	/**
	 * The button label comes from a message key, and the properties are read once here, not on
	 * each click.
	 */
	public CheckImportPoisAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("importer.poi.check"));
		this.parent = parent;
		this.properties = ModelEnviroment.getProperties();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new environment is built for every click, so each dialog works with its own callers
		// and undo manager.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent);
		BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();
		// Copied into an ArrayList so that the second fetch can be appended with addAll.
		List<PoiModel> poiList = new ArrayList<PoiModel>(baseCaller.fetchPoisWithNullGeom());
		
		// if no import status, set it not changed
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// Status updates are grouped so the whole batch can be undone as one step.
		undoManager.startTransaction();
		for(PoiModel poi : poiList){
			ImportedLocationModel importedLocationModel = AbstractImportEditorPane.getImportedLocation(modelEnviroment, poi.getParcel());
			if(importedLocationModel != null && importedLocationModel.getStatus() == null){
				importedLocationModel.setStatus(ImportedLocationStatus.NOTCHANGED);
			}
		}
		undoManager.finishTransaction("Aktualisieren Importe-Location-Status");
		// Appended after the transaction, so the POIs from this second fetch do not get their
		// status defaulted.
		poiList.addAll(baseCaller.fetchNotCheckedPois());
		Collections.sort(poiList, new StreetNameComparator(null, false, false));
		ImportPoiEditorGui impoInformationGui = new ImportPoiEditorGui(modelEnviroment, properties, poiList);
		impoInformationGui.showDialog(ModelEnviroment.getMessageResolver().resolveMessage("importer.poi.editor.list"),parent);
	}
}
