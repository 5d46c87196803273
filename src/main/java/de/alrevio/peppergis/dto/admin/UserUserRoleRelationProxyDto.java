/*
 * Reference form of a user user role relation; unlike UserUserRoleRelationFullDto, it carries no
 * user or user role.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserUserRoleRelationProxyDto extends AbstractProxyDto implements UserUserRoleRelationDto {
	private static final long serialVersionUID = -6201955622090210800L;

	public UserUserRoleRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserUserRoleRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
