/*
 * Empty subtype of Dto, used as the common type for credit voucher status objects.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.Dto;

public interface DistributionOrderCreditVoucherStatusObjectDto extends Dto {
	
}
