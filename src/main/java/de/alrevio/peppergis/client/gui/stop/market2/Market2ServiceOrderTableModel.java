/*
 * Feeds a Swing table with one row per service order and its optional stop, showing address,
 * customer, tour, time-window and calendar-week columns, plus one extra column per service value
 * descriptor. setModels first bulk-loads related customers, parcels, tour parts, tours and, when
 * needed, areas, then hands the list to the base class and sets each row's height from its number
 * of time windows. getValue builds the text for each column, using the planned stop when there is
 * one and otherwise the history relation of the service order. Sorting works on the rendered
 * strings, which the comparators parse back into dates, times or week numbers. A privacy mode
 * hides the house number extension column and replaces house numbers with a range.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.RealServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.RealServiceValueWrapper;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.tour.WeekTimeWindow;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.ComparableIntervalChain;
import de.alrevio.util.time.DateIntervalChain;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Rows are Market2ServiceOrderModelObject instances, regular columns come from
 * Market2ServiceOrderColumns, and every column after the regular ones belongs to one
 * ServiceValueDescriptorModel and holds a RealServiceValueWrapper or null.
 */
public class Market2ServiceOrderTableModel extends
		AbstractMarket2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, ServiceValueDescriptorModel, Market2StopSearchDto> {

	//////////////////////// fields ///////////////
	public static final List<Market2ServiceOrderColumns> DEFAULT_COLUMNS = Arrays.asList(Market2ServiceOrderColumns.STOP_NAME, Market2ServiceOrderColumns.POSTCODE,
			Market2ServiceOrderColumns.CITY, Market2ServiceOrderColumns.DISTRICT, Market2ServiceOrderColumns.STREET, Market2ServiceOrderColumns.HOUSE_NUMBER,
			Market2ServiceOrderColumns.HOUSE_NUMBER_EXTENSION, Market2ServiceOrderColumns.ESTIMATED_TIME_OF_ARRIVAL);

	/**
	 * Row height of the table before any rows are set, read in the constructor. setModels
	 * multiplies it by the number of time windows so that every line of the multi-line TIME_WINDOW
	 * text fits.
	 */
	private int defaultRowHeight;

	/**
	 * Delivery POI per area and delivery day, filled by getDistributionOrderLocation. The Holder
	 * also stores a null result, so a day that has no POI is not looked up a second time. The
	 * cache belongs to this table model and stays with it.
	 */
	private Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Holder<PoiModel>> distributionOrderLocationCache = new HashMap<>();

	/**
	 * Text overrides handed to AttributeUtil.getStringRepresentation for service value cells, used
	 * both by the cell renderer and by the copy action so that both give the same text.
	 */
	private static final Map<AttributeValueType, Function<AttributeValueModel, String>> SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP = new EnumMap<>(AttributeValueType.class);
	/**
	 * Separator between the start and end time of a time window. The TIME_WINDOW comparator
	 * searches for it to cut the start time out of the cell text, so both places must keep using
	 * this constant.
	 */
	private static final String DELIM = " - ";

	static {
		// An image value is never shown itself: the cell only says whether one is set, as the
		// resolved yes or no message.
		SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP.put(AttributeValueType.IMAGE, (a) -> {
			return ModelEnviroment.getMessageResolver().resolveMessage(a.getImageValue() == null ? "messages.default.no" : "messages.default.yes");
		});
		// Only the first line of a text value is shown. For example "Gate\nRing twice" becomes
		// "Gate". A null text becomes an empty string.
		SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP.put(AttributeValueType.TEXT, (a) -> {
			String text = StringUtil.nullToEmpty(a.getTextValue());
			int index = text.indexOf('\n');
			if (index < 0) {
				return text;
			}
			return text.substring(0, index);
		});
	}

	/**
	 * While true, HOUSE_NUMBER shows a range of numbers and HOUSE_NUMBER_EXTENSION is taken out of
	 * the selected columns. Change it only through setPrivacyMode, which also rebuilds the
	 * columns.
	 */
	private boolean privacyMode = false;

	//////////////////////// constructor /////////////////
	public Market2ServiceOrderTableModel(JTable table, ModelEnviroment modelEnviroment) {
		// The base constructor runs before the table's renderers and actions are replaced below.
		super(table, modelEnviroment);

		// The table's String renderer is saved here. The service value renderer below hands its
		// text to it, so those cells look like the other text cells and only the alignment
		// changes.
		TableCellRenderer stringRenderer = table.getDefaultRenderer(String.class);
		// getColumnClass returns RealServiceValueWrapper.class for every column after the regular
		// ones, so this renderer draws all service value cells. A null or other value is drawn as
		// an empty string aligned left.
		table.setDefaultRenderer(RealServiceValueWrapper.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				String s = "";
				int horizontalAlignment = SwingConstants.LEFT;
				if (value instanceof RealServiceValueWrapper) {
					RealServiceValueWrapper wrapper = (RealServiceValueWrapper) value;
					ServiceValueModel v = wrapper.getServiceValue();
					ServiceValueDescriptorModel desc = v.getServiceValueDescriptor();
					s = AttributeUtil.getStringRepresentation(wrapper, new RealServiceValueDescriptorModelAttributeWrapper(desc), false, SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP);
					horizontalAlignment = AttributeUtil.getHorizontalAlignment(desc.getServiceValueType());
				}
				Component comp = stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
				if (comp instanceof DefaultTableCellRenderer) {
					((DefaultTableCellRenderer) comp).setHorizontalAlignment(horizontalAlignment);
				}
				return comp;
			}
		});

		// Read here, before setModels has changed the height of any row.
		defaultRowHeight = table.getRowHeight();
		
		// Replacing the "copy" entry of the table's action map changes what the copy key binding
		// of the JTable does. It copies the text of every visible column instead of the default
		// content.
		ActionMap actionMap = table.getActionMap();
		actionMap.put("copy", new AbstractAction() {
			private static final long serialVersionUID = 8428907995575082818L;

			public void actionPerformed(ActionEvent e) {
				// getSelectedRows returns view indices. Sorting them keeps the copied lines in the
				// order they appear on screen.
				int[] selectedRows = table.getSelectedRows();
				// The view order of the selected rows is kept. Each index is turned into a model
				// index only when its cell is read.
				Arrays.sort(selectedRows);
				int rowCount = selectedRows.length;
				int columnCount = getColumnCount();
				List<String> lines = new ArrayList<>(rowCount);
				for (int i = 0;i<rowCount;i++) {
					List<String> line = new ArrayList<>(columnCount);
					for (int j=0;j<columnCount;j++) {
						// Row and column are turned into model indices because the table may be
						// sorted and its columns reordered. The loop therefore copies the columns
						// in the order they are shown.
						int row = table.convertRowIndexToModel(selectedRows[i]);
						int col = table.convertColumnIndexToModel(j);
						// getValueAt returns the value of this model. A service value cell holds a
						// wrapper, which is formatted below the same way the renderer formats it,
						// so the pasted text matches the screen.
						Object value = getValueAt(row, col);
						String s;
						// An empty cell becomes an empty field, so every line keeps the same
						// number of tab-separated fields.
						if (value == null) {
							s = "";	
						}
						else
						if (value instanceof RealServiceValueWrapper){
							// Same formatting as in the cell renderer, including
							// SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP, but without the alignment.
							RealServiceValueWrapper wrapper = (RealServiceValueWrapper) value;
							ServiceValueModel v = wrapper.getServiceValue();
							ServiceValueDescriptorModel desc = v.getServiceValueDescriptor();
							s = AttributeUtil.getStringRepresentation(wrapper, new RealServiceValueDescriptorModelAttributeWrapper(desc), false, SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP);
						}
						else {
							s = value.toString();
						}
						line.add(s);
					}
					// One line per row with columns separated by tabs, which spreadsheet programs
					// read as separate cells. Cells that already contain newlines, such as
					// TIME_WINDOW, split the row across several lines.
					lines.add(StringUtil.implode(line, "\t"));
				}
				StringSelection selection = new StringSelection(StringUtil.implode(lines, "\n"));
				// The selection is passed as its own clipboard owner, so no other object is told
				// when the content is replaced.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
			}
		});
		}

	//////////////////////// methods /////////////////
	@Override
	protected String getValue(Market2ServiceOrderModelObject model, Market2ServiceOrderColumns e) {
		// serviceOrder, stop and historyAreaStopRel may each be null. Every case below checks the
		// ones it uses, and the stop is used before the history relation wherever both could
		// serve.
		ServiceOrderModel serviceOrder = model.getServiceOrder();
		StopModel stop = model.getStop();
		// The history relation is used only when the row has no stop. It leads to the historic
		// stop and tour from which the deliverer, duration, start location, tour date and tour
		// number are read.
		HistoryAreaStopServiceOrderRelationModel historyAreaStopRel = serviceOrder == null ? null : serviceOrder.getHistoryAreaStopRelation();
		Date creationDate = null;
		Object s = null;
		Date estimatedTimeOfArrival = null;
		// For a row with a stop, the creation date comes from the stop. Without a stop it stays
		// null, so CREATION_DATE and CREATION_DATE_CALENDAR_WEEK become empty.
		if (stop != null) {
			estimatedTimeOfArrival = TimeUtil.round(stop.getEstimatedTimeOfArrival(), Calendar.MINUTE, false);
			creationDate = stop.getCreationDate();
		}
		else
		if (historyAreaStopRel != null) {
			HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
			// Seconds from the start of a historic tour are added to the tour date. For example,
			// 5400 seconds on a tour dated 06:00 gives 07:30, which is then rounded to the minute.
			int secondsFromStart = PrimitiveUtil.nullToZero(historyAreaStop.getSecondsFromStart());
			HistoryAreaTourModel historyTour = historyAreaStop.getHistoryAreaTour();
			estimatedTimeOfArrival = TimeUtil.round(TimeUtil.add(historyTour.getDate(), Calendar.SECOND, secondsFromStart), Calendar.MINUTE, false);
		}
		
		ParcelModel parcel = serviceOrder == null ? null : serviceOrder.getParcel();
		CustomerModel customer = serviceOrder == null ? null : serviceOrder.getCustomer();
		
		// For each weekday, the union of minute ranges taken from all time windows of the order.
		// Being a set, it drops a range that two windows both list for the same day.
		Map<WeekDay, Set<Tupel<Integer, Integer>>> weekMap = new HashMap<>();
		if (serviceOrder != null) {
			// Each window keeps its weekdays as JSON. WeekTimeWindow.fromJson turns it into a map
			// from weekday to (start, end) minute pairs. A window whose JSON gives null adds
			// nothing.
			CollectionUtil.createStream(serviceOrder.iterableTimeWindows())
			.forEach(o -> {
				WeekTimeWindow wtw = WeekTimeWindow.fromJson(o.getWeekDays());
				Collection<WeekDay> wds =wtw == null ? new HashSet<>(): wtw.keySet();
				for (WeekDay wd : wds) {
					// getNotNull protects against a weekday whose value is null, so addAll always
					// gets a collection.
					weekMap.computeIfAbsent(wd, k -> new HashSet<>()).addAll(CollectionUtil.getNotNull(wtw.get(wd)));
				}
			});
		}
		
		// Each case sets s or leaves it null. Columns that are not listed, and every branch
		// without data, end up as an empty string through nullToEmpty at the end.
		switch(e) {
			case CITY:
				if (parcel != null) {
					// City, district and postcode are reached through the parcel's street. Only
					// the parcel is checked for null, so each link of this chain must be set on a
					// loaded parcel.
					s = parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName();
				}
				break;
			case TOUR_DATE_CALENDAR_WEEK:
				if (stop != null) {
					// The week is taken from the planned start time of the stop's tour and
					// labelled with the resolved short calendar-week text.
					s = TimeUtil.getCalendarWeekTextRepresentation(getTourDate(stop), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
				}
				break;
			case WEDNESDAY:
				s = getWeekDayString(weekMap, WeekDay.WEDNESDAY);
				break;
			case DISTRIBUTION_ORDER_LOCATION:
				if (stop != null) {
					s = getDistributionOrderLocation(stop);
				}
				break;
			case CREATION_DATE:
				// The null default means a row without a creation date gives null here, which
				// becomes an empty cell.
				s = FormUtil.dateToString(creationDate, FormUtil.DATEFORMAT, null);
				break;
			case CREATION_DATE_CALENDAR_WEEK:
				s = TimeUtil.getCalendarWeekTextRepresentation(creationDate, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
				break;
			case CUSTOMER_COMPANY_NAME:
				if (customer != null) {
					s = customer.getCompanyName();
				}
				break;
			case CUSTOMER_FIRST_NAME:
				if (customer != null) {
					s = customer.getFirstName();
				}
				break;
			case CUSTOMER_LAST_NAME:
				if (customer != null) {
					s = customer.getLastName();
				}
				break;
			case CUSTOMER_NUMBER:
				if (customer != null) {
					s = customer.getCustomerNumber();
				}
				break;
			case EDITION:
				if (stop != null) {
					Date deliveryDate = stop.getDeliveryDate();
					// The area comes from the stop's own service order, not from the row's service
					// order. doAfterSetModels attaches the attribute values of these areas when
					// this column is selected.
					AreaObjectModel area = stop.getServiceOrder() == null ? null : stop.getServiceOrder().getAreaObject();
					if (area != null && deliveryDate != null) {
						// Only attributes whose descriptor key matches the given constant count.
						// EqualsBuilder also copes with a descriptor whose key is null.
						Collection<AreaAttributeValueModel> attributes = StreamSupport.stream(area.iterableAreaAttributeValues().spliterator(), false)
								.filter(a -> new EqualsBuilder().append(a.getAreaAttributeValueDescriptor().getKey(), "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT").isEquals())
								.collect(Collectors.toList());
						if (!attributes.isEmpty()) {
							AreaAttributeValueDescriptorModel desc = attributes.iterator().next().getAreaAttributeValueDescriptor();
							// All matching attributes share one descriptor, taken from the first.
							// getCurrentAttribute then picks the one that applies on the delivery
							// date, and the cell shows the name of its static choice.
							AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(attributes, desc, deliveryDate);
							if (attribute != null) {
								AreaStaticChoiceAttributeValueModel staticChoice = attribute.getStaticChoiceValue();
								if (staticChoice != null) {
									s = staticChoice.getName();
								}
							}
						}
					}
				}
				break;
			case ESTIMATED_TIME_OF_ARRIVAL:
				if (serviceOrder != null) {
					s = getStopDateString(serviceOrder);
				}
				break;
			case ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK:
				s = serviceOrder == null ? "" : getStopDateCalendarWeekString(serviceOrder);
				break;
			case DELIVERER_NUMBER:
				// A planned stop reaches the deliverer through tour part and tour, and any missing
				// link leaves the cell empty. A historic stop uses the deliverer of its historic
				// tour.
				if (stop != null) {
					TourPartModel tourPartModel = stop.getTourPart();
					if (tourPartModel != null) {
						TourModel tour = tourPartModel.getTour();
						if (tour != null) {
							DelivererModel deliverer = tour.getDeliverer();
							if (deliverer != null) {
								s = deliverer.getDelivererNumber();
							}
						}
					}
				}
				else
				if (historyAreaStopRel != null) {
					HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
					HistoryAreaTourModel historyTour = historyAreaStop.getHistoryAreaTour();
					AreaDelivererModel deliverer = historyTour.getDeliverer();
					if (deliverer != null) {
						s = deliverer.getDelivererNumber();
					}
				}	
				break;
			case DISTRICT:
				if (parcel != null) {
					s = parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getName();
				}
				break;
			// The planned duration comes from TourModelUtil for the stop. The historic one is read
			// from the history stop. Both are seconds formatted by getSecondTimeString.
			case DURATION_TIME:
				if (stop != null) {
					Integer duration = TourModelUtil.getEstimatedDuration(stop);
					s = FormUtil.getSecondTimeString(duration);
				}
				else 
				if (historyAreaStopRel != null) {
					HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
					s = FormUtil.getSecondTimeString(historyAreaStop.getEstimatedDurationSeconds());
				}
				break;
			case HOUSE_NUMBER:
				if (parcel != null) {
					// In privacy mode the number is shown as a range instead of the exact value,
					// and the extension column below stays empty.
					if (privacyMode) {
						s = getPrivacyHouseNumber(parcel.getHouseNumber(), parcel.getHouseNumberExtension());
						break;
					}
					s = parcel.getHouseNumber();
				}
				break;
			case HOUSE_NUMBER_EXTENSION:
				if (parcel != null) {
					// The early break keeps the extension hidden even while the column is still
					// selected.
					if (privacyMode) {
						s = "";
						break;
					}
					s = parcel.getHouseNumberExtension();
				}
				break;
			case POI_NUMBER:
				if (stop != null) {
					s = getPoiNumber(stop);
				}
				else
				if (historyAreaStopRel != null) {
					HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
					HistoryAreaTourModel historyTour = historyAreaStop.getHistoryAreaTour();
					// With no stop, the start location of the historic tour is shown as the POI
					// number.
					s = historyTour.getStartLocation();
				}
				break;
			case POSTCODE:
				if (parcel != null) {
					s = parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName();
				}
				break;
			case RECURRING_STOP:
				// Shows the resolved yes text only for a stop that has a recurring stop. Every
				// other row shows an empty cell, never a no.
				s = (stop == null || stop.getRecurringStop() == null) ? "" :  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
				break;
			case SERVICE:
				if (serviceOrder != null) {
					ServiceModel service = serviceOrder.getService();
					if (service != null) {
						s = service.getName();
					}
				}
				break;
			case STOP_NAME:
				if (serviceOrder != null) {
					s = serviceOrder.getName();
				}
				break;
			case STREET:
				if (parcel != null) {
					s = parcel.getStreet().getName();
				}
				break;
			case TIME_WINDOW:
				if (serviceOrder != null) {
					// The list is sized for one line per time window. Each line becomes one line
					// of the cell, which matches the row height set in setModels.
					List<String> timeStrings = new ArrayList<>(serviceOrder.countTimeWindows());
					// Windows are ordered by start time and then by end time, so the first line
					// holds the earliest start. The TIME_WINDOW comparator relies on this because
					// it reads only the first line.
					List<ServiceOrderTimeWindowModel> sorted = CollectionUtil.createStream(serviceOrder.iterableTimeWindows())
						.sorted((tw1, tw2)->new ComparatorBuilder().append(tw1.getStartTime(), tw2.getStartTime()).append(tw1.getEndTime(), tw2.getEndTime()).compare())
						.collect(Collectors.toList());
					for (ServiceOrderTimeWindowModel timeWindow:sorted) {
						// Each line is "start - end" in FormUtil.TIMEFORMAT. A missing time is
						// printed as an empty string, and such a line starts with DELIM.
						timeStrings.add(FormUtil.dateToString(timeWindow.getStartTime(), FormUtil.TIMEFORMAT, "") + DELIM + FormUtil.dateToString(timeWindow.getEndTime(), FormUtil.TIMEFORMAT, ""));
					}
					s = StringUtil.implode(timeStrings, "\n");
				}
				break;
			case TOUR_DATE:
				Date date = null;
				if (stop != null) {
					date = getTourDate(stop);
				}
				else
				if (historyAreaStopRel != null) {
					HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
					HistoryAreaTourModel historyTour = historyAreaStop.getHistoryAreaTour();
					date = historyTour.getDate();
				}
				// Tour dates are formatted with FormUtil.DATEFORMAT, which the TOUR_DATE
				// comparator uses to parse them back.
				s = FormUtil.dateToString(date, FormUtil.DATEFORMAT, null);
				break;
			case TOUR_NUMBER:
				if (stop != null) {
					TourPartModel tourPartModel = stop.getTourPart();
					if (tourPartModel != null) {
						TourModel tour = tourPartModel.getTour();
						if (tour != null) {
							s = tour.getName();
						}
					}
				}
				else
				if (historyAreaStopRel != null) {
					HistoryAreaStopModel historyAreaStop = historyAreaStopRel.getHistoryAreaStop();
					HistoryAreaTourModel historyTour = historyAreaStop.getHistoryAreaTour();
					// A historic tour is shown as shortcut and delivery round, for example "A1
					// (2)" for shortcut A1 in round 2.
					s = historyTour.getShortcut() + " ("+historyTour.getDeliveryRound()+")";
				}
				break;
			case MONDAY:
				s = getWeekDayString(weekMap, WeekDay.MONDAY);
				break;
			case TUESDAY:
				s = getWeekDayString(weekMap, WeekDay.TUESDAY);
				break;
			case THURSDAY:
				s = getWeekDayString(weekMap, WeekDay.THURSDAY);
				break;
			case FRIDAY:
				s = getWeekDayString(weekMap, WeekDay.FRIDAY);
				break;
			case SATURDAY:
				s = getWeekDayString(weekMap, WeekDay.SATURDAY);
				break;
			case SUNDAY:
				s = getWeekDayString(weekMap, WeekDay.SUNDAY);
				break;
			case TOUR_WEIGHT_LOADING:
				if (stop != null) {
					// The loading weight sum is used first. Only when it is null does the
					// TOTAL_WEIGHT sum fill in. A row without a stop gets an empty cell.
					Double doubleValue = StopModelUtil.getAttributeSum(stop, "LOADING_WEIGHT");
					doubleValue = doubleValue == null ? StopModelUtil.getAttributeSum(stop, "TOTAL_WEIGHT") : doubleValue;
					s = doubleValue == null ? "" : ClientFormUtil.getNumberString(doubleValue);
				}
				else {
					s = "";
				}
				break;
			case TOUR_WEIGHT_UNLOADING:
				if (stop != null) {
					Double doubleValue = StopModelUtil.getAttributeSum(stop, "UNLOADING_WEIGHT");
					s = doubleValue == null ? "" : ClientFormUtil.getNumberString(doubleValue);
				}
				else {
					s = "";
				}
				break;
			default:
				break;
		}
		// Turns a value left as null into "", so the base class always gets a string.
		return StringUtil.nullToEmpty(s);
	}

	/**
	 * Builds one line "start - end" per minute range for the given weekday. The lines are sorted
	 * by start minute and joined by newlines. A weekday missing from the map gives an empty
	 * string.
	 */
	private String getWeekDayString(Map<WeekDay, Set<Tupel<Integer, Integer>>> weekMap, WeekDay weekDay) {
		List<String> result = CollectionUtil.getNotNull(weekMap.get(weekDay)).stream()
				.sorted(new Comparator<Tupel<Integer, Integer>>(){
					@Override
					public int compare(Tupel<Integer, Integer> o1, Tupel<Integer, Integer> o2) {
						Integer i1 = o1 == null ? null : o1.getElement1();
						Integer i2 = o2 == null ? null : o2.getElement1();
						return i1 == null ? 1 : i1.compareTo(i2);
					}
				})
				.map(o->{return FormUtil.getMinuteTimeString(o.getElement1()) + " - " + FormUtil.getMinuteTimeString(o.getElement2());}).collect(Collectors.toList());
		return StringUtil.implode(result, "\n");
	}
	
	/**
	 * Each time window adds the calendar weeks of its start and end to the chain. Every interval
	 * the chain returns becomes one line, such as a single week, or two weeks joined by " - " when
	 * start and end differ.
	 */
	private String getStopDateCalendarWeekString(ServiceOrderModel stop) {
		ComparableIntervalChain<Integer> chain = new ComparableIntervalChain<>();
		stop.iterableTimeWindows().forEach(tw->{
			chain.addInterval(TimeUtil.getCalendarWeek(tw.getStartTime()), TimeUtil.getCalendarWeek(tw.getEndTime()));
		});
		return StringUtil.implode(chain.getIntervals().stream().map(t->{
			Integer start = t.getElement1();
			String string = TimeUtil.getCalendarWeekTextRepresentation(start, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			Integer end = t.getElement2();
			// intValue is compared instead of the Integer objects, so two equal weeks are
			// recognised as the same week even when they are different Integer objects.
			if (start.intValue() != end.intValue()) {
				string += (" - " + TimeUtil.getCalendarWeekTextRepresentation(end, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")));
			}
			return string;
		}), "\n");
	}

	/**
	 * Same approach as the calendar-week version but with dates. Each interval the chain returns
	 * becomes one line in FormUtil.DATEFORMAT, with the end date added only when it falls on
	 * another day.
	 */
	private String getStopDateString(ServiceOrderModel stop) {
		DateIntervalChain chain = new DateIntervalChain(true);
		stop.iterableTimeWindows().forEach(tw->{
			chain.addInterval(tw.getStartTime(), tw.getEndTime());
		});
		return StringUtil.implode(chain.getIntervals().stream().map(t->{
			Date start = t.getElement1();
			String string = FormUtil.dateToString(start, FormUtil.DATEFORMAT, "");
			Date end = t.getElement2();
			if (!TimeUtil.isSameDay(end, start)) {
				string += (" - " + FormUtil.dateToString(end, FormUtil.DATEFORMAT, ""));
			}
			return string;
		}), "\n");
	}

	// shows a range of house numbers instead of the exact one
	private String getPrivacyHouseNumber(String houseNumber, String houseNumberExtension) {
		// Falls back to 1 when the house number is not a plain integer. For example "12a" or null
		// gives a range starting at 1.
		int iHouseNumber = 1;
		try {
			iHouseNumber = Integer.parseInt(houseNumber);
		}
		catch(Exception e) {
		}
		String ext = StringUtil.nullToEmpty(houseNumberExtension).trim();
		// The range covers the number and the eight after it. For example, number "12" with
		// extension " b" gives "12b...20b". The extension is trimmed and added to both ends.
		return (iHouseNumber + ext) + "..." + (iHouseNumber+8) + ext;
	}

	@Override
	protected void doAfterSetModels() {
		// The base class runs first. The area loading below depends on the selected columns and on
		// getModels.
		super.doAfterSetModels();
		// Copying into an EnumSet makes the contains check below independent of the list type
		// returned by getSelectedColumns.
		Set<Market2ServiceOrderColumns> set = EnumSet.noneOf(Market2ServiceOrderColumns.class);
		set.addAll(getSelectedColumns());
		List<Market2ServiceOrderModelObject> models = getModels();
		// Areas are loaded only when the EDITION column is shown, because only that column reads
		// area attribute values in getValue.
		if (set.contains(Market2ServiceOrderColumns.EDITION)) {
			// The areas are collected through the stop's service order, so rows without a stop add
			// nothing. The set loads an area shared by many rows only once.
			Set<AreaObjectModel> areas = models.stream()
					.map(m->m.getStop())
					.filter(m->m!=null)
					.map(s->s.getServiceOrder() == null ? null : s.getServiceOrder().getAreaObject())
					.filter(a->a!=null)
					.collect(Collectors.toSet());
			// Only proxy areas are fetched from the server. The ones already loaded are skipped.
			getModelEnviroment().getAllCaller().getCommonCaller().fetchModels(areas.stream().filter(a->a.isProxy()).collect(Collectors.toList()), false);
			// Attaches the area attribute values in one batch, so getValue can read them for the
			// EDITION column.
			AreaObjectModelImpl.attachAreaAttributeValues(areas);
		}
	}

	/**
	 * The tour date is the planned start time of the stop's tour. It is null when the stop has no
	 * tour part or its tour part has no tour.
	 */
	private Date getTourDate(StopModel model) {
		TourPartModel tourPartModel = model.getTourPart();
		if (tourPartModel != null) {
			TourModel tour = tourPartModel.getTour();
			if (tour != null) {
				return tour.getPlannedStartTime();
			}
		}
		return null;
	}

	/**
	 * Returns the name of the production delivery POI for the stop's area on its delivery date. It
	 * returns "" when the date, the area or the POI is missing. Results are cached per area and
	 * day.
	 */
	private String getDistributionOrderLocation(StopModel model) {
		Date deliveryDate = model.getDeliveryDate();
		if (deliveryDate != null) {
			AreaObjectModel area = model.getServiceOrder() == null ? null : model.getServiceOrder().getAreaObject();
			if (area != null) {
				// The key uses the date triple of the delivery date, not the full Date, so stops
				// of the same area on the same day share one entry whatever their time.
				Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>> key = new Tupel<>(area, TimeUtil.getDateTripel(deliveryDate));
				Holder<PoiModel> holder = distributionOrderLocationCache.get(key);
				// Only a missing Holder starts a lookup. A Holder around null means the lookup
				// already ran and found no POI.
				if (holder == null) {
					PoiModel poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, deliveryDate, new ModelBucket(getModelEnviroment()));
					holder = new Holder<PoiModel>(poi);
					distributionOrderLocationCache.put(key, holder);
				}
				PoiModel poi = holder.getElement();
				if (poi != null) {
					return PoiModelUtil.getName(poi);
				}
			}
		}
		return "";
	}

	/**
	 * Returns the first service value of the order whose descriptor key is one of keys and whose
	 * value type equals type, or null when none matches.
	 */
	private ServiceValueModel getServiceValue(ServiceOrderModel serviceOrder, AttributeValueType type, String... keys) {
		ServiceValueModel serviceValue = null;
		for (ServiceValueModel s:serviceOrder.iterableServiceValues()) {
			ServiceValueDescriptorModel descriptor = s.getServiceValueDescriptor();
			if (ArrayUtils.contains(keys, descriptor.getKey())  && descriptor.getServiceValueType() == type) {
				serviceValue = s;
				break;
			}
		}
		return serviceValue;
	}
	
	/**
	 * Walks the stop's tour, not only the stop. It returns the POI number of the first stop in any
	 * tour part that has a POI, or null when there is no tour or no stop with a POI.
	 */
	private String getPoiNumber(StopModel model) {
		TourPartModel tourPartModel = model.getTourPart();
		if (tourPartModel != null) {
			TourModel tour = tourPartModel.getTour();
			if (tour != null) {
				for (TourPartModel part:tour.iterableTourParts()) {
					for (StopModel stop:part.iterableStops()) {
						PoiModel poi = stop.getPoi();
						if (poi != null) {
							return poi.getPoiNumber();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The fixed list of eight columns declared in DEFAULT_COLUMNS.
	 */
	@Override
	public List<Market2ServiceOrderColumns> getDefaultColumns() {
		return DEFAULT_COLUMNS;
	}

	@Override
	public void setModels(List<Market2ServiceOrderModelObject> models) {
		// The related models are loaded before the base class gets the list, so everything is in
		// place before any cell is read.
		prepareStops(models);
		super.setModels(models);
		if (models != null) {
			int index = 0;
			JTable table = getTable();
			for (Market2ServiceOrderModelObject stop:models) {
				// Every row is at least one line high. A row with three time windows gets three
				// times the default height, for example 48 pixels for a default of 16.
				int height = 1;
				ServiceOrderModel serviceOrder = stop.getServiceOrder();
				if (serviceOrder != null) {
					height = Math.max(1, serviceOrder.countTimeWindows());
				}
				// The row index here is the position in models, set right after super.setModels,
				// before any sort changes the row order.
				table.setRowHeight(index, height*defaultRowHeight);
				index++;
			}
		}
	}

	/**
	 * Loads everything the columns read, for all rows in batches. The casts require the service
	 * orders and stops of the rows to be ServiceOrderModelImpl and StopModelImpl.
	 */
	private void prepareStops(List<Market2ServiceOrderModelObject> models) {
		if (models != null) {
			List<ServiceOrderModelImpl> serviceOrders = models.stream()
				.map(m->(ServiceOrderModelImpl)m.getServiceOrder())
				.filter(so->so != null)
				.collect(Collectors.toList());
			List<StopModelImpl> stops = models.stream().map(m->(StopModelImpl)m.getStop()).filter(s->s!=null).collect(Collectors.toList());
			
			// Time windows and service values of all orders are attached in one call each.
			// TIME_WINDOW, the weekday and calendar-week columns, the row heights and the service
			// value columns all read them.
			ServiceOrderModelImpl.attachTimeWindows(serviceOrders);
			ServiceOrderModelImpl.attachServiceValues(serviceOrders);
			
			// Customers from both service orders and stops go into one set, so a customer shared
			// by several rows is loaded only once.
			Set<CustomerModel> customers = new HashSet<>();
			serviceOrders.stream().map(so->so.getCustomer()).filter(c->c!=null).forEach(c->customers.add(c));
			stops.stream().map(s->s.getCustomer()).filter(c->c!=null).forEach(c->customers.add(c));
			ModelUtil.loadModelsFull(customers, getModelEnviroment());
			
			// Tour parts are loaded before their tours are collected, because the tours are read
			// from the loaded tour parts.
			Set<TourPartModel> tourParts = stops.stream().map(s->s.getTourPart()).filter(c->c!=null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(tourParts, getModelEnviroment());
			
			Set<TourModel> tours = new HashSet<>();
			tourParts.forEach(tp->{
				TourModel tour = tp.getTour();
				if (tour != null) {
					tours.add(tour);
				}
			});
			ModelUtil.loadModelsFull(tours, getModelEnviroment());
			
			// Parcels of orders and stops are merged in one set before loading. The address
			// columns then reach the street, district, city and postcode of each parcel.
			Set<ParcelModel> parcels = new HashSet<>();
			serviceOrders.stream().map(so->so.getParcel()).filter(c->c!=null).forEach(c->parcels.add(c));
			stops.stream().map(s->s.getParcel()).filter(c->c!=null).forEach(c->parcels.add(c));
			ParcelModelUtil.loadParcels(parcels, getModelEnviroment().getAllCaller().getCommonCaller());
			
			Set<Market2ServiceOrderColumns> set = EnumSet.noneOf(Market2ServiceOrderColumns.class);
			set.addAll(getSelectedColumns());
			// Areas are loaded only for the DISTRIBUTION_ORDER_LOCATION column, which reads them
			// in getDistributionOrderLocation. The EDITION column gets its areas in
			// doAfterSetModels.
			if (set.contains(Market2ServiceOrderColumns.DISTRIBUTION_ORDER_LOCATION)) {
				Set<AreaObjectModel> areas = stops.stream().map(s->s.getServiceOrder() == null ? null : s.getServiceOrder().getAreaObject()).collect(Collectors.toSet());
				ModelUtil.loadModelsFull(areas, getModelEnviroment());
				AreaObjectModelImpl.attachAreaAttributeValues(areas);
			}
		}
	}

	/**
	 * The header of a service value column is the descriptor's name.
	 */
	@Override
	protected String getNameForAttribute(ServiceValueDescriptorModel v) {
		return v.getName();
	}

	/**
	 * Finds the service value whose descriptor equals v and wraps it for the renderer and the copy
	 * action. It returns null when the row has no service order or no such value, and that null
	 * shows as an empty cell.
	 */
	@Override
	protected Object getValue(Market2ServiceOrderModelObject model, ServiceValueDescriptorModel v) {
		ServiceValueModel value = null;
		ServiceOrderModel serviceOrder = model.getServiceOrder();
		if (serviceOrder != null) {
			value = StreamSupport.stream(serviceOrder.iterableServiceValues().spliterator(), false)
				.filter(s->new EqualsBuilder().append(v, s.getServiceValueDescriptor()).isEquals())
				.findAny().orElse(null);
		}
		if (value == null) {
			return null;
		}
		return new RealServiceValueWrapper(value);
	}

	/**
	 * Cells hold formatted strings, so these comparators parse the text back to sort it. Columns
	 * without a case return null and are left to the base class.
	 */
	@Override
	protected Comparator<?> getComparator(Market2ServiceOrderColumns e) {
		switch(e) {
			case CREATION_DATE:
			case ESTIMATED_TIME_OF_ARRIVAL:
			case TOUR_DATE:
				// Date columns are parsed back with the same DATEFORMAT used to print them. For
				// ESTIMATED_TIME_OF_ARRIVAL only the date at the start of the cell is parsed.
				return new TimeComparator<String>(true) {
					@Override
					protected Date getTime(String o) {
						return ClientFormUtil.stringToDate(o, FormUtil.DATEFORMAT);
					}
				};
			case TIME_WINDOW:
				return new TimeComparator<String>(true) {
					@Override
					protected Date getTime(String o) {
						Date result = null;
						// Only the start time before the first DELIM counts, which is the earliest
						// window because of the order used for TIME_WINDOW. A cell that starts
						// with DELIM, or has no DELIM, gives null.
						int i = o.indexOf(DELIM);
						if (i > 0) {
							result = ClientFormUtil.stringToDate(o.substring(0, i).trim(), FormUtil.TIMEFORMAT);
						}
						return result;
					}
				};
			case TOUR_DATE_CALENDAR_WEEK:
			case CREATION_DATE_CALENDAR_WEEK:
			case ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK:
				return new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						// The first run of digits in the label is read as one number. For example,
						// a label "1 - 2" gives 1. A label with no digits
						// gives null.
						Integer cw1 = parseCalendarWeek(o1);
						Integer cw2 = parseCalendarWeek(o2);
						return new ComparatorBuilder().append(cw1, cw2, true).compare();
					}
				};
			default:
				break;
		}
		return null;
	}

	/**
	 * Service value columns are sorted with the comparator for the descriptor's value type.
	 */
	@Override
	protected Comparator<?> getComparator(ServiceValueDescriptorModel v) {
		return AttributeUtil.getAttributeComparator(v.getServiceValueType());
	}

	/**
	 * Reads the first run of digits in s as a week number. For example "x7y12" gives 7. It returns
	 * null for null or for text without any digit.
	 */
	private Integer parseCalendarWeek(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				sb.append(c);
			}
			else if (sb.length() > 0) {
				// Stops at the first non-digit after digits have been found, so only the first
				// number is read.
				break;
			}
		}
		String cwString = sb.toString();
		if (cwString.isEmpty()) {
			return null;
		}
		return Integer.valueOf(cwString);
	}

	/**
	 * Service value columns are ordered by the sort order of their descriptors.
	 */
	@Override
	protected Comparator<ServiceValueDescriptorModel> getAttributeComparator() {
		return (d1, d2) -> new ComparatorBuilder().append(d1.getSortOrder(), d2.getSortOrder()).compare();
	}
	
	/**
	 * setColumns is called with the current selection again, so doAfterColumnsChanged and the
	 * column count take the new mode into account.
	 */
	public void setPrivacyMode(boolean privacyMode) {
		this.privacyMode = privacyMode;
		setColumns(getSelectedColumns());
	}

	@Override
	protected int getRegularColumnCount() {
		int count = super.getRegularColumnCount();
		// While privacy mode is on and HOUSE_NUMBER_EXTENSION is still in the selection, the
		// regular column count drops by one, so that column is not counted.
		if (privacyMode && getSelectedColumns().contains(Market2ServiceOrderColumns.HOUSE_NUMBER_EXTENSION)) {
			count--;
		}
		return count;
	}

	@Override
	protected void doAfterColumnsChanged() {
		super.doAfterColumnsChanged();
		// After each column change in privacy mode, HOUSE_NUMBER_EXTENSION is removed from the
		// selected columns. The extension therefore stays hidden even when it is selected again.
		if (privacyMode) {
			getSelectedColumns().remove(Market2ServiceOrderColumns.HOUSE_NUMBER_EXTENSION);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		int regularColumnCount = getRegularColumnCount();
		// Indices below the regular column count belong to Market2ServiceOrderColumns. All later
		// indices are service value columns and use the custom renderer.
		if (columnIndex < regularColumnCount) {
			return super.getColumnClass(columnIndex);
		}
		return RealServiceValueWrapper.class;
	}
	
	@Override
	protected void sort(ServiceValueDescriptorModel attributeDescriptor, boolean desc) {
		// Compares two wrappers with the comparator for the descriptor's value type.
		Comparator<AttributeValueModel> aComparator = AttributeUtil.getAttributeComparator(attributeDescriptor.getServiceValueType());
		Comparator<Market2ServiceOrderModelObject> comparator = new Comparator<Market2ServiceOrderModelObject>() {
			@Override
			public int compare(Market2ServiceOrderModelObject o1, Market2ServiceOrderModelObject o2) {
				// Values are read through getValue, so each is a RealServiceValueWrapper or null.
				Object value1 = getValue(o1, attributeDescriptor);
				Object value2 = getValue(o2, attributeDescriptor);
				int d = 0;
				// Rows where no branch applies compare as equal. Collections.sort is stable,
				// so such rows keep their current order.
				if (value1 instanceof Comparable && value2 instanceof Comparable) {
					d = new ComparatorBuilder().append((Comparable) value1, (Comparable) value2).compare();
				}
				else if (value1 instanceof RealServiceValueWrapper && value2 instanceof RealServiceValueWrapper) {
					d = aComparator.compare((RealServiceValueWrapper)value1, (RealServiceValueWrapper)value2);
				}
				else if (value1 instanceof RealServiceValueWrapper || value2 instanceof RealServiceValueWrapper) {
					// A row without this value sorts before the others, like a value that is not set.
					d = value1 == null ? -1 : 1;
				}
				// Descending order only flips the sign, so rows that compare equal keep their
				// order in both directions.
				if (desc) {
					d *= -1;
				}
				return d;
			}
		};
		// Sorts the list returned by getModels in place.
		Collections.sort(getModels(), comparator);
	}
}
