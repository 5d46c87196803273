/*
 * Optimises the dialog's tours one at a time with the settings and algorithm from an
 * OptimiseSettingDialog, as the per-tour step of the base routing loop. Each call reports progress
 * and opens an undo transaction. It lets the dialog adapt the tour using the registered special
 * actions, then calls optimizeTour. On a LogisticException the transaction is rolled back and a
 * translated message is returned. On success the transaction is finished with a message naming the
 * tour and stored. The two flags from optimizeTour become the result's cancel and not-geocodable
 * flags, which the base loop uses to stop or to list tours.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.tour.OptimiseSettingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions.BeforeTourCalculationSpecialAction;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimiseTourWithComboBoxAction
		extends AbstractRoutingWithComboBoxAction<Map<TourModel, Tripel<OptimizationType, Integer, Integer>>> {
	private static final Logger LOGGER = LoggerFactory.getLogger(OptimiseTourWithComboBoxAction.class);
	private static final long serialVersionUID = -6007482896321167979L;

	public OptimiseTourWithComboBoxAction(String name, OptimiseSettingDialog dialog, Component parent) {
		super(name, "Optimierte Touren - ", dialog, parent);
	}
	
	/**
	 * A null message is treated as empty; only the exact text "time windows are invalid" is
	 * replaced by its localized message, and any other text is returned unchanged.
	 */
	private String getErrorMassage(LogisticException ex){
		String localizedMessage = ex.getLocalizedMessage() == null ? "" : ex.getLocalizedMessage();
		switch (localizedMessage) {
		case "time windows are invalid":
			return ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.invalidTimeWindow");
		default:
			return localizedMessage;
		}
	}

	@Override
	protected RoutingResult executeRouting(TourModel tour,
			TourRoutingContext tourRoutingContext,
			Map<TourModel, Tripel<OptimizationType, Integer, Integer>> t, int index) {
		String msg = index + "/" + tourRoutingContext.getTotalCount() + " " + tour.getName() + " " + "("
				+ TourModelUtil.countStopsOfTour(tour) + " Stopps)";
		LOGGER.info(msg);
		setMessage(msg, (int) (index * 100.0 / tourRoutingContext.getTotalCount()));

		UndoManager undoManager = dialog.getModelEnviroment().getUndoManager();
		undoManager.startTransaction();
		
		List<BeforeTourCalculationSpecialAction> actions = getBeforeTourCalculationSpecialActions();
		// The dialog adapts the tour using the special actions and returns the optimization triple
		// passed to optimizeTour.
		Tripel<OptimizationType, Integer, Integer> tripel = dialog.adaptTourForOptimization(tour, actions);
		Tupel<Boolean, Boolean> optimizeResult;
		try {
			optimizeResult = dialog.getTourCaller()
					.optimizeTour(tour, tripel, dialog.getRouteVehicleType(),
							dialog.getRouteType(), true, dialog.isSaveOrder(), dialog.getModelEnviroment(),
							((OptimiseSettingDialog) dialog).getAlgorithmType(),
							SwingUtils.findWindowOrInternalFrameParent(super.getParent()), tourRoutingContext);
		} catch (LogisticException ex) {
			String errorMsg = tour.getName() + " " + getErrorMassage(ex);
			LOGGER.error(errorMsg);
			// On failure the transaction is rolled back, and the result is neither cancelled nor
			// marked not geocodable.
			undoManager.rollbackTransaction();
			return new RoutingResult(errorMsg, false, false);
		}
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.message.tourUpdate", tour.getName()));
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}
		// The first flag from optimizeTour is reported as cancelled and stops the base loop; the
		// second marks the tour as not geocodable.
		return new RoutingResult(null, optimizeResult.getElement1(), optimizeResult.getElement2());
	}

}
