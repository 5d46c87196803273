package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of an area deliverer static choice attribute
 * value.
 */
public interface AreaDelivererStaticChoiceAttributeValueDto extends Dto {
}
