/*
 * Splits a tour's planned time span into display slices, works out for each slice the planned
 * geometry (a route section or a point) the vehicle should cover, assigns received GPS trackings
 * to the slices, and colours each slice as on time, delayed or missed. createTourTrackingList
 * drives the whole path: it rebuilds the slices when the interval changes or the list was dropped,
 * merges new trackings of this tour, sorts them, clears old assignments, then runs cluster and
 * setColor in that order. Routes between stop pairs are cached in stopRouteMap for the lifetime of
 * this object and are not cleared when the slices are rebuilt. A listener on the tour drops the
 * slices whenever the planned start time changes.
 */
package de.alrevio.peppergis.tourmanager.gui.tracking;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticServiceRouteEntryDto;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourTrackingResult {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TourTrackingResult.class);

	/**
	 * Allowed lateness in seconds before a slice counts as delayed in setColor; 900 unless the
	 * static block reads a valid integer from the properties.
	 */
	private static Integer DELAY_TOLERANCE = 15 * 60;

	private TourModel tour;

	private List<GeoTrackingModel> geoTrackings;

	private ModelEnviroment modelEnviroment;

	private List<TourTrackingObject> tourTrackingList;

	/**
	 * Slice length in seconds; -1 means no list has been built yet, so the first
	 * createTourTrackingList call always builds one.
	 */
	private int intervall = -1;

	/**
	 * Route cache keyed by (from stop, to stop); the value holds the route, a walking entry at the
	 * from stop and a walking entry at the to stop, as built by getRouteDto.
	 */
	private Map<Tupel<StopModel, StopModel>, Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto>> stopRouteMap = 
			new HashMap<Tupel<StopModel, StopModel>, Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto>>();

	static {
		// A missing property makes parseInt throw on null, which, like any non-integer text, keeps
		// the 900-second default and only logs a warning.
		String delayToleranceString = ModelEnviroment.getProperties().getProperty("tour.tracking.tolerantTime");
		try {
			DELAY_TOLERANCE = Integer.parseInt(delayToleranceString);
		} catch (Exception e) {
			LOGGER.warn("Invalid tracking tolerant time - " + delayToleranceString);
		}
	}
	
	/**
	 * One time slice of the tour: the stretch planned for [startTime, endTime], the stops whose
	 * whole stay falls inside it, and the trackings matched to it.
	 */
	public class TourTrackingObject {

		private ImmutableGeoObject geoObject;

		private AbstractLineRenderer.LineType lineType;

		/**
		 * Stays black only until setColor runs, which overwrites it for every slice.
		 */
		private Color color = Color.BLACK;

		private Date startTime;

		private Date endTime;

		/**
		 * Latest arrival time for a tracking of this slice, filled backwards by setDeadLine; it
		 * can stay null when routing fails.
		 */
		private Date deadLine;

		private RouteVehicleType vehicle;

		/**
		 * Percentage used to stretch travel times: time * 100 / level, so a level of 50 doubles a
		 * duration.
		 */
		private double difficultyLevel;

		/**
		 * Each tracking paired with its foot point on this slice's geometry; rebuilt on every
		 * createTourTrackingList call.
		 */
		private List<Tupel<GeoTrackingModel, ImmutablePoint>> geoTrackings = new ArrayList<Tupel<GeoTrackingModel, ImmutablePoint>>();

		private List<StopModel> stops = new ArrayList<StopModel>();

		public ImmutableGeoObject getGeoObject() {
			return geoObject;
		}

		public AbstractLineRenderer.LineType getLinType() {
			return lineType;
		}

		public Color getColor() {
			return color;
		}

		public Date getStartTime() {
			return startTime;
		}

		public Date getEndTime() {
			return endTime;
		}

		/**
		 * Returns a copy, so callers cannot change the assignments that setColor relies on.
		 */
		public List<Tupel<GeoTrackingModel, ImmutablePoint>> getGeoTrackings() {
			return new ArrayList<Tupel<GeoTrackingModel, ImmutablePoint>>(
					geoTrackings);
		}
	}

	public TourTrackingResult(TourModel tour, ModelEnviroment modelEnviroment) {
		this(tour, null, modelEnviroment);
	}

	public TourTrackingResult(TourModel tour, List<GeoTrackingModel> geoTrackings,
			ModelEnviroment modelEnviroment) {
		this.tour = tour;
		this.modelEnviroment = modelEnviroment;
		// Without an explicit list, this tour's trackings of every GeoTrackingType are fetched
		// once through the tour caller.
		if (geoTrackings == null) {
			TourCaller tourCaller = this.modelEnviroment.getAllCaller().getTourCaller();
			geoTrackings = new ArrayList<GeoTrackingModel>(tourCaller
					.getGeoTrackings(null, CollectionUtil.buildArrayList(this.tour),
							CollectionUtil.buildHashSet(GeoTrackingType.values()), 0L,
							null));
		}
		this.geoTrackings = geoTrackings;
		// Dropping tourTrackingList forces the next createTourTrackingList call to rebuild the
		// slices from the new start time.
		this.tour.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				TourModelImpl.TourModelEnum property = (TourModelImpl.TourModelEnum) e.getProperty();
				if (property != null) {
					switch (property) {
					case PLANNED_START_TIME:
						Date oldValue = (Date) e.getOldValue();
						Date newValue = (Date) e.getNewValue();
						// Only a real change between two non-null times invalidates the slices;
						// setting or clearing the start time does not.
						if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
							tourTrackingList = null;
						}
						break;

					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Entry point. Each call merges only the new trackings into the stored list but reassigns
	 * every stored tracking to the slices, so repeated calls stay consistent with the full
	 * tracking history.
	 */
	public void createTourTrackingList(Collection<GeoTrackingModel> update, int intervall) {
		// A null update returns before anything is built, so the list stays as it was, possibly
		// null.
		if (update == null) {
			return;
		}
		if (this.intervall != intervall || tourTrackingList == null) {
			this.intervall = intervall;
			initTourTrackingList();
		}
		for (GeoTrackingModel tracking : update) {
			// Trackings of other tours are ignored; nothing prevents the same tracking from being
			// added twice if it is passed again.
			if (tracking.getTour() != null && tracking.getTour().equals(tour)) {
				this.geoTrackings.add(tracking);
			}
		}
		Collections.sort(geoTrackings, new TimeComparator<GeoTrackingModel>(true) {

			@Override
			protected Date getTime(GeoTrackingModel o) {
				return o.getTime();
			}
		});
		// Assignments from the previous run are cleared, because cluster only adds and would
		// otherwise duplicate entries.
		for (TourTrackingObject object : tourTrackingList) {
			object.geoTrackings.clear();
		}
		// cluster must run before setColor, which reads the geoTrackings it fills.
		cluster(geoTrackings);
		setColor();
	}

	/**
	 * Builds the slices in time order while predPoint carries the end of each slice's geometry
	 * into the next one, so consecutive sections join up.
	 */
	private void initTourTrackingList() {
		tourTrackingList = new ArrayList<>();

		Date tourStartTime = tour.getPlannedStartTime();
		Date tourEndTime = TourModelUtil.getPlannedEndTime(tour);
		// An invalid or empty planned span leaves an empty list and skips setDeadLine, which would
		// otherwise read a last element that does not exist.
		if (tourStartTime == null || tourEndTime == null || !tourStartTime.before(tourEndTime)) {
			return;
		}

		// The first slice starts at the exact planned start; later ones start on the boundaries
		// computed by updateSign, e.g. start 10:07 with 900 s gives 10:07–10:15, then 10:15–10:30.
		Calendar signTime = Calendar.getInstance();
		signTime.setTime(tourStartTime);

		List<StopModel> finishedStops = new ArrayList<>();
		ImmutablePoint predPoint = null;
		boolean running = true;
		while (running) {
			TourTrackingObject trackingObject = new TourTrackingObject();
			trackingObject.startTime = signTime.getTime();
			updateSign(signTime);
			if (signTime.getTime().before(tourEndTime)) {
				trackingObject.endTime = signTime.getTime();
			} else {
				trackingObject.endTime = tourEndTime;
				running = false;
			}
			// When the current time falls inside a slice, that slice is cut in two at the current
			// time so the past and future parts are drawn separately.
			if (getCurrentTime() != null && TimeUtil.isBetween(getCurrentTime(), trackingObject.startTime, trackingObject.endTime)) {
				Date endTime = trackingObject.endTime;
				trackingObject.endTime = getCurrentTime();
				predPoint = loadTrackingObject(trackingObject, predPoint, finishedStops);
				tourTrackingList.add(trackingObject);
				trackingObject = new TourTrackingObject();
				trackingObject.startTime = getCurrentTime();
				trackingObject.endTime = endTime;
			}
			predPoint = loadTrackingObject(trackingObject, predPoint, finishedStops);
			tourTrackingList.add(trackingObject);
		}
		// Runs only after every slice exists, because deadlines are computed backwards from the
		// last slice.
		setDeadLine();
	}

	/**
	 * Berechnet von der letzten Anzeigezeit den Dead-Line, also der Zeit, bis
	 * zu der spätestens das Tracking eintreffen musste. Diese setzt sich aus
	 * Dauer für Strecke sowie der gewünschten Abstand zwischen 2
	 * Anzeigen zusammen.
	 */
	private void setDeadLine() {
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		// The tour's planned end is the deadline of the last slice; each earlier deadline is
		// derived from the one after it.
		Date nextDeadLine = tourTrackingList.get(tourTrackingList.size() - 1).endTime;
		for (int i = tourTrackingList.size() - 1; i >= 0; i--) {
			TourTrackingObject o = tourTrackingList.get(i);
			if (o.geoObject instanceof ImmutableLineString) {
				ImmutableLineString line = (ImmutableLineString) o.geoObject;
				try {
					ImmutablePoint endPoint = line.getEndPoint();
					// For a slice with stops, travel time is measured only up to its first stop
					// rather than to the end of the line.
					if (!o.stops.isEmpty()) {
						StopModel first = o.stops.get(0);
						endPoint = StopModelUtil.getGeom(first);
					}
					GeoDistanceMatrixWrapper wrapper = 
							tourCaller.getGeoDistance(line.getStartPoint(),
							endPoint, o.vehicle, o.vehicle.getRouteType());
					// Fahrzeit anhand des Schwierigkeitsgrads skalieren
					double duration = NumericUtil.getDoubleValue(wrapper == null ? 0.0 : wrapper.getDuration().intValue())
							* 100 / o.difficultyLevel;
					// Example: a 600 s drive at difficulty 50 becomes 1200 s, so the deadline lies
					// 20 minutes before the next slice's deadline. A null wrapper gives 0 s and
					// the same deadline.
					o.deadLine = TimeUtil.add(nextDeadLine, Calendar.SECOND, (int) -Math.round(duration));
				} catch (LogisticException e) {
					// A failed request leaves this deadline null; the next earlier slice then
					// counts back from the last deadline that was set.
					LOGGER.error("", e);
				}
			} else {
				// Point slices (waiting at a stop, or no geometry) count back by one interval.
				o.deadLine = TimeUtil.add(nextDeadLine, Calendar.SECOND, -intervall);
			}
			nextDeadLine = o.deadLine == null ? nextDeadLine : o.deadLine;
		}
	}

	private void updateSign(Calendar signTime) {
		// Intervals that divide an hour snap to clock boundaries: with 900 s and minute 7, next is
		// (7 / 15 + 1) * 15 = 15, so 10:15:00; minute 50 gives 60, which the lenient Calendar
		// rolls over to the next full hour.
		if (intervall >= 60 && intervall <= 3600 && 3600 % intervall == 0) {
			int minuteIntervall = intervall / 60;
			int next = (signTime.get(Calendar.MINUTE) / minuteIntervall + 1) * minuteIntervall;
			signTime.set(Calendar.MINUTE, next);
			signTime.set(Calendar.SECOND, 0);
		} else {
			// Any other interval is just added in seconds, e.g. 90 s from 10:07:20 gives 10:08:50.
			signTime.add(Calendar.SECOND, intervall);
		}
	}

	/**
	 * Fills one slice from the planned schedule: it finds the stops done inside the slice and the
	 * next pending stop, then joins route sections into one geometry starting at predPoint.
	 * Returns the geometry's end point for the next slice, or null when no stop lies at or after
	 * the slice end.
	 */
	private ImmutablePoint loadTrackingObject(TourTrackingObject trackingObject, ImmutablePoint predPoint,
			List<StopModel> finishedStops) {
		Tupel<Date, Date> trackingTimeWindow = new Tupel<Date, Date>(trackingObject.startTime, trackingObject.endTime);
		// The starting stop is the last stop finished in earlier slices, or the tour's first stop
		// for the first slice.
		StopModel pred = finishedStops.isEmpty() ? TourModelUtil.getFirstStop(tour, null, false) : finishedStops.get(finishedStops.size() - 1);
		StopModel succ = null;
		List<StopModel> between = new ArrayList<StopModel>();
		tourParts: for (TourPartModel part : tour.iterableTourParts()) {
			for (StopModel stop : part.iterableStops()) {
				// Stops without an ETA and stops already finished in earlier slices are skipped.
				if (stop.getEstimatedTimeOfArrival() != null && !finishedStops.contains(stop)) {
					Date arrival = stop.getEstimatedTimeOfArrival();
					Date leave = TimeUtil.add(arrival, Calendar.SECOND, TourModelUtil.getEstimatedDuration(stop));
					Tupel<Date, Date> stopTimeWindow = new Tupel<Date, Date>(arrival, leave);
					// A stop belongs to the slice only if its whole stay [arrival, arrival +
					// duration] lies inside the slice window.
					if (TimeUtil.covers(trackingTimeWindow, stopTimeWindow)) {
						between.add(stop);
						if (!trackingObject.stops.contains(stop)) {
							trackingObject.stops.add(stop);
						}
					}
					// The first stop not both arriving and leaving before the slice end is where
					// the vehicle is heading, so the scan ends there.
					if (!(leave.before(trackingObject.endTime) && arrival.before(trackingObject.endTime))) {
						succ = stop;
						break tourParts;
					}
				}
			}
		}
		finishedStops.addAll(between);
		// Past the last stop nothing is planned, so the slice keeps no geometry, vehicle or line
		// type.
		if (succ == null) {
			// no more tracking objects
			return null;
		}
		TourPartModel nextTourPart = succ.getTourPart();
		// Points are converted to WGS84 on insertion and a point equal to the previous one is
		// dropped, which is why re-adding a stop position at a joint does not create zero-length
		// segments.
		List<ImmutablePoint> lineStringToSign = new ArrayList<ImmutablePoint>() {

			private static final long serialVersionUID = -5263933543835142166L;

			public boolean add(ImmutablePoint e) {
				e = e.getTransformed(getCoordinateFactory());
				if (!isEmpty()) {
					ImmutablePoint last = get(size() - 1);
					if (last.equals(e)) {
						return false;
					}
				}
				return super.add(e);
			}

			public boolean addAll(Collection<? extends ImmutablePoint> c) {
				for (ImmutablePoint e : c) {
					add(e);
				}
				return true;
			}
		};
		if (predPoint != null) {
			lineStringToSign.add(predPoint);
		}
		// A tour part without a vehicle type is routed as a motor car, matching getRouteDto.
		RouteVehicleType vehicleType = nextTourPart.getRouteVehicleType() == null ? RouteVehicleType.MOTORCAR
				: nextTourPart.getRouteVehicleType();
		// No stop in this slice: only the part of the pred to succ route driven during the slice
		// is added.
		if (between.isEmpty()) {
			loadLineString(trackingObject, pred, succ, lineStringToSign);
		} else {
			// The leg from the previous stop to the first stop of the slice is cut to the slice
			// window; it is skipped when that stop is the starting stop itself.
			if (!pred.equals(between.get(0))) {
				loadLineString(trackingObject, pred, between.get(0), lineStringToSign);
			}
			RouteType routeType = vehicleType.getRouteType();
			TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
			Iterator<StopModel> iter = between.iterator();
			pred = iter.next();
			lineStringToSign.add(StopModelUtil.getGeom(pred));
			while (iter.hasNext()) {
				StopModel next = iter.next();
				// Re-adds the position already in the list; the list's add drops it as a
				// duplicate.
				lineStringToSign.add(StopModelUtil.getGeom(pred));
				try {
					GeoDistanceMatrixWrapper geoDistance = tourCaller.getGeoDistance(StopModelUtil.getAccessGeom(pred, modelEnviroment),
							StopModelUtil.getAccessGeom(next, modelEnviroment), vehicleType, routeType);
					// Between two stops inside the slice the full routed line is used, with no cut
					// to the time window.
					List<ImmutablePoint> points = geoDistance.getLineString() == null ? Collections.<ImmutablePoint> emptyList()
							: geoDistance.getLineString().getGeoObject().getCoordinates();
					lineStringToSign.addAll(points);
				} catch (LogisticException e) {
					LOGGER.error("", e);
				}
				lineStringToSign.add(StopModelUtil.getGeom(next));
				pred = next;
			}
			// The final leg towards succ is cut to the slice window like the first one.
			if (!succ.equals(between.get(between.size() - 1))) {
				loadLineString(trackingObject, between.get(between.size() - 1), succ, lineStringToSign);
			}
		}
		// No points falls back to succ's position, one point gives a point slice, two or more a
		// line.
		switch (lineStringToSign.size()) {
		case 0:
			trackingObject.geoObject = StopModelUtil.getGeom(succ);
			break;
		case 1:
			trackingObject.geoObject = lineStringToSign.get(0);
			break;
		default:
			trackingObject.geoObject = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(lineStringToSign);
			break;
		}
		trackingObject.vehicle = vehicleType;
		trackingObject.difficultyLevel = TourModelUtil.getDifficultyLevelValue(tour, nextTourPart, 100.0);
		// Solid when the last stop passed and succ share a tour part, dashed when the slice
		// crosses into another part.
		trackingObject.lineType = nextTourPart.equals(pred.getTourPart()) ? AbstractLineRenderer.LineType.SOLID
				: AbstractLineRenderer.LineType.DASH;
		if (trackingObject.geoObject == null) {
			predPoint = null;
		} else if (trackingObject.geoObject instanceof ImmutableLineString) {
			predPoint = ((ImmutableLineString) trackingObject.geoObject).getEndPoint();
		} else if (trackingObject.geoObject instanceof ImmutablePoint) {
			predPoint = (ImmutablePoint) trackingObject.geoObject;
		}
		return predPoint;
	}

	/**
	 * Appends the part of the from to to route that is driven during the slice. Times are seconds
	 * after from's ETA; the vehicle first stays at from and walks to the access point, then drives
	 * with route times stretched to fit the planned gap. Example: stay 300 s, no walking, ETAs
	 * 10:00 and 10:30, route 1000 s with entries 0, 200, 800 gives fromPred 1500, stretched
	 * entries 0, 300, 1200. For slice 10:05–10:15 (300 to 900), totals 300 and 600 add the first
	 * two points and 1800 overshoots, adding a point a quarter of the way to the third entry.
	 */
	private void loadLineString(TourTrackingObject trackingObject, StopModel from, StopModel to, List<ImmutablePoint> points) {
		Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto> tripel = getRouteDto(from, to);
		Date leave = from.getEstimatedTimeOfArrival();
		double lowerLimit = (int) ((trackingObject.startTime.getTime() - leave.getTime()) / 1000);
		double upperLimit = (int) ((trackingObject.endTime.getTime() - leave.getTime()) / 1000);
		LogisticServiceRouteEntryDto fromEntry = tripel.getElement2();
		// The clock starts after the stay at from and the walk to its access point.
		double totalTime = TourModelUtil.getEstimatedDuration(from) + fromEntry.getTimeInSeconds().intValue();
		// Driving time actually available: the ETA gap minus the stay and both walks.
		double fromPred = (to.getEstimatedTimeOfArrival().getTime() - leave.getTime()) / 1000;
		fromPred -= TourModelUtil.getEstimatedDuration(from) + tripel.getElement2().getTimeInSeconds().intValue() 
				+ tripel.getElement3().getTimeInSeconds().intValue();
		LogisticServiceRouteDto routeDto = tripel.getElement1();
		double routeTime = routeDto.getTimeInSeconds().doubleValue();
		LogisticServiceRouteEntryDto predEntry = null;
		boolean signAdded = false;
		for (int i = 0; i < routeDto.getEntries().size(); i++) {
			LogisticServiceRouteEntryDto entry = routeDto.getEntries().get(i);
			double time = entry.getTimeInSeconds() == null ? 0 : entry.getTimeInSeconds();
			// Stretches each entry so the whole route takes exactly fromPred seconds, matching the
			// planned ETAs.
			time = time / routeTime * fromPred;
			totalTime += time;
			if (totalTime == upperLimit) {
				points.add(entry.getCoordinate().getGeoObject());
				break;
			} else if (totalTime > upperLimit && predEntry != null) {
				ImmutablePoint sign = getSign(predEntry, entry, (totalTime - upperLimit) * routeTime / fromPred);
				points.add(sign);
				break;
			} else if (totalTime >= lowerLimit && totalTime < upperLimit) {
				if (!signAdded) {
					ImmutablePoint sign = predEntry == null ? entry.getCoordinate().getGeoObject()
							: getSign(predEntry, entry, (totalTime - lowerLimit) * routeTime / fromPred);
					points.add(sign);
					signAdded = true;
				}
				points.add(entry.getCoordinate().getGeoObject());
			}
			predEntry = entry;
		}
	}

	/**
	 * Routes from pred to succ once and caches the result, including failures, which are stored as
	 * an empty route and not retried. Entry times are stretched by the succ part's difficulty
	 * level.
	 */
	private Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto> getRouteDto(StopModel pred, StopModel succ) {
		Tupel<StopModel, StopModel> key = new Tupel<StopModel, StopModel>(pred, succ);
		Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto> tripel = stopRouteMap.get(key);
		if (tripel == null) {
			TourPartModel predPart = pred.getTourPart();
			RouteVehicleType predVehicle = predPart.getRouteVehicleType() == null ? RouteVehicleType.MOTORCAR : predPart.getRouteVehicleType();
			TourPartModel succPart = succ.getTourPart();
			RouteVehicleType succVehicle = succPart.getRouteVehicleType() == null ? RouteVehicleType.MOTORCAR : succPart.getRouteVehicleType();
			double difficultyLevel = TourModelUtil.getDifficultyLevelValue(tour, succPart, 100.0);
			LocationWrapper wrapperPred = LocationWrapperFactory.INSTANCE.createLocationWrapper(pred, null, false, false);
			LocationWrapper wrapperSucc = LocationWrapperFactory.INSTANCE.createLocationWrapper(succ, null, false, false);
			ImmutablePoint predAccessGeom = LocationModelUtil.getAccessGeom(pred, predVehicle, null, false, false);
			// Routing uses the vehicle-specific access point when there is one, otherwise the stop
			// location.
			ImmutablePoint pointPred = predAccessGeom == null ? wrapperPred.getGeoLocation() : predAccessGeom;
			ImmutablePoint succAccessGeom = LocationModelUtil.getAccessGeom(succ, succVehicle, null, false, false);
			ImmutablePoint pointSucc = succAccessGeom == null ? wrapperSucc.getGeoLocation() : succAccessGeom;
			LogisticServiceRouteEntryDto predEntry = new LogisticServiceRouteEntryDto();
			predEntry.setCoordinate(ImmutablePointDto.create(wrapperPred.getGeoLocation()));
			double predDistance = GeoUtils.getDistanceInMeter(pointPred.getCoordinate(), wrapperPred.getGeoLocation().getCoordinate());
			// Walking time between access point and stop location: metres divided by
			// LogisticRoute.TEMPOWITHFOOT, rounded.
			predEntry.setTimeInSeconds((int) Math.round(predDistance / LogisticRoute.TEMPOWITHFOOT));
			LogisticServiceRouteEntryDto succEntry = new LogisticServiceRouteEntryDto();
			succEntry.setCoordinate(ImmutablePointDto.create(wrapperSucc.getGeoLocation()));
			predDistance = GeoUtils.getDistanceInMeter(pointSucc.getCoordinate(), wrapperSucc.getGeoLocation().getCoordinate());
			succEntry.setTimeInSeconds((int) Math.round(predDistance / LogisticRoute.TEMPOWITHFOOT));
			try {
				TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
				// The whole leg is routed with the successor's vehicle type.
				LogisticServiceRouteDto routeDto = tourCaller.calculateRouteBetweenPoints(	
						pointPred, pointSucc, succVehicle, succVehicle.getRouteType(), false);
				// An empty route is replaced by a straight two-entry route whose length is the
				// mileage difference and whose time is the ETA difference.
				if (routeDto.getEntries().isEmpty()) {
					Integer distance = NumericUtil.getIntegerValue(succ.getStreetMileageMetersFromTourStart())
							- NumericUtil.getIntegerValue(pred.getStreetMileageMetersFromTourStart());
					Integer duration = (int) ((succ.getEstimatedTimeOfArrival().getTime() - pred.getEstimatedTimeOfArrival().getTime()) / 1000);
					LogisticServiceRouteEntryDto startEntry = new LogisticServiceRouteEntryDto();
					startEntry.setCoordinate(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(pointPred
							.getCoordinate())));
					startEntry.setDistanceInMeters(0);
					startEntry.setTimeInSeconds(0);
					routeDto.getEntries().add(startEntry);
					LogisticServiceRouteEntryDto endEntry = new LogisticServiceRouteEntryDto();
					endEntry.setCoordinate(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(pointSucc
							.getCoordinate())));
					endEntry.setDistanceInMeters(distance);
					endEntry.setTimeInSeconds(duration);
					routeDto.getEntries().add(endEntry);
				} else {
					// Entries and total are both scaled so their ratio stays intact, e.g. at level
					// 80 a 400 s entry becomes 500 s.
					for (LogisticServiceRouteEntryDto entry : routeDto.getEntries()) {
						entry.setTimeInSeconds((int) Math.round((NumericUtil.getIntegerValue(entry.getTimeInSeconds()) * 100.0 / difficultyLevel)));
					}
					routeDto.setTimeInSeconds((int) Math.round(NumericUtil.getIntegerValue(routeDto.getTimeInSeconds()) * 100 / difficultyLevel));
				}
				tripel = new Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto>(
						routeDto, predEntry, succEntry);
			} catch (LogisticException e) {
				LOGGER.warn(e.getMessage() + "(no route from " + pointPred + " to " + pointSucc + ")");
				tripel = new Tripel<LogisticServiceRouteDto, LogisticServiceRouteEntryDto, LogisticServiceRouteEntryDto>(
						new LogisticServiceRouteDto(), predEntry, succEntry);
			}
			stopRouteMap.put(key, tripel);
		}
		return tripel;
	}

	/**
	 * Assigns trackings in two stages: first to stops by time order via cutTrackingsTillStop, then
	 * to groups of slices. Each slice with stops starts a group, and slices without stops join the
	 * current group. Each group's trackings are then matched to its slices by distance.
	 */
	private void cluster(List<GeoTrackingModel> trackings) {
		Map<StopModel, List<GeoTrackingModel>> stopTrackingMap = cutTrackingsTillStop(trackings);
		Map<List<TourTrackingObject>, List<GeoTrackingModel>> trackingMap = new HashMap<List<TourTrackingObject>, List<GeoTrackingModel>>();
		List<TourTrackingObject> subObjects = new ArrayList<TourTrackingObject>();
		List<GeoTrackingModel> subTrackings = new ArrayList<GeoTrackingModel>();
		trackingMap.put(subObjects, subTrackings);
		List<TourTrackingObject> predObjects = subObjects;
		List<GeoTrackingModel> predTrackings = subTrackings;
		for (TourTrackingObject object : tourTrackingList) {
			// Slices without stops extend the current group, so each group runs from one stop
			// slice up to the next.
			if (object.stops.isEmpty()) {
				subObjects.add(object);
				continue;
			} else {
				predObjects = subObjects;
				predTrackings = subTrackings;

				subObjects = new ArrayList<TourTrackingObject>();
				subObjects.add(object);
				subTrackings = new ArrayList<GeoTrackingModel>();
				trackingMap.put(subObjects, subTrackings);
				List<GeoTrackingModel> list = new ArrayList<GeoTrackingModel>();
				for (StopModel stop : object.stops) {
					// Removing the entries ensures a stop's trackings go to only one group even if
					// the stop is listed in several slices.
					List<GeoTrackingModel> value = stopTrackingMap.remove(stop);
					if (value != null) {
						list.addAll(value);
					}
				}
				List<ImmutablePoint> predPoints = new ArrayList<ImmutablePoint>();
				for (TourTrackingObject predO : predObjects) {
					if (predO.geoObject instanceof ImmutableLineString) {
						predPoints.addAll(((ImmutableLineString) predO.geoObject).getCoordinates());
					} else if (predO.geoObject instanceof ImmutablePoint) {
						predPoints.add((ImmutablePoint) predO.geoObject);
					}
				}
				List<ImmutablePoint> subPoints = new ArrayList<ImmutablePoint>();
				for (TourTrackingObject subO : subObjects) {
					if (subO.geoObject instanceof ImmutableLineString) {
						subPoints.addAll(((ImmutableLineString) subO.geoObject).getCoordinates());
					} else if (subO.geoObject instanceof ImmutablePoint) {
						subPoints.add((ImmutablePoint) subO.geoObject);
					}
				}
				// A stop's trackings go to whichever of the previous or the new group lies nearer;
				// with an empty previous group the distance is Double.MAX_VALUE, so they always
				// stay in the new group.
				for (GeoTrackingModel tracking : list) {
					ImmutablePoint trackingPoint = tracking.getGeoLocation().getTransformed(getCoordinateFactory());
					Double fromPred = calculateDistance(trackingPoint, predPoints);
					Double distance = calculateDistance(trackingPoint, subPoints);
					if (fromPred < distance) {
						predTrackings.add(tracking);
					} else {
						subTrackings.add(tracking);
					}
				}
			}
		}
		// Groups hold disjoint slices, so the order in which the map is iterated does not matter.
		for (Map.Entry<List<TourTrackingObject>, List<GeoTrackingModel>> key : trackingMap.entrySet()) {
			cluster(key.getKey(), key.getValue());
		}
		// Trackings an nachfolgende Objekte weitergeben, die am selben Punkt
		// beginnen
		for (int i = 0; i < tourTrackingList.size(); i++) {
			TourTrackingObject object = tourTrackingList.get(i);
			if (!object.geoTrackings.isEmpty()) {
				ImmutablePoint point = null;
				if (object.geoObject instanceof ImmutablePoint) {
					point = (ImmutablePoint) object.geoObject;
				} else if (object.geoObject instanceof ImmutableLineString) {
					point = ((ImmutableLineString) object.geoObject).getStartPoint();
				}
				if (i + 1 < tourTrackingList.size()) {
					TourTrackingObject nextObject = tourTrackingList.get(i + 1);
					ImmutablePoint next = null;
					if (object.geoObject instanceof ImmutableLineString && nextObject.geoObject instanceof ImmutablePoint) {
						next = (ImmutablePoint) nextObject.geoObject;
					} else if (object.geoObject instanceof ImmutablePoint && nextObject.geoObject instanceof ImmutableLineString) {
						next = ((ImmutableLineString) nextObject.geoObject).getStartPoint();
					}
					// Copies rather than moves, so a waiting point and the line starting there
					// share the same trackings; because the loop runs forward, copies can continue
					// along a chain of such slices.
					if (point != null && next != null && GeoUtil.areSamePoints(point, next, 1d)) {
						nextObject.geoTrackings.addAll(object.geoTrackings);
					}
				}
			}
		}
	}

	/**
	 * Fasst die Trackings zusammen, die sich auf dem Ziel Stop beziehen, und
	 * legt diese in einer Map abgesichert ab. Diese Map wird bei der tieferen
	 * Ebene berücksichtigt und muss von dieser gelöscht werden.
	 */
	private Map<StopModel, List<GeoTrackingModel>> cutTrackingsTillStop(List<GeoTrackingModel> trackings) {
		Map<StopModel, List<GeoTrackingModel>> stopTrackingMap = new HashMap<StopModel, List<GeoTrackingModel>>();
		// One iterator shared across all stops means each tracking is consumed once, in the order
		// of the sorted list.
		Iterator<GeoTrackingModel> trackingIter = trackings.iterator();
		for (StopModel stop : TourModelUtil.getAllStops(tour, false)) {
			List<GeoTrackingModel> list = stopTrackingMap.get(stop);
			if (list == null) {
				stopTrackingMap.put(stop, list = new ArrayList<GeoTrackingModel>());
			}
			// Trackings before reaching the stop's home zone, plus the ones inside it, belong to
			// the stop. The first tracking after leaving the zone ends the stop and is not stored.
			// If the zone is never entered, every remaining tracking lands on this stop and later
			// stops get empty lists.
			boolean inHome = false;
			while (trackingIter.hasNext()) {
				GeoTrackingModel next = trackingIter.next();
				ImmutablePoint trackingPoint = next.getGeoLocation().getTransformed(getCoordinateFactory());
				boolean inZone = false;
				if (StopModelUtil.inHomeZone(stop, trackingPoint)) {
					inZone = true;
					inHome = true;
				}
				if (inHome) {
					if (inZone) {
						list.add(next);
					} else {
						break;
					}
				} else {
					list.add(next);
				}
			}
		}
		return stopTrackingMap;
	}

	/**
	 * Matches each tracking to the nearest slice of its group, storing the foot point. Searching
	 * from the last matched slice keeps assignments moving forward in the group, so a tracking
	 * near an earlier slice cannot jump back.
	 */
	private void cluster(List<TourTrackingObject> objects, List<GeoTrackingModel> trackings) {
		TourTrackingObject lastFound = null;
		for (GeoTrackingModel tracking : trackings) {
			ImmutablePoint trackingPoint = tracking.getGeoLocation().getTransformed(getCoordinateFactory());
			ImmutablePoint foot = null;
			double minDistance = Double.MAX_VALUE;
			TourTrackingObject found = null;
			int start = lastFound == null ? 0 : objects.indexOf(lastFound);
			for (int i = start; i < objects.size(); i++) {
				TourTrackingObject object = objects.get(i);
				Tupel<Double, ImmutablePoint> tupel = calculateDistance(trackingPoint, object);
				// Slices without geometry yield a null foot and are never chosen.
				if (tupel.getElement2() != null) {
					boolean better = false;
					if (tupel.getElement1() < minDistance) {
						minDistance = tupel.getElement1();
						better = true;
					} else if (tupel.getElement1() == minDistance) {
						int foundIndex = objects.indexOf(found);
						if (found.geoObject instanceof ImmutableLineString && object.geoObject instanceof ImmutablePoint && !found.geoTrackings.isEmpty()) {
							better = true;
						} else if (foundIndex < objects.size() - 1) {
							TourTrackingObject foundNext = objects.get(foundIndex + 1);
							if (!foundNext.geoTrackings.isEmpty()) {
								better = true;
							}
						}
					}
					if (better) {
						found = object;
						foot = tupel.getElement2();
					}
				}
			}
			if (found != null) {
				found.geoTrackings.add(new Tupel<GeoTrackingModel, ImmutablePoint>(tracking, foot));
				lastFound = found;
			}
		}
	}

	/**
	 * Distance from geom to the shape made by the points: foot distance for one point,
	 * perpendicular to the line for more, Double.MAX_VALUE for none.
	 */
	private Double calculateDistance(ImmutablePoint geom, List<ImmutablePoint> points) {
		Tupel<Double, ImmutablePoint> tupel = new Tupel<Double, ImmutablePoint>(Double.MAX_VALUE, null);
		if (points.size() == 1) {
			tupel = GeoUtil.getFoot(points.get(0), geom, geom, true);
		} else if (points.size() > 1) {
			try {
				ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points);
				tupel = GeoUtil.getShortestPerpendicular(geom, lineString);
			} catch (Exception e) {
				// LineString konnte nicht erzeugt werden
				tupel = GeoUtil.getFoot(points.get(0), geom, geom, true);
			}
		}
		return tupel.getElement1();
	}

	/**
	 * Returns Double.MAX_VALUE and a null foot for null input or a slice without geometry.
	 */
	private Tupel<Double, ImmutablePoint> calculateDistance(ImmutablePoint geom, TourTrackingObject object) {
		Tupel<Double, ImmutablePoint> tupel = new Tupel<Double, ImmutablePoint>(Double.MAX_VALUE, null);
		if (geom != null && object != null) {
			if (object.geoObject instanceof ImmutableLineString) {
				tupel = GeoUtil.getShortestPerpendicular(geom, (ImmutableLineString) object.geoObject);
			} else if (object.geoObject instanceof ImmutablePoint) {
				tupel = GeoUtil.getFoot((ImmutablePoint) object.geoObject, geom, geom, true);
			}
		}
		return tupel;
	}

	/**
	 * Colours each slice by lateness. Points use their first tracking and lines their last.
	 * Lateness is measured in seconds past the deadline: deadline 10:15:00 and tracking 10:31:00
	 * give 960 > 900, so delayed. Without trackings or a deadline the slice is marked missed.
	 */
	private void setColor() {
		List<Tupel<GeoTrackingModel, ImmutablePoint>> pred = Collections.emptyList();
		for (TourTrackingObject object : tourTrackingList) {
			List<Tupel<GeoTrackingModel, ImmutablePoint>> ts = object.geoTrackings;
			// A point slice without its own trackings reuses the previous slice's list, e.g. a
			// stop wait inherits the trackings of the approach line.
			if (ts.isEmpty() && object.geoObject instanceof ImmutablePoint) {
				ts = pred;
			}
			if (!ts.isEmpty() && object.deadLine != null) {
				Date time = ts.get(0).getElement1().getTime();
				if (object.geoObject instanceof ImmutableLineString) {
					Tupel<GeoTrackingModel, ImmutablePoint> last = ts.get(ts.size() - 1);
					time = last.getElement1().getTime();
				}
				if ((time.getTime() - object.deadLine.getTime()) / 1000 > DELAY_TOLERANCE) {
					object.color = PeppergisConstants.TRACKING_DELAYED_COLOR;
				} else {
					object.color = PeppergisConstants.TRACKING_DULY_COLOR;
				}
			} else {
				object.color = PeppergisConstants.TRACKING_MISSED_COLOR;
			}
			// Empty point slices do not overwrite pred, so several such points in a row all
			// inherit from the same earlier slice.
			if (!ts.isEmpty() || object.geoObject instanceof ImmutableLineString) {
				pred = ts;
			}
		}
	}

	/**
	 * Linear interpolation in WGS84 coordinates between two route entries. restTime is the time
	 * still remaining before succ, taken as a share of succ's time: 30 s of 120 s gives a point
	 * three quarters of the way from pred towards succ.
	 */
	private ImmutablePoint getSign(LogisticServiceRouteEntryDto pred, LogisticServiceRouteEntryDto succ, double restTime) {
		ImmutablePoint predPoint = pred.getCoordinate().getGeoObject().getTransformed(getCoordinateFactory());
		double preX = predPoint.getX();
		double preY = predPoint.getY();
		ImmutablePoint succPoint = succ.getCoordinate().getGeoObject().getTransformed(getCoordinateFactory());
		double succX = succPoint.getX();
		double succY = succPoint.getY();
		// The interpolated share measured from pred towards succ: 1 minus restTime over succ's
		// unstretched entry time.
		double restPart = 1 - restTime / succ.getTimeInSeconds().intValue();

		double signX = preX + (succX - preX) * restPart;
		double signY = preY + (succY - preY) * restPart;
		Coordinate sign = getCoordinateFactory().createCoordinate(signX, signY);
		return ImmutableGeoObjectFactory.createImmutablePoint(sign);
	}

	private CoordinateFactory getCoordinateFactory() {
		return Wgs84Factory.INSTANCE;
	}

	/**
	 * Returns null here, so initTourTrackingList never splits a slice; a subclass that returns a
	 * time gets the slice containing it cut at that moment.
	 */
	protected Date getCurrentTime() {
		return null;
	}

	public TourModel getTour() {
		return tour;
	}

	/**
	 * Null before the first build or after a start-time change; empty when the tour's planned
	 * times are unusable.
	 */
	public List<TourTrackingObject> getTourTrackingList() {
		return tourTrackingList;
	}

	public int getIntervall() {
		return intervall;
	}

	/**
	 * The live list that createTourTrackingList appends to and sorts, not a copy.
	 */
	public List<GeoTrackingModel> getGeoTrackings() {
		return geoTrackings;
	}
}
