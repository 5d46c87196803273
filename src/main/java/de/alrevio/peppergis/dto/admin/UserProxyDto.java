/*
 * Reference form of a user that adds no values; it can fill the user fields of UserPropertyFullDto
 * and UserUserRoleRelationFullDto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserProxyDto extends AbstractProxyDto implements UserDto {
	private static final long serialVersionUID = -2481790962334152373L;

	public UserProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserProxyDto(Long replaceId) {
		super(replaceId);
	}
}
