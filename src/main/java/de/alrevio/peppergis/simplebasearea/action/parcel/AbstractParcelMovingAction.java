/*
 * Base for actions that change the parcels marked on the parcel renderer inside an undo
 * transaction. The final actionPerformed reads the marks and returns if there are none. Otherwise
 * it opens a transaction and hands the marks to the subclass's moveParcels. It then finishes the
 * transaction under the message resolved from the subclass's getFinishMessageKey.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

public abstract class AbstractParcelMovingAction  extends AbstractAction {

	private static final long serialVersionUID = 1199787380042540310L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	protected AbstractParcelMovingAction(BaseLayerEditorPanel baseLayerEditorPanel, String actionName) {
		super(actionName);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}	

	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {		
		Collection<ParcelLocationObject> markedObjects = getBaseLayerEditorPanel().getParcelRenderer().getMarkedObjects();
		// Returning before startTransaction means no empty transaction is recorded when nothing is
		// marked.
		if (markedObjects == null || markedObjects.isEmpty())return;
		
		getBaseLayerEditorPanel().getModelEnviroment().getUndoManager().startTransaction();
		
		moveParcels(markedObjects);

		getBaseLayerEditorPanel().getModelEnviroment().getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(getFinishMessageKey()));
	}

	/**
	 * Called only with a non-null, non-empty collection, while the transaction is open.
	 */
	protected abstract void moveParcels(Collection<ParcelLocationObject> markedObjects);

	/**
	 * Must return a message key rather than text, because it is resolved before the transaction is
	 * finished.
	 */
	protected abstract String getFinishMessageKey();
}
