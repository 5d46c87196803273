/*
 * Declares the client-side contract for one attribute value held by an area deliverer. There is
 * one typed slot for each kind of value: string, integer, long, boolean, text, image bytes, a
 * static choice, multiple-list choice strings, a float stored as Double, and PDF bytes. The value
 * links to its owning AreaDelivererModel and to the AreaDelivererAttributeValueDescriptorModel
 * that describes it. History fields record when it is valid from, who created it, who deleted it
 * and when, and the HistoryChangeType.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererAttributeValueModel extends Model, AttributeValueModel  {
	public String getStringValue();
	public void setStringValue(String stringValue);
	public Integer getIntegerValue();
	public void setIntegerValue(Integer integerValue);
	public Long getLongValue();
	public void setLongValue(Long longValue);
	public Boolean getBooleanValue();
	public void setBooleanValue(Boolean booleanValue);
	public String getTextValue();
	public void setTextValue(String textValue);
	public byte[] getImageValue();
	public void setImageValue(byte[] imageValue);
	/**
	 * The static choice held here has the same type as the entries listed by the descriptor's
	 * static choice methods.
	 */
	public AreaDelivererStaticChoiceAttributeValueModel getStaticChoiceValue();
	public void setStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue);
	/**
	 * Both multiple-list properties are plain Strings, so the list of choices and the selection
	 * travel as single text values, not as collections.
	 */
	public String getMultipleListChoiceValues();
	public void setMultipleListChoiceValues(String multipleListChoiceValues);
	public String getSelectedMultipleListChoiceValues();
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);
	public AreaDelivererModel getAreaDeliverer();
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer);
	public AreaDelivererAttributeValueDescriptorModel getAreaDelivererAttributeValueDescriptor();
	public void setAreaDelivererAttributeValueDescriptor(AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor);
	/**
	 * Despite the name, the float slot is typed as a Double.
	 */
	public Double getFloatValue();
	public void setFloatValue(Double floatValue);
	public byte[] getPdfValue();
	public void setPdfValue(byte[] pdfValue);
	/**
	 * The creation side records a valid-from date plus the creating user, while the deletion side
	 * records both a user and a date.
	 */
	public Date getValidFrom();
	public void setValidFrom(Date validFrom);
	public UserModel getUserCreate();
	public void setUserCreate(UserModel userCreate);
	public UserModel getUserDelete();
	public void setUserDelete(UserModel userDelete);
	public Date getDateDelete();
	public void setDateDelete(Date dateDelete);
	public HistoryChangeType getHistoryChangeType();
	public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
