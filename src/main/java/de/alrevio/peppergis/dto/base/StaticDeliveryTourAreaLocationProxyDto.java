/*
 * Proxy form of StaticDeliveryTourAreaLocationDto with no state of its own; both constructors pass
 * their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaticDeliveryTourAreaLocationProxyDto extends AbstractProxyDto implements StaticDeliveryTourAreaLocationDto {

	private static final long serialVersionUID = -1783916902368300548L;

	public StaticDeliveryTourAreaLocationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaticDeliveryTourAreaLocationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
