package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker-Interface.
 */
public interface AccountHitDto extends Dto {

}
