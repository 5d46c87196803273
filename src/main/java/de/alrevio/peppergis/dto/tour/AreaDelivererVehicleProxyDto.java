package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer vehicle, carrying just an id and an optional version.
 */
public class AreaDelivererVehicleProxyDto extends AbstractProxyDto implements AreaDelivererVehicleDto {

	private static final long serialVersionUID = 6678805371478479885L;

	public AreaDelivererVehicleProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererVehicleProxyDto(Long replaceId) {
		super(replaceId);
	}
}
