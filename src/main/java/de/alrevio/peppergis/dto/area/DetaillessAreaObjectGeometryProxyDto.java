/*
 * Proxy form of the detailless geometry dto that carries no scale or polygon. It implements
 * DetaillessAreaObjectGeometryDto and keeps only the identity data in AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class DetaillessAreaObjectGeometryProxyDto
    extends AbstractProxyDto
    implements DetaillessAreaObjectGeometryDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 6391686992642433099L;

    /**
     * Both constructors delegate directly to the superclass constructors.
     */
    public DetaillessAreaObjectGeometryProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DetaillessAreaObjectGeometryProxyDto(Long replaceId) {
        super(replaceId);
    }

}
