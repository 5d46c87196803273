/*
 * Reference form of the recurring-order DTO, with no fields of its own. Each constructor forwards
 * the identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class RecurringDistributionOrderProxyDto extends AbstractProxyDto implements RecurringDistributionOrderDto{
	
	private static final long serialVersionUID = -3117297965241808254L;

	public RecurringDistributionOrderProxyDto(Long id,Long version) {
		super(id, version);
	}
	
	public RecurringDistributionOrderProxyDto(Long id) {
		super(id);
	}

}
