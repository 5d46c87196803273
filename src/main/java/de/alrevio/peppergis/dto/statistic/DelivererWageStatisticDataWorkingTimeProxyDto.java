package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy DTO of the entity DelivererWageStatisticDataWorkingTime.
 *
 */
public class DelivererWageStatisticDataWorkingTimeProxyDto extends AbstractProxyDto implements DelivererWageStatisticDataWorkingTimeDto {

    /**
     * Keep fixed so already serialized proxies still deserialize.
     */
    private static final long serialVersionUID = -8169931082690635369L;
    /**
     * Constructor used to create a proxy.
     * @param id id of the referenced entity
     * @param version version of the referenced entity
     */
    public DelivererWageStatisticDataWorkingTimeProxyDto(Long id, Long version) {
        // Declares no fields of its own; the proxy carries only what the superclass keeps from
        // these arguments.
        super(id, version);
    }

    /**
     * Constructor used to create a proxy.
     * @param replaceId replaceId of the referenced entity
     */
    public DelivererWageStatisticDataWorkingTimeProxyDto(Long replaceId) {
        super(replaceId);
    }
}
