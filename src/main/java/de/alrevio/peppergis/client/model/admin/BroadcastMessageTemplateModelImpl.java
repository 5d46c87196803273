/*
 * Client-side model of a broadcast message template, holding an owner user model and five plain
 * values: interval in minutes, subject, text, recipients string and all-users flag. While
 * isProxy() is true, every getter first calls commonCaller.fetchModel(this), so reads of a proxy
 * load its state. Public setters pass to private overloads that mark the model dirty, wrap the
 * field write in ChangeSet.startChange/finishChange and fire a value-change event; the owner
 * setter also moves this template between the old and new owner's template collections.
 * updateByDto loads server state, and createDto/createProxy produce full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.BroadcastMessageTemplateFullDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageTemplateProxyDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class BroadcastMessageTemplateModelImpl extends
		AbstractModel<BroadcastMessageTemplateFullDto, BroadcastMessageTemplateProxyDto> implements
		BroadcastMessageTemplateModel {

	/**
	 * The constant is passed to fireValueChanged and its propertyName string to
	 * ChangeSet.startChange, so each setter reports under these names.
	 */
	public static enum BroadcastMessageTemplateModelEnum {
		OWNER("owner"),
		INTEVAL_IN_MINUTES("intevalInMinutes"),
		SUBJECT("subject"),
		TEXT("text"),
		RECIPIENTS("recipients"),
		ALL_USERS("allUsers");

		private String propertyName;

		private BroadcastMessageTemplateModelEnum(String propertyName) {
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
	private UserModel owner;

	private Integer intevalInMinutes;

	private String subject;

	private String text;

	private String recipients;

	private Boolean allUsers;

	public BroadcastMessageTemplateModelImpl() {
		// Send empty changeset
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Sets the server id and caller through the superclass and, unlike the no-argument
	 * constructor, opens no change set.
	 */
	public BroadcastMessageTemplateModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	/**
	 * Fetches while this is a proxy, so the owner returned reflects loaded state.
	 */
	@Override
	public UserModel getOwner() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return owner;
	}

	@Override
	public void setOwner(UserModel owner) {
		setOwner(owner, true);
	}

	/**
	 * Identity, not equals, decides the no-op, so another instance of the same user counts as a
	 * change. The old owner drops this template before the write; the new owner adds it only after
	 * the field is set, so a call back into this setter stops at the identity check. With setDirty
	 * false, only the dirty flag and change set are skipped.
	 */
	private void setOwner(UserModel owner, boolean setDirty) {
		UserModel oldOwner = getOwner();
		if (oldOwner == owner) {
			return;
		}

		if (oldOwner != null) {
			oldOwner.removeBroadcastMessageTemplate(this);
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.OWNER.getPropertyName());
		}
		this.owner = owner;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.OWNER, owner, oldOwner);

		if (this.owner != null) {
			this.owner.addBroadcastMessageTemplate(this);
		}
	}

	@Override
	public Integer getIntevalInMinutes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return intevalInMinutes;
	}
	
	@Override
	public void setIntevalInMinutes(Integer intevalInMinutes) {
		setIntevalInMinutes(intevalInMinutes, true);
	}

	/**
	 * EqualsBuilder compares the Integers with equals, so setting 15 while 15 is held, or null
	 * over null, returns before any dirty mark or event, while 15 to 30 marks dirty and fires with
	 * old value 15.
	 */
	private void setIntevalInMinutes(Integer intevalInMinutes, boolean setDirty) {
		Integer oldIntevalInMinutes = getIntevalInMinutes();
		if (new EqualsBuilder().append(oldIntevalInMinutes, intevalInMinutes)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.INTEVAL_IN_MINUTES.getPropertyName());
		}
		this.intevalInMinutes = intevalInMinutes;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.INTEVAL_IN_MINUTES, intevalInMinutes, oldIntevalInMinutes);
	}

	@Override
	public String getSubject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subject;
	}

	@Override
	public void setSubject(String subject) {
		setSubject(subject, true);
	}

	/**
	 * An equal but distinct String counts as unchanged, so retyping the same subject produces no
	 * change entry.
	 */
	private void setSubject(String subject, boolean setDirty) {
		String oldSubject = getSubject();
		if (new EqualsBuilder().append(oldSubject, subject)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.SUBJECT.getPropertyName());
		}
		this.subject = subject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.SUBJECT, subject, oldSubject);
	}

	@Override
	public String getText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return text;
	}

	@Override
	public void setText(String text) {
		setText(text, true);
	}

	private void setText(String text, boolean setDirty) {
		String oldText = getText();
		if (new EqualsBuilder().append(oldText, text)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.TEXT.getPropertyName());
		}
		this.text = text;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.TEXT, text, oldText);
	}

	@Override
	public String getRecipients() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return recipients;
	}
	
	@Override
	public void setRecipients(String recipients) {
		setRecipients(recipients, true);
	}

	private void setRecipients(String recipients, boolean setDirty) {
		String oldRecipients = getRecipients();
		if (new EqualsBuilder().append(oldRecipients, recipients)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.RECIPIENTS.getPropertyName());
		}
		this.recipients = recipients;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.RECIPIENTS, recipients, oldRecipients);
	}

	@Override
	public Boolean getAllUsers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return allUsers;
	}

	@Override
	public void setAllUsers(Boolean allUsers) {
		setAllUsers(allUsers, true);
	}

	/**
	 * null and Boolean.FALSE are different values here, so going from null to false marks the
	 * model dirty and fires, while false over false does nothing.
	 */
	private void setAllUsers(Boolean allUsers, boolean setDirty) {
		Boolean oldAllUsers = getAllUsers();
		if (new EqualsBuilder().append(oldAllUsers, allUsers)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageTemplateModelEnum.ALL_USERS.getPropertyName());
		}
		this.allUsers = allUsers;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(BroadcastMessageTemplateModelEnum.ALL_USERS, allUsers, oldAllUsers);
	}

		/**
		 * Resolves the owner through the model cache and copies the values directly, bypassing the
		 * setters, so nothing is marked dirty, no events fire and the owner's template collection
		 * is not touched.
		 */
		@Override
	protected void updateByDto(BroadcastMessageTemplateFullDto broadcastMessageTemplateDto) {
		this.owner = getModelCache().getModel(broadcastMessageTemplateDto.getOwner());
		this.intevalInMinutes = broadcastMessageTemplateDto.getIntevalInMinutes();
		this.subject = broadcastMessageTemplateDto.getSubject();
		this.text = broadcastMessageTemplateDto.getText();
		this.recipients = broadcastMessageTemplateDto.getRecipients();
		this.allUsers = broadcastMessageTemplateDto.getAllUsers();
	}
	
	@Override
	protected void updateMasterRelationsByDto(BroadcastMessageTemplateFullDto broadcastMessageTemplateDto) {
		
	}

	/**
	 * Only the owner is checked, and only if its DTO has an id and a cached model exists; that
	 * model's checkStaleState may throw StaleStateException to the caller.
	 */
	@Override
	protected void checkStaleByDto(
			BroadcastMessageTemplateFullDto broadcastMessageTemplateDto)
			throws StaleStateException {
		UserDto ownerDto = broadcastMessageTemplateDto.getOwner();
		if (ownerDto != null && ownerDto.getId() != null) {
			UserModelImpl ownerModel = (UserModelImpl) getModelCache().getModel(UserModel.class, ownerDto.getId());
			if (ownerModel != null) {
				ownerModel.checkStaleState(ownerDto);
			}
		}
	}
	
	/**
	 * Chooses the temp UUID when there is no id, and id plus version otherwise. The owner travels
	 * as a proxy DTO, and the cast requires UserModelImpl. All values are read through the
	 * getters, so a proxy is fetched before it is copied.
	 */
	@Override
	public BroadcastMessageTemplateFullDto createDto() {
		Long id = getId();
		BroadcastMessageTemplateFullDto broadcastMessageTemplateDto;
		if (id == null) {
			broadcastMessageTemplateDto = new BroadcastMessageTemplateFullDto(getTempUUID());
		} else {
			broadcastMessageTemplateDto = new BroadcastMessageTemplateFullDto(id, getVersion());
		}
		UserModelImpl owner = (UserModelImpl) getOwner();
		if (owner != null) {
			broadcastMessageTemplateDto.setOwner(owner.createProxy());
		}

		broadcastMessageTemplateDto.setIntevalInMinutes(getIntevalInMinutes());
		broadcastMessageTemplateDto.setSubject(getSubject());
		broadcastMessageTemplateDto.setText(getText());
		broadcastMessageTemplateDto.setRecipients(getRecipients());
		broadcastMessageTemplateDto.setAllUsers(getAllUsers());
		return broadcastMessageTemplateDto;
	}

	/**
	 * Carries only identity, either the temp UUID or the id plus version, and reads none of the
	 * property getters.
	 */
	@Override
	public BroadcastMessageTemplateProxyDto createProxy() {
		Long id = getId();
		BroadcastMessageTemplateProxyDto broadcastMessageTemplateDto;
		if (id == null) {
			broadcastMessageTemplateDto = new BroadcastMessageTemplateProxyDto(getTempUUID());
		} else {
			broadcastMessageTemplateDto = new BroadcastMessageTemplateProxyDto(id, getVersion());
		}
		return broadcastMessageTemplateDto;
	}
}
