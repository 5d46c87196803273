package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionFilterPatternRelationAreaLayerRelation.
 *
 */
public class SubscriptionFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternRelationAreaLayerRelationDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = -1601965010489033073L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
        // Declares no fields; everything this proxy carries is kept by the superclass constructor.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
