/*
 * Refers to a working time entry by identity only. It adds no fields, so a workingTimes array can
 * hold it beside full entries that carry start and end times.
 */
package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererWageStatisticDataWorkingTimeProxyDto extends
		AbstractProxyDto implements AreaDelivererWageStatisticDataWorkingTimeDto {

	private static final long serialVersionUID = -859738752180652822L;

	public AreaDelivererWageStatisticDataWorkingTimeProxyDto(final Long id,
															 final Long version) {
		super(id, version);
	}

	public AreaDelivererWageStatisticDataWorkingTimeProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
