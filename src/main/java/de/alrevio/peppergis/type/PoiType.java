/*
 * Lists the kinds of point of interest and fixes, per constant, whether a tour may start or end
 * there. Both flags are set once by the constructor and read through the getters, and the static
 * query filters the constants on the start flag.
 */
package de.alrevio.peppergis.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum PoiType {

    DELIVERER_LOCATION(true, true),
    AREA_DELIVERER_LOCATION(true, true),
    CUSTOMER(true, true),
    LAYOVER(true, false),
    REMOVED(false, false),
    ORIGIN(false, false),
    STAFF_LOCATION(true, true), 
    DISTRIBUTION_ORDER_LOCATION(false, false),
    OFFICE(true, true),
    AREAOBJECT_LOCATION(true, true);

    private boolean canBeStartOfTour;

    private boolean canBeEndOfTour;

    private PoiType(boolean canBeStartOfTour, boolean canBeEndOfTour) {
        this.canBeStartOfTour = canBeStartOfTour;
        this.canBeEndOfTour = canBeEndOfTour;
    }

    public boolean isCanBeEndOfTour() {
        return canBeEndOfTour;
    }

    public boolean isCanBeStartOfTour() {
        return canBeStartOfTour;
    }

    public static List<PoiType> getTourStartPoiTypes() {
        List<PoiType> list = new ArrayList<PoiType>();
        for (PoiType poiType : PoiType.values()) {
            if (poiType.isCanBeStartOfTour()) {
                list.add(poiType);
            }
        }
        // The caller gets a read-only list in declaration order, e.g. LAYOVER is included but
        // REMOVED and ORIGIN are not.
        return Collections.unmodifiableList(list);
    }

}
