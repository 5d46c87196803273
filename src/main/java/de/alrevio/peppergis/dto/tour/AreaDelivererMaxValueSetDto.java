package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of an area deliverer max value set.
 */
public interface AreaDelivererMaxValueSetDto extends Dto {
}
