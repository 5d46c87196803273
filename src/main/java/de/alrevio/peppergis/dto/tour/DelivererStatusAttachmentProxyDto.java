/*
 * Reference to a DelivererStatusAttachmentDto that declares no data fields; each constructor
 * passes either an id with a version, or a single replaceId, unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererStatusAttachmentProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentDto {

    private static final long serialVersionUID = 3196146665925055714L;
    public DelivererStatusAttachmentProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DelivererStatusAttachmentProxyDto(Long replaceId) {
        super(replaceId);
    }

}
