/*
 * Writes dates from a filter date spinner into a StopFilterEntity, as start or end time depending
 * on the type given at construction. A null date also blanks the text field and clears that time
 * in the filter.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.tourmanager.listener.AbstractDateSpinnerListener;

import java.util.Date;

import javax.swing.JFormattedTextField;

public class FilterDateSpinnerListener extends AbstractDateSpinnerListener {

	private StopFilterEntity filterEntity;
	/**
	 * StopFilterEntity.START or StopFilterEntity.END; any other value makes fireChangedDate touch
	 * only the text field.
	 */
	private Integer type;

	public FilterDateSpinnerListener(JFormattedTextField dateTextField,
			StopFilterEntity filterEntity, Integer type) {
		super(dateTextField);
		this.filterEntity = filterEntity;
		this.type = type;
	}

	@Override
	public void fireChangedDate(Date date) {
		if (date == null) {
			dateTextField.setText("");
		}
		if (this.type == StopFilterEntity.START) {
			filterEntity.setStartTime(date);
		} else if (this.type == StopFilterEntity.END) {
			this.filterEntity.setEndTime(date);
		}
	}

}
