/*
 * Proxy form of the area-object/parcel relation dto that adds no fields of its own. It implements
 * AreaObjectParcelRelDto and builds only from the identity arguments.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaObjectParcelRelProxyDto
    extends AbstractProxyDto
    implements AreaObjectParcelRelDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 7204392796973726047L;

    /**
     * Both constructors delegate directly to AbstractProxyDto without any checks.
     */
    public AreaObjectParcelRelProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectParcelRelProxyDto(Long replaceId) {
        super(replaceId);
    }

}
