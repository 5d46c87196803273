/*
 * Empty subtype of Dto, used as the field type for credit voucher references.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderCreditVoucherDto extends Dto {
	
}
