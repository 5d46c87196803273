/*
 * Defines print parameter keys and binds each one to the Java type its value has, so the expected
 * value type can be looked up from the key alone. The keys cover info and logo placement, page
 * head and foot patterns, and server-side map options such as fonts, zoom and line widths.
 */
package de.alrevio.peppergis.type;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.util.swing.ImagePosition;

public enum PrintParameterKey implements PrintPropertyKey {

    INFO_POSITION(InfoPrintPosition.class), 
    INFO_PATTERN(String.class),
    SPECIAL_MESSAGE(Boolean.class), 
    COMPANY_ADDRESS(String.class),
    POI_MAX_DISTANCE(Integer.class), 
    LINE_SPACING(Integer.class),
    LOGO_IMAGE(String.class),
    LOGO_WIDTH(Double.class),
    LOGO_HEIGHT(Double.class),
    LOGO_POSITION(ImagePosition.class),
    PAGE_HEAD_PATTERN(String.class),
    PAGE_FOOT_PATTERN(String.class),
    IMAGE_INFO_FONT_SIZE(Integer.class),
    IMAGE_INFO_WIDTH(Double.class),
    IMAGE_INFO_HEIGHT(Double.class),
    IMAGE_INFO_POSITION(ImagePosition.class),
    IMAGE_INFO_PATTERN(String.class),
    SERVER_FONT_NAME(String.class),
    SERVER_FONT_SIZE(Integer.class),
    SERVER_OPTIMAL_ZOOM(Boolean.class),
    SERVER_PLACE_NAME(Boolean.class),
    SERVER_STREET_NAME(Boolean.class),
    SERVER_LINE_WIDTH(Double.class),
    SERVER_POINT_SIZE(Double.class),
    SERVER_LINE_GROUP_TYPE(PrinterInformation.LineGroupType.class),
    AUTO_FORMAT(String.class),

    /**
     * The lone semicolon ends the constant list, so a new key can be added above it with a
     * trailing comma.
     */
    ;
    
    /**
     * Value type for this key, e.g. Integer for LINE_SPACING and ImagePosition for LOGO_POSITION;
     * set once by the constructor.
     */
    private Class<?> clazz;

    private PrintParameterKey(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

}
