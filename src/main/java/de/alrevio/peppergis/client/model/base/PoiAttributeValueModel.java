/*
 * Declares one attribute value that belongs to a PoiModel and is tied to a
 * PoiAttributeValueDescriptorModel. It holds a separate typed slot for each kind of value:
 * strings, text, integers, longs, doubles, booleans, image and PDF bytes, a static choice and
 * multiple-list choices. It also records a valid-from date, the creating and deleting users and a
 * delete date.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

import java.util.Date;

public interface PoiAttributeValueModel extends Model, AttributeValueModel  {

	public abstract String getStringValue();

	public abstract void setStringValue(String stringValue);

	public abstract Integer getIntegerValue();

	public abstract void setIntegerValue(Integer integerValue);

	public abstract Long getLongValue();

	public abstract void setLongValue(Long longValue);

	public abstract Boolean getBooleanValue();

	public abstract void setBooleanValue(Boolean booleanValue);

	public abstract String getTextValue();

	public abstract void setTextValue(String textValue);

	public abstract byte[] getImageValue();

	public abstract void setImageValue(byte[] imageValue);

	public abstract PoiStaticChoiceAttributeValueModel getStaticChoiceValue();

	public abstract void setStaticChoiceValue(
			PoiStaticChoiceAttributeValueModel StaticChoiceValue);

	/**
	 * Both multiple-list methods use plain Strings rather than collections, so any list encoding
	 * is left to the callers.
	 */
	public abstract String getMultipleListChoiceValues();

	public abstract void setMultipleListChoiceValues(String multipleListChoiceValues);

	public abstract String getSelectedMultipleListChoiceValues();

	public abstract void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues);

	public abstract PoiModel getPoi();

	public abstract void setPoi(PoiModel poi);

	public abstract PoiAttributeValueDescriptorModel getPoiAttributeValueDescriptor();

	public abstract void setPoiAttributeValueDescriptor(
			PoiAttributeValueDescriptorModel poiAttributeValueDescriptor);

	/**
	 * The float slot is typed Double, not Float.
	 */
	public abstract Double getFloatValue();

	public abstract void setFloatValue(Double floatValue);

	public abstract byte[] getPdfValue();

	public abstract void setPdfValue(byte[] pdfValue);

	public abstract Date getValidFrom();

	public abstract void setValidFrom(Date validFrom);

	public abstract UserModel getUserCreate();

	public abstract void setUserCreate(UserModel userCreate);

	public abstract UserModel getUserDelete();

	public abstract void setUserDelete(UserModel userDelete);

	public abstract Date getDateDelete();

	public abstract void setDateDelete(Date dateDelete);
}
