/*
 * Tri-state monitoring choice: YES, NO or DONT_CARE.
 */
package de.alrevio.peppergis.type.ferag;

public enum FeragMonitoringType {
	YES,
	NO,
	DONT_CARE;
}
