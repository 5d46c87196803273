/*
 * Helpers around PoiModel that build display text, fill print table rows, measure the access
 * distance and delete a POI together with its references. Address and geometry come from
 * LocationModelUtil, and labels come from ModelEnviroment's message resolver. deletePoi takes two
 * paths depending on whether the POI has been saved (has an id) or exists only locally.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableCellEntity;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.message.MessageResolver;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;

public class PoiModelUtil {

    /**
     * Null gives an empty string; otherwise the result is "<number> - <name>", for example "17 -
     * Depot", with null fields rendered as "null" by string concatenation.
     */
    public static String getName(PoiModel poi) {
        if (poi == null) {
            return "";
        }
        return poi.getPoiNumber() + " - " + poi.getName();
    }

    /**
     * Appends the address from LocationModelUtil and, only when information is non-null, ",
     * Lagezusatz: " plus that text.
     */
    public static String getShortInformation(PoiModel poi) {
        String info = getName(poi);
        info += ", " + LocationModelUtil.getAddressString(poi, null, false, false);
        info += poi.getInformation() == null ? "" : ", Lagezusatz: " + poi.getInformation();
        return info;
    }

    /**
     * Adds up to three info lines: the name; the texts of all row cells joined by spaces, built
     * after LocationModelUtil has filled the cells, so both its cells and any earlier ones are
     * included; and the deliverer information, only when it is not blank.
     */
    public static void getPrintingInformation(PoiModel poi, Color color, PrinterInformation.LineGroupType group, TableRowEntity row,
            Map<PrintPropertyKey, Serializable> properties, boolean mixed) {
        row.getInfos().add(getName(poi));
        LocationModelUtil.getPrintingInformation(poi, color, group, row, properties, null, false, false);
        String location = "";
        for (TableCellEntity l : row) {
            if (!StringUtil.isBlank(location))
                location += " ";
            if (!StringUtil.isBlank(l.getText())) {
                location += l.getText();
            }
        }
        row.getInfos().add(location);
        if (!StringUtil.isBlank(poi.getInformation())) {
            row.getInfos().add(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.delivererInformation") + ": " + poi.getInformation());
        }

    }

    /**
     * Distance in meters between the POI's point and its access point for the vehicle type, or 0
     * when either point is missing.
     */
    public static double getAccessDistance(PoiModel poi, RouteVehicleType routeVehicleType, ModelEnviroment modelEnviroment) {
        ImmutablePoint geom = LocationModelUtil.getGeom(poi, null, false, false);
        ImmutablePoint accessGeom = LocationModelUtil.getAccessGeom(poi, routeVehicleType, null, false, false);
        if (geom != null && accessGeom != null) {
            return GeoUtils.getDistanceInMeter(geom.getCoordinate(), accessGeom.getCoordinate());
        } else {
            return 0;
        }
    }

    public static boolean deletePoi(PoiModel poi, ModelEnviroment modelEnviroment, boolean force) {
        // A saved POI is checked on the server first and is only deleted when nothing refers to it
        // or force is set; otherwise this returns false without changing anything.
        if (poi.getId() != null) {
            boolean poiAttached = modelEnviroment.getAllCaller().getBaseCaller().isPoiAttachedToAnyObject(poi);
            if (!poiAttached || force) {
                for (PoiAttributeValueModel value : poi.iterablePoiAttributeValues()) {
                    value.delete();
                }
                // Each group of referrers is copied into a list before its reference is cleared,
                // so no loop runs over the POI's live collection while references to it are being
                // removed. Area pick points, deliverer staff POIs and stop POIs are all cleared
                // before the POI itself is deleted.
                Collection<AreaObjectModel> areas = new ArrayList<>(poi.countFirstThrowAreaObjects());
                for (AreaObjectModel area : poi.iterableFirstThrowAreaObjects()) {
                    areas.add(area);
                }
                for (AreaObjectModel area : areas) {
                    area.setFirstPickPoint(null);
                }
                areas = new ArrayList<>(poi.countLastThrowAreaObjects());
                for (AreaObjectModel area : poi.iterableLastThrowAreaObjects()) {
                    areas.add(area);
                }
                for (AreaObjectModel area : areas) {
                    area.setLastPickPoint(null);
                }

                for (DelivererLocationModel deliverer : CollectionUtil.iterableToList(poi.iterableStaffDelivererLocations())) {
                    deliverer.setStaffPoi(null);
                }
                for (AreaDelivererLocationModel deliverer : CollectionUtil.iterableToList(poi.iterableStaffAreaDelivererLocations())) {
                    deliverer.setStaffPoi(null);
                }

                List<StopModel> stops = new ArrayList<>(poi.countStops());
                for (StopModel stop : poi.iterableStops()) {
                    stops.add(stop);
                }
                for (StopModel stop : stops) {
                    stop.setPoi(null);
                }
                poi.delete();

            } else {
                return false;
            }
        } else {
            // A POI without an id was never saved, so it is only dropped from the undo manager's
            // changed objects and from the model cache; this path always returns true.
            Collection<PoiModel> unsavedPoi = modelEnviroment.getUndoManager().getChangedObjects(PoiModel.class);
            unsavedPoi.remove(poi);
            modelEnviroment.getModelCache().evictModel(poi);
        }
        return true;
    }

    /**
     * A null relation gives one line holding the default error message. Otherwise there are two
     * lines, "area object - shortcut" and "parcel key - import key", each with an empty value when
     * the referenced object is missing.
     */
    public static List<String> getInfoOnMap(AreaPoiRelationModel apr) {
        List<String> ss = new ArrayList<String>();
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        if (apr == null) {
            ss.add(mr.resolveMessage("messages.default.error"));
        } else {
            AreaObjectModel ao = apr.getAreaObject();
            ss.add(mr.resolveMessage("gui.area.areaObject") + " - " + ((ao == null) ? "" : ao.getShortcut()));
            ParcelModel p = apr.getParcel();
            ss.add(mr.resolveMessage("messages.parcel.key") + " - " + ((p == null) ? "" : p.getImportKey()));
        }
        return ss;

    }

}
