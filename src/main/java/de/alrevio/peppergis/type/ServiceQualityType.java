/*
 * Names the service quality measures, from none through survey and control to opt-in calls and
 * visits.
 */
package de.alrevio.peppergis.type;

public enum ServiceQualityType {
    NONE,
    SURVEY,
    CONTROL,
    OPT_IN_CALL,
    OPT_IN_VISIT
}
