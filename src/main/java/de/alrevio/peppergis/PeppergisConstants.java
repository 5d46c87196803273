/*
 * Holds the shared static values of the map application: the key strings for print areas, delivery
 * rounds, modules and service attributes; the drawing colors for segments, tracking and service
 * states; the groups of deliverer working statuses that count as applicants; a default map origin;
 * and the attribute keys that get IBAN, insurance-number and tax-id checks. Nearly every field is
 * final and set when the class first loads. The static block also reads the icon image at that
 * point, so if reading it fails, no constant of the class can be used.
 */
package de.alrevio.peppergis;

import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;

public class PeppergisConstants {

    /**
     * Code matches these values as text, so changing a value changes what it matches, while
     * renaming only the field does not. The difficulty-level and parcel-location keys come in
     * triples, one each for motor, foot and bike.
     */
    public static final String AREA_DIFFICULTY_LEVEL_MOTOR = "AREA-DIFFICULTYLEVEL-MOTOR";
    public static final String AREA_DIFFICULTY_LEVEL_FOOT = "AREA-DIFFICULTYLEVEL-FOOT";
    public static final String AREA_DIFFICULTY_LEVEL_BIKE = "AREA-DIFFICULTYLEVEL-BIKE";
    public static final String AREA_PARCEL_LOCATION_MOTOR = "AREA-PARCELLOCATION-MOTOR";
    public static final String AREA_PARCEL_LOCATION_FOOT = "AREA-PARCELLOCATION-FOOT";
    public static final String AREA_PARCEL_LOCATION_BIKE = "AREA-PARCELLOCATION-BIKE";
    public static final String AREA_PICKPOINT_START = "AREA-PICKPOINT-START";
    public static final String AREA_PICKPOINT_END = "AREA-PICKPOINT-END";

    public static final String AREA_PRINTING_TITEL = "AREA-PRINTING-TITEL";
    public static final String AREA_PRINTING_TEXT = "AREA-PRINTING-TEXT";
    public static final String AREA_PRINTING_CREATION_DATE = "AREA-PRINTING-CREATION-DATE";
    public static final String PARCEL_LOCATION = "PARCEL-LOCATION";


    public static final Color STREET_COLOR = Color.BLUE;
    /**
     * Colors built from RGB components, each in the range 0 to 255; the rest reuse the predefined
     * java.awt.Color constants.
     */
    public static final Color MOTOR_SEGMENT_COLOR = new Color(153, 50, 204);
    public static final Color FOOT_SEGMENT_COLOR = new Color(0, 94, 0);
    public static final Color BIKE_SEGMENT_COLOR = Color.ORANGE;
    public static final Color BAD_SEGMENT_ALL_COLOR = new Color(139, 69, 19);
    public static final Color BAD_SEGMENT_MOTOR_COLOR = new Color(174, 255, 110);
    public static final Color BAD_SEGMENT_FOOT_COLOR = Color.LIGHT_GRAY;
    public static final Color BAD_SEGMENT_BIKE_COLOR = new Color(102, 51, 0);
    public static final Color INVALID_TIME_COLOR = Color.RED;
    public static final Color NULL_GEOM_COLOR = Color.RED.brighter();
    /**
     * brighter() divides each component by 0.7 and caps it at 255, so gray (128, 128, 128) becomes
     * (182, 182, 182).
     */
    public static final Color SELECTION_COLOR = Color.GRAY.brighter();
    public static final int DEFAULT_FONT_SIZE = 9;
    public static final String REGULAR_DELIVERER_MAIN_BRANCH = "Hauptstandort";
    /**
     * Joined at compile time into "Zusteller-Hauptstandort", so it always follows
     * REGULAR_DELIVERER_MAIN_BRANCH.
     */
    public static final String AREA_DELIVERER_MAIN_BRANCH = "Zusteller-" + REGULAR_DELIVERER_MAIN_BRANCH;

