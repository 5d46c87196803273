/*
 * Records which of three travel modes a road segment is bad for, as a three-digit factor: hundreds
 * for motor vehicles, tens for foot, units for bike, where 1 means usable and 0 bad. A status can
 * come from OSM segment tags or from a factor, and it can be switched one mode at a time by adding
 * or subtracting that mode's place value. The isBad checks test constant identity, not the factor.
 */
package de.alrevio.peppergis.type;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.osm.OsmUtil;

import java.util.Map;

public enum SegmentStatus {

    // auto - fuss - rad
    NORMAL(111), 
    BAD_FOR_ALL(0), 
    
    BAD_FOR_MOTOR(11),
    BAD_FOR_FOOT(101),
    BAD_FOR_BIKE(110),
    
    BAD_FOR_MOTOR_FOOT(1),
    BAD_FOR_MOTOR_BIKE(10),
    BAD_FOR_FOOT_BIKE(100),

    ;

    /**
     * Each digit is 0 or 1, and all eight combinations have a constant, so every such sum maps
     * back to exactly one status.
     */
    private int factor;
    
    private SegmentStatus(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }

    public boolean isBad(RouteVehicleType vehicleType) {
        boolean b = false;
        // With no vehicle type, any bad mode counts, so only NORMAL is reported as not bad.
        if (vehicleType == null) {
            b = isBadForFoot() || isBadForMotor() || isBadForBike();
        } else {
            // A vehicle type with no case here leaves the result false.
            switch (vehicleType) {
            case BIKE:
                b = isBadForBike();
                break;
            case FOOT:
                b = isBadForFoot();
                break;
            case MOTORCAR:
                b = isBadForMotor();
                break;
            }
        }
        return b;
    }

    public boolean isBadForMotor() {
        return this == BAD_FOR_ALL || this == BAD_FOR_MOTOR || this == BAD_FOR_MOTOR_BIKE
                || this == BAD_FOR_MOTOR_FOOT;
    }

    public boolean isBadForFoot() {
        return this == BAD_FOR_ALL || this == BAD_FOR_FOOT || this == BAD_FOR_FOOT_BIKE
                || this == BAD_FOR_MOTOR_FOOT;
    }

    public boolean isBadForBike() {
        return this == BAD_FOR_ALL || this == BAD_FOR_BIKE || this == BAD_FOR_FOOT_BIKE
                || this == BAD_FOR_MOTOR_BIKE;
    }

    /**
     * vehicleType must be non-null, since it is switched on directly; a null oldStatus counts as
     * NORMAL. The old factor moves by +1 (normal) or -1 (bad) times the mode's place value, and a
     * sum that is no valid code keeps the old status. Example: NORMAL 111 marked bad for FOOT
     * gives 101, BAD_FOR_FOOT; marking it bad again gives 91, which is no code, so BAD_FOR_FOOT
     * stays.
     */
    public static SegmentStatus getNewStatus(SegmentStatus oldStatus, boolean normal,
            RouteVehicleType vehicleType) {
        if (oldStatus == null) {
            oldStatus = NORMAL;
        }
        int oldFactor = oldStatus.factor;
        int changed = normal ? 1 : -1;
        switch (vehicleType) {
        case BIKE:
            changed *= 1;
            break;
        case FOOT:
            changed *= 10;
            break;
        case MOTORCAR:
            changed *= 100;
            break;
        }
        SegmentStatus newStatus = getSegmentStatus(oldFactor + changed);
        return (newStatus == null) ? oldStatus : newStatus;
    }

    /**
     * Reverses the factor field; any number other than the eight codes gives null.
     */
    public static SegmentStatus getSegmentStatus(int factor) {
        switch (factor) {
        case 0:
            return BAD_FOR_ALL;
        case 1:
            return BAD_FOR_MOTOR_FOOT;
        case 10:
            return BAD_FOR_MOTOR_BIKE;
        case 11:
            return BAD_FOR_MOTOR;
        case 100:
            return BAD_FOR_FOOT_BIKE;
        case 101:
            return BAD_FOR_FOOT;
        case 110:
            return BAD_FOR_BIKE;
        case 111:
            return NORMAL;
        default:
            return null;
        }
    }

    /**
     * Each mode starts as allowed and counts as bad only when its restriction tags carry a
     * restricted value and no intended value, so an intended value wins. Example: only foot
     * restricted gives 100+0+1=101, BAD_FOR_FOOT. Each term is its place value or 0, so the sum is
     * always a valid code and never null.
     */
    public static SegmentStatus getSegmentStatus(Map<String, String> segmentAttributeMap) {
        int motorsAllowed = 100;
        if (!OsmUtil.hasTag(OsmUtil.MOTOR_RESTRICTIONS, OsmUtil.MOTOR_INTENDED_VALUES,
                segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.MOTOR_RESTRICTIONS, OsmUtil.MOTOR_RESTRICTED_VALUES,
                    segmentAttributeMap)) {
                motorsAllowed = 0;
            }
        }

        int footsAllowed = 10;
        if (!OsmUtil.hasTag(OsmUtil.FOOT_RESTRICTIONS, OsmUtil.FOOT_INTENDED_VALUES, segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.FOOT_RESTRICTIONS, OsmUtil.FOOT_RESTRICTED_VALUES,
                    segmentAttributeMap)) {
                footsAllowed = 0;
            }
        }

        int bikesAllowed = 1;
        if (!OsmUtil.hasTag(OsmUtil.BIKE_RESTRICTIONS, OsmUtil.BIKE_INTENDED_VALUES, segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.BIKE_RESTRICTIONS, OsmUtil.BIKE_RESTRICTED_VALUES, segmentAttributeMap)) {
                bikesAllowed = 0;
            }
        }
        return getSegmentStatus(motorsAllowed + footsAllowed + bikesAllowed);
    }

}
