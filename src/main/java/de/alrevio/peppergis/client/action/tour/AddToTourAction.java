/*
 * Lets the user pick an existing tour, and one of its tour parts, in a dialog, then moves the
 * given stops into that part. fire asks getTourModel for a tour and part index through
 * TourCreationPane, checks the choice with checkDelivery and checkDistributionOrderPois, and then
 * calls addToTour, which reassigns the stops and clears the tour's arrival times. The chosen tour
 * is kept in a field so that afterSuccess can broadcast a ToursCreatedMessage for it. The pane
 * lists fetched tours sorted by name, showing only tours that pass the same two checks with error
 * dialogs suppressed. Its TourTableModel works out each row's mileage, duration and weight on
 * first display and caches them in TourMetaInformation.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.TourMessageObject;
import de.alrevio.peppergis.client.event.ToursCreatedMessage;
import de.alrevio.peppergis.client.gui.common.EnablingWidget;
import de.alrevio.peppergis.client.gui.common.LabelWidgetRowPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.DelivererComboBox;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPoiModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AddToTourAction extends AbstractMoveStopAction {

	private static final long serialVersionUID = 7627757332177124090L;
	private TourModel tour = null;
	private Collection<StopModel> stops;

	public AddToTourAction(Component parent, ModelEnviroment modelEnviroment, List<StopModel> stops, StopCheckType checkType) {
		// A check type of NONE is replaced by CONFIRM_SORT; DELIVERY_TOUR and SURVEY_FORBIDDEN are
		// always passed to the base action as well.
		super("messages.default.addtotour", parent, modelEnviroment, stops,
				checkType == StopCheckType.NONE ? StopCheckType.CONFIRM_SORT : checkType
						, StopCheckType.DELIVERY_TOUR, StopCheckType.SURVEY_FORBIDDEN);
		// The same list is kept here so TourCreationPane can test candidate tours against the
		// stops being moved.
		this.stops = stops;
	}

	@Override
	protected boolean fire(Collection<StopModel> stops, MoveStopActionContext moveStopActionContext) {
		boolean fired = false;
		Tupel<TourModel, Integer> tourTupel = getTourModel();
		if (tourTupel == null)
			;
		else if (!checkDelivery(stops, tourTupel.getElement1(), true))
			;
		else if (!checkDistributionOrderPois(stops, tourTupel.getElement1(), true))
			;
		else {
			addToTour(stops, tourTupel);
			tour = tourTupel.getElement1();
			fired = true;
		}

		return fired;
	}

	/**
	 * A tour with no delivery type counts as NONE and always passes; FINAL and PLANNING tours get
	 * the POI consistency check.
	 */
	private boolean checkDistributionOrderPois(Collection<StopModel> stops, TourModel tour, boolean showErrors) {
		DeliveryTourType deliveryTourType = tour.getDeliveryTourType();
		if (deliveryTourType == null)
			deliveryTourType = DeliveryTourType.NONE;
		boolean ok = false;
		switch (deliveryTourType) {
		case NONE:
			ok = true;
			break;
		case FINAL:
		case PLANNING:
			ok = checkDistributionOrderPoiForAdding(stops, tour, showErrors);
			break;
		}
		return ok;
	}

	/**
	 * Starts from the tour's own POI, or failing that the first production delivery POI found for
	 * a stop's area on its delivery date. Any later stop that maps to a different POI sets ok to
	 * false. For example, a tour without a POI whose stops map to P1 and then P2 fails at the
	 * second stop. The result goes to the shared checkDistributionOrderPoi together with the stops
	 * being added.
	 */
	private boolean checkDistributionOrderPoiForAdding(Collection<StopModel> stops, TourModel tour, boolean showErrors) {
		TourPoiModel tpm = tour.getPoi();
		PoiModel poi = tpm == null ? null : tpm.getPoi();
		boolean ok = true;
		outter: for (TourPartModel tp : tour.iterableTourParts()) {
			for (StopModel s : tp.iterableStops()) {
				AreaObjectModel area = s.getAreaObject();
				PoiModel nPoi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, s.getDeliveryDate(),
						new ModelBucket(modelEnviroment));
				if (nPoi != null) {
					if (poi == null)
						poi = nPoi;
					else if (!new EqualsBuilder().append(poi, nPoi).isEquals()) {
						ok = false;
						break outter;
					}
				}
			}
		}
		return checkDistributionOrderPoi(stops, poi, ok, showErrors);

	}

	/**
	 * A regular (NONE) tour takes only stops whose own type is null or NONE. A FINAL tour takes
	 * nothing. A PLANNING tour takes only PLANNING stops due on the same day as the tour. When
	 * showError is false, only the boolean result is produced, which the pane's filter relies on.
	 */
	private boolean checkDelivery(Collection<StopModel> stops, TourModel tour, boolean showError) {
		DeliveryTourType deliveryTourType = tour.getDeliveryTourType();
		if (deliveryTourType == null)
			deliveryTourType = DeliveryTourType.NONE;

		switch (deliveryTourType) {
		case NONE:
			// Collects every FINAL or PLANNING stop so the error panel can list each offending
			// stop; the empty string is the per-stop text.
			List<Tupel<StopModel, String>> planningStops = new LinkedList<>();
			for (StopModel stop : stops) {
				DeliveryTourType sDeliveryTourType = stop.getDeliveryTourType();
				if (sDeliveryTourType != null)
					switch (sDeliveryTourType) {
					case NONE:
						break;
					case FINAL:
						planningStops.add(new Tupel<StopModel, String>(stop, ""));
						break;
					case PLANNING:
						planningStops.add(new Tupel<StopModel, String>(stop, ""));
						break;
					}
			}
			if (!planningStops.isEmpty()) {
				if (showError) {
					JPanel panel = createStopMessagePane(planningStops,
							"messages.tour.action.createDeliveryTours.error.cannotAddToRegular");
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			break;
		case FINAL:
			if (showError)
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
						ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.tour.action.createDeliveryTours.error.cannotAddToFinal"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
			return false;
		case PLANNING:
			Date deliveryDate = tour.getDeliveryDate();
			// A PLANNING tour must carry a delivery date; without one this throws, even when
			// called from the list filter.
			if (deliveryDate == null)
				throw new RuntimeException();
			// Keeps the stops that are not allowed: any non-PLANNING stop, or one without a date
			// or due on another day. A stop planned for the day after the tour is listed, so the
			// move is refused.
			List<Tupel<StopModel, String>> nonStops = stops.stream().filter(s -> {
				DeliveryTourType stopDeliveryTourType = s.getDeliveryTourType();
				if (stopDeliveryTourType != DeliveryTourType.PLANNING)
					return true;
				Date sDeliveryDate = s.getDeliveryDate();
				return sDeliveryDate == null || !TimeUtil.isSameDay(deliveryDate, sDeliveryDate);
			}).map(s -> new Tupel<>(s, "")).collect(Collectors.toList());
			if (!nonStops.isEmpty()) {
				if (showError) {
					JPanel panel = createStopMessagePane(nonStops,
							"messages.tour.action.createDeliveryTours.error.cannotAddToPlanning",
							new SimpleDateFormat(FormUtil.DATEFORMAT).format(deliveryDate));
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			break;
		}
		return true;
	}

	@Override
	protected void afterSuccess(Collection<StopModel> stops) {
		// Sends the message only after a successful fire, and only when a global event handler is
		// registered.
		if (tour != null && ModelEnviroment.getApplicationGlobalEventHandler() != null) {
			TourMessageObject tmo = new TourMessageObject(tour.getId(), tour.getPlannedStartTime());
			ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(new ToursCreatedMessage(Collections.singletonList(tmo)));
		}
	}

	/**
	 * Repeats the tour dialog for as long as the user presses OK without ending the loop. OK with
	 * no row selected shows an error and asks again. A tour with at most one part ends the loop
	 * with index 0. Cancelling the main dialog returns null, including when a tour was chosen but
	 * no part was confirmed.
	 */
	private Tupel<TourModel, Integer> getTourModel() {
		TourModel tour = null;
		Integer tourPartIndex = null;
		int answer;
		Component window = SwingUtils.findWindowOrInternalFrameParent(parent);

		// Built once, outside the loop, so filters and results survive when the dialog is shown
		// again.
		TourCreationPane tourCreationPane = new TourCreationPane();
		do {
			answer = JOptionPane.showConfirmDialog(window, tourCreationPane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addtotour"),
					JOptionPane.OK_CANCEL_OPTION);

			if (answer == JOptionPane.OK_OPTION) {
				tour = tourCreationPane.getSelectedTour();
				if (tour == null)
					JOptionPane.showMessageDialog(window,
							ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.noTour"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				else {
					int count = tour.countTourParts();
					if (count > 1) {
						// The choices are 1-based for the user, so a tour with 3 parts offers 1, 2
						// and 3.
						Integer[] items = new Integer[count];
						for (int i = 0; i < count; i++)
							items[i] = i + 1;

						JComboBox<Integer> indexComboBox = new JComboBox<>(new DefaultComboBoxModel<Integer>(items));

						JPanel panel = new JPanel(new SpringLayout());
						panel.add(new JLabel(ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.default.addtotour.whichTourPart")));
						panel.add(indexComboBox);
						// Two rows and one column put the question label above the combo box.
						SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
						// cancelling the tour part question shows the tour selection again
						int partAnswer = JOptionPane.showConfirmDialog(window, panel,
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (partAnswer == JOptionPane.OK_OPTION) {
							// Converts back to a 0-based index: choosing 3 gives part index 2.
							tourPartIndex = ((Integer) indexComboBox.getSelectedItem()) - 1;
							break;
						}
					} else {
						// Also covers tours with no parts, where addToTour creates a part and
						// ignores this index.
						tourPartIndex = 0;
						break;
					}
				}
			}
		} while (answer == JOptionPane.OK_OPTION);

		if (tour != null && tourPartIndex != null)
			return new Tupel<TourModel, Integer>(tour, tourPartIndex);
		else
			return null;
	}

	/**
	 * Every moved stop takes the tour's delivery date, which may be null for a regular tour. All
	 * existing arrival estimates are then cleared because the stop order has changed, and the tour
	 * is handed to TourModelUtil.reset when anything was moved.
	 */
	private void addToTour(Collection<StopModel> stops, Tupel<TourModel, Integer> tourTupel) {
		TourModel tour = tourTupel.getElement1();
		TourPartModel tourPart;
		// if there isn't any tour-part, create one
		if (tour.isTourPartsEmpty()) {
			tourPart = new TourPartModelImpl();
			tourPart.setInformation("");
			tourPart.setName("");
			tourPart.setTour(tour);
		} else
			tourPart = tour.getTourPartAt(tourTupel.getElement2());
		Date deliveryDate = tour.getDeliveryDate();
		for (StopModel stop : stops) {
			stop.setTourPart(tourPart);
			stop.setDeliveryDate(deliveryDate);
		}
		// reset the eta of all stops of the tour
		for (TourPartModel tp : tour.iterableTourParts())
			for (StopModel stop : tp.iterableStops())
				stop.setEstimatedTimeOfArrival(null);
		// Skipped for an empty selection, so an empty move leaves the tour otherwise untouched.
		if (!stops.isEmpty())
			TourModelUtil.reset(CollectionUtil.buildHashSet(tour), false);
	}

	/**
	 * Dialog body with a filter row above a single-selection table of candidate tours;
	 * getTourModel reads the choice through getSelectedTour.
	 */
	private class TourCreationPane extends JPanel {
		private static final long serialVersionUID = 6351070065875577240L;

		/**
		 * When ticked, the date and deliverer filters are enabled and the tour query is narrowed
		 * by them.
		 */
		private JCheckBox sorted;
		private EnablingWidget<CalendarDatePicker> datePicker;
		private DelivererComboBox delivererComboBox;
		private JTable resultTable;

		public TourCreationPane() {
			super(new BorderLayout());
			// The layout must be built first, because refreshTourResult reads the checkbox and the
			// table.
			buildLayout();
			refreshTourResult();
		}

		private void buildLayout() {
			delivererComboBox = new DelivererComboBox(
					modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(true), true);
			JPanel delivererPanel = new JPanel(new BorderLayout());
			delivererPanel.add(delivererComboBox, BorderLayout.WEST);
			datePicker = new EnablingWidget<>(new CalendarDatePicker(), false);
			JPanel datePickerPanel = new JPanel(new BorderLayout());
			datePickerPanel.add(datePicker, BorderLayout.WEST);
			LabelWidgetRowPanel labelWidgetRowPanel = new LabelWidgetRowPanel(
					Collections.singletonList(Arrays.asList(
							new Tupel<String, Component>("messages.default.addtotour.planned.tours.only",
									sorted = new JCheckBox()),
							new Tupel<String, Component>("messages.default.date", datePickerPanel),
							new Tupel<String, Component>("gui.deliverer.deliverer", delivererPanel)

					)));
			add(labelWidgetRowPanel, BorderLayout.NORTH);

			resultTable = new JTable(new TourTableModel());
			resultTable.getTableHeader().setReorderingAllowed(false);
			resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			add(new JScrollPane(resultTable), BorderLayout.CENTER);

			// The filters start disabled to match the unticked checkbox.
			datePicker.setEnabled(false);
			delivererComboBox.setEnabled(false);

			sorted.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					boolean selected = sorted.isSelected();
					datePicker.setEnabled(selected);
					delivererComboBox.setEnabled(selected);
					refreshTourResult();
				}
			});
			ActionListener actionListener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					refreshTourResult();
				}
			};
			ChangeListener changeListener = new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					refreshTourResult();
				}
			};

			// A date change may arrive as an action on the wrapper or as a change on the picker
			// itself, so both trigger a refresh.
			datePicker.addActionListener(actionListener);
			datePicker.getComponent().addChangeListener(changeListener);
			delivererComboBox.addActionListener(actionListener);

			// Widens the preferred size by half, so 400 pixels becomes 600, and keeps the height.
			Dimension dim = getPreferredSize();
			dim = new Dimension((int) Math.round(dim.getWidth() * 1.5), dim.height);
			setPreferredSize(dim);
		}

		/**
		 * Without the checkbox, tours are fetched with an empty parameter map. With it, a chosen
		 * date becomes the interval from that day's start to the next day's start. If there is
		 * neither a date nor a deliverer with a positive id, the list is empty and no fetch is
		 * made. The fetched tours are then reduced to those that can take the stops and sorted by
		 * name.
		 */
		private void refreshTourResult() {
			List<TourModel> tours;
			if (sorted.isSelected()) {
				Date date = getDate();
				Tupel<Date, Date> timeInterval = null;
				if (date != null)
					timeInterval = new Tupel<>(TimeUtil.normalize(date),
							TimeUtil.normalize(TimeUtil.add(date, Calendar.DAY_OF_YEAR, 1)));

				DelivererModel deliverer = getDeliverer();
				if ((deliverer == null || deliverer.getTempUUID() <= 0) && timeInterval == null)
					tours = Collections.emptyList();
				else {
					Map<String, Object> paras = new HashMap<>();
					// The time window is sent as a set with one interval, and the deliverer id may
					// be null when only a date is set.
					paras.put("timeWindows", CollectionUtil.buildHashSet(timeInterval));
					paras.put("delivererId", deliverer == null ? null : deliverer.getTempUUID());

					tours = modelEnviroment.getAllCaller().getTourCaller().fetchTours(paras);
				}
			} else
				tours = modelEnviroment.getAllCaller().getTourCaller().fetchTours(new HashMap<>());

			((TourTableModel) resultTable.getModel())
					.setTours(tours.stream()
							.filter(o -> checkDelivery(stops, o, false)
									&& checkDistributionOrderPois(stops, o, false))
							.sorted(new Comparator<TourModel>() {

								@Override
								public int compare(TourModel o1, TourModel o2) {
									return new ComparatorBuilder().append(o1.getName(), o2.getName()).compare();
								}
							}).collect(Collectors.<TourModel>toList()));

		}

		/**
		 * Returns null when the date widget is switched off, so refreshTourResult then filters by
		 * deliverer only.
		 */
		private Date getDate() {
			boolean dateSelected = datePicker.isSelected();
			if (dateSelected) {
				return datePicker.getComponent().getValue();
			}
			return null;
		}

		private DelivererModel getDeliverer() {
			return delivererComboBox.getSelectedItem();
		}

		/**
		 * A negative row means nothing is selected, and getTourModel reports that as an error. No
		 * row sorter is installed, so the view row is used directly as the model index.
		 */
		public TourModel getSelectedTour() {
			int row = resultTable.getSelectedRow();
			if (row >= 0) {
				return ((TourTableModel) resultTable.getModel()).getTourAt(row);
			} else
				return null;
		}
	}

	/**
	 * A hand-written TableModel in which each row pairs a tour with metrics that stay null until
	 * the row is first shown.
	 */
	private static class TourTableModel implements TableModel {

		private List<Tupel<TourModel, TourMetaInformation>> tours;
		private List<TableModelListener> listeners = new LinkedList<>();

		@Override
		public int getRowCount() {
			// Before the first setTours, or after setTours(null), the table has no rows.
			return tours == null ? 0 : tours.size();
		}

		@Override
		public int getColumnCount() {
			// Seven columns, matching cases 0 to 6 in getColumnName and getValueAt.
			return 7;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String key = null;
			switch (columnIndex) {
			case 0:
				key = "messages.tour.name";
				break;
			case 1:
				key = "messages.default.date";
				break;
			case 2:
				key = "gui.deliverer.deliverer";
				break;
			case 3:
				key = "gui.stop.distance";
				break;
			case 4:
				key = "messages.default.time";
				break;
			case 5:
				key = "gui.tour.weight";
				break;
			case 6:
				key = "messages.poi";
				break;
			default:
				break;
			}

			return key == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(key);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The first cell request for a row computes the metrics and stores them in the pair,
			// so the other columns and repaints reuse them.
			Tupel<TourModel, TourMetaInformation> tupel = tours.get(rowIndex);
			TourModel tour = tupel.getElement1();
			TourMetaInformation tourMetaInformation = tupel.getElement2();
			if (tourMetaInformation == null)
				tupel.setElement2(tourMetaInformation = getTourMetaInformation(tour));

			String value = "";
			switch (columnIndex) {
			case 0:
				value = StringUtil.nullToEmpty(tour.getName());
				break;
			case 1:
				Date plannedStartTime = tour.getPlannedStartTime();
				if (plannedStartTime != null)
					value = new SimpleDateFormat(FormUtil.DATEFORMAT).format(plannedStartTime);
				break;
			case 2:
				DelivererModel deliverer = tour.getDeliverer();
				value = formatDeliverer(deliverer);
				break;
			case 3:
				Integer mileage = tourMetaInformation.getMileage();
				if (mileage != null)
					value = mileage.toString() + " "
							+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter");
				break;
			case 4:
				Integer time = tourMetaInformation.getTime();
				if (time != null)
					value = FormUtil.secondsToString(time, FormUtil.CLOCKFORMAT);
				break;
			case 5:
				Double weight = tourMetaInformation.getWeight();
				if (weight != null)
					value = FormUtil.formatFloat(weight, 2) + " "
							+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.kilogramm");
				break;
			case 6:
				TourPoiModel tp = tour.getPoi();
				if (tp != null)
					value = tp.getPoi() == null ? "" : tp.getPoi().getPoiNumber();
				break;
			default:
				break;
			}
			return value;
		}

		/**
		 * Duration comes in milliseconds and becomes whole seconds by integer division, so 90500
		 * ms shows as 90 seconds.
		 */
		private TourMetaInformation getTourMetaInformation(TourModel tour) {
			prepare(tour);

			Integer mileage = TourModelUtil.getStreetMileageMeters(tour);
			Long duration = TourModelUtil.getDurationOfTour(tour);
			Integer time = duration == null ? null : (int) (duration / 1000L);
			Double weight = TourModelUtil.getWeightSum(tour);
			return new TourMetaInformation(mileage, time, weight);
		}

		/**
		 * Attaches tour parts, then their stops, then the stops' service values, because the
		 * mileage, duration and weight calculations read them.
		 */
		private void prepare(TourModel tour) {
			TourModelImpl.attachTourParts(Collections.singletonList(tour));
			Collection<TourPartModel> tourParts = CollectionUtil.iterableToList(tour.iterableTourParts());
			TourPartModelImpl.attachStops(tourParts);
			// A set, so a stop reached through more than one part has its service values attached
			// once.
			Set<StopModel> stops = new HashSet<>();
			tourParts.forEach(tp -> tp.iterableStops().forEach(s -> stops.add(s)));
			StopModelImpl.attachServiceValues(stops);
		}

		/**
		 * Joins the number and the name with " - " and trims the ends. A missing number gives "-
		 * Name", and an empty name gives "12 -".
		 */
		private String formatDeliverer(DelivererModel deliverer) {
			if (deliverer == null)
				return "";
			else {
				StringBuilder sb = new StringBuilder(StringUtil.nullToEmpty(deliverer.getDelivererNumber()))
						.append(" - ").append(DelivererModelUtil.getName(deliverer));
				return sb.toString().trim();
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// don't allow editing
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		protected void fireTableModelChanged(TableModelEvent e) {
			for (TableModelListener l : listeners)
				l.tableChanged(e);
		}

		/**
		 * Wraps each tour with null metrics, so the figures are worked out again after every
		 * refresh. One whole-table event tells the JTable to reload.
		 */
		public void setTours(List<TourModel> tours) {
			if (tours == null) {
				this.tours = null;
			} else {
				this.tours = new ArrayList<>(tours.size());
				tours.forEach(t -> this.tours.add(new Tupel<>(t, null)));
			}
			fireTableModelChanged(new TableModelEvent(this));
		}

		/**
		 * The row must be in range; getSelectedTour checks only that it is not negative.
		 */
		public TourModel getTourAt(int row) {
			return tours.get(row).getElement1();
		}

	}

	/**
	 * Holds the computed figures for one tour; a null value is shown as an empty cell.
	 */
	private static class TourMetaInformation {

		private Integer mileage;
		private Integer time;
		private Double weight;

		public TourMetaInformation(Integer mileage, Integer time, Double weight) {
			this.mileage = mileage;
			this.time = time;
			this.weight = weight;
		}

		public Integer getMileage() {
			return mileage;
		}

		public Integer getTime() {
			return time;
		}

		public Double getWeight() {
			return weight;
		}

	}
}
