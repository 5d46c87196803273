/*
 * Turns parcels, subscriptions, letters, POIs and tour stops into routing point entities by
 * snapping each location to a street segment usable by the chosen vehicle type. Segments come from
 * a spatial bucket cache filled through the street net caller. getStreets searches that cache in
 * growing rings, and getAccessGeom picks the segment nearest by perpendicular distance, preferring
 * one that carries the parcel's street name. getAccessGeomForParcel stores the chosen segment back
 * on the parcel, and the point-entity builders read it afterwards, so they must call it first.
 * findPointsInBadSegment then walks the entities in order, checks each new segment by routing from
 * the last good point, and strips entities on bad segments from paired entity and model lists.
 */
package de.alrevio.peppergis.client.geometric;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.SegmentAttributeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.helper.ParcelImporterStreetStandarizingType;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.type.ParcelSortOrderType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.CacheUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one origin POI, one segment cache and the routing flags for the life of the helper. Its
 * methods change the models they are given (parcel segments, stop status, segment status), so
 * callers see those changes.
 */
public class GeoClientHelper {
	private static final Logger LOGGER = LoggerFactory	.getLogger(GeoClientHelper.class);
	/**
	 * First POI of type ORIGIN found at construction, or null. findPointsInBadSegment starts its
	 * reachability chain from its geometry and falls back to PeppergisConstants.ORIGIN_POINT when
	 * it is null.
	 */
	private final PoiModel originPoi;
	
	private ModelEnviroment modelEnviroment;
	/**
	 * When true, getAccessGeomForParcel ignores the segment already stored on a parcel and always
	 * searches again. It is set from the property tour.routing.newSegment or through
	 * setNewSegment.
	 */
	private boolean newSegment;
	/**
	 * Spatial cache of street segments indexed by their line geometry. It is filled through the
	 * fetch callback set in the constructor, and searches in it use its own coordinate factory.
	 */
	private DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString> segmentBucketsModel;
	
	/**
	 * Multiplier on the distance to the nearest segment that bounds the search for a segment with
	 * the same street name. It is 3 unless the tour caller supplies a value.
	 */
	private double segmentSearchFactor = 3;
	
	/**
	 * Makes remote calls: the maximal segment envelope, the search factor and the ORIGIN POIs are
	 * each fetched once here.
	 */
	public GeoClientHelper(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
		
		newSegment = false;
		// A missing property parses as false, and any exception while reading it is swallowed, so
		// the flag then stays false.
		try {
			newSegment = Boolean.parseBoolean(ModelEnviroment.getProperties().getProperty("tour.routing.newSegment"));
		} catch (Exception e) {
		}

		final StreetNetCaller streetNetCaller = this.modelEnviroment.getAllCaller().getStreetNetCaller();
		
		// Builds the cache over the maximal segment envelope reported by the street net. The
		// extractor hands the bucket model each segment's line string to index.
		this.segmentBucketsModel = new DefaultGeoObjectBucketsModel<SegmentModel, ImmutableLineString>(
				CacheUtil.FACTORY.getRefScale() * 5000, CacheUtil.FACTORY,
				new GeomExtractor<SegmentModel, ImmutableLineString>() {
					public ImmutableLineString getGeom(SegmentModel object) {
						return object.getGeom();
					}
				}, streetNetCaller.getSegmentMaxEnvelope().getGeoObject());
		// The bucket model asks this callback for the segments inside a corner-to-corner box, and
		// the callback gets them from the street net caller.
		this.segmentBucketsModel
		.setFetchCallback(new BucketsFetchCallback<SegmentModel, ImmutableLineString>() {
			
			public Collection<SegmentModel> fetch(Coordinate topLeft,
					Coordinate bottomRight) {
				return streetNetCaller.fetchSegments(topLeft, bottomRight);
			}
		});
		
		// A null answer keeps the default factor of 3.
		final Double newSegmentSearchFactor = modelEnviroment.getAllCaller().getTourCaller().getSegmentSearchFactor();
		this.segmentSearchFactor = (newSegmentSearchFactor == null) ? this.segmentSearchFactor : newSegmentSearchFactor.doubleValue();
		
		final List<PoiModel> origins = this.modelEnviroment.getAllCaller().getTourCaller()
		.fetchPoisWithTypes(CollectionUtil.buildHashSet(PoiType.ORIGIN));
		
		// Only the first ORIGIN POI is used. With none, originPoi stays null.
		this.originPoi = origins.isEmpty()? null : origins.iterator().next();
	}
	
	/**
	 * A POI's access point is that of its parcel, with the same stored-segment side effect as
	 * getAccessGeomForParcel.
	 */
	public ImmutablePoint getAccessGeomFromPoi(PoiModel poi, RouteVehicleType routeVehicleType) {
		ParcelModel location = poi.getParcel();
		return this.getAccessGeomForParcel(location, routeVehicleType);
	}
	
	/**
	 * Resolves the subscription's parcel for the given date, with both flags false, before
	 * snapping it.
	 */
	public ImmutablePoint getAccessGeomFromSubscription(SubscriptionModel subscription, RouteVehicleType routeVehicleType, Date date) {
		ParcelModel location = SubscriptionModelUtil.getParcelForSubscription(subscription, date, false, false);
		return this.getAccessGeomForParcel(location, routeVehicleType);
	}
	
