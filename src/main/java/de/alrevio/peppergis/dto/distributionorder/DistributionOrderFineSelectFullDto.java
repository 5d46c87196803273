/*
 * Full data form of a fine select, held as a mutable bean on AbstractSpecificDto. It holds a name,
 * fineValue, fineType and per, a sortOrder, and a back link to its fine block. The accessors do no
 * checks, and setFineBlock does not add this select to the block's selects array.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFineSelectFullDto extends AbstractSpecificDto
implements DistributionOrderFineSelectDto {

	private static final long serialVersionUID = 3854504612537808889L;
	
	private java.lang.String name;
	private java.lang.Integer fineValue;
	/**
	 * Only stored here; nothing in this class orders selects by it, and duplicates or null are
	 * accepted.
	 */
	private java.lang.Integer sortOrder;
	/**
	 * Interface-typed back link; a full or proxy block can be assigned.
	 */
	private DistributionOrderFineBlockDto fineBlock;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType fineType;
	private java.lang.Integer per;
	
	public DistributionOrderFineSelectFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineSelectFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Integer getFineValue() {
		return fineValue;
	}

	public void setFineValue(java.lang.Integer fineValue) {
		this.fineValue = fineValue;
	}

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public DistributionOrderFineBlockDto getFineBlock() {
		return fineBlock;
	}

	public void setFineBlock(DistributionOrderFineBlockDto fineBlock) {
		this.fineBlock = fineBlock;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType getFineType() {
		return fineType;
	}

	public void setFineType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType fineType) {
		this.fineType = fineType;
	}

	public java.lang.Integer getPer() {
		return per;
	}

	public void setPer(java.lang.Integer per) {
		this.per = per;
	}
		
}
