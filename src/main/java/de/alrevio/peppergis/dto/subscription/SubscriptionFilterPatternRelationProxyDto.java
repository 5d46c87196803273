package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionFilterPatternRelation.
 *
 */
public class SubscriptionFilterPatternRelationProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternRelationDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = -4878688135984117491L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionFilterPatternRelationProxyDto(Long id, Long version) {
        // No fields are added here; the proxy holds only what the superclass keeps.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternRelationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
