/*
 * Builds a GPX 1.1 document for a logistic tour: one track with one segment whose points are the
 * stop geometries transformed to WGS84, each point carrying extensions with that stop's street and
 * parcel distances, durations and parcel or subscription identifiers. createGpx walks the stops of
 * every tour part in order and, for each stop that yielded a point, calls addTimesAndDistances.
 * That method appends to a shared list of (street, access) pairs and reads that list's last pair
 * for the next stop, then calls addObjectIdentifiers to look up identifiers in the model cache.
 * Point times start at the current time and advance by each stop's durations; tour totals go on
 * the track extensions.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.action.gpxhack.ExtensionsType;
import de.alrevio.peppergis.areamanager.action.gpxhack.GpxType;
import de.alrevio.peppergis.areamanager.action.gpxhack.MetadataType;
import de.alrevio.peppergis.areamanager.action.gpxhack.ObjectFactory;
import de.alrevio.peppergis.areamanager.action.gpxhack.TrkType;
import de.alrevio.peppergis.areamanager.action.gpxhack.TrksegType;
import de.alrevio.peppergis.areamanager.action.gpxhack.WptType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.util.DefaultLogisticTourUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tupel;

public class GpxHack {

    private static final ObjectFactory GPX_OBJECT_FACTORY = new ObjectFactory();

    /**
     * Created once in the static block; a configuration failure is rethrown as RuntimeException,
     * so the class fails to initialise.
     */
    private static final DatatypeFactory DATATYPE_FACTORY;

    private static final JAXBContext JAXB_CONTEXT;
    static {
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(GpxType.class);
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs at least one tour part and non-null distance sum, duration sum and difficult level,
     * which are unboxed here. Returns the gpx root element wrapping a single track.
     */
    public static JAXBElement<GpxType> createGpx(LogisticTourDto<PointEntityId> tour, ModelEnviroment modelEnviroment) {
        // The tour value is read as a percentage, so 50 becomes 0.5 and null gives 1; it is the
        // fallback factor for the first stop's access distance.
        Double parcelLocation = tour.getParcelLocation() == null ? 1 : (double) tour.getParcelLocation() / 100d;
        GpxType gpx = GPX_OBJECT_FACTORY.createGpxType();
        gpx.setVersion("1.1");
        MetadataType metadata = GPX_OBJECT_FACTORY.createMetadataType();

        gpx.setMetadata(metadata);
        TrkType trk = GPX_OBJECT_FACTORY.createTrkType();

        ExtensionsType ext = GPX_OBJECT_FACTORY.createExtensionsType();

        ext.setDistance(BigInteger.valueOf(tour.getDistanceSum().intValue()));
        ext.setDuration(BigInteger.valueOf(tour.getDurationSum().intValue()));
        ext.setParcelDistance(BigInteger.valueOf(PrimitiveUtil.nullToZero(tour.getAccessSum())));
        // Street distance is the total minus the access sum, nulls counted as zero: 1200 total and
        // 300 access give 900.
        ext.setStreetDistance(BigInteger.valueOf(PrimitiveUtil.nullToZero(tour.getDistanceSum())
                - PrimitiveUtil.nullToZero(tour.getAccessSum())));
        // average 5 km/h (in m/s)
        double speed = LogisticRoute.TEMPOWITHFOOT;
        // Only the first tour part's vehicle type decides the speed; null counts as FOOT, and any
        // type other than BIKE or MOTORCAR keeps the foot speed.
        RouteVehicleType routeVehicleType = tour.getTourParts().get(0).getRouteVehicleType() == null ? RouteVehicleType.FOOT
                : tour.getTourParts().get(0).getRouteVehicleType();
        switch (routeVehicleType) {
            case BIKE:
                // 7.5 km/h
                speed = 2.0833333333333335;
                break;
            case MOTORCAR:
                // 50 km/h
                speed = 13.88888888888889;
                break;
            default:
                break;
        }

        Double difficultLevel = tour.getDifficultLevel();
        // Speed is scaled by the difficult level as a percentage: BIKE at level 80 gives 2.0833 *
        // 0.8 = 1.6667 m/s.
        speed = speed * difficultLevel / 100d;
        // Dividing meters by m/s gives seconds: 300 m at 1.5 m/s is 200 s. Street duration is not
        // derived from speed but is the tour duration minus this value.
        long parcelDuration = Math.round(PrimitiveUtil.nullToZero(tour.getAccessSum()) / speed);
        ext.setParcelDuration(BigInteger.valueOf(parcelDuration));
        ext.setStreetDuration(BigInteger.valueOf(tour.getDurationSum().intValue() - parcelDuration));
        trk.setExtensions(ext);
        trk.setName("Tour");

        TrksegType seg = GPX_OBJECT_FACTORY.createTrksegType();

        // Points are added straight into this list; it is never set back on the segment.
        List<WptType> trkpt = seg.getTrkpt();

        // Starts at the current time; each emitted stop moves it forward by that stop's durations,
        // so point times are cumulative.
        GregorianCalendar gc = new GregorianCalendar();

        ImmutablePoint geom;
        ImmutableLineStringDto lineStringDto;
        ImmutablePointDto geomDto;
        ImmutableLineString lineString;

        // count numbers the points 0, 1, 2 in output order. lastPoint spans stops, so an equal
        // point at the end of one stop and the start of the next appears once.
        int count = 0;
        ImmutablePoint lastPoint = null;

        LogisticStopDto<PointEntityId> lastStop = null;
        LogisticStopDto<PointEntityId> stop;
        LogisticStopDto<PointEntityId> nextStop = null;
        // Holds one (street, access) pair per stop that produced a point, in order;
        // addTimesAndDistances builds on the last pair's street value.
        List<Tupel<Integer, Integer>> distanceTupels = new ArrayList<>();
        for (LogisticTourPartDto<PointEntityId> tourPart : tour.getTourParts()) {
            for (int j = 0; j < tourPart.getStopDtos().size(); j++) {
                // Runs with the part's stop list and parcel location before the current stop's
                // values are read.
                DefaultLogisticTourUtil.calculateAccessDistance(tourPart.getStopDtos(), tourPart.getParcelLocation());
                WptType wpt = null;
                stop = tourPart.getStopDtos().get(j);
                nextStop = j + 1 < tourPart.getStopDtos().size() ? tourPart.getStopDtos().get(j + 1) : null;
                lineStringDto = stop.getLocation().getLineString();
                lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();

                // A stop with a line string contributes all its coordinates; otherwise its single
                // geometry. Latitude is Y and longitude is X after the transform.
                if (lineString == null) {
                    geomDto = stop.getLocation().getGeom();
                    geom = geomDto == null ? null : geomDto.getGeoObject();
                    geom = geom == null ? null : geom.getTransformed(Wgs84Factory.INSTANCE);

                    // HACK point una shape dublizieren sich
                    if (geom != null && (lastPoint == null || !lastPoint.equals(geom))) {
                        wpt = GPX_OBJECT_FACTORY.createWptType();
                        wpt.setName(Integer.toString(count));

                        wpt.setLat(BigDecimal.valueOf(geom.getY()));
                        wpt.setLon(BigDecimal.valueOf(geom.getX()));
                        wpt.setDesc("");
                        trkpt.add(wpt);
                        count++;
                        lastPoint = geom;
                    }
                } else {
                    // Null and repeated coordinates are skipped. wpt ends as the stop's last new
                    // point, which is the one that gets the extensions.
                    for (ImmutablePoint lineStringGeom : lineString.getCoordinates()) {
                        geom = lineStringGeom == null ? null : lineStringGeom.getTransformed(Wgs84Factory.INSTANCE);

                        // HACK point una shape dublizieren sich
                        if (geom == null || lastPoint != null && lastPoint.equals(geom)) {
                            continue;
                        }

                        wpt = GPX_OBJECT_FACTORY.createWptType();
                        wpt.setName(Integer.toString(count));

                        wpt.setLat(BigDecimal.valueOf(geom.getY()));
                        wpt.setLon(BigDecimal.valueOf(geom.getX()));
                        wpt.setDesc("");
                        trkpt.add(wpt);
                        count++;
                        lastPoint = geom;
                    }
                }
                // A stop whose points were all duplicates or null gets no times. lastStop is still
                // updated, so the next stop's predecessor may be a stop without a point.
                if (wpt != null) {
                    ExtensionsType stopExt = GPX_OBJECT_FACTORY.createExtensionsType();
                    addTimesAndDistances(stopExt, lastStop, stop, nextStop, distanceTupels, parcelLocation, speed,
                            modelEnviroment);
                    // The clock moves by parcel plus street duration: 20 s and 60 s put this point
                    // 80 s after the previous one.
                    BigInteger add = stopExt.getParcelDuration().add(stopExt.getStreetDuration());
                    gc.add(Calendar.SECOND, add.intValue());
                    wpt.setTime(DATATYPE_FACTORY.newXMLGregorianCalendar(gc));
                    wpt.setExtensions(stopExt);
                }
                lastStop = stop;
            }
        }

        // add the complete times to the last stop
        if (!trkpt.isEmpty()) {
            // Only the last point's street values are replaced with the tour totals; its parcel
            // values stay per-stop.
            WptType last = trkpt.get(trkpt.size() - 1);
            ExtensionsType lastExtensions = last.getExtensions();
            lastExtensions.setStreetDistance(ext.getStreetDistance());
            lastExtensions.setStreetDuration(ext.getStreetDuration());
        }

        boolean found = false;

        trk.getTrkseg().add(seg);
        gpx.getTrk().add(trk);
        return GPX_OBJECT_FACTORY.createGpx(gpx);
    }

    /**
     * Fills the stop's street and parcel distances and their durations at the given speed. With a
     * predecessor, the street value builds on the previous pair: previous 100, predecessor mileage
     * 500, this stop 800 and access 40 give 100 + 300 - 40 = 360. A null mileage counts as 0.
     */
    private static void addTimesAndDistances(ExtensionsType stopExt, LogisticStopDto<PointEntityId> pred,
            LogisticStopDto<PointEntityId> succ, LogisticStopDto<PointEntityId> next,
            List<Tupel<Integer, Integer>> distanceTupels, Double parcelLocation, double speed,
            ModelEnviroment modelEnviroment) {
        int predMetersFromStart = 0;
        int succMetersFromStart = 0;

        double accessDistance = succ.getAccessDistanceFromPred();
        double streetDistance = distanceTupels.isEmpty() ? 0 : distanceTupels.get(distanceTupels.size() - 1).getElement1()
                .intValue();

        if (pred != null) {
            predMetersFromStart = pred.getStreetMileageMetersFromStart() == null ? 0 : pred
                    .getStreetMileageMetersFromStart().intValue();
            succMetersFromStart = succ.getStreetMileageMetersFromStart() == null ? 0 : succ
                    .getStreetMileageMetersFromStart().intValue();
            streetDistance += succMetersFromStart - predMetersFromStart - accessDistance;
        } else {
            // The first stop has no street distance. Its location needs both an access geometry
            // and a geometry, since both are dereferenced.
            streetDistance = 0;
            // Access distance of the stop, used when there is no predecessor: straight-line meters
            // between the access point and the stop, times the parcel factor. For example, 40 m
            // times 0.5 gives 20 m. The location's own value is used as it is.
            LogisticLocationDto<PointEntityId> succLocation = succ.getLocation();
            Coordinate accessSucc = succLocation.getAccessGeom().getGeoObject().getCoordinate();
            Coordinate geomSucc = succLocation.getGeom().getGeoObject().getCoordinate();
            accessDistance = GeoUtils.getDistanceInMeter(accessSucc, geomSucc)
                    * (succLocation.getParcelLocation() == null ? parcelLocation : succLocation.getParcelLocation());
        }

        // Only the stored pair and the distance fields are rounded; durations use the unrounded
        // values: 360.4 m at 1.5 m/s is stored as 360 m and 240 s.
        int streetDistanceInt = (int) Math.round(streetDistance);
        int accessDistanceInt = (int) Math.round(accessDistance);
        distanceTupels.add(new Tupel<Integer, Integer>(streetDistanceInt, accessDistanceInt));

        stopExt.setParcelDistance(BigInteger.valueOf(accessDistanceInt));
        stopExt.setStreetDistance(BigInteger.valueOf(streetDistanceInt));
        stopExt.setParcelDuration(BigInteger.valueOf(Math.round(accessDistance / speed)));
        stopExt.setStreetDuration(BigInteger.valueOf(Math.round(streetDistance / speed)));

        addObjectIdentifiers(stopExt, succ, modelEnviroment);
    }

    /**
     * Resolves the stop's id in the model cache by point type: PARCEL adds the parcel import key
     * and SUBSCRIPTION adds the subscription number. Other types, or ids not found in the cache,
     * add nothing.
     */
    private static void addObjectIdentifiers(ExtensionsType stopExt, LogisticStopDto<PointEntityId> succ,
            ModelEnviroment modelEnviroment) {
        PointEntityId pointEntityId = succ.getId();
        Long rId = pointEntityId.getId();
        switch (pointEntityId.getPointEnityType()) {
            case PARCEL: {
                ParcelModel parcel = modelEnviroment.getModelCache().getModel(ParcelModel.class, rId);
                if (parcel != null) {
                    stopExt.getIdParcel().add(parcel.getImportKey());
                }
                break;
            }
            case SUBSCRIPTION: {
                SubscriptionModel sub = modelEnviroment.getModelCache().getModel(SubscriptionModel.class, rId);
                if (sub != null) {
                    stopExt.getIdSubscription().add(sub.getSubscriptionNumber());
                }
                break;
            }
            default:
                break;
        }
    }

}
