/*
 * Proxy form of a credit voucher with no fields of its own. Both constructors only pass their
 * arguments to AbstractProxyDto, either an id with a version or a replaceId.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderCreditVoucherProxyDto extends AbstractProxyDto
implements DistributionOrderCreditVoucherDto {

	private static final long serialVersionUID = 2221033884289854395L;

	public DistributionOrderCreditVoucherProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCreditVoucherProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
