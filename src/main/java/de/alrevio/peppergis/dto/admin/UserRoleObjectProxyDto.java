/*
 * Reference form of a user role object that adds no values; it fits the userRoleObject field of
 * UserRolePostcodeRelationFullDto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserRoleObjectProxyDto extends AbstractProxyDto implements UserRoleObjectDto {
	private static final long serialVersionUID = -795428431293850531L;

	public UserRoleObjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserRoleObjectProxyDto(Long replaceId) {
		super(replaceId);
	}
}
