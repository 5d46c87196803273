/*
 * Contract for an attachment linked to a DelivererStatusTimeWindowModel, with name, data and type
 * strings through paired getters and setters, extending Model and CommonAttachmentModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface DelivererStatusAttachmentModel
	extends
		Model,
		CommonAttachmentModel {

	public String getName();

	public void setName(String value);

	public String getData();

	public void setData(String value);

	public String getType();

	public void setType(String value);

	public DelivererStatusTimeWindowModel getStatus();

	public void setStatus(DelivererStatusTimeWindowModel value);
}
