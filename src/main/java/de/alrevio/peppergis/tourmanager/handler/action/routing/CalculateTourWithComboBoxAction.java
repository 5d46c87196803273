/*
 * Calculates routes for the dialog's tours one at a time, as the per-tour step of the base routing
 * loop. Each call reports progress and opens an undo transaction. If the dialog asks for the
 * import order, it removes start and end POIs and re-sorts each tour part first. It then derives
 * the fixed stops, calls calculateTour and stores the finished transaction. A LogisticException
 * rolls the transaction back and is returned as error text; the cancel and not-geocodable flags of
 * the result are always false.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.AbstractRoutingWithComboBoxDialog;

import java.awt.Component;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculateTourWithComboBoxAction extends AbstractRoutingWithComboBoxAction<String> {
	private static final Logger LOGGER = LoggerFactory.getLogger(CalculateTourWithComboBoxAction.class);
	private static final long serialVersionUID = -5341145554048687812L;

	public CalculateTourWithComboBoxAction(String name,
			final AbstractRoutingWithComboBoxDialog dialog, Component parent) {
		super(name, "Berechnete Touren - ", dialog, parent);
	}

	@Override
	protected RoutingResult executeRouting(TourModel tour,
			TourRoutingContext tourRoutingContext, String t, int index) {
		// Example: index 2 with a total of 5 for a tour with 12 stops logs "2/5", the tour name
		// and "(12 Stopps)"; the progress value is 2 * 100.0 / 5 = 40.
		String msg = index + "/" + tourRoutingContext.getTotalCount() + " " + tour.getName() + " " + "("
				+ TourModelUtil.countStopsOfTour(tour) + " Stopps)";
		LOGGER.info(msg);
		super.setMessage(msg, (int) (index * 100.0 / tourRoutingContext.getTotalCount()));
		try {
			ModelEnviroment modelEnviroment = dialog.getModelEnviroment();
			// Each tour has its own undo transaction, stored right after a successful calculation.
			// On LogisticException it is rolled back.
			modelEnviroment.getUndoManager().startTransaction();
			if (dialog.isImportOrder()) {
				TourModelUtil.removeStartPois(tour, modelEnviroment);
				TourModelUtil.removeEndPois(tour, modelEnviroment);
				Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
				while (tourPartIter.hasNext()) {
					TourPartModel tourPart = tourPartIter.next();
					TourModelUtil.sortWithImportOrder(tourPart);
				}
			}

			boolean useOrder = dialog.isUseOrder();
			// The fixed stops are always computed, but they are passed to calculateTour only when
			// the stop order is used.
			Set<StopModel> fixed = dialog.adaptTourForCalculation(tour, useOrder);
			dialog.getTourCaller().calculateTour(tour, dialog.getRouteVehicleType(),
					dialog.getRouteType(), dialog.isSaveOrder(), useOrder ? fixed : null, modelEnviroment,
					OptimizationAlgorithmType.DEFAULT, true, tourRoutingContext);
			modelEnviroment.getUndoManager().finishTransaction("");
			try {
				// A ValidateException while storing is wrapped in a RuntimeException; only a
				// LogisticException becomes a RoutingResult.
				modelEnviroment.getUndoManager().storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
		} catch (LogisticException ex) {
			String errorMsg = tour.getName() + " " + ex.getLocalizedMessage();
			LOGGER.error(errorMsg);
			dialog.getModelEnviroment().getUndoManager().rollbackTransaction();
			return new RoutingResult(errorMsg, false, false);
		}
		return new RoutingResult(null, false, false);
	}

}
