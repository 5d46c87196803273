/*
 * Text element reference that keeps only the id and version, or the replace id, handed to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaffWorkingContractTextElementProxyDto extends AbstractProxyDto implements StaffWorkingContractTextElementDto {

	private static final long serialVersionUID = 3392137832320342118L;

	public StaffWorkingContractTextElementProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextElementProxyDto(Long replaceId) {
		super(replaceId);
	}
}
