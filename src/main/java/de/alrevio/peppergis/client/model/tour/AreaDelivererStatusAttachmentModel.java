/*
 * Declares the client model for an attachment of a status time window: its name, String data, type
 * and owning status, with setters beside the getters inherited from CommonAttachmentModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface AreaDelivererStatusAttachmentModel extends Model,
        CommonAttachmentModel {

    @Override
    String getName();

    void setName(String name);

    @Override
    String getData();

    void setData(String data);

    @Override
    String getType();

    void setType(String type);

    AreaDelivererStatusTimeWindowModel getStatus();

    void setStatus(AreaDelivererStatusTimeWindowModel status);

}
