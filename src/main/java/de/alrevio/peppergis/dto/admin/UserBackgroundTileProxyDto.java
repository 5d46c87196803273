/*
 * Identity-only reference to a user background tile. It is built from an id and version or from a
 * replace id alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserBackgroundTileProxyDto extends AbstractProxyDto implements
		UserBackgroundTileDto {
	private static final long serialVersionUID = 5719664763208731253L;

	public UserBackgroundTileProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserBackgroundTileProxyDto(Long replaceId) {
		super(replaceId);
	}
}
