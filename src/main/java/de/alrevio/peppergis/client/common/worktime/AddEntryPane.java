/*
 * Form for one work-time entry, laid out as a two-column grid of labels and inputs: start date and
 * time, end date and time, and a working-time type. Callers read the choices back through the
 * getters, which merge each date picker with its time picker into a single Date. Label texts come
 * from the message resolver of ModelEnviroment.
 */
package de.alrevio.peppergis.client.common.worktime;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;

public class AddEntryPane extends JPanel {

	private static final long serialVersionUID = -3926097294184854736L;

	private CalendarDatePicker startDatePicker;
	private CalendarDatePicker endDatePicker;
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	private EnumComboBox<WorkingTimeType> workingTimeType;

	public AddEntryPane() {
		super(new SpringLayout());
		buildLayout();
	}

	private void buildLayout() {
		// Counts label/control pairs. makeCompactGrid below uses it as the row count with two
		// columns, so each new row must add exactly two components and increment it, or the grid
		// layout no longer matches the children.
		int rowCount = 0;
		
		// start
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.start.time")));
		// The date picker and time picker share a flow panel so that they fill one grid cell,
		// keeping the grid at two columns.
		JPanel timePanel = new JPanel(new FlowLayout());
		startDatePicker = new CalendarDatePicker();
		timePanel.add(startDatePicker);
		
		// Both time pickers are built with the same flags, so start and end values come from the
		// same three fields.
		startTimePicker = new TimePicker(true, true, false, false);
		timePanel.add(startTimePicker);
		add(timePanel);
		rowCount++;
		
		// end
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.stop.time")));
		timePanel = new JPanel(new FlowLayout());
		endDatePicker = new CalendarDatePicker();
		timePanel.add(endDatePicker);
		
				
		endTimePicker = new TimePicker(true, true, false, false);
		timePanel.add(endTimePicker);
		add(timePanel);
		rowCount++;
		
		// type
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WorkingTimeType.class)));
		// Offers the values of WorkingTimeType; the selection is read back through
		// getWorkingTimeType.
		workingTimeType = new EnumComboBox<WorkingTimeType>(WorkingTimeType.class, false);
		add(workingTimeType);
		rowCount++;

		
		
		
		
		SpringUtilities.makeCompactGrid(this, rowCount, 2, 10, 10, 10, 10);
		
	}
	
	/**
	 * Takes the day picked in the start date picker and applies the three integers from the start
	 * time picker to it through TimeUtil.setTime. getEndDate does the same with the end pickers.
	 */
	public Date getStartDate() {
		Date date = startDatePicker.getSelectedItem();
		Tripel<Integer,Integer,Integer> tripel = startTimePicker.getValue();
		return TimeUtil.setTime(date, tripel.getElement1(), tripel.getElement2(), tripel.getElement3());
	}
	
	public Date getEndDate() {
		Date date = endDatePicker.getSelectedItem();
		Tripel<Integer,Integer,Integer> tripel = endTimePicker.getValue();
		return TimeUtil.setTime(date, tripel.getElement1(), tripel.getElement2(), tripel.getElement3());
	}
	
	public WorkingTimeType getWorkingTimeType() {
		return workingTimeType.getSelectedValue();
	}


}
