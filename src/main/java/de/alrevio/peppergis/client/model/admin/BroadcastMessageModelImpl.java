/*
 * Client-side model of a broadcast message, filled lazily from the server through commonCaller.
 * Each getter fetches the whole object while it is still a proxy. The status children are loaded
 * on first access, either one parent at a time or in a batch through attachStatus. Setters on
 * scalar fields mark the object dirty, bracket the write with ChangeSet.startChange and
 * finishChange, and fire a value-changed event. Sender and status links are kept two-way by
 * calling the other side after the change.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.BroadcastMessageFullDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageProxyDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageStatusDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class BroadcastMessageModelImpl extends AbstractModel<BroadcastMessageFullDto, BroadcastMessageProxyDto> implements BroadcastMessageModel {

	/**
	 * These fields hold values only once the object is no longer a proxy, so read them through the
	 * getters.
	 */
	private UserModel sender;
	private Date time;
	private Date expireTime;
	private String subject;
	private String text;

	/**
	 * The property names given here are the keys passed to ChangeSet, fireValueChanged and the
	 * child-fetch calls.
	 */
	public enum BroadcastMessageModelEnum {
		SENDER("sender"),
		TIME("time"),
		EXPIRE_TIME("expireTime"),
		SUBJECT("subject"),
		TEXT("text"),
		STATUS("status");

		private String propertyName;

		private BroadcastMessageModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Creates a new unsaved object. The creation is wrapped in a change entry that has a null
	 * property name.
	 */
	public BroadcastMessageModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public BroadcastMessageModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * If the object is still a proxy, the full object is fetched first, so the returned field
	 * holds real data.
	 */
	@Override
	public UserModel getSender() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sender;
	}

	@Override
	public void setSender(UserModel sender) {
		setSender(sender, true);
	}

	/**
	 * The old sender is detached before the field changes and the new sender is attached only
	 * after the event fires, so both users' lists match the new value. The comparison is by
	 * reference, so setting the same instance again does nothing.
	 */
	private void setSender(UserModel sender, boolean setDirty) {
		UserModel oldSender = getSender();
		if (oldSender == sender)
			return;
		if (oldSender != null) {
			oldSender.removeSentBroadcastMessage(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageModelEnum.SENDER.getPropertyName());
		}
		this.sender = sender;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BroadcastMessageModelEnum.SENDER, sender, oldSender);
		if (this.sender != null) {
			this.sender.addSentBroadcastMessage(this);
		}
	}

	@Override
	public Date getTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return time;
	}

	@Override
	public void setTime(Date time) {
		setTime(time, true);
	}

	/**
	 * EqualsBuilder compares values with null in mind: two nulls, or two Dates with the same
	 * millisecond, count as equal, and no change is recorded.
	 */
	private void setTime(Date time, boolean setDirty) {
		Date oldTime = getTime();
		if (new EqualsBuilder().append(oldTime, time).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageModelEnum.TIME.getPropertyName());
		}
		this.time = time;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BroadcastMessageModelEnum.TIME, time, oldTime);
	}

	@Override
	public Date getExpireTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return expireTime;
	}

	@Override
	public void setExpireTime(Date expireTime) {
		setExpireTime(expireTime, true);
	}

	private void setExpireTime(Date expireTime, boolean setDirty) {
		Date oldExpireTime = getExpireTime();
		if (new EqualsBuilder().append(oldExpireTime, expireTime).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageModelEnum.EXPIRE_TIME.getPropertyName());
		}
		this.expireTime = expireTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BroadcastMessageModelEnum.EXPIRE_TIME, expireTime, oldExpireTime);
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

	private void setSubject(String subject, boolean setDirty) {
		String oldSubject = getSubject();
		if (new EqualsBuilder().append(oldSubject, subject).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageModelEnum.SUBJECT.getPropertyName());
		}
		this.subject = subject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BroadcastMessageModelEnum.SUBJECT, subject, oldSubject);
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
		if (new EqualsBuilder().append(oldText, text).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BroadcastMessageModelEnum.TEXT.getPropertyName());
		}
		this.text = text;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BroadcastMessageModelEnum.TEXT, text, oldText);
	}

	/**
	 * A null value means not yet loaded. An empty set means loaded and holding no children.
	 */
	private Set<BroadcastMessageStatusModel> status = null;

	/**
	 * Reading the count loads the status set if needed, which can cause up to two server calls:
	 * one fetchModel and one fetchChildren.
	 */
	@Override
		public int countStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			// An unsaved object (null id) starts with an empty set and makes no server call.
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		return status.size();
	}

	@Override
	public Iterator<BroadcastMessageStatusModel> iterateStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
						.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		// The iterator goes over the live set but cannot remove from it.
		return new ImmutableIterator<BroadcastMessageStatusModel>(status);
	}

	@Override
	public Iterable<BroadcastMessageStatusModel> iterableStatus() {
		return new IteratorIterable<BroadcastMessageStatusModel>(iterateStatus());
	}

	@Override
	public void addStatu(BroadcastMessageStatusModel statu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		// Adding a status that is already in the set returns here without firing an event. This
		// also ends a call that comes back from the child's own setter.
		if (status.contains(statu))
			return;
		status.add(statu);
		// Unlike the scalar setters, a change to status neither marks the object dirty nor records
		// a ChangeSet entry.
		fireValueChanged(BroadcastMessageModelEnum.STATUS, statu, null);
		if (statu != null) {
			statu.setBroadcastMessage(this);
		}
	}

	@Override
	public void removeStatu(BroadcastMessageStatusModel statu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		if (!status.contains(statu))
			return;
		status.remove(statu);
		// The removed child is passed as the first value and null as the second, the same shape as
		// in addStatu.
		fireValueChanged(BroadcastMessageModelEnum.STATUS, statu, null);
		if (statu != null) {
			statu.setBroadcastMessage(null);
		}
	}

	@Override
	public void clearStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		// A snapshot is copied before clearing, so the back-references can be reset after the set
		// is already empty. Any removeStatu calls that these trigger then find nothing and return
		// early.
		ArrayList<BroadcastMessageStatusModel> oldStatus = new ArrayList<BroadcastMessageStatusModel>(status);
		status.clear();
		fireValueChanged(BroadcastMessageModelEnum.STATUS, null, null);
		for (BroadcastMessageStatusModel oldStatu : oldStatus) {
			if (oldStatu != null) {
				oldStatu.setBroadcastMessage(null);
			}
		}
	}

	@Override
	public boolean isStatusEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		return status.isEmpty();
	}

	@Override
	public boolean containsStatu(BroadcastMessageStatusModel statu) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (status == null) {
			status = new LinkedHashSet<BroadcastMessageStatusModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BroadcastMessageStatusModel> statusCollection = commonCaller
				.fetchChildren(this, BroadcastMessageModelEnum.STATUS.getPropertyName());
				status.addAll(statusCollection);
			}
		}
		return status.contains(statu);
	}

	@Override
	public boolean isStatusInitialized() {
		// Only checks the field and never fetches anything.
		return status != null;
	}

	public static void attachStatus(Collection<? extends BroadcastMessageModel> parents) {
		attachStatus(parents, false);
	}

	/**
	 * Loads the status sets of many parents with a single fetchChildrenByParents call. Parents are
	 * skipped if they are null, unsaved, of another Model class, or already loaded, unless forced
	 * is true. For example, take three parents, one with a null id, one already loaded and one
	 * proxy, with forced false: only the proxy is fetched, and then it is the only one requested.
	 * All selected parents must share the same CommonCaller, otherwise a RuntimeException is
	 * thrown.
	 */
	public static void attachStatus(Collection<? extends BroadcastMessageModel> parents, boolean forced) {
		Set<BroadcastMessageModelImpl> filteredParents = new HashSet<BroadcastMessageModelImpl>();
		CommonCaller commonCaller = null;
		for (BroadcastMessageModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof BroadcastMessageModelImpl))
				continue;
			BroadcastMessageModelImpl parentImpl = (BroadcastMessageModelImpl) parent;
			// The proxy is fetched before the status check, because the loaded state is only
			// correct after the fetch.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.status != null)
				continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<BroadcastMessageStatusModel> children = commonCaller.fetchChildrenByParents(filteredParents, BroadcastMessageModelEnum.STATUS.getPropertyName());
			// Each selected parent gets a new empty set first, so a parent that has no children
			// ends up loaded and empty instead of unloaded.
			filteredParents.forEach(parent -> {
				parent.status = new LinkedHashSet<BroadcastMessageStatusModel>();
			});
			children.forEach(child -> {
				// Children are sorted back to their parents by their own broadcastMessage
				// reference.
				BroadcastMessageModelImpl parent = (BroadcastMessageModelImpl) child.getBroadcastMessage();
				if (parent != null && parent.status != null) {
					parent.status.add(child);
				}
			});
		}
	}

	/**
	 * Turning the object back into a proxy drops the loaded status, so the next access fetches it
	 * again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			status = null;
		}
	}

	/**
	 * Copies the scalar fields and looks up the sender through the model cache. When the DTO
	 * carries a status array, the set is only created or emptied here; it is filled in
	 * updateMasterRelationsByDto.
	 */
	@Override
		protected void updateByDto(BroadcastMessageFullDto broadcastMessageDto) {
		this.sender = (UserModel) getModelCache().getModel(broadcastMessageDto.getSender());
		this.time = broadcastMessageDto.getTime();
		this.expireTime = broadcastMessageDto.getExpireTime();
		this.subject = broadcastMessageDto.getSubject();
		this.text = broadcastMessageDto.getText();
	   	BroadcastMessageStatusDto[] status = broadcastMessageDto.getStatus();
		if (status != null) {
			if (this.status == null) {
				this.status = new LinkedHashSet<BroadcastMessageStatusModel>();
			} else {
				this.status.clear();
			}
		}
	}

	/**
	 * A DTO without a status array resets status to null, so it is fetched lazily later. Otherwise
	 * the set is rebuilt from cached models in the DTO's order, which the LinkedHashSet keeps.
	 */
	@Override
	protected void updateMasterRelationsByDto(BroadcastMessageFullDto broadcastMessageDto) {
	   	BroadcastMessageStatusDto[] status = broadcastMessageDto.getStatus();
		if (status != null) {
			if (this.status == null) {
				this.status = new LinkedHashSet<BroadcastMessageStatusModel>();
			} else {
				this.status.clear();
			}
			for (BroadcastMessageStatusDto statuDto : status) {
				BroadcastMessageStatusModel statuModel = (BroadcastMessageStatusModel) getModelCache().getModel(statuDto);
				this.status.add(statuModel);
			}
		} else {
			this.status = null;
		}
	}

	/**
	 * Checks for staleness only on the sender and the status children that are already in the
	 * model cache. Those not in the cache are skipped.
	 */
	@Override
	protected void checkStaleByDto(BroadcastMessageFullDto broadcastMessageDto) throws StaleStateException {
		UserDto senderDto = broadcastMessageDto.getSender();
		if (senderDto != null && senderDto.getId() != null) {
			UserModelImpl senderModel = (UserModelImpl) getModelCache().getModel(UserModel.class, senderDto.getId());
			if (senderModel != null) {
				senderModel.checkStaleState(senderDto);
			}
		}
		BroadcastMessageStatusDto[] statuDtos = broadcastMessageDto.getStatus();
		if (statuDtos != null) {
			for (BroadcastMessageStatusDto statuDto : statuDtos) {
				BroadcastMessageStatusModelImpl statuModel = (BroadcastMessageStatusModelImpl) getModelCache().getModel(BroadcastMessageStatusModel.class, statuDto.getId());
				if (statuModel != null) {
					statuModel.checkStaleState(statuDto);
				}
			}
		}
	}

	/**
	 * An unsaved object is identified by its temporary UUID, and a saved one by its id and
	 * version. The sender is sent only as a proxy, and status children are not put into the DTO.
	 * The getters fetch a proxy object first.
	 */
	@Override
	public BroadcastMessageFullDto createDto() {
		Long id = getId();
		BroadcastMessageFullDto broadcastMessageDto;
		if (id == null) {
			broadcastMessageDto = new BroadcastMessageFullDto(getTempUUID());
		} else {
			broadcastMessageDto = new BroadcastMessageFullDto(id, getVersion());
		}
		UserModelImpl sender = (UserModelImpl) getSender();
		if (sender != null) {
			broadcastMessageDto.setSender(sender.createProxy());
		}
		broadcastMessageDto.setTime(getTime());
		broadcastMessageDto.setExpireTime(getExpireTime());
		broadcastMessageDto.setSubject(getSubject());
		broadcastMessageDto.setText(getText());
		return broadcastMessageDto;
	}

	/**
	 * Holds only the identity, with no field values.
	 */
	@Override
	public BroadcastMessageProxyDto createProxy() {
		Long id = getId();
		BroadcastMessageProxyDto broadcastMessageDto;
		if (id == null) {
			broadcastMessageDto = new BroadcastMessageProxyDto(getTempUUID());
		} else {
			broadcastMessageDto = new BroadcastMessageProxyDto(id, getVersion());
		}
		return broadcastMessageDto;
	}

}
