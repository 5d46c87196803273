package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer, carrying just an id and an optional version.
 */
public class AreaDelivererProxyDto extends AbstractProxyDto implements AreaDelivererDto {

	private static final long serialVersionUID = 2440331284664356537L;

	public AreaDelivererProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererProxyDto(Long replaceId) {
		super(replaceId);
	}
}
