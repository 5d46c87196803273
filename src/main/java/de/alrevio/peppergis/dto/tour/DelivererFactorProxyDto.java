/*
 * Adds no fields to AbstractProxyDto; implementing DelivererFactorDto lets it stand wherever that
 * interface type is declared.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererFactorProxyDto extends AbstractProxyDto implements
		DelivererFactorDto {

	private static final long serialVersionUID = 3060214304258099547L;

	public DelivererFactorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererFactorProxyDto(Long replaceId) {
		super(replaceId);
	}
}
