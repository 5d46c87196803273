/*
 * A marker type for sort-volume scaling entries that adds no methods to Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface SortVolumeScalingDto extends Dto {

}
