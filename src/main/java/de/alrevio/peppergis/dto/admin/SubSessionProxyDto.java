/*
 * Identity-only sub-session reference. It is built from an id and version or from a replace id
 * alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubSessionProxyDto extends AbstractProxyDto implements SubSessionDto {
	private static final long serialVersionUID = 5816434739448940713L;

	public SubSessionProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubSessionProxyDto(Long replaceId) {
		super(replaceId);
	}
}
