/*
 * Declares a Model carrying an Integer preview id and a mobile input mask XML string, each
 * readable and settable.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface ServiceMobileMaskPreviewModel extends Model {
 	 	 	 	 	 	
	Integer getPreviewId();
	void setPreviewId(Integer previewId);
	String getMobileInputMaskXml();
	void setMobileInputMaskXml(String mobileInputMaskXml);
}
