/*
 * Reference-only form of a parcel inclusion/exclusion entry: it adds no fields and forwards either
 * id and version or replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageParcelInclusionExclusionProxyDto extends AbstractProxyDto
		implements WageParcelInclusionExclusionDto {

	private static final long serialVersionUID = 8806882659797537622L;

	public WageParcelInclusionExclusionProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageParcelInclusionExclusionProxyDto(Long replaceId) {
		super(replaceId);
	}

	

}
