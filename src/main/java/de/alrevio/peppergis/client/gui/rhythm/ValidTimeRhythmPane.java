/*
 * Edits the validity period of a ValidTimeRhythm with a start and an end date picker, laid out in
 * one row above the inherited rhythm controls. setValue copies the model's dates into the pickers,
 * and adaptValuesToModel writes the picker values back. A change in either picker is fired again
 * as a change event whose source is this pane. The pickers are created only in getTopComponent, so
 * every other method here relies on that having run first.
 */
package de.alrevio.peppergis.client.gui.rhythm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValidTimeRhythmPane extends AbstractTimeRhythmPane<ValidTimeRhythm> {
	private static final long serialVersionUID = 6675745084379692812L;

	private CalendarDatePicker validFrom;

	private CalendarDatePicker validTill;

	@Override
	protected Component getTopComponent() {
		JPanel panel = new JPanel(new SpringLayout());
		JLabel fromLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"));
		panel.add(fromLabel);
		validFrom = new CalendarDatePicker();
		panel.add(validFrom);

		JLabel tillLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill"));
		panel.add(tillLabel);
		validTill = new CalendarDatePicker();
		panel.add(validTill);
		// Gives both labels one width and both pickers one width, so the two label/picker pairs
		// line up.
		WidthUnifier.unifyWidth(fromLabel, tillLabel);
		WidthUnifier.unifyWidth(validFrom, validTill);
		// Fires the event again with this pane as its source, so listeners of the pane are told
		// and never see the inner picker.
		validFrom.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChangeEvent(new ChangeEvent(ValidTimeRhythmPane.this));
			}
		});

		validTill.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChangeEvent(new ChangeEvent(ValidTimeRhythmPane.this));
			}
		});
		// One row of four cells (label, picker, label, picker), with 5-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(panel, 1, 4, 5, 5, 5, 5);
		return SwingUtils.westify(panel);
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		validFrom.setEditable(b);
		validTill.setEditable(b);
	}

	@Override
	public void clear() {
		super.clear();
		validFrom.setValue(null);
		validTill.setValue(null);
	}

	@Override
	public void setValue(ValidTimeRhythm t) {
		if (t == null) {
			clear();
		} else {
			super.setValue(t);

			Date currentStartDate = validFrom.getValue();
			Date startDate = t.getStartDate();
			// A picker is only rewritten when the calendar day differs, so a date that differs
			// only in time of day keeps its current value.
			if (!sameDay(currentStartDate, startDate)) {
				validFrom.setValue(startDate);
			}

			Date currentEndDate = validTill.getValue();
			Date endDate = t.getEndDate();
			if (endDate == null) {
				// open end: the end picker is emptied and falls back to the start date
				if (currentEndDate != null) {
					validTill.setValue(null);
				}
				validTill.setNullDate(startDate);
			} else {
				if (!sameDay(currentEndDate, endDate)) {
					validTill.setValue(endDate);
				}
			}

		}
	}

	/**
	 * Identical references, including both null, count as the same day. If only one is null they
	 * differ. Otherwise TimeUtil compares the calendar days.
	 */
	private boolean sameDay(Date date1, Date date2) {
		if (date1 == date2) {
			return true;
		}
		if (date1 == null || date2 == null) {
			return false;
		}
		return TimeUtil.isSameDay(date1, date2);
	}

	@Override
	public void adaptValuesToModel(ValidTimeRhythm t) {
		super.adaptValuesToModel(t);
		t.setStartDate(validFrom.getValue());
		// An emptied end picker writes a null end date back into the model.
		t.setEndDate(validTill.getValue());
	}

	public void setMinStartDate(Date date) {
		validFrom.setLower(date);
	}

	public void setMaxStartDate(Date date) {
		validFrom.setUpper(date);
	}

	public void setMinEndDate(Date date) {
		validTill.setLower(date);
	}

	public void setMaxEndDate(Date date) {
		validTill.setUpper(date);
	}

	public void setStartDateEnabledChecker(CalendarGui.DateEnabledChecker dateEnabledChecker) {
		validFrom.setDateEnabledChecker(dateEnabledChecker);
	}

	public void setEndDateEnabledChecker(CalendarGui.DateEnabledChecker dateEnabledChecker) {
		validTill.setDateEnabledChecker(dateEnabledChecker);
	}
}
