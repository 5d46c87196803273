/*
 * Sender reference with no own fields, settable on OfferFullDto; both constructors pass their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SenderProxyDto extends AbstractProxyDto implements SenderDto {

	private static final long serialVersionUID = -8505486595986211905L;

	public SenderProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SenderProxyDto(Long replaceId) {
		super(replaceId);
	}

}
