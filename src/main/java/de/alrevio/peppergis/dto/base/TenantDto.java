/*
 * Marker interface with no members, extending Dto, for tenants.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface TenantDto extends Dto {

}
