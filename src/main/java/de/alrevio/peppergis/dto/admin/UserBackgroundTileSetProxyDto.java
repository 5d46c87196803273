/*
 * Identity-only reference to a user background tile set. It is built from an id and version or
 * from a replace id alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserBackgroundTileSetProxyDto extends AbstractProxyDto implements
		UserBackgroundTileSetDto {
	private static final long serialVersionUID = 4883760537532686351L;

	public UserBackgroundTileSetProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserBackgroundTileSetProxyDto(Long replaceId) {
		super(replaceId);
	}
}
