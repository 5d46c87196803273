/*
 * Refers to a data record by identity only. It has no fields, so it fits a month's datas array
 * beside full records that hold rewards and durations.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererWageStatisticDataProxyDto extends AbstractProxyDto
		implements DelivererWageStatisticDataDto {

	private static final long serialVersionUID = 8326196041004551983L;

	public DelivererWageStatisticDataProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public DelivererWageStatisticDataProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