    public static final String[] FONT_NAME_FOP = new String[]{"Courier", "Helvetica", "Monospaced", "SansSerif", "Times Roman"};
    public static final String DELIVERY_ROUND_WEEKLY_PAPER = "DELIVERY-ROUND-WEEKLY-PAPER";
    public static final String DELIVERY_ROUND_LEAFLET = "DELIVERY-ROUND-LEAFLET";
    public static final String MODULE_NAME_MARKET_2 = "market2";
    public static final String MODULE_STOP_CART = "stopCart";
    public static final Color TRACKING_DULY_COLOR = Color.GREEN.brighter();
    public static final Color TRACKING_DELAYED_COLOR = Color.RED;
    public static final Color TRACKING_MISSED_COLOR = Color.LIGHT_GRAY;
    public static final Color TRACKING_CURRENT_COLOR = Color.BLUE;
    public static final Color SERVICE_ALL_DONE_COLOR = Color.GREEN;
    public static final Color SERVICE_OVER_DONE_COLOR = Color.MAGENTA;
    public static final Color SERVICE_PARTIALLY_DONE_COLOR = Color.ORANGE;
    public static final Color SERVICE_NOT_DONE_COLOR = Color.RED;
    public static final Color SERVICE_NONE_COLOR = Color.WHITE;
    public static final Color SERVICE_OPEN_COLOR = Color.GRAY;
    public static final Color SERVICE_CURRENT_COLOR = Color.PINK;
    public static final Color TOUR_TIME_NULL = Color.BLUE;

    /**
     * A blank final, which the static block must assign exactly once before the class finishes
     * loading.
     */
    public static final Image ICON_IMAGE;

    public static final Color LETTER_COLOR = Color.BLUE.brighter();

    public static final String VIRTUAL_PARCEL_PREFIX = "V";
    public static final String SERVICE_FOR_STOP = "STOP_DEFAULT_VAULES";
    public static final String SERVICE_STOP_DURATION = "STOP_DURATION";
    public static final String SERVICE_LOADING_WEIGHT = "LOADING_WEIGHT";
    public static final String SERVICE_UNLOADING_WEIGHT = "UNLOADING_WEIGHT";
    public static final String DIRECT_DELIVERY_COUNT = "DIRECT_DELIVERY_COUNT";
    public static final String WEEKLY_PAPER_COUNT = "WEEKLY_PAPER_COUNT";
    public static final String DIRECT_DELIVERY_REJECT_COUNT = "DIRECT_DELIVERY_REJECT_COUNT";
    public static final String WEEKLY_PAPER_REJECT_COUNT = "WEEKLY_PAPER_REJECT_COUNT";

    /**
     * Statuses of an applicant still in the hiring process, and of one dropped from it.
     */
    public static final Set<DelivererWorkingStatus> APPLICANT_STATUS = Collections.unmodifiableSet(EnumSet.of(
            DelivererWorkingStatus.NEW, DelivererWorkingStatus.WAITING_LIST, DelivererWorkingStatus.OFFER_MADE,
            DelivererWorkingStatus.DOCUMENTS_MISSING, DelivererWorkingStatus.CHECK_DOCUMENTS));
    /**
     * Wrapping the EnumSet keeps its fast bit-set lookups while making any add or remove through
     * this reference throw UnsupportedOperationException.
     */
    public static final Set<DelivererWorkingStatus> APPLICANT_DEL_STATUS = Collections.unmodifiableSet(EnumSet.of(
            DelivererWorkingStatus.NO_INTEREST, DelivererWorkingStatus.REJECTED_BY_EMPLOYER));

    /**
     * Age in years from which staff needs no parental consent; the setting STAFF_AGE_MIN replaces it.
     */
    public static int MIN_AGE = 18;

    /**
     * Where a map opens when no start coordinate is set.
     */
    public static final Coordinate ORIGIN_POINT = MercatorFactory.INSTANCE.createCoordinate(1293576.0d, 6116444.0d);

    /**
     * Attribute keys (compared normalized) whose values are an IBAN, a national insurance number
     * or a tax id, and get that format and check.
     */
    public static final String[] TECHNICAL_NAME_IBAN = { "IBAN" };
    /**
     * Several spellings lead to the same check, so a key equal to any entry in the array selects
     * insurance-number handling.
     */
    public static final String[] TECHNICAL_NAME_NATIONAL_INSURANCE_NO = { "SOZIALVERSICHERUNGSNUMMER", "SVNR",
            "NATIONAL_INSURANCE_NO" };
    public static final String[] TECHNICAL_NAME_TAX_ID = { "STEUERIDENTIFIKATIONSNUMMER", "STEUER_ID", "TAX_ID" };



    static {
        try {
            // If the resource is missing, the stream is null and ImageIO.read throws
            // IllegalArgumentException. If no installed reader can decode the data, ImageIO.read
            // returns null and ICON_IMAGE stays null.
            ICON_IMAGE = ImageIO.read(PeppergisConstants.class.getResourceAsStream("/images/pepper.png"));
        } catch (IOException ex) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped. The failure surfaces as ExceptionInInitializerError, and later uses of the
            // class get NoClassDefFoundError.
            throw new RuntimeException(ex);
        }
    }
}
