/*
 * Payroll reference that keeps only what AbstractProxyDto stores, built either from an id with a
 * version or from a replace id.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererPayrollProxyDto extends AbstractProxyDto implements DelivererPayrollDto {

	
	private static final long serialVersionUID = 3929814251322117837L;

	public DelivererPayrollProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererPayrollProxyDto(Long replaceId) {
		super(replaceId);
	}
}
