/*
 * Declares an order price held as an Integer and tied to an area layer, a product, a format and a
 * price type, together with an Integer maximum weight. Every property has both a getter and a
 * setter, and no delete operation is declared.
 */
package de.alrevio.peppergis.client.model.interfaces.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

/**
 * This interfaces defines functionality of a DistributionOrderPriceModel.
 * 
 */
public interface DistributionOrderPriceModelInterface extends Model {

	Integer getPrice();

	void setPrice(Integer price);

	AreaLayerModel getAreaLayer();

	DistributionOrderProductModel getProduct();

	DistributionOrderFormatModel getFormat();

	void setFormat(DistributionOrderFormatModel format);

	void setOrderPriceType(DistributionOrderPriceType orderPriceType);

	void setProduct(DistributionOrderProductModel product);

	/**
	 * The maximum weight is a separate Integer bound stored alongside the price.
	 */
	void setMaxWeight(Integer maxWeight);

	void setAreaLayer(AreaLayerModel areaLayer);

	DistributionOrderPriceType getOrderPriceType();

	Integer getMaxWeight();
}
