/*
 * Static helpers for subscriptions: their dated time data, printing and info-box text, parcel and
 * area counts, and contract dates derived from products. Most lookups start from
 * getTimeDataWeekDayMapDesc, which buckets a subscription's time-data entries per weekday with the
 * newest valid-from first, so the head of each weekday list is the entry in effect; the contact,
 * parcel, location, display and activity helpers read that head. Editing helpers insert, split or
 * deactivate time-data entries one weekday at a time, and insertSpecialTimeData then merges
 * redundant entries through reduceTimeDatas. Product helpers find the course, product history and
 * entity history in effect at a date by floor lookups in TreeMaps keyed by valid-from, and derive
 * end dates and cancellation deadlines from them. Apart from one shared comparator, no state is
 * kept between calls.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionSortOrderModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionSortOrderModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.timedata.SubscriptionTimeDataObject;
import de.alrevio.peppergis.client.util.wrapper.subscription.timedata.SubscriptionTimeDataWrapper;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableCellEntity;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.CalendarUnit;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.time.WeekdayUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.EmptyIterator;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds no instance state; every method is static and works on the model objects passed in,
 * changing them in place where it edits time data, sort orders or deletions.
 */
public class SubscriptionModelUtil {
	/**
	 * Orders time data ascending by valid-from. getTimeData, deleteTimeDatas and
	 * insertSpecialTimedata use it; in the TreeSet of getTimeData two entries with the same
	 * valid-from compare equal, so only one of them is kept.
	 */
	private static final Comparator<SubscriptionTimeDataModel> TIME_DATA_COMPARATOR = new Comparator<SubscriptionTimeDataModel>() {

		@Override
		public int compare(final SubscriptionTimeDataModel o1, final SubscriptionTimeDataModel o2) {
			return new ComparatorBuilder().
					append(o1.getValidFrom(), o2.getValidFrom(), true).
					compare();
		}
	};

