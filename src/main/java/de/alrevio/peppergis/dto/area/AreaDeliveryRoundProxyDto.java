/*
 * Proxy form of an area delivery round with no fields of its own. Both constructors pass their
 * arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

// GENERATOR: DtoClass
public class AreaDeliveryRoundProxyDto extends AbstractProxyDto implements AreaDeliveryRoundDto {


    private static final long serialVersionUID = 3827935731731873092L;


    public AreaDeliveryRoundProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDeliveryRoundProxyDto(Long replaceId) {
        super(replaceId);
    }

}
