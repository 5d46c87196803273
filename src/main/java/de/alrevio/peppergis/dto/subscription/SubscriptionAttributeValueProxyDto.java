package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionAttributeValue.
 *
 */
public class SubscriptionAttributeValueProxyDto extends AbstractProxyDto implements SubscriptionAttributeValueDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = -5700919957367598804L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionAttributeValueProxyDto(Long id, Long version) {
        // No fields are added here; the superclass keeps everything this proxy carries.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }
}