	/**
	 * Builds "name: address" for the date. The name is the customer contact number of the time
	 * data in effect when that entry has a contact, otherwise the customer's name; the address
	 * comes from the same date-dependent location lookup.
	 */
	public static String getDisplayString(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final CustomerContactModel ccm = getContact(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		final String name = ccm == null ? CustomerModelUtil.getName(subscription.getCustomer()) : ccm.getCustomerContactNumber();
		return name
				+ ": "
				+ LocationModelUtil.getAddressString(subscription, true, date, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * Returns the contact of the time data in effect on the date's weekday, or null when no entry
	 * applies or that entry has no contact.
	 */
	private static CustomerContactModel getContact(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final SubscriptionTimeDataModel stdm = getSubscriptionTimeDataForDate(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		return stdm == null ? null : stdm.getCustomerContact();
	}

	/**
	 * Location and colour data go into the row for every group; only NORMAL rows also receive
	 * attribute cells, with distance and duration taken from the legend object's tour-start
	 * figures.
	 */
	public static void getPrintInformation(final LegendObject<SubscriptionModel> legendObject, final List<SubscriptionAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting,
			final Color color, final PrinterInformation.LineGroupType group, final TableRowEntity row, final Map<PrintPropertyKey, Serializable> subscriptionProperties, final boolean mixed, final Date date,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final SubscriptionModel subscription = legendObject.getM();
		LocationModelUtil.getPrintingInformation(subscription, color, group, row, subscriptionProperties, date, ignoreBreakTimes, ignoreWeekdays);
		if (group == PrinterInformation.LineGroupType.NORMAL) {
			final Integer distanceValue = legendObject.getStreetMileageMetersFromTourStart();
			final Integer durationValue = legendObject.getEstimatedDurationSeconds();
			addAttributesForPrint(subscription, distanceValue, durationValue, descriptorsForPrinting, color, group, subscriptionProperties, row, date, ignoreBreakTimes, ignoreWeekdays);
		}
	}

	/**
	 * Collects short cells (customer, distance, duration, then non-text attributes) and long text
	 * attributes, then lays them out by group. subscriptionProperties must hold a
	 * PrintContentValue under each of the three keys read here, otherwise the cast or the isPrint
	 * call fails. Groups other than ADDRESS, STREET and NORMAL add nothing to the row.
	 */
	public static void addAttributesForPrint(final SubscriptionModel subscription, final Integer distanceValue, final Integer durationValue,
			final List<SubscriptionAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting, final Color color, final PrinterInformation.LineGroupType group,
			final Map<PrintPropertyKey, Serializable> subscriptionProperties, final TableRowEntity row, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		List<TableCellEntity> shortAttributes = new ArrayList<>();
		List<String> textAttributes = new ArrayList<>();
		final PrintContentValue customer = (PrintContentValue) subscriptionProperties.get(PrintContentKey.CUSTOMER);
		if (customer.isPrint()) {
			shortAttributes.add(customer.createCell(getPrintInfoFromCustomer(subscription, date, ignoreBreakTimes, ignoreWeekdays), color));
		}
		final PrintContentValue distance = (PrintContentValue) subscriptionProperties.get(PrintContentKey.DISTANCE_FROM_START);
		if (distance.isPrint()) {
			shortAttributes.add(distance.createCell(ClientFormUtil.getNumberString(distanceValue), color));
		}
		final PrintContentValue duration = (PrintContentValue) subscriptionProperties.get(PrintContentKey.DURATION_FROM_START);
		if (duration.isPrint()) {
			shortAttributes.add(duration.createCell(ClientFormUtil.getNumberString(durationValue), color));
		}
		getInfoFromAttribute(subscription, descriptorsForPrinting, shortAttributes, textAttributes, color, date);
		switch (group) {
		case ADDRESS:
		case STREET:
			// For address and street groups all short cells collapse into one info line joined by
			// " - ", e.g. cells "Doe" and "1200" give "Doe - 1200"; a separator is added only once
			// the text so far is non-blank, so leading blank cells leave no dangling dash.
			String mainInfo = "";
			for (final TableCellEntity s : shortAttributes) {
				if (!StringUtil.isBlank(mainInfo)) {
					mainInfo += " - ";
				}
				mainInfo += s.getText();
			}
			row.getInfos().add(mainInfo);
			// Each text attribute becomes its own info line, prefixed with " - " so it reads as a
			// sub-item under the main line.
			for (final String s : textAttributes) {
				row.getInfos().add(" - " + s);
			}
			break;
		// In NORMAL rows the short values become real table columns, while text attributes go to
		// the info lines without a prefix.
		case NORMAL:
			for (final TableCellEntity cell : shortAttributes) {
				row.add(cell);
			}
			row.getInfos().addAll(textAttributes);
			break;
		default:
			break;
		}
	}

	private static void getInfoFromAttribute(final SubscriptionModel subscription, final List<SubscriptionAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting,
			final List<TableCellEntity> shortAttributes, List<String> textAttributes, final Color color, final Date date) {
		Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(subscription, date);
		// Attributes are the ones current at the date. Descriptors are handled in the order of the
		// print list; null wrappers and wrappers without a descriptor are skipped.
		for (final SubscriptionAttributeValueDescriptorModelAttributeWrapper descriptorWrapper : descriptorsForPrinting) {
			if (descriptorWrapper != null && descriptorWrapper.getAttachedObject() != null) {
				final SubscriptionAttributeValueModel attribute = attributeMap.get(descriptorWrapper.getAttachedObject());
				if (attribute != null) {
					String value = getValue(attribute, true);
					// The wrapper's value type decides TEXT handling; a text attribute with null
					// or empty text is left out entirely rather than printed as "key: ".
					if (descriptorWrapper.getAttributeValueType() == AttributeValueType.TEXT) {
						if (attribute.getTextValue() != null && !attribute.getTextValue().equals("")) {
							if (textAttributes == null) {
								textAttributes = new LinkedList<>();
							}
							textAttributes.add(descriptorWrapper.getKey() + ": " + value);
						}
					} else {
						// Non-text values are fitted to the descriptor's print length when it has
						// one, before becoming a cell with the wrapper's width and sort order.
						final Integer printLength = attribute.getSubscriptionAttributeValueDescriptor().getPrintLength();
						if (printLength != null) {
							value = ClientFormUtil.getStringWithLength(value, printLength);
						}
						shortAttributes.add(new TableCellEntity(descriptorWrapper.getPrintLength(), value, color, descriptorWrapper.getPrintSortOrder()));
					}
				} else if (descriptorWrapper.getAttributeValueType() != AttributeValueType.TEXT) {
					// A non-text descriptor without a value still gets an empty cell, so its
					// column appears in every row; a missing text attribute produces nothing.
					shortAttributes.add(new TableCellEntity(descriptorWrapper.getPrintLength(), "", color, descriptorWrapper.getPrintSortOrder()));
				}
			}
		}
	}

	/**
	 * Companies show the company name followed directly by a localized marker in parentheses;
	 * persons show "first last". A contact in effect on the date replaces this with the contact's
	 * name and drops the marker. No customer gives an empty string.
	 */
	private static String getPrintInfoFromCustomer(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		String info = null;
		final CustomerModel customer = subscription.getCustomer();
		if (customer == null) {
			info = "";
		} else {
			final boolean isCompany = customer.getSalutation() == Salutation.COMPANY;
			String clientName = isCompany ? customer.getCompanyName() : customer.getFirstName() + " " + customer.getLastName();
			String company = isCompany ? ("(" + ModelEnviroment.getMessageResolver().resolveMessage("messages.cutomer.isCompany") + ")") : "";
			final CustomerContactModel ccm = getContact(subscription, date, ignoreBreakTimes, ignoreWeekdays);
			if (ccm != null) {
				clientName = ccm.getFirstName() + " " + ccm.getLastName();
				company = "";
			}
			info = clientName + company;
		}
		return info;
	}

	/**
	 * Renders the value by the descriptor's type: booleans as localized yes or no (null counts as
	 * no), dates from epoch milliseconds as yyyy-MM-dd in the default time zone, TIME as a
	 * formatted count of seconds, static choices by name. A missing value stays null; otherwise it
	 * is trimmed when trim is set.
	 */
	private static String getValue(final SubscriptionAttributeValueModel attributeValue, final boolean trim) {
		final SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor = attributeValue.getSubscriptionAttributeValueDescriptor();
		String value = null;
		final Boolean booleanValue = attributeValue.getBooleanValue();
		switch (subscriptionAttributeValueDescriptor.getAttributeValueType()) {
		case BOOLEAN:
			if (booleanValue != null && booleanValue) {
				value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
			} else {
				value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
			}
			break;
		case DATE:
			final Long longValue = attributeValue.getLongValue();
			if (longValue != null) {
				final Date date = new Date(longValue);
				value = new SimpleDateFormat("yyyy-MM-dd").format(date);
			}
			break;
		case FLOAT:
			final Double doubleValue = attributeValue.getFloatValue();
			if (doubleValue != null) {
				value = doubleValue.toString();
			}
			break;
		case INTEGER:
			final Integer intValue = attributeValue.getIntegerValue();
			if (intValue != null) {
				value = intValue.toString();
			}
			break;
		case STATIC_CHOICE:
			final SubscriptionStaticChoiceAttributeValueModel staticChoiceValue = attributeValue.getStaticChoiceValue();
			if (staticChoiceValue != null) {
				value = staticChoiceValue.getName();
			}
			break;
		case STRING:
			value = attributeValue.getStringValue();
			break;
		case TEXT:
			value = attributeValue.getTextValue();
			break;
		case TIME:
			value = FormUtil.formatSeconds(attributeValue.getIntegerValue());
			break;
		default:
			break;
		}
		return value == null ? null : (trim ? value.trim() : value);
	}

	/**
	 * Lines for the map info box: subscription number, name, street, city, area shortcut or "N/A",
	 * then, when any requested descriptor has a value, a blank separator line followed by "name:
	 * value" lines in descriptor order.
	 */
	public static List<String> getInfoBoxString(final SubscriptionModel subscription, final ParcelFilterableMarkerRenderer.AreaObjectProvider temporaryAreaObjectParcelRelationManager, final Date date,
			final List<SubscriptionAttributeValueDescriptorModel> descriptors, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final List<String> infoBox = new ArrayList<>();
		final CustomerContactModel ccm = getContact(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		final String name = ccm == null ? CustomerModelUtil.getName(subscription.getCustomer()) : ccm.getCustomerContactNumber();
		infoBox.add(StringUtil.nullToEmpty(subscription.getSubscriptionNumber()));
		infoBox.add(FormUtil.getStringDisplay(name));
		final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		infoBox.add(LocationModelUtil.getStreetString(locationWrapper));
		infoBox.add(LocationModelUtil.getCityString(locationWrapper));
		final SubscriptionTimeDataModel td = getSubscriptionTimeDataForDate(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		AreaObjectModel areaObject = null;
		final AreaLayerModel areaLayer = subscription.getAreaLayer();
		// first area of the parcel that belongs to the subscription's area layer
		out: if (td != null) {
			final CustomerLocationRelationModel clr = td.getCustomerLocation();
			if (clr != null) {
				final ParcelModel parcel = clr.getParcel();
				if (parcel != null) {
					final Collection<AreaObjectModel> areas = temporaryAreaObjectParcelRelationManager.getAreasForParcel(parcel);
					for (final AreaObjectModel area : areas) {
						// The area must lie in the subscription's own area layer; EqualsBuilder
						// treats two null layers as equal.
						if (new EqualsBuilder().append(area.getAreaLayer(), areaLayer).isEquals()) {
							areaObject = area;
							break out;
						}
					}
				}
			}
		}
		infoBox.add(areaObject == null ? "N/A" : areaObject.getShortcut());
		if (descriptors != null && !descriptors.isEmpty()) {
			// Unlike printing, this reads every attribute value of the subscription without a date
			// filter; if several values share a descriptor, the last one iterated wins.
			Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> attributeMap = new HashMap<>();
			for (SubscriptionAttributeValueModel attribute : subscription.iterableSubscriptionAttributeValues()) {
				SubscriptionAttributeValueDescriptorModel desc = attribute.getSubscriptionAttributeValueDescriptor();
				attributeMap.put(desc, attribute);
			}
			List<String> text = new ArrayList<>(descriptors.size());
			for (SubscriptionAttributeValueDescriptorModel key : descriptors) {
				SubscriptionAttributeValueModel attribute = attributeMap.get(key);
				if (attribute != null) {
					String value = getValue(attribute, true);
					// A present attribute with a null value still yields a line, with nothing
					// after the colon.
					if (value == null) {
						value = "";
					}
					text.add(key.getName() + ": " + value);
				}
			}
			if (!text.isEmpty()) {
				infoBox.add("");
				infoBox.addAll(text);
			}
		}
		return infoBox;
	}

	/**
	 * Delegates to the location lookup for the time data in effect on the date.
	 */
	public static ImmutablePoint getGeom(SubscriptionModel subscription, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		return LocationModelUtil.getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * True when the subscription has a usable point on the date; GeoUtil decides what counts as a
	 * null point.
	 */
	public static boolean checkGeomOfSubscription(SubscriptionModel subscription, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
		ImmutablePoint geom = getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		return !GeoUtil.isNullPoint(geom);
	}
	
	public static ImmutablePoint getAccessGeom(SubscriptionModel subscription, RouteVehicleType routeVehicleType, ModelEnviroment me, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		return LocationModelUtil.getAccessGeom(subscription, routeVehicleType, date, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * Straight-line distance in meters between the location point and its access point for the
	 * vehicle type; 0 when either point is missing.
	 */
	public static double getAccessDistance(SubscriptionModel subscription, RouteVehicleType routeVehicleType, ModelEnviroment me, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
		ImmutablePoint geom = getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		ImmutablePoint accessGeom = getAccessGeom(subscription, routeVehicleType, me, date, ignoreBreakTimes, ignoreWeekdays);
		if (geom!= null && accessGeom!= null)
			return GeoUtils.getDistanceInMeter(geom.getCoordinate(), accessGeom.getCoordinate());
		return 0;
	}
	
	/**
	 * Removes dependents before the subscription: sort orders and attribute values are evicted
	 * from the model cache and deleted, then every area tour with a stop for this subscription is
	 * deleted as a whole. A null subscription is ignored.
	 */
	public static void deleteSubscription(final SubscriptionModel subscription, final ModelEnviroment modelEnviroment) {
		if (subscription != null) {
			final ModelCache modelCache = modelEnviroment.getModelCache();
			for (final SubscriptionSortOrderModel order : subscription.iterableSortOrders()) {
				modelCache.evictModel(order);
				order.delete();
			}
			for (final SubscriptionAttributeValueModel value : subscription.iterableSubscriptionAttributeValues()) {
				modelCache.evictModel(value);
				value.delete();
			}
			// A set, so a tour holding several stops of this subscription is passed to
			// deleteAreaTours once.
			final Collection<AreaTourModel> toDeletes = new HashSet<>();
			for (AreaStopModel m : modelEnviroment.getAllCaller().getTourCaller().fetchAreaStop(null, subscription, null, null)) {
				toDeletes.add(m.getAreaTourPart().getAreaTour());
			}
			AreaTourModelUtil.deleteAreaTours(toDeletes, modelEnviroment);
			subscription.delete();
		}
	}

	/**
	 * The creation date reduced to its day and moved forward 14 days; a subscription created on
	 * the 3rd yields the 17th.
	 */
	public static Date getEndDateRightOfRescission(final SubscriptionModel model) {
		return TimeUtil.add(TimeUtil.normalize(model.getCreationDate()), Calendar.DAY_OF_YEAR, 14);
	}

	/**
	 * Active requires all four: the weekday is selected in the time data in effect, the date is
	 * not in a break, it lies within start and end, and a product entity is still valid;
	 * evaluation stops at the first failure.
	 */
	public static boolean isActiveForDate(final SubscriptionModel model, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		return isDaySelected(model, date, ignoreBreakTimes, ignoreWeekdays) && !isInBreakTime(model, date, ignoreBreakTimes, ignoreWeekdays) && isInTimeRange(model, date) && isProductActive(model, date);
	}

	/**
	 * Finds the latest entry for the date's weekday among all time data. If that entry is inactive
	 * the date is in a break, unless on one of the entry's weekdays the entry following it is
	 * active and already started before the date's day, in which case the break is over.
	 */
	public static boolean isInBreakTime(final SubscriptionModel model, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		// A null holder makes getTimeDataWeekDayMapDesc include every entry, even ones starting
		// after the date, so the loop below does the date filtering.
		final Holder<Date> holder = null;
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(model, holder, ignoreBreakTimes, ignoreWeekdays);
		final WeekDay wd = WeekDay.getWeekDay(date);
		// The map lists are newest first; the copy is reversed to ascending so the loop can stop
		// at the first entry that starts after the date.
		List<SubscriptionTimeDataModel> list = new ArrayList<>(map.get(wd));
		Collections.reverse(list);
		SubscriptionTimeDataModel current = null;
		for (final SubscriptionTimeDataModel td : list) {
			final Date validFrom = td.getValidFrom();
			// An entry without valid-from, or one starting on or before the date's day, advances
			// current; the first later start ends the scan.
			if (validFrom == null || TimeUtil.isSameDay(date, validFrom) || validFrom.getTime() < date.getTime()) {
				current = td;
			} else {
				break;
			}
		}
		// A null active flag counts as active, so only an explicit false marks a break.
		if (current != null && !PrimitiveUtil.nullToTrue(current.getActive())) {
			final Set<WeekDay> weekDays = WeekdayUtil.getWeekdays(current);
			for (final WeekDay wd2 : weekDays) {
				list = new ArrayList<>(map.get(wd2));
				Collections.reverse(list);
				// Moves the iterator past current in that weekday's ascending list, so the next
				// element is the entry that followed it on that weekday.
				final Iterator<SubscriptionTimeDataModel> iter = list.iterator();
				while (iter.hasNext()) {
					final SubscriptionTimeDataModel next = iter.next();
					if (new EqualsBuilder().append(next, current).isEquals()) {
						break;
					}
				}
				if (iter.hasNext()) {
					final SubscriptionTimeDataModel next = iter.next();
					if (PrimitiveUtil.nullToTrue(next.getActive())) {
						final Date validFrom = next.getValidFrom();
						// The empty branch keeps the break in force when the successor starts on
						// or after the date.
						if (validFrom == null || TimeUtil.isSameDay(date, validFrom) || validFrom.getTime() >= date.getTime()) {

						} else {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Converts the date to a Calendar day-of-week in the default time zone and checks it against
	 * the time data in effect.
	 */
	private static boolean isDaySelected(final SubscriptionModel model, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		return isDaySelected(model, dayOfWeek, date, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * Same check as the private isDaySelected, exposed publicly.
	 */
	public static boolean isCurrentDaySelected(final SubscriptionModel model, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		return isDaySelected(model, dayOfWeek, date, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * No time data in effect means not selected. Only an explicit false flag for the day rejects;
	 * a null flag counts as selected, unlike getWeekDay, where null means the day is not set.
	 */
	private static boolean isDaySelected(final SubscriptionModel model, final int dayOfWeek, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final SubscriptionTimeDataModel td = getSubscriptionTimeDataForDate(model, date, ignoreBreakTimes, ignoreWeekdays);
		if (td == null) {
			return false;
		}
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			final Boolean sunday = td.getSunday();
			if (sunday != null && !sunday) {
				return false;
			}
			break;
		case Calendar.MONDAY:
			final Boolean monday = td.getMonday();
			if (monday != null && !monday) {
				return false;
			}
			break;
		case Calendar.TUESDAY:
			final Boolean tuesday = td.getTuesday();
			if (tuesday != null && !tuesday) {
				return false;
			}
			break;
		case Calendar.WEDNESDAY:
			final Boolean wednesday = td.getWednesday();
			if (wednesday != null && !wednesday) {
				return false;
			}
			break;
		case Calendar.THURSDAY:
			final Boolean thursday = td.getThursday();
			if (thursday != null && !thursday) {
				return false;
			}
			break;
		case Calendar.FRIDAY:
			final Boolean friday = td.getFriday();
			if (friday != null && !friday) {
				return false;
			}
			break;
		case Calendar.SATURDAY:
			final Boolean saturday = td.getSaturday();
			if (saturday != null && !saturday) {
				return false;
			}
			break;
		default:
			break;
		}
		return true;

	}

	/**
	 * Start is inclusive and end exclusive, so a subscription ending on the date is already out of
	 * range. A null date is checked against now; a null start or end leaves that side open.
	 */
	public static boolean isInTimeRange(final SubscriptionModel model, Date date) {
		if (date == null) {
			date = new Date();
		}
		final Date startDate = model.getStartDate();
		final Date endDate = model.getEndDate();
		return (startDate == null || !startDate.after(date)) && (endDate == null || endDate.after(date));
	}

	/**
	 * True when the user's context area layer ids for the module include the subscription's layer
	 * id; the subscription must have an area layer.
	 */
	public static boolean isSubscriptionModifiable(final SubscriptionModel subscription, final ModelEnviroment modelEnviroment) {
		final UserInformation userInformation = ModelEnviroment.getUserInformation();
		return userInformation.getContextAreaLayerIds(modelEnviroment.getPeppergisModuleContext(), true).contains(subscription.getAreaLayer().getId());
	}

	/**
	 * Element 1 holds subscriptions with a usable point on the date and element 2 the rest; input
	 * order is kept in both.
	 */
	public static Tupel<List<SubscriptionModel>, List<SubscriptionModel>> partSubscriptionsWithGeom(final List<SubscriptionModel> subscriptions, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final List<SubscriptionModel> subscriptionsWithGeom = new ArrayList<>();
		final List<SubscriptionModel> subscriptionsWithNullGeom = new ArrayList<>();
		for (final SubscriptionModel subscription : subscriptions) {
			final ImmutablePoint point = getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays);
			if (GeoUtil.isNullPoint(point)) {
				subscriptionsWithNullGeom.add(subscription);
			} else {
				subscriptionsWithGeom.add(subscription);
			}
		}
		return new Tupel<>(subscriptionsWithGeom, subscriptionsWithNullGeom);
	}

	/**
	 * Each subscription is filed under the first parcel at the same location on the date;
	 * subscriptions matching no parcel, and parcels matched by none, are absent from the map. The
	 * work grows with subscriptions times parcels.
	 */
	public static Map<ParcelModel, List<SubscriptionModel>> findSubscriptionsWithParcel(final List<SubscriptionModel> subscriptions, final List<ParcelModel> parcels, final Date date) {
		final Map<ParcelModel, List<SubscriptionModel>> subscriptionsWithParcel = new HashMap<>();
		for (final SubscriptionModel subscription : subscriptions) {
			for (final ParcelModel parcel : parcels) {
				if (ParcelModelUtil.isSameLocation(parcel, subscription, date)) {
					List<SubscriptionModel> value = subscriptionsWithParcel.get(parcel);
					if (value == null) {
						value = new ArrayList<>();
						subscriptionsWithParcel.put(parcel, value);
					}
					value.add(subscription);
					break;
				}
			}
		}
		return subscriptionsWithParcel;
	}

	/**
	 * Groups subscriptions by the parcel of the time data in effect on the date; subscriptions
	 * without time data, location or parcel are dropped, and a null collection gives an empty map.
	 */
	public static Map<ParcelModel, Set<SubscriptionModel>> findParcelMap(final Collection<SubscriptionModel> subscriptions, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Map<ParcelModel, Set<SubscriptionModel>> map = new HashMap<>();
		if (subscriptions != null) {
			for (final SubscriptionModel subscription : subscriptions) {
				final SubscriptionTimeDataModel td = getSubscriptionTimeDataForDate(subscription, date, ignoreBreakTimes, ignoreWeekdays);
				if (td != null) {
					final CustomerLocationRelationModel clr = td.getCustomerLocation();
					if (clr != null) {
						final ParcelModel parcel = clr.getParcel();
						if (parcel != null) {
							Set<SubscriptionModel> value = map.get(parcel);
							if (value == null) {
								value = new HashSet<>();
								map.put(parcel, value);
							}
							value.add(subscription);
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * Null for a null subscription or when no sort order exists for this vehicle and round.
	 */
	public static Integer getSortOrder(final SubscriptionModel subscription, final RouteVehicleType vehicle, final DeliveryRoundModel round) {
		final SubscriptionSortOrderModel found = subscription == null ? null : findSortOrder(subscription, vehicle, round);
		return found == null ? null : found.getValue();
	}

	/**
	 * Creates and links a new sort order when none matches; the value is written only when it was
	 * null or differs from the new one.
	 */
	public static void setSortOrder(final SubscriptionModel subscription, final Integer sortOrder, final RouteVehicleType vehicle, final DeliveryRoundModel round) {
		SubscriptionSortOrderModel found = findSortOrder(subscription, vehicle, round);
		if (found == null) {
			found = new SubscriptionSortOrderModelImpl();
			found.setSubscription(subscription);
			found.setVehicle(vehicle);
			found.setDeliveryRound(round);
		}
		if (found.getValue() == null || NumericUtil.getIntegerValue(sortOrder) != NumericUtil.getIntegerValue(found.getValue())) {
			found.setValue(sortOrder);
		}
	}

	/**
	 * Vehicle is compared by identity and round by equals; a null vehicle or round never matches,
	 * so setSortOrder then creates a fresh entry.
	 */
	private static SubscriptionSortOrderModel findSortOrder(final SubscriptionModel subscription, final RouteVehicleType vehicle, final DeliveryRoundModel round) {
		SubscriptionSortOrderModel found = null;
		if (vehicle != null && round != null) {
			for (final SubscriptionSortOrderModel sortOrder : subscription.iterableSortOrders()) {
				if (vehicle == sortOrder.getVehicle() && round.equals(sortOrder.getDeliveryRound())) {
					found = sortOrder;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Counts for the parcels linked to the area as of now; relations without a parcel are skipped.
	 */
	public static int getCurrentSubscriptionCount(final AreaObjectModel area, final ModelEnviroment modelEnviroment, final boolean activesOnly, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Set<ParcelModel> parcels = new HashSet<>();
		area.iterableAreaObjectParcelRel().forEach(r -> {
			if (r.getParcel() != null) {
				parcels.add(r.getParcel());
			}
		});
		return getSubscriptionCount(area, parcels, new Date(), modelEnviroment, activesOnly, ignoreBreakTimes, ignoreWeekdays);
	}

	/**
	 * Bulk-loads parcels, locations and time data first, gathers every subscription on those
	 * parcels in the area's layer, then counts those whose time data in effect on the date points
	 * to one of the parcels. With activesOnly each must also pass isActiveForDate. The models must
	 * be the Impl classes, because they are cast.
	 */
	public static int getSubscriptionCount(final AreaObjectModel area, Collection<ParcelModel> parcels, final Date date, final ModelEnviroment modelEnviroment, final boolean activesOnly, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		prepareSubscriptionCount(parcels, modelEnviroment);
		final Set<SubscriptionModelImpl> subscriptions = new HashSet<>();
		for (final ParcelModel parcel : parcels) {
			for (final CustomerLocationRelationModel clr : parcel.iterableCustomerLocations()) {
				for (final SubscriptionTimeDataModel dtm : clr.iterableSubscriptionTimeData()) {
					final SubscriptionModel subscription = dtm.getSubscription();
					// Only subscriptions in the same area layer as the area are gathered; two null
					// layers count as equal.
					if (new EqualsBuilder().append(subscription.getAreaLayer(), area.getAreaLayer()).isEquals()) {
						subscriptions.add((SubscriptionModelImpl) subscription);
					}
				}
			}
		}
		// Time data and product courses are attached for the whole set at once, before the
		// per-subscription checks below read them.
		SubscriptionModelImpl.attachASubscriptionTimeDatas(subscriptions);
		SubscriptionModelImpl.attachASubscriptionProductCourses(subscriptions);
		// Copied into a HashSet so the contains check per subscription is a hash lookup whatever
		// collection was passed.
		parcels = new HashSet<>(parcels);
		int count = 0;
		for (final SubscriptionModel sub : subscriptions) {
			final SubscriptionTimeDataModel dtm = getSubscriptionTimeDataForDate(sub, date, ignoreBreakTimes, ignoreWeekdays);
			if (dtm != null) {
				final CustomerLocationRelationModel clr = dtm.getCustomerLocation();
				if (clr != null) {
					final ParcelModel parcel = clr.getParcel();
					if (parcel != null && parcels.contains(parcel) && (!activesOnly || isActiveForDate(sub, date, ignoreBreakTimes, ignoreWeekdays))) {
						++count;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Loads in three batches rather than object by object: the parcels' customer locations, the
	 * time data of those locations, then the subscriptions still present only as proxies. A null
	 * collection is treated as empty and null parcels are skipped.
	 */
	private static void prepareSubscriptionCount(final Collection<ParcelModel> parcels, final ModelEnviroment modelEnviroment) {
		final Collection<ParcelModelImpl> parcelModelImpls;
		if (parcels == null) {
			parcelModelImpls = Collections.emptyList();
		} else {
			parcelModelImpls = new ArrayList<>(parcels.size());
			parcels.forEach(p -> {
				if (p != null) {
					parcelModelImpls.add((ParcelModelImpl) p);
				}
			});
		}
		ParcelModelImpl.attachCustomerLocations(parcelModelImpls);
		final Collection<CustomerLocationRelationModelImpl> customerLocationRelationModels = new HashSet<>();
		for (final ParcelModel parcel : parcelModelImpls) {
			if (parcel != null) {
				for (final CustomerLocationRelationModel clr : parcel.iterableCustomerLocations()) {
					customerLocationRelationModels.add((CustomerLocationRelationModelImpl) clr);
				}
			}
		}
		CustomerLocationRelationModelImpl.attachASubscriptionTimeDatas(customerLocationRelationModels);
		final Collection<SubscriptionModel> subscriptions = new HashSet<>();
		for (final CustomerLocationRelationModel clr : customerLocationRelationModels) {
			for (final SubscriptionTimeDataModel dtm : clr.iterableSubscriptionTimeData()) {
				final SubscriptionModel subscription = dtm.getSubscription();
				if (subscription.isProxy()) {
					subscriptions.add(subscription);
				}
			}
		}
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(subscriptions, false);
	}

	/**
	 * Head of the date's weekday list, i.e. the newest entry covering that weekday that does not
	 * start after the date, or null. With ignoreWeekdays the head may be borrowed from another
	 * weekday.
	 */
	public static SubscriptionTimeDataModel getSubscriptionTimeDataForDate(final SubscriptionModel sub, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(sub, date, ignoreBreakTimes, ignoreWeekdays);
		final List<SubscriptionTimeDataModel> list = map.get(WeekDay.valueOf(TimeUtil.getDayOfWeek(date)));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Null when the subscription has no parcel on the date; otherwise the parcel's area in the
	 * subscription's layer.
	 */
	public static AreaObjectModel getAreaObject(final SubscriptionModel subscriptionModel, final Date date, final ParcelFilterableMarkerRenderer.AreaObjectProvider temporaryAreaObjectParcelRelationManager, final boolean ignoreBreakTimes,
			final boolean ignoreWeekdays) {
		final ParcelModel parcel = getParcelForSubscription(subscriptionModel, date, ignoreBreakTimes, ignoreWeekdays);
		if (parcel != null) {
			return ParcelModelUtil.getAreaObject(parcel, subscriptionModel.getAreaLayer(), date, temporaryAreaObjectParcelRelationManager);
		}
		return null;
	}

	/**
	 * Follows the time data in effect, then its location relation, to the parcel; any missing link
	 * gives null.
	 */
	public static ParcelModel getParcelForSubscription(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final SubscriptionTimeDataModel timeData = subscription == null ? null : getSubscriptionTimeDataForDate(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		if (timeData != null) {

			final CustomerLocationRelationModel rel = timeData.getCustomerLocation();
			if (rel != null) {
				return rel.getParcel();
			}
		}
		return null;
	}

	/**
	 * One entry per weekday that has data; an entry covering several weekdays appears once per
	 * weekday, since duplicates are not removed.
	 */
	public static Collection<SubscriptionTimeDataModel> getTimeDatas(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		final Collection<SubscriptionTimeDataModel> found = new ArrayList<>();
		for (final List<SubscriptionTimeDataModel> l : map.values()) {
			if (l != null && !l.isEmpty()) {
				found.add(l.get(0));
			}
		}
		return found;
	}

	/**
	 * Creates the weekday list on first use.
	 */
	private static void addTimeData(final SubscriptionTimeDataModel stdm, final WeekDay weekDay, final Map<WeekDay, List<SubscriptionTimeDataModel>> map) {
		List<SubscriptionTimeDataModel> c = map.get(weekDay);
		if (c == null) {
			c = new ArrayList<>();
			map.put(weekDay, c);
		}
		c.add(stdm);
	}

	/**
	 * The second level is keyed by valid-from reduced to its day, so entries starting on the same
	 * day share one collection; the TreeMap keeps the days ascending.
	 */
	private static void addTimeDataToMap(final SubscriptionTimeDataModel stdm, final WeekDay weekDay, final Map<WeekDay, NavigableMap<Date, Collection<SubscriptionTimeDataModel>>> map) {
		NavigableMap<Date, Collection<SubscriptionTimeDataModel>> innerMap = map.get(weekDay);
		if (innerMap == null) {
			innerMap = new TreeMap<>();
			map.put(weekDay, innerMap);
		}
		final Date date = TimeUtil.normalize(stdm.getValidFrom());
		Collection<SubscriptionTimeDataModel> c = innerMap.get(date);
		if (c == null) {
			c = new ArrayList<>(1);
			innerMap.put(date, c);
		}
		c.add(stdm);
	}

	/**
	 * Every weekday appears, since the source map holds all seven; days without data map to an
	 * empty tuple.
	 */
	public static Map<WeekDay, Tupel<CustomerLocationRelationModel, CustomerContactModel>> getWeekDayTimeDatas(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		final Map<WeekDay, Tupel<CustomerLocationRelationModel, CustomerContactModel>> found = new HashMap<>();
		for (final WeekDay wd : map.keySet()) {
			final List<SubscriptionTimeDataModel> l = map.get(wd);
			final Tupel<CustomerLocationRelationModel, CustomerContactModel> t = new Tupel<>();
			if (l != null && !l.isEmpty()) {
				t.setElement1(l.get(0).getCustomerLocation());
				t.setElement2(l.get(0).getCustomerContact());
			}
			found.put(wd, t);
		}
		return found;
	}

	/**
	 * Includes every entry regardless of date or active flag, grouped by each flagged weekday and
	 * by start day.
	 */
	public static Map<WeekDay, NavigableMap<Date, Collection<SubscriptionTimeDataModel>>> getTimeDataWeekDayMap(final SubscriptionModel subscription) {
		final Map<WeekDay, NavigableMap<Date, Collection<SubscriptionTimeDataModel>>> map = new HashMap<>();
		for (final SubscriptionTimeDataModel stdm : subscription.iterableSubscriptionTimeData()) {
			getWeekDay(stdm).forEach(o -> addTimeDataToMap(stdm, o, map));
		}
		return map;
	}

	/**
	 * Keeps only start days strictly after the given date. Keys are day starts while date keeps
	 * its time, so an entry starting on the date's own day is excluded along with earlier ones.
	 * Every weekday is present, possibly with an empty list.
	 */
	public static Map<WeekDay, Collection<SubscriptionTimeDataModel>> getFutureTimeDataWeekDayMap(final SubscriptionModel subscription, final Date date) {
		final Map<WeekDay, Collection<SubscriptionTimeDataModel>> map = new HashMap<>();
		final Map<WeekDay, NavigableMap<Date, Collection<SubscriptionTimeDataModel>>> fullMap = getTimeDataWeekDayMap(subscription);
		for (final WeekDay weekDay : WeekDay.values()) {
			final ArrayList<SubscriptionTimeDataModel> list = new ArrayList<>();
			map.put(weekDay, list);
			final NavigableMap<Date, Collection<SubscriptionTimeDataModel>> mapForWeekDay = fullMap.get(weekDay);
			if (mapForWeekDay != null) {
				for (final Collection<SubscriptionTimeDataModel> c : mapForWeekDay.tailMap(date, false).values()) {
					for (final SubscriptionTimeDataModel model : c) {
						list.add(model);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Only flags that are exactly true count; null and false both leave the day out.
	 */
	private static Collection<WeekDay> getWeekDay(final SubscriptionTimeDataModel stdm) {
		final Collection<WeekDay> result = new HashSet<>();
		if (BooleanUtils.isTrue(stdm.getMonday())) {
			result.add(WeekDay.MONDAY);
		}
		if (BooleanUtils.isTrue(stdm.getTuesday())) {
			result.add(WeekDay.TUESDAY);
		}
		if (BooleanUtils.isTrue(stdm.getWednesday())) {
			result.add(WeekDay.WEDNESDAY);
		}
		if (BooleanUtils.isTrue(stdm.getThursday())) {
			result.add(WeekDay.THURSDAY);
		}
		if (BooleanUtils.isTrue(stdm.getFriday())) {
			result.add(WeekDay.FRIDAY);
		}
		if (BooleanUtils.isTrue(stdm.getSaturday())) {
			result.add(WeekDay.SATURDAY);
		}
		if (BooleanUtils.isTrue(stdm.getSunday())) {
			result.add(WeekDay.SUNDAY);
		}
		return result;
	}

	/**
	 * Newest entry for the given weekday in effect at the date, or null.
	 */
	public static SubscriptionTimeDataModel getLatestTimeDataForWeekDay(final SubscriptionModel subscription, final Date date, final WeekDay weekDay, final boolean ignoreBreakTime, final boolean ignoreWeekday) {
		final List<SubscriptionTimeDataModel> weekDayList = getTimeDataWeekDayMapDesc(subscription, date, ignoreBreakTime, ignoreWeekday).get(weekDay);
		return weekDayList == null || weekDayList.isEmpty() ? null : weekDayList.get(0);
	}

	/**
	 * Wraps the date in a holder, so a null date yields seven empty lists rather than all entries.
	 */
	public static Map<WeekDay, List<SubscriptionTimeDataModel>> getTimeDataWeekDayMapDesc(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTime,
			final boolean ignoreWeekday) {
		return getTimeDataWeekDayMapDesc(subscription, new Holder<>(date), ignoreBreakTime, ignoreWeekday);
	}

	/**
	 * Time data per week day, newest valid-from first. A null holder takes all time data regardless of date.
	 */
	public static Map<WeekDay, List<SubscriptionTimeDataModel>> getTimeDataWeekDayMapDesc(final SubscriptionModel subscription, final Holder<Date> dateHolder, final boolean ignoreBreakTimes,
			final boolean ignoreWeekdays) {
		// Every weekday gets a list up front, so callers may read any key without a null check,
		// even for a null subscription.
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = new EnumMap<>(WeekDay.class);
		for (final WeekDay wd : WeekDay.values()) {
			map.put(wd, new ArrayList<>());
		}
		final Date date = dateHolder == null ? null : dateHolder.getElement();
		// A present holder with a null date skips filling, and the empty lists are returned.
		if (subscription != null && (dateHolder == null || date != null)) {
			for (final SubscriptionTimeDataModel stdm : subscription.iterableSubscriptionTimeData()) {
				final boolean active = PrimitiveUtil.nullToTrue(stdm.getActive());
				// With a date, entries starting after it are skipped, which requires every
				// valid-from to be set. ignoreBreakTimes drops entries explicitly marked inactive.
				if ((dateHolder == null || !stdm.getValidFrom().after(date)) && (!ignoreBreakTimes || active)) {
					if (BooleanUtils.isTrue(stdm.getMonday())) {
						addTimeData(stdm, WeekDay.MONDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getTuesday())) {
						addTimeData(stdm, WeekDay.TUESDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getWednesday())) {
						addTimeData(stdm, WeekDay.WEDNESDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getThursday())) {
						addTimeData(stdm, WeekDay.THURSDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getFriday())) {
						addTimeData(stdm, WeekDay.FRIDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getSaturday())) {
						addTimeData(stdm, WeekDay.SATURDAY, map);
					}
					if (BooleanUtils.isTrue(stdm.getSunday())) {
						addTimeData(stdm, WeekDay.SUNDAY, map);
					}
				}
			}

			for (final List<SubscriptionTimeDataModel> l : map.values()) {
				if (l != null && !l.isEmpty()) {
					// Newest valid-from first, so element 0 is the entry in effect; the sort also
					// needs every valid-from to be non-null.
					Collections.sort(l, new Comparator<SubscriptionTimeDataModel>() {

						@Override
						public int compare(final SubscriptionTimeDataModel o1, final SubscriptionTimeDataModel o2) {
							final long t1 = o1.getValidFrom().getTime();
							final long t2 = o2.getValidFrom().getTime();
							return Long.compare(t1, t2) * -1;
						}
					});
				}
			}

			if (ignoreWeekdays) {
				// days without a location borrow the nearest time data that has one
				map.forEach((wd, l) -> {
					// A day lacks a location when its list is empty or its head has no location
					// relation. Days are handled in EnumMap order and their lists are edited in
					// place, so a day handled later can pick up an entry that an earlier day
					// borrowed.
					boolean hasLocation = !l.isEmpty();
					SubscriptionTimeDataModel current = null;
					if (hasLocation) {
						current = l.get(0);
						hasLocation = current.getCustomerLocation() != null;
					}
					if (!hasLocation) {
						final SubscriptionTimeDataModel td = findNextWithLocation(map, wd);
						if (td != null) {
							final Date cValidFrom = current == null ? null : current.getValidFrom();
							final Date fValidFrom = td.getValidFrom();
							// The found entry replaces the head when the head has no start date or
							// starts on the same day as the found one; otherwise it is put in
							// front, so the borrowed entry becomes the one in effect while older
							// entries remain behind it.
							if (current != null && cValidFrom == null) {
								l.set(0, td);
							} else if (current != null && fValidFrom != null && TimeUtil.isSameDay(fValidFrom, cValidFrom)) {
								l.set(0, td);
							} else {
								l.add(0, td);
							}
						}
					}
				});
			}
			return map;
		}
		return map;
	}

	/**
	 * Searches round by round: each round visits seven days, starting at wd and stepping to the
	 * previous ordinal with a wrap to SUNDAY, and takes the next entry of each day's list. The
	 * first entry with a location wins, so newer entries of nearby days come before older ones.
	 * Null when no list holds such an entry.
	 */
	private static SubscriptionTimeDataModel findNextWithLocation(final Map<WeekDay, List<SubscriptionTimeDataModel>> map, final WeekDay wd) {
		final WeekDay[] weekDays = WeekDay.values();
		final Map<WeekDay, Iterator<SubscriptionTimeDataModel>> iterMap = new EnumMap<>(WeekDay.class);
		map.forEach((wday, l) -> {
			iterMap.put(wday, l == null ? new EmptyIterator<>() : l.iterator());
		});
		while (hasNext(iterMap)) {
			int wdIndex = wd.ordinal();
			for (int i = 0; i < 7; i++) {
				final WeekDay check = weekDays[wdIndex];
				final Iterator<SubscriptionTimeDataModel> iter = iterMap.get(check);
				if (iter.hasNext()) {
					final SubscriptionTimeDataModel td = iter.next();
					if (td.getCustomerLocation() != null) {
						return td;
					}
				}
				if (--wdIndex < 0) {
					wdIndex = WeekDay.SUNDAY.ordinal();
				}
			}
		}
		return null;
	}

	/**
	 * True while any weekday iterator still has entries; each round then consumes at least one, so
	 * the search ends.
	 */
	private static boolean hasNext(final Map<WeekDay, Iterator<SubscriptionTimeDataModel>> iterMap) {
		for (final Iterator<SubscriptionTimeDataModel> iter : iterMap.values()) {
			if (iter.hasNext()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each entity history in effect at the date, reads that history's delivery type for the
	 * date's weekday and keys it by product entity. Every Calendar day-of-week value has a case,
	 * so the default branch is not reached by them.
	 */
	public static Map<SubscriptionProductEntityModel, SubscriptionProductEntityDeliveryType> getProductEntityDeliveryTypes(SubscriptionModel subscription, Date date) {
		HashMap<SubscriptionProductEntityModel, SubscriptionProductEntityDeliveryType> map = new HashMap<>();
		Collection<SubscriptionProductEntityHistoryModel> entityHistories = getProductEntityHistoriesForDate(subscription, date);
		for (SubscriptionProductEntityHistoryModel entityHistory : entityHistories) {
			SubscriptionProductEntityDeliveryType deliveryType;
			int weekday = TimeUtil.getDayOfWeek(date);
			switch (weekday) {
			case Calendar.SUNDAY:
				deliveryType = entityHistory.getSunday();
				break;
			case Calendar.MONDAY:
				deliveryType = entityHistory.getMonday();
				break;
			case Calendar.TUESDAY:
				deliveryType = entityHistory.getTuesday();
				break;
			case Calendar.WEDNESDAY:
				deliveryType = entityHistory.getWednesday();
				break;
			case Calendar.THURSDAY:
				deliveryType = entityHistory.getThursday();
				break;
			case Calendar.FRIDAY:
				deliveryType = entityHistory.getFriday();
				break;
			case Calendar.SATURDAY:
				deliveryType = entityHistory.getSaturday();
				break;
			default:
				throw new RuntimeException("Should never be thrown!");
			}
			map.put(entityHistory.getProductEntity(), deliveryType);
		}
		return map;
	}

	/**
	 * Takes the delivery type of the first head entry, in EnumMap weekday order, that has one; a
	 * head without a delivery type passes on to the next weekday. Null when none has one.
	 */
	public static SubscriptionDeliveryType getDeliveryType(final SubscriptionModel subscription, final Date date, final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(subscription, date, ignoreBreakTimes, ignoreWeekdays);
		SubscriptionDeliveryType found = null;
		for (final WeekDay wd : map.keySet()) {
			final List<SubscriptionTimeDataModel> l = map.get(wd);
			if (l != null && !l.isEmpty() && found == null) {
				found = l.get(0).getDeliveryType();
			}
			if (found != null) {
				break;
			}
		}
		return found;
	}

	/**
	 * Acts only when timeDatas is set: attaches the time data in bulk, then fully loads their
	 * customer locations in one call. Every element must be a SubscriptionModelImpl.
	 */
	public static void enrichSubscriptions(final Collection<SubscriptionModel> subscriptions, final ModelEnviroment modelEnviroment, final boolean timeDatas) {
		final Set<SubscriptionModelImpl> impls = subscriptions.stream().map(s -> (SubscriptionModelImpl) s).collect(Collectors.toSet());
		if (timeDatas) {
			SubscriptionModelImpl.attachASubscriptionTimeDatas(impls);
			final Set<CustomerLocationRelationModel> locations = new HashSet<>();
			subscriptions.forEach(s -> s.iterableSubscriptionTimeData().forEach(t -> {
				final CustomerLocationRelationModel customerLocation = t.getCustomerLocation();
				locations.add(customerLocation);
			}));

			ModelUtil.loadModelsFull(locations, modelEnviroment);
		}
	}

	/**
	 * Returns all time data ascending by valid-from together with the index of the last entry not
	 * starting after the date, or null if all start later; a null date means now. For starts 1
	 * Jan, 1 Mar and 1 Jun and date 1 Apr the index is 1.
	 */
	public static Tupel<List<SubscriptionTimeDataModel>, Integer> getTimeData(final SubscriptionModel sub, Date date) {
		if (date == null) {
			date = new Date();
		}
		final SortedSet<SubscriptionTimeDataModel> timeDatas = new TreeSet<>(TIME_DATA_COMPARATOR);
		sub.iterableSubscriptionTimeData().forEach(t -> timeDatas.add(t));
		int index = -1;
		for (final SubscriptionTimeDataModel td : timeDatas) {
			// The entries are ascending, so the first one starting after the date ends the count;
			// a start exactly at the date still counts.
			if (td.getValidFrom().after(date)) {
				break;
			}
			++index;
		}
		return new Tupel<>(new ArrayList<>(timeDatas), index < 0 ? null : index);
	}

	/**
	 * Ascending by valid-from; every entry needs one, since compareTo is called on it.
	 */
	public static List<SubscriptionTimeDataModel> getAllSubscriptionTimeDatas(SubscriptionModel subscriptionModel) {
		final List<SubscriptionTimeDataModel> result = new ArrayList<>(subscriptionModel.countSubscriptionTimeData());
		subscriptionModel.iterableSubscriptionTimeData().forEach(td -> result.add(td));
		Collections.sort(result, new Comparator<SubscriptionTimeDataModel>() {

			@Override
			public int compare(final SubscriptionTimeDataModel o1, final SubscriptionTimeDataModel o2) {
				Date v1 = o1.getValidFrom();
				Date v2 = o2.getValidFrom();
				return v1.compareTo(v2);
			}
		});
		return result;
	}

	/**
	 * The weekday lists are taken as of the day after the special period ends, or its start when
	 * it is open-ended, so they include the entries inside the period. Neither breaks nor weekdays
	 * are ignored, so inactive entries take part and nothing is borrowed. Lists are reversed to
	 * ascending, each weekday is rewritten on its own, and reduceTimeDatas then removes what this
	 * leaves redundant.
	 */
	public static void insertSpecialTimeData(SubscriptionModel sub, SubscriptionTimeDataObject stdo) {
		Date dueDate = stdo.getEnd() != null ? TimeUtil.add(stdo.getEnd(), Calendar.DAY_OF_YEAR, 1) : stdo.getStart();
		final Map<WeekDay, List<SubscriptionTimeDataModel>> map = getTimeDataWeekDayMapDesc(sub, dueDate, false, false);
		map.values().forEach(l -> Collections.reverse(l));
		map.forEach((wd, l) -> insertSpecialTimeData(sub, stdo, wd, l));
		reduceTimeDatas(sub);
	}

	/**
	 * Splits this weekday's ascending list: current is the last entry starting before the start
	 * day, inner are the entries starting from the start day up to the end day, and after is the
	 * first later one. Inner entries lose this weekday, a new entry from stdo begins on the start
	 * day, and when needed a copy of the state in force at the end of the period resumes the day
	 * after.
	 */
	private static void insertSpecialTimeData(SubscriptionModel sub, SubscriptionTimeDataObject stdo, WeekDay wd, List<SubscriptionTimeDataModel> l) {
		Date startDate = stdo.getStart();
		Date endDate = stdo.getEnd();
		SubscriptionTimeDataModel current = null;
		List<SubscriptionTimeDataModel> inner = new LinkedList<>();
		SubscriptionTimeDataModel after = null;
		for (SubscriptionTimeDataModel td : l) {
			Date validFrom = td.getValidFrom();
			// && binds tighter than ||: an entry counts as before the period when it has no start,
			// or when it starts on an earlier day.
			if (validFrom == null || !TimeUtil.isSameDay(validFrom, startDate) && validFrom.getTime() < startDate.getTime()) {
				current = td;
			} else if (endDate == null || TimeUtil.isSameDay(validFrom, endDate) || validFrom.getTime() < endDate.getTime()) {
				inner.add(td);
			} else {
				after = td;
				break;
			}
		}
		// An open-ended special period needs no restore entry. Otherwise the state to restore is
		// the last one inside the period, if any; when the next entry already starts on the day
		// after the end, it takes over and no copy is made. For a period from 10 to 20 June with A
		// from January and B from 15 June, B is copied to start on 21 June.
		if (endDate == null) {
			current = null;
		} else {
			if (!inner.isEmpty()) {
				current = inner.get(inner.size() - 1);
			}
			if (after != null && TimeUtil.isSameDay(after.getValidFrom(), TimeUtil.add(endDate, Calendar.DAY_OF_YEAR, 1))) {
				current = null;
			}
		}
		// restore the previous state on the day after the special period
		if (current != null) {
			after = new SubscriptionTimeDataModelImpl();
			// A null active flag is copied as true.
			after.setActive(PrimitiveUtil.nullToTrue(current.getActive()));
			after.setCustomerContact(current.getCustomerContact());
			after.setCustomerLocation(current.getCustomerLocation());
			after.setDelivered(current.getDelivered());
			after.setInformation(current.getInformation());
			after.setSubscription(sub);
			after.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
			after.setValidFrom(TimeUtil.add(endDate, Calendar.DAY_OF_YEAR, 1));
			after.setDeliveryType(current.getDeliveryType());
			WeekdayUtil.setWeekdays(after, Collections.singleton(wd));
		}
		// Removing the weekday instead of deleting keeps inner entries alive for their other
		// weekdays; entries left with no weekday are deleted by reduceTimeDatas.
		inner.forEach(td -> WeekdayUtil.setWeekday(td, wd, false));
		// The special entry takes stdo's settings, with its location from stdo's parcel, and
		// starts on stdo's start day for this weekday only.
		SubscriptionTimeDataModel insert = new SubscriptionTimeDataModelImpl();
		insert.setActive(stdo.isActive());
		insert.setCustomerContact(stdo.getContact());
		insert.setCustomerLocation(stdo.getParcel());
		insert.setDelivered(stdo.isDelivererd());
		insert.setInformation(stdo.getInfo());
		insert.setSubscription(sub);
		insert.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
		insert.setValidFrom(stdo.getStart());
		insert.setDeliveryType(stdo.getDeliveryType());
		WeekdayUtil.setWeekdays(insert, Collections.singleton(wd));
	}

	// repeats until neither weekday-less, same-day nor redundant following entries are left
	private static void reduceTimeDatas(SubscriptionModel sub) {
		boolean invalidsRemoved = true;
		boolean sameDayReduced = true;
		boolean followingsReduced = true;
		// Each step can leave work for the others: merging two same-day entries can make
		// neighbouring entries identical, and each pass deletes at most one same-day duplicate per
		// day.
		while (invalidsRemoved || sameDayReduced || followingsReduced) {
			// Entries with no weekday flag set to true are collected first and deleted afterwards,
			// so the subscription's time data is not changed while it is being iterated.
			List<SubscriptionTimeDataModel> invalids = CollectionUtil.createStream(sub.iterableSubscriptionTimeData()).
					filter(td -> !PrimitiveUtil.isAtLeastOneTrue(td.getMonday(), td.getTuesday(), td.getWednesday(), td.getThursday(), td.getFriday(), td.getSaturday(), td.getSunday())).
					collect(Collectors.toList());
			invalidsRemoved = !invalids.isEmpty();
			invalids.forEach(td -> delete(td));
			sameDayReduced = reduceSameDayEntries(sub);
			followingsReduced = reduceFollowings(sub);
		}
	}

	/**
	 * Walks the entries ascending and deletes every entry identical in all settings and weekday
	 * flags to the last kept one, so a run of identical entries collapses into its first; A, A2, B
	 * with A2 equal to A keeps A and B. A null active flag counts as true when comparing.
	 */
	private static boolean reduceFollowings(SubscriptionModel sub) {
		List<SubscriptionTimeDataModel> toDelete = new LinkedList<>();
		Iterator<SubscriptionTimeDataModel> iter = CollectionUtil.createStream(sub.iterableSubscriptionTimeData()).
				sorted((td1, td2) -> new ComparatorBuilder().append(td1.getValidFrom(), td2.getValidFrom()).compare()).
				iterator();
		if (iter.hasNext()) {
			SubscriptionTimeDataModel pred = iter.next();
			while (iter.hasNext()) {
				SubscriptionTimeDataModel succ = iter.next();
				if (new EqualsBuilder()
						.append(PrimitiveUtil.nullToTrue(pred.getActive()), PrimitiveUtil.nullToTrue(succ.getActive()))
						.append(pred.getCustomerContact(), succ.getCustomerContact())
						.append(pred.getCustomerLocation(), succ.getCustomerLocation())
						.append(pred.getDelivered(), succ.getDelivered())
						.append(pred.getDeliveryType(), succ.getDeliveryType())
						.append(pred.getFriday(), succ.getFriday())
						.append(pred.getInformation(), succ.getInformation())
						.append(pred.getMonday(), succ.getMonday())
						.append(pred.getSaturday(), succ.getSaturday())
						.append(pred.getSunday(), succ.getSunday())
						.append(pred.getThursday(), succ.getThursday())
						.append(pred.getTuesday(), succ.getTuesday())
						.append(pred.getWednesday(), succ.getWednesday())
						.isEquals()) {
					toDelete.add(succ);
				} else {
					pred = succ;
				}
			}
		}
		toDelete.forEach(td -> delete(td));
		return !toDelete.isEmpty();
	}

	/**
	 * Groups entries by the calendar day of their valid-from, with undated entries as one more
	 * group, and deletes at most one entry per group per call; returns whether anything was
	 * deleted.
	 */
	private static boolean reduceSameDayEntries(SubscriptionModel sub) {
		Map<Tripel<Integer, Integer, Integer>, List<SubscriptionTimeDataModel>> tdMap = new HashMap<>();
		List<SubscriptionTimeDataModel> nullTds = new LinkedList<>();
		sub.iterableSubscriptionTimeData().forEach(td -> {
			Date validFrom = td.getValidFrom();
			if (validFrom == null) {
				nullTds.add(td);
			} else {
				Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(validFrom);
				List<SubscriptionTimeDataModel> col = tdMap.get(key);
				if (col == null) {
					col = new LinkedList<>();
					tdMap.put(key, col);
				}
				col.add(td);
			}
		});
		List<SubscriptionTimeDataModel> toDelete = new LinkedList<>();
		toDelete.addAll(reduceSameDayEntry(nullTds));
		tdMap.values().forEach(l -> toDelete.addAll(reduceSameDayEntry(l)));
		toDelete.forEach(td -> delete(td));
		return !toDelete.isEmpty();
	}

	// merges the weekdays of the first matching pair and returns the entry to delete
	private static Collection<SubscriptionTimeDataModel> reduceSameDayEntry(List<SubscriptionTimeDataModel> tds) {
		int i = 1;
		for (SubscriptionTimeDataModel td1 : tds) {
			List<SubscriptionTimeDataModel> subList = tds.subList(i, tds.size());
			for (SubscriptionTimeDataModel td2 : subList) {
				if (new EqualsBuilder()
						.append(PrimitiveUtil.nullToTrue(td1.getActive()), PrimitiveUtil.nullToTrue(td2.getActive()))
						.append(td1.getCustomerContact(), td2.getCustomerContact())
						.append(td1.getCustomerLocation(), td2.getCustomerLocation())
						.append(td1.getDelivered(), td2.getDelivered())
						.append(td1.getDeliveryType(), td2.getDeliveryType())
						.append(td1.getInformation(), td2.getInformation())
						.isEquals()) {
					// td1 takes the union of both weekday sets, with null counting as false, so
					// deleting td2 loses no weekday: a Monday-only and a Friday-only entry become
					// one entry for Monday and Friday.
					td1.setMonday(PrimitiveUtil.nullToFalse(td1.getMonday()) || PrimitiveUtil.nullToFalse(td2.getMonday()));
					td1.setTuesday(PrimitiveUtil.nullToFalse(td1.getTuesday()) || PrimitiveUtil.nullToFalse(td2.getTuesday()));
					td1.setWednesday(PrimitiveUtil.nullToFalse(td1.getWednesday()) || PrimitiveUtil.nullToFalse(td2.getWednesday()));
					td1.setThursday(PrimitiveUtil.nullToFalse(td1.getThursday()) || PrimitiveUtil.nullToFalse(td2.getThursday()));
					td1.setFriday(PrimitiveUtil.nullToFalse(td1.getFriday()) || PrimitiveUtil.nullToFalse(td2.getFriday()));
					td1.setSaturday(PrimitiveUtil.nullToFalse(td1.getSaturday()) || PrimitiveUtil.nullToFalse(td2.getSaturday()));
					td1.setSunday(PrimitiveUtil.nullToFalse(td1.getSunday()) || PrimitiveUtil.nullToFalse(td2.getSunday()));
					return Collections.singletonList(td2);
				}
			}
			++i;
		}
		return Collections.emptyList();
	}

	/**
	 * Starting at index, clears this weekday from each entry that is followed by one starting on
	 * or before dueDate, leaving pred as the last such entry. If pred does not itself start on
	 * dueDate, it loses the weekday too and a clone starting on dueDate takes it over. index must
	 * point at an existing element.
	 */
	private static void shiftNextUp(List<SubscriptionTimeDataModel> list, WeekDay wd, int index, Date dueDate) {
		ListIterator<SubscriptionTimeDataModel> iter = list.listIterator(index);
		SubscriptionTimeDataModel pred = iter.next();
		while (iter.hasNext()) {
			SubscriptionTimeDataModel succ = iter.next();
			Date succValidFrom = succ.getValidFrom();
			if (TimeUtil.isSameDay(succValidFrom, dueDate) || succValidFrom.getTime() < dueDate.getTime()) {
				WeekdayUtil.setWeekday(pred, wd, false);
				pred = succ;
			} else {
				break;
			}
		}
		Date predValidFrom = pred.getValidFrom();
		if (!TimeUtil.isSameDay(predValidFrom, dueDate)) {
			WeekdayUtil.setWeekday(pred, wd, false);
			SubscriptionTimeDataModel insert = cloneTimeData(pred);
			insert.setValidFrom(dueDate);
			WeekdayUtil.setWeekdays(insert, Collections.singleton(wd));
		}
	}

	/**
	 * Copies every setting and weekday flag; only the creating user is set to the current user
	 * instead of being copied.
	 */
	private static SubscriptionTimeDataModel cloneTimeData(SubscriptionTimeDataModel td) {
		SubscriptionTimeDataModel clone = new SubscriptionTimeDataModelImpl();
		clone.setActive(td.getActive());
		clone.setCustomerContact(td.getCustomerContact());
		clone.setCustomerLocation(td.getCustomerLocation());
		clone.setDelivered(td.getDelivered());
		clone.setDeliveryType(td.getDeliveryType());
		clone.setFriday(td.getFriday());
		clone.setInformation(td.getInformation());
		clone.setMonday(td.getMonday());
		clone.setSaturday(td.getSaturday());
		clone.setSubscription(td.getSubscription());
		clone.setSunday(td.getSunday());
		clone.setThursday(td.getThursday());
		clone.setTuesday(td.getTuesday());
		clone.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
		clone.setValidFrom(td.getValidFrom());
		clone.setWednesday(td.getWednesday());
		return clone;
	}

	/**
	 * startCurrent and endCurrent are the last entries starting on or before start and end, found
	 * on a sorted copy. The walk that collects the entries between them uses timeDataList as
	 * passed and compares by identity, so it depends on that list's own order. An entry from stdo
	 * then starts at start for this weekday, and the entry at start is deleted if it began that
	 * same day.
	 */
	private static void insertSpecialTimedata(final SubscriptionModel sub, final List<SubscriptionTimeDataModel> timeDataList, final WeekDay weekDay, final SubscriptionTimeDataObject stdo) {
		final List<SubscriptionTimeDataModel> l = new ArrayList<>(timeDataList);
		Collections.sort(l, TIME_DATA_COMPARATOR);
		final ListIterator<SubscriptionTimeDataModel> iter = l.listIterator();
		SubscriptionTimeDataModel startCurrent = null;
		SubscriptionTimeDataModel endCurrent = null;
		final Date start = stdo.getStart();
		final Date end = stdo.getEnd();
		while (iter.hasNext()) {
			final SubscriptionTimeDataModel next = iter.next();
			final Date validFrom = next.getValidFrom();
			if (validFrom == null || TimeUtil.isSameDay(validFrom, start) || validFrom.before(start)) {
				startCurrent = next;
			}
			if (validFrom == null || TimeUtil.isSameDay(validFrom, end) || validFrom.before(end)) {
				endCurrent = next;
			}
		}
		boolean startFound = false;
		final List<SubscriptionTimeDataModel> toDelete = new LinkedList<>();
		for (final SubscriptionTimeDataModel td : timeDataList) {
			if (!startFound) {
				if (td == startCurrent) {
					startFound = true;
				}
			} else if (td == endCurrent) {
				break;
			} else {
				toDelete.add(td);
			}
		}
		if (startCurrent != null) {
			final Date validFrom = startCurrent.getValidFrom();
			if (validFrom != null && TimeUtil.isSameDay(validFrom, start)) {
				toDelete.add(startCurrent);
			}
		}
		SubscriptionTimeDataModel insert = new SubscriptionTimeDataModelImpl();
		insert.setSubscription(sub);
		insert.setValidFrom(start);
		WeekdayUtil.setWeekdays(insert, Collections.singleton(weekDay));
		insert.setActive(stdo.isActive());
		insert.setCustomerContact(stdo.getContact());
		insert.setCustomerLocation(stdo.getParcel());
		insert.setDelivered(stdo.isDelivererd());
		insert.setDeliveryType(stdo.getDeliveryType());
		insert.setInformation(stdo.getInfo());
		// When the period begins and ends within the same entry, or no entry precedes the end, a
		// second entry starting at end resumes the earlier state, or is inactive and undelivered
		// when nothing preceded the start.
		if (endCurrent == null || startCurrent == endCurrent) {
			insert = new SubscriptionTimeDataModelImpl();
			insert.setSubscription(sub);
			insert.setValidFrom(end);
			WeekdayUtil.setWeekdays(insert, Collections.singleton(weekDay));
			if (startCurrent == null) {
				insert.setActive(false);
				insert.setDelivered(false);
				insert.setInformation("");
			} else {
				insert.setActive(startCurrent.getActive());
				insert.setCustomerContact(startCurrent.getCustomerContact());
				insert.setCustomerLocation(startCurrent.getCustomerLocation());
				insert.setDelivered(startCurrent.getDelivered());
				insert.setDeliveryType(startCurrent.getDeliveryType());
				insert.setInformation(startCurrent.getInformation());
			}
		} else {
			// Otherwise an entry beginning on the end day is deleted if another entry starts the
			// next day, and else is moved to start at end.
			final Date validFrom = endCurrent.getValidFrom();
			if (TimeUtil.isSameDay(validFrom, end)) {
				final Date search = TimeUtil.add(validFrom, Calendar.DAY_OF_YEAR, 1);
				if (timeDataList.stream().filter(td -> {
					final Date vF = td.getValidFrom();
					return vF != null && TimeUtil.isSameDay(search, vF);
				}).findAny().isPresent()) {
					toDelete.add(endCurrent);
				} else {
					endCurrent.setValidFrom(end);
				}
			}
		}
		toDelete.forEach(td -> {
			td.setSubscription(null);
			td.delete();
		});
	}

	/**
	 * A date before the entry's start changes the location in place. Otherwise a copy with the new
	 * location starts at the date and the old entry stays for the time before; an entry from 1
	 * March changed on 10 April gives a new entry from 10 April.
	 */
	public static void updateCustomerLocation(final SubscriptionTimeDataModel tdm, final Date date, final CustomerLocationRelationModel rel) {
		if (date.before(tdm.getValidFrom())) {
			tdm.setCustomerLocation(rel);
		} else {
			final SubscriptionTimeDataModel toChange = new SubscriptionTimeDataModelImpl();
			toChange.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
			toChange.setMonday(tdm.getMonday());
			toChange.setTuesday(tdm.getTuesday());
			toChange.setWednesday(tdm.getWednesday());
			toChange.setThursday(tdm.getThursday());
			toChange.setFriday(tdm.getFriday());
			toChange.setSaturday(tdm.getSaturday());
			toChange.setSunday(tdm.getSunday());
			toChange.setSubscription(tdm.getSubscription());
			toChange.setValidFrom(date);
			toChange.setCustomerContact(tdm.getCustomerContact());
			toChange.setCustomerLocation(rel);
			toChange.setDeliveryType(tdm.getDeliveryType());
			toChange.setDelivered(tdm.getDelivered());
			toChange.setActive(tdm.getActive());
			toChange.setInformation(tdm.getInformation());
		}
	}

	private static void delete(SubscriptionTimeDataModel next) {
		next.setCustomerContact(null);
		next.setCustomerLocation(null);
		next.setSubscription(null);
		next.delete();
	}

	/**
	 * Matches the customer's location relations by parcel, with two null parcels counting as
	 * equal; a new relation gets a customer order equal to the current number of locations, e.g. 3
	 * for a customer who has three.
	 */
	private static CustomerLocationRelationModel findOrCreateRel(final SubscriptionModel sub, final ParcelModel parcel) {
		final CustomerModel customer = sub.getCustomer();
		CustomerLocationRelationModel found = null;
		for (final CustomerLocationRelationModel rel : customer.iterableLocations()) {
			if (new EqualsBuilder().append(rel.getParcel(), parcel).isEquals()) {
				found = rel;
				break;
			}
		}
		if (found == null) {
			found = new CustomerLocationRelationModelImpl();
			found.setParcel(parcel);
			found.setCustomer(customer);
			found.setCustomerOrder(customer.countLocations());
		}
		return found;
	}

	/**
	 * True when any product entity in effect at the date has no valid-to or one after the date; no
	 * course, product or history gives false.
	 */
	public static boolean isProductActive(final SubscriptionModel subscription, final Date date) {
		final Iterable<SubscriptionProductEntityRelationModel> itRel = getIterableProductEntityRelations(subscription, date);
		if (itRel == null) {
			return false;
		}
		return StreamSupport.stream(itRel.spliterator(), false).anyMatch(r -> (r.getProductEntity().getValidTo() == null || r.getProductEntity().getValidTo().after(date)));
	}

	/**
	 * Same rule for a product directly, through its history in effect at the date; a null date
	 * yields no history and so false.
	 */
	public static boolean isActive(final SubscriptionProductModel product, final Date date) {
		final SubscriptionProductHistoryModel productStateForDate = getProductStateForDate(product, date);
		if (productStateForDate == null) {
			return false;
		}
		return StreamSupport.stream(productStateForDate.iterableProductEntityRelations().spliterator(), false).anyMatch(r -> (r.getProductEntity().getValidTo() == null || r.getProductEntity().getValidTo().after(date)));
	}

	/**
	 * Chains the course in effect at the date, its product and that product's history at the date;
	 * any missing link gives an empty iterable instead of null.
	 */
	public static Iterable<SubscriptionProductEntityRelationModel> getIterableProductEntityRelations(final SubscriptionModel subscription, final Date date) {
		final SubscriptionProductCourseModel productCourse = getProductCourseForDate(subscription, date);
		if (productCourse != null && productCourse.getProduct() != null) {
			final SubscriptionProductHistoryModel productHistory = getProductStateForDate(productCourse.getProduct(), date);
			if (productHistory != null) {
				return productHistory.iterableProductEntityRelations();
			}
		}
		return new Iterable<SubscriptionProductEntityRelationModel>() {

			@Override
			public Iterator<SubscriptionProductEntityRelationModel> iterator() {
				return Collections.emptyIterator();
			}
		};
	}

	/**
	 * A set of the entity histories in effect at the date, one lookup per related entity; missing
	 * entities or histories are skipped.
	 */
	public static Collection<SubscriptionProductEntityHistoryModel> getProductEntityHistoriesForDate(final SubscriptionModel subscription, final Date date) {
		final HashSet<SubscriptionProductEntityHistoryModel> entityHistories = new HashSet<>();
		for (final SubscriptionProductEntityRelationModel rel : getIterableProductEntityRelations(subscription, date)) {
			final SubscriptionProductEntityModel productEntity = rel.getProductEntity();
			if (productEntity != null) {
				final SubscriptionProductEntityHistoryModel entityHistory = getProductEntityStateForDate(productEntity, date);
				if (entityHistory != null) {
					entityHistories.add(entityHistory);
				}
			}
		}
		return entityHistories;
	}

	/**
	 * Latest course starting on or before the date; a null date picks the earliest course. Courses
	 * sharing a valid-from overwrite each other in the map, and the last one iterated is kept.
	 */
	public static SubscriptionProductCourseModel getProductCourseForDate(final SubscriptionModel subscription, final Date date) {
		final TreeMap<Date, SubscriptionProductCourseModel> map = getProductCourseMap(subscription);
		final Map.Entry<Date, SubscriptionProductCourseModel> floorEntry = date == null ? map.firstEntry() : map.floorEntry(date);
		return floorEntry == null ? null : floorEntry.getValue();
	}

	public static TreeMap<Date, SubscriptionProductCourseModel> getProductCourseMap(final SubscriptionModel subscription) {
		final TreeMap<Date, SubscriptionProductCourseModel> map = new TreeMap<>();
		if (subscription != null) {
			for (final SubscriptionProductCourseModel course : subscription.iterableSubscriptionProductCourse()) {
				map.put(course.getValidFrom(), course);
			}
		}
		return map;
	}

	/**
	 * A null date gives null; otherwise the history with the latest valid-from not after the date.
	 */
	public static SubscriptionProductHistoryModel getProductStateForDate(final SubscriptionProductModel product, final Date date) {
		if (date == null) {
			return null;
		}
		final TreeMap<Date, SubscriptionProductHistoryModel> map = getProductStateMap(product);
		final Map.Entry<Date, SubscriptionProductHistoryModel> floorEntry = map.floorEntry(date);
		return floorEntry == null ? null : floorEntry.getValue();
	}

	private static TreeMap<Date, SubscriptionProductHistoryModel> getProductStateMap(final SubscriptionProductModel product) {
		final TreeMap<Date, SubscriptionProductHistoryModel> map = new TreeMap<>();
		if (product != null) {
			for (final SubscriptionProductHistoryModel history : product.iterableHistories()) {
				map.put(history.getValidFrom(), history);
			}
		}
		return map;
	}

	/**
	 * Same floor lookup for a product entity's history.
	 */
	public static SubscriptionProductEntityHistoryModel getProductEntityStateForDate(final SubscriptionProductEntityModel product, final Date date) {
		if (date == null) {
			return null;
		}
		final TreeMap<Date, SubscriptionProductEntityHistoryModel> map = getProductEntityStateMap(product);
		final Map.Entry<Date, SubscriptionProductEntityHistoryModel> floorEntry = map.floorEntry(date);
		return floorEntry == null ? null : floorEntry.getValue();
	}

	private static TreeMap<Date, SubscriptionProductEntityHistoryModel> getProductEntityStateMap(final SubscriptionProductEntityModel productEntity) {
		final TreeMap<Date, SubscriptionProductEntityHistoryModel> map = new TreeMap<>();
		if (productEntity != null) {
			for (final SubscriptionProductEntityHistoryModel history : productEntity.iterableHistories()) {
				map.put(history.getValidFrom(), history);
			}
		}
		return map;
	}

	/**
	 * Uses the earliest course's product. For each product history, the window runs from its start
	 * up to the next history's start (open for the last), and the entity histories starting inside
	 * it are gathered by start date. Each group is a TreeSet keyed by entity token, so one history
	 * per token and date is kept. Entity histories starting before the product's first history are
	 * not included.
	 */
	public static TreeMap<Date, Collection<SubscriptionProductEntityHistoryModel>> getProductEntityChanges(final SubscriptionModel subscription) {
		final TreeMap<Date, Collection<SubscriptionProductEntityHistoryModel>> map = new TreeMap<>();
		final SubscriptionProductCourseModel productCourse = getProductCourseForDate(subscription, null);
		final SubscriptionProductModel product = productCourse == null ? null : productCourse.getProduct();
		final TreeMap<Date, SubscriptionProductHistoryModel> productMap = getProductStateMap(product);
		for (final Map.Entry<Date, SubscriptionProductHistoryModel> entry : productMap.entrySet()) {
			for (final SubscriptionProductEntityRelationModel rel : entry.getValue().iterableProductEntityRelations()) {
				final Date floor = entry.getKey();
				// higherKey gives the next history's start, the exclusive end of this window;
				// subMap includes floor and excludes ceiling.
				final Date ceiling = productMap.higherKey(floor);
				final TreeMap<Date, SubscriptionProductEntityHistoryModel> productEntityMap = getProductEntityStateMap(rel.getProductEntity());
				final SortedMap<Date, SubscriptionProductEntityHistoryModel> subMap = ceiling == null ?
						productEntityMap.tailMap(floor)
						: productEntityMap.subMap(floor, ceiling);
				for (final Map.Entry<Date, SubscriptionProductEntityHistoryModel> subEntry : subMap.entrySet()) {
					final Date subDate = subEntry.getKey();
					if (map.get(subDate) == null) {
						map.put(subDate, new TreeSet<>(new Comparator<SubscriptionProductEntityHistoryModel>() {

							@Override
							public int compare(final SubscriptionProductEntityHistoryModel o1, final SubscriptionProductEntityHistoryModel o2) {
								return o1.getProductEntity().getToken().compareTo(o2.getProductEntity().getToken());
							}
						}));
					}
					map.get(subDate).add(subEntry.getValue());
				}
			}
		}
		return map;
	}

	/**
	 * Collects every history of every entity related to this product history, without a time
	 * window, grouped by start date and keyed by entity token.
	 */
	public static TreeMap<Date, Collection<SubscriptionProductEntityHistoryModel>> getProductEntityChanges(final SubscriptionProductHistoryModel productHistory) {
		final TreeMap<Date, Collection<SubscriptionProductEntityHistoryModel>> map = new TreeMap<>();
		for (final SubscriptionProductEntityRelationModel rel : productHistory.iterableProductEntityRelations()) {
			final TreeMap<Date, SubscriptionProductEntityHistoryModel> productEntityMap = getProductEntityStateMap(rel.getProductEntity());
			for (final Map.Entry<Date, SubscriptionProductEntityHistoryModel> entry : productEntityMap.entrySet()) {
				final Date date = entry.getKey();
				if (map.get(date) == null) {
					map.put(date, new TreeSet<>(new Comparator<SubscriptionProductEntityHistoryModel>() {

						@Override
						public int compare(final SubscriptionProductEntityHistoryModel o1, final SubscriptionProductEntityHistoryModel o2) {
							return o1.getProductEntity().getToken().compareTo(o2.getProductEntity().getToken());
						}
					}));
				}
				map.get(date).add(entry.getValue());
			}
		}
		return map;
	}

	/**
	 * calculate minDuration end date
	 */
	public static Date getMinDurationEndDate(final SubscriptionProductHistoryModel current, final Date date) {
		// Adds the minimum duration in its unit and steps back one day, so 1 January with 12
		// months gives 31 December; missing inputs return the date unchanged.
		if (current != null && current.getMinDuration() != null && current.getDurationUnit() != null && date != null) {
			Date endDate = TimeUtil.add(date, current.getDurationUnit().getCalendarField(), current.getMinDuration());
			endDate = TimeUtil.add(endDate, Calendar.DAY_OF_YEAR, -1);
			return endDate;
		}
		return date;
	}
	/**
	 * calculate retention end date
	 */
	public static Date getRetentionEndDate(final SubscriptionProductHistoryModel current, final SubscriptionModel subscription) {
		if (current != null && current.getRetention() != null && current.getRetentionUnit() != null
				&& subscription != null && subscription.getNextPossibleEndDate() != null) {
			// Next possible end plus the retention, minus one day; null when any input is missing.
			Date endDate = TimeUtil.add(subscription.getNextPossibleEndDate(), current.getRetentionUnit().getCalendarField(), current.getRetention());
			endDate = TimeUtil.add(endDate, Calendar.DAY_OF_YEAR, -1);
			return endDate;
		}
		return null;
	}

	/**
	 * calculate end date minus its cancellation period
	 */
	public static Date getCancellationDeadline(final SubscriptionProductHistoryModel current, final SubscriptionModel subscription) {
		if (current != null && current.getCancellationPeriod() != null && current.getCancellationPeriodUnit() != null
				&& subscription != null && subscription.getNextPossibleEndDate() != null) {
			// Next possible end minus the cancellation period, e.g. 1 December with one month
			// gives 1 November; missing inputs give null.
			Date deadline = TimeUtil.add(subscription.getNextPossibleEndDate(), current.getCancellationPeriodUnit().getCalendarField(), -current.getCancellationPeriod());
			return deadline;
		}
		return null;
	}

	/**
	 * Takes the product from the course in effect at the subscription's start; the subscription
	 * must not be null, because its start date is read first.
	 */
	public static Date getNextPossibleEndDate(SubscriptionModel subscription, Date dueDate) {
		SubscriptionProductCourseModel productCourseForDate = getProductCourseForDate(subscription, subscription.getStartDate());
		return productCourseForDate == null ? null : getNextPossibleEndDate(subscription, productCourseForDate.getProduct(), dueDate);
	}

	/**
	 * Starts from the stored next possible end and raises it to the minimum-duration end when that
	 * is later. With a retention it then extends in retention steps until the cancellation
	 * deadline is not before the due date, which is today when null. The product history used is
	 * the one in effect at the start date.
	 */
	public static Date getNextPossibleEndDate(SubscriptionModel subscription, SubscriptionProductModel product, Date dueDate) {
		if (subscription != null) {
			Date startDate = subscription.getStartDate();
			if (product != null && startDate != null) {
				final SubscriptionProductHistoryModel prodHist = getProductStateForDate(product, startDate);
				if (prodHist != null) {
					Date end = subscription.getNextPossibleEndDate();
					Date now = new Date();
					Integer minDur = prodHist.getMinDuration();
					CalendarUnit minDurUnit = prodHist.getDurationUnit();
					Integer retention = prodHist.getRetention();
					CalendarUnit retentionUnit = prodHist.getRetentionUnit();
					if (minDur != null && minDur.intValue() > 0 && minDurUnit != null) {
						Date minDurEnd = getMinDurationEndDate(prodHist, startDate);
						boolean isEndNull = end == null;
						// When no end was stored one more day is taken off: with start 1 January
						// and 12 months the result is 30 December, against 31 December when an
						// earlier stored end is raised.
						if (minDurEnd != null && (isEndNull || end.before(minDurEnd))) {
							end = minDurEnd;
							if (end != null && isEndNull) {
								end = TimeUtil.add(end, Calendar.DAY_OF_YEAR, -1);
							}
						}
					}
					if (retention != null && retention.intValue() > 0 && retentionUnit != null) {
						// With no end so far, the first term runs from the start for one
						// retention, minus one day.
						if (end == null) {
							end = TimeUtil.add(startDate, retentionUnit.getCalendarField(), retention);
							end = TimeUtil.add(end, Calendar.DAY_OF_YEAR, -1);
						}
						// extend by the retention until the cancellation deadline is not before the due date
						Date deadline = getDeadline(prodHist, end);
						// The due date is reduced to its day, so a deadline on the due day itself
						// is not before it and ends the loop; retention is positive here, so each
						// step moves the end forward. End 31 December, a three-month cancellation
						// period and due 15 October put the deadline in late September, so a
						// 12-month retention moves the end to 31 December of the next year.
						Date due = TimeUtil.normalize(dueDate == null ? now : dueDate);
						while (deadline.before(due)) {
							end = TimeUtil.add(end, retentionUnit.getCalendarField(), retention);
							deadline = getDeadline(prodHist, end);
						}
					} 
					return end;
				}
			}
		}
		return null;
	}

	/**
	 * End minus the cancellation period, or end itself when there is no positive period.
	 */
	private static Date getDeadline(SubscriptionProductHistoryModel productHistory, Date end) {
		Integer cancellation = productHistory.getCancellationPeriod();
		CalendarUnit cancellationUnit = productHistory.getCancellationPeriodUnit();
		Date deadline;
		if (cancellation == null || cancellation.intValue() <= 0 || cancellationUnit == null) {
			deadline = end;
		} else {
			deadline = TimeUtil.add(end, cancellationUnit.getCalendarField(), -cancellation.intValue());
		}
		return deadline;
	}

	/**
	 * A null value gives ""; any value other than 1, including 0, uses the enum's plural text,
	 * while 1 uses the singular message for the unit; any other unit throws.
	 */
	public static String getCalendarUnitString(Integer value, CalendarUnit unit) {
		if (value == null) {
			return "";
		}
		if (value.intValue() != 1) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(unit);
		} else {
			switch (unit) {
			case DAY:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.day");
			case MONTH:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month");
			case WEEK:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.week");
			case YEAR:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.year");
			default:
				throw new RuntimeException("Not Implemented!");
			}
		}
	}

	/**
	 * Groups the subscription's entries by each weekday flag, so an entry covering several
	 * weekdays sits in several lists, then stops service per weekday from the date on. A null
	 * wrapper does nothing.
	 */
	public static void deleteTimeDatas(final Date date, final SubscriptionTimeDataWrapper wrapper) {
		if (wrapper == null) {
			return;
		}
		SubscriptionModel s = wrapper.getSubscription();
		Map<WeekDay, List<SubscriptionTimeDataModel>> map = new HashMap<>();
		for (SubscriptionTimeDataModel stdm : s.iterableSubscriptionTimeData()) {
			getWeekDay(stdm).forEach(k -> {
				List<SubscriptionTimeDataModel> v = map.get(k);
				if (v == null) {
					map.put(k, v = new ArrayList<>());
				}
				v.add(stdm);
			});
		}
		map.forEach((k, v) -> deleteTimeDatas(date, s, v, k));
	}

	/**
	 * Finds the entry in effect on the date and deactivates it when it starts that same day, or
	 * else inserts an inactive entry from the date; then every entry starting after the date is
	 * deleted. Deactivating a same-day entry affects all its weekdays, since the entry is shared.
	 */
	private static void deleteTimeDatas(final Date date, final SubscriptionModel subscription, final List<SubscriptionTimeDataModel> timeDatas, final WeekDay weekDay) {
		if (timeDatas.isEmpty()) {
			return;
		}
		Collections.sort(timeDatas, TIME_DATA_COMPARATOR);
		SubscriptionTimeDataModel current = null;
		ListIterator<SubscriptionTimeDataModel> iter = timeDatas.listIterator();
		while (iter.hasNext()) {
			final SubscriptionTimeDataModel next = iter.next();
			final Date validFrom = next.getValidFrom();
			if (validFrom == null || TimeUtil.isSameDay(validFrom, date) || validFrom.before(date)) {
				current = next;
			} else {
				// The loop has already consumed the first later entry; stepping back lets the
				// deletion loop below remove it as well.
				if (iter.hasPrevious()) {
					iter.previous();
				}
				break;
			}
		}
		boolean needsInsert = true;
		if (current != null) {
			final Date validFrom = current.getValidFrom();
			if (validFrom != null && TimeUtil.isSameDay(validFrom, date)) {
				current.setActive(false);
				needsInsert = false;
			}
		}
		if (needsInsert) {
			SubscriptionTimeDataModel subscriptionTimeData = new SubscriptionTimeDataModelImpl();
			subscriptionTimeData.setActive(false);
			subscriptionTimeData.setDelivered(false);
			// A new stop entry is inactive, not delivered, with delivery type OWN and empty
			// information, for this weekday only.
			subscriptionTimeData.setDeliveryType(SubscriptionDeliveryType.OWN);
			subscriptionTimeData.setInformation("");
			subscriptionTimeData.setSubscription(subscription);
			subscriptionTimeData.setValidFrom(date);
			WeekdayUtil.setWeekdays(subscriptionTimeData, Collections.singleton(weekDay));
		}
		// Entries starting after the date are removed from the subscription whatever other
		// weekdays they cover.
		while (iter.hasNext()) {
			final SubscriptionTimeDataModel next = iter.next();
			next.setSubscription(null);
			next.delete();
		}
	}
}
