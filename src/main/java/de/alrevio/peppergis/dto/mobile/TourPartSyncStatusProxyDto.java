package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a
 * TourPartSyncStatusDto is expected.
 */
public class TourPartSyncStatusProxyDto extends AbstractProxyDto implements TourPartSyncStatusDto {

    private static final long serialVersionUID = 6145853362421649622L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TourPartSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TourPartSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
