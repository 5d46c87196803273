/*
 * Reference-only AbbTransmissionDataDto with no fields of its own; both constructors forward their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AbbTransmissionDataProxyDto extends AbstractProxyDto implements AbbTransmissionDataDto {
	private static final long serialVersionUID = 6987266387658950225L;

	public AbbTransmissionDataProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionDataProxyDto(Long replaceId) {
		super(replaceId);
	}
}
