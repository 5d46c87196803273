/*
 * Planning statuses, each with a fixed display color, plus a mapping from PriorityLocation.
 */
package de.alrevio.peppergis.type;

import java.awt.Color;

public enum AreaPoiPlanningStatus {
    STAFF,AREA,BRANCH,DEFAULT,NO_ADDRESS,NO_TOUR,SUB_CONTRACTOR;

    public Color getColor(){
        // White is returned only if no case matches, and every constant has a case.
        Color c = Color.WHITE;
        switch(this){
            case AREA:c = new Color(102, 102, 255);break;
            case BRANCH:c = new Color(255, 191, 0);break;
            case DEFAULT:c = new Color(220, 133, 233);break;
            case NO_ADDRESS:c = new Color(255, 0, 0);break;
            case NO_TOUR:c = new Color(255, 255, 0);break;
            case STAFF:c = new Color(0, 169, 51);break;
            case SUB_CONTRACTOR:c = new Color(51, 255, 255);break;
            default:break;
        }
        return c;
    }

    /**
     * A null input or a location without a case gives null; SERVICE_PROVIDER maps to
     * SUB_CONTRACTOR, and NO_ADDRESS and NO_TOUR are never produced here.
     */
    public static AreaPoiPlanningStatus valueOf(PriorityLocation priorityLocation){
        AreaPoiPlanningStatus ps = null;
        if (priorityLocation != null) { 
            switch(priorityLocation){
                case AREA: ps = AREA; break;
                case BRANCH:ps = BRANCH;break;
                case DEFAULT: ps = DEFAULT;break;
                case STAFF: ps = STAFF;break;
                case SERVICE_PROVIDER:ps = SUB_CONTRACTOR;break;
                default:
                    break;

            }		
        }
        return ps;
    }
}
