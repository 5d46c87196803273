/*
 * Common type for account objects, adding nothing to Dto itself.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

public interface AccountDto extends Dto {

}
