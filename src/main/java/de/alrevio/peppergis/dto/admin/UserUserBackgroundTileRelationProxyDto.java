/*
 * Reference form of a user background tile relation; it adds no values and passes an id with a
 * version, or a replaceId, on to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserUserBackgroundTileRelationProxyDto extends AbstractProxyDto implements UserUserBackgroundTileRelationDto {
	private static final long serialVersionUID = -8802330210066084744L;

	public UserUserBackgroundTileRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserUserBackgroundTileRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
