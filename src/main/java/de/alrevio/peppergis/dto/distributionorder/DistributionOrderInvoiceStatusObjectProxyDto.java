/*
 * Stands in for a distribution order invoice status object by reference, adding no fields to what
 * AbstractProxyDto keeps.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderInvoiceStatusObjectProxyDto extends AbstractProxyDto implements DistributionOrderInvoiceStatusObjectDto {
	private static final long serialVersionUID = 863912828558799696L;

	/**
	 * Hands id and version to the superclass unchanged.
	 */
	public DistributionOrderInvoiceStatusObjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderInvoiceStatusObjectProxyDto(Long replaceId) {
		super(replaceId);
	}
}
