/*
 * Declares an attachment that belongs to one equipment request: name, data and type override the
 * CommonAttachmentModel getters, with setters and accessors for the owning request added.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface EquipmentRequestAttachmentModel extends Model, CommonAttachmentModel {

   @Override
   String getName();
   void setName(String name);

   @Override
   String getData();
   void setData(String data);

   @Override
   String getType();
   void setType(String type);

   EquipmentRequestModel getEquipmentRequest();
   void setEquipmentRequest(EquipmentRequestModel equipmentRequest);

}
