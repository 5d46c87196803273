package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionCost.
 *
 */
public class SubscriptionCostProxyDto extends AbstractProxyDto implements SubscriptionCostDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = 3760524076167407089L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionCostProxyDto(Long id, Long version) {
        // Adds no fields; the superclass keeps the identity passed in.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionCostProxyDto(Long replaceId) {
        super(replaceId);
    }
}
