/*
 * Text set reference that keeps only the id and version, or the replace id, that AbstractProxyDto
 * holds.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaffWorkingContractTextSetProxyDto extends AbstractProxyDto implements StaffWorkingContractTextSetDto {

	
	private static final long serialVersionUID = 9177876460165423001L;

	public StaffWorkingContractTextSetProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextSetProxyDto(Long replaceId) {
		super(replaceId);
	}
}
