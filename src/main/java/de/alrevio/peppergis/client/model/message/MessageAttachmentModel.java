/*
 * Declares an attachment that belongs to one message: name, data and type override the
 * CommonAttachmentModel getters, with setters and accessors for the owning message added.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface MessageAttachmentModel extends Model, CommonAttachmentModel {

   @Override
   String getName();
   void setName(String name);

   @Override
   String getData();
   void setData(String data);

   @Override
   String getType();
   void setType(String type);

   MessageModel getMessage();
   void setMessage(MessageModel message);

}
