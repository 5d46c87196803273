/*
 * Adds one time window to the stop. The new window starts and ends now and goes into the stop
 * model, and then a row of from-label, start spinner, to-label and end spinner is laid out below
 * the previous row. Rows sit at absolute positions 30 pixels apart, and the add and remove buttons
 * move under the newest row. The spinners stay disabled. When the row is editable, a left
 * double-click on a spinner's text opens a TimeDialog, and the chosen time is written into both
 * the model and the spinner.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.util.format.FormUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public class AddTimeWindowAction extends AbstractAction {

	private static final long serialVersionUID = -571073388721243160L;
	private AddAndUpdateStopDialog addAndUpdateStopDialog;



	public AddTimeWindowAction(
			final AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

	public void actionPerformed(ActionEvent e) {
		TimeWindowModel timeWindow = new TimeWindowModelImpl();
		timeWindow.setStartTime(new Date());
		timeWindow.setEndTime(new Date());
		addAndUpdateStopDialog.getStopModel().addTimeWindow(timeWindow);
		addTimeWindowFields(timeWindow,true);
	}

	/**
	 * The row position comes from the last row's from-label; with no rows, a virtual label at y
	 * -25 puts the first row at 5, a second row at 35, and so on.
	 */
	public void addTimeWindowFields(final TimeWindowModel timeWindow,boolean editable) {
		int sizeOfTimeWindowFields = addAndUpdateStopDialog.getTimeWindowFields().size();
		Rectangle label = null;
		if (sizeOfTimeWindowFields == 0) {
			label = new Rectangle(-25, -25, 70, 25);
		} else {
			label = addAndUpdateStopDialog
					.getTimeWindowFields()
					.get(sizeOfTimeWindowFields - 1).getElement1()
					.getBounds();
		}
		// The number is computed before this row is appended, so with two rows the new label reads
		// "3." followed by the from text.
		JLabel newFromLabel = new JLabel(addAndUpdateStopDialog.getTimeWindowFields()
				.size()
				+ 1
				+ ".   "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.from"));
		newFromLabel.setBounds(5, (int) label.getY() + 30, 70, 25);
		addAndUpdateStopDialog.getTimeWindowsPanel().add(
				newFromLabel);

		JSpinner newStartTimeSpinner;
		if (timeWindow != null && timeWindow.getStartTime() != null) {
			// A given time seeds the spinner with no lower or upper limit and a day step; a
			// missing window or time falls back to a default date model.
			newStartTimeSpinner = new JSpinner(new SpinnerDateModel(timeWindow
					.getStartTime(), null, null, Calendar.DAY_OF_MONTH));
		} else {
			newStartTimeSpinner = new JSpinner(new SpinnerDateModel());
		}
		JSpinner.DateEditor startTimeEditor = new JSpinner.DateEditor(newStartTimeSpinner,
																	FormUtil.TIMEFORMAT);
		
		newStartTimeSpinner.setEditor(startTimeEditor);
		newStartTimeSpinner.setBounds(75, (int) label.getY() + 30, 180, 25);
		JFormattedTextField newStartTimeField = ((JSpinner.DefaultEditor) newStartTimeSpinner
				.getEditor()).getTextField();
		newStartTimeField.setHorizontalAlignment(SwingConstants.LEFT);
		addAndUpdateStopDialog.getTimeWindowsPanel().add(newStartTimeSpinner);

		JLabel newToLabel = new JLabel(" "
				+ ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.to") + " ");
		newToLabel.setBounds(255, (int) label.getY() + 30, 35, 25);
		addAndUpdateStopDialog.getTimeWindowsPanel().add(newToLabel);

		JSpinner newEndTimeSpinner;
		if (timeWindow != null && timeWindow.getEndTime() != null) {
			newEndTimeSpinner = new JSpinner(new SpinnerDateModel(timeWindow
					.getEndTime(), null, null, Calendar.DAY_OF_MONTH));
		} else {
			newEndTimeSpinner = new JSpinner(new SpinnerDateModel());
		}
		JSpinner.DateEditor endTimeEditor = new JSpinner.DateEditor(newEndTimeSpinner,
																	FormUtil.TIMEFORMAT);
		newEndTimeSpinner.setEditor(endTimeEditor);
		newEndTimeSpinner.setBounds(290, (int) label.getY() + 30, 180, 25);
		JFormattedTextField newEndTimeField = ((JSpinner.DefaultEditor) newEndTimeSpinner
				.getEditor()).getTextField();
		newEndTimeField.setHorizontalAlignment(SwingConstants.LEFT);
		addAndUpdateStopDialog.getTimeWindowsPanel().add(newEndTimeSpinner);

		// The buttons sit one row below the new row, for example at y 35 after the first row at 5.
		addAndUpdateStopDialog.getAddTimeWindowButton().setBounds(5, (int) label.getY()
				+ 30 + 30, 15, 15);
		addAndUpdateStopDialog.getRemoveTimeWindowButton().setBounds(25,
				(int) label.getY() + 30 + 30, 15, 15);

		// The preferred height is the previous row's y plus 120, which is 95 for the first row;
		// the container two levels up is validated to pick up the new size.
		addAndUpdateStopDialog.getTimeWindowsPanel().setPreferredSize(
				new Dimension(460, (int) label.getY() + 120));
		addAndUpdateStopDialog.getTimeWindowsPanel().getParent().getParent()
				.validate();
		// The row enters the dialog's list only after its components are placed, so removal and
		// updateStopModel see the rows in creation order.
		addAndUpdateStopDialog.getTimeWindowFields().add(
				new Quad<JLabel, JSpinner, JLabel, JSpinner>(newFromLabel,
						newStartTimeSpinner, newToLabel, newEndTimeSpinner));
		addAndUpdateStopDialog.repaint();
		
		// Both spinners are disabled and their text fields read-only whatever the editable flag
		// is, so only the time dialog below can change a time.
		newStartTimeField.setEditable(false);
		newStartTimeSpinner.setEnabled(false);
		newEndTimeField.setEditable(false);
		newEndTimeSpinner.setEnabled(false);
		
		
		if (editable){

			newStartTimeField.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A confirmed start time (second tuple element true) is taken only when it
					// lies strictly before the end time or no end is set; otherwise nothing
					// changes.
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(timeWindow.getStartTime(),addAndUpdateStopDialog);
						Date newTime = newTimeTupel.getElement1();
						if (newTimeTupel.getElement2()){
							if ( timeWindow.getEndTime()==null|| newTime.before(timeWindow.getEndTime())) {
								timeWindow.setStartTime((newTime));
								newStartTimeSpinner.setValue(newTime);
								newStartTimeSpinner.repaint(10);
							}
						}
					}
					super.mouseClicked(e);
				}
			});
			
			newEndTimeField.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(timeWindow.getEndTime(),addAndUpdateStopDialog);
						Date newTime = newTimeTupel.getElement1();
						if (newTimeTupel.getElement2()){
							// Mirrors the start rule: the end must be strictly after the start, so
							// an end equal to the start is ignored.
							if (timeWindow.getStartTime()==null|| newTime.after(timeWindow.getStartTime())) {
								timeWindow.setEndTime((newTime));
								newEndTimeSpinner.setValue(newTime);
								newEndTimeSpinner.repaint(10);
							}
						}
					}
					super.mouseClicked(e);
				}
			});
		}
		
	}

}
