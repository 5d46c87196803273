/*
 * Declares no fields, only constructors passing id and version or replaceId unchanged to
 * AbstractProxyDto, typed as CustomerStaticChoiceAttributeValueDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerStaticChoiceAttributeValueProxyDto extends AbstractProxyDto implements CustomerStaticChoiceAttributeValueDto {

    private static final long serialVersionUID = 5635684331691548287L;


    public CustomerStaticChoiceAttributeValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public CustomerStaticChoiceAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }
}
