package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity SubscriptionFilterPatternSetup.
 *
 */
public class SubscriptionFilterPatternSetupProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternSetupDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = 68536640846310203L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public SubscriptionFilterPatternSetupProxyDto(Long id, Long version) {
        // No fields are added here; the proxy holds only what the superclass keeps.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public SubscriptionFilterPatternSetupProxyDto(Long replaceId) {
        super(replaceId);
    }
}
