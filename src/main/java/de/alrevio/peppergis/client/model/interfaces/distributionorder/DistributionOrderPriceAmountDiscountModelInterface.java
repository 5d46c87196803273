/*
 * Declares a discount that applies from a minimum amount and is tied to an area layer, a product,
 * a format and a price type. Besides getters and setters it declares delete, and unlike the price
 * interface beside it, it does not extend Model.
 */
package de.alrevio.peppergis.client.model.interfaces.distributionorder;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

/**
 * This interfaces defines functionality of a DistributionOrderPriceAmountDiscountModel.
 * 
 */
public interface DistributionOrderPriceAmountDiscountModelInterface {

	Integer getMinAmount();

	Double getDiscount();

	void setMinAmount(Integer minAmount);

	void setDiscount(Double discount);

	DistributionOrderPriceType getOrderPriceType();

	AreaLayerModel getAreaLayer();

	DistributionOrderFormatModel getFormat();

	DistributionOrderProductModel getProduct();

	void setAreaLayer(AreaLayerModel areaLayer);

	void setFormat(DistributionOrderFormatModel format);

	void setOrderPriceType(DistributionOrderPriceType orderPriceType);

	void setProduct(DistributionOrderProductModel product);

	/**
	 * Deletion is part of this contract itself.
	 */
	void delete();
}
