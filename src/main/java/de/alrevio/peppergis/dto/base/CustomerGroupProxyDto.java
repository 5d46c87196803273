/*
 * Customer group proxy with no fields; its two constructors only forward an id and version or a
 * replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerGroupProxyDto extends AbstractProxyDto implements CustomerGroupDto {

	private static final long serialVersionUID = 7291879370572470545L;

	public CustomerGroupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerGroupProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
