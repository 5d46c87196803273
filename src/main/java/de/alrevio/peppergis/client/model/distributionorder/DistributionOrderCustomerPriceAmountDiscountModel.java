/*
 * Declares the model for a customer-specific amount discount on distribution order prices. Apart
 * from the customer link, every accessor overrides a member of the shared price amount discount
 * interface, so the minimum amount, discount, format, product, price type and area layer follow
 * that common contract. Only getCustomer and setCustomer are added here, tying the discount to one
 * customer.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public interface DistributionOrderCustomerPriceAmountDiscountModel extends Model, DistributionOrderPriceAmountDiscountModelInterface {

	@Override
	public Integer getMinAmount();

	@Override
	public void setMinAmount(Integer minAmount);

	@Override
	public Double getDiscount();

	@Override
	public void setDiscount(Double discount);

	@Override
	public DistributionOrderFormatModel getFormat();

	@Override
	public void setFormat(DistributionOrderFormatModel format);

	@Override
	public DistributionOrderProductModel getProduct();

	@Override
	public void setProduct(DistributionOrderProductModel product);

	@Override
	public DistributionOrderPriceType getOrderPriceType();

	@Override
	public void setOrderPriceType(DistributionOrderPriceType orderPriceType);

	@Override
	public AreaLayerModel getAreaLayer();

	@Override
	public void setAreaLayer(AreaLayerModel layer);

	public CustomerModel getCustomer();

	public void setCustomer(CustomerModel customer);

}
