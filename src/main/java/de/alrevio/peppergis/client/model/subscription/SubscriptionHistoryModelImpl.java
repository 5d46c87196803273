/*
 * Client-side model of one subscription history record, holding seventeen properties that are
 * either plain values or references to other models. A proxy instance starts with only an id, and
 * every getter loads the full state through commonCaller.fetchModel the first time it is needed.
 * Each public setter goes through a private overload that compares old and new values, marks the
 * model dirty, wraps the field write in a ChangeSet start/finish pair and then fires a
 * value-changed event. The other direction runs through updateByDto, which writes fields straight
 * from a full DTO, and through createDto and createProxy, which turn the model back into DTOs.
 * checkStaleByDto only checks the referenced models against their incoming DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionHistoryProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model Implementation for Entity SubscriptionHistory.
 */
public class SubscriptionHistoryModelImpl extends AbstractModel<SubscriptionHistoryFullDto, SubscriptionHistoryProxyDto> implements
		SubscriptionHistoryModel {
	/**
	 * Links each property to the string that setters pass to ChangeSet.startChange;
	 * fireValueChanged receives the constant itself, so listeners can tell which property changed.
	 */
	public enum SubscriptionHistoryModelEnum {
		SUBSCRIPTION("subscription"),
		SUBSCRIPTION_NUMBER("subscriptionNumber"),
		INFORMATION("information"),
		CUSTOMER("customer"),
		IMPORT_STATUS("importStatus"),
		START_DATE("startDate"),
		END_DATE("endDate"),
		END_DATE_SET_AT("endDateSetAt"),
		NEXT_POSSIBLE_END_DATE("nextPossibleEndDate"),
		AREA_LAYER("areaLayer"),
		PRODUCT_DATE("productDate"),
		PRODUCT("product"),
		COST_DATE("costDate"),
		COST("cost"),
		LOGIN_USER("loginUser"),
		CHANGE_TYPE("changeType"),
		WORK_TYPE("workType");
		/**
		 * The key under which ChangeSet records a change to this property, taken exactly as given
		 * in the constant's declaration.
		 */
		private String propertyName;

		private SubscriptionHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * These fields hold the loaded state; on a proxy they stay null until a getter triggers a
	 * fetch, which is why the setters read the old value through the getter rather than the field.
	 */
	private SubscriptionModel subscription; // many2one
	private String subscriptionNumber; // char
	private String information; // char
	private CustomerModel customer; // many2one
	private SubscriptionImportStatus importStatus; // selection
	private Date startDate;
	private Date endDate;
	private Date endDateSetAt;
	private Date nextPossibleEndDate;
	private AreaLayerModel areaLayer; // many2one
	private Date productDate;
	private SubscriptionProductModel product; // many2one
	private Date costDate;
	private Integer cost; // number
	private UserModel loginUser; // many2one
	private HistoryChangeType changeType; // selection
	private WorkType workType; // selection

	/**
	 * Constructor for a fresh model instance.
	 */
	public SubscriptionHistoryModelImpl() {
		// Opens and at once closes a change for this instance with a null property name; no
		// property is assigned in between, so whatever ChangeSet records concerns the instance as
		// a whole.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a proxy model instance of the dto with id.
	 */
	public SubscriptionHistoryModelImpl(Long id, CommonCaller commonCaller) {
		// Holds only the id; all properties remain unset until the first getter call fetches them
		// through commonCaller.
		super(id, commonCaller);
	}

	// subscription

	@Override
	public SubscriptionModel getSubscription() {
		// Every getter repeats this check, so any read on a proxy, including the reads made inside
		// setters, createDto and the old-value lookups, may cause a remote fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscription;
	}

	@Override
	public void setSubscription(SubscriptionModel subscription) {
		// The public path always records the change as dirty and inside the ChangeSet.
		setSubscription(subscription, true);
	}

	private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
		// Reading through the getter forces a proxy to load first, so the comparison and the
		// old-value event use the real stored reference and not an unloaded null.
		SubscriptionModel oldSubscription = getSubscription();
		// References are compared by identity, so passing the same model instance again is a
		// no-op, while a different instance counts as a change even if it stands for the same
		// record.
		if (oldSubscription == subscription) {
			return;
		}
		if (oldSubscription != null) {
			// Keeps the two-sided link consistent: moving from subscription A to B first calls
			// A.removeHistory(this), then assigns B, fires (B, A) and finally calls
			// B.addHistory(this).
			oldSubscription.removeHistory(this);
		}
		if (setDirty) {
			// The dirty flag is set before startChange, and finishChange follows the assignment,
			// so the change set brackets exactly the one field write.
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.SUBSCRIPTION.getPropertyName());
		}
		this.subscription = subscription;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, so listeners already see the new value in the field and the
		// change set is closed.
		fireValueChanged(SubscriptionHistoryModelEnum.SUBSCRIPTION, subscription, oldSubscription);
		// Uses the freshly assigned field; setting null only detaches from the old subscription
		// and adds nothing.
		if (this.subscription != null) {
			this.subscription.addHistory(this);
		}
	}
	// subscriptionNumber

	@Override
	public String getSubscriptionNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionNumber;
	}

	@Override
	public void setSubscriptionNumber(String subscriptionNumber) {
		setSubscriptionNumber(subscriptionNumber, true);
	}

	private void setSubscriptionNumber(String subscriptionNumber, boolean setDirty) {
		String oldSubscriptionNumber = getSubscriptionNumber();
		// EqualsBuilder compares null-safely with equals: null to null returns early, while null
		// to "A-1" or "A-1" to null goes on as a change.
		if (new EqualsBuilder().append(oldSubscriptionNumber, subscriptionNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.SUBSCRIPTION_NUMBER.getPropertyName());
		}
		this.subscriptionNumber = subscriptionNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.SUBSCRIPTION_NUMBER, subscriptionNumber, oldSubscriptionNumber);
	}
	// information

	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.INFORMATION, information, oldInformation);
	}
	// customer

	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		// Unlike subscription, the customer reference has no back link, so only the field, the
		// change set and the event are touched.
		if (oldCustomer == customer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.CUSTOMER, customer, oldCustomer);
	}
	// importStatus

	@Override
	public SubscriptionImportStatus getImportStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return importStatus;
	}

	@Override
	public void setImportStatus(SubscriptionImportStatus importStatus) {
		setImportStatus(importStatus, true);
	}

	private void setImportStatus(SubscriptionImportStatus importStatus, boolean setDirty) {
		SubscriptionImportStatus oldImportStatus = getImportStatus();
		// Enum constants compare by identity under equals, so setting the same status again does
		// nothing.
		if (new EqualsBuilder().append(oldImportStatus, importStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.IMPORT_STATUS.getPropertyName());
		}
		this.importStatus = importStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.IMPORT_STATUS, importStatus, oldImportStatus);
	}
	// startDate

	@Override
	public Date getStartDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startDate;
	}

	@Override
	public void setStartDate(Date startDate) {
		setStartDate(startDate, true);
	}

	private void setStartDate(Date startDate, boolean setDirty) {
		Date oldStartDate = getStartDate();
		// Dates compare by value, so a new Date object holding the same instant counts as no
		// change and fires no event.
		if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.START_DATE.getPropertyName());
		}
		this.startDate = startDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.START_DATE, startDate, oldStartDate);
	}
	// endDate

	@Override
	public Date getEndDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endDate;
	}

	@Override
	public void setEndDate(Date endDate) {
		setEndDate(endDate, true);
	}

	private void setEndDate(Date endDate, boolean setDirty) {
		Date oldEndDate = getEndDate();
		if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.END_DATE.getPropertyName());
		}
		this.endDate = endDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.END_DATE, endDate, oldEndDate);
	}
	// endDateSetAt

	@Override
	public Date getEndDateSetAt() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endDateSetAt;
	}

	@Override
	public void setEndDateSetAt(Date endDateSetAt) {
		setEndDateSetAt(endDateSetAt, true);
	}

	private void setEndDateSetAt(Date endDateSetAt, boolean setDirty) {
		Date oldEndDateSetAt = getEndDateSetAt();
		if (new EqualsBuilder().append(oldEndDateSetAt, endDateSetAt).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.END_DATE_SET_AT.getPropertyName());
		}
		this.endDateSetAt = endDateSetAt;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.END_DATE_SET_AT, endDateSetAt, oldEndDateSetAt);
	}
	// nextPossibleEndDate

	@Override
	public Date getNextPossibleEndDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return nextPossibleEndDate;
	}

	@Override
	public void setNextPossibleEndDate(Date nextPossibleEndDate) {
		setNextPossibleEndDate(nextPossibleEndDate, true);
	}

	private void setNextPossibleEndDate(Date nextPossibleEndDate, boolean setDirty) {
		Date oldNextPossibleEndDate = getNextPossibleEndDate();
		if (new EqualsBuilder().append(oldNextPossibleEndDate, nextPossibleEndDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.NEXT_POSSIBLE_END_DATE.getPropertyName());
		}
		this.nextPossibleEndDate = nextPossibleEndDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.NEXT_POSSIBLE_END_DATE, nextPossibleEndDate, oldNextPossibleEndDate);
	}
	// areaLayer

	@Override
	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		// Same identity comparison as for the other model references; the area layer is not told
		// about this history entry.
		if (oldAreaLayer == areaLayer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
	}
	// productDate

	@Override
	public Date getProductDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productDate;
	}

	@Override
	public void setProductDate(Date productDate) {
		setProductDate(productDate, true);
	}

	private void setProductDate(Date productDate, boolean setDirty) {
		Date oldProductDate = getProductDate();
		if (new EqualsBuilder().append(oldProductDate, productDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.PRODUCT_DATE.getPropertyName());
		}
		this.productDate = productDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.PRODUCT_DATE, productDate, oldProductDate);
	}
	// product

	@Override
	public SubscriptionProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	@Override
	public void setProduct(SubscriptionProductModel product) {
		setProduct(product, true);
	}

	private void setProduct(SubscriptionProductModel product, boolean setDirty) {
		SubscriptionProductModel oldProduct = getProduct();
		// Identity comparison; the product model keeps no link back to this history entry.
		if (oldProduct == product) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.PRODUCT.getPropertyName());
		}
		this.product = product;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.PRODUCT, product, oldProduct);
	}
	// costDate

	@Override
	public Date getCostDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return costDate;
	}

	@Override
	public void setCostDate(Date costDate) {
		setCostDate(costDate, true);
	}

	private void setCostDate(Date costDate, boolean setDirty) {
		Date oldCostDate = getCostDate();
		if (new EqualsBuilder().append(oldCostDate, costDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.COST_DATE.getPropertyName());
		}
		this.costDate = costDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.COST_DATE, costDate, oldCostDate);
	}
	// cost

	@Override
	public Integer getCost() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cost;
	}

	@Override
	public void setCost(Integer cost) {
		setCost(cost, true);
	}

	private void setCost(Integer cost, boolean setDirty) {
		Integer oldCost = getCost();
		// Integers compare by value, so setting 5 when 5 is stored returns early even if the boxed
		// objects differ.
		if (new EqualsBuilder().append(oldCost, cost).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.COST.getPropertyName());
		}
		this.cost = cost;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.COST, cost, oldCost);
	}
	// loginUser

	@Override
	public UserModel getLoginUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loginUser;
	}

	@Override
	public void setLoginUser(UserModel loginUser) {
		setLoginUser(loginUser, true);
	}

	private void setLoginUser(UserModel loginUser, boolean setDirty) {
		UserModel oldLoginUser = getLoginUser();
		// Identity comparison; no back link is kept on the user model.
		if (oldLoginUser == loginUser) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.LOGIN_USER.getPropertyName());
		}
		this.loginUser = loginUser;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.LOGIN_USER, loginUser, oldLoginUser);
	}
	// changeType

	@Override
	public HistoryChangeType getChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return changeType;
	}

	@Override
	public void setChangeType(HistoryChangeType changeType) {
		setChangeType(changeType, true);
	}

	private void setChangeType(HistoryChangeType changeType, boolean setDirty) {
		HistoryChangeType oldChangeType = getChangeType();
		// Same null-safe equals check as the other enum-valued setters.
		if (new EqualsBuilder().append(oldChangeType, changeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.CHANGE_TYPE.getPropertyName());
		}
		this.changeType = changeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.CHANGE_TYPE, changeType, oldChangeType);
	}
	// workType

	@Override
	public WorkType getWorkType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return workType;
	}

	@Override
	public void setWorkType(WorkType workType) {
		setWorkType(workType, true);
	}

	private void setWorkType(WorkType workType, boolean setDirty) {
		WorkType oldWorkType = getWorkType();
		// Last property setter, following the same compare, dirty, change-set, event order as the
		// rest.
		if (new EqualsBuilder().append(oldWorkType, workType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionHistoryModelEnum.WORK_TYPE.getPropertyName());
		}
		this.workType = workType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionHistoryModelEnum.WORK_TYPE, workType, oldWorkType);
	}

	@Override
	protected void updateByDto(SubscriptionHistoryFullDto subscriptionHistoryDto) {
		// Writes fields directly instead of calling setters, so loading a DTO sets no dirty flag,
		// records nothing in ChangeSet, fires no events and does not call addHistory on the
		// subscription; each reference DTO is turned into the shared instance through the model
		// cache.
		subscription = (SubscriptionModel) getModelCache().getModel(subscriptionHistoryDto.getSubscription());
		subscriptionNumber = subscriptionHistoryDto.getSubscriptionNumber();
		information = subscriptionHistoryDto.getInformation();
		customer = (CustomerModel) getModelCache().getModel(subscriptionHistoryDto.getCustomer());
		importStatus = subscriptionHistoryDto.getImportStatus();
		startDate = subscriptionHistoryDto.getStartDate();
		endDate = subscriptionHistoryDto.getEndDate();
		endDateSetAt = subscriptionHistoryDto.getEndDateSetAt();
		nextPossibleEndDate = subscriptionHistoryDto.getNextPossibleEndDate();
		areaLayer = (AreaLayerModel) getModelCache().getModel(subscriptionHistoryDto.getAreaLayer());
		productDate = subscriptionHistoryDto.getProductDate();
		product = (SubscriptionProductModel) getModelCache().getModel(subscriptionHistoryDto.getProduct());
		costDate = subscriptionHistoryDto.getCostDate();
		cost = subscriptionHistoryDto.getCost();
		loginUser = (UserModel) getModelCache().getModel(subscriptionHistoryDto.getLoginUser());
		changeType = subscriptionHistoryDto.getChangeType();
		workType = subscriptionHistoryDto.getWorkType();
	}

	/**
	 * Left empty, so loading a DTO for this entity updates no related models beyond the field
	 * assignments in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(SubscriptionHistoryFullDto subscriptionHistoryDto) {
	}

	@Override
	protected void checkStaleByDto(SubscriptionHistoryFullDto subscriptionHistoryDto) throws StaleStateException {
		// Checks each of the five referenced entities the same way: skip when the DTO is null or
		// has no id yet, skip when the cache has no model for that id, otherwise let the cached
		// model check itself, which may throw StaleStateException.
		SubscriptionDto subscriptionDto = subscriptionHistoryDto.getSubscription();
		if (subscriptionDto != null && subscriptionDto.getId() != null) {
			// Looks up by class and id, not by DTO, so only an instance already in the cache is
			// checked and none is created here.
			SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(
					SubscriptionModel.class, subscriptionDto.getId());
			if (subscriptionModel != null) {
				subscriptionModel.checkStaleState(subscriptionDto);
			}
		}
		CustomerDto customerDto = subscriptionHistoryDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		AreaLayerDto areaLayerDto = subscriptionHistoryDto.getAreaLayer();
		if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		SubscriptionProductDto productDto = subscriptionHistoryDto.getProduct();
		if (productDto != null && productDto.getId() != null) {
			SubscriptionProductModelImpl productModel = (SubscriptionProductModelImpl) getModelCache().getModel(
					SubscriptionProductModel.class, productDto.getId());
			if (productModel != null) {
				productModel.checkStaleState(productDto);
			}
		}
		UserDto loginUserDto = subscriptionHistoryDto.getLoginUser();
		if (loginUserDto != null && loginUserDto.getId() != null) {
			UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
			if (loginUserModel != null) {
				loginUserModel.checkStaleState(loginUserDto);
			}
		}
	}

	@Override
	public SubscriptionHistoryFullDto createDto() {
		// A null id means the record has not been stored yet, so it is identified by the temporary
		// UUID; otherwise id and version go into the DTO.
		Long id = getId();
		SubscriptionHistoryFullDto subscriptionHistoryDto;
		if (id == null) {
			subscriptionHistoryDto = new SubscriptionHistoryFullDto(getTempUUID());
		} else {
			subscriptionHistoryDto = new SubscriptionHistoryFullDto(id, getVersion());
		}
		// References are sent as proxy DTOs carrying only identity, so related entities are never
		// embedded in full; the casts assume the cached models are the Impl classes and throw
		// ClassCastException otherwise.
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			subscriptionHistoryDto.setSubscription(subscription.createProxy());
		}
		// Plain values are read through getters, so a proxy is fetched before copying and the DTO
		// never carries unloaded nulls.
		subscriptionHistoryDto.setSubscriptionNumber(getSubscriptionNumber());
		subscriptionHistoryDto.setInformation(getInformation());
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			subscriptionHistoryDto.setCustomer(customer.createProxy());
		}
		subscriptionHistoryDto.setImportStatus(getImportStatus());
		subscriptionHistoryDto.setStartDate(getStartDate());
		subscriptionHistoryDto.setEndDate(getEndDate());
		subscriptionHistoryDto.setEndDateSetAt(getEndDateSetAt());
		subscriptionHistoryDto.setNextPossibleEndDate(getNextPossibleEndDate());
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			subscriptionHistoryDto.setAreaLayer(areaLayer.createProxy());
		}
		subscriptionHistoryDto.setProductDate(getProductDate());
		SubscriptionProductModelImpl product = (SubscriptionProductModelImpl) getProduct();
		if (product != null) {
			subscriptionHistoryDto.setProduct(product.createProxy());
		}
		subscriptionHistoryDto.setCostDate(getCostDate());
		// Cost is copied as the boxed Integer, so a null cost stays null in the DTO.
		subscriptionHistoryDto.setCost(getCost());
		UserModelImpl loginUser = (UserModelImpl) getLoginUser();
		if (loginUser != null) {
			subscriptionHistoryDto.setLoginUser(loginUser.createProxy());
		}
		subscriptionHistoryDto.setChangeType(getChangeType());
		subscriptionHistoryDto.setWorkType(getWorkType());
		return subscriptionHistoryDto;
	}

	@Override
	public SubscriptionHistoryProxyDto createProxy() {
		// Carries only identity, either id and version or the temporary UUID, and is what other
		// models embed when they reference this record.
		Long id = getId();
		SubscriptionHistoryProxyDto subscriptionHistoryDto;
		if (id == null) {
			subscriptionHistoryDto = new SubscriptionHistoryProxyDto(getTempUUID());
		} else {
			subscriptionHistoryDto = new SubscriptionHistoryProxyDto(id, getVersion());
		}
		return subscriptionHistoryDto;
	}
}
