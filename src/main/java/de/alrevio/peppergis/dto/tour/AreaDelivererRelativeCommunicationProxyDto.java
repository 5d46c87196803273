package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer relative communication, carrying just an id and an
 * optional version.
 */
public class AreaDelivererRelativeCommunicationProxyDto extends AbstractProxyDto implements AreaDelivererRelativeCommunicationDto {

	private static final long serialVersionUID = 7773068516526725557L;

	public AreaDelivererRelativeCommunicationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRelativeCommunicationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
