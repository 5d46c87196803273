package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

/**
 * This Dto is the common interface for all subtype dtos of the AreaStaticChoiceAttributeValue.
 */
public interface AreaStaticChoiceAttributeValueDto
    extends Dto {

}
