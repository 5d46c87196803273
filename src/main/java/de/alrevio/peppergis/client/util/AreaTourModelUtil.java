/*
 * Static helpers over the area tour hierarchy of tour, parts and stops. They count stops, collect
 * stop coordinates, delete tours, assign colours, sum distances, check route types and pick the
 * shorter of two tours. Deletion works bottom-up: stops go through AreaStopModelUtil, then parts,
 * then the tour. A model with an id is deleted through delete(). A model without one is removed
 * from the undo manager's changed-objects collection for its class and evicted from the model
 * cache.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.util.GeoUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AreaTourModelUtil {

    /**
     * Adds countAreaStops over all parts; a tour without parts gives 0.
     */
    public static int countStops(AreaTourModel areaTour) {

        int count = 0;

        Iterator<AreaTourPartModel> areaTourPartIter = areaTour.iterateAreaTourParts();
        while (areaTourPartIter.hasNext()) {
            AreaTourPartModel areaTourPart = areaTourPartIter.next();

            count += areaTourPart.countAreaStops();

        }

        return count;

    }

    /**
     * Part point lists are concatenated in part order. If any part yields null, the collected
     * points are cleared and an empty list is returned, not null. An empty result can therefore
     * mean either no usable stops or a failed part.
     */
    public static List<PointEntity> getAllPointTupels(AreaTourModel areaTour, boolean onlyModels, Date date,
            boolean ignoreBreakTimes, boolean ignoreWeekdays) {

        final List<PointEntity> points = new ArrayList<PointEntity>();

        Iterator<AreaTourPartModel> areaTourPartIter = areaTour.iterateAreaTourParts();
        while (areaTourPartIter.hasNext()) {
            AreaTourPartModel areaTourPart = areaTourPartIter.next();

            List<PointEntity> areaTourPartPoints = getAreaTourPartPoints(areaTourPart, onlyModels, date, ignoreBreakTimes,
                    ignoreWeekdays);
            if (areaTourPartPoints == null) {
                points.clear();
                break;
            } else {
                points.addAll(areaTourPartPoints);
            }

        }

        return points;
    }

    /**
     * Liefert die Koordinaten der AreaStops eines Tourabschnitts.
     * 
     * @return null, wenn ein Stopp keine Zugangsposition oder keinen Punkt liefert
     */
    public static List<PointEntity> getAreaTourPartPoints(AreaTourPartModel areaTourPart, boolean onlyModels, Date date,
            boolean ignoreBreakTimes, boolean ignoreWeekdays) {

        List<PointEntity> points = new ArrayList<PointEntity>();

        Iterator<AreaStopModel> areaStopIter = areaTourPart.iterateAreaStops();
        while (areaStopIter.hasNext()) {
            AreaStopModel areaStop = areaStopIter.next();

            // With onlyModels set, stops that have a POI parcel are skipped before the
            // access-location check, so they can never make the result null.
            if (onlyModels && areaStop.getPoiParcel() != null) {
                continue;
            }

            // A stop without an access location, or one for which getPointTupel returns null,
            // aborts the whole part and discards the points already collected.
            if (areaStop.getAccessLocation() == null) {
                points = null;
                break;
            } else {
                PointEntity pointEntity = AreaStopModelUtil.getPointTupel(areaStop, date, ignoreBreakTimes, ignoreWeekdays);
                if (pointEntity == null) {
                    points = null;
                    break;
                } else {
                    points.add(pointEntity);
                }
            }

        }

        return points;

    }

    /**
     * Parts, and through them their stops, are removed before the tour itself.
     */
    public static void deleteAreaTour(AreaTourModel areaTour, ModelEnviroment modelEnviroment) {

        for (AreaTourPartModel areaTourPart : areaTour.iterableAreaTourParts()) {
            deleteAreaTourPart(areaTourPart, modelEnviroment);
        }

        // A tour without an id is not deleted through the model. It is taken out of the undo
        // manager's changed AreaTourModel objects and evicted from the model cache.
        if (areaTour.getId() != null) {
            areaTour.delete();
        } else {
            Collection<AreaTourModel> unsavedAreaTours = modelEnviroment.getUndoManager().getChangedObjects(
                    AreaTourModel.class);
            unsavedAreaTours.remove(areaTour);
            modelEnviroment.getModelCache().evictModel(areaTour);
        }

    }

    public static void deleteAreaTourPart(AreaTourPartModel areaTourPart, ModelEnviroment modelEnviroment) {

        for (AreaStopModel areaStop : areaTourPart.iterableAreaStops()) {
            AreaStopModelUtil.deleteAreaStop(areaStop, modelEnviroment);
        }

        // The same rule applies to parts: with an id they are deleted, without one they are
        // dropped from the changed objects and the cache.
        if (areaTourPart.getId() != null) {
            areaTourPart.delete();
        } else {
            Collection<AreaTourPartModel> unsavedAreaTourParts = modelEnviroment.getUndoManager().getChangedObjects(
                    AreaTourPartModel.class);
            unsavedAreaTourParts.remove(areaTourPart);
            modelEnviroment.getModelCache().evictModel(areaTourPart);
        }

    }

    public static void deleteAreaTours(Collection<AreaTourModel> toDeletes, ModelEnviroment modelEnviroment) {

        for (AreaTourModel toDelete : toDeletes) {
            deleteAreaTour(toDelete, modelEnviroment);
        }
    }

    /**
     * Each tour gets the colour GeoUtil.getNextColor derives from the previous one, starting from
     * null, so the assignment follows the collection's iteration order. Because of access order, a
     * later get on the returned map moves that entry to the end of its iteration.
     */
    public static LinkedHashMap<AreaTourModel, Color> getToursWithColor(Collection<AreaTourModel> tours) {

        Color color = null; // bekommt bei jedem durchlauf eine andere Farbe zugewiesen

        final LinkedHashMap<AreaTourModel, Color> toursWithColor = new LinkedHashMap<AreaTourModel, Color>(tours.size(),
                0.75f, true); // accessOrder true sagt aus ob nach Zugriff oder Insertion sortiert wird

        for (AreaTourModel tour : tours) {

            color = GeoUtil.getNextColor(color);

            toursWithColor.put(tour, color);
        }

        return toursWithColor;
    }

    /**
     * Adds the metersFromStart of the last stop in each part that has at least two stops. Parts
     * with 0 or 1 stops, and null values, add 0. Example: parts ending at 1200 m and 800 m give
     * 2000.
     */
    public static Integer getMeterDistanceOfTour(AreaTourModel areaTour) {

        Integer distance = 0;
        for (AreaTourPartModel tourPart : areaTour.iterableAreaTourParts()) {

            if (tourPart.countAreaStops() > 1) {
                AreaStopModel last = tourPart.getAreaStopAt(tourPart.countAreaStops() - 1);
                Integer distanceOfLast = last.getMetersFromStart() == null ? 0 : last.getMetersFromStart().intValue();
                distance += distanceOfLast;
            }

        }

        return distance;

    }

    /**
     * Returns -1 when there are no parts or the first part lacks a vehicle or route type, 0 as
     * soon as a checked part does not match both types, and 1 when the checked parts all match. A
     * later part with a null type stops the loop and keeps 1, e.g. [match, null type] gives 1
     * while [match, mismatch] gives 0.
     */
    public static int hasRightType(AreaTourModel areaTour, RouteVehicleType vehicleType, RouteType routeType) {
        int i = -1;
        for (AreaTourPartModel part : areaTour.iterableAreaTourParts()) {
            if (part.getRouteVehicleType() == null || part.getRouteType() == null) {
                break;
            }

            i = 0;

            if (part.getRouteVehicleType() == vehicleType && part.getRouteType() == routeType) {
                i = 1;
            }

            if (i == 0) {
                break;
            }

        }

        return i;
    }

    /**
     * Ermittelt die bessere von den zwei übergebenen AreaTours. Die bessere ist die, die weniger Strecke hat.
     * 
     * @return areaTour2, wenn sie weniger Strecke hat, sonst areaTour1
     */
    public static AreaTourModel findBetter(AreaTourModel areaTour1, AreaTourModel areaTour2,
            RouteVehicleType vehicleType, ModelEnviroment modelEnviroment, Date date) throws LogisticException {

        // Tours without a distance sum are first calculated through the tour caller, which can
        // throw LogisticException. Both sums are compared only for BIKE, FOOT and MOTORCAR. For
        // any other type the sums stay null and areaTour1 is returned, as it is on a tie or when a
        // sum is still null.
        Integer sum1 = null;
        Integer sum2 = null;

        if (areaTour1.getDistanceSum() == null || areaTour1.getDistanceSum() == null) {
            modelEnviroment.getAllCaller().getTourCaller().calculateAreaTour(areaTour1, modelEnviroment, true, date);
        }

        if (areaTour2.getDistanceSum() == null || areaTour2.getDistanceSum() == null) {
            modelEnviroment.getAllCaller().getTourCaller().calculateAreaTour(areaTour2, modelEnviroment, true, date);
        }

        switch (vehicleType) {

        case BIKE:
        case FOOT:
            sum1 = areaTour1.getDistanceSum();
            sum2 = areaTour2.getDistanceSum();
            break;

        case MOTORCAR:
            sum1 = areaTour1.getDistanceSum();
            sum2 = areaTour2.getDistanceSum();

            break;
        default:
            break;
        }

        if (sum2 != null && sum1 != null && sum2 < sum1) {
            return areaTour2;
        } else {
            return areaTour1;
        }

    }

}
