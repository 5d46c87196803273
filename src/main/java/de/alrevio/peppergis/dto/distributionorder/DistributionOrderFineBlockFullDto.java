/*
 * Full data form of a fine block, held as a mutable bean on AbstractSpecificDto. It groups a poi,
 * a name, a validity range, limit and fine types, fineValue and per with two arrays: product
 * relations and selects. The elements of those arrays carry a fineBlock field of their own, so the
 * objects can point at each other, but no setter here or there updates the other side. Each getter
 * returns its field as stored.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.PoiDto;

public class DistributionOrderFineBlockFullDto extends AbstractSpecificDto
implements DistributionOrderFineBlockDto {
	
	private static final long serialVersionUID = 3617002311912539056L;
	
	private PoiDto poi;
	/**
	 * Arrays are stored and returned by reference, without copying; a caller that replaces an
	 * element in the returned array changes this block's content.
	 */
	private DistributionOrderFineBlockProductRelationDto[] productRelations;
	private java.lang.String name;
	/**
	 * validFrom and validTill are set independently, and nothing here checks that validFrom comes
	 * before validTill or that either one is non-null.
	 */
	private java.util.Date validFrom;
	private java.util.Date validTill;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType limitType;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType fineType;
	/**
	 * fineValue and per are boxed Integers, so an unset block yields null from their getters.
	 */
	private java.lang.Integer fineValue;
	/**
	 * Each DistributionOrderFineSelectFullDto has its own fineValue, fineType and per, which are
	 * independent of this block's fields.
	 */
	private DistributionOrderFineSelectDto[] selects;
	private java.lang.Integer per;

	public DistributionOrderFineBlockFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineBlockFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public PoiDto getPoi() {
		return poi;
	}

	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	public DistributionOrderFineBlockProductRelationDto[] getProductRelations() {
		return productRelations;
	}

	/**
	 * Accepts null or an empty array alike; callers that iterate the result must allow for both.
	 */
	public void setProductRelations(
			DistributionOrderFineBlockProductRelationDto[] productRelations) {
		this.productRelations = productRelations;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.util.Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(java.util.Date validFrom) {
		this.validFrom = validFrom;
	}

	public java.util.Date getValidTill() {
		return validTill;
	}

	public void setValidTill(java.util.Date validTill) {
		this.validTill = validTill;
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

	public DistributionOrderFineSelectDto[] getSelects() {
		return selects;
	}

	public void setSelects(DistributionOrderFineSelectDto[] selects) {
		this.selects = selects;
	}

	public java.lang.Integer getPer() {
		return per;
	}

	public void setPer(java.lang.Integer per) {
		this.per = per;
	}
		
}
