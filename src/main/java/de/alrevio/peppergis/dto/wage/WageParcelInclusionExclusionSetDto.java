/*
 * Marker interface, extending Dto, for both forms of a parcel inclusion/exclusion set.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageParcelInclusionExclusionSetDto extends Dto {

}
