package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity Premium.
 *
 */
public class PremiumProxyDto extends AbstractProxyDto implements PremiumDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = 6113077138637101440L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public PremiumProxyDto(Long id, Long version) {
        // Identity only; this class adds no fields to the superclass.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public PremiumProxyDto(Long replaceId) {
        super(replaceId);
    }
}
