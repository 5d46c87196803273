/*
 * Declares the accessors of a price model: links to a format, product, area layer, price set and
 * medium, plus an order price type, a maximum weight and an Integer price, each as a getter and
 * setter pair. Format, product, price type, area layer and price set match the amount-discount
 * model's accessors.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public interface DistributionOrderPriceModel extends Model,
		DistributionOrderPriceModelInterface 
	{




	public DistributionOrderFormatModel getFormat();

	public void setFormat(DistributionOrderFormatModel format);


	public DistributionOrderProductModel getProduct();

	public void setProduct(DistributionOrderProductModel product);


	public DistributionOrderPriceType getOrderPriceType();

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType);


	public Integer getMaxWeight();

	public void setMaxWeight(Integer maxWeight);

	public Integer getPrice();

	public void setPrice(Integer price);



	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	DistributionOrderPriceSetModel getPriceSet();

	void setPriceSet(DistributionOrderPriceSetModel priceSet);

	/**
	 * The medium link has no counterpart in the amount-discount model; like priceSet it is
	 * declared without public, which interfaces imply anyway.
	 */
	DistributionOrderMediumModel getMedium();

	void setMedium(DistributionOrderMediumModel medium);

}
