/*
 * Identity-only reference to a broadcast message template. It is built from an id and version or
 * from a replace id alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BroadcastMessageTemplateProxyDto extends AbstractProxyDto implements
		BroadcastMessageTemplateDto {
	private static final long serialVersionUID = 3436228490645746037L;

	public BroadcastMessageTemplateProxyDto(Long id, Long version) {
		super(id, version);
	}

	public BroadcastMessageTemplateProxyDto(Long replaceId) {
		super(replaceId);
	}
}
