/*
 * Converts tour models into logistic tour DTOs keyed by PointEntityId, and reads such DTOs back to
 * reorder stops, write sort orders, arrival times and meters onto the models, and build map
 * geometry and legend text. The builders copy addresses and geometry through fillValues and
 * createLogisticStopDto, converting points with the inherited factory. The readers match DTO stops
 * to models by their PointEntityId and the models' temp UUIDs. When a start point is passed,
 * adaptCalculateResultTourDto expects it to already carry an estimated arrival time and street
 * meters.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticDelivererDto;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticServiceDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.type.ParcelSortOrderType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.peppergis.util.DefaultLogisticTourUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.time.DateUtils;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds only static helpers; the unqualified factory, getAllStops and areSameAccess come from
 * DefaultLogisticTourUtil.
 */
public class LogisticTourDtoUtil extends DefaultLogisticTourUtil {

    /**
     * Keys the location DTO by the given id and leaves all other fields to fillValues.
     */
    private static LogisticLocationDto<PointEntityId> createLogisticLocationDto(LocationWrapper locationWrapper, PointEntityId id, RouteVehicleType routeVehicleType, Date date) {
        LogisticLocationDto<PointEntityId> logisticLocationDto = new LogisticLocationDto<PointEntityId>(id);
        fillValues(locationWrapper, id, routeVehicleType, logisticLocationDto, date);
        return logisticLocationDto;
    }

    /**
     * Copies address, geometry and parcel data from the wrapper into an existing location DTO, so
     * location DTOs of any key type can be filled. The temp id is String.valueOf(id), so a null id
     * becomes the text "null". The country is stored as its vehicle sign and becomes null when the
     * wrapper has no country. The housenumber passes through StringUtil.nullToEmpty, while
     * extension, postcode, street, city and district are copied as they are.
     */
    public static void fillValues(LocationWrapper locationWrapper, Object id, RouteVehicleType routeVehicleType,
            LogisticLocationDto<?> logisticLocationDto, Date date) {
        logisticLocationDto.setTempId(String.valueOf(id));
        Country country = locationWrapper.getCountry();
        logisticLocationDto.setCountry(country == null ? null : country.getVehicleSign());
        logisticLocationDto.setCity(locationWrapper.getCity());
        logisticLocationDto.setDistrict(locationWrapper.getDistrict());
        if (locationWrapper.getGeoLocation() != null) {
            // Geometry is set only when the wrapper has a geo location, and it is converted with
            // the inherited factory before being wrapped.
            logisticLocationDto.setGeom(ImmutablePointDto.create(locationWrapper.getGeoLocation().getTransformed(factory)));
            // The access point depends on the vehicle type, so without one the access geometry
            // stays unset even when the main point exists.
            if (routeVehicleType != null) {
                logisticLocationDto.setAccesGeom(ImmutablePointDto.create(locationWrapper.getAccessLocation(routeVehicleType)
                        .getTransformed(factory)));
            }
        }
        logisticLocationDto.setHousenumber(StringUtil.nullToEmpty(locationWrapper.getHousenumber()));
        logisticLocationDto.setExtension(locationWrapper.getHousenumberExtension());
        logisticLocationDto.setPostcode(locationWrapper.getPostcode());
        logisticLocationDto.setStreet(locationWrapper.getStreet());
        // The parcel location is date dependent, so the tour's planned start decides which one is
        // used.
        logisticLocationDto.setParcelLocation(locationWrapper.getParcelLocation(date));
    }

    /**
     * Die Parameter "endStop" und "startStop" können auch null sein.
     */
    public static LogisticTourDto<PointEntityId> createLogisticTourDto(TourPartModel currentTourPart,
            Collection<StopModel> stopsWithNullGeom, StopModel startStop, StopModel endStop,
            ModelEnviroment modelEnviroment) {
        // Builds a one-part DTO for a single tour part; the tour DTO and its part both take the
        // part's temp UUID as their id. The resulting order is start stop, then the part's own
        // stops in model order, then end stop. For part stops A, B with start S and end E this
        // gives S, A, B, E. Any stop that is contained in stopsWithNullGeom, including S or E, is
        // left out.
        LogisticTourDto<PointEntityId> logisticTourDto = new LogisticTourDto<PointEntityId>(currentTourPart.getTempUUID());

        LogisticTourPartDto<PointEntityId> logisticTourPartDto = new LogisticTourPartDto<PointEntityId>(
                currentTourPart.getTempUUID());
        logisticTourPartDto.setRouteType(currentTourPart.getRouteType());
        logisticTourPartDto.setRouteVehicleType(currentTourPart.getRouteVehicleType());

        LocationWrapper locationWrapper = null;
        Iterator<StopModel> stopModelIter = currentTourPart.iterateStops();
        // The owning tour's planned start serves as the date for every location wrapper and parcel
        // location in this part.
        final Date date = currentTourPart.getTour().getPlannedStartTime();
        while (stopModelIter.hasNext()) {
            StopModel stop = stopModelIter.next();
            if (stopsWithNullGeom.contains(stop))
                continue; // Stops ohne Location werden übersprungen
            locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, date, false, false);
            logisticTourPartDto.getStopDtos().add(
                    createLogisticStopDto(locationWrapper, stop, currentTourPart.getRouteVehicleType(), modelEnviroment, date));
        }

        // Inserted at index 0 after the loop, so the start stop comes first no matter how many
        // part stops came before it.
        if (startStop != null && !stopsWithNullGeom.contains(startStop)) { // Stops ohne Location werden übersprungen
            locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(startStop, date, false, false);
            LogisticStopDto<PointEntityId> stopDto = createLogisticStopDto(locationWrapper, startStop,
                    currentTourPart.getRouteVehicleType(), modelEnviroment, date);
            logisticTourPartDto.getStopDtos().add(0, stopDto);

        }

