/*
 * Describes one amount discount entry: a minimum amount and a discount value, tied to a format, a
 * product, a price type, an area layer and a price set. Relation fields are typed by interfaces,
 * so a setter accepts any implementation. For example, the product field can take a
 * DistributionOrderProductProxyDto, which declares no fields of its own. Nothing here checks the
 * values or relates them to each other; setters store them as given.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

/**
 * Full form of a distribution order price amount discount, with the values and relations its
 * client model reads and writes.
 */
public class DistributionOrderPriceAmountDiscountFullDto extends AbstractSpecificDto implements DistributionOrderPriceAmountDiscountDto {
	private static final long serialVersionUID = 2583184393632991044L;

	/**
	 * Integer, so null means no minimum was set; null is not treated as 0 here.
	 */
	private Integer minAmount;
	/**
	 * Double with no range check, and no unit or scale is set for it here. Null stays distinct
	 * from 0.0, and unboxing a null value throws a NullPointerException.
	 */
	private Double discount;
	private DistributionOrderFormatDto format;
	private DistributionOrderProductDto product;
	private DistributionOrderPriceType orderPriceType;
	private AreaLayerDto areaLayer;
	private DistributionOrderPriceSetDto priceSet;

	public DistributionOrderPriceAmountDiscountFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderPriceAmountDiscountFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(Integer minAmount) {
		this.minAmount = minAmount;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public DistributionOrderFormatDto getFormat() {
		return format;
	}

	public void setFormat(DistributionOrderFormatDto format) {
		this.format = format;
	}

	public DistributionOrderProductDto getProduct() {
		return product;
	}

	public void setProduct(DistributionOrderProductDto product) {
		this.product = product;
	}

	public DistributionOrderPriceType getOrderPriceType() {
		return orderPriceType;
	}

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
		this.orderPriceType = orderPriceType;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public DistributionOrderPriceSetDto getPriceSet() {
		return priceSet;
	}

	public void setPriceSet(DistributionOrderPriceSetDto priceSet) {
		this.priceSet = priceSet;
	}
}
