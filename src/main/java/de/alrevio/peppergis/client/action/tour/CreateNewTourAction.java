/*
 * Creates a new tour from a set of stops and moves those stops onto it. The user fills in a dialog
 * with tour name, start date and time, deliverer and planning flag, and gets it again until the
 * input is valid. createTour then builds the tour with one tour part inside an undo transaction,
 * and afterSuccess closes and stores that transaction and announces the new tour.
 * DeliveryTourStopFilter limits the stops to a single delivery date, or to stops without one, and
 * records that choice in the shared MoveStopActionContext, which fire and the dialog read. A
 * creation preset given through setCreationInfo before the action runs pre-fills the dialog and
 * locks some of its fields.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.TourMessageObject;
import de.alrevio.peppergis.client.event.ToursCreatedMessage;
import de.alrevio.peppergis.client.gui.common.EnablingWidget;
import de.alrevio.peppergis.client.gui.common.LabelWidgetRowPanel;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.DelivererComboBox;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.UnionIterator;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class CreateNewTourAction extends AbstractMoveStopAction {

	private static final long serialVersionUID = 7627757332177124090L;

	/**
	 * Set by createTour and read by afterSuccess; it stays null until a tour has been built, so
	 * afterSuccess does nothing before that.
	 */
	protected TourModel tour = null;

	/**
	 * Optional preset: when set, the dialog shows its start time with the date locked, and a
	 * PLANNING type ticks and locks the planning box.
	 */
	private TourCreationInformation creationInfo = null;

	private List<DelivererDocumentTypeSetupModel> documentTypeSetups;

	public CreateNewTourAction(Component parent, ModelEnviroment modelEnviroment, List<StopModel> stops,
			StopCheckType checkType) {
		// A NONE check type becomes CONFIRM_SORT, and DELIVERY_TOUR and SURVEY_FORBIDDEN are
		// always passed as well; DELIVERY_TOUR is what makes getConfirmMessage add the
		// delivery-date filter.
		super("messages.default.createNewTour", parent, modelEnviroment, stops,
				checkType == StopCheckType.NONE ? StopCheckType.CONFIRM_SORT : checkType,
				StopCheckType.DELIVERY_TOUR, StopCheckType.SURVEY_FORBIDDEN);
		// Fetched once per action; the dialog uses these setups to decide which deliverers are
		// ready on the chosen date.
		documentTypeSetups = modelEnviroment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
	}

	@Override
	protected boolean fire(Collection<StopModel> stops, MoveStopActionContext moveStopActionContext) {
		// The filter leaves this flag null when it made no decision, and null counts as false, so
		// the distribution-order check runs only for stops that have a delivery date.
		if (PrimitiveUtil.nullToFalse(moveStopActionContext.getDeliveryDateStops())) {
			if(!checkDistributionOrderPoi(stops, null, true, true)) {
				return false;
			}
		}
		// A null result means the user cancelled, and createTour then returns false without
		// changing anything.
		TourCreationInformation tourCreationInformation = getTourCreationInformation(moveStopActionContext);
		return createTour(stops, tourCreationInformation);
	}

	@Override
	protected void afterSuccess(Collection<StopModel> stops) {
		if (tour != null) {
			UndoManager um = modelEnviroment.getUndoManager();
			// Closes the transaction opened in createTour and persists it; a ValidateException
			// goes to the undo manager, and a fresh transaction is opened in either case.
			um.finishTransaction("");
			try {
				um.storeTransactions();
			} catch (ValidateException e) {
				um.handleValidateException(e);
			}
			um.startTransaction();
			if (ModelEnviroment.getApplicationGlobalEventHandler() != null) {
				// The message carries only the new tour's id and planned start time.
				TourMessageObject tmo = new TourMessageObject(tour.getId(), tour.getPlannedStartTime());
				ModelEnviroment.getApplicationGlobalEventHandler()
						.fireApplicationMessage(new ToursCreatedMessage(Collections.singletonList(tmo)));
			}
		}
	}

	private TourCreationInformation getTourCreationInformation(MoveStopActionContext moveStopActionContext) {
		String tourName = null;
		Date startTime = null;
		DelivererModel deliverer = null;
		boolean planning = false;
		String tourIdentifierText = null;
		// The pane receives the filter's decision: null if none was made, otherwise whether the
		// stops have a delivery date.
		TourCreationPane tourCreationPane = new TourCreationPane(moveStopActionContext.getDeliveryDateStops());
		// Repeats until every input is valid or the user declines; the same pane is shown again,
		// so earlier entries are kept.
		while (true) {
			int d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent),
					tourCreationPane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.createNewTour"),
					JOptionPane.YES_NO_OPTION);
			// JOptionPane.YES_OPTION and OK_OPTION are both 0, so pressing Yes passes this test
			// and only No or closing the dialog cancels.
			if (d != JOptionPane.OK_OPTION) {
				return null;
			}
			tourName = tourCreationPane.getTourName();
			List<String> errorMessages = new ArrayList<String>(2);
			// A blank name and a duplicate name exclude each other, so with the time check at most
			// two messages are collected.
			if (StringUtil.isBlank(tourName)) {
				errorMessages.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.createNewTour.tourNameMustNotBeEmpty"));
			} else if (existsTourWithName(tourName)) {
				errorMessages.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("errors.import.tour_already_exists", tourName));
			}
			deliverer = tourCreationPane.getDeliverer();
			startTime = tourCreationPane.getTime();
			// A null time is reported as an error instead of building a tour without a start time.
			if (startTime == null) {
				errorMessages.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.createNewTour.timeWithoutDateNotAllowed"));
			}
			planning = tourCreationPane.isPlanning();
			// The identifier text is only read for planning tours; otherwise it is stored as an
			// empty string.
			tourIdentifierText = planning ? tourCreationPane.getTourIdentifierText() : "";
			if (errorMessages.isEmpty()) {
				break;
			}
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent),
					StringUtil.implode(errorMessages, "\n"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
		}
		return new TourCreationInformation(
				tourName,
				startTime,
				deliverer,
				planning ? DeliveryTourType.PLANNING : null,
				tourIdentifierText);
	}

	/**
	 * Builds the tour and its single tour part from the dialog input and reassigns every given
	 * stop; the transaction started here stays open until afterSuccess.
	 */
	private boolean createTour(Collection<StopModel> stops, TourCreationInformation creationInformation) {
		if (creationInformation == null) {
			return false;
		}

		// The delivery date comes from the stops through the inherited getDeliveryDate.
		Date deliveryDate = getDeliveryDate(stops);
		boolean mobileActive = true;
		Double startWeight = null;

		// Started before any model change, so creating the tour and reassigning the stops are
		// recorded in the same transaction.
		modelEnviroment.getUndoManager().startTransaction();

		tour = new TourModelImpl();
		tour.setDeliverer(creationInformation.getDeliverer());
		tour.setInformation("");
		tour.setMobileActive(mobileActive);
		tour.setMobileAlreadySynced(false);
		tour.setName(creationInformation.getTourName());
		tour.setPlannedStartTime(creationInformation.getStartTime());
		tour.setStartWeight(startWeight);
		tour.setDeliveryTourType(creationInformation.getDeliveryTourType());
		tour.setDeliveryDate(deliveryDate);
		tour.setDeliveryTourText(creationInformation.getTourIdentifierText());

		TourPartModel tourPart = new TourPartModelImpl();
		tourPart.setInformation("");
		tourPart.setName("");
		tourPart.setTour(tour);

		// Each stop joins the one tour part; its arrival time and mileage are cleared and not
		// recalculated here, and it takes the tour's delivery type.
		for (StopModel stop : stops) {
			stop.setTourPart(tourPart);
			stop.setEstimatedTimeOfArrival(null);
			stop.setStreetMileageMetersFromTourStart(null);
			stop.setDeliveryTourType(creationInformation.getDeliveryTourType());
		}
		return true;
	}

	private boolean existsTourWithName(String tourName) {
		return modelEnviroment.getAllCaller().getTourCaller().existsTourWithName(tourName);
	}

	public void setCreationInfo(TourCreationInformation creationInfo) {
		this.creationInfo = creationInfo;
	}

	/**
	 * Adds one DeliveryTourStopFilter to the inherited filters for every DELIVERY_TOUR entry in
	 * the check types.
	 */
	@Override
	protected List<StopFilter> getConfirmMessage(Tupel<Collection<StopModel>, Collection<StopModel>> stops) {
		List<StopFilter> result = new LinkedList<StopFilter>(super.getConfirmMessage(stops));
		for (StopCheckType sct : getCheckType()) {
			switch (sct) {
			case DELIVERY_TOUR:
				result.add(new DeliveryTourStopFilter());
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * The dialog content; its getters read the current widget state whenever the enclosing action
	 * calls them.
	 */
	private class TourCreationPane extends JPanel {

		private static final long serialVersionUID = 6351070065875577240L;
		private JTextField tourName;
		private JCheckBox calendarEnabled;
		private CalendarGui calendarGui;
		private EnablingWidget<TimePicker> timePicker;
		private DelivererComboBox delivererComboBox;
		private List<DelivererModel> deliverers;
		private JCheckBox planning;
		private JTextField tourIdentifierText;
		/**
		 * Cache passed to DelivererModelUtil so that documents already looked up for a deliverer
		 * can be reused.
		 */
		private Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments = new HashMap<>();

		public TourCreationPane(Boolean hasDeliveryDateStops) {
			// Nulls are dropped and deliverers sorted by deliverer number before the readiness
			// check filters them.
			deliverers = modelEnviroment.getAllCaller().getTourCaller()
					.fetchAllDeliverers(true)
					.stream()
					.filter(d -> d != null)
					.sorted(new StringComparator<DelivererModel>(true) {
						@Override
						protected String getString(DelivererModel o) {
							return o.getDelivererNumber();
						}
					})
					.collect(Collectors.toList());
			// buildLayout has to run first, because updateTourCreationPane reads the calendar, the
			// time picker and the combo box that it creates.
			buildLayout(hasDeliveryDateStops);
			updateTourCreationPane();
			// After the layout is built, the preset start time also becomes the calendar value;
			// planning is locked here only when the filter made no delivery-date decision.
			if (creationInfo != null) {
				if (creationInfo.getStartTime() != null) {
					calendarGui.setValue(creationInfo.getStartTime());
				}
				if (creationInfo.getDeliveryTourType() == DeliveryTourType.PLANNING && hasDeliveryDateStops == null) {
					planning.setSelected(true);
					planning.setEnabled(false);
				}
			}
		}

		public String getTourIdentifierText() {
			return tourIdentifierText.getText();
		}

		/**
		 * Restricts the combo box to the deliverers that are ready, keeping the current selection
		 * if it is still offered.
		 */
		private void updateTourCreationPane() {
			// Readiness is judged at the chosen date and time, or at the current moment when none
			// can be read.
			Date d = getTime() == null ? new Date() : getTime();
			DelivererModel dm = getDeliverer();
			boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil
					.getDocumentsToCheckDocumentMap(
							deliverers
									.stream()
									.filter(de -> de != null)
									.collect(Collectors.toList()),
							modelEnviroment,
							alreadyFoundDocuments);
			// A deliverer is listed only if DelivererModelUtil.isReady accepts it for that date,
			// given its documents, the type setups and the server's parental-consent and country
			// flags.
			delivererComboBox.setModels(
					deliverers
							.stream()
							.filter(o -> o != null && DelivererModelUtil.isReady(
									o,
									docMap.get(o),
									d,
									documentTypeSetups,
									pcc,
									cc))
							.collect(Collectors.toList()),
					true);
			delivererComboBox.setSelectedItem(dm);
		}

		/**
		 * Builds the widgets and applies the preset and the filter's decision to them; the
		 * filter's decision is applied last and wins over the preset.
		 */
		private void buildLayout(Boolean hasDeliveryDateStops) {

			calendarGui = new CalendarGui();
			JPanel calendarGuiPanel = calendarGui.createCalendarGui(true);

			JPanel calendarTPanel = new JPanel(new BorderLayout());
			calendarEnabled = new JCheckBox();
			JPanel ePanel = new JPanel(new BorderLayout());
			ePanel.add(calendarEnabled, BorderLayout.NORTH);
			calendarTPanel.add(ePanel, BorderLayout.WEST);
			calendarTPanel.add(calendarGuiPanel, BorderLayout.CENTER);
			// Date picking starts out denied; ticking the checkbox switches to the checker for the
			// checked state.
			calendarGui.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
			this.calendarEnabled.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					calendarGui.setDateEnabledChecker(
							CalendarGui.createDateEnableChecker(calendarEnabled.isSelected()));
				}
			});

			this.tourName = new JTextField();
			// The time picker starts switched off, in which case getTime returns only the
			// normalized date.
			this.timePicker = new EnablingWidget<TimePicker>(new TimePicker(true, true, false, false), false);
			this.delivererComboBox = new DelivererComboBox(
					modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(true),
					true);
			this.planning = new JCheckBox();
			tourIdentifierText = new JTextField();

			boolean planningEnabled = true;

			// A preset start time fixes the date: the checkbox is ticked and disabled and date
			// picking stays denied.
			if (creationInfo != null) {
				if (creationInfo.getStartTime() != null) {
					calendarGui.setCurrentDate(creationInfo.getStartTime());
					calendarEnabled.setSelected(true);
					calendarGui.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
					calendarEnabled.setEnabled(false);
				}
				if (creationInfo.getDeliveryTourType() == DeliveryTourType.PLANNING) {
					planning.setSelected(true);
					planningEnabled = false;
				}
			}

			// If the filter decided, planning follows it and is locked; stops that share one
			// delivery date therefore always give a planning tour.
			if (hasDeliveryDateStops != null) {
				planningEnabled = false;
				planning.setSelected(hasDeliveryDateStops);
			}

			planning.setEnabled(planningEnabled);

			// The identifier field is editable only while planning is ticked; the listener below
			// keeps the two in step.
			tourIdentifierText.setEditable(planning.isSelected());

			// Each row is a message key and its widget, shown in this order.
			List<Tupel<String, Component>> rowList = new ArrayList<Tupel<String, Component>>(6);
			rowList.add(new Tupel<String, Component>("messages.tour.name", tourName));
			rowList.add(new Tupel<String, Component>("messages.default.date", calendarTPanel));
			rowList.add(new Tupel<String, Component>("messages.default.time", timePicker));
			rowList.add(new Tupel<String, Component>("gui.deliverer.deliverer", delivererComboBox));
			rowList.add(new Tupel<String, Component>("messages.tour.tourIdentifierText", tourIdentifierText));
			rowList.add(new Tupel<String, Component>("messages.tour.action.createDeliveryTours.planningTour", planning));

			LabelWidgetRowPanel labelWidgetRowPanel = new LabelWidgetRowPanel(Collections.singletonList(rowList));
			this.add(labelWidgetRowPanel, BorderLayout.CENTER);

			planning.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					tourIdentifierText.setEditable(planning.isSelected());
				}
			});
		}

		public String getTourName() {
			return tourName.getText();
		}

		/**
		 * With the time switched on, the picker's three values are set on the chosen date;
		 * otherwise the date is normalized by TimeUtil.
		 */
		public Date getTime() {
			Date d = calendarGui.getValue();
			if (timePicker.isSelected()) {
				TimePicker timePicker = this.timePicker.getComponent();
				Tripel<Integer, Integer, Integer> tripel = timePicker.getValue();
				d = TimeUtil.setTime(d, tripel.getElement1(), tripel.getElement2(), tripel.getElement3());
			} else {
				d = TimeUtil.normalize(d);
			}
			return d;
		}

		public DelivererModel getDeliverer() {
			return delivererComboBox.getSelectedItem();
		}

		public boolean isPlanning() {
			return this.planning.isSelected();
		}
	}

	/**
	 * Makes sure a new tour gets stops with one single delivery date, or only stops without any,
	 * and asks the user to choose when the selection mixes them.
	 */
	private class DeliveryTourStopFilter implements StopFilter {

		@Override
		public Tupel<Collection<StopModel>, Collection<StopModel>> filterStops(
				Tupel<Collection<StopModel>, Collection<StopModel>> stops,
				MoveStopActionContext moveStopActionContext) {

			// A null group is treated as empty, and if both groups are empty the input is returned
			// unchanged.
			Collection<StopModel> tpStops = stops.getElement1();
			if (tpStops == null) {
				tpStops = Collections.<StopModel> emptyList();
			}

			Collection<StopModel> nonTpStops = stops.getElement2();
			if (nonTpStops == null) {
				nonTpStops = Collections.<StopModel> emptyList();
			}
			if (tpStops.isEmpty() && nonTpStops.isEmpty()) {
				return stops;
			}

			// Stops are grouped by the date triple of their delivery date; stops without a date go
			// into a separate list.
			Map<Tripel<Integer, Integer, Integer>, Collection<StopModel>> deliveryDates = new HashMap<>();
			List<StopModel> nonDeliveryDateStops = new LinkedList<StopModel>();

			// Walks both groups as one sequence, so a stop's group does not affect its grouping by
			// date.
			Iterator<StopModel> iter = new UnionIterator<StopModel>(Arrays.asList(tpStops.iterator(), nonTpStops.iterator()));
			while (iter.hasNext()) {
				StopModel stop = iter.next();
				Date deliveryDate = stop.getDeliveryDate();
				if (deliveryDate == null) {
					nonDeliveryDateStops.add(stop);
				} else {
					Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(deliveryDate);
					Collection<StopModel> col = deliveryDates.get(key);
					if (col == null) {
						col = new LinkedList<StopModel>();
						deliveryDates.put(key, col);
					}
					col.add(stop);
				}
			}

			boolean hasDeliveryDateStops = !deliveryDates.isEmpty();
			boolean hasNonDeliveryDateStops = !nonDeliveryDateStops.isEmpty();

			// Without dated stops, or when every stop shares one date, nothing is asked and the
			// input goes on unchanged; the flag tells fire and the dialog which case applied.
			if (!hasDeliveryDateStops) {
				moveStopActionContext.setDeliveryDateStops(false);
				return stops;
			} else if (!hasNonDeliveryDateStops && deliveryDates.size() == 1) {
				moveStopActionContext.setDeliveryDateStops(true);
				return stops;
			} else {
				// Mixed case, e.g. three stops on one date, two on another and one undated: three
				// columns, each a radio button over a list of its stops.
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.createNewTour.onlySameDeliveryDate")), BorderLayout.NORTH);
				JPanel innerPanel = new JPanel(new SpringLayout());
				// The TreeSet puts the date keys in order, and that order is used for the buttons,
				// the lists and the lookup by index below.
				List<Tripel<Integer, Integer, Integer>> keys = new ArrayList<Tripel<Integer, Integer, Integer>>(new TreeSet<>(deliveryDates.keySet()));
				List<JRadioButton> radioButtons = new ArrayList<JRadioButton>(keys.size());
				JRadioButton noDeliveryDateRadioButton = null;
				ButtonGroup buttonGroup = new ButtonGroup();
				keys.forEach(t -> {
					JRadioButton radioButton = new JRadioButton(new SimpleDateFormat(FormUtil.DATEFORMAT)
							.format(TimeUtil.createDate(t.getElement1(), t.getElement2(), t.getElement3())));
					radioButtons.add(radioButton);
					buttonGroup.add(radioButton);
					innerPanel.add(radioButton);
				});
				if (hasNonDeliveryDateStops) {
					// The button for undated stops is not added to radioButtons, so when it is
					// selected the search below finds no index.
					noDeliveryDateRadioButton = new JRadioButton();
					buttonGroup.add(noDeliveryDateRadioButton);
					innerPanel.add(noDeliveryDateRadioButton);
				}

				// This branch always has at least one date, so the first date button exists and is
				// selected by default.
				radioButtons.get(0).setSelected(true);

				keys.forEach(t -> {
					List<StopModel> stopList = new ArrayList<StopModel>(deliveryDates.get(t));
					addJList(innerPanel, stopList);
				});
				if (hasNonDeliveryDateStops) {
					addJList(innerPanel, nonDeliveryDateStops);
				}
				// Two rows, buttons first and then lists, with one column per date plus one for
				// undated stops; this works because buttons and lists were added in the same
				// order.
				SpringUtilities.makeCompactGrid(innerPanel,
						2,
						deliveryDates.size() + (hasNonDeliveryDateStops ? 1 : 0),
						10,
						10,
						5,
						5);
				panel.add(innerPanel, BorderLayout.CENTER);

				int d = JOptionPane.showConfirmDialog(
						SwingUtils.findWindowOrInternalFrameParent(parent),
						panel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// Finds the selected date button by index; found stays null when the undated
				// button is selected.
				if (d == JOptionPane.YES_OPTION) {
					int i = 0;
					Integer found = null;
					for (JRadioButton radioButton : radioButtons) {
						if (radioButton.isSelected()) {
							found = i;
							break;
						}
						i++;
					}
					Collection<StopModel> selectedStops;
					// no date button selected: the stops without delivery date were chosen
					if (found == null) {
						selectedStops = nonDeliveryDateStops;
						moveStopActionContext.setDeliveryDateStops(false);
					} else {
						Tripel<Integer, Integer, Integer> key = keys.get(found);
						selectedStops = deliveryDates.get(key);
						moveStopActionContext.setDeliveryDateStops(true);
					}
					// Splits the chosen stops back into the two input groups by membership, in the
					// order of the chosen stops.
					Set<StopModel> setE1Stops = new HashSet<>(tpStops);
					Set<StopModel> setE2Stops = new HashSet<>(nonTpStops);
					List<StopModel> e1Stops = new LinkedList<StopModel>();
					List<StopModel> e2Stops = new LinkedList<StopModel>();
					selectedStops.forEach(s -> {
						if (setE1Stops.contains(s)) {
							e1Stops.add(s);
						}
						if (setE2Stops.contains(s)) {
							e2Stops.add(s);
						}
					});
					return new Tupel<Collection<StopModel>, Collection<StopModel>>(e1Stops, e2Stops);
				} else {
					// Declining returns two empty groups.
					return new Tupel<Collection<StopModel>, Collection<StopModel>>(
							Collections.<StopModel> emptyList(),
							Collections.<StopModel> emptyList());
				}
			}
		}

		/**
		 * Shows the stops sorted by name and then id, in a scrolling list.
		 */
		private void addJList(JPanel innerPanel, List<StopModel> stopList) {
			Collections.sort(stopList, new Comparator<StopModel>() {

				@Override
				public int compare(StopModel o1, StopModel o2) {
					return new ComparatorBuilder()
							.append(o1.getName(), o2.getName())
							.append(o1.getId(), o2.getId()).compare();
				}
			});
			JList<StopModel> list = new JList<>(new Vector<StopModel>(stopList));
			// The default renderer is kept raw so it can be given the stop's name, a String, in
			// place of the StopModel.
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ListCellRenderer renderer = list.getCellRenderer();
			list.setCellRenderer(new ListCellRenderer<StopModel>() {

				@SuppressWarnings("unchecked")
				@Override
				public Component getListCellRendererComponent(JList<? extends StopModel> list,
						StopModel value, int index, boolean isSelected, boolean cellHasFocus) {
					return renderer.getListCellRendererComponent(list, value.getName(), index, isSelected,
							cellHasFocus);
				}
			});
			innerPanel.add(new JScrollPane(list));
		}
	}
}