        // Appended last, so the end stop follows every part stop.
        if (endStop != null && !stopsWithNullGeom.contains(endStop)) { // Stops ohne Location werden übersprungen
            locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(endStop, date, false, false);
            LogisticStopDto<PointEntityId> stopDto = createLogisticStopDto(locationWrapper, endStop,
                    currentTourPart.getRouteVehicleType(), modelEnviroment, date);
            logisticTourPartDto.getStopDtos().add(stopDto);

        }
        // This overload passes 100.0 as the third argument, while the whole-tour overload passes
        // null.
        Double difficultyLevelValue = TourModelUtil.getDifficultyLevelValue(currentTourPart.getTour(), currentTourPart, 100.0);
        logisticTourPartDto.setDifficultLevel(difficultyLevelValue);
        logisticTourDto.getTourParts().add(logisticTourPartDto);
        return logisticTourDto;
    }

    /**
     * @param startBlock
     *            Anzahl der bereits geplanten Stops am Anfang
     * @param endBlock
     *            Anzahl der bereits geplanten Stops am Ende
     */
    public static LogisticTourDto<PointEntityId> createLogisticTourDto(final TourModel tour,
            Map<TourPartModel, Collection<StopModel>> stopsWithNullGeomMap, OptimizationType optimizationType,
            RouteVehicleType routeVehicleType, RouteType routeType, ModelEnviroment modelEnviroment, int startBlock,
            int endBlock) {
        // Builds a DTO covering every part of the tour. Each part gets a routing type and block
        // sizes from typeMap, plus the caller's startBlock and endBlock. The tour totals are taken
        // from TourModelUtil.
        final LogisticTourDto<PointEntityId> logisticTourDto = new LogisticTourDto<PointEntityId>(tour.getTempUUID());
        logisticTourDto.setStartTime(tour.getPlannedStartTime());
        logisticTourDto.setDistanceSum(TourModelUtil.getStreetMileageMeters(tour));
        // The duration is divided by 1000 and rounded to an Integer: 90,499 becomes 90 and 90,500
        // becomes 91. A null duration stays null.
        Long d = TourModelUtil.getDurationOfTour(tour);
        Integer i = null;
        if (d != null) {
            long dd = Math.round(((double) d) / 1000);
            i = ((int) dd);
        }
        logisticTourDto.setDurationSum(i);

        // Flattens the stops of all parts in part order, so the POI counts below see the tour as
        // one sequence.
        List<StopModel> allStops = new ArrayList<StopModel>();

        Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
        TourPartModel next = null;
        while (tourPartIter.hasNext()) {
            next = tourPartIter.next();
            Iterator<StopModel> stopIter = next.iterateStops();
            while (stopIter.hasNext()) {
                allStops.add(stopIter.next());
            }
        }
        // startPois ends at the number of leading POI stops minus one. For P, P, X it is 1, for P,
        // X it is 0, and with no leading POI it stays at -1, which the map entries turn into 0.
        int startPois = -1;
        int endPois = -1;
        for (int ix = 0; ix < allStops.size(); ix++) {
            if (allStops.get(ix).getPoi() != null)
                startPois++;
            else
                break;
        }
        // Counts trailing POI stops backwards from the last stop, with the same minus-one offset.
        // It stops before index 0, so the first stop is never inspected: X, P, P gives 1 and P, P,
        // P also gives 1.
        for (int ix = allStops.size() - 1; ix > 0; ix--) {
            if (allStops.get(ix).getPoi() != null)
                endPois++;
            else
                break;
        }

        // Maps each part to its routing type, start block size and end block size.
        Map<TourPartModel, Tripel<RoutingType, Integer, Integer>> typeMap = new HashMap<TourPartModel, Tripel<RoutingType, Integer, Integer>>();
        // With one part, next still holds the only part from the loop above, and it receives both
        // the start and the end count.
        if (tour.countTourParts() == 1) {
            typeMap.put(next, new Tripel<RoutingType, Integer, Integer>(optimizationType, startPois == -1 ? 0 : startPois,
                    endPois == -1 ? 0 : endPois));
        } else {
            // With several parts T1, T2, T3, T1 gets (optimizationType, start, 0), T2 gets
            // (NONFIX, 0, 0), and after the loop T3 is overwritten with (optimizationType, 0,
            // end). With two parts, the second part's NONFIX entry is replaced the same way.
            TourPartModel pred = null;
            tourPartIter = tour.iterateTourParts();
            while (tourPartIter.hasNext()) {
                TourPartModel succ = tourPartIter.next();
                if (pred == null) {
                    typeMap.put(succ, new Tripel<RoutingType, Integer, Integer>(optimizationType, startPois == -1 ? 0
                            : startPois, 0));
                } else {
                    typeMap.put(succ, new Tripel<RoutingType, Integer, Integer>(OptimizationType.NONFIX, 0, 0));
                }
                pred = succ;
            }
            if (pred != null)
                typeMap.put(pred, new Tripel<RoutingType, Integer, Integer>(optimizationType, 0, endPois == -1 ? 0 : endPois));
        }
        // Stops and parcel attribute values are bulk-attached for the whole tour before the stop
        // DTOs below are built from them.
        prepareTour(tour);

        tourPartIter = tour.iterateTourParts();
        while (tourPartIter.hasNext()) {
            TourPartModel tourPartModel = tourPartIter.next();
            LogisticTourPartDto<PointEntityId> logisticTourPartDto = new LogisticTourPartDto<PointEntityId>(
                    tourPartModel.getTempUUID());
            // Every part has an entry because typeMap was filled from the same part iteration.
            Tripel<RoutingType, Integer, Integer> tripel = typeMap.get(tourPartModel);
            logisticTourPartDto.setRouteVehicleType(routeVehicleType);
            logisticTourPartDto.setRouteType(routeType);
            logisticTourPartDto.setStartTime(tour.getPlannedStartTime());
            logisticTourPartDto.setRoutingType(tripel.getElement1());
            // Example: two leading POIs give startPois 1, and a startBlock of 2 makes the start
            // block size 3.
            logisticTourPartDto.setSizeOfStartBlock(tripel.getElement2() + startBlock);
            logisticTourPartDto.setSizeOfEndBlock(tripel.getElement3() + endBlock);
            logisticTourPartDto.setTourPartType(tourPartModel.getTourPartType());
            Double difficultLevel = TourModelUtil.getDifficultyLevelValue(tour, tourPartModel, null);
            logisticTourPartDto.setDifficultLevel(difficultLevel);
            // stopsWithNullGeomMap needs an entry for every part, because contains is called on
            // the looked-up collection without a null check.
            Collection<StopModel> stopsWithNullGeom = stopsWithNullGeomMap.get(tourPartModel);

            LocationWrapper locationWrapper = null;
            Iterator<StopModel> stopModelIter = tourPartModel.iterateStops();
            while (stopModelIter.hasNext()) {
                StopModel stopModel = stopModelIter.next();
                if (stopsWithNullGeom.contains(stopModel))
                    continue; // Stops ohne Location werden übersprungen
                locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stopModel,
                        tour.getPlannedStartTime(), false, false);
                final LogisticStopDto<PointEntityId> logisticStopDto = createLogisticStopDto(locationWrapper, stopModel,
                        routeVehicleType, modelEnviroment, tour.getPlannedStartTime());
                // A deliverer-location POI becomes POI_START only if no DTO has been added to this
                // part yet; skipped null-geometry stops do not count. Any later deliverer POI in
                // the same part becomes POI_END.
                if (stopModel.getPoi() != null && stopModel.getPoi().getPoiType() == PoiType.DELIVERER_LOCATION) {
                    if (logisticTourPartDto.getStopDtos().isEmpty())
                        logisticStopDto.setStopType(StopType.POI_START);
                    else
                        logisticStopDto.setStopType(StopType.POI_END);
                }
                logisticTourPartDto.getStopDtos().add(logisticStopDto);
            }
            logisticTourDto.getTourParts().add(logisticTourPartDto);
        }
        // The deliverer's day minutes are stored as seconds under DURATION, e.g. 480 minutes
        // become 28,800. Without a deliverer, no deliverer DTO is set.
        DelivererModel deliverer = tour.getDeliverer();
        if (deliverer != null) {
            LogisticDelivererDto logisticDeliverer = new LogisticDelivererDto(deliverer.getId());
            double ds = DelivererModelUtil.getDayMinutes(deliverer, tour.getPlannedStartTime()) * 60;
            logisticDeliverer.getCapacityMap().put(CriteriaType.DURATION, ds);
            logisticTourDto.setDeliverer(logisticDeliverer);
        }
        return logisticTourDto;
    }

    /**
     * Bulk-attaches stops to all parts, then attaches attribute values to the parcels of all those
     * stops. The parcels are collected into a set, so a parcel shared by several stops is passed
     * only once.
     */
    private static void prepareTour(final TourModel tour) {
        Collection<TourPartModel> tourParts = CollectionUtil.iterableToList(tour.iterableTourParts());
        TourPartModelImpl.attachStops(tourParts);
        Collection<ParcelModel> parcels = tourParts.stream()
                .flatMap(tp -> CollectionUtil.iterableToList(tp.iterableStops()).stream()).map(s -> s.getParcel())
                .collect(Collectors.toSet());
        ParcelModelImpl.attachParcelAttributeValues(parcels);

    }

    /**
     * The location DTO and the stop DTO get two equal STOP-typed PointEntityIds built from the
     * stop's temp UUID. The update methods later match this id back to the model.
     */
    private static LogisticStopDto<PointEntityId> createLogisticStopDto(LocationWrapper locationWrapper, StopModel stop,
            RouteVehicleType routeVehicleType, ModelEnviroment modelEnviroment, Date date) {
        Long id = stop.getTempUUID();
        LogisticLocationDto<PointEntityId> logisticLocationDto = createLogisticLocationDto(locationWrapper, new PointEntityId(
                id, PointEntityId.PointEnityType.STOP), routeVehicleType, date);

        LogisticStopDto<PointEntityId> logisticStopDto = new LogisticStopDto<PointEntityId>(new PointEntityId(
                stop.getTempUUID(), PointEntityId.PointEnityType.STOP), logisticLocationDto);

        // The service duration is the stop's estimated duration, and the time windows are copied
        // in model order.
        logisticStopDto.setDurationInSecond(TourModelUtil.getEstimatedDuration(stop));
        logisticStopDto.setTimeWindows(getLogisticTimeWindowDtos(stop));

        SegmentModel segment = LocationModelUtil.getRouteSegment(stop, routeVehicleType, null, false, false);
        // The route segment id belongs to the location rather than the stop, and it becomes null
        // when no segment is found.
        logisticLocationDto.setRouteSegmentId(segment == null ? null : segment.getId());
        logisticStopDto.setName(stop.getName());

        return logisticStopDto;
    }

    /**
     * Converts each time window in iteration order into a DTO with only start and end; a stop
     * without windows yields an empty list.
     */
    public static List<LogisticTimeWindowDto> getLogisticTimeWindowDtos(StopModel stopModel) {
        List<LogisticTimeWindowDto> timeWindowsDtos = new ArrayList<LogisticTimeWindowDto>(stopModel.countTimeWindows());
        Iterator<TimeWindowModel> timeWindowsIter = stopModel.iterateTimeWindows();
        while (timeWindowsIter.hasNext()) {
            timeWindowsDtos.add(createLogisticTimeWindowDto(timeWindowsIter.next()));
        }
        return timeWindowsDtos;
    }

    private static LogisticTimeWindowDto createLogisticTimeWindowDto(TimeWindowModel selectedTimeWindow) {
        return new LogisticTimeWindowDto(selectedTimeWindow.getStartTime(), selectedTimeWindow.getEndTime());
    }

    /**
     * Gibt die Points dieser Tour jeweils mit den Koordinaten und den Zufahrtskoordinaten zurück. Falls die
     * Points keine Geometrie besitzen, wird der 0-Point verwendet.
     */

    public static List<Tupel<ImmutablePoint, ImmutablePoint>> getPoints(LogisticTourDto<?> logisticTourDto) {
        // Ersatzpunkt mit den Koordinaten 0 und 0 für fehlende Geometrien
        ImmutablePoint nullPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(
                0.0, 0.0));

        // Yields one pair per stop in getAllStops order; geometry and access geometry are replaced
        // by the zero point independently. Every stop must have a location here, since getLocation
        // is dereferenced without a check.
        List<Tupel<ImmutablePoint, ImmutablePoint>> points = new ArrayList<Tupel<ImmutablePoint, ImmutablePoint>>();

        for (LogisticStopDto<?> logisticStopDto : getAllStops(logisticTourDto)) {
            LogisticLocationDto<?> location = logisticStopDto.getLocation();
            ImmutablePoint geom = location.getGeom() == null ? nullPoint : location.getGeom().getGeoObject();
            ImmutablePoint accessGeom = location.getAccessGeom() == null ? nullPoint : location.getAccessGeom().getGeoObject();
            points.add(new Tupel<ImmutablePoint, ImmutablePoint>(geom, accessGeom));
        }
        return points;
    }

    /**
     * Concatenates the per-part results in part order.
     */
    public static List<ImmutableLineString> getLineStrings(LogisticTourDto<?> logisticTourDto) {
        List<ImmutableLineString> linstrings = new ArrayList<ImmutableLineString>();

        for (LogisticTourPartDto<?> logisticTourPartDto : logisticTourDto.getTourParts()) {
            linstrings.addAll(getLineStrings(logisticTourPartDto));
        }
        return linstrings;
    }

    /**
     * Collects each stop's line string and skips stops with no location or no line. Only when no
     * stop yields one does it fall back to the part's own line string, which is what area tours
     * set.
     */
    public static List<ImmutableLineString> getLineStrings(LogisticTourPartDto<?> logisticTourPartDto) {
        List<ImmutableLineString> linstrings = new ArrayList<ImmutableLineString>();

        for (LogisticStopDto<?> logisticStopDto : logisticTourPartDto.getStopDtos()) {
            LogisticLocationDto<?> location = logisticStopDto.getLocation();
            ImmutableLineString geoObject = ((location == null) || (location.getLineString() == null)) ? null : location
                    .getLineString().getGeoObject();
            if (geoObject != null) {
                linstrings.add(geoObject);
            }
        }
        if (linstrings.isEmpty() && logisticTourPartDto.getLineString() != null) {
            linstrings.add(logisticTourPartDto.getLineString().getGeoObject());
        }

        return linstrings;

    }

    /**
     * Gibt basierend auf den Stops in der Tour die Zugangs-Linestrings aus. Dabei wird überprüft, ob zwei
     * aufeinanderfolgende Stops den gleichen Zugang haben.
     * 
     * @param points
     *            Tupel von Geom und Zugangspoint
     */
    public static <T extends Serializable> List<ImmutableLineString> getAccessLinestrings(LogisticTourDto<T> logisticTourDto,
            List<Tupel<ImmutablePoint, ImmutablePoint>> points) {
        // Pairs each stop with its successor across all parts and collects the access and
        // connecting segments. The points argument is not read here. Empty or one-stop tours yield
        // an empty list.
        List<ImmutableLineString> accessLinestrings = new ArrayList<ImmutableLineString>();
        List<LogisticStopDto<T>> allStops = getAllStops(logisticTourDto);
        Iterator<LogisticStopDto<T>> iter = allStops.iterator();

        // A null pred only occurs with no stops, and then the loop does not run.
        LogisticStopDto<T> pred = (iter.hasNext()) ? iter.next() : null;
        while (iter.hasNext()) {
            LogisticStopDto<T> next = iter.next();

            addAccessLineString(pred, next, accessLinestrings);
            pred = next;
        }

        // Ziel
        if (allStops.size() > 1) {
            LogisticStopDto<T> last2 = allStops.get(allStops.size() - 2);
            addAccessLineString(last2, pred, accessLinestrings);
        }

        return accessLinestrings;
    }

    /**
     * Both locations need a geometry, and when their access differs both also need an access
     * geometry. Only results that are ImmutableLineString are collected; any other geo object
     * GeoUtils returns is dropped.
     */
    private static <T extends Serializable> void addAccessLineString(LogisticStopDto<T> pred, LogisticStopDto<T> next,
            List<ImmutableLineString> accessLinestrings) {
        LogisticLocationDto<T> predLocation = pred.getLocation();
        LogisticLocationDto<T> nextLocation = next.getLocation();
        boolean areSameAccess = areSameAccess(predLocation, nextLocation, null);

        ImmutablePoint predGeom = predLocation.getGeom().getGeoObject();
        ImmutablePoint nextGeom = nextLocation.getGeom().getGeoObject();
        // For differing access, the segment from next's access point to next's point is added
        // first. The pred segment then ends at pred's own access point instead of at next's point.
        if (!areSameAccess) {
            AbstractImmutableGeoObject lineStringOrPoint = GeoUtils.getLineString(nextLocation.getAccessGeom().getGeoObject(),
                    nextLocation.getGeom().getGeoObject());

            if (lineStringOrPoint != null && lineStringOrPoint instanceof ImmutableLineString) {
                final ImmutableLineString immutableLineString = (ImmutableLineString) lineStringOrPoint;
                accessLinestrings.add(immutableLineString);
            }
            nextGeom = predLocation.getAccessGeom().getGeoObject();
        }
        // With the same access this connects the two stop points directly; otherwise it runs from
        // pred's point to pred's access point.
        AbstractImmutableGeoObject lineStringOrPoint = GeoUtils.getLineString(predGeom, nextGeom);
        if (lineStringOrPoint != null && lineStringOrPoint instanceof ImmutableLineString) {
            accessLinestrings.add((ImmutableLineString) lineStringOrPoint);
        }
    }

    /**
     * Es wird erwartet, dass alle Parcel in parcels enthalten sind.
     */
    public static List<ParcelModel> updateSortOrderOfParcel(List<ParcelModel> parcels,
            LogisticTourDto<PointEntityId> logisticTourDto) {

        // Returns the given parcels in DTO stop order, matching only PARCEL-typed ids by getId
        // against the parcel temp UUID. Parcels absent from the DTO are omitted, and a parcel
        // matched by two stops appears twice. The cost is stops times parcels.
        List<ParcelModel> updatedParcels = new ArrayList<ParcelModel>(parcels.size());
        for (LogisticStopDto<PointEntityId> logisticStopDto : LogisticServicesUtil.getAllStops(logisticTourDto)) {
            for (ParcelModel parcel : parcels) {
                if (logisticStopDto.getId().getPointEnityType() == PointEntityId.PointEnityType.PARCEL
                        && parcel.getTempUUID().equals(logisticStopDto.getId().getId())) {
                    updatedParcels.add(parcel);
                }
            }
        }

        return updatedParcels;
    }

    /**
     * Es wird erwartet, dass alle Subscriptions in subscriptions enthalten sind.
     */
    public static List<Tupel<SubscriptionModel, Integer>> updateSortOrderOfSubscription(
            Collection<SubscriptionModel> subscriptions, LogisticTourDto<PointEntityId> logisticTourDto) {

        // Same matching for SUBSCRIPTION ids, with each subscription paired with the sort order
        // its DTO stop carries.
        List<Tupel<SubscriptionModel, Integer>> updatedSubscriptions = new ArrayList<Tupel<SubscriptionModel, Integer>>(
                subscriptions.size());
        for (LogisticStopDto<PointEntityId> logisticStopDto : LogisticServicesUtil.getAllStops(logisticTourDto)) {
            for (SubscriptionModel subscription : subscriptions) {
                if (logisticStopDto.getId().getPointEnityType() == PointEntityId.PointEnityType.SUBSCRIPTION
                        && subscription.getTempUUID().equals(logisticStopDto.getId().getId())) {
                    updatedSubscriptions.add(new Tupel<SubscriptionModel, Integer>(subscription, logisticStopDto.getSortOrder()));
                }
            }
        }

        return updatedSubscriptions;
    }

    /**
     * Es wird erwartet, dass alle Letter in letters enthalten sind.
     */
    public static List<Tupel<LetterModel, Integer>> updateSortOrderOfLetter(Collection<LetterModel> letters,
            LogisticTourDto<PointEntityId> logisticTourDto) {

        // Same matching for LETTER ids, with each letter paired with its DTO stop's sort order.
        List<Tupel<LetterModel, Integer>> updatedLetters = new ArrayList<Tupel<LetterModel, Integer>>(letters.size());
        for (LogisticStopDto<PointEntityId> logisticStopDto : LogisticServicesUtil.getAllStops(logisticTourDto)) {
            for (LetterModel letter : letters) {
                if (logisticStopDto.getId().getPointEnityType() == PointEntityId.PointEnityType.LETTER
                        && letter.getTempUUID().equals(logisticStopDto.getId().getId())) {
                    updatedLetters.add(new Tupel<LetterModel, Integer>(letter, logisticStopDto.getSortOrder()));
                }
            }
        }

        return updatedLetters;
    }

    /**
     * Orders mixed models by DTO stop order, matching on the id's origin id rather than getId.
     * Types not listed in the switch never match, and the break keeps at most one model per stop.
     */
    public static List<Model> updateSortOrderOfModel(List<Model> models, LogisticTourDto<PointEntityId> logisticTourDto) {

        List<Model> updatedModels = new ArrayList<Model>(models.size());
        for (LogisticStopDto<PointEntityId> logisticStopDto : LogisticServicesUtil.getAllStops(logisticTourDto)) {
            for (Model model : models) {

                boolean typeCondition = false;
                PointEntityId.PointEnityType pointEnityType = logisticStopDto.getId().getPointEnityType();
                switch (pointEnityType) {
                case LETTER:
                    typeCondition = model instanceof LetterModel;
                    break;
                case PARCEL:
                // POI_PARCEL ids are matched against parcels just like PARCEL ids.
                case POI_PARCEL:
                    typeCondition = model instanceof ParcelModel;
                    break;
                case STOP:
                    typeCondition = model instanceof StopModel;
                    break;
                case SUBSCRIPTION:
                    typeCondition = model instanceof SubscriptionModel;
                    break;
                default:
                    break;
                }

                if (typeCondition && model.getTempUUID().equals(logisticStopDto.getId().getOriginId())) {
                    updatedModels.add(model);
                    break;
                }
            }
        }

        return updatedModels;
    }

    /**
     * Builds a DTO from a precomputed area tour: totals are copied as stored, and the start time
     * is the given date. Stop ids come from AreaStopModelUtil's point entity, so they are not
     * STOP-typed temp UUIDs as in createLogisticStopDto.
     */
    public static LogisticTourDto<PointEntityId> createLogisticTourDto(AreaTourModel areaTour, Date date) {
        LogisticTourDto<PointEntityId> logisticTourDto = new LogisticTourDto<PointEntityId>(areaTour.getTempUUID());
        logisticTourDto.setDistanceSum(areaTour.getDistanceSum());
        logisticTourDto.setAccessSum(areaTour.getAccessSum());
        logisticTourDto.setDurationSum(areaTour.getDurationSum());
        logisticTourDto.setStartTime(date);
        for (AreaTourPartModel areaTourPart : areaTour.iterableAreaTourParts()) {
            LogisticTourPartDto<PointEntityId> logisticTourPartDto = new LogisticTourPartDto<PointEntityId>(
                    areaTourPart.getTempUUID());
            logisticTourPartDto.setRouteType(areaTourPart.getRouteType());
            logisticTourPartDto.setRouteVehicleType(areaTourPart.getRouteVehicleType());
            logisticTourPartDto.setLineString(ImmutableLineStringDto.create(areaTourPart.getLineString()));
            logisticTourPartDto.setTourPartType(areaTourPart.getTourPartType());
            for (AreaStopModel areaStop : areaTourPart.iterableAreaStops()) {
                PointEntity pointTupel = AreaStopModelUtil.getPointTupel(areaStop, date, false, false);
                LogisticLocationDto<PointEntityId> logisticLocationDto = new LogisticLocationDto<PointEntityId>(
                        pointTupel.getId());
                logisticLocationDto.setTempId(String.valueOf(pointTupel.getId()));
                // Geometry and access geometry are set independently, each only when present, and
                // each is converted with the inherited factory.
                if (pointTupel.getGeom() != null)
                    logisticLocationDto.setGeom(ImmutablePointDto.create(pointTupel.getGeom().getTransformed(factory)));
                if (pointTupel.getAccessGeom() != null)
                    logisticLocationDto.setAccesGeom(ImmutablePointDto.create(pointTupel.getAccessGeom().getTransformed(factory)));
                logisticLocationDto.setParcelLocation(ParcelModelUtil.getParcelLocation(areaStop.getParcel(), date));
                LogisticStopDto<PointEntityId> logisticStopDto = new LogisticStopDto<PointEntityId>(pointTupel.getId(),
                        logisticLocationDto);
                logisticStopDto.setStreetMileageMetersFromStart(areaStop.getMetersFromStart());
                // Arrival time is date plus seconds from start, with null treated as 0: a start at
                // 08:00 and 1,800 seconds give 08:30.
                Integer secondsFromStart = areaStop.getSecondsFromStart() == null ? 0 : areaStop.getSecondsFromStart().intValue();
                logisticStopDto.setTimeOfArrival(TimeUtil.add(date, Calendar.SECOND, secondsFromStart));
                logisticStopDto.setDurationInSecond(areaStop.getEstimatedDurationSeconds());
                // A stop with a POI parcel is POI_START when it is the first DTO in its part and
                // POI_END otherwise.
                if (areaStop.getPoiParcel() != null) {
                    if (logisticTourPartDto.getStopDtos().isEmpty())
                        logisticStopDto.setStopType(StopType.POI_START);
                    else
                        logisticStopDto.setStopType(StopType.POI_END);
                }
                logisticTourPartDto.getStopDtos().add(logisticStopDto);
            }
            logisticTourDto.getTourParts().add(logisticTourPartDto);
        }
        return logisticTourDto;
    }

    /**
     * Rewrites the stored sort orders as 0, 1, 2, ... in the order of the models list. Each
     * wrapper reads the current value in its constructor and writes the new one through
     * setSortOrder. Models of types other than parcel, subscription or letter get a number but no
     * stored value.
     */
    public static void adaptSortOrderForModel(List<? extends Model> models, final AreaObjectModel areaObject,
            final RouteVehicleType vehicle, final DeliveryRoundModel round, final ParcelSortOrderType type) {
        List<SortOrderModel> sortOrderModels = new ArrayList<SortOrderModel>(models.size());

        CollectionUtil.transform(models, sortOrderModels, createSortOrderTransformer(areaObject, vehicle, round, type));

        int sortOrder = 0;
        for (Model m : models) {
            for (SortOrderModel s : sortOrderModels) {
                // The first wrapper whose model equals m takes the next number, so equal models
                // share one wrapper.
                if (m.equals(s.m)) {
                    s.setSortOrder(sortOrder++);
                    break;
                }
            }
        }
    }

    /**
     * Reorders accessPoints in place to follow the models' stored sort orders. It matches each
     * point's origin id against the model temp UUID and takes the first matching point per model.
     * Points that match no model are dropped, and models without a point add nothing.
     */
    public static void adaptSortOrderForPoint(List<? extends Model> models, List<PointEntity> accessPoints,
            final AreaObjectModel areaObject, final RouteVehicleType vehicle, final DeliveryRoundModel round,
            final ParcelSortOrderType type) {
        List<SortOrderModel> sortOrderModels = new ArrayList<SortOrderModel>(models.size());

        CollectionUtil.transform(models, sortOrderModels, createSortOrderTransformer(areaObject, vehicle, round, type));

        Collections.sort(sortOrderModels, new Comparator<SortOrderModel>() {
            @Override
            public int compare(SortOrderModel o1, SortOrderModel o2) {

                // A null sort order counts as Integer.MAX_VALUE and sorts last. Collections.sort
                // is stable, so such models keep their input order among themselves.
                Integer i1 = o1.sortOrder == null ? Integer.MAX_VALUE : o1.sortOrder;
                Integer i2 = o2.sortOrder == null ? Integer.MAX_VALUE : o2.sortOrder;
                return i1.compareTo(i2);
            }
        });

        // new ArrayList to prevent ConcurrentModificationException
        List<PointEntity> newPoints = new ArrayList<PointEntity>(accessPoints.size());
        for (SortOrderModel s : sortOrderModels) {
            for (PointEntity p : accessPoints) {
                if (p.getId().getOriginId().equals(s.m.getTempUUID())) {
                    newPoints.add(p);
                    break;
                }
            }
        }
        // The caller's list object is cleared and refilled instead of replaced, so existing
        // references see the new order.
        accessPoints.clear();
        accessPoints.addAll(newPoints);

    }

    /**
     * Each call creates a fresh wrapper around the captured context, so the stored sort order is
     * read at the moment of transformation.
     */
    private static Transformer createSortOrderTransformer(final AreaObjectModel areaObject, final RouteVehicleType vehicle,
            final DeliveryRoundModel round, final ParcelSortOrderType type) {
        return new Transformer<Model, SortOrderModel>() {

            @Override
            public SortOrderModel transform(Model t) {
                return new SortOrderModel(t, areaObject, vehicle, round, type);
            }
        };
    }

    /**
     * Sorts the caller's list in place by each model's stored sort order, placing models without
     * one at the end. Ties keep their input order because the sort is stable.
     */
    public static void updateSortOrderOfModels(List<Model> orderedObjects, final AreaObjectModel areaObject,
            final RouteVehicleType vehicle, final DeliveryRoundModel round, final ParcelSortOrderType type) {

        List<SortOrderModel> list = new ArrayList<SortOrderModel>(orderedObjects.size());

        for (Model m : orderedObjects) {
            list.add(new SortOrderModel(m, areaObject, vehicle, round, type));
        }

        Collections.sort(list, new Comparator<SortOrderModel>() {
            @Override
            public int compare(SortOrderModel o1, SortOrderModel o2) {
                Integer i1 = o1.sortOrder;
                Integer i2 = o2.sortOrder;
                // The identity check returns 0 when both values are null; equal values in distinct
                // Integer objects fall through to compareTo, which also returns 0.
                if (i1 == i2) {
                    return 0;
                }
                if (i1 == null) {
                    return 1;
                }
                if (i2 == null) {
                    return -1;
                }
                return i1.compareTo(i2);
            }
        });

        orderedObjects.clear();
        for (SortOrderModel so : list) {
            orderedObjects.add(so.m);
        }
    }

    /**
     * Pairs a model with the context its stored sort order depends on. For a parcel the area
     * object, vehicle, round and type all apply, while subscriptions and letters use only vehicle
     * and round. Other model types keep a null sortOrder.
     */
    private static class SortOrderModel {
        private Model m;
        private AreaObjectModel areaObject;
        private Integer sortOrder;
        private RouteVehicleType vehicle;
        private DeliveryRoundModel round;
        private ParcelSortOrderType type;

        private SortOrderModel(Model m, AreaObjectModel areaObject, RouteVehicleType vehicle, DeliveryRoundModel round,
                ParcelSortOrderType type) {
            super();
            this.m = m;
            this.areaObject = areaObject;
            this.vehicle = vehicle;
            this.round = round;
            this.type = type;
            if (this.m instanceof ParcelModel) {
                this.sortOrder = ParcelModelUtil.getSortOrder((ParcelModel) m, this.areaObject, vehicle, round, type);
            }
            else if (this.m instanceof SubscriptionModel) {
                this.sortOrder = SubscriptionModelUtil.getSortOrder((SubscriptionModel) m, vehicle, round);
            }
            else if (this.m instanceof LetterModel) {
                this.sortOrder = LetterModelUtil.getSortOrder((LetterModel) m, vehicle, round);
            }
        }

        /**
         * Updates the cached field and writes through to the matching util. For other model types,
         * only the field changes.
         */
        private void setSortOrder(Integer sortOrder) {
            this.sortOrder = sortOrder;
            if (this.m instanceof ParcelModel) {
                ParcelModelUtil.setSortOrder((ParcelModel) m, areaObject, sortOrder, vehicle, round, type);
            }
            else if (this.m instanceof SubscriptionModel) {
                SubscriptionModelUtil.setSortOrder((SubscriptionModel) m, sortOrder, vehicle, round);
            }
            else if (this.m instanceof LetterModel) {
                LetterModelUtil.setSortOrder((LetterModel) m, sortOrder, vehicle, round);
            }

        }
    }

    /**
     * Uses no depot and no limits, so only the plain values appear.
     */
    public static String getDisplayForLegend(LogisticTourDto<PointEntityId> tour) {
        return getDisplayForLegend(tour, null, null, null, null);
    }

    /**
     * The property picks the time format: "DATEFORMAT" and "CLOCKFORMAT" select those formats,
     * while a blank or any other value uses TIMEFORMAT. The text lists id, optional depot, start
     * time, then duration, length and weight, each followed by "/limit" when that limit is given.
     */
    public static String getDisplayForLegend(LogisticTourDto<PointEntityId> tour, String depot, Double limitDuration,
            Double limitLength, Double limitWeight) {
        String timeFormat = ModelEnviroment.getProperties().getProperty("tourmanager.legende.tourInfo.dateFormat");
        if (StringUtil.isBlank(timeFormat)) {
            timeFormat = FormUtil.TIMEFORMAT;
        }
        else if (timeFormat.equals("DATEFORMAT")) {
            timeFormat = FormUtil.DATEFORMAT;
        }
        else if (timeFormat.equals("CLOCKFORMAT")) {
            timeFormat = FormUtil.CLOCKFORMAT;
        }
        else {
            timeFormat = FormUtil.TIMEFORMAT;
        }

        // A missing start time shows as an empty string after the label.
        String timeString = tour.getStartTime() == null ? "" : new SimpleDateFormat(timeFormat).format(tour.getStartTime());

        String plannedStartTime = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime") + ": "
                + timeString;
        String duration = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration", tour.getTimeSumString());
        String length = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length", tour.getDistanceSum());

        String totalWeight = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weight", getWeightSum(tour));
        String depotString = StringUtil.isBlank(depot) ? "" : "Depot-ID: " + depot + " ";

        NumberFormat numberFormat = NumberFormat.getInstance();
        // limitDuration is divided by 1000 before formatting as seconds, so 3,600,000 is shown as
        // 3,600 seconds. Length and weight limits use the default-locale NumberFormat.
        String limitDurationString = limitDuration == null ? "" : "/"
                + ClientFormUtil.getSecondTimeString(limitDuration / 1000);
        String limitLengthString = limitLength == null ? "" : "/" + numberFormat.format(limitLength);

        String limitWeightString = limitWeight == null ? "" : "/" + numberFormat.format(limitWeight);
        return tour.getId().toString() + " " + depotString + plannedStartTime + " " + duration + limitDurationString + " "
                + length + limitLengthString + " " + totalWeight + limitWeightString;
    }

    /**
     * Sums intValue of every numeric value in every stop's service weight map; non-numeric values
     * are skipped. Fractions are truncated per value, so 2.7 and 1.5 add up to 3. Each stop's map
     * must be non-null.
     */
    private static Integer getWeightSum(LogisticTourDto<PointEntityId> tour) {

        int sum = 0;
        for (LogisticStopDto<PointEntityId> stop : getAllStops(tour)) {
            Map<LogisticServiceDto, Object> map = stop.getServiceWeightMap();
            for (Object o : map.values()) {
                if (o instanceof Number) {
                    sum += ((Number) o).intValue();
                }
            }
        }
        return sum;
    }

    public static String getDurationOfTourString(LogisticTourDto<PointEntityId> tour) {
        Long duration = LogisticTourDtoUtil.getDurationOfTour(tour);
        // The duration is in milliseconds and is formatted as seconds; a null duration shows as
        // "00:00:00".
        return duration == null ? "00:00:00" : ClientFormUtil.getSecondTimeString(((double) duration) / 1000.0);
    }

    /**
     * Measures from the first stop's arrival to the last stop's arrival plus its service time, in
     * milliseconds. Both stops are chosen among those with street meters. First arrival 08:00,
     * last arrival 10:00 and 300 seconds of service give 7,500,000. The result is null when either
     * stop or either arrival is missing.
     */
    public static Long getDurationOfTour(LogisticTourDto<PointEntityId> tour) {
        final LogisticStopDto<PointEntityId> firstStop = LogisticTourDtoUtil.getFirstStop(tour, false);
        final LogisticStopDto<PointEntityId> lastStop = LogisticTourDtoUtil.getLastStop(tour, false);

        if ((lastStop == null) || (firstStop == null) || (lastStop.getTimeOfArrival() == null)
                || (firstStop.getTimeOfArrival() == null))
            return null;

        // A missing service duration on the last stop counts as zero.
        Integer duration = lastStop.getDurationInSecond();
        if (duration == null)
            duration = 0;

        Date timeOfArrival = lastStop.getTimeOfArrival();
        Long lastTimeOfTour = ((timeOfArrival == null ? 0l : timeOfArrival.getTime()))
                + ((long) duration.intValue() * 1000l);
        timeOfArrival = firstStop.getTimeOfArrival();
        Long firstTimeOfTour = timeOfArrival == null ? 0l : timeOfArrival.getTime();
        Long durationOfTour = lastTimeOfTour - firstTimeOfTour;
        return durationOfTour;
    }

    /**
     * Inspects only the first part. With wihtBad set, it returns that part's first stop; otherwise
     * it returns the first stop with street meters. When none has meters, the loop runs out and
     * the part's last stop is returned. No parts, or an empty first part, give null.
     */
    public static LogisticStopDto<PointEntityId> getFirstStop(LogisticTourDto<PointEntityId> tour, boolean wihtBad) {
        LogisticStopDto<PointEntityId> firstStop = null;
        if ((tour != null) && (tour.getTourParts().size() > 0)) {
            Iterator<LogisticStopDto<PointEntityId>> iter = tour.getTourParts().get(0).getStopDtos().iterator();
            while (iter.hasNext()) {
                firstStop = iter.next();
                if (!wihtBad) {
                    if (firstStop.getStreetMileageMetersFromStart() != null) {
                        if (firstStop != null) {
                            break;
                        }
                    }
                }
                else {
                    break;
                }
            }
        }
        return firstStop;
    }

    /**
     * Scans all parts and keeps the latest stop that qualifies: any stop with wihtBad set,
     * otherwise only stops with street meters. It returns null if none qualifies.
     */
    public static LogisticStopDto<PointEntityId> getLastStop(LogisticTourDto<PointEntityId> tour, boolean wihtBad) {
        LogisticStopDto<PointEntityId> lastStop = null;
        if (tour != null) {
            Iterator<LogisticTourPartDto<PointEntityId>> tourPartIter = tour.getTourParts().iterator();

            while (tourPartIter.hasNext()) {
                Iterator<LogisticStopDto<PointEntityId>> stopIter = tourPartIter.next().getStopDtos().iterator();
                while (stopIter.hasNext()) {
                    LogisticStopDto<PointEntityId> next = stopIter.next();
                    if (wihtBad || next.getStreetMileageMetersFromStart() != null) {
                        lastStop = next;
                    }
                }
            }
        }
        return lastStop;
    }

    public static String getStreetMileageMetersString(LogisticTourDto<PointEntityId> tour) {
        return getStreetMileageMetersString(tour, false);
    }

    /**
     * A tour without a measured last stop shows "0" even with access. Otherwise the access sum is
     * added before formatting: 12,000 plus 800 is shown as 12,800 in the resolver's number format.
     */
    public static String getStreetMileageMetersString(LogisticTourDto<PointEntityId> tour, boolean withAccess) {
        Integer streetMileage = LogisticTourDtoUtil.getStreetMileageMeters(tour);
        return streetMileage == null ? "0" : ModelEnviroment.getMessageResolver().getNumberFormat()
                .format(streetMileage + (withAccess ? tour.getAccessSum() : 0));
    }

    /**
     * Liest die Meter des letzten Stops. Also die gesamte Anzahl an gefahrenen Metern
     * 
     * @param tour
     * @return die Meter oder null
     */
    public static Integer getStreetMileageMeters(LogisticTourDto<PointEntityId> tour) {
        // getLastStop without bad stops only returns stops with meters, so null here means no stop
        // has meters.
        final LogisticStopDto<PointEntityId> lastStop = LogisticTourDtoUtil.getLastStop(tour, false);

        if (lastStop == null)
            return null;

        return lastStop.getStreetMileageMetersFromStart();
    }

    /**
     * Builds a new one-part tour from the DTO and returns the existing stops placed into it. The
     * added POI start stop is not returned. The DTO needs at least one part, since the vehicle
     * type is taken from its first part.
     */
    public static Collection<StopModel> createTourModelFromLogisticDto(LogisticTourDto<PointEntityId> logisticTourDto,
            Long poiId, String name, ModelEnviroment modelEnvironment) {
        final HashSet<StopModel> assignedStops = new HashSet<StopModel>();
        final TourModelImpl tour = new TourModelImpl();
        tour.setName(name);
        tour.setPlannedStartTime(logisticTourDto.getStartTime());

        // Es gibt nur ein TourPartModel, der RouteVehicleType wird vom ersten Tourpart der Dto genommen.
        final TourPartModelImpl tourPart = new TourPartModelImpl();
        tourPart.setRouteVehicleType(logisticTourDto.getTourParts().get(0).getRouteVehicleType());
        tourPart.setRouteType(tourPart.getRouteVehicleType().getRouteType());

        tour.addTourPart(tourPart);
        // The start stop is created fresh for the POI fetched by poiId, with zero duration; the
        // fetch must return at least one POI.
        StopModelImpl tourPartStartStop = new StopModelImpl();
        for (LogisticStopDto<PointEntityId> logStop : getAllStops(logisticTourDto)) {
            if (logStop.getStopType() == StopType.POI_START) {
                PoiModel poi = modelEnvironment.getAllCaller().getBaseCaller()
                        .fetchPoiByIds(Collections.singletonList(poiId)).iterator().next();
                tourPartStartStop.setPoi(poi);
                tourPartStartStop.setParcel(poi.getParcel());
                tourPartStartStop.setEstimatedDurationSeconds(0);
                tourPart.addStop(tourPartStartStop);
            }
            else {
                PointEntityId id = logStop.getId();
                // Non-start DTO stops are resolved from the model cache by their id's getId.
                StopModel stop = modelEnvironment.getModelCache().getModel(StopModel.class, id.getId());
                tourPart.addStop(stop);
                assignedStops.add(stop);
            }
        }
        // An empty null-geometry set makes updateSortOrder treat every stop as positioned by the
        // DTO.
        HashMap<TourPartModel, Collection<StopModel>> map = new HashMap<TourPartModel, Collection<StopModel>>();
        map.put(tourPart, new HashSet<StopModel>());
        // Orders the stops by DTO order over the whole range, from 0 to the stop count.
        updateSortOrder(tourPart, map.get(tourPart), getAllStops(logisticTourDto), 0, tourPart.countStops());
        // Without exceptions or start and end points, the DTO index equals the stop index and the
        // deviations start at zero; the estimated arrival times and meters come from the DTO, with
        // waits added for time windows.
        try {
            // Zeiten und Meter updaten
            adaptCalculateResultTourDto(tourPart, Collections.<StopModel> emptyList(), logisticTourDto, null, null,
                    StopModelUtil.StopTimeTyp.ESTIMATED);
        }
        catch (LogisticException e) {
            // The checked LogisticException is rethrown unchecked, so this method declares no
            // checked exception.
            throw new RuntimeException(e);
        }
        // The start weight is computed only after the stops have been added.
        tour.setStartWeight(TourModelUtil.getWeightSum(tour));
        return assignedStops;
    }

    /**
     * Writes DTO arrival times and meters onto the part's stops, shifting them by an accumulated
     * deviation in seconds and meters. Exception stops are set to null and skipped in the DTO
     * index. With a start point the DTO index is shifted by one. A null timeType or an empty DTO
     * leaves everything unchanged.
     */
    private static void adaptCalculateResultTourDto(TourPartModel tourPartModel, Collection<StopModel> exceptions,
            LogisticTourDto<PointEntityId> logisticTourDto, StopModel startPointOfTourPart, StopModel endPointOfTourPart,
            StopModelUtil.StopTimeTyp timeType) throws LogisticException {
        if (timeType == null)
            return;
        List<LogisticStopDto<PointEntityId>> logisticStopDtos = getAllStops(logisticTourDto);
        if (logisticStopDtos.size() < 1)
            return;
        // Element 1 is the time deviation in seconds and element 2 the meter deviation; both start
        // at zero.
        Tupel<Integer, Integer> deviationTupel = new Tupel<Integer, Integer>(0, 0);// DeviationTupel erhält die
                                                                                   // Zeitabweichung und die Meterabweichung
        int startIndex = 0;
        if (startPointOfTourPart != null) {
            startIndex++;
            // Only a start point without a POI seeds the deviation from its own arrival and
            // meters.
            if (startPointOfTourPart.getPoi() == null) {
                getDeviationTupel(startPointOfTourPart, logisticStopDtos, deviationTupel, startIndex);
            }
        }
        int sumOfException = 0;

        Integer predMeter = 0;
        // The first DTO stop must have an arrival time, since DateUtils.addSeconds rejects a null
        // date.
        Date predTime = DateUtils.addSeconds(logisticStopDtos.get(0).getTimeOfArrival(), deviationTupel.getElement1());
        for (int i = 0; i < tourPartModel.countStops(); i++) {
            StopModel stopModel = tourPartModel.getStopAt(i);

            if (exceptions.contains(stopModel)) {
                // metadaten sollen nicht gesetzt werden
                saveStopRoutingDates(stopModel, null, null, timeType);

                sumOfException++;
            }
            else { // falls kein Ausnahmestop vorliegt
                // The DTO index skips the exception stops counted so far and adds startIndex: with
                // one exception before it and no start point, stop 3 reads DTO 2.
                LogisticStopDto<PointEntityId> logisticStopDto = logisticStopDtos.get(i - sumOfException + startIndex);

                // Each stop after the first adds the estimated duration of the nearest earlier
                // non-exception stop. For durations 60 and 120 and DTO arrivals 08:00, 08:05 and
                // 08:10, the stops get 08:00, 08:06 and 08:13.
                if (i != 0) {
                    Integer oldDeviationOfTime = deviationTupel.getElement1();
                    int pred = 1;
                    StopModel predStop = tourPartModel.getStopAt(i - pred);
                    while (exceptions.contains(predStop)) {
                        pred++;
                        if (i - pred < 0) {
                            predStop = null;
                            break;
                        }
                        predStop = tourPartModel.getStopAt(i - pred);
                    }
                    Integer duration = TourModelUtil.getEstimatedDuration(predStop);
                    deviationTupel.setElement1(oldDeviationOfTime + duration);
                }
                predTime = DateUtils.addSeconds(logisticStopDto.getTimeOfArrival(), deviationTupel.getElement1());
                // If the nearby window opens later, the stop waits and the gap is added to the
                // deviation for all later stops: arriving at 08:06 for a window at 08:30 adds
                // 1,440 seconds. An earlier start adds 0.
                TimeWindowModel nearbyTimeWindow = StopModelUtil.getNearbyTimeWindow(stopModel, predTime);
                if (nearbyTimeWindow != null && nearbyTimeWindow.getStartTime() != null) {
                    long newPredTime = Math.max(predTime.getTime(), nearbyTimeWindow.getStartTime().getTime());
                    long newTimeDeviation = (newPredTime - predTime.getTime()) / 1000;
                    deviationTupel.setElement1(deviationTupel.getElement1() + (int) newTimeDeviation);
                    predTime = DateUtils.addSeconds(predTime, (int) newTimeDeviation);
                }
                // The DTO meters must be non-null, since they are unboxed for the addition.
                predMeter = logisticStopDto.getStreetMileageMetersFromStart() + deviationTupel.getElement2();

                saveStopRoutingDates(stopModel, predMeter, predTime, timeType);
            }
        }
    }

    /**
     * Writes the estimated or the actual arrival time according to timeType. The meters are set
     * for every type, including null meters for exception stops.
     */
    private static void saveStopRoutingDates(StopModel stop, Integer meter, Date time, StopModelUtil.StopTimeTyp timeType) {
        switch (timeType) {
        case ESTIMATED:
            stop.setEstimatedTimeOfArrival(time);
            break;
        case ACTUAL:
            stop.setActualTimeOfArrival(time);
            break;
        default:
            break;
        }
        stop.setStreetMileageMetersFromTourStart(meter);
    }

    /**
     * startIndex must be at least 1, because the DTO stop before it is read. The time deviation is
     * the start point's arrival minus the DTO arrival, plus the DTO gap between the two stops,
     * plus the start point's duration. With 09:00 against 08:00, a gap of 900 and a duration of
     * 120, this gives 4,620 seconds. The meter deviation becomes the start point's meters.
     */
    private static void getDeviationTupel(StopModel startPointOfTourPart,
            List<LogisticStopDto<PointEntityId>> logisticStopDtos, Tupel<Integer, Integer> deviationTupel, int startIndex) {
        if (startPointOfTourPart != null) {
            LogisticStopDto<PointEntityId> firstLocationResultDto = logisticStopDtos.get(startIndex);
            Long starttime = firstLocationResultDto.getTimeOfArrival().getTime();
            LogisticStopDto<PointEntityId> last = logisticStopDtos.get(startIndex - 1);
            Integer durationBetweenTourParts = firstLocationResultDto.getSecondsFromStart()
                    - last.getSecondsFromStart();
            Long lasttime = startPointOfTourPart.getEstimatedTimeOfArrival().getTime();
            Integer duration = TourModelUtil.getEstimatedDuration(startPointOfTourPart);
            deviationTupel.setElement1((int) ((lasttime - starttime) / 1000) + durationBetweenTourParts + duration);
            deviationTupel.setElement2(startPointOfTourPart.getStreetMileageMetersFromTourStart());
        }
    }

    /**
     * Pairs DTO parts with model parts by index, so the model needs at least as many parts as the
     * DTO. The map needs an entry for each of those parts.
     */
    public static void updateSortOrder(final TourModel tourModel,
            final Map<TourPartModel, Collection<StopModel>> stopsWithNullGeomMap,
            final LogisticTourDto<PointEntityId> logisticTourDto) {

        List<LogisticTourPartDto<PointEntityId>> tourParts = logisticTourDto.getTourParts();
        for (int i = 0; i < tourParts.size(); i++) {
            LogisticTourPartDto<PointEntityId> tourPartDto = tourParts.get(i);
            TourPartModel tourPartModel = tourModel.getTourPartAt(i);
            updateSortOrder(tourPartModel, stopsWithNullGeomMap.get(tourPartModel), tourPartDto.getStopDtos(), 0,
                    tourPartModel.countStops());
        }
    }

    /**
     * For each target slot i, it scans the part and removes null-geometry stops as it meets them.
     * The stop whose temp UUID equals the DTO id at i is moved to slot i minus startIndex. Its
     * status is set from the DTO's bad-time-window flag. An empty DTO list returns before anything
     * is removed.
     */
    private static void updateSortOrder(TourPartModel tourPartModel, Collection<StopModel> stopsWithNullGeom,
            List<LogisticStopDto<PointEntityId>> logisticStopDtos, int startIndex, int endIndex) {

        if (logisticStopDtos.size() == 0) {
            return;
        }

        // The bound subtracts the null-geometry stops: [A, B, N, C] with N lacking geometry and
        // DTO order C, A, B fills slots 0 to 2, giving C, A, B before N is re-added.
        for (int i = startIndex; i < endIndex - stopsWithNullGeom.size(); i++) {
            for (int j = 0; j < tourPartModel.countStops(); j++) {
                StopModel stopModel = tourPartModel.getStopAt(j);
                if (stopsWithNullGeom.contains(stopModel)) {
                    tourPartModel.removeStopAt(j);
                    // Stepping back re-checks the index that the next stop shifted into after the
                    // removal.
                    j--;
                }
                else {
                    LogisticStopDto<PointEntityId> logisticStopDto = logisticStopDtos.get(i);
                    Long stopId = logisticStopDto.getId().getId();
                    if (stopId.equals(stopModel.getTempUUID())) {

                        if (logisticStopDto.isBadTimeWindow()) {
                            stopModel.setStopStatus(StopStatus.BAD_TIME_WINDOW);
                        }
                        else {
                            stopModel.setStopStatus(StopStatus.NORMAL);
                        }

                        // Removing first and then inserting keeps the stop count unchanged while
                        // moving the stop.
                        tourPartModel.removeStopAt(j);
                        tourPartModel.insertStop(stopModel, i - startIndex);
                    }
                }
            }
        }

        // When the part has more than two stops and ends with a POI, the null-geometry stops go
        // just before that final stop; otherwise they are appended in the set's iteration order.
        boolean endWithPoi = tourPartModel.countStops() > 2
                && tourPartModel.getStopAt(tourPartModel.countStops() - 1).getPoi() != null;
        for (StopModel stop : stopsWithNullGeom) {
            if (endWithPoi) {
                tourPartModel.insertStop(stop, tourPartModel.countStops() - 1);
            }
            else {
                tourPartModel.addStop(stop);
            }
        }
    }
}
