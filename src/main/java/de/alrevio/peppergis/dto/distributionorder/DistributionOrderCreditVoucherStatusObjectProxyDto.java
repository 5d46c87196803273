/*
 * Proxy form of a credit voucher status object that adds no state. Its two constructors forward
 * either an id with a version or a replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderCreditVoucherStatusObjectProxyDto extends AbstractProxyDto
implements DistributionOrderCreditVoucherStatusObjectDto {

	private static final long serialVersionUID = 7458322239126103005L;

	public DistributionOrderCreditVoucherStatusObjectProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCreditVoucherStatusObjectProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
