package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionAttributeValueDescriptor.
 *
 */
public class SubscriptionAttributeValueDescriptorProxyDto extends AbstractProxyDto implements SubscriptionAttributeValueDescriptorDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = -4827125549091004297L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionAttributeValueDescriptorProxyDto(Long id, Long version) {
        // Adds no fields; whatever the proxy holds comes from the superclass constructor.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionAttributeValueDescriptorProxyDto(Long replaceId) {
        super(replaceId);
    }
}
