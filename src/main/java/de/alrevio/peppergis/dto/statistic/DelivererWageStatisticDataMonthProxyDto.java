/*
 * Refers to a month record by identity only, usable as a data record's month. It carries just the
 * id and version, or the replaceId, given to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererWageStatisticDataMonthProxyDto extends
		AbstractProxyDto implements DelivererWageStatisticDataMonthDto {

	private static final long serialVersionUID = -1691754329057550527L;

	public DelivererWageStatisticDataMonthProxyDto(final Long id,
												   final Long version) {
		super(id, version);
	}

	public DelivererWageStatisticDataMonthProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
