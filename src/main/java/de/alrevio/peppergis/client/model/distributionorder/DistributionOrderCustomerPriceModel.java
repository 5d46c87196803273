/*
 * Declares the client model contract for a customer price entry: a maximum weight and a price,
 * plus a format, product, price type, area layer and customer. It also extends the shared Model
 * and price-model interfaces.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public interface DistributionOrderCustomerPriceModel extends Model, DistributionOrderPriceModelInterface {
	public java.lang.Integer getMaxWeight();

	public void setMaxWeight(java.lang.Integer maxWeight);
	/**
	 * Price is an Integer here, whereas the amount-discount model stores its discount as a Double.
	 */
	public java.lang.Integer getPrice();

	public void setPrice(java.lang.Integer price);

	public DistributionOrderFormatModel getFormat();

	public void setFormat(DistributionOrderFormatModel format);

	public DistributionOrderProductModel getProduct();

	public void setProduct(DistributionOrderProductModel product);

	public DistributionOrderPriceType getOrderPriceType();

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType);

	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	public CustomerModel getCustomer();

	public void setCustomer(CustomerModel customer);
}
