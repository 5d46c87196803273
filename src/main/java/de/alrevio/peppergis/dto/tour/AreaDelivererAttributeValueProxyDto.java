/*
 * Identity-only form of an attribute value: it has no fields of its own besides the serial number,
 * and both constructors hand their Long arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererAttributeValueDto}
 */
public class AreaDelivererAttributeValueProxyDto extends AbstractProxyDto implements AreaDelivererAttributeValueDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = -7359897294276721470L;

    public AreaDelivererAttributeValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }

}
