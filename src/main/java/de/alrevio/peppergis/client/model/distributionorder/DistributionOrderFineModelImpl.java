/*
 * Client-side model of a single fine entry on a distribution order. It holds scalar settings such
 * as limit type, fine type, value, difference, per, amount and unit, plus references to an order,
 * a fine block and a select model. Every getter loads the full state through commonCaller while
 * the instance is still a proxy. Every public setter skips unchanged values, marks the model
 * dirty, records the write in ChangeSet and fires a change event. updateByDto and createDto
 * convert between the model and its full DTO, with related models carried as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineSelectDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderFineModelImpl extends AbstractModel<DistributionOrderFineFullDto, DistributionOrderFineProxyDto> implements DistributionOrderFineModel {

	/**
	 * Each constant carries the property name string used both as the ChangeSet key and as the
	 * event identifier passed to fireValueChanged, so the two always name a property the same way.
	 */
	public enum DistributionOrderFineModelEnum {
		DISTRIBUTION_ORDER("distributionOrder"),
		FINE_BLOCK("fineBlock"),
		LIMIT_TYPE("limitType"),
		FINE_TYPE("fineType"),
		FINE_VALUE("fineValue"),
		DIFFERENCE("difference"),
		PER("per"),
		AMOUNT("amount"),
		UNIT_PER("unitPer"),
		SELECT("select"),
		DELIVERY_PRODUCTION_POI_TYPE("deliveryProductionPoiType");

		private String propertyName;

		private DistributionOrderFineModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	/**
	 * The fields are written only by the private setters and updateByDto. Outside code should read
	 * them through the getters so that a proxy is loaded before its value is used.
	 */
	private DistributionOrderModel distributionOrder;
	private DistributionOrderFineBlockModel fineBlock;
	private DistributionOrderFineConditionType limitType;
	private DistributionOrderFineType fineType;
	private Integer fineValue;
	private Integer difference;
	private Integer per;
	private Integer amount;
	private Integer unitPer;
	private DistributionOrderFineSelectModel select;
	private DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType;


	/**
	 * Opens and at once closes a change with a null property name for this new instance. The
	 * id-based constructor below records no such change.
	 */
	public DistributionOrderFineModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds the instance from an id and the caller that getters use to fetch state; no ChangeSet
	 * entry is made here.
	 */
	public DistributionOrderFineModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Same lazy pattern as every getter in this class: a proxy triggers
	 * commonCaller.fetchModel(this) first, and only then is the field read.
	 */
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	/**
	 * Public setters always pass setDirty=true, so user edits are flagged dirty and recorded in
	 * ChangeSet.
	 */
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}

	/**
	 * Keeps the order's regular-fine collection in step with this reference. Example: moving from
	 * order A to B calls A.removeRegularFine(this), assigns B, fires (B, A), then calls
	 * B.addRegularFine(this). Setting null only removes from the old order. Same-instance input
	 * returns early, because the comparison uses identity. The add step runs after the field is
	 * assigned, so the new order sees this fine already pointing at it. With setDirty=false the
	 * dirty flag and ChangeSet are skipped, but the event and collection updates still happen.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeRegularFine(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.DISTRIBUTION_ORDER, distributionOrder,
				oldDistributionOrder);


		if (this.distributionOrder != null) {
			this.distributionOrder.addRegularFine(this);
		}
	}

	public DistributionOrderFineBlockModel getFineBlock() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineBlock;
	}

	public void setFineBlock(DistributionOrderFineBlockModel fineBlock) {
		setFineBlock(fineBlock, true);
	}

	/**
	 * Uses identity comparison, like the order setter, but keeps no back-reference on the fine
	 * block.
	 */
	private void setFineBlock(DistributionOrderFineBlockModel fineBlock, boolean setDirty) {
		DistributionOrderFineBlockModel oldFineBlock = getFineBlock();
		if (oldFineBlock == fineBlock) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.FINE_BLOCK.getPropertyName());
		}
		this.fineBlock = fineBlock;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.FINE_BLOCK, fineBlock,
				oldFineBlock);
	}

	public DistributionOrderFineConditionType getLimitType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return limitType;
	}

	public void setLimitType(DistributionOrderFineConditionType limitType) {
		setLimitType(limitType, true);
	}

	private void setLimitType(DistributionOrderFineConditionType limitType,
			boolean setDirty) {
		DistributionOrderFineConditionType oldLimitType = getLimitType();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null, or an equal value, is a no-op with no event.
		if (new EqualsBuilder().append(oldLimitType, limitType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.LIMIT_TYPE.getPropertyName());
		}
		this.limitType = limitType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.LIMIT_TYPE, limitType,
				oldLimitType);
	}

	public DistributionOrderFineType getFineType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineType;
	}

	public void setFineType(DistributionOrderFineType fineType) {
		setFineType(fineType, true);
	}

	private void setFineType(DistributionOrderFineType fineType,
			boolean setDirty) {
		DistributionOrderFineType oldFineType = getFineType();
		if (new EqualsBuilder().append(oldFineType, fineType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.FINE_TYPE.getPropertyName());
		}
		this.fineType = fineType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.FINE_TYPE, fineType,
				oldFineType);
	}

	public Integer getFineValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fineValue;
	}

	public void setFineValue(Integer fineValue) {
		setFineValue(fineValue, true);
	}

	private void setFineValue(Integer fineValue, boolean setDirty) {
		Integer oldFineValue = getFineValue();
		// Comparison is by value, not identity. If fineValue holds Integer 500 and a separately
		// boxed Integer 500 is passed, isEquals() is true and nothing is marked dirty; an == check
		// would have reported a change.
		if (new EqualsBuilder().append(oldFineValue, fineValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.FINE_VALUE.getPropertyName());
		}
		this.fineValue = fineValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.FINE_VALUE, fineValue,
				oldFineValue);
	}

	public Integer getDifference() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return difference;
	}

	public void setDifference(Integer difference) {
		setDifference(difference, true);
	}

	private void setDifference(Integer difference, boolean setDirty) {
		Integer oldDifference = getDifference();
		if (new EqualsBuilder().append(oldDifference, difference).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.DIFFERENCE.getPropertyName());
		}
		this.difference = difference;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.DIFFERENCE, difference,
				oldDifference);
	}

	public Integer getPer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return per;
	}

	public void setPer(Integer per) {
		setPer(per, true);
	}

	private void setPer(Integer per, boolean setDirty) {
		Integer oldPer = getPer();
		// Same value-based no-op rule as the other Integer setters; null to 0 counts as a change.
		if (new EqualsBuilder().append(oldPer, per).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.PER.getPropertyName());
		}
		this.per = per;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.PER, per, oldPer);
	}

	public Integer getAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return amount;
	}

	public void setAmount(Integer amount) {
		setAmount(amount, true);
	}

	private void setAmount(Integer amount, boolean setDirty) {
		Integer oldAmount = getAmount();
		if (new EqualsBuilder().append(oldAmount, amount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.AMOUNT.getPropertyName());
		}
		this.amount = amount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.AMOUNT, amount,
				oldAmount);
	}

	public Integer getUnitPer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return unitPer;
	}

	public void setUnitPer(Integer unitPer) {
		setUnitPer(unitPer, true);
	}

	private void setUnitPer(Integer unitPer, boolean setDirty) {
		Integer oldUnitPer = getUnitPer();
		if (new EqualsBuilder().append(oldUnitPer, unitPer).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.UNIT_PER.getPropertyName());
		}
		this.unitPer = unitPer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.UNIT_PER, unitPer,
				oldUnitPer);
	}

	public DistributionOrderFineSelectModel getSelect() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return select;
	}

	public void setSelect(DistributionOrderFineSelectModel select) {
		setSelect(select, true);
	}

	private void setSelect(DistributionOrderFineSelectModel select, boolean setDirty) {
		DistributionOrderFineSelectModel oldSelect = getSelect();
		// The select model is compared by identity. A different instance representing the same
		// selection still counts as a change.
		if (oldSelect == select) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.SELECT.getPropertyName());
		}
		this.select = select;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.SELECT, select,
				oldSelect);
	}

	public DistributionOrderDeliveryProductionPoiType getDeliveryProductionPoiType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryProductionPoiType;
	}

	public void setDeliveryProductionPoiType(DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType) {
		setDeliveryProductionPoiType(deliveryProductionPoiType, true);
	}

	private void setDeliveryProductionPoiType(DistributionOrderDeliveryProductionPoiType deliveryProductionPoiType,
			boolean setDirty) {
		DistributionOrderDeliveryProductionPoiType oldDeliveryProductionPoiType = getDeliveryProductionPoiType();
		if (new EqualsBuilder().append(oldDeliveryProductionPoiType, deliveryProductionPoiType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFineModelEnum.DELIVERY_PRODUCTION_POI_TYPE.getPropertyName());
		}
		this.deliveryProductionPoiType = deliveryProductionPoiType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFineModelEnum.DELIVERY_PRODUCTION_POI_TYPE, deliveryProductionPoiType,
				oldDeliveryProductionPoiType);
	}

	/**
	 * Assigns fields directly instead of using the setters. Loading from a DTO therefore sets no
	 * dirty flag, records nothing in ChangeSet, fires no events and does not call addRegularFine
	 * on the order. Reference DTOs are resolved through the model cache and cast to their model
	 * interfaces. Scalar values, nulls included, are copied unchanged.
	 */
	protected void updateByDto(DistributionOrderFineFullDto distributionOrderFineDto) {

		distributionOrder = (DistributionOrderModel)getModelCache()
				.getModel(distributionOrderFineDto.getDistributionOrder());
		fineBlock = (DistributionOrderFineBlockModel)getModelCache()
				.getModel(distributionOrderFineDto.getFineBlock());
		limitType = distributionOrderFineDto.getLimitType();
		fineType = distributionOrderFineDto.getFineType();
		fineValue = distributionOrderFineDto.getFineValue();
		difference = distributionOrderFineDto.getDifference();
		per = distributionOrderFineDto.getPer();
		amount = distributionOrderFineDto.getAmount();
		unitPer = distributionOrderFineDto.getUnitPer();
		select = (DistributionOrderFineSelectModel)getModelCache()
				.getModel(distributionOrderFineDto.getSelect());
		deliveryProductionPoiType = distributionOrderFineDto.getDeliveryProductionPoiType();
	}

	/**
	 * Intentionally empty: no master-side relation is refreshed from the DTO for this model.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderFineFullDto distributionOrderFineDto) {


	}

	/**
	 * Checks only the related models, not this fine's own version. For each of the three
	 * references, the check runs only when the DTO and its id are present and a model with that id
	 * is in the cache. That model's checkStaleState may then throw StaleStateException. References
	 * without an id, or not cached, are skipped.
	 */
	protected void checkStaleByDto(DistributionOrderFineFullDto distributionOrderFineDto) throws StaleStateException {
		DistributionOrderDto distributionOrderDto = distributionOrderFineDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl)getModelCache()
					.getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
		DistributionOrderFineBlockDto fineBlockDto = distributionOrderFineDto.getFineBlock();
		if (fineBlockDto != null && fineBlockDto.getId() != null) {
			DistributionOrderFineBlockModelImpl fineBlockModel = (DistributionOrderFineBlockModelImpl)getModelCache()
					.getModel(DistributionOrderFineBlockModel.class, fineBlockDto.getId());
			if (fineBlockModel != null) {
				fineBlockModel.checkStaleState(fineBlockDto);
			}
		}
		DistributionOrderFineSelectDto selectDto = distributionOrderFineDto.getSelect();
		if (selectDto != null && selectDto.getId() != null) {
			DistributionOrderFineSelectModelImpl selectModel = (DistributionOrderFineSelectModelImpl)getModelCache()
					.getModel(DistributionOrderFineSelectModel.class, selectDto.getId());
			if (selectModel != null) {
				selectModel.checkStaleState(selectDto);
			}
		}
	}


	/**
	 * Unsaved models (null id) are identified by their temp UUID; saved ones by id plus version.
	 * The getters used below fetch a proxy's state first. Related models are emitted as proxy
	 * DTOs, and null references are left unset. The casts assume the related models are the Impl
	 * classes.
	 */
	public DistributionOrderFineFullDto createDto() {
		Long id = getId();
		DistributionOrderFineFullDto distributionOrderFineDto;
		if (id == null) {
			distributionOrderFineDto = new DistributionOrderFineFullDto(getTempUUID());
		} else {
			distributionOrderFineDto = new DistributionOrderFineFullDto(id, getVersion());
		}

		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl)getDistributionOrder();
		if (distributionOrder != null) {
			distributionOrderFineDto.setDistributionOrder(distributionOrder.createProxy());
		}
		DistributionOrderFineBlockModelImpl fineBlock = (DistributionOrderFineBlockModelImpl)getFineBlock();
		if (fineBlock != null) {
			distributionOrderFineDto.setFineBlock(fineBlock.createProxy());
		}
		distributionOrderFineDto.setLimitType(getLimitType());
		distributionOrderFineDto.setFineType(getFineType());
		distributionOrderFineDto.setFineValue(getFineValue());
		distributionOrderFineDto.setDifference(getDifference());
		distributionOrderFineDto.setPer(getPer());
		distributionOrderFineDto.setAmount(getAmount());
		distributionOrderFineDto.setUnitPer(getUnitPer());
		DistributionOrderFineSelectModelImpl select = (DistributionOrderFineSelectModelImpl)getSelect();
		if (select != null) {
			distributionOrderFineDto.setSelect(select.createProxy());
		}
		distributionOrderFineDto.setDeliveryProductionPoiType(getDeliveryProductionPoiType());

		return distributionOrderFineDto;
	}

	/**
	 * Carries identity only (temp UUID, or id and version) and no field values. createDto uses
	 * this same form for related models.
	 */
	public DistributionOrderFineProxyDto createProxy() {
		Long id = getId();
		DistributionOrderFineProxyDto distributionOrderFineDto;
		if (id == null) {
			distributionOrderFineDto = new DistributionOrderFineProxyDto(getTempUUID());
		} else {
			distributionOrderFineDto = new DistributionOrderFineProxyDto(id, getVersion());
		}
		return distributionOrderFineDto;
	}

}
