/*
 * Builds numbered, colored legend entries for the map models of a tour (parcels, subscriptions,
 * letters and POIs) and attaches each entry's tour timing: arrival time, seconds since tour start
 * and street meters from start. Tour stops are matched to models by entity type plus temp UUID,
 * and entries come out in stop order. Red marks a model with a null point, or, when a vehicle type
 * is given, a route segment that is missing, has no status or is bad for that vehicle. Text and
 * access-distance helpers dispatch on the model's class, and a helper built for routing adds each
 * legend object's routing information to its text.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.AreaTourExportModelsHolder;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AreaTourInfoObject;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LogisticTourResultObject;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.helper.PointEntityId.PointEnityType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class LegendObjectHelper {

	private ModelEnviroment modelEnviroment;
	/**
	 * When true, getInfomation appends the legend object's routing information after the model
	 * text.
	 */
	private boolean forRouting;

	/**
	 * Same as the two-argument constructor with forRouting false.
	 */
	public LegendObjectHelper(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, false);
	}

	public LegendObjectHelper(ModelEnviroment modelEnviroment, boolean forRouting) {
		this.modelEnviroment = modelEnviroment;
		this.forRouting = forRouting;
	}

	/**
	 * Returns the legend info text, then the model's display string, then a part that starts with
	 * a space, so any non-null input ends in at least one space. Null gives an empty string. The
	 * two flags choose the subscription's time data as in SubscriptionModelUtil.
	 */
	public String getInfomation(Object o, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {

		if (o == null)
			return "";
		// Plain models are described directly, and a LegendObject is unwrapped below so that
		// getModelInfo sees the model it holds.
		Object m = o;
		String info = "";
		String infoSVG = " ";
		if (o instanceof LegendObject) {

			info = StringUtil.getNotNull(((LegendObject<? extends Model>) o).getInfo());
			m = ((LegendObject<? extends Model>) o).getM();
			// Routing text is added only for LegendObject input, so a bare model still ends in the
			// single space.
			if (forRouting)
				infoSVG += ((LegendObject<?>) o).getRoutingInfomation();
		}
		return info + getModelInfo(m, date, ignoreBreakTimes, ignoreWeekdays) + infoSVG;

	}

	/**
	 * The first matching instanceof branch picks the util that formats the model, and any other
	 * type, null included, gives an empty string.
	 */
	private String getModelInfo(Object m, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {

		String out = "";
		if (m instanceof StopModel) {
			// stop
			out = StopModelUtil.getShortInformation((StopModel) m);
		} else if (m instanceof SubscriptionModel) {
			out = SubscriptionModelUtil.getDisplayString((SubscriptionModel) m, date, ignoreBreakTimes,
					ignoreWeekdays);
		} else if (m instanceof ParcelModel) {
			out = ParcelModelUtil.getDisplayString((ParcelModel) m);
		} else if (m instanceof PoiModel) {
			out = PoiModelUtil.getShortInformation((PoiModel) m);
		} else if (m instanceof LetterModel) {
			out = LetterModelUtil.getDisplayString((LetterModel) m);
		}
		return out;

	}

	/**
	 * Numbers are counted only over created entries, so they stay consecutive: for a parcel, a
	 * stop model and a letter, the stop yields null and is skipped, giving the parcel 1 and the
	 * letter 2.
	 */
	@SuppressWarnings("unchecked")
	public List<LegendObject<? extends Model>> getLegendObjectsForModels(List<? extends Model> models,
			List<SubscriptionModel> subscriptionsToRender, RouteVehicleType vehicleType, Date date,
			boolean ignoreBreakTimes, boolean ignoreWeekdays) {

		// Sized to the input, as at most one entry is created per model.
		List<LegendObject<? extends Model>> legendObjects = new ArrayList<LegendObject<? extends Model>>(
				models.size());
		LegendObject<? extends Model> lo = null;
		int i = 1;
		for (Model m : models) {

			lo = createLegendObject(m, subscriptionsToRender, vehicleType, i, date, ignoreBreakTimes,
					ignoreWeekdays);
			if (lo != null) {
				i++;
				legendObjects.add(lo);
			}
		}
		return legendObjects;
	}

	/**
	 * Returns null for any model type other than the four handled here. The subscription list and
	 * vehicle type feed the parcel color rule, and a null vehicle type turns off the route segment
	 * check.
	 */
	@SuppressWarnings("unchecked")
	public LegendObject<? extends Model> createLegendObject(Model m,
			Collection<SubscriptionModel> subscriptionsToRender, RouteVehicleType vehicleType, int i, Date date,
			boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		LegendObject<? extends Model> lo = null;

		if (m instanceof ParcelModel) {
			// parcel
			ParcelModel parcel = (ParcelModel) m;
			// Black is the default passed in for the parcel's color.
			Color c = ParcelModelUtil.getColorOfParcel(parcel, subscriptionsToRender, vehicleType, Color.BLACK, date);
			lo = new LegendObject<ParcelModel>(parcel, c, i);
		} else if (m instanceof SubscriptionModel) {
			// subscription

			SubscriptionModel subscription = (SubscriptionModel) m;
			Color c = Color.BLACK;
			// Read before the checks below, and only used when the point and segment are fine.
			SubscriptionImportStatus importStatus = subscription.getImportStatus();

			ImmutablePoint point = SubscriptionModelUtil.getGeom(subscription, date, ignoreBreakTimes,
					ignoreWeekdays);
			boolean badSegment = false;
			ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(subscription, date,
					ignoreBreakTimes, ignoreWeekdays);
			if (vehicleType != null) {
				SegmentModel segm = ParcelModelUtil.getRouteSegment(parcel, vehicleType);
				// A missing segment, or one with no status, counts as bad; otherwise the status
				// decides for this vehicle type.
				badSegment = segm == null || segm.getSegmentStatus() == null ? true : segm.getSegmentStatus().isBad(
						vehicleType);
			}

			// A missing point or bad segment wins over the import status, so such a subscription
			// is always red.
			if (GeoUtil.isNullPoint(point) || badSegment) {
				// subscription parcel not found
				// or is bad for routing
				c = Color.RED;
			} else {
				// An unmatched or unchecked import is red by default, but if a parcel is still
				// found, the parcel's own color replaces red.
				if (importStatus != null
						&& (importStatus == SubscriptionImportStatus.NOMATCHING || importStatus == SubscriptionImportStatus.NOTCHECKED)) {
					c = Color.RED;

					if (parcel != null) {
						// No subscriptions are passed here, so the color comes from the parcel and
						// vehicle type alone.
						c = ParcelModelUtil.getColorOfParcel(parcel, Collections.EMPTY_LIST, vehicleType, Color.BLACK,
								date);
					}
				}

			}
			lo = new LegendObject<SubscriptionModel>(subscription, c, i);
		} else if (m instanceof LetterModel) {
			// letter
			LetterModel letter = (LetterModel) m;
			Color c = Color.BLACK;
			// Letters have no import status, so only the point and their parcel's segment decide
			// red versus black.
			ImmutablePoint point = LetterModelUtil.getGeom(letter);
			boolean badSegment = false;
			if (vehicleType != null) {
				SegmentModel segm = ParcelModelUtil.getRouteSegment(letter.getParcel(), vehicleType);
				badSegment = segm == null || segm.getSegmentStatus() == null ? true : segm.getSegmentStatus().isBad(
						vehicleType);
			}
			if (GeoUtil.isNullPoint(point) || badSegment) {
				// letter parcel not found
				c = Color.RED;
			}
			lo = new LegendObject<LetterModel>(letter, c, i);

		} else if (m instanceof PoiModel) {
			// point of interest
			lo = createLegendObject(m, null, null, null, 0);
			i--;
		}
		return lo;
	}

	/**
	 * Rebuilds a legend in tour order from existing entries, keeping their colors. The stop list
	 * is taken as start POIs, then start pick points, then the inner stops, then end pick points
	 * and end POIs, each POI paired by position with one stop. There must be at least as many
	 * stops as POIs and pick points, else get throws. Legend objects that match no inner stop are
	 * left out.
	 */
	public static List<LegendObject<? extends Model>> createNewLegend(final List<LegendObject<? extends Model>> objects,
			LogisticTourDto<PointEntityId> logisticTourDto, List<PoiModel> startPois, List<PoiModel> endPois,
			List<PoiModel> startPickPoints, List<PoiModel> endPickPoints) {

		List<LegendObject<? extends Model>> updatedModels = new ArrayList<LegendObject<? extends Model>>(objects.size());

		List<LogisticStopDto<PointEntityId>> allStops = LogisticServicesUtil.getAllStops(logisticTourDto);

		Date startTime = logisticTourDto.getStartTime();

		int startStop = 0;
		if (startPois != null && !startPois.isEmpty()) {
			for (PoiModel m : startPois) {

				LogisticStopDto<?> logisticStopDto = allStops.get(startStop);

				Date timeOfArrival = logisticStopDto.getTimeOfArrival();
				Integer streetMileageMetersFromStart = logisticStopDto.getStreetMileageMetersFromStart();
				// Milliseconds between arrival and tour start, divided by 1000 and truncated:
				// 930500 ms gives 930 s. Either time missing gives 0.
				Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
						.getTime() - startTime.getTime()) / (1000L));
				// Start and end POIs always get order 0, keeping them out of the numbered
				// sequence.
				updatedModels.add(createLegendObject(m, timeOfArrival, durationFromStart, streetMileageMetersFromStart,
						0));
				startStop++;
			}
		}

		if (startPickPoints != null && !startPickPoints.isEmpty()) {
			for (PoiModel m : startPickPoints) {

				LogisticStopDto<PointEntityId> logisticStopDto = allStops.get(startStop);

				Date timeOfArrival = logisticStopDto.getTimeOfArrival();
				Integer streetMileageMetersFromStart = logisticStopDto.getStreetMileageMetersFromStart();
				Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
						.getTime() - startTime.getTime()) / (1000L));
				updatedModels.add(createLegendObject(m, timeOfArrival, durationFromStart, streetMileageMetersFromStart,
						0));
				startStop++;
			}
		}

		int currOrder = 1;
		ListIterator<LogisticStopDto<PointEntityId>> iter = allStops.listIterator(startStop);
		// stops reserved for the end pick points and end POIs are handled below
		int dropStart = allStops.size() - (endPois == null ? 0 : endPois.size())
				- (endPickPoints == null ? 0 : endPickPoints.size());
		while (iter.hasNext() && iter.nextIndex() != dropStart) {

			LogisticStopDto<PointEntityId> logisticStopDto = iter.next();

			// A stop's own sort order resets the count, and stops without one continue from the
			// last number used.
			currOrder = logisticStopDto.getSortOrder() == null ? currOrder : logisticStopDto.getSortOrder();
			Date timeOfArrival = logisticStopDto.getTimeOfArrival();
			Integer streetMileageMetersFromStart = logisticStopDto.getStreetMileageMetersFromStart();
			Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
					.getTime() - startTime.getTime()) / (1000L));

			// Only the first legend object matching the stop is used, and its order then moves up
			// by one for the next stop.
			for (LegendObject<? extends Model> legendObject : objects) {
				Model m = legendObject.getM();

				PointEnityType pointEnityType = null;
				if (m instanceof LetterModel) {
					pointEnityType = PointEnityType.LETTER;
				} else if (m instanceof ParcelModel) {
					pointEnityType = PointEnityType.PARCEL;
				} else if (m instanceof SubscriptionModel) {
					pointEnityType = PointEnityType.SUBSCRIPTION;
				} else if (m instanceof StopModel) {
					pointEnityType = PointEnityType.STOP;
				} else if (m instanceof PoiModel) {
					pointEnityType = PointEnityType.POI_PARCEL;
				}

				// EqualsBuilder compares both pairs with equals, so a null type or UUID matches
				// only a null on the stop side.
				if (new EqualsBuilder().append(pointEnityType, logisticStopDto.getId().getPointEnityType())
						.append(m.getTempUUID(), logisticStopDto.getId().getId()).isEquals()) {

					updatedModels.add(createLegendObject(legendObject, timeOfArrival, durationFromStart,
							streetMileageMetersFromStart, currOrder++));
					break;
				}
			}

		}
		// The end groups below read allStops from here, the first stop reserved for them.
		startStop = iter.nextIndex();

		if (endPickPoints != null && !endPickPoints.isEmpty()) {
			for (PoiModel m : endPickPoints) {

				LogisticStopDto<PointEntityId> logisticStopDto = allStops.get(startStop);

				Date timeOfArrival = logisticStopDto.getTimeOfArrival();
				Integer streetMileageMetersFromStart = logisticStopDto.getStreetMileageMetersFromStart();
				Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
						.getTime() - startTime.getTime()) / (1000L));
				updatedModels.add(createLegendObject(m, timeOfArrival, durationFromStart, streetMileageMetersFromStart,
						0));
				startStop++;
			}
		}

		if (endPois != null && !endPois.isEmpty()) {
			for (PoiModel m : endPois) {

				LogisticStopDto<PointEntityId> logisticStopDto = allStops.get(startStop);

				Date timeOfArrival = logisticStopDto.getTimeOfArrival();
				Integer streetMileageMetersFromStart = logisticStopDto.getStreetMileageMetersFromStart();
				Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
						.getTime() - startTime.getTime()) / (1000L));
				updatedModels.add(createLegendObject(m, timeOfArrival, durationFromStart, streetMileageMetersFromStart,
						0));
				startStop++;
			}
		}

		return updatedModels;
	}

	/**
	 * Entry for a POI that has no earlier legend object, so it gets no color, only the order and
	 * timing given.
	 */
	private static LegendObject<Model> createLegendObject(Model m, Date timeOfArrival, Integer durationFromStart,
			Integer streetMileageMetersFromStart, Integer currOrder) {
		LegendObject<Model> lo = new LegendObject<>(m, currOrder);
		lo.setEstimatedTimeOfArrival(timeOfArrival);
		lo.setEstimatedDurationSeconds(durationFromStart);
		lo.setStreetMileageMetersFromTourStart(streetMileageMetersFromStart);
		return lo;
	}

	/**
	 * Copies the model and color of the old entry, with the new order and timing.
	 */
	private static LegendObject<Model> createLegendObject(LegendObject<? extends Model> legendObject,
			Date timeOfArrival, Integer durationFromStart, Integer streetMileageMetersFromStart, Integer currOrder) {
		LegendObject<Model> lo = new LegendObject<>(legendObject.getM(), legendObject.getColor(), currOrder);
		lo.setEstimatedTimeOfArrival(timeOfArrival);
		lo.setEstimatedDurationSeconds(durationFromStart);
		lo.setStreetMileageMetersFromTourStart(streetMileageMetersFromStart);
		return lo;
	}

	/**
	 * Returns 0 for any other type, letters included, and for null.
	 */
	public static double getAccessDistance(Object o, RouteVehicleType routeVehicleType, ModelEnviroment modelEnviroment,
			Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		double geoLength = 0;
		if (o instanceof StopModel) {
			geoLength = StopModelUtil.getAccessDistance((StopModel) o, routeVehicleType, modelEnviroment);
		} else if (o instanceof SubscriptionModel) {

			geoLength = SubscriptionModelUtil.getAccessDistance((SubscriptionModel) o, routeVehicleType,
					modelEnviroment, date, ignoreBreakTimes, ignoreWeekdays);
		} else if (o instanceof ParcelModel) {
			geoLength = ParcelModelUtil.getAccessDistance((ParcelModel) o, routeVehicleType);
		}

		else if (o instanceof PoiModel) {
			geoLength = PoiModelUtil.getAccessDistance((PoiModel) o, routeVehicleType, modelEnviroment);
		}

		return geoLength;
	}

	public static AreaTourInfoObject getInformation(LogisticTourResultObject result, Integer sum, Integer parcelSum) {

		// The result gives distance, access and street part (total minus access: 12000 m total
		// with 1500 m access gives 10500 m) and the duration.
		AreaTourInfoObject info = new AreaTourInfoObject(result);
		// Stop and parcel counts are stored as given and may be null.
		info.setStopSum(sum);
		info.setParcelSum(parcelSum);
		return info;

	}

	public List<LegendObject<? extends Model>> creatLegend(LogisticTourDto<PointEntityId> tour,
			AreaTourExportModelsHolder holder, Date date) {
		// Uses the subscriptions' full time data, with neither break times nor weekdays ignored.
		return creatLegend(tour, holder, date, false, false);
	}

	/**
	 * Walks every part and stop in tour order and builds one entry per stop that matches a model
	 * in the holder's order. Each part's own vehicle type drives the color rules. Models without
	 * geometry are appended at the end.
	 */
	public List<LegendObject<? extends Model>> creatLegend(LogisticTourDto<PointEntityId> tour,
			AreaTourExportModelsHolder holder, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {

		List<LegendObject<? extends Model>> legendObjects = new ArrayList<LegendObject<? extends Model>>();

		Date startTime = tour.getStartTime();
		List<Model> orderedModels = holder.getOrderedModels();
		int start = 1;
		for (LogisticTourPartDto<PointEntityId> part : tour.getTourParts()) {
			for (LogisticStopDto<PointEntityId> stop : part.getStopDtos()) {

				Date timeOfArrival = stop.getTimeOfArrival();
				Integer streetMileageMetersFromStart = stop.getStreetMileageMetersFromStart();
				Integer durationFromStart = (int) (timeOfArrival == null || startTime == null ? 0 : (timeOfArrival
						.getTime() - startTime.getTime()) / (1000L));

				// The inner search stops at the first model matching the stop's entity type and
				// temp UUID, so each stop yields at most one entry.
				for (Model m : orderedModels) {
					PointEnityType pointEnityType = null;
					if (m instanceof LetterModel) {
						pointEnityType = PointEnityType.LETTER;
					} else if (m instanceof ParcelModel) {
						pointEnityType = PointEnityType.PARCEL;
					} else if (m instanceof SubscriptionModel) {
						pointEnityType = PointEnityType.SUBSCRIPTION;
					} else if (m instanceof StopModel) {
						pointEnityType = PointEnityType.STOP;
					} else if (m instanceof PoiModel) {
						pointEnityType = PointEnityType.POI_PARCEL;
					}

					if (new EqualsBuilder().append(pointEnityType, stop.getId().getPointEnityType())
							.append(m.getTempUUID(), stop.getId().getId()).isEquals()) {
						Set<SubscriptionModel> subscriptions = holder.getSubscriptions();
						RouteVehicleType routeVehicleType = part.getRouteVehicleType();
						// POIs get order 0 and do not use a number: stops matching a POI, a
						// parcel, a subscription and a POI give 0, 1, 2, 0.
						int currOrder = m instanceof PoiModel ? 0 : start++;

						LegendObject<? extends Model> lo = createLegendObject(m, subscriptions, routeVehicleType,
								currOrder, date, ignoreBreakTimes, ignoreWeekdays);
						// No entry is added when the model type has no legend form.
						if (lo == null)
							break;

						lo.setEstimatedTimeOfArrival(timeOfArrival);
						lo.setStreetMileageMetersFromTourStart(streetMileageMetersFromStart);
						lo.setEstimatedDurationSeconds(durationFromStart);

						legendObjects.add(lo);

						break;
					}
				}

			}
		}
		// Models without geometry are numbered again from 1 in their own red sequence, after all
		// tour entries.
		start = 1;
		for (Model m : holder.getNullGeomModels()) {
			legendObjects.add(new LegendObject<Model>(m, Color.RED, start++));
		}

		return legendObjects;
	}
}
