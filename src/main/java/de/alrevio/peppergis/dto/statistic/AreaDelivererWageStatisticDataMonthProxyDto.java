/*
 * Refers to a month statistic by identity only. It adds no fields, so it carries just the id and
 * version, or the replaceId, handed to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererWageStatisticDataMonthProxyDto extends
		AbstractProxyDto implements AreaDelivererWageStatisticDataMonthDto {

	private static final long serialVersionUID = -269807470993565514L;

	public AreaDelivererWageStatisticDataMonthProxyDto(final Long id,
													   final Long version) {
		super(id, version);
	}

	public AreaDelivererWageStatisticDataMonthProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