	/**
	 * Returns the point on the street where a vehicle of the given type reaches the parcel. If a
	 * route segment is already stored for that vehicle and newSegment is off, the result is the
	 * foot of the perpendicular from the parcel onto that segment. Otherwise the nearest usable
	 * segment is searched, stored on the parcel for that vehicle with its manual-update flag
	 * cleared, and its snap point returned. A null parcel with no stored segment gives null.
	 */
	public ImmutablePoint getAccessGeomForParcel(ParcelModel parcel, RouteVehicleType routeVehicleType) {
		ImmutablePoint accessGeom = null;
		SegmentModel routeSegment = this.newSegment ? null :  ParcelModelUtil.getRouteSegment(parcel, routeVehicleType);
		if(routeSegment == null) {
			if(parcel != null) {
				StreetModel street = parcel.getStreet();
				String streetName = street == null ? null : street.getName();
				
				// The street name lets getAccessGeom prefer a segment of the parcel's own street
				// over a nearer segment of another street.
				Tupel<ImmutablePoint, SegmentModel> tupel =  this.getAccessGeom(parcel.getGeom(), streetName, routeVehicleType);
				accessGeom = tupel.getElement1();
				// Once a segment has been stored, later calls with newSegment off take the else
				// branch and reuse it instead of searching again.
				switch(routeVehicleType) {
				case MOTORCAR:
					parcel.setMotorSegment(tupel.getElement2());
					parcel.setManualMotorSegmentUpdate(false);
					break;
				case BIKE:
					parcel.setBikeSegment(tupel.getElement2());
					parcel.setManualBikeSegmentUpdate(false);
					break;
				case FOOT:
					parcel.setFootSegment(tupel.getElement2());
					parcel.setManualFootSegmentUpdate(false);
					break;
				default:
					break;
				}

			}
		} else {
			// Only the foot point is used; the distance in element 1 is dropped.
			Tupel<Double, ImmutablePoint> foot = GeoUtil.getShortestPerpendicular(
					parcel.getGeom(), routeSegment.getGeom());
			
			accessGeom = foot.getElement2();
		}
		return accessGeom;
	}
	
	/**
	 * Snaps a point to a segment usable by the vehicle type and returns the snap point together
	 * with that segment. When the point is null or getStreets finds nothing within its ten passes,
	 * the point itself comes back with a null segment, so callers still get a location.
	 */
	public Tupel<ImmutablePoint, SegmentModel> getAccessGeom(ImmutablePoint point, String streetName, RouteVehicleType routeVehicleType){
		Collection<SegmentModel> segments = this.getStreets(point, true, routeVehicleType);
		
		if(point == null || segments == null || segments.isEmpty()) {
			LOGGER.warn("a null point");
			return new Tupel<ImmutablePoint, SegmentModel>(point, null);
		}
		
		// Holds the best distance, foot point and segment so far. A null distance means nothing
		// has been chosen yet.
		Tripel<Double, ImmutablePoint, SegmentModel> shortestLine = new Tripel<Double, ImmutablePoint, SegmentModel>(null, null, null);
		for(SegmentModel s: segments) {
			

			Tupel<Double, ImmutablePoint> line = GeoUtil.getShortestPerpendicular(
					point, s.getGeom());
			
			// Strict less-than keeps the first of equally near segments, and which segment comes
			// first depends on the HashSet's iteration order.
			if(shortestLine.getElement1() == null || line.getElement1().doubleValue() < shortestLine.getElement1().doubleValue()) {
				shortestLine.setElement1(line.getElement1());
				shortestLine.setElement2(line.getElement2());
				shortestLine.setElement3(s);
			}
		}
		
		// Example: the nearest segment is 12 units away but belongs to another street.
		// findSamedNameSegment then looks within 36 units (default factor 3) for a segment with
		// the parcel's street name. If it finds one, that segment replaces the result even though
		// it is farther away.
		if(shortestLine.getElement3() != null && !StringUtil.isBlank(streetName) 
				&& !this.isSamedNameSegment(streetName, shortestLine.getElement3())) {
			this.findSamedNameSegment(point, streetName, shortestLine);
		}
		
		
		return new Tupel<ImmutablePoint, SegmentModel>(shortestLine.getElement2(), shortestLine.getElement3());
	}
	
	/**
	 * Looks for a segment whose name matches streetName within segmentSearchFactor times the
	 * distance to the current best segment, and on success overwrites the tripel in place. With no
	 * match the tripel keeps the nearest segment. The first matching segment found is taken, not
	 * the nearest match.
	 */
	private void findSamedNameSegment(ImmutablePoint point, String streetName, Tripel<Double, ImmutablePoint, SegmentModel> tripel) {
		// Both geometries are moved into the bucket model's coordinate factory so that the
		// measured distance is in the same units as the radius passed to findObjects.
		ImmutableLineString transformedLineString = tripel.getElement3().getGeom().getTransformed(this.segmentBucketsModel.getCoordinateFactory());
		ImmutablePoint transformedPoint = point.getTransformed(this.segmentBucketsModel.getCoordinateFactory());
		
		double distance = transformedLineString.distance(transformedPoint);
		
		Geometries<SegmentModel> founds = this.segmentBucketsModel
				.findObjects(transformedPoint, distance * this.segmentSearchFactor);
		

		for(SegmentModel f: founds.getGeometries()) {
			if(!this.isSamedNameSegment(streetName, f)) {
				continue;
			}
			
			// The perpendicular uses the untransformed point and segment, so the stored distance
			// is in the same units as those computed in getAccessGeom.
			Tupel<Double, ImmutablePoint> line = GeoUtil.getShortestPerpendicular(
					point, f.getGeom());
			
			tripel.setElement1(line.getElement1());
			tripel.setElement2(line.getElement2());
			tripel.setElement3(f);
			break;
		}
	}
	
