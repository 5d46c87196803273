package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer status attachment, carrying just an id and an optional
 * version.
 */
public class AreaDelivererStatusAttachmentProxyDto extends AbstractProxyDto implements AreaDelivererStatusAttachmentDto {

	private static final long serialVersionUID = -4435869706971959942L;

	public AreaDelivererStatusAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
