/*
 * Text brick reference that keeps only the id and version, or the replace id, passed on to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaffWorkingContractTextBrickProxyDto extends AbstractProxyDto implements StaffWorkingContractTextBrickDto {

	
	private static final long serialVersionUID = 942290374418046511L;

	public StaffWorkingContractTextBrickProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextBrickProxyDto(Long replaceId) {
		super(replaceId);
	}
}
