/*
 * Names how completely a service was carried out and maps each status to a display colour. Four
 * colours come from PeppergisConstants, and CHECK uses plain yellow.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.PeppergisConstants;

import java.awt.Color;

public enum ServiceStatusType {
    ALL_DONE,
    NOT_DONE,
    PARTIALLY_DONE,
    OVER_DONE,
    CHECK;
    
    public Color getColor() {
        // Black is returned only when a constant has no case below.
        Color c = Color.BLACK;
        switch (this) {
        case ALL_DONE:
            c = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
            break;
        case NOT_DONE:
            c = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
            break;
        case PARTIALLY_DONE:
            c = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;
            break;
        case OVER_DONE:
            c = PeppergisConstants.SERVICE_OVER_DONE_COLOR;
            break;
        case CHECK:
            c = Color.YELLOW;
            break;
        default:
        }
        return c;
    }

}
