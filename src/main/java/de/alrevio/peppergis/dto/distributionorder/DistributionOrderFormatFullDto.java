/*
 * Carries a format's full data: a name, information text, a sort order, a package-size flag, and
 * arrays linking it to products, media, prices, amount discounts and customer prices. Each field
 * has only a getter and a setter, with no validation, defaults or computation, so every field
 * stays null until its setter runs. Related objects are held through their interface types, so
 * each slot can take the full variant or the proxy variant.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFormatFullDto extends AbstractSpecificDto implements
	DistributionOrderFormatDto {

	/**
	 * When instances go through Java serialization, this value must match on both sides, so
	 * changing it rejects data written under the old value.
	 */
	private static final long serialVersionUID = -8878365735407442366L;

	private String formatName;

	private String information;

	/**
	 * Each relation's full form holds a format of its own, which may be this one, so object graphs
	 * built from these can loop between format and relation.
	 */
	private DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations;

	private DistributionOrderPriceDto[] distributionOrderPrices;

	private DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts;

	private DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices;

	private DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts;

	/**
	 * Boxed, so an unset sort order reads back as null, not 0, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer sortOrder;

	/**
	 * Null until set; testing it directly in a condition unboxes it and throws
	 * NullPointerException instead of yielding false.
	 */
	private Boolean manualPackageSizeMandatory;
	private DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations;

	public DistributionOrderFormatFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFormatFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getFormatName() {
		return this.formatName;
	}

	public void setFormatName(final String formatName) {
		this.formatName = formatName;
	}

	public String getInformation() {
		return this.information;
	}

	public void setInformation(final String information) {
		this.information = information;
	}

	public DistributionOrderFormatProductRelationDto[] getDistributionOrderFormatProductRelations() {
		return this.distributionOrderFormatProductRelations;
	}

	/**
	 * The array is stored by reference, not copied, so later writes to the caller's array show
	 * through the matching getter; the other array setters behave the same way.
	 */
	public void setDistributionOrderFormatProductRelations(
			final DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations) {
		this.distributionOrderFormatProductRelations = distributionOrderFormatProductRelations;
	}

	public DistributionOrderPriceDto[] getDistributionOrderPrices() {
		return this.distributionOrderPrices;
	}

	public void setDistributionOrderPrices(final DistributionOrderPriceDto[] distributionOrderPrices) {
		this.distributionOrderPrices = distributionOrderPrices;
	}

	public DistributionOrderPriceAmountDiscountDto[] getDistributionOrderPriceAmountDiscounts() {
		return this.distributionOrderPriceAmountDiscounts;
	}

	public void setDistributionOrderPriceAmountDiscounts(
			final DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts) {
		this.distributionOrderPriceAmountDiscounts = distributionOrderPriceAmountDiscounts;
	}

	public DistributionOrderCustomerPriceDto[] getDistributionOrderCustomerPrices() {
		return this.distributionOrderCustomerPrices;
	}

	public void setDistributionOrderCustomerPrices(
			final DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices) {
		this.distributionOrderCustomerPrices = distributionOrderCustomerPrices;
	}

	public DistributionOrderCustomerPriceAmountDiscountDto[] getDistributionOrderCustomerPriceAmountDiscounts() {
		return this.distributionOrderCustomerPriceAmountDiscounts;
	}

	public void setDistributionOrderCustomerPriceAmountDiscounts(
			final DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts) {
		this.distributionOrderCustomerPriceAmountDiscounts = distributionOrderCustomerPriceAmountDiscounts;
	}

	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(final Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Boolean getManualPackageSizeMandatory() {
		return this.manualPackageSizeMandatory;
	}

	public void setManualPackageSizeMandatory(final Boolean manualPackageSizeMandatory) {
		this.manualPackageSizeMandatory = manualPackageSizeMandatory;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object without a setter
	 * call.
	 */
	public DistributionOrderFormatMediumRelationDto[] getDistributionOrderFormatMediumRelations() {
		return distributionOrderFormatMediumRelations;
	}

	public void setDistributionOrderFormatMediumRelations(DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations) {
		this.distributionOrderFormatMediumRelations = distributionOrderFormatMediumRelations;
	}
}
