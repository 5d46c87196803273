/*
 * Swing action that lets the user review imported stops: it fetches, through the TourCaller, the
 * stops whose geometry is null and the stops not yet checked, and opens ImportStopEditorGui on
 * them over the parent window. Null-geometry stops are handled first: any whose imported location
 * has no status gets NOTCHANGED, wrapped in one undo transaction. The unchecked stops are appended
 * afterwards, and the combined list is sorted with StreetNameComparator before the editor receives
 * it.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.importer.AbstractImportEditorPane;
import de.alrevio.peppergis.importer.stop.ImportStopEditorGui;
import de.alrevio.peppergis.type.ImportedLocationStatus;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;

public class CheckImportStopsAction extends AbstractAction{
	private static final long serialVersionUID = -9079954715493538352L;
	private Window parent;
	private Properties properties;

	/**
	 * Resolves the action label from a message key and reads the properties once, at construction
	 * time.
	 */
	public CheckImportStopsAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("importer.stop.check"));
		this.parent = parent;
		this.properties = ModelEnviroment.getProperties();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click creates its own environment, giving the editor fresh callers and a fresh undo
		// manager.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent);
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		// An ArrayList copy is made so the list can grow when the unchecked stops are added.
		List<StopModel> stopList = new ArrayList<StopModel>(tourCaller.fetchStopsWithNullGeom(false));
		
		// if no import status, set it not changed
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// Starting the transaction before the loop lets all status changes be undone together when
		// it is finished.
		undoManager.startTransaction();
		for(StopModel stop : stopList){
			ImportedLocationModel importedLocationModel = AbstractImportEditorPane.getImportedLocation(modelEnviroment, stop.getParcel());
			if(importedLocationModel != null && importedLocationModel.getStatus() == null){
				importedLocationModel.setStatus(ImportedLocationStatus.NOTCHANGED);
			}
		}
		undoManager.finishTransaction("Aktualisieren Importe-Location-Status");
		// Added only after the status loop, so stops returned by this fetch keep whatever status
		// they already have.
		stopList.addAll(tourCaller.fetchNotCheckedStops(false));
		Collections.sort(stopList, new StreetNameComparator(null, false, false));
		ImportStopEditorGui importStopEditorGui = new ImportStopEditorGui(modelEnviroment, properties,stopList);
		importStopEditorGui.showDialog(ModelEnviroment.getMessageResolver().resolveMessage("importer.stop.editor.list"),parent);
	}
}
