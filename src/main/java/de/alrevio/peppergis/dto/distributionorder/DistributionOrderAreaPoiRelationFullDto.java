/*
 * Ties a poi to a distribution order area relation and carries per-poi data: quantities, weight,
 * dimensions, palette count, two base price values, a discount flag, a type and attachments. The
 * area relation and the attachments are typed by the marker interfaces shown alongside, so each
 * slot can hold a proxy that only names the other object or its full form. Each
 * DistributionOrderAreaPoiAttachmentFullDto points back through its areaPoi field, which makes the
 * link two-way. Code that walks these objects should not expect a tree.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;

/**
 * Full form of a distribution order area poi relation, with the values and relations its client
 * model reads and writes.
 */
public class DistributionOrderAreaPoiRelationFullDto extends AbstractSpecificDto implements DistributionOrderAreaPoiRelationDto {
	/**
	 * Java serialization compares this value when reading instances back, so changing it makes
	 * older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 8416423259639025928L;

	private PoiDto poi;
	private DistributionOrderAreaRelationDto distributionOrderAreaRelation;
	/**
	 * All quantities, sizes and prices are boxed, so null means not set and unboxing it throws
	 * NullPointerException.
	 */
	private Integer amount;
	private Integer weight;
	private DistributionOrderDeliveryProductionPoiType type;
	private Integer deliveryAmount;
	private Integer length;
	private Integer width;
	private Integer height;
	private Integer paletteAmount;
	private Integer exceededBasePrice;
	private Integer realBasePrice;
	/**
	 * A Boolean with three states: null, true and false. Boolean.TRUE.equals(value) reads null as
	 * false without throwing.
	 */
	private Boolean considerExceededDiscount;
	/**
	 * Elements may mix proxy and full attachment forms in one array.
	 */
	private DistributionOrderAreaPoiAttachmentDto[] attachments;

	public DistributionOrderAreaPoiRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderAreaPoiRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public PoiDto getPoi() {
		return poi;
	}

	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	public DistributionOrderAreaRelationDto getDistributionOrderAreaRelation() {
		return distributionOrderAreaRelation;
	}

	public void setDistributionOrderAreaRelation(DistributionOrderAreaRelationDto distributionOrderAreaRelation) {
		this.distributionOrderAreaRelation = distributionOrderAreaRelation;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public DistributionOrderDeliveryProductionPoiType getType() {
		return type;
	}

	public void setType(DistributionOrderDeliveryProductionPoiType type) {
		this.type = type;
	}

	public Integer getDeliveryAmount() {
		return deliveryAmount;
	}

	public void setDeliveryAmount(Integer deliveryAmount) {
		this.deliveryAmount = deliveryAmount;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getPaletteAmount() {
		return paletteAmount;
	}

	public void setPaletteAmount(Integer paletteAmount) {
		this.paletteAmount = paletteAmount;
	}

	public Integer getExceededBasePrice() {
		return exceededBasePrice;
	}

	public void setExceededBasePrice(Integer exceededBasePrice) {
		this.exceededBasePrice = exceededBasePrice;
	}

	public Integer getRealBasePrice() {
		return realBasePrice;
	}

	public void setRealBasePrice(Integer realBasePrice) {
		this.realBasePrice = realBasePrice;
	}

	public Boolean getConsiderExceededDiscount() {
		return considerExceededDiscount;
	}

	public void setConsiderExceededDiscount(Boolean considerExceededDiscount) {
		this.considerExceededDiscount = considerExceededDiscount;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object; the setter keeps
	 * the caller's array in the same way.
	 */
	public DistributionOrderAreaPoiAttachmentDto[] getAttachments() {
		return attachments;
	}

	public void setAttachments(DistributionOrderAreaPoiAttachmentDto[] attachments) {
		this.attachments = attachments;
	}
}
