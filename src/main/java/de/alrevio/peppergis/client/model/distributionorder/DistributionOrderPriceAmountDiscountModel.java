/*
 * Declares the accessors of an amount-discount model. It holds a minimum amount, a discount and an
 * order price type, and links to a format, product, area layer and price set, each with a getter
 * and setter pair.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public interface DistributionOrderPriceAmountDiscountModel extends Model,
		DistributionOrderPriceAmountDiscountModelInterface 
	{



	public Integer getMinAmount();

	public void setMinAmount(Integer minAmount);

	public Double getDiscount();

	public void setDiscount(Double discount);



	public DistributionOrderFormatModel getFormat();

	public void setFormat(DistributionOrderFormatModel format);


	public DistributionOrderProductModel getProduct();

	public void setProduct(DistributionOrderProductModel product);


	public DistributionOrderPriceType getOrderPriceType();

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType);



	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	/**
	 * Declared without public, but interface methods are implicitly public, so this pair is as
	 * visible as the others.
	 */
	DistributionOrderPriceSetModel getPriceSet();

	void setPriceSet(DistributionOrderPriceSetModel priceSet);

}
