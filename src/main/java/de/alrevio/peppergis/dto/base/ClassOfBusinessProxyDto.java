/*
 * Proxy form of a class of business with no fields of its own; both constructors forward their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ClassOfBusinessProxyDto extends AbstractProxyDto implements
		ClassOfBusinessDto {

	private static final long serialVersionUID = -4567887205976706510L;

	public ClassOfBusinessProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ClassOfBusinessProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
