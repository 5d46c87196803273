package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a StopSyncStatusDto
 * is expected.
 */
public class StopSyncStatusProxyDto extends AbstractProxyDto implements StopSyncStatusDto {

    private static final long serialVersionUID = -2571096135794730225L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public StopSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public StopSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
