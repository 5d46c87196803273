/*
 * Full data form of a fine, held as a mutable bean on AbstractSpecificDto. It links a distribution
 * order, a fine block and one select, and it repeats the block's limitType, fineType, fineValue
 * and per as fields of its own, next to difference, amount, unitPer and deliveryProductionPoiType.
 * Every accessor reads or writes one field directly; nothing copies values from fineBlock or
 * select, so the numbers held here are whatever the caller sets.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFineFullDto extends AbstractSpecificDto
implements DistributionOrderFineDto {

	private static final long serialVersionUID = 5652850617149878010L;
	
	/**
	 * Interface-typed references, so full or proxy implementations can be assigned; this class
	 * never resolves them.
	 */
	private DistributionOrderDto distributionOrder;
	private DistributionOrderFineBlockDto fineBlock;
	/**
	 * limitType and fineType have the same types as the fields of the same name on
	 * DistributionOrderFineBlockFullDto, but they are separate fields; changing the block later
	 * leaves them untouched.
	 */
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType limitType;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType fineType;
	/**
	 * All five Integer fields are boxed and start out null, so arithmetic on them needs a null
	 * check before unboxing.
	 */
	private java.lang.Integer fineValue;
	private java.lang.Integer difference;
	private java.lang.Integer per;
	private java.lang.Integer amount;
	private java.lang.Integer unitPer;
	/**
	 * A single select, while a fine block holds an array of them; nothing here checks that this
	 * select belongs to the assigned fineBlock.
	 */
	private DistributionOrderFineSelectDto select;
	/**
	 * Set independently of every other field and never derived from the order or the block.
	 */
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType;
	
	public DistributionOrderFineFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public DistributionOrderFineBlockDto getFineBlock() {
		return fineBlock;
	}

	public void setFineBlock(DistributionOrderFineBlockDto fineBlock) {
		this.fineBlock = fineBlock;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType getLimitType() {
		return limitType;
	}

	public void setLimitType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType limitType) {
		this.limitType = limitType;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType getFineType() {
		return fineType;
	}

	public void setFineType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType fineType) {
		this.fineType = fineType;
	}

	public java.lang.Integer getFineValue() {
		return fineValue;
	}

	public void setFineValue(java.lang.Integer fineValue) {
		this.fineValue = fineValue;
	}

	public java.lang.Integer getDifference() {
		return difference;
	}

	public void setDifference(java.lang.Integer difference) {
		this.difference = difference;
	}

	public java.lang.Integer getPer() {
		return per;
	}

	public void setPer(java.lang.Integer per) {
		this.per = per;
	}

	public java.lang.Integer getAmount() {
		return amount;
	}

	public void setAmount(java.lang.Integer amount) {
		this.amount = amount;
	}

	public java.lang.Integer getUnitPer() {
		return unitPer;
	}

	public void setUnitPer(java.lang.Integer unitPer) {
		this.unitPer = unitPer;
	}

	public DistributionOrderFineSelectDto getSelect() {
		return select;
	}

	public void setSelect(DistributionOrderFineSelectDto select) {
		this.select = select;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType getDeliveryProductionPoiType() {
		return deliveryProductionPoiType;
	}

	public void setDeliveryProductionPoiType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType) {
		this.deliveryProductionPoiType = deliveryProductionPoiType;
	}
		
}
