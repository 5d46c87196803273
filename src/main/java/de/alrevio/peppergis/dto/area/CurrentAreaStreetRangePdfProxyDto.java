/*
 * Proxy form of the street-range PDF dto that carries no PDF bytes or date. It implements
 * CurrentAreaStreetRangePdfDto, so it can fill a parcel link's back reference.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class CurrentAreaStreetRangePdfProxyDto
    extends AbstractProxyDto
    implements CurrentAreaStreetRangePdfDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 1756693049848120636L;

    /**
     * Both constructors pass their arguments on to the superclass.
     */
    public CurrentAreaStreetRangePdfProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CurrentAreaStreetRangePdfProxyDto(Long replaceId) {
        super(replaceId);
    }

}
