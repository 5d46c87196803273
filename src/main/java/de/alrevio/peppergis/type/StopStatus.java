/*
 * Marks a stop as normal or flags its time window, geometry or segment.
 */
package de.alrevio.peppergis.type;

public enum StopStatus {
    
    NORMAL, BAD_TIME_WINDOW, BAD_GEOM, BAD_SEGMENT

}
