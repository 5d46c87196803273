/*
 * Collects parcels that still need checking after an import and opens an editor dialog listing
 * them. Unchecked parcels come from the street net caller, and parcels with no geometry are added
 * unless a property turns that off. An undo transaction is opened before the dialog is shown.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.importer.parcel.ImportParcelEditorGui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;

import org.ralsarix.util.StringUtil;

/**
 * Action zum Überprüfen von Parzellen, die durch die Importe in der Datenbank angelegt wurden 
 *
 */
public class CheckImportParcelsAction extends AbstractAction {

	private static final long	serialVersionUID	= 7844463313911847698L;
	private Window				parent;
	private Properties			properties;

	public CheckImportParcelsAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("importer.parcel.check")); //$NON-NLS-1$
		this.parent = parent;
		this.properties = ModelEnviroment.getProperties();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent);
		StreetNetCaller streetNetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();
		// The result is copied into an ArrayList so parcels can be appended below.
		List<ParcelModel> parcelTupels = new ArrayList<>(streetNetCaller.fetchNotCheckedParcels());
		String zero = ModelEnviroment.getProperties().getProperty("parcel.coordinates.ignoreZero"); //$NON-NLS-1$
		if(!StringUtil.isTrue( zero )){
			Collection<ParcelModel> parcelsWithNullGeom = streetNetCaller.fetchParcelsWithNullGeom();
			for (ParcelModel tupel : parcelsWithNullGeom) {
				// The equals-based check stops a parcel that is in both results from being listed
				// twice.
				if(!parcelTupels.contains(tupel)){
					parcelTupels.add(tupel);
				}
			}
		}
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// joinTransaction is called before startTransaction, so the editor is built while the
		// transaction is open.
		undoManager.joinTransaction();
		undoManager.startTransaction();
		ImportParcelEditorGui gui = new ImportParcelEditorGui(modelEnviroment, properties, parcelTupels);
		gui.showDialog(ModelEnviroment.getMessageResolver().resolveMessage("importer.parcel.editor.list"), parent); //$NON-NLS-1$
	}
}
