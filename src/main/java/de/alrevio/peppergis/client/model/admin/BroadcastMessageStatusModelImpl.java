/*
 * Client-side model of one broadcast message status, linking a broadcast message model and a
 * recipient user model and holding a reception time. While isProxy() is true, every getter first
 * calls commonCaller.fetchModel(this), so reading a proxy loads its state before a field is
 * returned. Public setters pass to private overloads that mark the model dirty, wrap the field
 * write in ChangeSet.startChange/finishChange, fire a value-change event and, for the two
 * references, keep the other side's status collection in step. updateByDto fills the fields from a
 * server DTO, and createDto/createProxy turn the model back into full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.BroadcastMessageDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageStatusFullDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageStatusProxyDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class BroadcastMessageStatusModelImpl extends
		AbstractModel<BroadcastMessageStatusFullDto, BroadcastMessageStatusProxyDto> implements
		BroadcastMessageStatusModel {

	/**
	 * The enum constant goes to fireValueChanged and its propertyName string goes to
	 * ChangeSet.startChange, so renaming a string changes what the change set records for that
	 * property.
	 */
	public static enum BroadcastMessageStatusModelEnum {
		BROADCAST_MESSAGE("broadcastMessage"),
		RECIPIENT("recipient"),
		RECEPTION_TIME("receptionTime");

		private String propertyName;

		private BroadcastMessageStatusModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	};
	
	/**
	 * The fields are filled by updateByDto or the setters and should be read through the getters,
	 * which fetch first for a proxy.
	 */
	private BroadcastMessageModel broadcastMessage;

	private UserModel recipient;

	private Date receptionTime;

	public BroadcastMessageStatusModelImpl() {
		// Send empty changeset
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Sets the server id and caller through the superclass and, unlike the no-argument
	 * constructor, opens no change set.
	 */
	public BroadcastMessageStatusModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	/**
	 * Fetches while this is a proxy, so the reference returned reflects loaded state and not a
	 * field that was never filled.
	 */
	@Override
	public BroadcastMessageModel getBroadcastMessage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return broadcastMessage;
	}

	@Override
	public void setBroadcastMessage(BroadcastMessageModel broadcastMessage) {
		setBroadcastMessage(broadcastMessage, true);
	}

	/**
	 * Reference identity, not equals, decides the no-op: passing the same instance returns with no
	 * event, while a different instance for the same message counts as a change. The old value
	 * comes from the getter, so a proxy is fetched before the comparison. With setDirty false, the
	 * dirty flag and change set are skipped, but the event and back-links still update.
	 */
	private void setBroadcastMessage(BroadcastMessageModel broadcastMessage, boolean setDirty) {
		BroadcastMessageModel oldBroadcastMessage = getBroadcastMessage();
		if (oldBroadcastMessage == broadcastMessage) {
			return;
		}

		if (oldBroadcastMessage != null) {
			// The old message drops this status from its collection before the switch, so it no
			// longer lists it.
			oldBroadcastMessage.removeStatu(this);
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageStatusModelEnum.BROADCAST_MESSAGE.getPropertyName());
		}
		// The field is assigned before addStatu below, so a call back into this setter from the
		// other side finds the new value and stops at the identity check.
		this.broadcastMessage = broadcastMessage;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageStatusModelEnum.BROADCAST_MESSAGE, broadcastMessage, oldBroadcastMessage);

		if (this.broadcastMessage != null) {
			this.broadcastMessage.addStatu(this);
		}
	}

	@Override
	public UserModel getRecipient() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return recipient;
	}

	@Override
	public void setRecipient(UserModel recipient) {
		setRecipient(recipient, true);
	}

	/**
	 * Follows the same order as the broadcast message setter: identity check, detach from the old
	 * user's status list, dirty mark and change set around the write, event, then attach to the
	 * new user.
	 */
	private void setRecipient(UserModel recipient, boolean setDirty) {
		UserModel oldRecipient = getRecipient();
		if (oldRecipient == recipient) {
			return;
		}

		if (oldRecipient != null) {
			oldRecipient.removeBroadcastMessageStatu(this);
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageStatusModelEnum.RECIPIENT.getPropertyName());
		}
		this.recipient = recipient;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageStatusModelEnum.RECIPIENT, recipient, oldRecipient);

		if (this.recipient != null) {
			this.recipient.addBroadcastMessageStatu(this);
		}
	}

	@Override
	public Date getReceptionTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return receptionTime;
	}
	
	@Override
	public void setReceptionTime(Date receptionTime) {
		setReceptionTime(receptionTime, true);
	}

	/**
	 * EqualsBuilder compares with equals and handles null, so null over null is a no-op, and two
	 * distinct Date objects both at 1000 ms count as unchanged and fire nothing.
	 */
	private void setReceptionTime(Date receptionTime, boolean setDirty) {
		Date oldReceptionTime = getReceptionTime();
		if (new EqualsBuilder().append(oldReceptionTime, receptionTime)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageStatusModelEnum.RECEPTION_TIME.getPropertyName());
		}
		this.receptionTime = receptionTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageStatusModelEnum.RECEPTION_TIME, receptionTime, oldReceptionTime);
	}

	/**
	 * Resolves the DTO references through the model cache and writes the fields directly,
	 * bypassing the setters, so it marks nothing dirty, fires no events and leaves the related
	 * models' status collections untouched.
	 */
	@Override
	protected void updateByDto(BroadcastMessageStatusFullDto broadcastMessageStatusDto) {
		this.broadcastMessage = getModelCache().getModel(broadcastMessageStatusDto.getBroadcastMessage());
		this.recipient = getModelCache().getModel(broadcastMessageStatusDto.getRecipient());
		this.receptionTime = broadcastMessageStatusDto.getReceptionTime();
	}
	
	@Override
	protected void updateMasterRelationsByDto(BroadcastMessageStatusFullDto broadcastMessageStatusDto) {
		
	}

	/**
	 * Checks only related models already in the cache. A reference with a null DTO, a null id or
	 * no cached model is skipped, and a cached one runs checkStaleState against its DTO, whose
	 * StaleStateException reaches the caller.
	 */
	@Override
	protected void checkStaleByDto(
			BroadcastMessageStatusFullDto broadcastMessageStatusDto)
			throws StaleStateException {
		BroadcastMessageDto broadcastMessageDto = broadcastMessageStatusDto.getBroadcastMessage();
		if (broadcastMessageDto != null && broadcastMessageDto.getId() != null) {
			BroadcastMessageModelImpl broadcastMessageModel = (BroadcastMessageModelImpl) getModelCache().getModel(BroadcastMessageModel.class, broadcastMessageDto.getId());
			if (broadcastMessageModel != null) {
				broadcastMessageModel.checkStaleState(broadcastMessageDto);
			}
		}
		UserDto recipientDto = broadcastMessageStatusDto.getRecipient();
		if (recipientDto != null && recipientDto.getId() != null) {
			UserModelImpl recipientModel = (UserModelImpl) getModelCache().getModel(UserModel.class, recipientDto.getId());
			if (recipientModel != null) {
				recipientModel.checkStaleState(recipientDto);
			}
		}
	}
	
	/**
	 * A model without an id is sent with its temp UUID, and any other with id and version.
	 * References become proxy DTOs through createProxy, so only their identity travels, and the
	 * casts require the Impl classes. The values are read through the getters, so a proxy is
	 * fetched before it is serialized.
	 */
	@Override
	public BroadcastMessageStatusFullDto createDto() {
		Long id = getId();
		BroadcastMessageStatusFullDto broadcastMessageStatusDto;
		if (id == null) {
			broadcastMessageStatusDto = new BroadcastMessageStatusFullDto(getTempUUID());
		} else {
			broadcastMessageStatusDto = new BroadcastMessageStatusFullDto(id, getVersion());
		}
		BroadcastMessageModelImpl broadcastMessage = (BroadcastMessageModelImpl) getBroadcastMessage();
		if (broadcastMessage != null) {
			broadcastMessageStatusDto.setBroadcastMessage(broadcastMessage.createProxy());
		}

		UserModelImpl recipient = (UserModelImpl) getRecipient();
		if (recipient != null) {
			broadcastMessageStatusDto.setRecipient(recipient.createProxy());
		}

		broadcastMessageStatusDto.setReceptionTime(getReceptionTime());
		return broadcastMessageStatusDto;
	}

	/**
	 * Carries only identity, either the temp UUID or the id plus version, and reads none of the
	 * property getters.
	 */
	@Override
	public BroadcastMessageStatusProxyDto createProxy() {
		Long id = getId();
		BroadcastMessageStatusProxyDto broadcastMessageStatusDto;
		if (id == null) {
			broadcastMessageStatusDto = new BroadcastMessageStatusProxyDto(getTempUUID());
		} else {
			broadcastMessageStatusDto = new BroadcastMessageStatusProxyDto(id, getVersion());
		}
		return broadcastMessageStatusDto;
	}
}
