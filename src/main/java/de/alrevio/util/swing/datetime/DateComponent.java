/*
 * Keeps one date in three spinners that share the same value and differ only in which calendar
 * field their arrows step: day, month or year. A change in any spinner copies its date into the
 * other two, so getData can read any of them.
 */
package de.alrevio.util.swing.datetime;

import de.alrevio.util.swing.SpringUtilities;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This component allows to choose a date with !day! accuracy.
 * You can define your date with 3 separate JSpinners.
 * 
 */
public class DateComponent extends JPanel {

	private static final long serialVersionUID = -5194497562341500289L;
	
	private JSpinner day;
	private JSpinner month;
	private JSpinner year;

	public DateComponent() {
		super(new SpringLayout());
		buildLayout();
	}

	private void buildLayout() {
		Date now = new Date();

		// Day
		day = new JSpinner(new SpinnerDateModel(now, null, null, Calendar.DAY_OF_MONTH));
		add(day);
		// Month
		month = new JSpinner(new SpinnerDateModel(now, null, null, Calendar.MONTH));
		add(month);
		// Year
		year = new JSpinner(new SpinnerDateModel(now, null, null, Calendar.YEAR));
		add(year);

		SpringUtilities.makeCompactGrid(this, 1, 3, 5, 5, 2, 2);
		
		// The copies end the chain because SpinnerDateModel only fires a change when the new value
		// differs, and the other spinners already hold it after the first copy.
		day.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Date date = (Date)day.getValue();
				month.setValue(date);
				year.setValue(date);
			}
		});

		month.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Date date = (Date)month.getValue();
				day.setValue(date);
				year.setValue(date);
			}
		});

		year.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Date date = (Date)year.getValue();
				month.setValue(date);
				day.setValue(date);
			}
		});
	}
	
	public Date getData() {
		return (Date)day.getValue();
	}
	
	public void setDate(Date date) {
		day.setValue(date);
		month.setValue(date);
		year.setValue(date);
	}
}
