/*
 * Fixed set of three constants; reordering them changes their ordinal values.
 */
package de.alrevio.peppergis.dto.area;

public enum AreaCompletationType {
	PLAIN, FULL, FULL_WITHOUT_AREA_POI_RELS

}
