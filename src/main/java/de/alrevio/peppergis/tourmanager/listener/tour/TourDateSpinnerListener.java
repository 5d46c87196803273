/*
 * Applies a date entered in a tour's date spinner to the tour through TourModelUtil, using the
 * actual times when typ is 1 and the planned times otherwise. It then repaints the settings
 * dialog's stop table.
 */
package de.alrevio.peppergis.tourmanager.listener.tour;

import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.listener.AbstractDateSpinnerListener;

import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

public class TourDateSpinnerListener extends AbstractDateSpinnerListener {
	private TourSettingDialog tourSettingDialog;
	/**
	 * The value 1 selects actual times; any other value selects planned times.
	 */
	private int typ;
	private TourModel tour;

	public TourDateSpinnerListener(TourSettingDialog tourSettingDialog, JFormattedTextField dateTextField, TourModel tour, int typ) {
		super(dateTextField);
		this.tour = tour;
		this.typ = typ;
		this.tourSettingDialog = tourSettingDialog;
	}

	public void fireChangedDate(Date date) {
		if (typ == 1) {
			// A null date stores nothing. The text field's parent is cast to the spinner's default
			// editor to reach the spinner, which is reset to the tour's start time.
			if (date == null) {
				((JSpinner.DefaultEditor) dateTextField.getParent()).getSpinner().setValue(tour.getActualStartTime());
			} else {
				TourModelUtil.updateActualArrivalTime(date, tour);
			}
		} else {
			if (date == null) {
				((JSpinner.DefaultEditor) dateTextField.getParent()).getSpinner().setValue(tour.getPlannedStartTime());
			} else {
				TourModelUtil.updatePlannedArrivalTime(date, tour);
			}
		}
		// The stop table is repainted only once the dialog has a settings panel. Before that, the
		// change lives in the tour alone.
		if (tourSettingDialog.getTourSettingPanel() == null) {
			return;
		}
		
		tourSettingDialog.repaintStopTablePanel();
	}
}
