/*
 * Modal dialog for editing a date and time in separate year, month, day, hour and minute fields.
 * The pattern decides which rows appear: the date rows when it contains FormUtil.DATEFORMAT, the
 * clock rows when it contains FormUtil.CLOCKFORMAT. Only the OK action rebuilds time from the
 * fields and sets changed, while cancel just closes. createAndShow blocks until the dialog closes
 * and then reads both values.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.datatypes.Tupel;

public class TimeDialog extends CommonDialog {

	private static final long serialVersionUID = -3612003685958684924L;
	private Date time;
	private boolean changed = false;
	private JFormattedTextField year;
	private JFormattedTextField month;
	private JFormattedTextField day;
	private JFormattedTextField hour;
	private JFormattedTextField minute;
	private String pattern;
	
	public TimeDialog(Date time, String pattern, Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.circle.time"), Dialog.ModalityType.APPLICATION_MODAL);
		this.time = time;
		// A null pattern falls back to FormUtil.TIMEFORMAT, which getMainComponent then tests for
		// date and clock parts.
		this.pattern = pattern==null?FormUtil.TIMEFORMAT:pattern;
		buildLayout();
		// The fields are filled only after buildLayout has run. All five are set even when the
		// pattern hides some of them, so createNewTime keeps those parts of the original time.
		if (time!=null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			year.setValue(calendar.get(Calendar.YEAR));
			// Calendar months start at 0, so March (2) shows as 3; createNewTime subtracts the 1
			// again.
			month.setValue(calendar.get(Calendar.MONTH)+1);
			day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
			hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
			minute.setValue(calendar.get(Calendar.MINUTE));
		}
		pack();
		center();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 4725914530827731363L;

			@Override
			public void actionPerformed(ActionEvent e) {
				createNewTime();
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		NumberFormat numberFormat = ModelEnviroment.getMessageResolver().getNumberFormat();
		
		JPanel timePane = new JPanel(new SpringLayout());
		
		// The year uses a plain DecimalFormat without grouping. The other fields take the
		// resolver's number format plus min/max bounds, e.g. month 1 to 12, so entries outside the
		// bounds are not committed.
		NumberFormatter yearFormatter = new NumberFormatter(new DecimalFormat("####"));
	    yearFormatter.setValueClass(Integer.class);
		year = new JFormattedTextField(yearFormatter);
	    
		NumberFormatter monthFormatter = new NumberFormatter(numberFormat);
		monthFormatter.setValueClass(Integer.class);
	    monthFormatter.setMinimum(1);
	    monthFormatter.setMaximum(12);
	    month = new JFormattedTextField(monthFormatter);
	    
	    NumberFormatter dayFormatter = new NumberFormatter(numberFormat);
	    dayFormatter.setValueClass(Integer.class);
	    dayFormatter.setMinimum(1);
	    dayFormatter.setMaximum(31);
	    day = new JFormattedTextField(dayFormatter);
	    
	    NumberFormatter hourFormatter = new NumberFormatter(numberFormat);
	    hourFormatter.setValueClass(Integer.class);
	    hourFormatter.setMinimum(0);
	    hourFormatter.setMaximum(23);
	    hour = new JFormattedTextField(hourFormatter);
	    
	    NumberFormatter minuteFormatter = new NumberFormatter(numberFormat);
	    minuteFormatter.setValueClass(Integer.class);
	    minuteFormatter.setMinimum(0);
	    minuteFormatter.setMaximum(59);
	    minute = new JFormattedTextField(minuteFormatter);
		
	    // Rows are counted for the two-column label/field grid: 3 for the date, 2 for the clock, 5
	    // for both.
	    int rowSize = 0;
		if (pattern.contains(FormUtil.DATEFORMAT)) {
			timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.year")));
			timePane.add(year);
			
			timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.month")));
			timePane.add(month);
			
			timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.day")));
			timePane.add(day);
			rowSize += 3;
		}
		if (pattern.contains(FormUtil.CLOCKFORMAT)) {
			timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.hour")));
			timePane.add(hour);
			
			timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.minute")));
			timePane.add(minute);
			rowSize += 2;
		}
		SpringUtilities.makeCompactGrid(timePane, rowSize, 2, 5, 5, 5, 5);
		return timePane;
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 984873373777250869L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves time as it was passed in and changed false.
				dispose();
			}
		};
	}

	private void createNewTime(){
		
		// Empty fields take their value from the original time, or from the current time if there is none.
		Calendar base = Calendar.getInstance();
		if (time!=null)
			base.setTime(time);
		// The 1-based month field is turned back into Calendar's 0-based month. An empty minute
		// field with no original time takes the current minute.
		Date newTime = TimeUtil.createDate(valueOr(year, base.get(Calendar.YEAR)), valueOr(month, base.get(Calendar.MONTH)+1)-1, valueOr(day, base.get(Calendar.DAY_OF_MONTH)), valueOr(hour, base.get(Calendar.HOUR_OF_DAY)), valueOr(minute, base.get(Calendar.MINUTE)), 0);
		// changed is assigned inside the condition: it is true when there was no original time or
		// the new one differs, and only then is time replaced.
		if (changed = time==null || !time.equals(newTime))
			time = newTime;
	}

	private static int valueOr(JFormattedTextField field, int fallback) {
		Object value = field.getValue();
		// An empty field, whose value is null, yields the fallback; any other value is cast to
		// Integer, the value class every formatter sets.
		return value==null ? fallback : (Integer)value;
	}

	public static Tupel<Date, Boolean> createAndShow(Date time,
			Component parent) {
		return createAndShow(time, null, parent);
	}

	public static Tupel<Date, Boolean> createAndShow(Date time, String pattern,
			Component parent) {
		TimeDialog dialog = new TimeDialog(time, pattern, parent);
		// setVisible blocks here because the dialog is application-modal, so time and changed are
		// read only after it closes; without OK they are still the original time and false.
		dialog.setVisible(true);
		return new Tupel<Date, Boolean>(dialog.time, dialog.changed);
	}

}
