/*
 * Contract for an attachment of a RemainFetchingRequestModel: name, data and type strings plus the
 * owning request, on top of the Model and CommonAttachmentModel contracts.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface RemainFetchingRequestAttachmentModel extends Model, CommonAttachmentModel {
 
	 
	public String getName();
	public void setName(String name);
	 
	 
	public String getData();
	public void setData(String data);
	 
	 
	public String getType();
	public void setType(String type);
	 
	 
	public RemainFetchingRequestModel getRemainFetchingRequest();
	public void setRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);
	
}
