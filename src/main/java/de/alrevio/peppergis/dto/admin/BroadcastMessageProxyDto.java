/*
 * Identity-only broadcast message reference. It is built from an id and version or from a replace
 * id alone, and AbstractProxyDto holds the values.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BroadcastMessageProxyDto extends AbstractProxyDto implements BroadcastMessageDto {
	private static final long serialVersionUID = 9188790850949576280L;

	public BroadcastMessageProxyDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageProxyDto(Long replaceId) {
		super(replaceId);
	}
}
