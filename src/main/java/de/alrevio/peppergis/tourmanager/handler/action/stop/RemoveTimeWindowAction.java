/*
 * Removes the last time-window row from the stop dialog and the last time window from its stop
 * model, reversing the layout AddTimeWindowAction builds. The row's four components leave the
 * panel, the add and remove buttons move up to where that row stood, the panel shrinks by one
 * 30-pixel row, and the row entry is dropped from the dialog's list.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JSpinner;

public class RemoveTimeWindowAction extends AbstractAction {

	private static final long serialVersionUID = -6350874241139184159L;
	private AddAndUpdateStopDialog addAndUpdateStopDialog;

	public RemoveTimeWindowAction(
			final AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

	public void actionPerformed(ActionEvent e) {
		removeTimeWindow();
	}

	public void removeTimeWindow() {
		// At least one row always stays; with one row or none, the call does nothing.
		if (addAndUpdateStopDialog.getTimeWindowFields().size() <= 1) {
			return;
		}
		Rectangle label = addAndUpdateStopDialog
				.getTimeWindowFields()
				.get(addAndUpdateStopDialog.getTimeWindowFields().size() - 1).getElement1()
				.getBounds();
		JLabel oldFromlabel = addAndUpdateStopDialog.getTimeWindowFields()
				.get(
						addAndUpdateStopDialog.getTimeWindowFields().size() - 1)
				.getElement1();
		JSpinner oldStartTimeField = addAndUpdateStopDialog.getTimeWindowFields()
				.get(
						addAndUpdateStopDialog.getTimeWindowFields().size() - 1)
				.getElement2();
		JLabel oldTolabel = addAndUpdateStopDialog.getTimeWindowFields()
				.get(
						addAndUpdateStopDialog.getTimeWindowFields().size() - 1)
				.getElement3();
		JSpinner oldEndTimeField = addAndUpdateStopDialog.getTimeWindowFields()
				.get(
						addAndUpdateStopDialog.getTimeWindowFields().size() - 1)
				.getElement4();
		addAndUpdateStopDialog.getTimeWindowsPanel().remove(oldFromlabel);
		addAndUpdateStopDialog.getTimeWindowsPanel().remove(oldStartTimeField);
		addAndUpdateStopDialog.getTimeWindowsPanel().remove(oldTolabel);
		addAndUpdateStopDialog.getTimeWindowsPanel().remove(oldEndTimeField);
		// The buttons take the removed row's y: with rows at 5 and 35, removing the second puts
		// them at 35, where adding the first row had placed them.
		addAndUpdateStopDialog.getAddTimeWindowButton().setBounds(5, (int) label.getY(),
				15, 15);
		addAndUpdateStopDialog.getRemoveTimeWindowButton().setBounds(25,
				(int) label.getY(), 15, 15);
		addAndUpdateStopDialog.getTimeWindowsPanel().setPreferredSize(
				new Dimension(460, addAndUpdateStopDialog.getTimeWindowsPanel()
						.getPreferredSize().height - 30));
		addAndUpdateStopDialog.getTimeWindowsPanel().getParent().getParent()
				.validate();
		addAndUpdateStopDialog.getTimeWindowFields().remove(
				addAndUpdateStopDialog.getTimeWindowFields().size() - 1);
		addAndUpdateStopDialog.repaint();
		
		// The model drops its own last window apart from the row, so rows and windows only match
		// while both keep the same order.
		TimeWindowModel lastTimeWindow = getLastTimeWindow();
		addAndUpdateStopDialog.getStopModel().removeTimeWindow(lastTimeWindow);
	}

	/**
	 * Walks the whole iterator and returns the final window, or null when the stop has none.
	 */
	private TimeWindowModel getLastTimeWindow() {
		Iterator<TimeWindowModel> timeWindowIter = addAndUpdateStopDialog.getStopModel().iterateTimeWindows();
		TimeWindowModel lastTimeWindow = null;
		while(timeWindowIter.hasNext()){
			lastTimeWindow = timeWindowIter.next();
		}
		return lastTimeWindow;
	}

}
