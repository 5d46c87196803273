/*
 * Reference form of a user session that adds nothing beyond what AbstractProxyDto holds.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserSessionProxyDto extends AbstractProxyDto implements UserSessionDto {
	private static final long serialVersionUID = 8096847386518471730L;

	public UserSessionProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserSessionProxyDto(Long replaceId) {
		super(replaceId);
	}
}
