/*
 * Declares no members beyond Dto; DataKeeperProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface DataKeeperDto extends Dto {

}
