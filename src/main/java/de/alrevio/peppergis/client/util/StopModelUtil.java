/*
 * Static helpers for tour stop models. They build display, info-box and print texts from stop
 * fields and resolved messages, and relate arrival times to time windows. They read typed service
 * values, derive net weight, access points and home-zone checks, and pick a status colour per
 * stop. They also delete stops or detach them from tours, and clone stops and service orders along
 * with their child service values, time windows and location captures. All shared context, such as
 * properties, message resolver, model cache and undo manager, comes from ModelEnviroment or from
 * the caller, such as the colour cache; the class itself holds only a logger.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopHistoryModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.lang.time.DateUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopModelUtil {
	
	public enum StopTimeTyp {
		ACTUAL, ESTIMATED;
	}

	private final static Logger LOGGER = LoggerFactory.getLogger(StopModelUtil.class);

	/**
	 * Joins the stop display without company names and the LocationModelUtil address with " - ". A
	 * null stop gives an empty string rather than an exception.
	 */
	public static String getDisplayString(StopModel stopModel) {
		if (stopModel == null) {
			return "";
		}
		String string = getStopDisplay(stopModel, false) + " - ";
		string = string + LocationModelUtil.getAddressString(stopModel, null, false, false);
		return string;
	}

	/**
	 * Returns the first time window whose interval contains the actual arrival. It returns null
	 * when there is no actual arrival or no window matches. The stop itself must not be null.
	 */
	public static TimeWindowModel getCurrentTimeWindow(StopModel stopModel) {
		Date timeOfArrival = stopModel.getActualTimeOfArrival();
		if (timeOfArrival != null)
			for (TimeWindowModel timeWindowModel : (stopModel.iterableTimeWindows())) {
				if (TimeUtil.isInInterval(timeOfArrival, timeWindowModel.getStartTime(), timeWindowModel.getEndTime())) {
					return timeWindowModel;
				}
			}

		return null;
	}

	/**
	 * Picks the window that contains date. Otherwise it picks the future window that starts
	 * earliest, and only if no window lies ahead, the first past window seen. A null start or end
	 * counts as an open bound. The MIN/MAX pair marks that nothing is chosen yet. Example at 10:00
	 * with windows 8–9, 12–13, 11–12: 8–9 is taken while nothing is chosen, 12–13 replaces it
	 * because 10:00 is past its end 9, and 11–12 replaces that because 11 starts before 12, so
	 * 11–12 is returned. No windows gives null; date must not be null.
	 */
	public static TimeWindowModel getNearbyTimeWindow(StopModel stop, Date date) {
		TimeWindowModel nearby = null;
		long nearbyStart = Long.MIN_VALUE;
		long nearbyEnd = Long.MAX_VALUE;

		long time = date.getTime();
		for (TimeWindowModel timeWindow : stop.iterableTimeWindows()) {
			Date startTime = timeWindow.getStartTime();
			Date endTime = timeWindow.getEndTime();
			long s = startTime == null ? Long.MIN_VALUE : startTime.getTime();
			long e = endTime == null ? Long.MAX_VALUE : endTime.getTime();
			if (time >= s && time <= e) {
				// deliveryTimeWindow is given and in this interval -> stop
				nearbyStart = s;
				nearbyEnd = e;
				nearby = timeWindow;
				break;
			} else {
				if (time < s) {

					// A future window wins when the current pick is already over, or started
					// before time (this includes the unset MIN sentinel and past picks), or starts
					// later than this one.
					if (time > nearbyEnd || nearbyStart <= time || s < nearbyStart)
						// here is no other deliverytimewindow in dispute or nearer
						// than this
					{
						nearbyStart = s;
						nearbyEnd = e;
						nearby = timeWindow;
					}

				} else {
					// A past window is only taken while the sentinels show nothing chosen, so
					// later past windows never displace an earlier pick.
					if (nearbyStart == Long.MIN_VALUE && nearbyEnd == Long.MAX_VALUE) {
						nearbyStart = s;
						nearbyEnd = e;
						nearby = timeWindow;
					}
				}
			}
		}
		return nearby;
	}

	/**
	 * Appends, in parentheses, the estimated arrival rounded to the minute, the estimated duration
	 * formatted from seconds via TourModelUtil, and the street mileage from tour start in meters.
	 */
	public static String getShortInformation(StopModel stop) {
		String info = getDisplayString(stop);
		Date d = TimeUtil.round(stop.getEstimatedTimeOfArrival(), Calendar.MINUTE, false);
		info = info + " (" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime") + ": "
				+ ClientFormUtil.dateToString(d);
		info = info + ", " + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.durationOnLocation") + ": "
				+ FormUtil.getSecondTimeString(Integer.valueOf(TourModelUtil.getEstimatedDuration(stop)));
		info = info + ", " + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.streetMileage") + ": "
				+ ClientFormUtil.getDistanceDisplay(stop.getStreetMileageMetersFromTourStart(),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
		info = info + ")";
		return info;
	}

	/**
	 * Lines that end in "\n" and are followed by a "\n"-prefixed line leave a blank line, which
	 * separates the planned block, the actual block and the three free-text blocks.
	 */
	public static String getAllInformation(StopModel stop) {
		Date d = TimeUtil.round(stop.getEstimatedTimeOfArrival(), Calendar.MINUTE, false);
		String string = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime") + ": " + ClientFormUtil.dateToString(d);
		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.durationOnLocation") + ": "
				+ FormUtil.getSecondTimeString(Integer.valueOf(TourModelUtil.getEstimatedDuration(stop)));
		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.streetMileage") + ": "
				+ ClientFormUtil.getDistanceDisplay(stop.getStreetMileageMetersFromTourStart(),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter")) + "\n";

		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.actualTime") + ": "
				+ ClientFormUtil.dateToString(stop.getActualTimeOfArrival());
		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.actualDuration") + ": "
				+ FormUtil.getSecondTimeString(stop.getActualDurationSeconds()) + "\n";

		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information") + ":\n"
				+ FormUtil.getStringDisplay(stop.getInformation()) + "\n";

		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.infoForPark") + ":\n"
				+ FormUtil.getStringDisplay(stop.getParkingInformation()) + "\n";

		string = string + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.infoForDeliverer") + ":\n"
				+ FormUtil.getStringDisplay(stop.getDelivererInformation());

		return string;

	}

	/**
	 * Property stopName set to clientName switches the label from the stop name to the customer
	 * display. Any exception there is swallowed, leaving display null. The POI message is then
	 * used as a fallback. With company set, company names replace a blank display or are appended
	 * after a space.
	 */
	public static String getStopDisplay(StopModel stop, boolean company) {
		String display = null;
		try {
			String property = ModelEnviroment.getProperties().getProperty("stopName");
			if (property != null && property.equals("clientName")) {
				display = getCustomers(stop);
			} else {
				display = stop.getName();
			}
		} catch (Exception e) {
		}

		if (display == null) {
			if (stop.getPoi() != null) {
				display = ModelEnviroment.getMessageResolver().resolveMessage("messages.poi");
			}
		}

		if (company) {
			String companyNames = getCompanyNames(stop);
			if (StringUtil.isBlank(display)) {
				display = companyNames;
			} else {
				display += " " + companyNames;
			}
		}
		return StringUtil.getNotNull(display);
	}

	private static String getCustomers(StopModel stop) {
		return ServiceModelUtil.getCustomerDisplay(stop);
	}

	public static String timeWindowToString(TimeWindowModel timeWindow) {
		if (timeWindow == null) {
			return "";
		}
		return ClientFormUtil.dateToString(timeWindow.getStartTime()) + " - " + ClientFormUtil.dateToString(timeWindow.getEndTime());
	}

	/**
	 * Shifts the actual arrival by deviation milliseconds and leaves stops without one alone. The
	 * deviation is cast to int first, so it must stay within int range, about ±24.8 days in
	 * milliseconds.
	 */
	public static void updateActualTimeOfStop(StopModel stop, long deviation) {
		if (stop == null) {
			return;
		}
		Date actualTime = stop.getActualTimeOfArrival();
		if (actualTime != null) {
			stop.setActualTimeOfArrival(DateUtils.addMilliseconds(actualTime, (int) deviation));
		}
	}

	/**
	 * Same shift for the estimated arrival, added as a long with no narrowing.
	 */
	public static void updateEstimatedTimeOfStop(StopModel stop, long deviation) {
		if (stop == null) {
			return;
		}

		Date estimatedTime = stop.getEstimatedTimeOfArrival();
		if (estimatedTime != null) {
			long newTime = estimatedTime.getTime() + deviation;
			stop.setEstimatedTimeOfArrival(new Date(newTime));
		}
	}

	/**
	 * Collects one entry per descriptor of the stop's service whose key is "STATUS", read for this
	 * stop through ServiceModelUtil. A null stop or a stop without a service gives an empty list.
	 */
	public static List<String> getAllStatus(StopModel stop) {
		List<String> allStatus = new ArrayList<>();
		if (stop == null)
			return allStatus;
		ServiceModel service = stop.getService();
		if (service == null)
			return allStatus;
		Iterator<ServiceValueDescriptorModel> descriptorIter = service.iterateServiceValueDescriptors();
		while (descriptorIter.hasNext()) {
			ServiceValueDescriptorModel descriptor = descriptorIter.next();
			if (descriptor.getKey().equals("STATUS")) {
				ServiceValueModel serviceValue = ServiceModelUtil.getServiceValueModel(stop, descriptor);
				allStatus.add(ServiceModelUtil.getServiceValue(serviceValue));
			}
		}
		return allStatus;
	}

	/**
	 * Geo location of the stop as resolved by a LocationWrapper. Null only for a null stop here.
	 */
	public static ImmutablePoint getGeom(StopModel stop) {
		if (stop == null)
			return null;
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null, false, false);
		return locationWrapper.getGeoLocation();
	}

	/**
	 * Keeps NOT_DONE and PARTIALLY_DONE from the calculated status. A null result and every other
	 * value are reported as ALL_DONE.
	 */
	public static ServiceStatusType getSummarizedServiceStatusType(StopModel stop) {
		ServiceStatusType serviceStatusType = ServiceStatusType.ALL_DONE;
		ServiceStatusType subServiceStatusType = ServiceModelUtil.calculateServiceStatus(stop);
		if (subServiceStatusType != null) {
			switch (subServiceStatusType) {
				case NOT_DONE: {
					serviceStatusType = ServiceStatusType.NOT_DONE;
				}
					break;
				case PARTIALLY_DONE: {
					serviceStatusType = ServiceStatusType.PARTIALLY_DONE;
				}
					break;
			}
		}
		return serviceStatusType;
	}

	public static MobileGpsStatus getSummarizedMobileGpsStatus(StopModel stop) {
		MobileGpsStatus mobileGpsStatus = stop.getGpsStatus();
		if (mobileGpsStatus == null) {
			mobileGpsStatus = MobileGpsStatus.NONE;
		}
		return mobileGpsStatus;
	}

	/**
	 * Sorts the given list in place by street name.
	 */
	public static void sortStopsWithStreet(List<StopModel> stops) {
		Collections.sort(stops, new StreetNameComparator(null, false, false));
	}

	/**
	 * Effectively returns the deliverer information, or "" when it is null. For example, "Gate 2"
	 * becomes ", Gate 2" and the leading ", " is then stripped again.
	 */
	public static String getStopInfos(StopModel stop) {
		String info = "";
		info += stop.getDelivererInformation() == null ? "" : ", " + stop.getDelivererInformation();
		if (info.startsWith(", "))
			info = info.substring(2);
		return info;
	}

	public static String getCompanyNames(StopModel stop) {
		return ServiceModelUtil.getCompanyName(stop);
	}

	/**
	 * Fills one print row. Location columns come first through LocationModelUtil, then name,
	 * customer, company, estimated time rounded to the minute and actual time, in clock format.
	 * tourProperties must hold a PrintContentValue under every key used here, otherwise the cast
	 * result is null and the addCell call fails.
	 */
	public static void getPrintingInformation(StopModel stop, Color color, TableRowEntity row, Map<PrintPropertyKey, Serializable> tourProperties) {
		LocationModelUtil.getPrintingInformation(stop, color, PrinterInformation.LineGroupType.NORMAL, row, tourProperties, null, false, false);
		((PrintContentValue) tourProperties.get(PrintContentKey.NAME)).addCell(stop.getName(), color, row);
		((PrintContentValue) tourProperties.get(PrintContentKey.CUSTOMER)).addCell(getCustomers(stop), color, row);
		((PrintContentValue) tourProperties.get(PrintContentKey.COMPANY)).addCell(getCompanyNames(stop), color, row);
		Date d = TimeUtil.round(stop.getEstimatedTimeOfArrival(), Calendar.MINUTE, false);
		((PrintContentValue) tourProperties.get(PrintContentKey.ESTIMATED_TIME)).addCell(ClientFormUtil.dateToString(d, FormUtil.CLOCKFORMAT), color, row);
		((PrintContentValue) tourProperties.get(PrintContentKey.ACTUAL_TIME)).addCell(ClientFormUtil.dateToString(stop.getActualTimeOfArrival(),
				FormUtil.CLOCKFORMAT), color, row);

		// The row's own info list is appended to in place. Each text is added only when its
		// PrintContentValue is set to print and the stop field is not null.
		List<String> informations = row.getInfos();

		if ((((PrintContentValue) tourProperties.get(PrintContentKey.INFO))).isPrint() && stop.getInformation() != null) {
			informations.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information") + ": " + stop.getInformation());
		}
		if ((((PrintContentValue) tourProperties.get(PrintContentKey.INFO_DELIVERER))).isPrint() && stop.getDelivererInformation() != null) {
			informations.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.delivererInformation") + ": " + stop.getDelivererInformation());
		}
		if ((((PrintContentValue) tourProperties.get(PrintContentKey.INFO_PARKING))).isPrint() && stop.getParkingInformation() != null) {
			informations.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.parkingInformation") + ": " + stop.getParkingInformation());
		}

	}

	/**
	 * Empty unless weights are switched on in TourModelUtil; the unit comes from there as well.
	 */
	public static String getWeightString(StopModel stop) {
		if (TourModelUtil.tour_weight_active) {
			return ClientFormUtil.getNumberString(Double.valueOf(getWeight(stop))) + " " + TourModelUtil.tour_weight_unity;
		}
		return "";
	}

	/**
	 * Net weight is the unloading value minus the loading value, e.g. 120 unloaded and 20 loaded
	 * gives 100. Each value is passed through NumericUtil.getDoubleValue before subtracting.
	 */
	public static double getWeight(StopModel stop) {
		Double weight = NumericUtil.getDoubleValue(getAttributeSum(stop, "UNLOADING_WEIGHT"));
		weight -= NumericUtil.getDoubleValue(getAttributeSum(stop, "LOADING_WEIGHT"));
		return weight.doubleValue();
	}

	/**
	 * Each service value whose descriptor key equals key overwrites the result, so with several
	 * matches the last one iterated is returned. No match gives null. Types other than STRING,
	 * INTEGER and FLOAT leave the result unchanged.
	 */
	public static Double getAttributeSum(StopModel stop, String key) {
		Double weight = null;
		for (ServiceValueModel serviceValue : stop.iterableServiceValues()) {
			ServiceValueDescriptorModel serviceValueDescriptor = serviceValue.getServiceValueDescriptor();
			if (!serviceValueDescriptor.getKey().equals(key)) {
				continue;
			}
			switch (serviceValueDescriptor.getServiceValueType()) {
				case STRING:
					String value = serviceValue.getStringValue();
					// Blank text counts as 0.0. Otherwise "12.5" parses directly, while "1.234,5"
					// fails there and is read with German grouping as 1234.5. If both parses fail,
					// an error is logged and the previous result is kept.
					if (StringUtil.isBlank(value)) {
						weight = 0.0d;
					} else {
						try {
							weight = Double.parseDouble(value);
						} catch (Exception e) {
							NumberFormat formatter = NumberFormat.getNumberInstance(Locale.GERMANY);
							try {
								weight = formatter.parse(value).doubleValue();
							} catch (Exception e2) {
								LOGGER.error("service value is invalid - " + value + "(" + serviceValue.getId() + ")");
							}
						}
					}
					break;
				case INTEGER:
					weight = serviceValue.getIntegerValue() == null ? null : Double.valueOf(serviceValue.getIntegerValue().doubleValue());
					break;
				case FLOAT:
					weight = serviceValue.getFloatValue();
					break;
			}
		}
		return weight;
	}

	/**
	 * valueType is the expected type, that is looked for, not the actual type of the attribute
	 */
	public static Object getServiceValue(StopModel stop, String key, AttributeValueType valueType) {
		// Only values whose descriptor key and declared type both match valueType are read, and
		// the last match wins. Null is returned when none match. DATE is built from the long field
		// as epoch milliseconds, TIME comes from the integer field, MULTI_INTEGER is converted
		// from the string field by AttributeHelper, and DISTRIBUTION_QUALITY returns the
		// distribution order.
		Object value = null;
		for (ServiceValueModel serviceValue : stop.iterableServiceValues()) {
			ServiceValueDescriptorModel serviceValueDescriptor = serviceValue.getServiceValueDescriptor();
			if (!serviceValueDescriptor.getKey().equals(key) || serviceValueDescriptor.getServiceValueType() != valueType) {
				continue;
			}
			switch (valueType) {
				case STRING:
					value = serviceValue.getStringValue();
					break;
				case INTEGER:
					value = serviceValue.getIntegerValue();
					break;
				case FLOAT:
					value = serviceValue.getFloatValue();
					break;
				case BOOLEAN:
					value = serviceValue.getBooleanValue();
					break;
				case DATE:
					Long longValue = serviceValue.getLongValue();
					value = longValue == null ? null : new Date(longValue.longValue());
					break;
				case IMAGE:
					byte[] imageValue = serviceValue.getImageValue();
					try {
						// ImageIO.read yields null when no installed reader understands the bytes.
						// An IOException is swallowed and keeps the previous value.
						value = imageValue == null ? null : ImageIO.read(new ByteArrayInputStream(imageValue));
					} catch (IOException e) {
					}
					break;
				case PDF_DOWN:
					byte[] pdfValue = serviceValue.getPdfValue();
					value = pdfValue;
					break;
				case MULTIPLE_LIST_CHOICE:
					value = serviceValue.getMultipleListChoiceValues();
					break;
				case MULTI_INTEGER:
					value = AttributeHelper.getStringRepresentationForMultiInteger(serviceValue.getStringValue());
					break;
				case STATIC_CHOICE:
					value = serviceValue.getStaticChoiceValue();
					break;
				case TEXT:
					value = serviceValue.getTextValue();
					break;
				case TIME:
					value = serviceValue.getIntegerValue();
					break;
				case DISTRIBUTION_QUALITY:
					value = serviceValue.getDistributionOrder();
					break;
			}
		}
		return value;

	}

	public static ImmutablePoint getAccessGeom(StopModel stop, ModelEnviroment modelEnviroment) {
		// The stop must belong to a tour part, since its vehicle type selects the access point.
		// Without an access point the stop's own geometry is used.
		RouteVehicleType type = (stop.getTourPart()).getRouteVehicleType();
		ImmutablePoint accessGeom = LocationModelUtil.getAccessGeom(stop, type, null, false, false);
		if (accessGeom == null) {
			accessGeom = getGeom(stop);
		}
		return accessGeom;
	}

	/**
	 * Straight-line meters between stop and access point for the given vehicle type. Unlike
	 * getAccessGeom there is no fallback, so a missing access point or geometry gives 0.
	 */
	public static double getAccessDistance(StopModel stop, RouteVehicleType routeVehicleType, ModelEnviroment modelEnviroment) {
		ImmutablePoint geom = getGeom(stop);
		ImmutablePoint accessGeom = LocationModelUtil.getAccessGeom(stop, routeVehicleType, null, false, false);
		if (geom == null || accessGeom == null)
			return 0;
		return GeoUtils.getDistanceInMeter(geom.getCoordinate(), accessGeom.getCoordinate());
	}

	/**
	 * Evicts each child model from the model cache and deletes it: service values, time windows,
	 * service value history, stop history and location captures. Then the stop itself follows, and
	 * finally it is detached from its tour so that tour is reset. A null stop does nothing.
	 */
	public static void deleteStop(StopModel stop, ModelEnviroment modelEnviroment) {
		if (stop == null) {
			return;
		}

		ModelCache modelCache = modelEnviroment.getModelCache();
		for (ServiceValueModel value : stop.iterableServiceValues()) {
			modelCache.evictModel(value);
			value.delete();
		}
		for (TimeWindowModel timeWindow : stop.iterableTimeWindows()) {
			modelCache.evictModel(timeWindow);
			timeWindow.delete();
		}
		for (ServiceValueHistoryModel value : stop.iterableServiceValueHistoryEntries()) {
			modelCache.evictModel(value);
			value.delete();
		}
		for (StopHistoryModel m : stop.iterableHistorys()) {
			modelCache.evictModel(m);
			m.delete();
		}
		for (LocationCapturingModel m : stop.iterableLocationCapturings()) {
			modelCache.evictModel(m);
			m.delete();
		}
		modelCache.evictModel(stop);
		stop.delete();

		// The tour part is still read after delete so the tour can be found. Stops that are
		// DELIVERER_LOCATION POIs are not detached.
		removeStopsFromTour(CollectionUtil.buildHashSet(stop));
	}

	/**
	 * Tours are gathered in a set, so a tour shared by several stops is reset only once.
	 */
	public static void removeStopsFromTour(Collection<StopModel> stops) {
		Collection<TourModel> tours = new HashSet<TourModel>();
		stops.forEach(o -> tours.add(removeStopFromTour(o)));
		TourModelUtil.reset(tours, false);
	}

	/**
	 * Clears planning results (estimated arrival, street mileage, status) and the tour part, and
	 * returns the former tour. The tour is read before the tour part is cleared. Null stops, stops
	 * without a tour part and DELIVERER_LOCATION POIs return null; the last are left untouched.
	 */
	public static TourModel removeStopFromTour(StopModel stop) {
		TourModel tm = null;
		if (stop != null && (stop.getPoi() == null || stop.getPoi().getPoiType() != PoiType.DELIVERER_LOCATION)) {
			TourPartModel tpm = stop.getTourPart();
			tm = tpm == null ? null : tpm.getTour();

			stop.setEstimatedTimeOfArrival(null);
			stop.setStreetMileageMetersFromTourStart(null);
			stop.setStopStatus(null);

			stop.setTourPart(null);
		}

		return tm;
	}

	/**
	 * Gives the no-service colour when there is no cache, no stop, no estimated arrival, or an
	 * arrival still in the future. A colour already in stopColorCache is returned as is.
	 */
	public static Color getColorOfStatus(StopModel stop, Map<StopModel, Color> stopColorCache, ModelEnviroment modelEnviroment) {
		Color color = PeppergisConstants.SERVICE_NONE_COLOR;
		if (stopColorCache == null || stop == null || stop.getEstimatedTimeOfArrival() == null) {
			return color;
		}
		if (stop.getEstimatedTimeOfArrival().after(new Date())) {
			return color;
		}
		color = stopColorCache.get(stop);
		if (color == null) {
			// On the first change of the stop or any of its service values, the listener detaches
			// itself from all of them and drops the stop's cache entry. The next call therefore
			// recomputes.
			ValueChangeListener listener = new ValueChangeListener() {

				@Override
				public void valueChanged(ValueChangeEvent e) {
					stop.removeValueChangeListener(this);
					for (ServiceValueModel serviceValueModel : stop.iterableServiceValues()) {
						serviceValueModel.removeValueChangeListener(this);
					}
					stopColorCache.remove(stop);
				}
			};
			stop.addValueChangeListener(listener);
			for (ServiceValueModel serviceValueModel : stop.iterableServiceValues()) {
				serviceValueModel.addValueChangeListener(listener);
			}
			ServiceStatusType serviceStatusType = getSummarizedServiceStatusType(stop);
			MobileGpsStatus mobileGpsStatus = StopModelUtil.getSummarizedMobileGpsStatus(stop);
			// NOT_DONE is refined by GPS status: DONE shows as all done, NONE as not done, OK as
			// current. PARTIALLY_DONE and ALL_DONE map directly.
			switch (serviceStatusType) {
				case NOT_DONE: {
					switch (mobileGpsStatus) {
						case DONE:
							color = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
							break;
						case NONE:
							color = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
							break;
						case OK:
							color = PeppergisConstants.SERVICE_CURRENT_COLOR;
							break;
					}
				}
					break;
				case PARTIALLY_DONE: {
					color = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;
				}
					break;
				case ALL_DONE: {
					color = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
					// When all services are done but GPS is not yet DONE, it is set to DONE in its
					// own undo transaction. Afterwards a new transaction is started, so the undo
					// manager is left with one open after this call.
					if (!MobileGpsStatus.DONE.equals(mobileGpsStatus)) {
						UndoManager um = modelEnviroment.getUndoManager();
						um.startTransaction();
						stop.setGpsStatus(MobileGpsStatus.DONE);
						um.finishTransaction("stop gps status changed");
						um.startTransaction();
					}
				}
					break;
			}
		}
		return color;
	}

	private static boolean isBreakTimeWindows(StopModel stop) {
		Date estimatedTimeOfArrival = stop.getEstimatedTimeOfArrival();
		// Only non-POI stops with an estimated arrival are checked; all others report no break.
		return (stop.getPoi() == null && estimatedTimeOfArrival != null) ? isBreakTimeWindows(stop.iterateTimeWindows(), estimatedTimeOfArrival) : false;
	}

	/**
	 * As for the arrival below, with the given date (a tour's planned start) in its place.
	 */
	public static boolean breakTimeWindows(StopModel stop, Date date) {
		// Unlike the stop-only check, this applies to POI stops too and ignores the estimated
		// arrival.
		return isBreakTimeWindows(stop.iterateTimeWindows(), date);
	}

	private static boolean isBreakTimeWindows(Iterator<TimeWindowModel> iterateTimeWindows, Date arrivalTime) {
		// True only when at least one window exists and arrival lies in none of them; null windows
		// are skipped. For example, arrival 10:30 with windows 8–9 and 12–13 gives true. No
		// windows, a null iterator or a null arrival give false.
		if (iterateTimeWindows != null && iterateTimeWindows.hasNext() && arrivalTime != null) {
			while (iterateTimeWindows.hasNext()) {
				TimeWindowModel timeWindow = iterateTimeWindows.next();
				if (timeWindow != null && TimeUtil.isBetween(arrivalTime, timeWindow.getStartTime(), timeWindow.getEndTime())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean hasBadTimeWindow(StopModel stop) {
		boolean b = false;
		if (stop != null) {
			// A stop without estimated arrival counts as bad when its status is BAD_TIME_WINDOW.
			// Otherwise the estimated arrival is tested against its windows. A null stop gives
			// false.
			b = stop.getEstimatedTimeOfArrival() == null && stop.getStopStatus() != null && stop.getStopStatus() == StopStatus.BAD_TIME_WINDOW;
			if (!b) {
				b = isBreakTimeWindows(stop);
			}
		}
		return b;
	}

	/**
	 * Copies the stop's scalar fields, shares referenced objects such as customer, service and
	 * POI, and uses newName as the name. A null estimated duration becomes 0. No tour part,
	 * arrival times, GPS status or history are copied. Location captures, service values and time
	 * windows are recreated and attached by setting their stop to the clone. A null stop returns
	 * null.
	 */
	public static StopModel cloneStop(StopModel stop, String newName) {
		if (stop == null) {
			return null;
		}
		StopModel clone = new StopModelImpl();
		clone.setAreaObject(stop.getAreaObject());
		clone.setAutoGpsPerimeter(stop.getAutoGpsPerimeter());
		clone.setBranch(stop.getBranch());
		clone.setCustomer(stop.getCustomer());
		clone.setCustomerContact(stop.getCustomerContact());
		clone.setDelivererInformation(stop.getDelivererInformation());
		clone.setDeliveryDate(stop.getDeliveryDate());
		clone.setDeliveryRound(stop.getDeliveryRound());
		clone.setDeliveryTourType(stop.getDeliveryTourType());
		clone.setEstimatedDurationSeconds(PrimitiveUtil.nullToZero(stop.getEstimatedDurationSeconds()));
		clone.setExportedByJob(stop.getExportedByJob());
		clone.setImportOrder(stop.getImportOrder());
		clone.setIncomingTime(stop.getIncomingTime());
		clone.setInformation(stop.getInformation());
		clone.setParcel(stop.getParcel());
		clone.setMinAutoGpsDuration(stop.getMinAutoGpsDuration());
		clone.setName(newName);
		clone.setParkingInformation(stop.getParkingInformation());
		clone.setPoi(stop.getPoi());
		clone.setService(stop.getService());
		clone.setSortOrder(stop.getSortOrder());
		clone.setStopStatus(stop.getStopStatus());

		LocationCapturingModel cloneLocationCapturingModel;

		for (LocationCapturingModel locationCapturingModel : stop.iterableLocationCapturings()) {
			cloneLocationCapturingModel = new LocationCapturingModelImpl();

			cloneLocationCapturingModel.setAccount(locationCapturingModel.getAccount());
			cloneLocationCapturingModel.setCity(locationCapturingModel.getCity());
			cloneLocationCapturingModel.setCountry(locationCapturingModel.getCountry());
			cloneLocationCapturingModel.setDistrict(locationCapturingModel.getDistrict());
			cloneLocationCapturingModel.setGeoLocation(locationCapturingModel.getGeoLocation());
			cloneLocationCapturingModel.setHousenumber(locationCapturingModel.getHousenumber());
			cloneLocationCapturingModel.setHousenumberExtension(locationCapturingModel.getHousenumberExtension());
			cloneLocationCapturingModel.setMobileTime(locationCapturingModel.getMobileTime());
			cloneLocationCapturingModel.setPostcode(locationCapturingModel.getPostcode());

			cloneLocationCapturingModel.setStop(clone);
			cloneLocationCapturingModel.setStreet(locationCapturingModel.getStreet());
			cloneLocationCapturingModel.setSyncTime(locationCapturingModel.getSyncTime());
		}

		for (ServiceValueModel serviceValueModel : stop.iterableServiceValues()) {
			cloneServiceValue(serviceValueModel).setStop(clone);
		}

		TimeWindowModel cloneTw;
		for (TimeWindowModel tw : stop.iterableTimeWindows()) {
			cloneTw = new TimeWindowModelImpl();
			cloneTw.setEndTime(tw.getEndTime());
			cloneTw.setStartTime(tw.getStartTime());
			cloneTw.setStop(clone);
		}

		return clone;
	}

	/**
	 * Copies value fields and descriptor but no owner; callers attach the copy to a stop or
	 * service order.
	 */
	private static ServiceValueModel cloneServiceValue(ServiceValueModel serviceValueModel) {
		ServiceValueModel cloneServiceValueModel = new ServiceValueModelImpl();
		cloneServiceValueModel.setBooleanValue(serviceValueModel.getBooleanValue());
		cloneServiceValueModel.setFloatValue(serviceValueModel.getFloatValue());
		cloneServiceValueModel.setImageValue(serviceValueModel.getImageValue());
		cloneServiceValueModel.setIntegerValue(serviceValueModel.getIntegerValue());
		cloneServiceValueModel.setLongValue(serviceValueModel.getLongValue());
		cloneServiceValueModel.setMultipleListChoiceValues(serviceValueModel.getMultipleListChoiceValues());
		cloneServiceValueModel.setPdfValue(serviceValueModel.getPdfValue());
		cloneServiceValueModel.setSelectedMultipleListChoiceValues(serviceValueModel.getSelectedMultipleListChoiceValues());
		cloneServiceValueModel.setServiceValueDescriptor(serviceValueModel.getServiceValueDescriptor());
		cloneServiceValueModel.setStaticChoiceValue(serviceValueModel.getStaticChoiceValue());
		cloneServiceValueModel.setStringValue(serviceValueModel.getStringValue());
		cloneServiceValueModel.setTextValue(serviceValueModel.getTextValue());
		return cloneServiceValueModel;
	}

	/**
	 * An order is duplicated once: one that already has a duplicate is not.
	 */
	public static boolean isDuplicable(ServiceOrderModel serviceOrder) {
		// Null orders are not duplicable.
		return serviceOrder != null && serviceOrder.getDuplicate() == null;
	}

	/**
	 * A new order with the data, service values and time windows of the origin. Its origin is the
	 * first order of the origin's chain, and it becomes the origin's duplicate. With a stop name it
	 * gets a clone of the origin's stop under that name.
	 */
	public static ServiceOrderModel cloneServiceOrder(ServiceOrderModel origin, String stopName) {
		// Origin must not be null. The origin link always points to the chain's first order:
		// cloning A gives B with origin A and A's duplicate B, and cloning B then gives C with
		// origin A and B's duplicate C. Time windows keep weekdays and type. If the origin has no
		// stop, cloneStop yields null.
		ServiceOrderModel clone = new ServiceOrderModelImpl();
		clone.setName(origin.getName());
		clone.setService(origin.getService());
		clone.setCustomer(origin.getCustomer());
		clone.setPrincipal(origin.getPrincipal());
		clone.setAreaObject(origin.getAreaObject());
		clone.setParcel(origin.getParcel());
		clone.setAutoGpsPerimeter(origin.getAutoGpsPerimeter());
		clone.setMinAutoGpsDuration(origin.getMinAutoGpsDuration());
		clone.setIncomingTime(origin.getIncomingTime());
		clone.setOrigin(origin.getOrigin() == null ? origin : origin.getOrigin());
		origin.setDuplicate(clone);
		for (ServiceValueModel serviceValueModel : origin.iterableServiceValues()) {
			cloneServiceValue(serviceValueModel).setServiceOrder(clone);
		}
		for (ServiceOrderTimeWindowModel tw : origin.iterableTimeWindows()) {
			ServiceOrderTimeWindowModel cloneTw = new ServiceOrderTimeWindowModelImpl();
			cloneTw.setStartTime(tw.getStartTime());
			cloneTw.setEndTime(tw.getEndTime());
			cloneTw.setWeekDays(tw.getWeekDays());
			cloneTw.setType(tw.getType());
			cloneTw.setServiceOrder(clone);
		}
		if (stopName != null) {
			clone.setStop(cloneStop(origin.getStop(), stopName));
		}
		return clone;
	}

	public static Set<MobileGpsStatus> getGpsStatuses(StopModel stop) {
		MobileGpsStatus status = stop.getGpsStatus();
		// Empty or single-element set, both immutable.
		return status == null ? Collections.emptySet() : Collections.singleton(status);
	}

	public static boolean inHomeZone(StopModel stop, ImmutablePoint point) {
		// Perimeter in meters is taken from the stop, then from its service, then from property
		// service.homezone.maxPerimeter. That property defaults to 50, and an unparseable value
		// also gives 50.
		Integer maxPerimeter = stop.getAutoGpsPerimeter();
		if (maxPerimeter == null) {
			ServiceModel service = stop.getService();
			if (service != null) {
				maxPerimeter = service.getAutoServicePerimeter();
			}
		}

		if (maxPerimeter == null) {
			try {
				maxPerimeter = Integer.parseInt(ModelEnviroment.getProperties().getProperty("service.homezone.maxPerimeter", "50"));
			} catch (Exception e) {
				maxPerimeter = 50;
			}
		}
		double distance = GeoUtils.getDistanceInMeter(getGeom(stop), point);
		// Strictly inside: with perimeter 50, a distance of 49.9 is in the zone and 50.0 is not.
		return Double.compare(maxPerimeter, distance) > 0;
	}

	public static Date getDate(StopModel stop) {
		// Falls back to the start of the first time window. A stop without estimated arrival must
		// have at least one window, or next() throws.
		Date date = stop.getEstimatedTimeOfArrival();
		if (date == null) {
			date = stop.iterateTimeWindows().next().getStartTime();
		}
		return date;
	}

	public static List<String> getInfoBoxString(StopModel stop) {
		// Up to three lines: the name chosen as in getStopDisplay, the POI label and the company
		// names, with blank entries omitted. Unlike getStopDisplay, the POI label is added even
		// when a name exists, and failures in the name lookup are swallowed.
		List<String> result = new ArrayList<>(3);
		try {
			String property = ModelEnviroment.getProperties().getProperty("stopName");
			String stopName;
			if (property != null && property.equals("clientName")) {
				stopName = getCustomers(stop);
			} else {
				stopName = stop.getName();
			}
			if (!StringUtil.isBlank(stopName)) {
				result.add(stopName);
			}
		} catch (Exception e) {
		}

		if (stop.getPoi() != null) {
			result.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi"));
		}
		String companyNames = getCompanyNames(stop);
		if (!StringUtil.isBlank(companyNames)) {
			result.add(companyNames);
		}
		return result;
	}

	public static boolean isEditable(StopModel stop) {
		// Survey-quality services are always editable. Otherwise the estimated arrival must be
		// missing or not before the normalized current date, and at least one time window must not
		// lie wholly before it. Stops without windows, without a service or null stops are not
		// editable.
		boolean b = false;
		if (stop != null && stop.getService() != null) {
			ServiceQualityType sqt = stop.getService().getQualityType();
			if (sqt == ServiceQualityType.SURVEY) {
				return true;
			}
			Date d = TimeUtil.normalize(new Date());
			b = stop.getEstimatedTimeOfArrival() == null || !stop.getEstimatedTimeOfArrival().before(d);

			boolean afterTws = false;
			for (TimeWindowModel tw : stop.iterableTimeWindows()) {
				// A window counts when either bound is missing or either bound is on or after the
				// normalized date, so a window that starts and ends before it does not.
				if (tw != null && (tw.getStartTime() == null || !tw.getStartTime().before(d) || tw.getEndTime() == null || !tw.getEndTime().before(d))) {
					afterTws = true;
					break;
				}

			}
			b = b && afterTws;

		}

		return b;
	}
}
