package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.type.HistoryChangeType;

/**
 * One holder with a separate field for each kind of value: string, integer, long, boolean, text,
 * image and PDF bytes, a static choice, multiple-choice strings and a Double named floatValue. The
 * linked descriptor carries an attributeValueType alongside these fields. validFrom, userCreate,
 * userDelete, dateDelete and historyChangeType hold the history of this value.
 */
public interface DelivererAttributeValueModel extends Model, AttributeValueModel
{

	/**
	 * @return the stringValue
	 */
	public String getStringValue();

	/**
	 * @param stringValue the stringValue to set
	 */
	public void setStringValue(String stringValue);

	/**
	 * @return the integerValue
	 */
	public Integer getIntegerValue();

	/**
	 * @param integerValue the integerValue to set
	 */
	public void setIntegerValue(Integer integerValue);

	/**
	 * @return the longValue
	 */
	public Long getLongValue();

	/**
	 * @param longValue the longValue to set
	 */
	public void setLongValue(Long longValue);

	/**
	 * @return the booleanValue
	 */
	public Boolean getBooleanValue();

	/**
	 * @param booleanValue the booleanValue to set
	 */
	public void setBooleanValue(Boolean booleanValue);

	/**
	 * @return the textValue
	 */
	public String getTextValue();

	/**
	 * @param textValue the textValue to set
	 */
	public void setTextValue(String textValue);

	/**
	 * @return the imageValue
	 */
	public byte[] getImageValue();

	/**
	 * @param imageValue the imageValue to set
	 */
	public void setImageValue(byte[] imageValue);

	/**
	 * @return the staticChoiceValue
	 */
	public DelivererStaticChoiceAttributeValueModel getStaticChoiceValue();

	/**
	 * @param staticChoiceValue the staticChoiceValue to set
	 */
	public void setStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue);

	/**
	 * @return the multipleListChoiceValues
	 */
	public String getMultipleListChoiceValues();

	/**
	 * @param multipleListChoiceValues the multipleListChoiceValues to set
	 */
	public void setMultipleListChoiceValues(String multipleListChoiceValues);

	/**
	 * @return the selectedMultipleListChoiceValues
	 */
	public String getSelectedMultipleListChoiceValues();

	/**
	 * @param selectedMultipleListChoiceValues the selectedMultipleListChoiceValues to set
	 */
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

	/**
	 * @return the deliverer
	 */
	public DelivererModel getDeliverer();

	/**
	 * @param deliverer the deliverer to set
	 */
	public void setDeliverer(DelivererModel deliverer);

	/**
	 * @return the delivererAttributeValueDescriptor
	 */
	public DelivererAttributeValueDescriptorModel getDelivererAttributeValueDescriptor();

	/**
	 * @param delivererAttributeValueDescriptor the delivererAttributeValueDescriptor to set
	 */
	public void setDelivererAttributeValueDescriptor(DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor);

	/**
	 * @return the floatValue
	 */
	public Double getFloatValue();

	/**
	 * @param floatValue the floatValue to set
	 */
	public void setFloatValue(Double floatValue);

	/**
	 * @return the pdfValue
	 */
	public byte[] getPdfValue();

	/**
	 * @param pdfValue the pdfValue to set
	 */
	public void setPdfValue(byte[] pdfValue);

	/**
	 * @return the validFrom
	 */
	public java.util.Date getValidFrom();

	/**
	 * @param validFrom the validFrom to set
	 */
	public void setValidFrom(java.util.Date validFrom);

	/**
	 * @return the userCreate
	 */
	public UserModel getUserCreate();

	/**
	 * @param userCreate the userCreate to set
	 */
	public void setUserCreate(UserModel userCreate);

	/**
	 * @return the userDelete
	 */
	public UserModel getUserDelete();

	/**
	 * @param userDelete the userDelete to set
	 */
	public void setUserDelete(UserModel userDelete);

	/**
	 * @return the dateDelete
	 */
	public java.util.Date getDateDelete();

	/**
	 * @param dateDelete the dateDelete to set
	 */
	public void setDateDelete(java.util.Date dateDelete);

	/**
	 * @return the historyChangeType
	 */
	public HistoryChangeType getHistoryChangeType();

	/**
	 * @param historyChangeType the historyChangeType to set
	 */
	public void setHistoryChangeType(HistoryChangeType historyChangeType);
}
