/*
 * Adds no methods to Dto; branch references typed with it accept either BranchFullDto or
 * BranchProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface BranchDto extends Dto {

}
