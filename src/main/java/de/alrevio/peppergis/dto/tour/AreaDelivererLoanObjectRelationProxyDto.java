package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer loan object relation, carrying just an id and an
 * optional version.
 */
public class AreaDelivererLoanObjectRelationProxyDto extends AbstractProxyDto implements AreaDelivererLoanObjectRelationDto {

	private static final long serialVersionUID = 1789883866061741235L;

	public AreaDelivererLoanObjectRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererLoanObjectRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
