package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererDocumentDto}
 */
public class AreaDelivererDocumentProxyDto extends AbstractProxyDto implements AreaDelivererDocumentDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 5080507101802695901L;

    /**
     * Passes id and version unchanged to the superclass; this proxy holds no fields.
     */
    public AreaDelivererDocumentProxyDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Passes replaceId unchanged to the superclass.
     */
    public AreaDelivererDocumentProxyDto(Long replaceId) {
        super(replaceId);
    }

}
