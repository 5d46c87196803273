package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaObjectProxyDto
    extends AbstractProxyDto
    implements AreaObjectDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 7587792113848656272L;

    /**
     * Adds nothing to the superclass; both constructors forward their arguments unchanged.
     */
    public AreaObjectProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectProxyDto(Long replaceId) {
        super(replaceId);
    }

}
