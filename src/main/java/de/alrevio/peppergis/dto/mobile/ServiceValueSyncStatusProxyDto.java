package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a
 * ServiceValueSyncStatusDto is expected.
 */
public class ServiceValueSyncStatusProxyDto extends AbstractProxyDto
        implements ServiceValueSyncStatusDto {

    private static final long serialVersionUID = 793390419227421420L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public ServiceValueSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public ServiceValueSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
