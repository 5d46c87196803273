/*
 * Proxy form of the pattern relation DTO, usable as a parameter's relation or as an entry in a
 * setup's relations array without repeating its data.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerFilterPatternRelationProxyDto extends AbstractProxyDto implements CustomerFilterPatternRelationDto {

	private static final long serialVersionUID = -3918285880803884075L;

	public CustomerFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
