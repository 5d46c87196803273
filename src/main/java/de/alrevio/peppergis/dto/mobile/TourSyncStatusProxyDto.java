package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a TourSyncStatusDto
 * is expected.
 */
public class TourSyncStatusProxyDto extends AbstractProxyDto implements TourSyncStatusDto {

    private static final long serialVersionUID = -2587832588696347730L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TourSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TourSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
