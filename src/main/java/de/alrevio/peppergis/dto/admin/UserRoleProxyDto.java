/*
 * Reference form of a user role that adds no values; it fits the userRole field of
 * UserUserRoleRelationFullDto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserRoleProxyDto extends AbstractProxyDto implements UserRoleDto {
	private static final long serialVersionUID = 1025670631859699935L;

	public UserRoleProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserRoleProxyDto(Long replaceId) {
		super(replaceId);
	}
}
