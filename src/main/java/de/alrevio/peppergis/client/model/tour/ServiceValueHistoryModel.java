/*
 * Declares a service value entry with the same typed value slots as ServiceValueModel. There is
 * one slot each for string, integer, long, boolean, text, image bytes, static choice,
 * multiple-list choices, float as Double and PDF bytes. It also links to its stop, descriptor,
 * distribution order and service order. Beyond those it adds a change time, a MobileChangeSource,
 * a user, a deliverer and an account. Implementations must supply every accessor, since the
 * interface has no default methods.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.type.MobileChangeSource;

import java.util.Date;

public interface ServiceValueHistoryModel extends Model, BasicServiceValueModel {
	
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
	
	public abstract byte[] getImageValue();
	public abstract void setImageValue(final byte[] imageValue);
	
	public abstract StaticChoiceValueModel getStaticChoiceValue();
	public abstract void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);
	
	/**
	 * Both multiple-list members are plain Strings; the interface fixes no format for how several
	 * choices share one string.
	 */
	public abstract String getMultipleListChoiceValues();
	public abstract void setMultipleListChoiceValues(final String multipleListChoiceValues);
	
	public abstract String getSelectedMultipleListChoiceValues();
	public abstract void setSelectedMultipleListChoiceValues(final String selectedMultipleListChoiceValues);
	
	public abstract StopModel getStop();
	public abstract void setStop(StopModel stop);
	
	public abstract ServiceValueDescriptorModel getServiceValueDescriptor();
	public abstract void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Named float but typed Double, so it holds double precision, matching
	 * ServiceValueModel.getFloatValue.
	 */
	public abstract Double getFloatValue();
	public abstract void setFloatValue(final Double floatValue);
	
	/**
	 * The change time is a nullable java.util.Date, which is a point in time with no time zone of
	 * its own.
	 */
	public abstract Date getChangeTime();
	public abstract void setChangeTime(final Date changeTime);
	
	public abstract MobileChangeSource getChangeSource();
	public abstract void setChangeSource(final MobileChangeSource changeSource);
	
	public abstract UserModel getUser();
	public abstract void setUser(UserModel user);
	
	public abstract DelivererModel getDeliverer();
	public abstract void setDeliverer(DelivererModel deliverer);
	
	public abstract byte[] getPdfValue();
	public abstract void setPdfValue(final byte[] pdfValue);
	
	public abstract DistributionOrderModel getDistributionOrder();
	public abstract void setDistributionOrder(DistributionOrderModel distributionOrder);

	/**
	 * These four members are declared without public abstract, yet interface methods are
	 * implicitly public and abstract, so they behave exactly like the members above.
	 */
	AccountModel getAccount();

	void setAccount(AccountModel account);

	ServiceOrderModel getServiceOrder();

	void setServiceOrder(ServiceOrderModel serviceOrder);

}
