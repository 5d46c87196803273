/*
 * Declares no fields, only constructors passing id and version or replaceId unchanged to
 * AbstractProxyDto, typed as LetterAttributeValueDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterAttributeValueProxyDto extends AbstractProxyDto implements LetterAttributeValueDto {

    private static final long serialVersionUID = 473261207786832081L;


    public LetterAttributeValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public LetterAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }
}
