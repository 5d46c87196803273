package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionFilterPatternParameter.
 *
 */
public class SubscriptionFilterPatternParameterProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternParameterDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = 6202647401453623012L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionFilterPatternParameterProxyDto(Long id, Long version) {
        // No fields are added here; the proxy carries only what the superclass keeps.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternParameterProxyDto(Long replaceId) {
        super(replaceId);
    }
}
