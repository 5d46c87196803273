/*
 * Reference form of a user role postcode relation; unlike UserRolePostcodeRelationFullDto, it
 * carries no user role object or postcode.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserRolePostcodeRelationProxyDto extends AbstractProxyDto implements UserRolePostcodeRelationDto {
	private static final long serialVersionUID = 3351057824023563199L;

	public UserRolePostcodeRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserRolePostcodeRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
