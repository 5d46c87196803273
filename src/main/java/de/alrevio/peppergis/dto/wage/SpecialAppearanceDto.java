/*
 * A marker type that adds no methods to Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface SpecialAppearanceDto  extends Dto {

}
