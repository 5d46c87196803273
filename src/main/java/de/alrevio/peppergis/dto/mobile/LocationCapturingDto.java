/*
 * Common type, adding nothing to Dto, that LocationCapturingProxyDto implements.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

public interface LocationCapturingDto extends Dto {

}
