/*
 * Runs one routing pass over the tours chosen in a combo-box dialog as a blocking Swing work
 * action, then post-processes the outcome. actionPerformedInternal closes the dialog and applies
 * an optional start time. It then hands the tours to executeRouting, which calls the subclass's
 * per-tour executeRouting in order and collects error text and the tours reported as not
 * geocodable. doAfter works inside one undo transaction: it re-adapts difficulty levels, then
 * either shows the errors or, when configured, lists the tours not reported as not geocodable. The
 * shared canceled flag, set from the cancel button, stops the loop and suppresses doAfter.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.CalculateType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tour.BeforeClientTourCalculationSpecialActionType;
import de.alrevio.peppergis.tourmanager.gui.AbstractRoutingWithComboBoxDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions.AnsbachBeforeTourCalculationSpecialAction;
import de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions.BeforeTourCalculationSpecialAction;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is an extra argument passed unchanged to every per-tour executeRouting call; the work result
 * pairs the joined error text (null when empty) with the tours flagged as not geocodable.
 */
public abstract class AbstractRoutingWithComboBoxAction<T>
		extends AbstractSwingWorkAction<T, Tupel<String, Collection<TourModel>>> {
	private static final Logger LOGGER = LoggerFactory.getLogger(OptimiseTourWithComboBoxAction.class);
	private static final long serialVersionUID = -6007482896321167979L;
	protected AbstractRoutingWithComboBoxDialog dialog;
	private String message;
	protected Component parent;

	/**
	 * Set by the cancel button's confirmed action and read by the routing loop, by doAfter and
	 * through ActionTourRoutingContext.isCanceled; once true, no further tour is routed and no
	 * result is shown.
	 */
	protected boolean canceled = false;
	/**
	 * Maps each special-action type the tour caller reports to its client implementation; only
	 * ANSBACH is registered here, and getCalculateType and getBeforeTourCalculationSpecialActions
	 * look types up in this map.
	 */
	private Map<BeforeClientTourCalculationSpecialActionType, BeforeTourCalculationSpecialAction> specialActionMap;

	public AbstractRoutingWithComboBoxAction(String name, String message, AbstractRoutingWithComboBoxDialog dialog,
			Component parent) {
		super(name, SwingUtils.findWindowParent(parent));
		this.dialog = dialog;
		// Used as the prefix of the confirmation text in doAfter, followed directly by the count
		// of listed tours.
		this.message = StringUtil.getNotNull(message);
		this.parent = parent;
		specialActionMap = new EnumMap<BeforeClientTourCalculationSpecialActionType, BeforeTourCalculationSpecialAction>(
				BeforeClientTourCalculationSpecialActionType.class);
		specialActionMap.put(BeforeClientTourCalculationSpecialActionType.ANSBACH,
				new AnsbachBeforeTourCalculationSpecialAction());
	}

	@Override
	protected Tupel<String, Collection<TourModel>> actionPerformedInternal(ActionEvent e, T t,
			BusyDialog busyDialog) {
		// Captured before the dialog is disposed, so that this component can be repainted once
		// routing has finished.
		Component parentComponent = SwingUtils.findWindowOrInternalFrameParent(dialog);
		dialog.dispose();
		if (dialog.getStartTime() != null) {
			Tripel<Integer, Integer, Integer> startTime = dialog.getStartTime();
			// A tour without a planned start time takes the normalized current date as its base
			// before the dialog's three time elements are applied.
			Date now = TimeUtil.normalize(new Date());
			for (TourModel tour : dialog.getTours()) {
				// set start time if it is null or override
				Date plannedStartTime = tour.getPlannedStartTime();
				if (plannedStartTime == null) {
					plannedStartTime = now;
				}
				if (startTime != null) {
					plannedStartTime = TimeUtil.setTime(plannedStartTime, startTime.getElement1(),
							startTime.getElement2(), startTime.getElement3());
				}
				tour.setPlannedStartTime(plannedStartTime);
				// Whenever a start time is given, the difficulty level of every tour part is reset
				// to null.
				for (TourPartModel tp : tour.iterableTourParts()) {
					tp.setDifficultyLevel(null);
				}
			}
		}
		Tupel<String, Collection<TourModel>> errorMsgs = executeRouting(dialog.getTours(), t);
		if (parentComponent != null) {
			parentComponent.repaint(10);
		}
		// After a cancel, null is returned instead of the partial result; doAfter also returns
		// early in that case.
		if (canceled) {
			return null;
		}
		return errorMsgs;
	}

	@Override
	protected void doAfter(ActionEvent e, Tupel<String, Collection<TourModel>> result) {
		if (canceled) {
			return;
		}
		// The difficulty-level adaptation and any message run inside this transaction, which
		// closes with the tour update message.
		UndoManager undoManager = dialog.getModelEnviroment().getUndoManager();
		undoManager.startTransaction();
		// The routing error text is passed in, so errors from recalculations are appended to it
		// rather than replacing it.
		String error = adaptDifficultyLevel(result == null ? null : result.getElement1());
		if (error != null) {
			// Show error message
			ErrorMessagesDialog.createAndShow(error, parent);
		} else if (StringUtil
				.isTrue(ModelEnviroment.getProperties().getProperty("tour.routing.optimisation.confirmAfter"))) {
			// Show message with not calculated tours
			Collection<TourModel> tours = dialog.getTours();
			// Works on a copy, so removeAll leaves the collection returned by the dialog
			// unchanged.
			tours = new ArrayList<TourModel>(tours);
			// Example: with 5 tours and 1 reported as not geocodable, the message is the prefix
			// plus 4, followed by the four tour names, one per line.
			tours.removeAll(result.getElement2());
			if (!tours.isEmpty()) {
				int size = tours.size();
				StringBuilder sb = new StringBuilder(message + size);
				for (TourModel tour : tours) {
					sb.append("\n" + tour.getName());
				}
				// The text area shows the header plus names but at most 10 rows: 3 tours give 4
				// rows, 25 tours give 10 rows inside a scroll pane.
				int rows = size > 10 ? 10 : size + 1;
				JTextArea textArea = new JTextArea(sb.toString(), rows, 1);
				JOptionPane.showMessageDialog(parent, ClientSwingUtil.scrollTextArea(textArea, null, false));
			}
		}
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.message.tourUpdate", ""));
	}

	/**
	 * Difficulty levels are fetched only when the dialog uses them; otherwise an empty set is
	 * passed. Each tour for which TourModelUtil.adaptDifficultyLevel returns true is recalculated
	 * with the DEFAULT algorithm. A LogisticException is appended to the text as the tour name
	 * plus its message, separated by newlines. The result is null only when the input was null and
	 * no recalculation failed.
	 */
	protected String adaptDifficultyLevel(String errorMsgs) {
		TourCaller tourCaller = dialog.getModelEnviroment().getAllCaller().getTourCaller();
		Collection<TourDifficultyLevelModel> allDifficultyLevels = dialog.withDifficultyLevel()
				? tourCaller.fetchAllTourDifficultyLevels()
				: Collections.emptySet();
		Collection<TourModel> tours = dialog.getTours();
		for (TourModel tour : tours) {
			if (TourModelUtil.adaptDifficultyLevel(tour, dialog.getRouteVehicleType(), allDifficultyLevels)) {
				try {
					ActionTourRoutingContext tourRoutingContext = new ActionTourRoutingContext(tours.size());
					tourCaller.calculateTour(tour, dialog.getRouteVehicleType(), dialog.getRouteType(),
							dialog.isSaveOrder(), dialog.isUseOrder() ? Collections.emptySet() : null,
							dialog.getModelEnviroment(), OptimizationAlgorithmType.DEFAULT, false, tourRoutingContext);
				} catch (LogisticException e) {
					String errorMsg = tour.getName() + " " + e.getLocalizedMessage();
					LOGGER.error(errorMsg);
					errorMsgs = errorMsgs == null ? errorMsg : errorMsgs + "\n" + errorMsg;
				}
				// A new undo transaction is started after each recalculated tour, whether or not
				// the recalculation succeeded.
				dialog.getModelEnviroment().getUndoManager().startTransaction();
			}
		}
		return errorMsgs;
	}

	/**
	 * The button asks for confirmation first; on yes it sets canceled and disables itself. The
	 * routing loop stops after the tour in progress, and the tour caller can see the flag through
	 * the routing context.
	 */
	@Override
	protected JButton getCancelButton() {
		final JButton button = new JButton();
		button.setAction(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 217827745319241642L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String confirmMessage = ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.confirmCancel");
				String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question");
				int result = JOptionPane.showConfirmDialog(parent, confirmMessage, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					canceled = true;
					button.setEnabled(false);
				}
			}
		});
		return button;
	}

	public Component getParent() {
		return parent;
	}

	/**
	 * Tours that fail the vehicle check get a localized error line and are skipped. Every other
	 * tour is routed in collection order, its message is collected and, when flagged, the tour is
	 * added to the not-geocodable list. Blank error text becomes null in the returned pair.
	 */
	protected Tupel<String, Collection<TourModel>> executeRouting(Collection<TourModel> tours,
			T t) {
		StringBuilder errorMessages = new StringBuilder();
		int index = 0;
		ActionTourRoutingContext tourRoutingContext = new ActionTourRoutingContext(tours.size());
		List<TourModel> tourList = new ArrayList<TourModel>(tours);
		List<TourModel> notGeocodable = new LinkedList<TourModel>();

		for (TourModel tourModel : tourList) {
			if (!TourModelUtil.checkVehicle(tourModel, dialog.getRouteVehicleType())) {
				String vehicleName = ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(dialog.getRouteVehicleType());
				errorMessages.append(
						ModelEnviroment.getMessageResolver().resolveMessage("gui.route.error.vehicle", vehicleName))
						.append("\n");
				continue;
			}
			RoutingResult result = executeRouting(tourModel, tourRoutingContext, t, index);
			// Only tours that pass the vehicle check advance the index, so skipped tours leave no
			// gap in the progress numbering.
			index++;
			String msg = result.getErrorMessage();
			if (!StringUtil.isBlank(msg)) {
				errorMessages.append(msg).append("\n");
			}
			if (result.isNotGeocodeAble()) {
				notGeocodable.add(tourModel);
			}
			// The loop ends after recording the current tour's result, when either the tour
			// reports a cancel or the user cancelled.
			if (result.isCanceled() || tourRoutingContext.isCanceled()) {
				break;
			}
		}

		String error = errorMessages.toString();
		return new Tupel<>(StringUtil.isBlank(error) ? null : error, notGeocodable);
	}

	/**
	 * Routes a single tour and reports the outcome; index counts previously routed tours against
	 * the context's total count, which includes tours skipped by the vehicle check.
	 */
	protected abstract RoutingResult executeRouting(TourModel tour, TourRoutingContext tourRoutingContext,
			T t, int index);

	/**
	 * Passed to the tour caller to bracket model adaptions. requestAdaption waits for the flag and
	 * opens an undo transaction. rollbackAdaption or finishAdaption closes it and releases the
	 * flag; finishAdaption also stores the transactions and wraps a ValidateException in a
	 * RuntimeException.
	 */
	private class ActionTourRoutingContext implements TourRoutingContext {
		private int totalCount;
		private AtomicBoolean lock = new AtomicBoolean(false);

		public ActionTourRoutingContext(int totalCount) {
			this.totalCount = totalCount;
		}

		@Override
		public synchronized void requestAdaption() {
			gainLock();
			ModelEnviroment modelEnviroment = dialog.getModelEnviroment();
			UndoManager undoManager = modelEnviroment.getUndoManager();
			undoManager.startTransaction();
		}

		@Override
		public synchronized void rollbackAdaption() {
			ModelEnviroment modelEnviroment = dialog.getModelEnviroment();
			UndoManager undoManager = modelEnviroment.getUndoManager();
			undoManager.rollbackTransaction();
			unlock();
		}

		@Override
		public synchronized void finishAdaption() {
			ModelEnviroment modelEnviroment = dialog.getModelEnviroment();
			UndoManager undoManager = modelEnviroment.getUndoManager();
			undoManager.finishTransaction("");
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
			unlock();
		}

		@Override
		public boolean isCanceled() {
			return canceled;
		}

		/**
		 * Polls every 100 ms while the flag is held; interruptions are swallowed and waiting
		 * continues.
		 */
		private void gainLock() {
			while (lock.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			lock.set(true);
		}

		private void unlock() {
			lock.set(false);
		}

		@Override
		public int getTotalCount() {
			return totalCount;
		}
	}

	/**
	 * Outcome of one tour: error text (null or blank when none), whether routing was cancelled,
	 * and whether the tour could not be geocoded.
	 */
	public static class RoutingResult {

		private String errorMessage;
		private boolean canceled;
		private boolean notGeocodeAble;

		public RoutingResult(String errorMessage, boolean canceled, boolean notGeocodeAble) {
			this.errorMessage = errorMessage;
			this.canceled = canceled;
			this.notGeocodeAble = notGeocodeAble;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean isNotGeocodeAble() {
			return notGeocodeAble;
		}

	}

	/**
	 * Starts from the dialog's calculate type and passes it through modifyCalculateType of each
	 * reported special action in the reported order, each receiving the previous action's output.
	 */
	protected CalculateType getCalculateType() {
		TourCaller tourCaller = dialog.getModelEnviroment().getAllCaller().getTourCaller();
		List<BeforeClientTourCalculationSpecialActionType> types = tourCaller.getBeforeTourCalculationSpecialActions();

		CalculateType calculateType = dialog.getCalculateType();
		for (BeforeClientTourCalculationSpecialActionType type : types) {
			BeforeTourCalculationSpecialAction action = specialActionMap.get(type);
			calculateType = action.modifyCalculateType(calculateType);
		}
		return calculateType;

	}

	/**
	 * Returns the registered action for each reported type, in the reported order, so the list has
	 * one entry per reported type.
	 */
	protected List<BeforeTourCalculationSpecialAction> getBeforeTourCalculationSpecialActions() {
		TourCaller tourCaller = dialog.getModelEnviroment().getAllCaller().getTourCaller();
		List<BeforeClientTourCalculationSpecialActionType> types = tourCaller.getBeforeTourCalculationSpecialActions();
		List<BeforeTourCalculationSpecialAction> actions = new ArrayList<BeforeTourCalculationSpecialAction>(
				types.size());

		for (BeforeClientTourCalculationSpecialActionType type : types) {
			BeforeTourCalculationSpecialAction action = specialActionMap.get(type);
			actions.add(action);
		}
		return actions;
	}

}
