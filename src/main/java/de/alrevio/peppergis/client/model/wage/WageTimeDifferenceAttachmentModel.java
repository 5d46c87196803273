/*
 * Declares an attachment made of name, data and type strings plus a link to a
 * WageTimeDifferenceModel, which the implementation keeps two-way.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface WageTimeDifferenceAttachmentModel extends Model, CommonAttachmentModel {

	String getName();
	
	void setName(String name);

	String getData();

	void setData(String data);

	String getType();

	void setType(String type);

	WageTimeDifferenceModel getDifference();

	void setDifference(WageTimeDifferenceModel difference);

}
