/*
 * Client-side model of one status entry of a distribution order, holding its status, two dates, a
 * system flag and links to a distribution order and a user. Each getter first asks the shared
 * commonCaller to fetch the model while it is still a proxy. Each public setter goes through a
 * private overload that skips unchanged values, marks the model dirty, records the change in
 * ChangeSet under the property name from the nested enum, and fires a value-changed event with new
 * and old values. updateByDto loads server state, and createDto and createProxy turn the model
 * back into DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderStatusObjectModelImpl extends
		AbstractModel<DistributionOrderStatusObjectFullDto, DistributionOrderStatusObjectProxyDto> implements
		DistributionOrderStatusObjectModel {

	private DistributionOrderStatus status;

	private Date setDate;

	private Date actionDate;

	private DistributionOrderModel distributionOrder;

	private UserModel user;

	private Boolean system;

	/**
	 * Records a ChangeSet change with no property name for this new, id-less instance, unlike the
	 * id constructor, which only hands id and caller to the superclass.
	 */
	public DistributionOrderStatusObjectModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistributionOrderStatusObjectModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Maps each property to the name string passed to ChangeSet.startChange and used as the key of
	 * fireValueChanged events.
	 */
	public static enum DistributionOrderStatusObjectModelEnum {

		STATUS("status"), SET_DATE("setDate"), ACTION_DATE("actionDate"), DISTRIBUTION_ORDER("distributionOrder"), USER(
				"user"), SYSTEM("system");

		private String propertyName;

		private DistributionOrderStatusObjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	@Override
	public DistributionOrderStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(DistributionOrderStatus status) {
		setStatus(status, true);
	}

	/**
	 * The old value is read through getStatus, so a proxy is fetched before comparing.
	 * EqualsBuilder treats two nulls as equal, so setting null over null returns without marking
	 * dirty or firing. With setDirty false the field still changes and the event still fires, but
	 * nothing is recorded in ChangeSet.
	 */
	private void setStatus(DistributionOrderStatus status, boolean setDirty) {

		DistributionOrderStatus oldStatus = getStatus();

		if ((new EqualsBuilder()).append(oldStatus, status).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners get the new value first and the old value second.
		fireValueChanged(DistributionOrderStatusObjectModelEnum.STATUS, status, oldStatus);
	}

	@Override
	public Date getSetDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return setDate;
	}

	@Override
	public void setSetDate(Date setDate) {
		setSetDate(setDate, true);
	}

	private void setSetDate(Date setDate, boolean setDirty) {

		Date oldSetDate = getSetDate();

		if ((new EqualsBuilder()).append(oldSetDate, setDate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.SET_DATE.getPropertyName());
		}
		this.setDate = setDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderStatusObjectModelEnum.SET_DATE, setDate, oldSetDate);
	}

	@Override
	public Date getActionDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actionDate;
	}

	@Override
	public void setActionDate(Date actionDate) {
		setActionDate(actionDate, true);
	}

	private void setActionDate(Date actionDate, boolean setDirty) {

		Date oldActionDate = getActionDate();

		if ((new EqualsBuilder()).append(oldActionDate, actionDate).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.ACTION_DATE.getPropertyName());
		}
		this.actionDate = actionDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderStatusObjectModelEnum.ACTION_DATE, actionDate, oldActionDate);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}

	/**
	 * Unlike the value setters, this compares by identity, so an equal but distinct order model
	 * still counts as a change.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {

		DistributionOrderModel oldDistributionOrder = getDistributionOrder();

		if (oldDistributionOrder == distributionOrder) {
			return;
		}

		// Detaching from the previous order before assigning keeps the old order's status
		// collection from still listing this entry.
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeDistributionOrderStatu(this);
		}
		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderStatusObjectModelEnum.DISTRIBUTION_ORDER, distributionOrder,
				oldDistributionOrder);

		// The new order is linked only after the field is set and the event fired, so a call back
		// into this setter with the same order ends at the identity check instead of recursing.
		if (this.distributionOrder != null) {
			this.distributionOrder.addDistributionOrderStatu(this);
		}
	}

	@Override
	public UserModel getUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return user;
	}

	@Override
	public void setUser(UserModel user) {
		setUser(user, true);
	}

	/**
	 * Identity comparison as for the distribution order, but no back-reference on the user model
	 * is maintained here.
	 */
	private void setUser(UserModel user, boolean setDirty) {

		UserModel oldUser = getUser();

		if (oldUser == user) {
			return;
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderStatusObjectModelEnum.USER, user, oldUser);
	}

	@Override
	public Boolean getSystem() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return system;
	}

	@Override
	public void setSystem(Boolean system) {
		setSystem(system, true);
	}

	private void setSystem(Boolean system, boolean setDirty) {

		Boolean oldSystem = getSystem();

		if ((new EqualsBuilder()).append(oldSystem, system).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderStatusObjectModelEnum.SYSTEM.getPropertyName());
		}
		this.system = system;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderStatusObjectModelEnum.SYSTEM, system, oldSystem);
	}

	@Override
	protected void updateByDto(DistributionOrderStatusObjectFullDto distributionOrderStatusObjectDto) {
		status = distributionOrderStatusObjectDto.getStatus();
		setDate = distributionOrderStatusObjectDto.getSetDate();
		actionDate = distributionOrderStatusObjectDto.getActionDate();
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(
				distributionOrderStatusObjectDto.getDistributionOrder());
		user = (UserModel) getModelCache().getModel(distributionOrderStatusObjectDto.getUser());
		system = distributionOrderStatusObjectDto.getSystem();
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderStatusObjectFullDto distributionOrderStatusObjectDto) {

	}

	@Override
	protected void checkStaleByDto(DistributionOrderStatusObjectFullDto distributionOrderStatusObjectDto)
			throws StaleStateException {
		DistributionOrderDto distributionOrderDto = distributionOrderStatusObjectDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache().getModel(
					DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
		UserDto userDto = distributionOrderStatusObjectDto.getUser();
		if (userDto != null && userDto.getId() != null) {
			UserModelImpl userModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDto.getId());
			if (userModel != null) {
				userModel.checkStaleState(userDto);
			}
		}
	}

	@Override
	public DistributionOrderStatusObjectFullDto createDto() {
		Long id = getId();
		DistributionOrderStatusObjectFullDto distributionOrderStatusObjectDto;
		if (id == null) {
			distributionOrderStatusObjectDto = new DistributionOrderStatusObjectFullDto(getTempUUID());
		} else {
			distributionOrderStatusObjectDto = new DistributionOrderStatusObjectFullDto(id, getVersion());
		}
		distributionOrderStatusObjectDto.setStatus(getStatus());
		distributionOrderStatusObjectDto.setSetDate(getSetDate());
		distributionOrderStatusObjectDto.setActionDate(getActionDate());
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderStatusObjectDto.setDistributionOrder(distributionOrder.createProxy());
		}
		UserModelImpl user = (UserModelImpl) getUser();
		if (user != null) {
			distributionOrderStatusObjectDto.setUser(user.createProxy());
		}
		distributionOrderStatusObjectDto.setSystem(getSystem());
		return distributionOrderStatusObjectDto;
	}

	@Override
	public DistributionOrderStatusObjectProxyDto createProxy() {
		Long id = getId();
		DistributionOrderStatusObjectProxyDto distributionOrderStatusObjectDto;
		if (id == null) {
			distributionOrderStatusObjectDto = new DistributionOrderStatusObjectProxyDto(getTempUUID());
		} else {
			distributionOrderStatusObjectDto = new DistributionOrderStatusObjectProxyDto(id, getVersion());
		}
		return distributionOrderStatusObjectDto;
	}

}
