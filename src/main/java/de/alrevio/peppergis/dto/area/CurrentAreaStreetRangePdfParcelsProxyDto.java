/*
 * Proxy form of the PDF-parcel link dto that adds no fields of its own. As a
 * CurrentAreaStreetRangePdfParcelsDto it may be an element of a PDF dto's parcel array.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class CurrentAreaStreetRangePdfParcelsProxyDto
    extends AbstractProxyDto
    implements CurrentAreaStreetRangePdfParcelsDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 8237633808366272399L;

    /**
     * Both constructors delegate unchanged to AbstractProxyDto.
     */
    public CurrentAreaStreetRangePdfParcelsProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CurrentAreaStreetRangePdfParcelsProxyDto(Long replaceId) {
        super(replaceId);
    }

}
