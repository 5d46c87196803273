package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of a vehicle.
 */
public interface VehicleDto extends Dto {
}
