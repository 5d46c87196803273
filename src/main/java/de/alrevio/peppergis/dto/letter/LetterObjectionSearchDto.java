/*
 * Adds four letter fields to what ChartSearchDto carries; customer, area and format are given as
 * ids rather than objects, so only the numbers travel with the search.
 */
package de.alrevio.peppergis.dto.letter;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.type.LetterDeliveryType;

/**
 * Chart search criteria narrowed to letters: by customer, area, delivery type and format. Each
 * criterion is null until set.
 */
public class LetterObjectionSearchDto extends ChartSearchDto {

	private static final long serialVersionUID = 3326741009089269208L;

	private Long customerId;
	private Long areaId;
	/**
	 * LetterDeliveryType, a different enum from the SubscriptionDeliveryType used by subscription
	 * filters.
	 */
	private LetterDeliveryType deliveryType;
	private Long formatId;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public LetterDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(LetterDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Long getFormatId() {
		return formatId;
	}

	public void setFormatId(Long formatId) {
		this.formatId = formatId;
	}
}
