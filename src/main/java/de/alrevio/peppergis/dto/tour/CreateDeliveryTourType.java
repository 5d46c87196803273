/*
 * Four constants selecting a mode; the enum declares no other members.
 */
package de.alrevio.peppergis.dto.tour;

public enum CreateDeliveryTourType {

	DRY_SKIP, DRY_BREAK, LIVE, LIVE_SINGLE_OBJECTS,

}
