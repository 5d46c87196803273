package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a
 * TimeWindowSyncStatusDto is expected.
 */
public class TimeWindowSyncStatusProxyDto extends AbstractProxyDto implements TimeWindowSyncStatusDto {

    private static final long serialVersionUID = 3049009837029821112L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TimeWindowSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TimeWindowSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
