/*
 * Gathers summary figures for one area tour and renders them as one localized, multi-line text by
 * filling %%%name%%% placeholders in a pattern. The figures are names, distances, durations, stop
 * and parcel counts, difficulty and parcel-location values, and dates. Values come either from a
 * LogisticTourResultObject through the second constructor or from setters. getString reads
 * whatever is set when it runs, so the setters must be called before it. The first rendered line
 * is always kept; any later line that ends up blank or still holds a placeholder is dropped.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.Date;

import org.ralsarix.util.StringUtil;

public class AreaTourInfoObject {

    private String shortcut;
    private String displayname;
    private Integer distance;
    private Integer accessDistance;
    private Integer streetDistance;
    private Integer duration;
    private Double receptionTimeSum;
    private Double throwTimeSum;
    private Integer stopSum;
    private Integer parcelSum;

    private RouteVehicleType vehicleInArea;
    private RouteVehicleType vehicleFromPoi;

    /**
     * Both values start at 100.0 when only the name-and-date constructor is used; the result-based
     * constructor overwrites them with the tour's values.
     */
    private Double difficultyLevel = 100.0d;
    private Double parcellocation = 100.0d;

    private Date deliveryDate;

    public AreaTourInfoObject(String shortcut, String displayname, Date deliveryDate) {
        this.shortcut = shortcut;
        this.displayname = displayname;
        this.deliveryDate = deliveryDate;
    }

    /**
     * The shortcut, display name and start time come from the result; the distances and duration
     * are read from its logistic tour DTO.
     */
    public AreaTourInfoObject(LogisticTourResultObject result) {
        this(result.getAreaObject().getShortcut(), result.getAreaObject().getDisplayname(), result.getLogisticTour().getStartTime());

        LogisticTourDto<PointEntityId> ltd = result.getLogisticTour();

        this.deliveryDate = result.getLogisticTour().getStartTime();
        this.distance = PrimitiveUtil.nullToZero(ltd.getDistanceSum());
        this.accessDistance = PrimitiveUtil.nullToZero(ltd.getAccessSum());
        // The street part is the total minus the access part, e.g. a distance sum of 5000 and an
        // access sum of 1200 give 3800.
        this.streetDistance = PrimitiveUtil.nullToZero(ltd.getDistanceSum())
                - PrimitiveUtil.nullToZero(ltd.getAccessSum());
        // The duration is the second element of the pair returned by getFinalDurationSum.
        this.duration = ltd.getFinalDurationSum().getElement2();

        this.difficultyLevel = ltd.getDifficultLevel();
        this.parcellocation = ltd.getParcelLocation();

    }

    /**
     * Without a display name only the shortcut is returned and the pattern is ignored. Otherwise
     * the resolved "gui.area.areaObject" label is prefixed to the pattern and every known
     * placeholder is replaced in turn.
     */
    public String getString(String pattern) {

        if (this.displayname == null) {
            return this.shortcut;
        }

        MessageResolver mr = ModelEnviroment.getMessageResolver();

        // The default pattern uses only shortcut, display name, duration, distance, stop and
        // parcel counts and both dates. The short, street, parcel, time and attribute placeholders
        // appear only in a caller-supplied pattern.
        pattern = pattern == null ? "%%%shortcut%%% - %%%displayname%%%\n"

        + "%%%duration%%%\n" + "%%%distance%%%\n" + "%%%stopSum%%%\n" + "%%%parcelSum%%%\n" + "%%%deliveryDate%%%\n"
                + "%%%printDate%%%\n"

                : pattern;

        String string = mr.resolveMessage("gui.area.areaObject") + " - " + pattern;

        // replaceAll treats "$" and "\" in the replacement text as group references and escapes,
        // not as literal characters.
        string = string.replaceAll("%%%shortcut%%%", StringUtil.getNotNull(shortcut));
        string = string.replaceAll("%%%displayname%%%", StringUtil.getNotNull(displayname));

        String durationShort = this.duration == null ? "" : mr.resolveMessage("gui.areatour.duration", FormUtil
                .getSecondTimeString(this.duration));
        string = string.replaceAll("%%%durationShort%%%", durationShort);

        // A missing reception time shows the messages.default.noA text instead of emptying the
        // placeholder, so that line is never dropped.
        String receptionTime = this.receptionTimeSum == null ? mr.resolveMessage("messages.default.noA")
                : FormUtil.getSecondTimeString(this.receptionTimeSum);
        String rtString = mr.resolveMessage("messages.trackwatch.preparation.time") + ": " + receptionTime;
        string = string.replaceAll("%%%receptionTimeSum%%%", rtString);

        String throwTime = this.throwTimeSum == null ? mr.resolveMessage("messages.default.noA") : FormUtil
                .getSecondTimeString(this.throwTimeSum);
        String ttString = mr.resolveMessage("messages.wage.throwTime") + ": " + throwTime;
        string = string.replaceAll("%%%throwTimeSum%%%", ttString);

        // %%%duration%%% equals the short form unless a reception or throw time is set. In that
        // case it uses the gui.wage.duration message and appends both times in parentheses, as
        // "(reception - throw)".
        String durationWhole = durationShort;
        if (this.receptionTimeSum != null || this.throwTimeSum != null) {
            durationWhole = this.duration == null ? "" : mr.resolveMessage("gui.wage.duration", FormUtil
                    .getSecondTimeString(this.duration));
            durationWhole += " (" + rtString + " - " + ttString + ")";
        }
        string = string.replaceAll("%%%duration%%%", durationWhole);

        String durationStreet = "";
        String durationParcel = "";
        // Both values are needed. Example: if TEMPOWITHFOOT is 1.39, an access distance of 1390 m
        // gives 1000 s on foot, and a duration of 3600 s leaves 2600 s for the street part.
        if (duration != null && accessDistance != null) {

            // Zugangsstrecke mit 1,39 m/s (5 km/h) in Sekunden umrechnen
            Double accessDuration = this.accessDistance.doubleValue() / LogisticRoute.TEMPOWITHFOOT;
            Double streetDuration = (double) this.duration - accessDuration;

            durationStreet = mr.resolveMessage("messages.parcel.street") + ": " + FormUtil.getSecondTimeString(streetDuration);
            durationParcel = mr.resolveMessage("messages.parcels") + ": " + FormUtil.getSecondTimeString(accessDuration);
        }
        string = string.replaceAll("%%%durationStreet%%%", durationStreet);
        string = string.replaceAll("%%%durationParcel%%%", durationParcel);

        // distanceShort keeps only the total with its unit. distanceWhole gets the street and
        // access split appended when both are known; those two parts are formatted with an empty
        // unit.
        String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance, (" " + mr.resolveMessage("messages.default.meter")));

        String distanceWhole = this.distance == null ? "" : mr.resolveMessage("gui.stop.distance") + ": "
                + distanceDisplay;
        String distanceShort = distanceWhole;
        String distanceStreet = "";
        String distanceParcel = "";
        if (this.streetDistance != null) {
            distanceStreet = mr.resolveMessage("messages.parcel.street") + ": " + ClientFormUtil.getDistanceDisplay(this.streetDistance, "");
        }
        if (accessDistance != null) {
            distanceParcel = mr.resolveMessage("messages.parcels") + ": " + ClientFormUtil.getDistanceDisplay(this.accessDistance, "");
        }

        if (streetDistance != null && accessDistance != null) {
            distanceWhole += " (" + distanceStreet;

            distanceWhole += "- " + distanceParcel + ")";
        }

        string = string.replaceAll("%%%distance%%%", distanceWhole);
        string = string.replaceAll("%%%distanceStreet%%%", distanceStreet);
        string = string.replaceAll("%%%distanceParcel%%%", distanceParcel);
        string = string.replaceAll("%%%distanceShort%%%", distanceShort);

        // When a count is null, the noA text is passed as the message argument in place of the
        // number.
        string = string.replaceAll("%%%parcelSum%%%", mr.resolveMessage("gui.areatour.parcelCount", (this.parcelSum == null ? mr.resolveMessage("messages.default.noA")
                : this.parcelSum)));
        string = string.replaceAll("%%%stopSum%%%", mr.resolveMessage("gui.areatour.stopCount", (this.stopSum == null ? mr.resolveMessage("messages.default.noA")
                : this.stopSum)));

        // The print date is the current time at rendering, so two calls can give different texts.
        String s = mr.resolveMessage("gui.print.printDate") + ": " + ClientFormUtil.dateToString(new Date(), FormUtil.DATEFORMAT);
        string = string.replaceAll("%%%printDate%%%", s);

        s = mr.resolveMessage("messages.data.tourDate") + ": " + ClientFormUtil.dateToString(this.deliveryDate, FormUtil.DATEFORMAT);
        string = string.replaceAll("%%%deliveryDate%%%", s);

        // The difficulty and parcel-location values are formatted with one decimal place.
        s = ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel") + ": "
                + ClientFormUtil.numberToString(difficultyLevel, 1);

        string = string.replaceAll("%%%difficulty_level%%%", s);

        s = ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation") + ": "
                + ClientFormUtil.numberToString(parcellocation, 1);

        string = string.replaceAll("%%%parcel_location%%%", s);

        String[] ss = string.split("\n");

        string = ss[0];
        for (int i = 1; i < ss.length; i++) {
            if (!StringUtil.isBlank(ss[i]) && !ss[i].contains("%%%")) {
                string += "\n" + ss[i];
            }
        }

        return string;
    }

    /**
     * Setting a reception or throw time switches %%%duration%%% in getString to the extended form
     * with both times.
     */
    public void setReceptionTimeSum(Double receptionTimeSum) {
        this.receptionTimeSum = receptionTimeSum;
    }

    public void setThrowTimeSum(Double throwTimeSum) {
        this.throwTimeSum = throwTimeSum;
    }

    public void setStopSum(Integer stopSum) {
        this.stopSum = stopSum;
    }

    public void setParcelSum(Integer parcelSum) {
        this.parcelSum = parcelSum;
    }

    /**
     * The vehicle types are only stored and returned; getString does not use them.
     */
    public void setVehicleInArea(RouteVehicleType vehicleInArea) {
        this.vehicleInArea = vehicleInArea;
    }

    public RouteVehicleType getVehicleInArea() {
        return vehicleInArea;
    }

    public void setVehicleFromPoi(RouteVehicleType vehicleFromPoi) {
        this.vehicleFromPoi = vehicleFromPoi;
    }

    public RouteVehicleType getVehicleFromPoi() {
        return vehicleFromPoi;
    }
}
