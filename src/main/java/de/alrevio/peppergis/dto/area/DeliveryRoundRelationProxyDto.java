/*
 * Proxy form of the delivery-round relation dto that adds no fields of its own. It implements
 * DeliveryRoundRelationDto and holds only what AbstractProxyDto keeps.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class DeliveryRoundRelationProxyDto
    extends AbstractProxyDto
    implements DeliveryRoundRelationDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = -3978309529291947384L;

    /**
     * Both constructors forward their arguments to the superclass without checks.
     */
    public DeliveryRoundRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DeliveryRoundRelationProxyDto(Long replaceId) {
        super(replaceId);
    }

}
