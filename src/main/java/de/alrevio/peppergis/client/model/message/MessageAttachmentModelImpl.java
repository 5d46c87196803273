/*
 * Client-side model of a message attachment, holding a name, data, type and the owning message.
 * Getters fetch the model through commonCaller while it is a proxy. Setters skip equal values,
 * then mark the model dirty, record a ChangeSet entry named by the enum and fire a change event.
 * setMessage also moves this attachment from the old message's collection to the new one's.
 * updateByDto fills the fields from server DTOs, while createDto and createProxy produce the
 * outgoing full DTO and the identity-only DTO.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.message.MessageAttachmentFullDto;
import de.alrevio.peppergis.dto.message.MessageAttachmentProxyDto;
import de.alrevio.peppergis.dto.message.MessageDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class MessageAttachmentModelImpl extends AbstractModel<MessageAttachmentFullDto, MessageAttachmentProxyDto> implements MessageAttachmentModel { 
			
   /**
    * Supplies the ChangeSet property names, and the keys passed to fireValueChanged, for the four
    * properties.
    */
   public static enum MessageAttachmentModelEnum {
      NAME("name"),
      DATA("data"),
      TYPE("type"),
      MESSAGE("message");

      private String propertyName;

      MessageAttachmentModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Written with tracking by the setters and without tracking by updateByDto; read through the
    * getters after any proxy fetch.
    */
   private String name;

   private String data;

   private String type;

   private MessageModel message;

   /**
    * For locally created attachments; while getId() is null, the DTOs built from this model carry
    * getTempUUID().
    */
   public MessageAttachmentModelImpl() {
      // start and finish change to mark the new entry in the ChangeSet
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Creates the model for an existing id, with the caller used by fetchModel; no ChangeSet call
    * happens here.
    */
   public MessageAttachmentModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public String getName() {
      // Each getter loads a proxy through fetchModel before returning its field.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return name;
   }

   @Override
   public void setName(String name) {
      setName(name, true);
   }

   /**
    * Reading the old value through getName() fetches a proxy first. Two nulls, or equal strings,
    * count as no change and fire nothing. The write is bracketed by startChange and finishChange
    * only when setDirty is true, and the event follows after finishChange.
    */
   private void setName(String name, boolean setDirty) {
      String oldName = getName();
      if (new EqualsBuilder().append(oldName, name).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, MessageAttachmentModelEnum.NAME.getPropertyName());
      }
      
      this.name = name;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(MessageAttachmentModelEnum.NAME, name, oldName);
   }

   @Override
   public String getData() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return data;
   }

   @Override
   public void setData(String data) {
      setData(data, true);
   }

   /**
    * Same pattern as setName, applied to data.
    */
   private void setData(String data, boolean setDirty) {
      String oldData = getData();
      if (new EqualsBuilder().append(oldData, data).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, MessageAttachmentModelEnum.DATA.getPropertyName());
      }
      
      this.data = data;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(MessageAttachmentModelEnum.DATA, data, oldData);
   }

   @Override
   public String getType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return type;
   }

   @Override
   public void setType(String type) {
      setType(type, true);
   }

   private void setType(String type, boolean setDirty) {
      String oldType = getType();
      if (new EqualsBuilder().append(oldType, type).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, MessageAttachmentModelEnum.TYPE.getPropertyName());
      }
      
      this.type = type;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(MessageAttachmentModelEnum.TYPE, type, oldType);
   }

   @Override
   public MessageModel getMessage() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return message;
   }

   @Override
   public void setMessage(MessageModel message) {
      setMessage(message, true);
   }

   /**
    * Identity comparison: a different but equal message object still counts as a change. Returning
    * early also stops a call back from addAttachment with the same message.
    */
   private void setMessage(MessageModel message, boolean setDirty) {
      MessageModel oldMessage = getMessage();
      if (oldMessage == message) {
         return;
      }

      // The old message drops this attachment before the field is reassigned, whether or not
      // setDirty is set.
      if (oldMessage != null) {
         oldMessage.removeAttachment(this);
      }
      
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, MessageAttachmentModelEnum.MESSAGE.getPropertyName());
      }
      
      this.message = message;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(MessageAttachmentModelEnum.MESSAGE, message, oldMessage);
      
      // The new message is told about the attachment only after the field and event are updated;
      // null leaves this attachment unattached.
      if (this.message != null) {
         this.message.addAttachment(this);
      }
   }   

   /**
    * Writes the fields directly, so loading from the server leaves the dirty state, the ChangeSet
    * and listeners untouched and does not update the message's attachment collection. The message
    * is looked up in the model cache from its DTO.
    */
   @Override
   protected void updateByDto(MessageAttachmentFullDto messageAttachmentDto) {
      name = messageAttachmentDto.getName();
      data = messageAttachmentDto.getData();
      type = messageAttachmentDto.getType();
      message = (MessageModel)getModelCache().getModel(messageAttachmentDto.getMessage());
   }
   
   @Override
   protected void updateMasterRelationsByDto(MessageAttachmentFullDto messageAttachmentDto) {
      // not used
   }  

   /**
    * Runs the stale check of the linked message only if its DTO has an id and that message is in
    * the model cache; otherwise nothing is checked. StaleStateException comes from
    * checkStaleState.
    */
   @Override
   protected void checkStaleByDto(MessageAttachmentFullDto messageAttachmentDto) throws StaleStateException {
      MessageDto messageDto = messageAttachmentDto.getMessage();
      if (messageDto != null && messageDto.getId() != null) {
         MessageModelImpl messageModel = (MessageModelImpl) getModelCache().getModel(MessageModel.class, messageDto.getId());
         if (messageModel != null) {
            messageModel.checkStaleState(messageDto);
         }
      }
   }   

   /**
    * A null id selects the temp-UUID constructor; otherwise the id and version identify the row.
    * Values are read through the getters, so a proxy is loaded first.
    */
   @Override
   public MessageAttachmentFullDto createDto() {
      Long id = getId();
      MessageAttachmentFullDto messageAttachmentDto;

      if (id == null) {
         messageAttachmentDto = new MessageAttachmentFullDto(getTempUUID());
      } else {
         messageAttachmentDto = new MessageAttachmentFullDto(id, getVersion());
      }

      messageAttachmentDto.setName(getName());
      messageAttachmentDto.setData(getData());
      messageAttachmentDto.setType(getType());
      // Only the message's proxy DTO is attached, which needs a MessageModelImpl; with no message
      // the link stays unset.
      MessageModelImpl message = (MessageModelImpl)getMessage();
      if (message != null) {
         messageAttachmentDto.setMessage(message.createProxy());
      }

      return messageAttachmentDto;
   }

   /**
    * Returns identity only: the temp UUID, or the id and version; no fields and no fetch.
    */
   @Override
   public MessageAttachmentProxyDto createProxy() {
      Long id = getId();
      MessageAttachmentProxyDto messageAttachmentDto;

      if (id == null) {
         messageAttachmentDto = new MessageAttachmentProxyDto(getTempUUID());
      } else {
         messageAttachmentDto = new MessageAttachmentProxyDto(id, getVersion());
      }

      return messageAttachmentDto;
   }

}
