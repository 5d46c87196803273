/*
 * Text brick relation reference that keeps only the id and version, or the replace id, held by
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaffWorkingContractTextBrickRelationProxyDto extends AbstractProxyDto implements StaffWorkingContractTextBrickRelationDto {

	private static final long serialVersionUID = -8516456915139964819L;

	public StaffWorkingContractTextBrickRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextBrickRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
