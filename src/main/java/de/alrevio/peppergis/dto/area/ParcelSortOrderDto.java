package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO Schnittstelle für den Bereich AreaLayer
 * <p/>
 * Sortierreihenfolge eines Flurstücks (Tourenplanung)
 */
public interface ParcelSortOrderDto extends Dto {

}
