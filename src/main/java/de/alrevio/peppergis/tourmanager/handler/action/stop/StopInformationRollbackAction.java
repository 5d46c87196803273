/*
 * Discards pending edits to the stop model itself and then refreshes the stop information panel
 * from that model. When the action fires, it walks the current change transaction and sets aside
 * every change set whose object is not a StopModelImpl. It then has the undo manager roll back and
 * start a transaction, and installs the set-aside change sets as the new current transaction. Only
 * after that are the panel's fields rewritten, so they show the rolled-back values.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.stop.StopInformationPanel;
import de.alrevio.util.format.FormUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JSpinner;

import org.ralsarix.util.cache.ChangeSet;

public class StopInformationRollbackAction extends AbstractAction {

	private static final long serialVersionUID = -7434671909278427073L;

	private StopInformationPanel stopInformationPanel;
	
	private StopModel stopModel;
	
	private UndoManager undoManager;
	
	public StopInformationRollbackAction(StopInformationPanel stopInformationPanel, StopModel stopModel, UndoManager undoManager) {
		this.stopInformationPanel = stopInformationPanel;
		this.stopModel = stopModel;
		this.undoManager = undoManager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		rollbackStopInformation();
	}
	
	
	private void rollbackStopInformation() {
		// Example: a transaction holding one StopModelImpl change and two other changes keeps the
		// two others in unRollbackList and leaves only the stop change to be rolled back.
		Iterator<ChangeSet> changeIterator = ChangeSet.currentChangeTransaction.get().iterator();
		List<ChangeSet> unRollbackList = new ArrayList<ChangeSet>();
		while(changeIterator.hasNext()) {
			ChangeSet changeSet = changeIterator.next();
			Object changeObject = changeSet.getObject();
			if (!(changeObject instanceof StopModelImpl)) {
				// Each non-stop object is removed from the transaction's context before the
				// rollback, and its change set is kept for reinstalling afterwards.
				ChangeSet.currentChangeTransaction.removeContextObject(changeObject);
				unRollbackList.add(changeSet);
			}
		}
		
		// The order matters: rollback, then a fresh transaction, then remove followed by set. This
		// lets the kept change sets replace the old list instead of being rolled back with it.
		undoManager.rollbackTransaction();
		undoManager.startTransaction();
		ChangeSet.currentChangeTransaction.remove();
		ChangeSet.currentChangeTransaction.set(unRollbackList);
		
		repaintStopInformationPanel();
	}
	
	private void repaintStopInformationPanel() {
		// A missing arrival time is not passed to the spinner; only the editor's text is
		// overwritten with the resolved message, and the spinner's value stays as it was.
		if (stopModel.getEstimatedTimeOfArrival() == null) {
            ((JSpinner.DefaultEditor)stopInformationPanel.getEstimatedTimeSpinner().getEditor()).getTextField().setText(
            		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA"));
		} else {
			stopInformationPanel.getEstimatedTimeSpinner().setValue(stopModel.getEstimatedTimeOfArrival());
        }
        stopInformationPanel.getEstimatedDurationField().setDurationInSeconds(TourModelUtil.getEstimatedDuration(stopModel));
        
        stopInformationPanel.getInformationArea().setText(FormUtil.getStringDisplay(stopModel.getInformation()));
        // Resetting the caret makes long texts show from their beginning rather than where the old
        // caret sat.
        stopInformationPanel.getInformationArea().setCaretPosition(0);
        stopInformationPanel.getParkingInformationArea().setText(FormUtil.getStringDisplay(stopModel.getParkingInformation()));
        stopInformationPanel.getParkingInformationArea().setCaretPosition(0);
        stopInformationPanel.getDelivererInformationArea().setText(FormUtil.getStringDisplay(stopModel.getDelivererInformation()));
        stopInformationPanel.getDelivererInformationArea().setCaretPosition(0);
	}

}
