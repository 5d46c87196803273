/*
 * Reference-only AbbTransmissionConfigRelationDto: it declares no fields, and its id, version or
 * replaceId is handed unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AbbTransmissionConfigRelationProxyDto extends AbstractProxyDto implements AbbTransmissionConfigRelationDto {
	private static final long serialVersionUID = 2183598978286405768L;

	public AbbTransmissionConfigRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionConfigRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
