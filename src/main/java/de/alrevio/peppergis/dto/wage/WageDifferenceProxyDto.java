package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a wage difference, carrying just an id and an optional version.
 */
public class WageDifferenceProxyDto extends AbstractProxyDto implements WageDifferenceDto {

	private static final long serialVersionUID = 6414073644105611576L;

	public WageDifferenceProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageDifferenceProxyDto(Long replaceId) {
		super(replaceId);
	}
}
