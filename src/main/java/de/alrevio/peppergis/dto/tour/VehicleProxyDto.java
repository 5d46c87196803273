package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a vehicle, carrying just an id and an optional version.
 */
public class VehicleProxyDto extends AbstractProxyDto implements VehicleDto {

	private static final long serialVersionUID = -7583384937256383985L;

	public VehicleProxyDto(Long id, Long version) {
		super(id, version);
	}

	public VehicleProxyDto(Long replaceId) {
		super(replaceId);
	}
}
