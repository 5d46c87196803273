/*
 * Reference-only AbbTransmissionConfigDto with no fields of its own; both constructors forward
 * their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AbbTransmissionConfigProxyDto extends AbstractProxyDto implements AbbTransmissionConfigDto {
	private static final long serialVersionUID = -1543921170376665412L;

	public AbbTransmissionConfigProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionConfigProxyDto(Long replaceId) {
		super(replaceId);
	}
}
