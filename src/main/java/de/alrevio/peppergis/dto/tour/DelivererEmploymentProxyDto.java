/*
 * Adds no fields to AbstractProxyDto; implementing DelivererEmploymentDto lets it stand wherever
 * that interface type is declared.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererEmploymentProxyDto extends AbstractProxyDto implements
		DelivererEmploymentDto {

	private static final long serialVersionUID = -915444509803021482L;

	public DelivererEmploymentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererEmploymentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
