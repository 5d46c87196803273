/*
 * Customer action kinds, each with a fixed color; several reuse service status colors from
 * PeppergisConstants.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.PeppergisConstants;

import java.awt.Color;

public enum CustomerActionType {
    MAIL,CALL,POST,VISIT,OFFER;

    public Color getColor(){
        // Black is kept only if no case matches, which no constant does.
        Color c = Color.BLACK;
        switch(this){
            case MAIL:c = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;break;
            case CALL:c = PeppergisConstants.SERVICE_OVER_DONE_COLOR;break;
            case POST:c = Color.YELLOW;break;
            case VISIT:c = PeppergisConstants.SERVICE_ALL_DONE_COLOR;break;
            case OFFER:c = Color.CYAN;break;
            default:break;
        }
        return c;
    }
    
}
