package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.tourmanager.listener.AbstractDateSpinnerListener;

import java.util.Date;

import javax.swing.JFormattedTextField;

/**
 * Der Listener für das JSpinner-Datumsfeld, welches zur Editierung bzw. Visualisierung des tatsächlichen bzw. geschätzten
 * Ankunftszeitpunkts eines {@link StopModel}s genutzt wird.
 * 
 * 
 */
public class StopDateSpinnerListener extends AbstractDateSpinnerListener {

	/**
	 * Der Stopp, dessen Zeitpunkt bearbeitet werden soll
	 */
	private StopModel stop;

	/**
	 * Der Typ des Zeitpunkts, der bearbeitet werden soll
	 */
	private StopModelUtil.StopTimeTyp type;

	public StopDateSpinnerListener(JFormattedTextField dateTextField, StopModel stop, StopModelUtil.StopTimeTyp type) {
		super(dateTextField);
		this.stop = stop;
		this.type = type;
	}

	@Override
	public void fireChangedDate(Date date) {
		// A null date clears the text. It is still written to the stop, so the stored time is
		// cleared too.
		if (date == null) {
			dateTextField.setText("");
		}
		// Every type other than ACTUAL writes the estimated arrival time.
		if (this.type == StopModelUtil.StopTimeTyp.ACTUAL) {
			stop.setActualTimeOfArrival(date);
		} else {
			stop.setEstimatedTimeOfArrival(date);
		}
	}
}
