package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of a wage difference.
 */
public interface WageDifferenceDto extends Dto {
}
