/*
 * Marker interface, extending Dto, shared by the full and proxy parcel inclusion/exclusion
 * objects.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageParcelInclusionExclusionDto extends Dto {

}
