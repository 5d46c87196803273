/*
 * Base for Swing actions that move stops. The constructor splits the given stops into those whose
 * tour part belongs to a tour (element1) and all others (element2). actionPerformed then runs in
 * order: the beforeAction hook, validation through getNoValidStopMessage (a warning ends it), the
 * confirmation filters from getConfirmMessage applied one after another, and finally fire on the
 * union inside an undo transaction. That transaction is stored on success and rolled back
 * otherwise. isAllowedForPopup reads the same StopCheckType list to decide whether the action is
 * offered at all. The remaining helpers check delivery dates and distribution-order pois, and post
 * stop ids to the global message bus after saving pending changes.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * tools for move stop actions
 */
public abstract class AbstractMoveStopAction extends AbstractAction
		implements StopAction {
	private static final long serialVersionUID = 2750365110564045235L;

	/**
	 * filter stop list for invalid stops or case of not all stops selected
	 */
	protected interface StopFilter {
		/**
		 * Gets the current sorted/unsorted split and returns a possibly narrowed one. If both
		 * returned collections are empty, the action ends without calling fire.
		 */
		Tupel<Collection<StopModel>, Collection<StopModel>> filterStops(
				Tupel<Collection<StopModel>, Collection<StopModel>> stops,
				MoveStopActionContext moveStopActionContext);
	}

	/**
	 * Asks with three buttons: index 0 keeps both groups, 1 keeps only element2, and 2 keeps
	 * nothing. Closing the dialog yields CLOSED_OPTION, which falls into default and so acts like
	 * cancel.
	 */
	protected class SortStopFilter implements StopFilter {
		private Object message;

		public SortStopFilter(Object message) {
			super();
			this.message = message;
		}

		@Override
		public Tupel<Collection<StopModel>, Collection<StopModel>> filterStops(
				Tupel<Collection<StopModel>, Collection<StopModel>> stops,
				MoveStopActionContext moveStopActionContext) {
			MessageResolver mr = ModelEnviroment.getMessageResolver();
			Container window = SwingUtils
					.findWindowOrInternalFrameParent(parent);
			String[] options = { mr.resolveMessage("messages.default.allMark"),
					mr.resolveMessage("gui.stop.unsortedStops.only"),
					mr.resolveMessage("buttons.cancel") };
			int option = JOptionPane.showOptionDialog(window, message,
					mr.resolveMessage("messages.default.warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]);
			switch (option) {
			case 0:
				return stops;
			case 1:
				return new Tupel<Collection<StopModel>, Collection<StopModel>>(
						Collections.emptyList(), stops.getElement2());
			default:
			case 2:
				return new Tupel<Collection<StopModel>, Collection<StopModel>>(
						Collections.emptyList(), Collections.emptyList());
			}
		}

	};

	/**
	 * Both parts are HashSets, so a stop passed twice is kept once, and a stop sits in exactly one
	 * part.
	 */
	private Tupel<Collection<StopModel>, Collection<StopModel>> stops;
	private StopCheckType[] checkType;
	protected ModelEnviroment modelEnviroment;
	protected Component parent;

	/**
	 * 
	 * @param messageKey
	 *            name of action
	 * @param stops
	 *            selected stops
	 * @param sortType
	 *            stop selection condition
	 */
	public AbstractMoveStopAction(String messageKey, Component parent,
			ModelEnviroment modelEnviroment, Collection<StopModel> stops,
			StopCheckType... sortType) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.stops = new Tupel<Collection<StopModel>, Collection<StopModel>>(
				new HashSet<StopModel>(), new HashSet<StopModel>());

		(stops == null ? (new HashSet<StopModel>()) : stops).forEach(o -> {
			if ((o == null)
					|| ((o.getPoi() != null) && (o.getPoi().getPoiType() == PoiType.DELIVERER_LOCATION))) {
				return;
			}
			TourPartModel tp = o.getTourPart();

			// A stop counts as sorted only if it has a tour part and that tour part has a tour.
			// Anything else, including a tour part without a tour, goes to element2.
			if ((tp != null) && (tp.getTour() != null)) {
				this.stops.getElement1().add(o);
			} else {
				this.stops.getElement2().add(o);
			}
		});

		this.checkType = sortType;
	}

	protected StopCheckType[] getCheckType() {
		return checkType;
	}

	/**
	 * 
	 * @param confirmedStops
	 * @param moveStopActionContext
	 * 
	 * @return success
	 */
	protected abstract boolean fire(Collection<StopModel> confirmedStops,
			MoveStopActionContext moveStopActionContext);

	/**
	 * 
	 * @param changedStops
	 *            contains changed stops
	 */
	protected abstract void afterSuccess(Collection<StopModel> changedStops);

	/**
	 * Hook that runs before any checks. It does nothing by default.
	 */
	protected void beforeAction(ActionEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		beforeAction(e);
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		Container window = SwingUtils.findWindowOrInternalFrameParent(parent);

		// A non-null message is a panel listing the stops that break a SORTED_ONLY or
		// UNSORTED_ONLY rule.
		Object message = this.getNoValidStopMessage(stops);
		if (message != null) {
			// something is wrong
			JOptionPane.showMessageDialog(window, message,
					mr.resolveMessage("messages.default.warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Filters are built only after validation passed. With the base getNoValidStopMessage,
		// that means the selection exceptions in getConfirmMessage are not reached from here.
		List<StopFilter> stopFilters = getConfirmMessage(stops);

		Tupel<Collection<StopModel>, Collection<StopModel>> tupel = stops;
		MoveStopActionContext moveStopActionContext = new MoveStopActionContext();
		// Each filter receives the previous filter's output. The shared context goes on to fire.
		for (StopFilter stopFilter : stopFilters) {
			tupel = stopFilter.filterStops(tupel, moveStopActionContext);
		}

		// The groups are merged into one set, because fire does not distinguish sorted from
		// unsorted.
		Collection<StopModel> filtered = new HashSet<StopModel>();
		filtered.addAll(tupel.getElement1());
		filtered.addAll(tupel.getElement2());

		// An empty set means the user cancelled or nothing was left after filtering. No
		// transaction is opened in that case.
		if (filtered.isEmpty()) {
			return;
		}

		// do the action
		UndoManager um = modelEnviroment.getUndoManager();

		// undo all if false
		um.startTransaction();

		// start action
		if (fire(filtered, moveStopActionContext)) {
			// store transaction
			um.finishTransaction("");
			// Storing happens only after the transaction is finished. A ValidateException is
			// passed to the undo manager, and afterSuccess still runs.
			try {
				um.storeTransactions();
			} catch (ValidateException e1) {
				um.handleValidateException(e1);
			}
			afterSuccess(filtered);
		} else {
			// undo all
			um.rollbackTransaction();
		}

	}

	@Override
	public boolean isAllowedForPopup() {
		// The action starts as allowed only if some stop was selected, and each check type can
		// only narrow that. For example, 2 sorted and 0 unsorted stops with NEED_UNSORTED gives
		// true and false, so false.
		boolean b = (!stops.getElement1().isEmpty())
				|| (!stops.getElement2().isEmpty());
		for (StopCheckType sct : checkType) {

			switch (sct) {
			case NEED_SORTED:
				b &= (!stops.getElement1().isEmpty());
				break;
			case NEED_UNSORTED:
				b &= (!stops.getElement2().isEmpty());
				break;
			case SORTED_ONLY:
				b &= (stops.getElement2().isEmpty());
				break;
			case UNSORTED_ONLY:
				b &= (stops.getElement1().isEmpty());
				break;
			// Only unsorted stops are checked for a SURVEY service quality.
			case SURVEY_FORBIDDEN:
				b &= !stops
						.getElement2()
						.stream()
						.anyMatch(
								o -> ((o.getService() != null) && (o
										.getService().getQualityType() == ServiceQualityType.SURVEY)));
				break;
			case CONFIRM_SORT:
			case CONFIRM_UNSORT:
			default:
				break;
			}

		}
		return b;
	}

	/**
	 * get question for confirmation
	 * 
	 * @param stops
	 * 
	 * @return message object
	 */
	protected List<StopFilter> getConfirmMessage(
			final Tupel<Collection<StopModel>, Collection<StopModel>> stops) {

		// Each confirm type adds a filter only when its group is non-empty. The message gets the
		// element1 count and the total: 3 sorted plus 2 unsorted gives 3 and 5.
		List<StopFilter> result = new LinkedList<StopFilter>();

		for (StopCheckType sct : checkType) {
			switch (sct) {
			case CONFIRM_SORT:
				if (!stops.getElement1().isEmpty()) {
					result.add(new  SortStopFilter(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.stop.move.warning", stops.getElement1()
											.size(), stops.getElement1().size()
											+ stops.getElement2().size())));
				}
				break;
			case CONFIRM_UNSORT:
				if (!stops.getElement2().isEmpty()) {
					result.add(new  SortStopFilter(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"gui.stop.move.warning", stops.getElement1()
											.size(), stops.getElement1().size()
											+ stops.getElement2().size())));
				}
				break;
			// Rejects a selection that breaks the sorted-only or unsorted-only rule by throwing.
			case SORTED_ONLY:
				if (!stops.getElement2().isEmpty()) {
					throw new RuntimeException("selection is invalid");
				}
				break;
			case UNSORTED_ONLY:
				if (!stops.getElement1().isEmpty()) {
					throw new RuntimeException("selection is invalid");
				}
				break;
			default:
			}
		}
		return result;
	}

	/**
	 * get question for confirmation
	 * 
	 * @param stops
	 * 
	 * @return message object
	 */
	protected Object getNoValidStopMessage(
			final Tupel<Collection<StopModel>, Collection<StopModel>> stops) {
		// Offending stops are collected with an empty annotation. The loop stops at the first
		// check type that finds any, and that type's key is used.
		Collection<Tupel<StopModel, String>> invalid = new ArrayList<Tupel<StopModel, String>>();
		String messageKey = null;

		for (StopCheckType sct : checkType) {
			switch (sct) {
			case SORTED_ONLY:
				invalid.addAll(stops
						.getElement2()
						.stream()
						.map(s -> new Tupel<StopModel, String>(s, ""))
						.collect(Collectors.toList()));
				messageKey = "messages.properties.notAllowed";
				break;
			case UNSORTED_ONLY:
				invalid.addAll(stops
						.getElement1()
						.stream()
						.map(s -> new Tupel<StopModel, String>(s, ""))
						.collect(Collectors.toList()));
				messageKey = "messages.default.createNewTour.stopsAlreadyInTour";
				break;
			case CONFIRM_SORT:
			case CONFIRM_UNSORT:
			case NEED_SORTED:
			case NEED_UNSORTED:
			case SURVEY_FORBIDDEN:
			default:
				break;
			}
			if (!invalid.isEmpty()) {
				break;
			}
		}

		// Returns null when no stop is invalid, which actionPerformed reads as "all fine".
		return createStopMessagePane(invalid, messageKey);

	}

	/**
	 * create message panel with stop list
	 * 
	 * @param stops
	 * @param messageKey
	 * @param messageParams
	 * 
	 * @return message panel
	 */
	protected JPanel createStopMessagePane(
			Collection<Tupel<StopModel, String>> stops, String messageKey,
			Serializable... messageParams) {
		// Null or empty input gives null rather than an empty panel.
		if ((stops == null) || stops.isEmpty()) {
			return null;
		}

		JPanel p = new JPanel(new BorderLayout());

		p.add(
				new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessage(messageKey, messageParams)),
				BorderLayout.NORTH);

		JTextArea textArea = new JTextArea(30, 30);
		textArea.setEditable(false);
		// Lines are sorted by each stop's display string but show getName, plus a space and the
		// annotation when the annotation is not blank. They are joined with newlines.
		textArea.setText(StringUtil.implode(CollectionUtil.transform(stops
				.stream()
				.sorted(new StringComparator<Tupel<StopModel, String>>(true) {
					@Override
					protected String getString(Tupel<StopModel, String> o) {
						return StopModelUtil.getDisplayString(o.getElement1());
					}
				}).collect(Collectors.toList()),
				s -> {
					String result = s.getElement1().getName();
					String add = s.getElement2();
					if (!StringUtil.isBlank(add)) {
						result += " " + add;
					}
					return result;
				}), "\n"));
		// Moves the caret to the start, so the scroll pane opens at the first line.
		textArea.setCaretPosition(0);

		p.add(new JScrollPane(textArea), BorderLayout.CENTER);
		return p;
	}

	/**
	 * send message to application global message bus
	 * 
	 * @param stops
	 * @param message
	 * 
	 * @return success ?
	 */
	protected boolean sumbitApplicationMessage(Collection<StopModel> stops,
			ApplicationMessage.Message message) {
		// Returns false when no global handler exists, when the stops are empty, or when the user
		// declines to save pending changes. Ids are gathered in a set, so duplicates collapse.
		boolean b = false;
		if ((null != ModelEnviroment.getApplicationGlobalEventHandler())
				&& !stops.isEmpty()) {
			if (checkForSave()) {
				Collection<Long> ids = new HashSet<Long>();
				for (StopModel stop : stops) {
					ids.add(stop.getId());
				}
				b = ModelEnviroment.getApplicationGlobalEventHandler()
						.fireApplicationMessage(
								new ApplicationMessage<>(message, ids));
			}
		}
		return b;
	}

	/**
	 * Returns true at once when there are no pending changes. With changes that can be undone,
	 * only "No" aborts; "Yes" or closing the dialog goes on to finish and store. With changes that
	 * cannot be undone, it stores without asking.
	 */
	private boolean checkForSave() {
		boolean b = true;
		UndoManager undoManager = modelEnviroment.getUndoManager();
		boolean hasCurrentTransactionChanges = undoManager
				.hasCurrentTransactionChanges();
		if (hasCurrentTransactionChanges) {
			if (undoManager.canUndo()) {
				int d = JOptionPane
						.showConfirmDialog(
								parent,
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.default.pendingChangesNecessaryToProceed"),
								ModelEnviroment.getMessageResolver()
										.resolveMessage(
												"messages.default.question"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE
						);
				switch (d) {
				case JOptionPane.NO_OPTION:
					b = false;
					break;
				case JOptionPane.CLOSED_OPTION:
				case JOptionPane.YES_OPTION:
				default:
				}

			}
			if (b) {
				if (hasCurrentTransactionChanges) {
					undoManager.finishTransaction("");
				}
				try {
					undoManager.storeTransactions();
				} catch (ValidateException e) {
					undoManager.handleValidateException(e);
				}
			}
		}
		return b;
	}

	/**
	 * Returns null for no stops. Otherwise it returns the first stop's date and throws if any
	 * later stop differs in null-ness or calendar day. Two times on the same day pass, and the
	 * first stop's exact time is returned.
	 */
	protected Date getDeliveryDate(Collection<StopModel> stops) {
		if (stops.isEmpty()) {
			return null;
		}
		Iterator<StopModel> iter = stops.iterator();
		Date deliveryDate = iter.next().getDeliveryDate();

		while (iter.hasNext()) {
			Date sDeliveryDate = iter.next().getDeliveryDate();
			if (((sDeliveryDate == null) && (deliveryDate != null))
					|| ((sDeliveryDate != null) && (deliveryDate == null))
					|| ((deliveryDate != null) && (sDeliveryDate != null) && (!TimeUtil
							.isSameDay(deliveryDate, sDeliveryDate)))) {
				// if delivery dates are not the same something is wrong
				throw new RuntimeException();
			}
		}
		return deliveryDate;
	}

	/**
	 * When ok is true, the stops are walked and each stop's production delivery poi is looked up
	 * for its area and delivery date. The first non-null one becomes the reference if no poi was
	 * given, and any later one that differs clears ok. When ok is false on entry, no lookup
	 * happens and false is returned. An error is shown only when showErrors is set.
	 */
	protected boolean checkDistributionOrderPoi(Collection<StopModel> stops,
			PoiModel poi, boolean ok, boolean showErrors) {
		String message = null;
		boolean noOrigPoi = poi == null;

		if (ok) {
			// check poi
			for (StopModel s : stops) {
				AreaObjectModel area = s.getAreaObject();
				PoiModel nPoi = DistributionOrderModelUtil
						.getProductionDeliveryPoiForArea(area,
								s.getDeliveryDate(), new ModelBucket(
										modelEnviroment));
				if (nPoi != null) {
					if (poi == null) {
						poi = nPoi;
					} else {
						// EqualsBuilder compares through equals and also copes with nulls.
						if (!new EqualsBuilder().append(poi, nPoi).isEquals()) {
							ok = false;
							break;
						}
					}
				}
			}
		} else {
			message = ModelEnviroment
					.getMessageResolver()
					.resolveMessage(
							"messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict",
							PoiModelUtil.getName(poi));
		}

		if (!ok) {
			// The key depends on whether a poi was passed in: "differentPoi" when the stops
			// disagree among themselves, "poiConflict" naming the given poi otherwise.
			if (noOrigPoi) {
				message = ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.differentPoi");
			} else {
				message = ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict",
								PoiModelUtil.getName(poi));
			}

			if (showErrors) {
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(parent),
						message,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return ok;
	}
}
