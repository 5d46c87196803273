/*
 * DelivererStatusObjectDto implementation that carries identity only; its two constructors forward
 * an id and version, or one replaceId, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererStatusObjectProxyDto extends AbstractProxyDto
        implements
        de.alrevio.peppergis.dto.tour.DelivererStatusObjectDto {

    private static final long serialVersionUID = 7438377663901023802L;
    public DelivererStatusObjectProxyDto(Long id, Long version) {
        super(id, version);
    }

    public DelivererStatusObjectProxyDto(Long replaceId) {
        super(replaceId);
    }

}
