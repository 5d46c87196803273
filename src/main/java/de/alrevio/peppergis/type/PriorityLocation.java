/*
 * Names where a priority is located, and as an ImportableEnum it supplies alias strings per
 * constant, plus a short label for display.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public enum PriorityLocation implements ImportableEnum {
    STAFF, AREA, BRANCH, DEFAULT,
    SERVICE_PROVIDER;

    @Override
    public Collection<String> getAliases() {
        // Only BRANCH and STAFF have an alias, each in a new mutable set; every other constant
        // gets the shared empty set.
        switch (this) {
        case BRANCH:
            return new HashSet<String>(Arrays.asList("gruppe"));
        case STAFF:
            return new HashSet<String>(Arrays.asList("fahrer"));
        default:
            return Collections.emptySet();
        }
    }

    public String toShort() {
        String s = "";
        // DEFAULT matches no case and so yields the empty string.
        switch (this) {
        case BRANCH:
            s = "Gr";
            break;
        case STAFF:
            s = "Z";
            break;
        case AREA:
            s = "G";
            break;
        case SERVICE_PROVIDER:
            s = "S";
            break;
        }
        return s;
    }

}
