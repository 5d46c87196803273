/*
 * Refers to a data record by identity only. It fits wherever the shared interface is expected,
 * such as a month's datas array or a working time's data field.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererWageStatisticDataProxyDto extends AbstractProxyDto
		implements AreaDelivererWageStatisticDataDto {

	private static final long serialVersionUID = -3037689782486465902L;

	public AreaDelivererWageStatisticDataProxyDto(final Long id,
												  final Long version) {
		super(id, version);
	}

	public AreaDelivererWageStatisticDataProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
