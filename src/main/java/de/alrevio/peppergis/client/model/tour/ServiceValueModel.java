/*
 * Declares the accessors of a service value linked to a stop and a ServiceValueDescriptorModel. It
 * has one nullable slot per value type: String, Integer, Long, Boolean, text, byte arrays for
 * image and PDF, a StaticChoiceValueModel, two String multiple-list fields and a Double float
 * value. It also links to a distribution order and a service order. ServiceValueHistoryModel
 * shares these slots and adds a change time, change source, user, deliverer and account.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

public interface ServiceValueModel extends Model, BasicServiceValueModel{
	
	public abstract String getStringValue();
	public abstract void setStringValue(final String stringValue);
	
	public abstract Integer getIntegerValue();
	public abstract void setIntegerValue(final Integer integerValue);
	
	public abstract Long getLongValue();
	public abstract void setLongValue(final Long longValue);
	
	public abstract Boolean getBooleanValue();
	public abstract void setBooleanValue(final Boolean booleanValue);
	
	public abstract String getTextValue();
	public abstract void setTextValue(final String textValue);
	
	/**
	 * Image and PDF contents are held as raw byte arrays rather than as references to other
	 * models.
	 */
	public abstract byte[] getImageValue();
	public abstract void setImageValue(final byte[] imageValue);
	
	public abstract StaticChoiceValueModel getStaticChoiceValue();
	public abstract void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);
	
	public abstract String getMultipleListChoiceValues();
	public abstract void setMultipleListChoiceValues(final String multipleListChoiceValues);
	
	public abstract String getSelectedMultipleListChoiceValues();
	public abstract void setSelectedMultipleListChoiceValues(final String selectedMultipleListChoiceValues);
	
	public abstract StopModel getStop();
	public abstract void setStop(StopModel stop);
	
	public abstract ServiceValueDescriptorModel getServiceValueDescriptor();
	public abstract void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	public abstract Double getFloatValue();
	public abstract void setFloatValue(final Double floatValue);
	
	public abstract byte[] getPdfValue();
	public abstract void setPdfValue(final byte[] pdfValue);
	
	public abstract DistributionOrderModel getDistributionOrder();
	public abstract void setDistributionOrder(DistributionOrderModel distributionOrder);

	/**
	 * As in ServiceValueHistoryModel, these omit public abstract, which interface methods have
	 * implicitly.
	 */
	ServiceOrderModel getServiceOrder();

	void setServiceOrder(ServiceOrderModel serviceOrder);

}
