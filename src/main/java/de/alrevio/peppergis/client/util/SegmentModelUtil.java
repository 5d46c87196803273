/*
 * Derives map display data for road segments: a combined status from the motor, foot and bike
 * variants of a segment, a pair of colors for each segment type and status, a color for a status,
 * and a display name taken from the segment's attributes.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.model.map.SegmentAttributeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.type.SegmentStatus;

import java.awt.Color;

import org.ralsarix.util.datatypes.Tupel;

public class SegmentModelUtil {

    /**
     * A missing segment counts as not bad for its mode. A segment without a status is bad only
     * when its type does not serve that mode. The modes then become decimal digits (motor 100,
     * foot 10, bike 1, each added when not bad), so motor OK, foot bad and bike OK give 101 for
     * SegmentStatus.getSegmentStatus.
     */
    public static SegmentStatus getBadestStatus(SegmentModel motor, SegmentModel foot, SegmentModel bike) {
        SegmentStatus mss = (motor == null) ? null : motor.getSegmentStatus();
        SegmentStatus fss = (foot == null) ? null : foot.getSegmentStatus();
        SegmentStatus bss = (bike == null) ? null : bike.getSegmentStatus();
        boolean forMotor = (motor == null) ? true : motor.getSegmentType().isForMotor();
        boolean forFoot = (foot == null) ? true : foot.getSegmentType().isForFoot();
        boolean forBike = (bike == null) ? true : bike.getSegmentType().isForBike();
        boolean badForMotor = (mss == null) ? !forMotor : mss.isBadForMotor();
        boolean badForFoot = (fss == null) ? !forFoot : fss.isBadForFoot();
        boolean badForBike = (bss == null) ? !forBike : bss.isBadForBike();
        int factor = (!badForMotor) ? 100 : 0;
        factor += (!badForFoot) ? 10 : 0;
        factor += (!badForBike) ? 1 : 0;
        return SegmentStatus.getSegmentStatus(factor);
    }

    /**
     * Returns two colors; single-mode types use the same color twice, while mixed types colour
     * each mode separately and use red for a bad one. A null type gives black twice, and a null
     * status is treated as NORMAL.
     */
    public static Tupel<Color, Color> getSegmentColor(SegmentModel segment) {
        Color color1 = Color.BLACK;
        Color color2 = Color.BLACK;

        if (segment.getSegmentType() != null) {
            SegmentStatus segmentStatus = (segment.getSegmentStatus() == null) ? SegmentStatus.NORMAL : segment.getSegmentStatus();
            switch (segment.getSegmentType()) {
            case MOTORWAY:
                color1 = segmentStatus.isBadForMotor() ? Color.RED : PeppergisConstants.MOTOR_SEGMENT_COLOR;
                color2 = color1;
                break;
            case FOOTWAY:
                color1 = segmentStatus.isBadForFoot() ? Color.RED : PeppergisConstants.FOOT_SEGMENT_COLOR;
                color2 = color1;
                break;
            case STREET:
                // The first street color turns red only for BAD_FOR_ALL, and the second turns red
                // for any status other than NORMAL; for example, BAD_FOR_FOOT gives the street
                // color and red.
                color1 = (segmentStatus == SegmentStatus.BAD_FOR_ALL) ? Color.RED : PeppergisConstants.STREET_COLOR;
                color2 = (segmentStatus == SegmentStatus.NORMAL) ? PeppergisConstants.STREET_COLOR : Color.RED;
                break;
            case BIKEWAY:
                color1 = segmentStatus.isBadForBike() ? Color.RED : PeppergisConstants.BIKE_SEGMENT_COLOR;
                color2 = color1;
                break;
            case FOOT_BIKE:
                color1 = segmentStatus.isBadForFoot() ? Color.RED : PeppergisConstants.FOOT_SEGMENT_COLOR;
                color2 = segmentStatus.isBadForBike() ? Color.RED : PeppergisConstants.BIKE_SEGMENT_COLOR;
                break;
            case MOTOR_BIKE:
                color1 = segmentStatus.isBadForMotor() ? Color.RED : PeppergisConstants.MOTOR_SEGMENT_COLOR;
                color2 = segmentStatus.isBadForBike() ? Color.RED : PeppergisConstants.BIKE_SEGMENT_COLOR;
                break;
            case MOTOR_FOOT:
                color1 = segmentStatus.isBadForMotor() ? Color.RED : PeppergisConstants.MOTOR_SEGMENT_COLOR;
                color2 = segmentStatus.isBadForFoot() ? Color.RED : PeppergisConstants.FOOT_SEGMENT_COLOR;
                break;
            case DUMMY:
                color1 = Color.RED;
                color2 = color1;
                break;
            }
        }
        return new Tupel<Color, Color>(color1, color2);
    }

    /**
     * segmentStatus must not be null, because a switch on a null enum throws NullPointerException.
     * Every status that is bad for two or more modes shares one color, single-mode statuses each
     * have their own color, and any other status, such as NORMAL, stays black.
     */
    public static Color getSegmentStatusColor(SegmentStatus segmentStatus) {
        Color color = Color.BLACK;
        switch (segmentStatus) {
        case BAD_FOR_ALL:
        case BAD_FOR_FOOT_BIKE:
        case BAD_FOR_MOTOR_BIKE:
        case BAD_FOR_MOTOR_FOOT:
            color = PeppergisConstants.BAD_SEGMENT_ALL_COLOR;
            break;
        case BAD_FOR_FOOT:
            color = PeppergisConstants.BAD_SEGMENT_FOOT_COLOR;
            break;
        case BAD_FOR_MOTOR:
            color = PeppergisConstants.BAD_SEGMENT_MOTOR_COLOR;
            break;
        case BAD_FOR_BIKE:
            color = PeppergisConstants.BAD_SEGMENT_BIKE_COLOR;
            break;
        }
        return color;
    }

    /**
     * Prefers the "name" attribute and falls back to "ref"; the result is null when neither exists
     * or the segment is null. Keys are matched case-sensitively, and for duplicate keys the last
     * value wins.
     */
    public static String getSegmentName(SegmentModel segment) {
        String segmentName = null;
        String ref = null;
        if (segment != null) {
            for (SegmentAttributeModel attribute : segment.iterableAttributes()) {
                String key = attribute.getKey();
                if (key != null) {
                    if (key.equals("name")) {
                        segmentName = attribute.getValue();
                    } else if (key.equals("ref")) ref = attribute.getValue();
                }
            }

        }
        return (segmentName == null) ? ref : segmentName;
    }
}
