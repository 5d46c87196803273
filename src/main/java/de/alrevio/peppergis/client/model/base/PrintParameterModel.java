/*
 * Declares a Model for a print parameter: a print object and key, plus four value slots typed
 * String, Integer, Double and Boolean, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.PrintObject;
import de.alrevio.peppergis.type.PrintParameterKey;

public interface PrintParameterModel extends Model {
 	 	 	 	 	 	
	PrintObject getPrintObject();
	void setPrintObject(PrintObject printObject);
	PrintParameterKey getKey();
	void setKey(PrintParameterKey key);
	String getStringValue();
	void setStringValue(String stringValue);
	Integer getIntegerValue();
	void setIntegerValue(Integer integerValue);
	Double getFloatValue();
	void setFloatValue(Double floatValue);
	Boolean getBooleanValue();
	void setBooleanValue(Boolean booleanValue);
}
