/*
 * Declares no fields, only constructors passing id and version or replaceId unchanged to
 * AbstractProxyDto, typed as LetterAttributeValueDescriptorDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterAttributeValueDescriptorProxyDto extends AbstractProxyDto implements LetterAttributeValueDescriptorDto {

    private static final long serialVersionUID = 118241343759325643L;


    public LetterAttributeValueDescriptorProxyDto(Long id, Long version) {
        super(id, version);
    }

    public LetterAttributeValueDescriptorProxyDto(Long replaceId) {
        super(replaceId);
    }
}