	/**
	 * Names match when both are equal after passing through the same standardization in STR mode.
	 */
	private boolean isSamedNameSegment(String streetName, SegmentModel segment) {
		streetName = ParcelImporterStreetStandarizingType.standardize(streetName, 
				ParcelImporterStreetStandarizingType.STR, true);
		
		String segmentName = SegmentModelUtil.getSegmentName(segment);
		
		segmentName = ParcelImporterStreetStandarizingType.standardize(segmentName, 
				ParcelImporterStreetStandarizingType.STR, true);
		
		return streetName.equals(segmentName);
	}
	
	/**
	 * A segment is usable only if its type and the vehicle are known, its status (if any) is not
	 * bad for that vehicle, and its type allows that vehicle. A null status alone does not rule it
	 * out.
	 */
	private boolean isValid(SegmentType streetType, SegmentStatus status, RouteVehicleType routeVehicleType) {
		boolean valid = false;
		boolean badStatus = status != null && status.isBad(routeVehicleType);

		if(streetType == null || routeVehicleType == null || badStatus) {
			return valid;
		}
		
		switch(routeVehicleType) {
		case MOTORCAR:
			if(streetType.isForMotor()) {
				valid = true;
			}
			break;
		case BIKE:
			if(streetType.isForBike()) {
				valid = true;
			}
			break;
		case FOOT:
			if(streetType.isForFoot()) {
				valid = true;
			}
			break;
		default:
			break;
		}
		return valid;
	}
	
	/**
	 * Collects usable segments around a point, widening the radius step by step. Returns null for
	 * a null point, and an empty set when expandable is false or nothing usable turns up in ten
	 * passes.
	 */
	private Collection<SegmentModel> getStreets(ImmutablePoint point, boolean expandable, RouteVehicleType routeVehicleType){
			if(GeoUtil.isNullPoint(point)) {
				return null;
			}
			Collection<SegmentModel> filteredSegments = new HashSet<SegmentModel>();

		    // The step width is the cache default width scaled by the ratio of the point's
		    // reference scale to the cache factory's. For example, a point whose reference scale
		    // is twice the cache's gets steps twice the default width.
		    double distance = (CacheUtil.DEFAULTWIDTH.intValue() * point.getCoordinateFactory().getRefScale()) / CacheUtil.FACTORY.getRefScale();
		    // widen the search radius step by step until a usable segment is found
		    for(int i = 0; (filteredSegments.isEmpty() && expandable && i <10); i++){
				// The radius is distance times i, so the first pass (i = 0) only finds segments at
				// the point itself; later passes use d, 2d, and so on up to 9d. The loop stops
				// after the first pass that yields any usable segment.
				Collection<SegmentModel> segments = this.segmentBucketsModel
				.findObjects(point, (distance * i)).getGeometries();
				for(SegmentModel s: segments){
					// A segment without a status gets one derived from its attributes, and the
					// status is kept on the segment. From then on isValid sees it, and
					// findPointsInBadSegment uses it without a routing check.
					if(s.getSegmentStatus() == null) {
						Map<String, String> segmentAttributeMap = new HashMap<String, String>();
						for(SegmentAttributeModel attribute: s.iterableAttributes()) {
							segmentAttributeMap.put(attribute.getKey(), attribute.getValue());
						}
						s.setSegmentStatus(SegmentStatus.getSegmentStatus(segmentAttributeMap));
					}
					if(this.isValid(s.getSegmentType(), s.getSegmentStatus(), routeVehicleType)){
						filteredSegments.add(s);
					}
				}
		    }
		    return filteredSegments;
	}

