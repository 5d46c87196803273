package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Identity-only form that declares no fields of its own. It can stand wherever a
 * CustomerPhoneContactSyncStatusDto is expected.
 */
public class CustomerPhoneContactSyncStatusProxyDto extends AbstractProxyDto
        implements CustomerPhoneContactSyncStatusDto {

    private static final long serialVersionUID = 8843180081224058422L;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public CustomerPhoneContactSyncStatusProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public CustomerPhoneContactSyncStatusProxyDto(Long replaceId) {
        super(replaceId);
    }

}
