/*
 * Declares the get/set contract for a distribution order shell setting. It links related models
 * (layer, format/product relation, customer, project, customer contact and location, invoice
 * contact) and holds plain values such as discount, weight, price add-on and three dimensions. It
 * also holds type enums for price, counting and delivery tour creation. Every value property is a
 * boxed type, so null is a possible value.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryTourCreationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

/**
 * Client model of a distribution order shell setting.
 */
public interface DistributionOrderShellSettingModel extends Model {

	AreaLayerModel getLayer();

	void setLayer(AreaLayerModel layer);

	DistributionOrderFormatProductRelationModel getDistributionOrderFormatProductRelation();

	void setDistributionOrderFormatProductRelation(
			DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation);

	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

	DistributionOrderProjectModel getDistributionProject();

	void setDistributionProject(DistributionOrderProjectModel distributionProject);

	/**
	 * The type is Double, not double, so callers must check for null before using it in
	 * arithmetic.
	 */
	Double getDiscount();

	void setDiscount(Double discount);

	Integer getWeight();

	void setWeight(Integer weight);

	DistributionOrderPriceType getOrderPriceType();

	void setOrderPriceType(DistributionOrderPriceType orderPriceType);

	CustomerContactModel getCustomerContact();

	void setCustomerContact(CustomerContactModel customerContact);

	CustomerLocationRelationModel getCustomerLocation();

	void setCustomerLocation(CustomerLocationRelationModel customerLocation);

	Integer getPriceAddOn();

	void setPriceAddOn(Integer priceAddOn);

	DistributionOrderCountingType getDistributionOrderCountingType();

	void setDistributionOrderCountingType(
			DistributionOrderCountingType distributionOrderCountingType);

	/**
	 * Length, width and height are separate nullable Integer properties, and the contract states
	 * no unit for them.
	 */
	Integer getLength();

	void setLength(Integer length);

	Integer getWidth();

	void setWidth(Integer width);

	Integer getHeight();

	void setHeight(Integer height);

	DistributionOrderDeliveryTourCreationType getDistributionOrderDeliveryTourCreationType();

	void setDistributionOrderDeliveryTourCreationType(
			DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType);

	CustomerContactModel getInvoiceCustomerContact();

	void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact);
}
