/*
 * Declares a service value recorded at a tour POI as a Model. It has one getter and setter pair
 * per typed value slot, plus links to its ServiceValueDescriptorModel, its TourPoiModel and a
 * DistributionOrderModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

/**
 * Client model of a service value recorded at a tour POI.
 */
public interface TourPoiServiceValueModel extends Model {

	String getStringValue();

	void setStringValue(String stringValue);

	Integer getIntegerValue();

	void setIntegerValue(Integer integerValue);

	Long getLongValue();

	void setLongValue(Long longValue);

	Boolean getBooleanValue();

	void setBooleanValue(Boolean booleanValue);

	String getTextValue();

	void setTextValue(String textValue);

	/**
	 * Image and PDF content are held as raw byte arrays, and multiple-list choices as Strings, and
	 * the interface fixes no encoding for either.
	 */
	byte[] getImageValue();

	void setImageValue(byte[] imageValue);

	String getMultipleListChoiceValues();

	void setMultipleListChoiceValues(String multipleListChoiceValues);

	String getSelectedMultipleListChoiceValues();

	void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

	/**
	 * The float slot is typed Double, not Float, so the full double range and precision pass
	 * through.
	 */
	Double getFloatValue();

	void setFloatValue(Double floatValue);

	byte[] getPdfValue();

	void setPdfValue(byte[] pdfValue);

	StaticChoiceValueModel getStaticChoiceValue();

	void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

	ServiceValueDescriptorModel getServiceValueDescriptor();

	void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);

	TourPoiModel getTourPoi();

	void setTourPoi(TourPoiModel tourPoi);

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

}
