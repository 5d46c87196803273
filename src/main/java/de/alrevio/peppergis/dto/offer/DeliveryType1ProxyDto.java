/*
 * DeliveryType1 reference with no own fields, usable wherever a DeliveryType1Dto is expected;
 * constructors only forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DeliveryType1ProxyDto extends AbstractProxyDto implements DeliveryType1Dto {

	private static final long serialVersionUID = -3373808967784544662L;

	public DeliveryType1ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DeliveryType1ProxyDto(Long replaceId) {
		super(replaceId);
	}

}
