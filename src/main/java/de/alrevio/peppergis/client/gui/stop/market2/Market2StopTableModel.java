/*
 * Supplies the rows and cells of a Swing table of stops, one stop per row. A fixed set of enum
 * columns produces text, and further columns show the stop's service values, one column per
 * descriptor, wrapped so that rendering, copying and sorting can tell them apart. setModels first
 * bulk-loads the stops' time windows, service values, customers, tour parts, tours, parcels and,
 * when those columns are selected, area objects, so that later cell lookups work on loaded models.
 * It then sizes each row by the stop's number of time windows. The constructor installs a renderer
 * for wrapped service values and replaces the table's copy action with one that puts the selected
 * rows on the clipboard as tab-separated text; a privacy mode masks house numbers and drops the
 * house-number extension column.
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
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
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
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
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
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2StopTableModel extends AbstractMarket2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> {

	/**
	 * Column set returned by getDefaultColumns; Arrays.asList gives a fixed-size list, so callers
	 * cannot add or remove entries from it.
	 */
	public static final List<Market2StopColumns> DEFAULT_COLUMNS = Arrays.asList(new Market2StopColumns[] {
			Market2StopColumns.STOP_NAME,
			Market2StopColumns.POSTCODE,
			Market2StopColumns.CITY,
			Market2StopColumns.DISTRICT,
			Market2StopColumns.STREET,
			Market2StopColumns.HOUSE_NUMBER,
			Market2StopColumns.HOUSE_NUMBER_EXTENSION, Market2StopColumns.ESTIMATED_TIME_OF_ARRIVAL,
	});

	/**
	 * Per-type overrides passed to AttributeUtil.getStringRepresentation by both the renderer and
	 * the copy action, so a cell and its copied text match; types missing from the map get no
	 * override here.
	 */
	private static final Map<AttributeValueType, Function<AttributeValueModel, String>> SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP = new EnumMap<>(
			AttributeValueType.class);

	static {
		// An image shows only as the resolved yes or no message, chosen by whether image data is
		// present.
		SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP.put(AttributeValueType.IMAGE, (
				a) -> ModelEnviroment.getMessageResolver().resolveMessage(a.getImageValue() == null ? "messages.default.no" : "messages.default.yes"));
		// only the first line of a text value is shown
		SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP.put(AttributeValueType.TEXT, (a) -> {
			// A null text becomes empty so indexOf is safe to call; "Gate A\nRing twice" shows
			// "Gate A", and text without a newline is shown whole.
			String text = StringUtil.nullToEmpty(a.getTextValue());
			int index = text.indexOf('\n');
			if (index < 0) {
				return text;
			} else {
				return text.substring(0, index);
			}
		});
	}

	/**
	 * Height of one line of text, read once from the table; setModels multiplies it per row by the
	 * stop's time-window count.
	 */
	private int defaultRowHeight;

	/**
	 * Key is the area plus the delivery day as a triple from TimeUtil.getDateTripel, so all stops
	 * of one area on one day share a lookup. The Holder lets an empty result be cached as well: a
	 * missing key means not looked up yet, while a holder with null means looked up and no POI
	 * found. Nothing in this class clears it.
	 */
	private Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Holder<PoiModel>> distributionOrderLocationCache = new HashMap<>();
	/**
	 * When true, HOUSE_NUMBER shows a masked range, HOUSE_NUMBER_EXTENSION is blank and is taken
	 * out of the selected columns; changed through setPrivacyMode.
	 */
	private boolean privacyMode = false;

	/**
	 * Separator between the two ends of a range in the date and calendar-week columns; the
	 * TIME_WINDOW comparator splits cells on this same string, so the time-window text must use "
	 * - " as well.
	 */
	private static final String DELIM = " - ";

	public Market2StopTableModel(JTable table, ModelEnviroment modelEnviroment) {
		super(table, modelEnviroment);
		// The String renderer is captured before the new one is registered, so the wrapper
		// renderer can delegate to it and keep the table's normal text look.
		TableCellRenderer stringRenderer = table.getDefaultRenderer(String.class);
		// getColumnClass reports RealServiceValueWrapper for every service-value column, which is
		// what routes those cells to this renderer.
		table.setDefaultRenderer(RealServiceValueWrapper.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				String s = "";
				int horizontalAlignment = JLabel.LEFT;
				// A null cell, meaning the stop has no value for that descriptor, renders as empty
				// left-aligned text.
				if (value instanceof RealServiceValueWrapper) {
					RealServiceValueWrapper wrapper = (RealServiceValueWrapper) value;
					ServiceValueModel v = wrapper.getServiceValue();
					ServiceValueDescriptorModel desc = v.getServiceValueDescriptor();
					s = AttributeUtil.getStringRepresentation(wrapper, new RealServiceValueDescriptorModelAttributeWrapper(desc), false,
							SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP);
					// Alignment is taken from the descriptor's value type through AttributeUtil.
					horizontalAlignment = AttributeUtil.getHorizontalAlignment(desc.getServiceValueType());
				}
				Component comp = stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
				// Only a DefaultTableCellRenderer exposes setHorizontalAlignment; any other
				// component keeps its own alignment.
				if (comp instanceof DefaultTableCellRenderer) {
					((DefaultTableCellRenderer) comp).setHorizontalAlignment(horizontalAlignment);
				}
				return comp;
			}
		});
		defaultRowHeight = table.getRowHeight();
		ActionMap actionMap = table.getActionMap();
		// Putting an action under the "copy" key replaces the table's default copy behaviour with
		// this plain-text export.
		actionMap.put("copy", new AbstractAction() {
			private static final long serialVersionUID = 8428907995575082818L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = table.getSelectedRows();
				// Sorting keeps the copied lines in top-to-bottom view order whatever order the
				// selection reports.
				Arrays.sort(selectedRows);
				int rowCount = selectedRows.length;
				int columnCount = getColumnCount();
				List<String> lines = new ArrayList<>(rowCount);
				for (int i = 0; i < rowCount; i++) {
					List<String> line = new ArrayList<>(columnCount);
					// Columns are walked in view order and converted to model indexes, so moved
					// columns are copied as the user sees them; view column 0 may be model column
					// 3.
					for (int j = 0; j < columnCount; j++) {
						int row = table.convertRowIndexToModel(selectedRows[i]);
						int col = table.convertColumnIndexToModel(j);
						Object value = getValueAt(row, col);
						String s;
						if (value == null) {
							s = "";
						} else {
							// Service values use the same conversion as the renderer; every other
							// value is already a string from getValue, so toString returns it
							// unchanged.
							if (value instanceof RealServiceValueWrapper) {
								RealServiceValueWrapper wrapper = (RealServiceValueWrapper) value;
								ServiceValueModel v = wrapper.getServiceValue();
								ServiceValueDescriptorModel desc = v.getServiceValueDescriptor();
								s = AttributeUtil.getStringRepresentation(wrapper, new RealServiceValueDescriptorModelAttributeWrapper(desc), false,
										SPECIAL_ATTRIBUTE_VALUE_TO_STRING_MAP);
							} else {
								s = value.toString();
							}
						}
						line.add(s);
					}
					// Cells are joined by tabs and rows by newlines. A cell that itself holds
					// several lines, such as TIME_WINDOW, keeps its embedded newlines in the
					// copied text.
					lines.add(StringUtil.implode(line, "\t"));
				}
				StringSelection selection = new StringSelection(StringUtil.implode(lines, "\n"));
				// The StringSelection also serves as the clipboard owner.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
			}
		});
	}

	@Override
	protected String getValue(StopModel model, Market2StopColumns e) {
		Object s = null;
		ParcelModel parcel = model.getParcel();
		CustomerModel customer = model.getCustomer();
		AreaObjectModel area = model.getAreaObject();
		TimeUtil.round(model.getEstimatedTimeOfArrival(), Calendar.MINUTE, false);
		switch (e) {
		case CITY:
			if (parcel != null) {
				s = parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName();
			}
			break;
		case RECURRING_STOP:
			// Yes when the stop references a recurring stop, otherwise no.
			boolean b = model.getRecurringStop() != null;
			s = ModelEnviroment.getMessageResolver().resolveMessage(b ? "messages.default.yes" : "messages.default.no");
			break;
		case STOP_NAME:
			s = model.getName();
			break;
		case STREET:
			if (parcel != null) {
				s = parcel.getStreet().getName();
			}
			break;
		case CREATION_DATE: {
			Date creationDate = model.getCreationDate();
			s = FormUtil.dateToString(creationDate, FormUtil.DATEFORMAT, null);
			break;
		}
		case DURATION_TIME: {
			Integer duration = TourModelUtil.getEstimatedDuration(model);
			s = FormUtil.getSecondTimeString(duration);
			break;
		}
		case HOUSE_NUMBER:
			if (parcel != null) {
				// In privacy mode the number becomes a range built by getPrivacyHouseNumber, e.g.
				// "12" with extension "a" gives "12a...20a".
				if (privacyMode) {
					s = getPrivacyHouseNumber(parcel.getHouseNumber(), parcel.getHouseNumberExtension());
				} else {
					s = parcel.getHouseNumber();
				}
			}
			break;
		case HOUSE_NUMBER_EXTENSION:
			if (parcel != null) {
				if (privacyMode) {
					// The extension already appears inside the masked range, so this column stays
					// blank.
					s = "";
				} else {
					s = parcel.getHouseNumberExtension();
				}
			}
			break;
		case SERVICE:
			ServiceModel service = model.getService();
			if (service != null) {
				s = service.getName();
			}
			break;
		case TOUR_DATE:
			s = FormUtil.dateToString(getTourDate(model), FormUtil.DATEFORMAT, null);
			break;
		case ESTIMATED_TIME_OF_ARRIVAL:
			s = getStopDateString(model);
			break;
		case POI_NUMBER:
			// The POI number comes from the stop's whole tour; see getPoiNumber.
			s = getPoiNumber(model);
			break;
		case POSTCODE:
			if (parcel != null) {
				s = parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName();
			}
			break;
		case DISTRICT:
			if (parcel != null) {
				s = parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getName();
			}
			break;
		case TOUR_NUMBER: {
			TourPartModel tourPartModel = model.getTourPart();
			if (tourPartModel != null) {
				TourModel tour = tourPartModel.getTour();
				if (tour != null) {
					s = tour.getName();
				}
			}
			break;
		}
		case DELIVERER_NUMBER: {
			TourPartModel tourPartModel = model.getTourPart();
			if (tourPartModel != null) {
				TourModel tour = tourPartModel.getTour();
				if (tour != null) {
					DelivererModel deliverer = tour.getDeliverer();
					if (deliverer != null) {
						s = deliverer.getDelivererNumber();
					}
				}
			}
			break;
		}
		case CUSTOMER_NUMBER:
			if (customer != null) {
				s = customer.getCustomerNumber();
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
		case CUSTOMER_COMPANY_NAME:
			if (customer != null) {
				s = customer.getCompanyName();
			}
			break;
		case WEIGHT:
			s = StopModelUtil.getWeight(model);
			break;
		case TIME_WINDOW: {
			// Windows are sorted by start time, then by end time, and each becomes start and end
			// in FormUtil.TIMEFORMAT joined by " - ", one per line. A stop without windows gives
			// an empty cell, and setModels gives each row one line of height per window.
			List<String> timeStrings = new ArrayList<>(model.countTimeWindows());
			List<TimeWindowModel> sorted = CollectionUtil.createStream(model.iterableTimeWindows())
					.sorted((tw1, tw2) -> new ComparatorBuilder()
							.append(tw1.getStartTime(), tw2.getStartTime())
							.append(tw1.getEndTime(), tw2.getEndTime())
							.compare()
					).collect(Collectors.toList());
			for (TimeWindowModel timeWindow : sorted) {
				timeStrings.add(FormUtil.dateToString(timeWindow.getStartTime(), FormUtil.TIMEFORMAT, "") + " - " //$NON-NLS-1$
						+ FormUtil.dateToString(timeWindow.getEndTime(), FormUtil.TIMEFORMAT, "")); //$NON-NLS-1$
			}
			s = StringUtil.implode(timeStrings, "\n");
			break;
		}
		case TOUR_WEIGHT_LOADING: {
			// The TOTAL_WEIGHT sum is used only when the LOADING_WEIGHT sum is null, not when it
			// is zero; with neither sum available the cell is empty.
			Double doubleValue = StopModelUtil.getAttributeSum(model, "LOADING_WEIGHT");
			doubleValue = doubleValue == null ? StopModelUtil.getAttributeSum(model, "TOTAL_WEIGHT") : doubleValue;
			s = doubleValue == null ? "" : ClientFormUtil.getNumberString(doubleValue);
			break;
		}
		case TOUR_WEIGHT_UNLOADING: {
			Double doubleValue = StopModelUtil.getAttributeSum(model, "UNLOADING_WEIGHT");
			s = doubleValue == null ? "" : ClientFormUtil.getNumberString(doubleValue);
			break;
		}
		case DISTRIBUTION_ORDER_LOCATION: {
			s = getDistributionOrderLocation(model);
			break;
		}
		case CREATION_DATE_CALENDAR_WEEK: {
			Date creationDate = model.getCreationDate();
			// Calendar week of the creation date, labelled with the resolved short calendar-week
			// message.
			s = TimeUtil.getCalendarWeekTextRepresentation(creationDate, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			break;
		}
		case ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK:
			s = getStopDateCalendarWeekString(model);
			break;
		case TOUR_DATE_CALENDAR_WEEK:
			s = TimeUtil.getCalendarWeekTextRepresentation(getTourDate(model), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			break;
		case AREA_NUMBER:
			s = de.alrevio.peppergis.client.util.AreaObjectModelUtil.getShortcutAndDisplayname(model.getAreaObject());
			break;
		case AREA_NAME:
			if (area != null) {
				s = area.getDisplayname();
			}
			break;
		case EDITION:
			// EDITION picks, from the area's attribute values with descriptor key
			// AREA_DELIVERER_SERVICE_PROVIDER_OBJECT, the one current at the delivery date and
			// shows its static choice name. The descriptor of the first match drives that
			// selection, and doAfterSetModels attaches these values when the column is selected.
			Date deliveryDate = model.getDeliveryDate();
			if (area != null && deliveryDate != null) {
				Collection<AreaAttributeValueModel> attributes = StreamSupport.stream(area.iterableAreaAttributeValues().spliterator(), false)
						.filter(a -> new EqualsBuilder().append(a.getAreaAttributeValueDescriptor().getKey(), "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT").isEquals())
						.collect(Collectors.toList());
				if (!attributes.isEmpty()) {
					AreaAttributeValueDescriptorModel desc = attributes.iterator().next().getAreaAttributeValueDescriptor();
					AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(attributes, desc, deliveryDate);

					if (attribute != null) {
						AreaStaticChoiceAttributeValueModel staticChoice = attribute.getStaticChoiceValue();
						if (staticChoice != null) {
							s = staticChoice.getName();
						}
					}
				}
			}
			break;
		}

		return StringUtil.nullToEmpty(s);
	}

	/**
	 * Each time window becomes an interval from its start week to its end week in a
	 * ComparableIntervalChain, and each interval the chain returns prints as one line. For
	 * example, the interval (12, 14) prints the label for 12, then DELIM, then the label for 14,
	 * while (12, 12) prints only the label for 12.
	 */
	private String getStopDateCalendarWeekString(StopModel stop) {
		ComparableIntervalChain<Integer> chain = new ComparableIntervalChain<>();
		stop.iterableTimeWindows().forEach(tw -> chain.addInterval(TimeUtil.getCalendarWeek(tw.getStartTime()), TimeUtil.getCalendarWeek(tw.getEndTime())));

		return StringUtil.implode(chain.getIntervals().stream().map(t -> {
			Integer start = t.getElement1();
			String string = TimeUtil.getCalendarWeekTextRepresentation(start,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			Integer end = t.getElement2();
			if (start.intValue() != end.intValue()) {
				string += DELIM + TimeUtil.getCalendarWeekTextRepresentation(end,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			}
			return string;
		}), "\n");
	}

	/**
	 * Same pattern for dates: each interval of the DateIntervalChain prints its start date, and
	 * the end date follows after DELIM only when it falls on another day. A window from 08:00 to
	 * 12:00 on one day therefore shows that single date.
	 */
	private String getStopDateString(StopModel stop) {
		DateIntervalChain chain = new DateIntervalChain(true);
		stop.iterableTimeWindows().forEach(tw -> chain.addInterval(tw.getStartTime(), tw.getEndTime()));

		return StringUtil.implode(chain.getIntervals().stream().map(t -> {
			Date start = t.getElement1();
			String string = FormUtil.dateToString(start, FormUtil.DATEFORMAT, "");
			Date end = t.getElement2();
			if (!TimeUtil.isSameDay(end, start)) {
				string += DELIM + FormUtil.dateToString(end, FormUtil.DATEFORMAT, "");
			}
			return string;
		}), "\n");
	}

	/**
	 * Hides the real number inside a nine-number range: a numeric n becomes "n...n+8" with the
	 * trimmed extension after both ends, so "9" with " a " gives "9a...17a". A null or non-numeric
	 * number such as "12b" makes parseInt throw, so the default 1 is used and the result is
	 * "1...9".
	 */
	private String getPrivacyHouseNumber(String houseNumber, String houseNumberExtension) {
		int iHouseNumber = 1;
		try {
			iHouseNumber = Integer.parseInt(houseNumber);
		} catch (Exception e) {
			// not numeric: keep the default
		}
		String ext = StringUtil.nullToEmpty(houseNumberExtension).trim();
		return iHouseNumber + ext + "..." + (iHouseNumber + 8) + ext;
	}

	@Override
	protected void doAfterSetModels() {
		super.doAfterSetModels();
		// Copying into an EnumSet gives a fast contains check whatever collection
		// getSelectedColumns returns.
		Set<Market2StopColumns> set = EnumSet.noneOf(Market2StopColumns.class);
		set.addAll(getSelectedColumns());
		List<StopModel> models = getModels();

		// Edition
		if (set.contains(Market2StopColumns.EDITION)) {
			Set<AreaObjectModel> areas = models.stream().map(s -> s.getAreaObject()).filter(a -> a != null).collect(Collectors.toSet());
			this.getModelEnviroment().getAllCaller().getCommonCaller().fetchModels(areas.stream().filter(a -> a.isProxy()).collect(Collectors.toList()), false);
			AreaObjectModelImpl.attachAreaAttributeValues(areas);
		}
	}

	/**
	 * Planned start time of the stop's tour; null when the stop has no tour part or tour, and that
	 * null is passed on to the date and calendar-week formatting as is.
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
	 * The first stop of a given area and delivery day runs the lookup with a fresh ModelBucket,
	 * and later stops of that area and day read the cached holder. Without a delivery date or
	 * area, or when no POI was found, the result is "".
	 */
	private String getDistributionOrderLocation(StopModel model) {
		Date deliveryDate = model.getDeliveryDate();
		if (deliveryDate != null) {
			AreaObjectModel area = model.getAreaObject();
			if (area != null) {
				Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>> key = new Tupel<>(area, TimeUtil.getDateTripel(deliveryDate));
				Holder<PoiModel> holder = distributionOrderLocationCache.get(key);
				if (holder == null) {
					PoiModel poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, deliveryDate, new ModelBucket(getModelEnviroment()));
					holder = new Holder<>(poi);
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
	 * Returns the POI number of the first stop that has a POI, walking the tour's parts and their
	 * stops in order, so every stop of one tour shows the same number. Returns null when the stop
	 * has no tour or the tour has no such stop.
	 */
	private String getPoiNumber(StopModel model) {
		TourPartModel tourPartModel = model.getTourPart();
		if (tourPartModel != null) {
			TourModel tour = tourPartModel.getTour();
			if (tour != null) {
				for (TourPartModel part : tour.iterableTourParts()) {
					for (StopModel stop : part.iterableStops()) {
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

	@Override
	public List<Market2StopColumns> getDefaultColumns() {
		return DEFAULT_COLUMNS;
	}

	@Override
	public void setModels(List<StopModel> models) {
		// prepareStops runs first so that the models are loaded before the base class takes them;
		// row heights are set only afterwards.
		prepareStops(models);
		super.setModels(models);
		if (models != null) {
			int index = 0;
			JTable table = getTable();
			for (StopModel stop : models) {
				// Row height grows with the number of time windows, so a stop with three windows
				// gets three lines. A stop without windows still gets one line, because of the
				// minimum of 1.
				int height = Math.max(1, stop.countTimeWindows());
				table.setRowHeight(index, defaultRowHeight * height);
				index++;
			}
		}
	}

	/**
	 * Loads related data in dependency order: time windows and service values on the stops, then
	 * customers, tour parts, and then tours, which are reachable only once the tour parts are
	 * loaded. Parcels come next, and areas only when DISTRIBUTION_ORDER_LOCATION is selected.
	 * Every model is cast to StopModelImpl, so another StopModel implementation throws
	 * ClassCastException.
	 */
	private void prepareStops(List<StopModel> models) {
		if (models != null) {
			List<StopModelImpl> modelImpls = models.stream().map(s -> (StopModelImpl) s).collect(Collectors.toList());
			StopModelImpl.attachTimeWindows(modelImpls);
			StopModelImpl.attachServiceValues(modelImpls);
			// Sets drop duplicates, so a customer shared by several stops is loaded once.
			Set<CustomerModel> customers = new HashSet<>();
			models.forEach(s -> {
				CustomerModel customer = s.getCustomer();
				if (customer != null) {
					customers.add(customer);
				}
			});
			ModelUtil.loadModelsFull(customers, getModelEnviroment());
			Set<TourPartModel> tourParts = new HashSet<>();
			models.forEach(s -> {
				TourPartModel tp = s.getTourPart();
				if (tp != null) {
					tourParts.add(tp);
				}
			});
			ModelUtil.loadModelsFull(tourParts, getModelEnviroment());
			Set<TourModel> tours = new HashSet<>();
			tourParts.forEach(tp -> {
				TourModel tour = tp.getTour();
				if (tour != null) {
					tours.add(tour);
				}
			});
			ModelUtil.loadModelsFull(tours, getModelEnviroment());

			Set<ParcelModel> parcels = new HashSet<>();
			models.forEach(s -> parcels.add(s.getParcel()));
			ParcelModelUtil.loadParcels(parcels, getModelEnviroment().getAllCaller().getCommonCaller());
			Set<Market2StopColumns> set = EnumSet.noneOf(Market2StopColumns.class);
			set.addAll(getSelectedColumns());
			if (set.contains(Market2StopColumns.DISTRIBUTION_ORDER_LOCATION)) {

				Set<AreaObjectModel> areas = models.stream().map(s -> s.getAreaObject()).collect(Collectors.toSet());
				ModelUtil.loadModelsFull(areas, getModelEnviroment());
				AreaObjectModelImpl.attachAreaAttributeValues(areas);
			}
		}
	}

	@Override
	protected String getNameForAttribute(ServiceValueDescriptorModel v) {
		return v.getName();
	}

	@Override
	protected Object getValue(StopModel model, ServiceValueDescriptorModel v) {
		ServiceValueModel value = StreamSupport.stream(model.iterableServiceValues().spliterator(), false)
				.filter(s -> new EqualsBuilder().append(v, s.getServiceValueDescriptor()).isEquals()).findAny().orElse(null);
		if (value == null) {
			return null;
		}
		return new RealServiceValueWrapper(value);
	}

	@Override
	protected Comparator<?> getComparator(Market2StopColumns e) {
		switch (e) {
		case CREATION_DATE:
		case TOUR_DATE:
		case ESTIMATED_TIME_OF_ARRIVAL:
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
					// Only the text before the first DELIM counts, which is the first window's
					// start time; an empty cell has no DELIM and yields null.
					int i = o.indexOf(DELIM);
					if (i > 0) {
						result = ClientFormUtil.stringToDate(o.substring(0, i).trim(), FormUtil.TIMEFORMAT);
					}
					return result;
				}
			};
		case CREATION_DATE_CALENDAR_WEEK:
		case ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK:
		case TOUR_DATE_CALENDAR_WEEK:
			return new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					// Comparing the parsed numbers puts week 7 before week 12, whereas plain text
					// order would put "12" first.
					Integer cw1 = parseCalendarWeek(o1);
					Integer cw2 = parseCalendarWeek(o2);
					return new ComparatorBuilder().append(cw1, cw2, true).compare();
				}
			};
		default:
		}
		return null;
	}

	@Override
	protected Comparator<?> getComparator(ServiceValueDescriptorModel v) {
		return AttributeUtil.getAttributeComparator(v.getServiceValueType());
	}

	/**
	 * Collects every digit of the text into one number, so a label ending in "05" gives 5; null
	 * input, or text without any digit, gives null.
	 */
	private Integer parseCalendarWeek(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				sb.append(c);
			}
		}
		String cwString = sb.toString();
		if (cwString.isEmpty()) {
			return null;
		}
		return Integer.valueOf(cwString);
	}

	@Override
	protected Comparator<ServiceValueDescriptorModel> getAttributeComparator() {
		// Service-value columns are ordered by their descriptors' sort order.
		return (d1, d2) -> new ComparatorBuilder().append(d1.getSortOrder(), d2.getSortOrder()).compare();
	}

	public void setPrivacyMode(boolean privacyMode) {
		this.privacyMode = privacyMode;
		// Re-applying the current columns runs doAfterColumnsChanged and refreshes the column
		// count under the new mode.
		setColumns(getSelectedColumns());
	}

	@Override
	protected int getRegularColumnCount() {
		// In privacy mode the extension column is left out of the count while it is still among
		// the selected columns.
		int count = super.getRegularColumnCount();
		if (privacyMode && getSelectedColumns().contains(Market2StopColumns.HOUSE_NUMBER_EXTENSION)) {
			count--;
		}
		return count;
	}

	@Override
	protected void doAfterColumnsChanged() {
		// After the base class applies the columns, privacy mode removes the extension column from
		// the selected list itself, so later calls no longer see it.
		super.doAfterColumnsChanged();
		if (privacyMode) {
			getSelectedColumns().remove(Market2StopColumns.HOUSE_NUMBER_EXTENSION);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Indexes below the regular count are enum columns handled by the base class; every later
		// index is a service-value column, typed so that the constructor's renderer draws it.
		int regularColumnCount = getRegularColumnCount();
		if (columnIndex < regularColumnCount) {
			return super.getColumnClass(columnIndex);
		} else {
			return RealServiceValueWrapper.class;
		}
	}

	@Override
	protected void sort(ServiceValueDescriptorModel attributeDescriptor, boolean desc) {
		Comparator<AttributeValueModel> aComparator = AttributeUtil.getAttributeComparator(attributeDescriptor.getServiceValueType());
		Comparator<StopModel> comparator = new Comparator<StopModel>() {
			@Override
			public int compare(StopModel o1, StopModel o2) {
				Object value1 = getValue(o1, attributeDescriptor);
				Object value2 = getValue(o2, attributeDescriptor);
				int d = 0;
				if (value1 instanceof Comparable && value2 instanceof Comparable) {
					d = new ComparatorBuilder().append((Comparable) value1, (Comparable) value2).compare();
				} else if (value1 instanceof RealServiceValueWrapper && value2 instanceof RealServiceValueWrapper) {
					d = aComparator.compare((RealServiceValueWrapper) value1, (RealServiceValueWrapper) value2);
				} else if (value1 instanceof RealServiceValueWrapper || value2 instanceof RealServiceValueWrapper) {
					// A stop without this value sorts before the others, like a value that is not set.
					d = value1 == null ? -1 : 1;
				}
				if (desc) {
					d = d * -1;
				}
				return d;
			}
		};
		// Collections.sort sorts the list from getModels in place and is stable, so rows that
		// compare equal keep their previous order.
		Collections.sort(getModels(), comparator);
	}
}
