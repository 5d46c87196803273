/*
 * Carries a deliverer id and a from date as a CommonStoringSpecialDto. Both values are fixed by
 * the constructor and read only through getters.
 */
package de.alrevio.peppergis.staff;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;

import java.util.Date;

public class AreaDelivererRemoveFromHistoryAreaTourCommonStoringSpecialDto implements CommonStoringSpecialDto {

	private static final long serialVersionUID = -133200171156175390L;

	private Long areaDelivererId;

	private Date from;

	public AreaDelivererRemoveFromHistoryAreaTourCommonStoringSpecialDto(Long areaDelivererId, Date from) {
		this.areaDelivererId = areaDelivererId;
		this.from = from;
	}

	public Long getAreaDelivererId() {
		return this.areaDelivererId;
	}

	public Date getFrom() {
		return this.from;
	}

}
