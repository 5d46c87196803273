/*
 * Panel of up to three two-digit spinners for hours, minutes and seconds, separated by colons,
 * whose value is exchanged as a total number of seconds. Spinners that are not requested stay
 * null, and every setter, getter and listener method skips them. setValue splits seconds into
 * parts, and getValue joins the parts back through getSecondsValue.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.swing.SpringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class TimePicker extends JPanel {

	private static final long serialVersionUID = -8929693299384172433L;

	private JSpinner hours;
	private JSpinner minutes;
	private JSpinner seconds;
	
	public TimePicker(boolean hours, boolean minutes, boolean seconds,
			boolean withLabel) {
		this(hours, minutes, seconds, null, withLabel);
	}
	
	public TimePicker(boolean hours, boolean minutes, boolean seconds, Integer secondsValue,
			boolean withLabel) {
		super(new SpringLayout());
		
		buildLayout(hours, minutes, seconds, withLabel);
		
		// Without an initial value, every spinner keeps its model's start value of 0.
		if (secondsValue != null) {
			setValue(secondsValue);
		}
		
	}
	
	private void buildLayout(boolean hours, boolean minutes, boolean seconds,
			boolean withLabel) {
		final int maxHours = 23;
		final int maxMinutes = 59;
		final int maxSeconds = 59;
		
		// toAdd and labels grow in step, so the optional label lists exactly the parts shown, e.g.
		// "(hh:mm)".
		List<JSpinner> toAdd = new ArrayList<JSpinner>(3);
		List<String> labels = new ArrayList<String>(3);
		if (hours) {
			this.hours = new JSpinner(new SpinnerNumberModel(0, 0, maxHours, 1));
			// The "#00" pattern pads to two digits, so 5 shows as 05.
			this.hours.setEditor(new JSpinner.NumberEditor(this.hours, "#00"));
			toAdd.add(this.hours);
			labels.add("hh");
		}
		if (minutes) {
			this.minutes = new JSpinner(new SpinnerNumberModel(0, 0, maxMinutes, 1));
			this.minutes.setEditor(new JSpinner.NumberEditor(this.minutes, "#00"));
			toAdd.add(this.minutes);
			labels.add("mm");
		}
		if (seconds) {
			this.seconds = new JSpinner(new SpinnerNumberModel(0, 0, maxSeconds, 1));
			this.seconds.setEditor(new JSpinner.NumberEditor(this.seconds, "#00"));
			toAdd.add(this.seconds);
			labels.add("ss");
		}
		// The grid has one row, with a column for each spinner, each colon between them and the
		// label; all three parts with the label give 3+2+1 = 6 columns. With no spinner nothing is
		// added.
		if (!toAdd.isEmpty()) {
			int colCount = 0;
			Iterator<JSpinner> iter = toAdd.iterator();
			add(iter.next());
			colCount++;
			while (iter.hasNext()) {
				add(new JLabel(":"));
				colCount++;
				add(iter.next());
				colCount++;
			}
			if (withLabel) {
				add(new JLabel(" (" + StringUtil.implode(labels, ":") + ")"));
				colCount++;
			}
			SpringUtilities.makeCompactGrid(this, 
					1, colCount,
					2, 2, 0, 0);
		}
	}
	
	public void setValue(Tripel<Integer, Integer, Integer> value) {
		setValue(value.getElement1(), value.getElement2(), value.getElement3());
	}
	

	public void setValue(int hours, int minutes, int seconds) {
		setValue(hours * 60 * 60 + minutes * 60 + seconds);
	}
	
	public void setValue(int totalSeconds) {
		final int maxHours = 24;
		final int maxMinutes = 60;
		final int maxSeconds = 60;
		
		// E.g. 3725 gives 5 seconds, 2 minutes and 1 hour, and hours wrap at 24, so 90000 gives
		// hour 1. Parts whose spinner is absent are dropped, so without a minutes spinner 3725
		// reads back as 3605.
		int seconds = totalSeconds % maxSeconds;
		int minutes = (totalSeconds / maxSeconds) % maxMinutes;
		int hours = (totalSeconds / (maxSeconds * maxMinutes)) % maxHours;
		
		if (this.hours != null) this.hours.setValue(hours);
		if (this.minutes != null) this.minutes.setValue(minutes);
		if (this.seconds != null) this.seconds.setValue(seconds);
	}
	
	
	/**
	 * Sums only the spinners that exist, each read as an Integer from its SpinnerNumberModel.
	 */
	public int getSecondsValue() {
		int totalSeconds = 0;
		if (this.hours != null) {
			Integer hours = (Integer)this.hours.getValue();
			totalSeconds += hours * 60 * 60;
		}
		if (this.minutes != null) {
			Integer minutes = (Integer)this.minutes.getValue();
			totalSeconds += minutes * 60;
		}
		if (this.seconds != null) {
			Integer seconds = (Integer)this.seconds.getValue();
			totalSeconds += seconds;
		}
		
		return totalSeconds;
	}
	
	
	public Tripel<Integer, Integer, Integer> getValue() {
		final int maxHours = 24;
		final int maxMinutes = 60;
		final int maxSeconds = 60;
		
		int totalSeconds = getSecondsValue();
	
		int seconds = totalSeconds % maxSeconds;
		int minutes = (totalSeconds / maxSeconds) % maxMinutes;
		int hours = (totalSeconds / (maxSeconds * maxMinutes)) % maxHours;
		
		return new Tripel<>(hours, minutes, seconds);
	}

	@Override
	public void setEnabled(boolean b) {
		if (this.hours != null) this.hours.setEnabled(b);
		if (this.minutes != null) this.minutes.setEnabled(b);
		if (this.seconds != null) this.seconds.setEnabled(b);
	}

	/**
	 * The listener is registered on each spinner, so one setValue call can notify it once for
	 * every part that changes.
	 */
	public void addChangeListener(ChangeListener changeListener) {
		if (this.hours != null) this.hours.addChangeListener(changeListener);
		if (this.minutes != null) this.minutes.addChangeListener(changeListener);
		if (this.seconds != null) this.seconds.addChangeListener(changeListener);
	}
	
	public void removeChangeListener(ChangeListener changeListener) {
		if (this.hours != null) this.hours.removeChangeListener(changeListener);
		if (this.minutes != null) this.minutes.removeChangeListener(changeListener);
		if (this.seconds != null) this.seconds.removeChangeListener(changeListener);
	}
	
}
