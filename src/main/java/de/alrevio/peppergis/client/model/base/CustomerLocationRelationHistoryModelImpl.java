/*
 * Client-side model of one history entry for a customer-to-parcel relation, holding the customer,
 * parcel, valid-from date, login user, change type and work type. Each getter first has the common
 * caller fetch the full state while the model is still a proxy, and updateByDto then fills the
 * fields, resolving referenced DTOs to cached models. Each public setter delegates to a private
 * variant that skips unchanged values, marks the model dirty, wraps the assignment in a ChangeSet
 * change and then fires a value-changed event with the new and old values. createDto and
 * createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerLocationRelationHistoryModelImpl
		extends
		AbstractModel<CustomerLocationRelationHistoryFullDto, CustomerLocationRelationHistoryProxyDto>
		implements CustomerLocationRelationHistoryModel {

	private CustomerModel customer;
	private ParcelModel parcel;
	private Date validFrom;
	private UserModel loginUser;
	private HistoryChangeType historyChangeType;
	private WorkType workType;

	/**
	 * Each constant carries the property name string that the setters pass to
	 * ChangeSet.startChange; the strings equal the field names.
	 */
	public enum CustomerLocationRelationHistoryModelEnum {
		CUSTOMER("customer"), PARCEL("parcel"), VALID_FROM("validFrom"), LOGIN_USER(
				"loginUser"), HISTORY_CHANGE_TYPE("historyChangeType"), WORK_TYPE(
				"workType");

		private String propertyName;

		private CustomerLocationRelationHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Wraps an empty ChangeSet change around this instance with a null property name, which the
	 * id-based constructor does not do; that one only hands the entity id and caller to the
	 * superclass.
	 */
	public CustomerLocationRelationHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public CustomerLocationRelationHistoryModelImpl(Long entityId,
			CommonCaller caller) {
		super(entityId, caller);
	}

	/**
	 * While the model is a proxy, fetchModel loads its full state before the field is read; every
	 * getter in this class follows the same pattern.
	 */
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return customer;
	}

	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Customer is compared by identity, so a different instance for the same customer counts as a
	 * change. The entry is removed from the old customer's histories before the assignment and
	 * added to the new one after the event, keeping the customer's side of the relation in step.
	 * With setDirty false, the dirty flag and ChangeSet bracket are skipped, but the event and
	 * back-reference updates still happen.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {

		// Reads through the getter rather than the field so a proxy is fetched first; otherwise
		// the old value would be null and the comparison and removal would be wrong.
		CustomerModel oldCustomer = getCustomer();

		if (oldCustomer == customer) {
			return;
		}

		if (oldCustomer != null) {
			oldCustomer.removeCustomerLocationRelationHistorie(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					CustomerLocationRelationHistoryModelEnum.CUSTOMER
							.getPropertyName());

		}

		// The assignment sits between startChange and finishChange so the ChangeSet sees it as
		// part of the customer property change.
		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.CUSTOMER,
				customer,
				oldCustomer);

		if (this.customer != null) {
			this.customer.addCustomerLocationRelationHistorie(this);
		}
	}

	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return parcel;
	}

	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * Unlike setCustomer, no back-reference on the parcel is updated here.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {

		ParcelModel oldParcel = getParcel();

		if (oldParcel == parcel) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerLocationRelationHistoryModelEnum.PARCEL
							.getPropertyName());
		}

		this.parcel = parcel;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.PARCEL,
				parcel,
				oldParcel);

	}

	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty) {

		Date oldValidFrom = getValidFrom();

		// EqualsBuilder compares with equals and treats two nulls as equal, so passing a new Date
		// with the same milliseconds, or null when already null, returns without marking dirty or
		// firing an event.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerLocationRelationHistoryModelEnum.VALID_FROM
							.getPropertyName());
		}

		this.validFrom = validFrom;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.VALID_FROM,
				validFrom,
				oldValidFrom);

	}

	public UserModel getLoginUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return loginUser;
	}

	public void setLoginUser(UserModel loginUser) {
		setLoginUser(loginUser, true);
	}

	private void setLoginUser(UserModel loginUser, boolean setDirty) {

		UserModel oldLoginUser = getLoginUser();

		// Identity comparison, as for the customer: a different UserModel instance always counts
		// as a change.
		if (oldLoginUser == loginUser) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerLocationRelationHistoryModelEnum.LOGIN_USER
							.getPropertyName());
		}

		this.loginUser = loginUser;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.LOGIN_USER,
				loginUser,
				oldLoginUser);

	}

	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType,
			boolean setDirty) {

		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();

		// Same null-tolerant equals check as for validFrom.
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerLocationRelationHistoryModelEnum.HISTORY_CHANGE_TYPE
							.getPropertyName());
		}

		this.historyChangeType = historyChangeType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType,
				oldHistoryChangeType);

	}

	public WorkType getWorkType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return workType;
	}

	public void setWorkType(WorkType workType) {
		setWorkType(workType, true);
	}

	private void setWorkType(WorkType workType, boolean setDirty) {

		WorkType oldWorkType = getWorkType();

		if (new EqualsBuilder().append(oldWorkType, workType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					CustomerLocationRelationHistoryModelEnum.WORK_TYPE
							.getPropertyName());
		}

		this.workType = workType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				CustomerLocationRelationHistoryModelEnum.WORK_TYPE,
				workType,
				oldWorkType);

	}

	/**
	 * Fields are written directly, bypassing the setters, so loading from a DTO sets no dirty
	 * flag, records no ChangeSet change, fires no events and does not touch the customer's history
	 * collection. Referenced customer, parcel and user DTOs are mapped to the models held in the
	 * model cache.
	 */
	@Override
	protected void updateByDto(
			CustomerLocationRelationHistoryFullDto customerLocationRelationHistoryDto) {

		customer =
				(CustomerModel) getModelCache().getModel(
						customerLocationRelationHistoryDto.getCustomer());

		parcel =
				(ParcelModel) getModelCache().getModel(
						customerLocationRelationHistoryDto.getParcel());

		validFrom = customerLocationRelationHistoryDto.getValidFrom();

		loginUser =
				(UserModel) getModelCache().getModel(
						customerLocationRelationHistoryDto.getLoginUser());

		historyChangeType =
				customerLocationRelationHistoryDto.getHistoryChangeType();

		workType = customerLocationRelationHistoryDto.getWorkType();

	}

	/**
	 * This entity has no master relations to refresh, so the hook is empty.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			CustomerLocationRelationHistoryFullDto customerLocationRelationHistoryDto) {

	}

	/**
	 * For each referenced DTO that has an id, looks up the cached model and lets it compare its
	 * own state with the DTO, which may throw StaleStateException. References without an id, or
	 * not present in the cache, are skipped. Checks run customer, parcel, then login user, so the
	 * first stale one stops the rest.
	 */
	@Override
	protected void checkStaleByDto(
			CustomerLocationRelationHistoryFullDto customerLocationRelationHistoryDto)
			throws StaleStateException {

		CustomerDto customerDto = customerLocationRelationHistoryDto.getCustomer();
		if ( customerDto != null && customerDto.getId() != null ) {
			CustomerModelImpl customerModel  = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}

		ParcelDto parcelDto = customerLocationRelationHistoryDto.getParcel();
		if ( parcelDto != null && parcelDto.getId() != null ) {
			ParcelModelImpl parcelModel  = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}

		UserDto loginUserDto = customerLocationRelationHistoryDto.getLoginUser();
		if ( loginUserDto != null && loginUserDto.getId() != null ) {
			UserModelImpl loginUserModel  = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
			if (loginUserModel != null) {
				loginUserModel.checkStaleState(loginUserDto);
			}
		}
	}

	/**
	 * An entity not yet saved has no id and is identified by its temporary UUID; a saved one by id
	 * plus version. Going through the getters fetches a proxy's state first. References are sent
	 * only as proxy DTOs, and null references are left unset on the DTO.
	 */
	public CustomerLocationRelationHistoryFullDto createDto() {
		CustomerLocationRelationHistoryFullDto customerLocationRelationHistoryDto;
		Long id = getId();
		if (id == null) {
			customerLocationRelationHistoryDto =
					new CustomerLocationRelationHistoryFullDto(getTempUUID());
		} else {
			customerLocationRelationHistoryDto =
					new CustomerLocationRelationHistoryFullDto(id, getVersion());
		}

		// The cast to the implementation class gives access to createProxy; any other
		// CustomerModel implementation would fail here with ClassCastException.
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			customerLocationRelationHistoryDto.setCustomer(
					customer.createProxy());
		}
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			customerLocationRelationHistoryDto.setParcel(
					parcel.createProxy());
		}
		customerLocationRelationHistoryDto.setValidFrom(getValidFrom());
		UserModelImpl loginUser = (UserModelImpl) getLoginUser();
		if (loginUser != null) {
			customerLocationRelationHistoryDto.setLoginUser(
					loginUser.createProxy());
		}
		customerLocationRelationHistoryDto.setHistoryChangeType(getHistoryChangeType());
		customerLocationRelationHistoryDto.setWorkType(getWorkType());

		return customerLocationRelationHistoryDto;
	}

	/**
	 * Carries only identity: the temporary UUID before an id exists, otherwise id and version,
	 * with none of the field values.
	 */
	public CustomerLocationRelationHistoryProxyDto createProxy() {
		CustomerLocationRelationHistoryProxyDto customerLocationRelationHistoryDto;
		Long id = getId();
		if (id == null) {
			customerLocationRelationHistoryDto =
					new CustomerLocationRelationHistoryProxyDto(getTempUUID());
		} else {
			customerLocationRelationHistoryDto =
					new CustomerLocationRelationHistoryProxyDto(id, getVersion());
		}

		return customerLocationRelationHistoryDto;
	}

}
