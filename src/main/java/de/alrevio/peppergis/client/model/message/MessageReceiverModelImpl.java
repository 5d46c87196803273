/*
 * Client-side model of one receiver entry of a message: the receiving account, a status, a read
 * time and the owning message. While the instance is a proxy, each getter calls
 * commonCaller.fetchModel(this) before returning its field. Each public setter skips unchanged
 * values; otherwise it marks the model dirty, wraps the write in a ChangeSet change named after
 * the property, and fires a value-changed event. setMessage also calls removeReceiver on the old
 * message and addReceiver on the new one. updateByDto loads the fields from a full DTO without any
 * of these steps, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.dto.message.MessageDto;
import de.alrevio.peppergis.dto.message.MessageReceiverFullDto;
import de.alrevio.peppergis.dto.message.MessageReceiverProxyDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MessageStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class MessageReceiverModelImpl extends AbstractModel<MessageReceiverFullDto, MessageReceiverProxyDto> implements MessageReceiverModel {
 
	/**
	 * Maps each property to the name passed to ChangeSet.startChange; the constants themselves are
	 * the keys handed to fireValueChanged.
	 */
	public enum MessageReceiverModelEnum {
		RECEIVER ("receiver"),
		STATUS ("status"),
		READ_TIME ("readTime"),
		MESSAGE ("message"),
		;
		
		private String propertyName;
		
		private MessageReceiverModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}		
	}

	/**
	 * Backing fields, written by the setters and by updateByDto; the getters return them only
	 * after any pending proxy fetch.
	 */
	private AccountModel receiver;
	private MessageStatus status;
	private Date readTime;
	private MessageModel message;

	/**
	 * Opens and at once closes a ChangeSet change for this new instance with a null property name;
	 * the id-based constructor skips this and only passes id and caller to the superclass.
	 */
	public MessageReceiverModelImpl() {
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}
		
	public MessageReceiverModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	@Override
	public AccountModel getReceiver() {
		// Only a proxy (isProxy() true) calls fetchModel before the field is read. Every setter
		// reads the old value through these getters, so setting a property on a proxy may fetch
		// first.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return receiver;
	}

	@Override
	public void setReceiver(AccountModel receiver) {
		setReceiver(receiver, true);
	}

	/**
	 * The public setter calls this with setDirty true. With false the field still changes and the
	 * event still fires, but neither setDirty nor the ChangeSet bracket runs. startChange comes
	 * before the assignment and finishChange after it, so the change spans exactly this write.
	 */
	private void setReceiver(AccountModel receiver, boolean setDirty) {
		AccountModel oldReceiver = getReceiver();
		// Models are compared by identity, so an equal but distinct AccountModel instance counts
		// as a change.
		if (oldReceiver == receiver) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,MessageReceiverModelEnum.RECEIVER.getPropertyName());
		}
		
		this.receiver = receiver;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MessageReceiverModelEnum.RECEIVER, receiver, oldReceiver);

	}
	@Override
	public MessageStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return status;
	}

	@Override
	public void setStatus(MessageStatus status) {
		setStatus(status, true);
	}

	private void setStatus(MessageStatus status, boolean setDirty) {
		MessageStatus oldStatus = getStatus();
		// EqualsBuilder treats two nulls as equal and otherwise uses equals(). So setStatus(null)
		// on a null status returns without marking dirty or firing; going from null to a value, or
		// from a value to null, goes on.
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,MessageReceiverModelEnum.STATUS.getPropertyName());
		}
		
		this.status = status;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MessageReceiverModelEnum.STATUS, status, oldStatus);

	}
	@Override
	public Date getReadTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return readTime;
	}

	@Override
	public void setReadTime(Date readTime) {
		setReadTime(readTime, true);
	}

	private void setReadTime(Date readTime, boolean setDirty) {
		Date oldReadTime = getReadTime();
		// Date.equals compares millisecond values, so passing a new Date object for the same
		// instant is a no-op.
		if (new EqualsBuilder().append(oldReadTime, readTime).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,MessageReceiverModelEnum.READ_TIME.getPropertyName());
		}
		
		this.readTime = readTime;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MessageReceiverModelEnum.READ_TIME, readTime, oldReadTime);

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
	 * Besides the usual steps, this keeps the link on both sides. The old message is told to drop
	 * this receiver before the field changes, and the new one is told to add it after the event
	 * fires.
	 */
	private void setMessage(MessageModel message, boolean setDirty) {
		MessageModel oldMessage = getMessage();
		if (oldMessage == message) {
			return;
		}

		if (oldMessage != null) {
			// The field is cleared during removal, so a call back into setMessage(null) returns at
			// the identity check.
			this.message = null;
			oldMessage.removeReceiver(this);
			// The field is restored right after removal, so it still names the old message until
			// the new value is assigned below.
			this.message = oldMessage;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,MessageReceiverModelEnum.MESSAGE.getPropertyName());
		}
		
		this.message = message;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MessageReceiverModelEnum.MESSAGE, message, oldMessage);

		// A null new message skips addReceiver, so setMessage(null) only detaches this receiver
		// from the old message.
		if (this.message != null) {
			this.message.addReceiver(this);
		}

	}

	  
	
	@Override
	protected void updateByDto(MessageReceiverFullDto messageReceiverDto) {

		// Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet change,
		// no events and no addReceiver or removeReceiver calls. Related DTOs are resolved to model
		// instances through the model cache and cast to the model interfaces.
		receiver = (AccountModel) getModelCache().getModel(messageReceiverDto.getReceiver());
		status = messageReceiverDto.getStatus();
		readTime = messageReceiverDto.getReadTime();
		message = (MessageModel) getModelCache().getModel(messageReceiverDto.getMessage());
		
	}

	@Override
	protected void updateMasterRelationsByDto(MessageReceiverFullDto messageReceiverDto) {
	}

	@Override
	protected void checkStaleByDto(MessageReceiverFullDto messageReceiverDto) throws StaleStateException {
		
		// A related model is checked only when its DTO carries an id and a model for that id is
		// already cached. A null DTO, an unsaved one without an id, or an uncached one is skipped,
		// and any StaleStateException from checkStaleState propagates.
		AccountDto receiverDto = messageReceiverDto.getReceiver();
		if (receiverDto != null && receiverDto.getId() != null) {
			AccountModelImpl receiverModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, receiverDto.getId());
			if (receiverModel != null) {
				receiverModel.checkStaleState(receiverDto);
			}
		}
		MessageDto messageDto = messageReceiverDto.getMessage();
		if (messageDto != null && messageDto.getId() != null) {
			MessageModelImpl messageModel = (MessageModelImpl) getModelCache().getModel(MessageModel.class, messageDto.getId());
			if (messageModel != null) {
				messageModel.checkStaleState(messageDto);
			}
		}
	}

	public MessageReceiverFullDto createDto() {
		MessageReceiverFullDto messageReceiverDto;
		Long id =getId();
		// An unsaved model (null id) is identified by its temporary UUID; a saved one by id plus
		// version, e.g. id 7 with version 3.
		if (id == null) {
			messageReceiverDto = new MessageReceiverFullDto(getTempUUID());
		} else {
			messageReceiverDto = new MessageReceiverFullDto(id, getVersion());
		}
		
		// Related models are added as proxies built by their own createProxy(), not as full DTOs.
		// The casts require the Impl classes, and a null reference leaves the DTO field unset.
		AccountModelImpl receiver = (AccountModelImpl) getReceiver();
		if (receiver != null) {
			messageReceiverDto.setReceiver(receiver.createProxy());
		}
		messageReceiverDto.setStatus(getStatus());
		messageReceiverDto.setReadTime(getReadTime());
		MessageModelImpl message = (MessageModelImpl) getMessage();
		if (message != null) {
			messageReceiverDto.setMessage(message.createProxy());
		}
		
		return messageReceiverDto;
	}

	/**
	 * Carries only identity (the temporary UUID, or id and version) and no property values.
	 */
	public MessageReceiverProxyDto createProxy() {
		MessageReceiverProxyDto messageReceiverDto;
		Long id =getId();
		if (id == null) {
			messageReceiverDto = new MessageReceiverProxyDto(getTempUUID());
		} else {
			messageReceiverDto = new MessageReceiverProxyDto(id, getVersion());
		}
		
		return messageReceiverDto;
	}

}
