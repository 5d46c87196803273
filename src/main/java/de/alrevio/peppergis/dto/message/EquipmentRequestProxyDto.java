/*
 * Proxy for an equipment request that holds only what AbstractProxyDto stores: an id with a
 * version, or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für EquipmentRequest
 * 
 */
public class EquipmentRequestProxyDto extends AbstractProxyDto implements
		EquipmentRequestDto {

	private static final long serialVersionUID = 6425545509245020782L;

	public EquipmentRequestProxyDto(Long id, Long version) {
		super(id, version);
	}

	public EquipmentRequestProxyDto(Long replaceId) {
		super(replaceId);
	};

}
