/*
 * Declares a message with a subject, content, a sender account, a ttDisponent user, and two
 * collections, receivers and attachments, each offering count, iterator, iterable, add, remove,
 * clear, emptiness, membership and initialization checks.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;

import java.util.Iterator;

public interface MessageModel extends Model {

   String getSubject();
   void setSubject(String subject);

   String getContent();
   void setContent(String content);

   AccountModel getSender();
   void setSender(AccountModel sender);

   UserModel getTtDisponent();
   void setTtDisponent(UserModel ttDisponent);

   int countReceivers();
   Iterator<MessageReceiverModel> iterateReceivers();
   Iterable<MessageReceiverModel> iterableReceivers();
   void addReceiver(MessageReceiverModel receiver);
   void removeReceiver(MessageReceiverModel receiver);
   void clearReceivers();
   boolean isReceiversEmpty();
   boolean containsReceiver(MessageReceiverModel receiver);
   boolean isReceiversInitialized();

   /**
    * MessageAttachmentModelImpl.setMessage calls removeAttachment on the previous message and
    * addAttachment on the new one, so these methods keep this collection matched to each
    * attachment's message link.
    */
   int countAttachments();
   Iterator<MessageAttachmentModel> iterateAttachments();
   Iterable<MessageAttachmentModel> iterableAttachments();
   void addAttachment(MessageAttachmentModel attachment);
   void removeAttachment(MessageAttachmentModel attachment);
   void clearAttachments();
   boolean isAttachmentsEmpty();
   boolean containsAttachment(MessageAttachmentModel attachment);
   boolean isAttachmentsInitialized();

}
