/*
 * Declares an equipment request with links to a loan object, deliverer, area deliverer, ttStaff
 * account and ttDisponent user; values for amount, comment, request and response times, process
 * state, response and pickup; and a collection of attachments with count, iteration, add, remove,
 * clear and membership methods.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;
import java.util.Iterator;

public interface EquipmentRequestModel extends Model {

   DelivererLoanObjectModel getLoanObject();
   void setLoanObject(DelivererLoanObjectModel loanObject);

   DelivererModel getDeliverer();
   void setDeliverer(DelivererModel deliverer);

   AreaDelivererModel getAreaDeliverer();
   void setAreaDeliverer(AreaDelivererModel areaDeliverer);

   Integer getAmount();
   void setAmount(Integer amount);

   String getComment();
   void setComment(String comment);

   Date getRequestTime();
   void setRequestTime(Date requestTime);

   EntryProcess getProcess();
   void setProcess(EntryProcess process);

   Date getResponseDate();
   void setResponseDate(Date responseDate);

   String getResponse();
   void setResponse(String response);

   AccountModel getTtStaff();
   void setTtStaff(AccountModel ttStaff);

   UserModel getTtDisponent();
   void setTtDisponent(UserModel ttDisponent);

   /**
    * The attachment collection is also driven from the attachment side:
    * EquipmentRequestAttachmentModelImpl.setEquipmentRequest calls removeAttachment on the old
    * request and addAttachment on the new one.
    */
   int countAttachments();
   Iterator<EquipmentRequestAttachmentModel> iterateAttachments();
   Iterable<EquipmentRequestAttachmentModel> iterableAttachments();
   void addAttachment(EquipmentRequestAttachmentModel attachment);
   void removeAttachment(EquipmentRequestAttachmentModel attachment);
   void clearAttachments();
   boolean isAttachmentsEmpty();
   boolean containsAttachment(EquipmentRequestAttachmentModel attachment);
   boolean isAttachmentsInitialized();

   Boolean getPickup();
   void setPickup(Boolean pickup);

}
