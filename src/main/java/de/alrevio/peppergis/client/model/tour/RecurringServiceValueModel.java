/*
 * Contract for a service value linked to a recurring stop, with slots for several typed values:
 * string, integer, long, boolean, text, image bytes, PDF bytes, a float held as Double, and a
 * static choice. The accessors marked as overrides come from BasicServiceValueModel, including the
 * service value descriptor and the distribution order. The multiple-list choice strings and the
 * recurring stop link are declared only in this interface.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;

public interface RecurringServiceValueModel extends Model, BasicServiceValueModel {

	@Override
	public String getStringValue();

	@Override
	public void setStringValue(String stringValue);

	@Override
	public Integer getIntegerValue();

	@Override
	public void setIntegerValue(Integer integerValue);

	@Override
	public Long getLongValue();

	@Override
	public void setLongValue(Long longValue);

	@Override
	public Boolean getBooleanValue();

	@Override
	public void setBooleanValue(Boolean booleanValue);

	@Override
	public String getTextValue();

	@Override
	public void setTextValue(String textValue);

	/**
	 * Image content is exchanged as a raw byte array.
	 */
	@Override
	public byte[] getImageValue();

	@Override
	public void setImageValue(byte[] imageValue);

	@Override
	public StaticChoiceValueModel getStaticChoiceValue();

	@Override
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

	/**
	 * This accessor and the selected variant below are plain strings declared here, not inherited
	 * from BasicServiceValueModel.
	 */
	public String getMultipleListChoiceValues();

	public void setMultipleListChoiceValues(String multipleListChoiceValues);

	public String getSelectedMultipleListChoiceValues();

	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

	/**
	 * The recurring stop link is the one relation this interface adds on its own.
	 */
	public RecurringStopModel getRecurringStop();

	public void setRecurringStop(RecurringStopModel recurringStop);

	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptor();

	@Override
	public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);

	/**
	 * Although named float, the value is typed as Double.
	 */
	@Override
	public Double getFloatValue();

	@Override
	public void setFloatValue(Double floatValue);

	@Override
	public byte[] getPdfValue();

	@Override
	public void setPdfValue(byte[] pdf);

	@Override
	public DistributionOrderModel getDistributionOrder();

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder);

}
