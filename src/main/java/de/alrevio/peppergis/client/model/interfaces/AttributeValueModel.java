/*
 * Declares one stored attribute value with a separate typed slot for each kind of data. The slots
 * are Boolean, Long, Double, Integer, short and long text, image and PDF bytes, a static choice,
 * and multiple list choices held as strings. It also records a start date, the creating user, and
 * the user and date of deletion.
 */
package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;

import java.util.Date;

/**
 * This interfaces defines the functionality of a Model for various AttributeValueModel.
 * 
 */
public interface AttributeValueModel extends Model {

	public Date getValidFrom();

	public Boolean getBooleanValue();

	public Long getLongValue();

	public Double getFloatValue();

	public byte[] getImageValue();

	public Integer getIntegerValue();

	public byte[] getPdfValue();

	/**
	 * The static choice has only a getter, unlike the other value slots, which all have setters.
	 */
	public StaticChoiceAttributeModel getStaticChoiceValue();

	public String getStringValue();

	public String getTextValue();

	public void setStringValue(String stringValue);

	public void setIntegerValue(Integer integerValue);

	public void setLongValue(Long longValue);

	public void setBooleanValue(Boolean booleanValue);

	public void setTextValue(String textValue);

	public void setImageValue(byte[] imageValue);

	/**
	 * Both the offered and the selected multiple list choices are plain strings, and this contract
	 * does not fix their format.
	 */
	public String getMultipleListChoiceValues();

	public void setMultipleListChoiceValues(String multipleListChoiceValues);

	public String getSelectedMultipleListChoiceValues();

	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

	public void setFloatValue(Double floatValue);

	public void setPdfValue(byte[] pdfValue);

	public void setValidFrom(Date validFrom);

	UserModel getUserCreate();

	void setUserCreate(UserModel userModel);

	UserModel getUserDelete();

	void setUserDelete(UserModel userDelete);

	Date getDateDelete();

	void setDateDelete(Date deleteDate);

}
