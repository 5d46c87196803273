/*
 * Duration editor built from optional hour, minute and second spinners in one row, with ":"
 * separators or h/m/s unit labels between them. The duration is set and read as a total number of
 * seconds. An omitted unit is rounded into the next larger one, and values of 24 hours or more are
 * clamped. Changes in any spinner, and each setDurationInSeconds call, are forwarded to the
 * registered ChangeListeners.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;

public class DurationPicker extends JPanel {

	private static final long serialVersionUID = -2368041111520086094L;

	private JSpinner hour;
	private JSpinner minute;
	private JSpinner second;
	private List<ChangeListener> listeners = new LinkedList<ChangeListener>();

	public DurationPicker() {
		this(false);
	}

	public DurationPicker(boolean withUnitText) {
		this(true, true, true, withUnitText);
	}

	public DurationPicker(boolean hour, boolean minute, boolean second) {
		this(hour, minute, second, false);
	}

	public DurationPicker(boolean hour, boolean minute, boolean second, boolean withUnitText) {
		super(new BorderLayout());
		buildLayout(hour, minute, second, withUnitText);
	}

	private void buildLayout(boolean hour, boolean minute, boolean second, boolean withUnitText) {

		JPanel panel = new JPanel(new SpringLayout());

		DurationPickerChangeListener durationPickerChangeListener = new DurationPickerChangeListener();
		WidthUnifier widthUnifier = new WidthUnifier();
		// Counts spinners and labels together, because both are grid cells for makeCompactGrid.
		int colCount = 0;
		int padding = 3;
		
		if (hour) {
			this.hour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
			this.hour.addChangeListener(durationPickerChangeListener);
			panel.add(this.hour);
			colCount++;
			widthUnifier.add(this.hour);
			String dividerText = null;

			if (withUnitText) {
				dividerText = "h";
			} else if (minute || second) {
				dividerText = ":";
			}
			if (!StringUtil.isBlank(dividerText)) {
				JLabel label = new JLabel(dividerText);
				label.setBorder(new EmptyBorder(0, padding, 0, padding));
				panel.add(label);
				colCount++;
			}
		}

		if (minute) {
			this.minute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
			this.minute.addChangeListener(durationPickerChangeListener);
			panel.add(this.minute);
			colCount++;
			widthUnifier.add(this.minute);
			String dividerText = null;

			if (withUnitText) {
				dividerText = "m";
			} else if (second) {
				dividerText = ":";
			}
			if (!StringUtil.isBlank(dividerText)) {
				JLabel label = new JLabel(dividerText);
				label.setBorder(new EmptyBorder(0, padding, 0, padding));
				panel.add(label);
				colCount++;
			}
		}

		if (second) {
			this.second = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
			this.second.addChangeListener(durationPickerChangeListener);
			panel.add(this.second);
			colCount++;
			widthUnifier.add(this.second);

			String dividerText = null;
			if (withUnitText) {
				dividerText = "s";
			}
			if (!StringUtil.isBlank(dividerText)) {
				JLabel label = new JLabel(dividerText);
				label.setBorder(new EmptyBorder(0, padding, 0, padding));
				panel.add(label);
				colCount++;
			}
		}

		widthUnifier.unifyWidth();
		int size = widthUnifier.size();

		// The grid is built only when at least one spinner exists; with all three flags false, the
		// panel stays empty.
		if (size > 0) {
			SpringUtilities.makeCompactGrid(panel, 1, colCount, 0, 0, 0, 0);
		}

		add(panel, BorderLayout.WEST);
	}

	/**
	 * The seconds are split from the bottom up. If a unit's spinner is missing, its remainder is
	 * rounded into the next larger unit: without a seconds spinner, 3750 gives 62 min 30 s, which
	 * rounds to 63 min and shows as 1:03. Each spinner whose value changes fires its own event
	 * through the inner listener, and a final event follows.
	 */
	public void setDurationInSeconds(int seconds) {

		int sSeconds = seconds % 60;
		int minutes = seconds / 60;
		if (second == null) {
			if (sSeconds >= 30) {
				minutes++;
			}
		} else {
			second.setValue(sSeconds);
		}

		int sMinutes = minutes % 60;
		int hours = minutes / 60;
		if (minute == null) {
			if (sMinutes >= 30) {
				hours++;
			}
		} else {
			minute.setValue(sMinutes);
		}

		// Anything from 24 hours up is clamped, so 90000 s (25 h) shows as 23:59:59 in whichever
		// spinners exist, overwriting the minute and second set above.
		if (hours > 23) {
			if (hour != null) {
				hour.setValue(23);
			}
			if (minute != null) {
				minute.setValue(59);
			}
			if (second != null) {
				second.setValue(59);
			}

		} else {
			if (hour != null) {
				hour.setValue(hours);
			}
		}

		fireChangeEvent(new ChangeEvent(this));
	}

	/**
	 * Missing spinners add nothing, so an hour-and-minute picker always returns a multiple of 60.
	 */
	public int getDurationInSeconds() {

		int result = 0;
		if (second != null) {
			result += ((Integer) second.getValue()).intValue();
		}
		if (minute != null) {
			result += ((Integer) minute.getValue()).intValue() * 60;
		}
		if (hour != null) {
			result += ((Integer) hour.getValue()).intValue() * 60 * 60;
		}

		return result;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (second != null) {
			second.setEnabled(enabled);
		}
		if (minute != null) {
			minute.setEnabled(enabled);
		}
		if (hour != null) {
			hour.setEnabled(enabled);
		}
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	protected void fireChangeEvent(ChangeEvent e) {
		for (ChangeListener l : listeners) {
			l.stateChanged(e);
		}
	}

	private class DurationPickerChangeListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// The spinner's event is forwarded unchanged, so its source is the JSpinner, not this
			// picker.
			DurationPicker.this.fireChangeEvent(e);
		}
	}
}
