/*
 * Declares the accessors for an attachment, on top of Model and CommonAttachmentModel: name, data
 * and type Strings plus the TourTimeDifferenceModel that owns it.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface TourTimeDifferenceAttachmentModel extends Model, CommonAttachmentModel {

	public String getName();
	public void setName(String name);

	public String getData();
	public void setData(String data);

	public String getType();
	public void setType(String type);

	public TourTimeDifferenceModel getDifference();
	public void setDifference(TourTimeDifferenceModel difference);

}
