/*
 * Identity-only reference to a broadcast message status. It is built from an id and version or
 * from a replace id alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BroadcastMessageStatusProxyDto extends AbstractProxyDto implements
		BroadcastMessageStatusDto {
	private static final long serialVersionUID = 1062714892806110239L;

	public BroadcastMessageStatusProxyDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageStatusProxyDto(Long replaceId) {
		super(replaceId);
	}
}
