/*
 * Reference-only form of a parcel inclusion/exclusion set: it adds no fields and forwards either
 * id and version or replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageParcelInclusionExclusionSetProxyDto extends AbstractProxyDto
		implements WageParcelInclusionExclusionSetDto {
	
	private static final long serialVersionUID = -3990680254249108925L;

	public WageParcelInclusionExclusionSetProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageParcelInclusionExclusionSetProxyDto(Long replaceId) {
		super(replaceId);
	}

	

}
