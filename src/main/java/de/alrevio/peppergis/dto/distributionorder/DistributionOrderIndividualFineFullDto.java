/*
 * Holds the editable values of one individual fine and the distribution order it belongs to. Each
 * field starts null and is changed only through its setter, which stores the given value as is,
 * with no checks.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a distribution order individual fine, with the values and relations its client
 * model reads and writes.
 */
public class DistributionOrderIndividualFineFullDto extends AbstractSpecificDto implements DistributionOrderIndividualFineDto {
	private static final long serialVersionUID = -2758016839471181855L;

	private DistributionOrderDto distributionOrder;
	private String name;
	/**
	 * Kept as Integer, so an unset fine value stays null rather than 0. A caller that unboxes it
	 * to int while it is unset gets a NullPointerException.
	 */
	private Integer fineValue;
	private Integer sortOrder;

	public DistributionOrderIndividualFineFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderIndividualFineFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getFineValue() {
		return fineValue;
	}

	public void setFineValue(Integer fineValue) {
		this.fineValue = fineValue;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
