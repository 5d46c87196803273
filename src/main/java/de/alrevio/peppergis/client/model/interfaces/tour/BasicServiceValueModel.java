/*
 * Declares a service value with one typed slot for each kind of content: string, text, integer,
 * long, double, boolean, static choice, image bytes and PDF bytes. It also holds the descriptor
 * that defines the value and the distribution order it is linked to. Each slot has a matching
 * getter and setter pair.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

/**
 * A value recorded for a service value descriptor, held in the field that matches the descriptor's type.
 */
public interface BasicServiceValueModel extends Model {

	String getStringValue();

	void setStringValue(String stringValue);

	Integer getIntegerValue();

	void setIntegerValue(Integer integerValue);

	Long getLongValue();

	void setLongValue(Long longValue);

	Boolean getBooleanValue();

	void setBooleanValue(Boolean booleanValue);

	String getTextValue();

	void setTextValue(String textValue);

	byte[] getImageValue();

	void setImageValue(byte[] imageValue);

	StaticChoiceValueModel getStaticChoiceValue();

	void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

	ServiceValueDescriptorModel getServiceValueDescriptor();

	void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);

	/**
	 * The float slot is typed as Double, so values keep double precision.
	 */
	Double getFloatValue();

	void setFloatValue(Double floatValue);

	byte[] getPdfValue();

	void setPdfValue(byte[] pdf);

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

}
