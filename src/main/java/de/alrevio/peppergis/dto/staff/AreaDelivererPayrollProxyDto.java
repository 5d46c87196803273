/*
 * Field-less payroll form whose constructors only forward id and version, or replaceId, to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererPayrollProxyDto extends AbstractProxyDto implements AreaDelivererPayrollDto {

	private static final long serialVersionUID = 402966765137734964L;

	public AreaDelivererPayrollProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPayrollProxyDto(Long replaceId) {
		super(replaceId);
	}

}
