package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer max salary, carrying just an id and an optional
 * version.
 */
public class AreaDelivererMaxSalaryProxyDto extends AbstractProxyDto implements AreaDelivererMaxSalaryDto {

	private static final long serialVersionUID = -829611295263367925L;

	public AreaDelivererMaxSalaryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererMaxSalaryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
