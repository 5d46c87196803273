/*
 * Identity-only reference for a time difference attachment: it declares no fields, both
 * constructors forward their arguments unchanged to AbstractProxyDto, and it fits wherever a
 * TourTimeDifferenceAttachmentDto is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourTimeDifferenceAttachmentProxyDto extends AbstractProxyDto implements TourTimeDifferenceAttachmentDto {

    private static final long serialVersionUID = -6204146996219767301L;

    public TourTimeDifferenceAttachmentProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourTimeDifferenceAttachmentProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
