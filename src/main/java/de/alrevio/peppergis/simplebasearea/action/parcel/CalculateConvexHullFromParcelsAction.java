/*
 * Deprecated action that builds areas from the convex hull of the selected objects through
 * ConvexHullCalculation. The transaction is opened before the calculation, so the changes the
 * calculation makes fall inside it. A true result finishes the transaction under a resolved
 * message, and false rolls it back.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Deprecated
public class CalculateConvexHullFromParcelsAction extends AbstractAction {

	private static final long serialVersionUID = -2554530215475325813L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public CalculateConvexHullFromParcelsAction(BaseLayerEditorPanel baseLayerEditorPanel ) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaByConvexHull" ));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		baseLayerEditorPanel.getModelEnviroment().getUndoManager().startTransaction();	
		boolean calculated = ConvexHullCalculation.calculateConvexHull(baseLayerEditorPanel.getSelectedObjects(), baseLayerEditorPanel);
		if (calculated) {
			baseLayerEditorPanel.getModelEnviroment().getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areasCreatedByConvexHull"));
		}
		else {
			baseLayerEditorPanel.getModelEnviroment().getUndoManager().rollbackTransaction();
		}
	}

}
