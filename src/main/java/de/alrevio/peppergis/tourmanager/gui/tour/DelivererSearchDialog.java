/*
 * Lets the user pick a deliverer for a given date in a modal dialog built around a
 * DelivererSearchPane. The pane gets the date, the environment, the fetcher and the cost
 * calculator. createAndShow blocks in setVisible and then returns the deliverer that close
 * captured, or null if close never ran.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.tour.DelivererSearchDto;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Date;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Dialog mit einer DelivererSearchPane zur Auswahl eines DelivererModel, mit "Ok"-Button.
 * Variante mit Fetcher.
 */
public class DelivererSearchDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 7085499450155482225L;

	public interface Fetcher {
		/**
		 * Returns the deliverers and tours that match the given search filter, as a pair of sets.
		 */
		public Tupel<Set<DelivererModel>, Set<TourModel>> getContent(DelivererSearchDto filter);
	}

	private Date date;
	private Fetcher fetcher;
	private DelivererModel result;
	private DelivererSearchPane searchPane;
	private CostCalculator costCalculator;

	public DelivererSearchDialog(Date date, ModelEnviroment modelEnviroment, Fetcher fetcher, CostCalculator costCalculator) {
		super(modelEnviroment, null, ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.search"), Dialog.ModalityType.APPLICATION_MODAL);
		this.date = date;
		this.fetcher = fetcher;
		this.costCalculator = costCalculator;
	}

	@Override
	protected Component getMainComponent() {
    // The base dialog asks for this component; close later reads the selection from the same pane.
    searchPane = new DelivererSearchPane(date, modelEnviroment, fetcher, costCalculator);
    return searchPane;
	}

	@Override
	protected boolean close() {
    // The selection is captured before the base class closes the dialog.
    result = searchPane.getSelectedDeliverer();
		return super.close();
	}

	@Override
	protected String getOkActionName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
	}

	public static DelivererModel createAndShow(Date date, ModelEnviroment modelEnviroment, DelivererSearchDialog.Fetcher fetcher, CostCalculator costCalculator) {
		DelivererSearchDialog dialog = new DelivererSearchDialog(date, modelEnviroment, fetcher, costCalculator);
		// Blocks until the modal dialog closes.
		dialog.setVisible(true);
		return dialog.result;
	}
}
