/*
 * Classifies road segments by which travel modes may use them, with the same place values as
 * segment statuses: 100 for motor vehicles, 10 for foot, 1 for bike. A type can be built from
 * three flags, from an OSM way type through the way lists in OsmUtil, or refined from a segment's
 * tags. The isFor checks test constant identity. DUMMY stands for factor 0, no mode at all, and is
 * left out of getValidTypes.
 */
package de.alrevio.peppergis.type;

import de.alrevio.osm.OsmUtil;

import java.util.Map;

public enum SegmentType {

    MOTORWAY(100), STREET(111), FOOTWAY(10), BIKEWAY(1), MOTOR_FOOT(110), MOTOR_BIKE(101), FOOT_BIKE(11),
    DUMMY(0);

    /**
     * Sum of the allowed modes' place values, e.g. 110 for MOTOR_FOOT.
     */
    private int factor;

    private SegmentType(int factor) {
        this.factor = factor;
    }

    /**
     * Builds a new array on each call, in this fixed order, without DUMMY.
     */
    public static SegmentType[] getValidTypes() {
        return new SegmentType[] { MOTORWAY, STREET, FOOTWAY, BIKEWAY, MOTOR_FOOT, MOTOR_BIKE, FOOT_BIKE };
    }

    public static SegmentType getSegmentType(boolean motorsAllowed, boolean footsAllowed, boolean bikesAllowed) {
        final int factor = (motorsAllowed ? 100 : 0) + (footsAllowed ? 10 : 0) + (bikesAllowed ? 1 : 0);
        return getSegmentType(factor);
    }

    /**
     * A way type may appear in several lists, and each match adds its place value; one found in
     * none of them maps to DUMMY.
     */
    public static SegmentType getSegmentType(String osmType) {
        int motorsAllowed = 0;
        if (OsmUtil.MOTORWAYS.contains(osmType)) {
            motorsAllowed = 100;
        }
        int footsAllowed = 0;
        if (OsmUtil.FOOTWAYS.contains(osmType)) {
            footsAllowed = 10;
        }
        int bikesAllowed = 0;
        if (OsmUtil.BIKEWAYS.contains(osmType)) {
            bikesAllowed = 1;
        }
        return getSegmentType(motorsAllowed + footsAllowed + bikesAllowed);
    }

    /**
     * Handles motor, foot and bike in turn: a step adds the mode's place value unless the tags
     * restrict the mode without also intending it, in which case it subtracts it. A sum that is no
     * valid code keeps the previous type. With no such tags, every step adds, e.g. FOOTWAY 10
     * becomes 110 MOTOR_FOOT, skips 120, then becomes 111 STREET.
     */
    public SegmentType updateSegmentType(Map<String, String> segmentAttributeMap) {
        SegmentType newType = this;
        // auto
        int motorsAllowed = 100;
        if (!OsmUtil.hasTag(OsmUtil.MOTOR_RESTRICTIONS, OsmUtil.MOTOR_INTENDED_VALUES, segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.MOTOR_RESTRICTIONS, OsmUtil.MOTOR_RESTRICTED_VALUES, segmentAttributeMap)) {
                motorsAllowed = -100;
            }
        }
        SegmentType type = getSegmentType(newType.factor + motorsAllowed);
        if (type != null) {
            newType = type;
        }
        // fuss
        int footsAllowed = 10;
        if (!OsmUtil.hasTag(OsmUtil.FOOT_RESTRICTIONS, OsmUtil.FOOT_INTENDED_VALUES, segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.FOOT_RESTRICTIONS, OsmUtil.FOOT_RESTRICTED_VALUES, segmentAttributeMap)) {
                footsAllowed = -10;
            }
        }
        type = getSegmentType(newType.factor + footsAllowed);
        if (type != null) {
            newType = type;
        }
        // rad
        int bikesAllowed = 1;
        if (!OsmUtil.hasTag(OsmUtil.BIKE_RESTRICTIONS, OsmUtil.BIKE_INTENDED_VALUES, segmentAttributeMap)) {
            if (OsmUtil.hasTag(OsmUtil.BIKE_RESTRICTIONS, OsmUtil.BIKE_RESTRICTED_VALUES, segmentAttributeMap)) {
                bikesAllowed = -1;
            }
        }
        type = getSegmentType(newType.factor + bikesAllowed);
        if (type != null) {
            newType = type;
        }
        return newType;
    }

    /**
     * Returns null for any sum outside the eight codes, which updateSegmentType uses to skip a
     * step.
     */
    private static SegmentType getSegmentType(int factor) {
        switch (factor) {
        case 100:
            return MOTORWAY;
        case 111:
            return STREET;
        case 10:
            return FOOTWAY;
        case 1:
            return BIKEWAY;
        case 110:
            return MOTOR_FOOT;
        case 101:
            return MOTOR_BIKE;
        case 11:
            return FOOT_BIKE;
        case 0:
            return DUMMY;
        default:
            return null;
        }
    }

    public boolean isForMotor() {
        return this == MOTORWAY || this == MOTOR_FOOT || this == MOTOR_BIKE || this == STREET;
    }

    public boolean isForFoot() {
        return this == FOOTWAY || this == MOTOR_FOOT || this == FOOT_BIKE || this == STREET;
    }

    public boolean isForBike() {
        return this == BIKEWAY || this == MOTOR_BIKE || this == FOOT_BIKE || this == STREET;
    }

    /**
     * Returns the factor difference, signed like a comparator, e.g. FOOTWAY against MOTORWAY gives
     * 10-100=-90; the enum's own compareTo still orders by declaration.
     */
    public int compare(SegmentType o) {
        return this.factor - o.factor;
    }

}
