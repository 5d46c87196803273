/*
 * Proxy form of a country VAT entry that adds no fields; both constructors hand their values to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CountryVatProxyDto extends AbstractProxyDto
		implements CountryVatDto {

	private static final long serialVersionUID = 518184934278168196L;

	public CountryVatProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CountryVatProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