	/**
	 * Finds, per tour part, the stops that cannot be routed. These are stops with a bad time
	 * window (unless ignored), stops without an access point, stops without a route segment when a
	 * street-side algorithm is used, and stops on segments found bad. Every tour part gets an
	 * entry, possibly an empty set. The tour itself is not changed apart from the status and
	 * segment updates on its stops and parcels.
	 */
	public Map<TourPartModel, Collection<StopModel>> checkStopModels(TourModel tour, RouteVehicleType routeVehicleType, 
			RouteType routeType, OptimizationAlgorithmType algorithmType, boolean ignoreTimeWindow) {
		Map<TourPartModel, Collection<StopModel>> exceptionMap = new HashMap<TourPartModel, Collection<StopModel>>();
		
		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()) {
			TourPartModel tourPartModel = tourPartIter.next();
			Set<StopModel> exceptionModels = new HashSet<StopModel>();
			
			exceptionMap.put(tourPartModel, exceptionModels);
	
			Iterator<StopModel> stopIter = tourPartModel.iterateStops();
			List<StopModel> stopsWithGeom = new ArrayList<StopModel>();
			List<PointEntity> pointEntitys = new ArrayList<PointEntity>();
			while(stopIter.hasNext()) {
				StopModel stop = stopIter.next();
				
				StopStatus stopStatus = stop.getStopStatus();
				// With ignoreTimeWindow the stop's status is reset to NORMAL on the model itself,
				// and the stop is then checked like any other.
				if(stopStatus != null && stopStatus == StopStatus.BAD_TIME_WINDOW) {
					if(ignoreTimeWindow == false) {
						exceptionModels.add(stop);
						continue;
					} else {
						stop.setStopStatus(StopStatus.NORMAL);
					}
				}
				
				ParcelModel location = stop.getParcel();
				// This call may store a freshly found segment on the parcel, which the switch
				// below then reads.
				ImmutablePoint point = this.getAccessGeomForParcel(location, routeVehicleType);
				

				if(GeoUtil.isNullPoint(point)) {
					exceptionModels.add(stop);
					
					LOGGER.warn("no geom - " +LocationModelUtil.getAddressShortString(location, null, false, false));
					continue;
				}
				
				PointEntity pointEntity = new PointEntity(new PointEntityId(stop.getId(), PointEntityId.PointEnityType.STOP), 
						LocationModelUtil.getGeom(location, null, false, false), point);
				SegmentModel segment = null;
				
				// Any vehicle type other than BIKE and FOOT, MOTORCAR included, reads the motor
				// segment.
				switch(routeVehicleType) {
				case BIKE:
					segment = (location == null) ? null : location.getBikeSegment();
					break;
				case FOOT:
					segment = (location == null) ? null : location.getFootSegment();
					break;
				default:
					segment = (location == null) ? null : location.getMotorSegment();
					break;
				}
				

				// Without a segment the stop is still kept, unless the algorithm is one of the two
				// street-side types.
				if(segment != null) {
					pointEntity.setRouteSegmentId(segment.getTempUUID());
					pointEntity.setRouteSegmentLineString(segment.getGeom());
				} else if(algorithmType == OptimizationAlgorithmType.DEFAULT_STREET_SIDE || 
						algorithmType == OptimizationAlgorithmType.CLUSTERING_STREET_SIDE) {
					exceptionModels.add(stop);
					
					LOGGER.warn("no route street - " + LocationModelUtil.getAddressShortString(location, null, false, false));
					continue;
				}
				

				// The two lists grow together so that index i in both refers to the same stop, as
				// findPointsInBadSegment requires.
				stopsWithGeom.add(stop);
				pointEntitys.add(pointEntity);
			}
			
			// The planned tour start serves as the date for segment lookups, and both ignore flags
			// are false.
			List<? extends Model> badModels = this.findPointsInBadSegment(
					stopsWithGeom, pointEntitys, routeVehicleType, routeType, tour.getPlannedStartTime(), false, false);
			// The cast holds because every returned model was taken from stopsWithGeom.
			exceptionModels.addAll((Collection<? extends StopModel>) badModels);
		}
		return exceptionMap;
	}

	/**
	 * Returns the route's coordinates in the GeoDecimal100 factory. If reading or transforming the
	 * line string throws, for instance because it is null, only the start and target points that
	 * exist are returned, so the list may be empty.
	 */
	public static List<ImmutablePoint> getPoints(GeoDistanceMatrixWrapper geoDistance) {
		CoordinateFactory factory = GeoDecimal100Factory.INSTANCE;
		List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
		try {

			points.addAll((geoDistance
					.getLineString().getGeoObject()
					.getTransformed(factory)).getCoordinates());
		} catch (Exception e) {
			if(geoDistance.getStart() != null && geoDistance.getStart().getGeoObject() != null) { 
				points.add(geoDistance.getStart().getGeoObject()
						.getTransformed(factory));
			}
			if(geoDistance.getTarget() != null && geoDistance.getTarget().getGeoObject() != null) { 
				points.add(geoDistance.getTarget().getGeoObject()
						.getTransformed(factory));
			}
		}
		
		return points;
	}

	/**
	 * Empties the shared segment cache that getStreets and findSamedNameSegment search.
	 */
	public void clearSegmentBucket() {
		this.segmentBucketsModel.clear();
	}

	/**
	 * Adds one parcel entity to accessPoints, or nothing when the parcel fails its geometry check;
	 * callers detect the outcome by comparing list sizes. A null id falls back to the parcel's
	 * temporary UUID.
	 */
	public void addPointEntityForParcel(RouteVehicleType routeVehicleType, List<PointEntity> accessPoints, 
			ParcelModel parcel, Long id, AreaObjectModel areaObject, RouteVehicleType otherRouteVehicleType, 
			DeliveryRoundModel round, ParcelSortOrderType type, Date date) {
		if(id == null) {
			id = parcel.getTempUUID();
		}
		
		if(ParcelModelUtil.checkGeomOfParcel(parcel)) {
			PointEntity point = new PointEntity(
					new PointEntityId(id, PointEntityId.PointEnityType.PARCEL), 
					parcel.getGeom(), 
					this.getAccessGeomForParcel(parcel, routeVehicleType));
			
			point.setParcelLocation(ParcelModelUtil.getParcelLocation(parcel, date));
			
			// Read after the getAccessGeomForParcel call above, so it sees any segment that call
			// has just stored.
			SegmentModel routeSegment = ParcelModelUtil.getRouteSegment(parcel, routeVehicleType);
			if(routeSegment != null) {
				point.setRouteSegmentId(routeSegment.getTempUUID());
				point.setRouteSegmentLineString(routeSegment.getGeom());
			}
			
			if(otherRouteVehicleType != null) {
				point.setOtherAccessGeom(this.getAccessGeomForParcel(parcel, otherRouteVehicleType));

				SegmentModel otherRouteSegment = ParcelModelUtil.getRouteSegment(parcel, otherRouteVehicleType);
				// The other segment is identified by its id, whereas the main route segment is
				// identified by its temporary UUID.
				point.setOtherRouteSegmentId(otherRouteSegment == null ? null : otherRouteSegment.getId());
			}
			StreetModel street = parcel.getStreet();
			point.setStreet(street == null ? null : FormUtil.getStringDisplay(street.getName()));
			if(street != null) {
				PostcodeDistrictRelationModel relation = street.getPostcodeDistrictRelation();
				
				if(relation != null) {
					point.setPostcode(relation.getPostcode() == null ? null : relation.getPostcode().getName());
				}
			}
			point.setHousenumber(parcel.getHouseNumber());
			point.setExtension(parcel.getHouseNumberExtension());
			point.setSortOrder(ParcelModelUtil.getSortOrder(parcel, areaObject, routeVehicleType, round, type));
			
			accessPoints.add(point);
		}
	}

	/**
	 * Adds a POI parcel entity at the start and/or end of accessPoints, as the optimization type
	 * demands, and returns the type to use. If the type both starts and ends with the POI, the
	 * same entity goes to index 0 and to the end. A POI without a geo location downgrades the type
	 * to NONFIX. A missing POI that the type requires also gives NONFIX, or null when
	 * withCalculation is false.
	 */
	public OptimizationType addPointEntityForPoi(OptimizationType optimizationType, RouteVehicleType routeVehicleType, 
			ParcelModel poi, List<PointEntity> accessPoints, Long id, boolean withCalculation, Date date) {
		if(poi != null) {
			if(id == null) {
				id = poi.getTempUUID();
			}

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(
					poi, null, false, false);
			if(locationWrapper.getGeoLocation() != null) {

				ImmutablePoint accessPoint = this.getAccessGeomForParcel(poi, routeVehicleType);
				
				PointEntity pointEntity = new PointEntity(
						new PointEntityId(id, PointEntityId.PointEnityType.POI_PARCEL), 
						locationWrapper.getGeoLocation(), accessPoint);
				
				pointEntity.setParcelLocation(ParcelModelUtil.getParcelLocation(poi, date));

				if(optimizationType.isStartWithPoi()) {
					accessPoints.add(0, pointEntity);
				} 
				if(optimizationType.isEndWithPoi()) {
					accessPoints.add(pointEntity);		
				}
			} else {
				LOGGER.warn("poi with null point");
				optimizationType = OptimizationType.NONFIX;
			}
		} else if(poi == null && optimizationType.isWithPoi()) {
			if(!withCalculation) {
				return null;
			} 
			LOGGER.warn(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.route.message.nodepot"));
			optimizationType = OptimizationType.NONFIX;
		}
		
		return optimizationType;
	}

	/**
	 * Works like addPointEntityForParcel, but for a letter. It throws LogisticException when the
	 * letter passes the geometry check yet its parcel yields no access point, and it takes the
	 * address fields from a location wrapper.
	 */
	private void addPointEntityForLetter(RouteVehicleType routeVehicleTypeInArea,
			List<PointEntity> accessPoints, 
			LetterModel letter, Long id, 
			RouteVehicleType otherRouteVehicleType, DeliveryRoundModel round, Date date) throws LogisticException {
		if(id == null) {
			id = letter.getTempUUID();
		}
		
		if(LetterModelUtil.checkGeomOfLetter(letter)) {
			PointEntity point = new PointEntity(
					new PointEntityId(id, PointEntityId.PointEnityType.LETTER), 
					LetterModelUtil.getGeom(letter), 
					this.getAccessGeomFromLetter(letter, routeVehicleTypeInArea));
			
			if(point.getAccessGeom() == null) {
				throw new LogisticException("Ein Brief (" + LetterModelUtil.getDisplayString(letter) + ") hat keine Koordinate.");
			}
			
			point.setParcelLocation(ParcelModelUtil.getParcelLocation(letter.getParcel(), date));
			SegmentModel segment = LocationModelUtil.getRouteSegment(letter, routeVehicleTypeInArea, null, false, false);
			if(segment != null) {
				point.setRouteSegmentId(segment.getTempUUID());
				point.setRouteSegmentLineString(segment.getGeom());
			}
			
			if(otherRouteVehicleType != null) {
				point.setOtherAccessGeom(this.getAccessGeomFromLetter(letter, otherRouteVehicleType));
				
				SegmentModel otherRouteSegment = LocationModelUtil.getRouteSegment(letter, otherRouteVehicleType, null, false, false);
				point.setOtherRouteSegmentId(otherRouteSegment == null ? null : otherRouteSegment.getId());
			}

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(letter,
					null, false, false);
			point.setStreet(locationWrapper.getStreet());
			point.setPostcode(locationWrapper.getPostcode());
			point.setHousenumber(StringUtil.nullToEmpty(locationWrapper.getHousenumber()));
			point.setExtension(locationWrapper.getHousenumberExtension());
			point.setSortOrder(LetterModelUtil.getSortOrder(letter, routeVehicleTypeInArea, round));
			
			accessPoints.add(point);
		}
	}
	
	/**
	 * Snaps the letter's parcel, with the same stored-segment side effect as
	 * getAccessGeomForParcel.
	 */
	private ImmutablePoint getAccessGeomFromLetter(LetterModel letter, RouteVehicleType routeVehicleType) {
		ParcelModel location = letter.getParcel();
		return this.getAccessGeomForParcel(location, routeVehicleType);
	}

	/**
	 * Has the same shape as the letter variant, with geometry, segments and address resolved for
	 * the given date and ignore flags. The access point and the parcel location are looked up with
	 * both flags false.
	 */
	public void addPointEntityForSubscription(RouteVehicleType routeVehicleType,
			List<PointEntity> accessPoints, SubscriptionModel subscription, Long id,
			RouteVehicleType otherRouteVehicleType, DeliveryRoundModel round, 
			Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) throws LogisticException {
		if(id == null) {
			id = subscription.getTempUUID();
		}
			
		if(SubscriptionModelUtil.checkGeomOfSubscription(subscription, date, ignoreBreakTimes, ignoreWeekdays)) {
			PointEntity point = new PointEntity(
					new PointEntityId(id, PointEntityId.PointEnityType.SUBSCRIPTION), 
					SubscriptionModelUtil.getGeom(subscription, date, ignoreBreakTimes, ignoreWeekdays), 
					this.getAccessGeomFromSubscription(subscription, routeVehicleType, date));
			
			if(point.getAccessGeom() == null) {
				throw new LogisticException("Ein Abonnent(" + SubscriptionModelUtil.getDisplayString(subscription, date, false, false) + ") hat keine Koordinate.");
			}
			
			ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(subscription, date, false, false);
			point.setParcelLocation(ParcelModelUtil.getParcelLocation(parcel, date));
			
			SegmentModel segment = LocationModelUtil.getRouteSegment(subscription, routeVehicleType, date, ignoreBreakTimes, ignoreWeekdays);
			if(segment != null) {
				point.setRouteSegmentId(segment.getTempUUID());
				point.setRouteSegmentLineString(segment.getGeom());
			}
			
			if(otherRouteVehicleType != null) {
				point.setOtherAccessGeom(this.getAccessGeomFromSubscription(subscription, otherRouteVehicleType, date));
				
				SegmentModel otherRouteSegment = LocationModelUtil.getRouteSegment(subscription, otherRouteVehicleType, date, ignoreBreakTimes, ignoreWeekdays);
				point.setOtherRouteSegmentId(otherRouteSegment == null ? null : otherRouteSegment.getId());
			}

			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(subscription,
					date, ignoreBreakTimes, ignoreWeekdays);
			point.setStreet(locationWrapper.getStreet());
			point.setPostcode(locationWrapper.getPostcode());
			point.setHousenumber(StringUtil.nullToEmpty(locationWrapper.getHousenumber()));
			point.setExtension(locationWrapper.getHousenumberExtension());
			point.setSortOrder(SubscriptionModelUtil.getSortOrder(subscription, routeVehicleType, round));
			
			accessPoints.add(point);
		}
	}

	/**
	 * Builds entities for the parcels in element 1 and moves parcels on bad segments from element
	 * 1 to element 2 of the tuple. Parcels that fail their geometry check stay in element 1
	 * without an entity.
	 */
	public List<PointEntity> getAccessPointsForParcel(
			Tupel<List<ParcelModel>, List<ParcelModel>> tupel, RouteVehicleType vehicleType, 
			RouteType routeType, AreaObjectModel areaObject, RouteVehicleType otherRouteVehicleType, 
			DeliveryRoundModel round, ParcelSortOrderType type, Date date) {
		List<PointEntity> accessPoints = new ArrayList<PointEntity>();
		

		// Filled in step with accessPoints so that the two lists pair up by index.
		List<ParcelModel> parcelsWithEntity = new ArrayList<ParcelModel>();
		for(ParcelModel parcel: tupel.getElement1()) {
			int sizeBefore = accessPoints.size();
			this.addPointEntityForParcel(vehicleType, accessPoints, parcel, null, areaObject, otherRouteVehicleType, round, type, date);
			if(accessPoints.size() > sizeBefore) {
				parcelsWithEntity.add(parcel);
			}
		}
		

		// Only parcels that got an entity are paired with the entities; removeAll drops the bad
		// ones, and any further equal entries, from element1.
		List<? extends Model> badModels = this.findPointsInBadSegment(
				parcelsWithEntity, accessPoints, vehicleType, routeType, null, false, false);
		tupel.getElement1().removeAll(badModels);
		// The cast holds because every bad model came from parcelsWithEntity.
		tupel.getElement2().addAll((Collection<? extends ParcelModel>) badModels);

		return accessPoints;
	}

	/**
	 * Same as the parcel variant, for subscriptions. A LogisticException from a subscription
	 * without a coordinate aborts the whole build, leaving the tuple unchanged.
	 */
	public List<PointEntity> getAccessPointsForSubscription(
			Tupel<List<SubscriptionModel>, List<SubscriptionModel>> tupel, RouteVehicleType routeVehicleType,
			RouteType routeType, AreaObjectModel area, RouteVehicleType otherRouteVehicleType, DeliveryRoundModel round, 
			Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) throws LogisticException {
		List<PointEntity> accessPoints = new ArrayList<PointEntity>();
		

		List<SubscriptionModel> subscriptionsWithEntity = new ArrayList<SubscriptionModel>();
		for(SubscriptionModel subscription: tupel.getElement1()) {
			int sizeBefore = accessPoints.size();
			this.addPointEntityForSubscription(routeVehicleType, accessPoints, subscription, null, otherRouteVehicleType, round, date, ignoreBreakTimes, ignoreWeekdays);
			if(accessPoints.size() > sizeBefore) {
				subscriptionsWithEntity.add(subscription);
			}
		}
		

		List<? extends Model> badModels = this.findPointsInBadSegment(
				subscriptionsWithEntity, accessPoints, routeVehicleType, routeType, date, ignoreBreakTimes, ignoreWeekdays);
		tupel.getElement1().removeAll(badModels);
		tupel.getElement2().addAll((Collection<? extends SubscriptionModel>) badModels);

		return accessPoints;
	}

	/**
	 * Mixed-type version: parcels, subscriptions and letters go to their own builders. Models of
	 * any other type get no entity and stay in objectsWithGeom. Models on bad segments move to
	 * objectsWithNullGeom.
	 */
	public List<PointEntity> getAccessPointsForObjects(List<Model> objectsWithGeom, 
			List<Model> objectsWithNullGeom, RouteVehicleType routeVehicleTypeInArea,
			RouteType routeTypeInArea, AreaObjectModel areaObject, RouteVehicleType otherRouteVehicleType,
			DeliveryRoundModel round, ParcelSortOrderType type, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) throws LogisticException {
		List<PointEntity> accessPoints = new ArrayList<PointEntity>();
		List<Model> modelsWithEntity = new ArrayList<Model>();
		

		for(Model model: objectsWithGeom) {
			int sizeBefore = accessPoints.size();
			if(model instanceof ParcelModel) {
				this.addPointEntityForParcel(routeVehicleTypeInArea, accessPoints, (ParcelModel)model, null, areaObject, otherRouteVehicleType, round, type, date);
			} else if(model instanceof SubscriptionModel) {
				this.addPointEntityForSubscription(routeVehicleTypeInArea, accessPoints, (SubscriptionModel)model, null, otherRouteVehicleType, round, date, ignoreBreakTimes, ignoreWeekdays);
			} else if(model instanceof LetterModel) {
				this.addPointEntityForLetter(routeVehicleTypeInArea, accessPoints, (LetterModel)model, null, otherRouteVehicleType, round, date);
			}
			if(accessPoints.size() > sizeBefore) {
				modelsWithEntity.add(model);
			}
		}
		

		List<? extends Model> badModels = this.findPointsInBadSegment(
				modelsWithEntity, accessPoints, routeVehicleTypeInArea, routeTypeInArea, date, ignoreBreakTimes, ignoreWeekdays);
		objectsWithGeom.removeAll(badModels);
		objectsWithNullGeom.addAll(badModels);

		return accessPoints;
	}

	/**
	 * Precondition: models.get(i) belongs to entities.get(i), and models has at least as many
	 * elements. Entities are walked in order from the origin, and each segment is judged once and
	 * remembered as good or bad. A good segment moves the origin to that entity's access point, so
	 * the next unknown segment is tested by routing from the last good point. Entities and models
	 * on bad segments are removed from both lists and returned.
	 */
	public List<Model> findPointsInBadSegment(List<? extends Model> models, List<PointEntity> entities, RouteVehicleType vehicleType, RouteType routeType, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		ImmutablePoint originPoint = (originPoi == null) ? null : LocationModelUtil.getGeom(originPoi, null, false, false);
		if(originPoint == null) {
			originPoint = ImmutableGeoObjectFactory.createImmutablePoint(PeppergisConstants.ORIGIN_POINT);
		}
		
		Set<SegmentModel> finisheds = new HashSet<SegmentModel>();
		Set<SegmentModel> bads = new HashSet<SegmentModel>();
		List<Integer> removeIndies = new ArrayList<Integer>();
		int index = 0;
		for(PointEntity entity: entities) {
			ImmutablePoint accessGeom = entity.getAccessGeom();
			Model model = models.get(index);
			SegmentModel segment = LocationModelUtil.getRouteSegment(model, vehicleType, date, ignoreBreakTimes, ignoreWeekdays);

			// Entities without a route segment are kept unchecked.
			if(segment == null) {
				index++;
				continue;
			}
			
			// A segment already found good needs no further work; one already found bad removes
			// this entity too.
			if(!finisheds.contains(segment)) {
				
				if(bads.contains(segment)) {
					removeIndies.add(index);
				} else {
					SegmentStatus segmentStatus = segment.getSegmentStatus();
					

					// A stored status decides directly; only a missing one triggers the routing
					// check below.
					boolean bad = (segmentStatus == null) ? true : segmentStatus.isBad(vehicleType);

					if(segmentStatus == null) {
						segmentStatus = this.getSegmentStatus(segment, accessGeom, originPoint, vehicleType);
						

						bad = (segmentStatus == null) ? true : segmentStatus.isBad(vehicleType);

						// The status is written only when a status was computed and it differs
						// from the stored one, and the write is wrapped in an undo transaction.
						if(segmentStatus != null && 
								!segmentStatus.equals(segment.getSegmentStatus())) {
							modelEnviroment.getUndoManager().startTransaction();
							segment.setSegmentStatus(segmentStatus);
							modelEnviroment.getUndoManager().finishTransaction("");
							modelEnviroment.getUndoManager().startTransaction();
						}
					}
					
					if(!bad) {
						// Example: entities A, B, C lie on segments s1, s2, s3. If s1 is good, s2
						// is tested by routing from A's access point rather than from the origin.
						originPoint = accessGeom;
						finisheds.add(segment);
					} else {
						bads.add(segment);
						removeIndies.add(index);
						
						// Coordinates are logged in WGS84, and a null point prints as an empty
						// string.
						String p1String = originPoint == null ? "" : originPoint
								.getTransformed(Wgs84Factory.INSTANCE).toString();
						String p2String = accessGeom == null ? "" : accessGeom
								.getTransformed(Wgs84Factory.INSTANCE).toString();
						LOGGER.warn("found bad segment - " + segment.getId()
								+ " from " + p1String + " to " + p2String);
					}
				}
			}
			index++;
		}

		// remove from the back so the remaining indices stay valid
		Collections.reverse(removeIndies);

		List<Model> modelsWithBadSegment = new ArrayList<Model>();

		// removeIndex is an int, so List.remove(int) removes by position. Example: indices 1 and 3
		// were marked, giving [3, 1] after the reverse; removing position 3 first leaves position
		// 1 unchanged. The returned list is therefore in reverse walk order.
		for (int removeIndex : removeIndies) {
			entities.remove(removeIndex);
			final Model model = models.remove(removeIndex);
			modelsWithBadSegment.add(model);
		}
		return modelsWithBadSegment;
	}

	/**
	 * Derives a segment status from its attributes. Only for the requested vehicle type, and only
	 * if the attributes allow that vehicle, it confirms usability by a routing request between the
	 * access point and the origin: fastest route for cars, shortest for bike and foot. Each
	 * vehicle's flag is then folded in through getNewStatus. Example: for FOOT with foot allowed
	 * by the attributes, a failed route makes foot false and the status is updated with that.
	 */
	private SegmentStatus getSegmentStatus(SegmentModel segment,
			ImmutablePoint point, ImmutablePoint origin, RouteVehicleType vehicleType) {
		if(vehicleType == null) {
			return null;
		}
		

		Map<String, String> segmentAttributeMap = new HashMap<String, String>();
		for(SegmentAttributeModel attribute: segment.iterableAttributes()) {
			segmentAttributeMap.put(attribute.getKey(), attribute.getValue());
		}
		
		SegmentStatus status = SegmentStatus.getSegmentStatus(segmentAttributeMap);

		boolean motor = (status.isBadForMotor() == false);
		if(motor && vehicleType == RouteVehicleType.MOTORCAR) {
			motor = this.checkPointFromOrigin(point, origin, RouteVehicleType.MOTORCAR, RouteType.FASTEST);
		}
		status = SegmentStatus.getNewStatus(status, motor, RouteVehicleType.MOTORCAR);
		
		boolean foot = (status.isBadForFoot() == false);
		if(foot && vehicleType == RouteVehicleType.FOOT) {
			foot = this.checkPointFromOrigin(point, origin, RouteVehicleType.FOOT, RouteType.SHORTEST);
		}
		status = SegmentStatus.getNewStatus(status, foot, RouteVehicleType.FOOT);
		
		boolean bike = (status.isBadForBike() == false);
		if(bike && vehicleType == RouteVehicleType.BIKE) {
			bike = this.checkPointFromOrigin(point, origin, RouteVehicleType.BIKE, RouteType.SHORTEST);
		}
		status = SegmentStatus.getNewStatus(status, bike, RouteVehicleType.BIKE);

		return status;
	}
	
	/**
	 * True unless the tour caller returns nothing, throws LogisticException, or returns a result
	 * with an id but no line string. A result without an id counts as reachable even without
	 * geometry. Other exceptions propagate.
	 */
	private boolean checkPointFromOrigin(ImmutablePoint point, ImmutablePoint origin, 
			RouteVehicleType vehicleType, RouteType routeType) {
		try {
			
			GeoDistanceMatrixWrapper result = this.modelEnviroment.getAllCaller().getTourCaller()
					.getGeoDistance(point, origin, vehicleType, routeType);
			

			if(result == null || 
					((result.getLineString() == null || 
					result.getLineString().getGeoObject() == null) &&
					result.getId() != null)) {
				return false;
			}
			return true;
		} catch (LogisticException e) {
			return false;
		}
	}

	/**
	 * Overrides the property-based flag; true makes access-point lookups ignore stored route
	 * segments.
	 */
	public void setNewSegment(boolean newSegment) {
		this.newSegment = newSegment;
	}
	
}
