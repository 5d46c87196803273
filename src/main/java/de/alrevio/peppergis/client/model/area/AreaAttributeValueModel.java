/*
 * Contract for one attribute value of an area object, linked to the area object it belongs to and
 * to the descriptor that defines it. The value can be held in one of several typed slots: string,
 * integer, long, boolean, text, image or PDF bytes, a Double float, a static choice, or
 * multiple-list strings. Audit fields record when the value is valid from, the user who created
 * it, and the deleting user and date.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

import java.util.Date;

public interface AreaAttributeValueModel extends Model, AttributeValueModel {

	@Override
	String  getStringValue();
	@Override
	void setStringValue(String  stringValue );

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
	String  getTextValue();
	@Override
	void setTextValue(String  textValue );

	@Override
	byte[] 	getImageValue();
	@Override
	void setImageValue(byte[] imageValue);

	/**
	 * The getter narrows the shared interface's return type to the area static choice model, and
	 * the setter exists only on this contract.
	 */
	@Override
	AreaStaticChoiceAttributeValueModel getStaticChoiceValue();
	void setStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue);
	
	@Override
	String  getMultipleListChoiceValues();
	@Override
	void setMultipleListChoiceValues(String  multipleListChoiceValues );

	@Override
	String  getSelectedMultipleListChoiceValues();
	@Override
	void setSelectedMultipleListChoiceValues(String  selectedMultipleListChoiceValues );

	AreaObjectModel getAreaObject();
	void setAreaObject(AreaObjectModel areaObject);

	AreaAttributeValueDescriptorModel getAreaAttributeValueDescriptor();
	void setAreaAttributeValueDescriptor(AreaAttributeValueDescriptorModel areaAttributeValueDescriptor);

	
	@Override
	Double  getFloatValue();
	@Override
	void setFloatValue(Double  floatValue );

	@Override
	byte[]  getPdfValue();
	@Override
	void setPdfValue(byte[]  pdfValue );

	@Override
	Date getValidFrom();
	@Override
	void setValidFrom(Date validFrom);

	@Override
	UserModel getUserCreate();
	@Override
	void setUserCreate(UserModel userCreate);

	@Override
	UserModel getUserDelete();
	@Override
	void setUserDelete(UserModel userDelete);

	@Override
	Date getDateDelete();
	@Override
	void setDateDelete(Date dateDelete);
}
