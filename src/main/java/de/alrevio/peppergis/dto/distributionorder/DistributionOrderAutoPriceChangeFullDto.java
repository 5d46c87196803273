/*
 * Full form of this DTO, tying a distribution order DTO to a single date. Both values are plain
 * fields that the getters and setters pass through unchanged.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class DistributionOrderAutoPriceChangeFullDto
	extends AbstractSpecificDto
	implements DistributionOrderAutoPriceChangeDto {

	private static final long serialVersionUID = 7424831311954213323L;

	private DistributionOrderDto distributionOrder;
	
	/**
	 * Holds the caller's Date instance, not a copy, so changes made to that object later show here
	 * too.
	 */
	private Date setDate;
	
	public DistributionOrderAutoPriceChangeFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderAutoPriceChangeFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public Date getSetDate() {
		return setDate;
	}

	public void setSetDate(Date setDate) {
		this.setDate = setDate;
	}


}
