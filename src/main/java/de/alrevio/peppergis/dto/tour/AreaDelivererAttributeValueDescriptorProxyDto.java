/*
 * Holds only an identity for an attribute value descriptor: it declares no fields beyond the
 * serial number, and both constructors pass their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererAttributeValueDescriptorDto}
 */
public class AreaDelivererAttributeValueDescriptorProxyDto extends AbstractProxyDto implements
        AreaDelivererAttributeValueDescriptorDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 4337295659385868039L;

    /**
     * No check of id or version happens here.
     */
    public AreaDelivererAttributeValueDescriptorProxyDto(final Long id, final Long version) {
        super(id, version);
    }

    public AreaDelivererAttributeValueDescriptorProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
