/*
 * Proxy form of the static-choice attribute-value dto that adds no fields of its own. It
 * implements AreaStaticChoiceAttributeValueDto and keeps only the identity data in
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * This Dto class represents proxy dtos.
 */
public class AreaStaticChoiceAttributeValueProxyDto
    extends AbstractProxyDto
    implements AreaStaticChoiceAttributeValueDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 1263064697070895164L;

    /**
     * Both constructors forward their arguments to the superclass and do nothing else.
     */
    public AreaStaticChoiceAttributeValueProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaStaticChoiceAttributeValueProxyDto(Long replaceId) {
        super(replaceId);
    }

}
