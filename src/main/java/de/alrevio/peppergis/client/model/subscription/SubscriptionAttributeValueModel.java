/*
 * Declares the client model for one subscription attribute value. It has typed value slots
 * (string, integer, long, boolean, text, float, image, PDF, a static choice and multiple-list
 * choices), a validity start, the creating and deleting users with a deletion date, and links to
 * its subscription and descriptor.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

public interface SubscriptionAttributeValueModel
	extends
		Model,
		AttributeValueModel {

	@Override
	String getStringValue();

	@Override
	void setStringValue(String stringValue);

	@Override
	Integer getIntegerValue();

	@Override
	void setIntegerValue(Integer integerValue);

	@Override
	Long getLongValue();

	@Override
	void setLongValue(Long longValue);

	@Override
	Boolean getBooleanValue();

	@Override
	void setBooleanValue(Boolean booleanValue);

	@Override
	String getTextValue();

	@Override
	void setTextValue(String textValue);

	@Override
	byte[] getImageValue();

	@Override
	void setImageValue(byte[] imageValue);

	/**
	 * The getter overrides the shared contract but returns the subscription-specific choice type,
	 * and the setter accepts only that type.
	 */
	@Override
	SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValue();

	void setStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

	@Override
	String getMultipleListChoiceValues();

	@Override
	void setMultipleListChoiceValues(String multipleListChoiceValues);

	@Override
	String getSelectedMultipleListChoiceValues();

	@Override
	void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

	/**
	 * The links to the owning subscription and to the descriptor use subscription-specific types.
	 */
	SubscriptionModel getSubscription();

	void setSubscription(SubscriptionModel subscription);

	SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor();

	void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor);

	@Override
	Double getFloatValue();

	@Override
	void setFloatValue(Double floatValue);

	@Override
	byte[] getPdfValue();

	@Override
	void setPdfValue(byte[] pdfValue);

	@Override
	java.util.Date getValidFrom();

	@Override
	void setValidFrom(java.util.Date validFrom);

	@Override
	UserModel getUserCreate();

	@Override
	void setUserCreate(UserModel userCreate);

	@Override
	UserModel getUserDelete();

	@Override
	void setUserDelete(UserModel userDelete);

	@Override
	java.util.Date getDateDelete();

	@Override
	void setDateDelete(java.util.Date dateDelete);

}
