/*
 * Client-side model of one area-deliverer status record that loads lazily, tracks edits and
 * converts to and from DTOs. When isProxy() reports true, each getter first asks commonCaller to
 * fetch the full state, and each setter reads the old value through that getter. A setter that
 * changes a value marks the model dirty, records the change between ChangeSet.startChange and
 * finishChange, and then fires a value-changed event. updateByDto fills the fields from a full DTO
 * without any of these steps, while createDto and createProxy build full or identity-only DTOs to
 * send back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererStatusObjectModelImpl
		extends
		AbstractModel<AreaDelivererStatusObjectFullDto, AreaDelivererStatusObjectProxyDto>
		implements AreaDelivererStatusObjectModel {

	/**
	 * Each constant's property name is the same string as the matching field name. The setters
	 * pass that string to ChangeSet.startChange, while fireValueChanged receives the constant
	 * itself.
	 */
	public enum AreaDelivererStatusObjectModelEnum {
		START_TIME("startTime"), DELIVERER_WORKING_TYPE("delivererWorkingType"), MAX_WORKING_DAYS("maxWorkingDays"), MAX_DAY_WEIGHT(
				"maxDayWeight"), MAX_DAY_KILOMETERS("maxDayKilometers"), MINUTES_PER_DAY(
				"minutesPerDay"), DELIVERER_WORKING_STATUS(
				"delivererWorkingStatus"), SUB_WORKING_STATUS("subWorkingStatus"), AREA_DELIVERER(
				"areaDeliverer"), EDITOR("editor"), HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;

		AreaDelivererStatusObjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Outside updateByDto, these fields are read through the getters, so a proxy is loaded before
	 * any value is used.
	 */
	private Date startTime;

	private DelivererWorkingType delivererWorkingType;

	private Integer maxWorkingDays;

	private Integer maxDayWeight;

	private Integer maxDayKilometers;

	private Integer minutesPerDay;

	private DelivererWorkingStatus delivererWorkingStatus;

	private String subWorkingStatus;

	private AreaDelivererModel areaDeliverer;

	private UserModel editor;

	private HistoryChangeType historyChangeType;

	/**
	 * Constructor for a model built on the client: it opens a ChangeSet change for this object
	 * with a null property name and closes it at once, so no field is attached to that change.
	 */
	public AreaDelivererStatusObjectModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a model with a known id. The id and caller go to AbstractModel, and
	 * commonCaller is what the getters use to fetch state while the model is a proxy.
	 */
	public AreaDelivererStatusObjectModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Like every getter in this class, it fetches the full state through commonCaller while the
	 * model is a proxy, so the field is read only after loading.
	 */
	@Override
	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	/**
	 * Every public setter passes true, so edits made through the interface are always marked dirty
	 * and recorded in ChangeSet.
	 */
	@Override
	public void setStartTime(Date startTime) {
		this.setStartTime(startTime, true);
	}

	/**
	 * Each value setter follows the same pattern. It reads the old value through the getter,
	 * fetching a proxy first, and returns early when old and new are equal. Otherwise it marks the
	 * model dirty, opens a ChangeSet change named after the property, assigns the field, closes
	 * the change and fires an event with the new and old values. Every call in this class passes
	 * true; with false, only the dirty and ChangeSet steps are skipped and the event still fires.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		// EqualsBuilder compares null-safely, so two nulls count as equal. A Date equal in value
		// to the stored one is a no-op: no dirty flag, no change record and no event.
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.START_TIME
									.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so the change covers this
		// property. finishChange runs only when startChange did, which keeps the pair balanced.
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the ChangeSet change is closed, so listeners see the new value
		// already stored.
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.START_TIME,
				startTime, oldStartTime);
	}

	@Override
	public DelivererWorkingType getDelivererWorkingType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererWorkingType;
	}

	@Override
	public void setDelivererWorkingType(DelivererWorkingType delivererWorkingType) {
		this.setDelivererWorkingType(delivererWorkingType, true);
	}

	private void setDelivererWorkingType(DelivererWorkingType delivererWorkingType, boolean setDirty) {
		DelivererWorkingType oldDelivererWorkingType = getDelivererWorkingType();
		if (new EqualsBuilder().append(oldDelivererWorkingType, delivererWorkingType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.DELIVERER_WORKING_TYPE
									.getPropertyName());
		}
		this.delivererWorkingType = delivererWorkingType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.DELIVERER_WORKING_TYPE,
				delivererWorkingType, oldDelivererWorkingType);
	}

	@Override
	public Integer getMaxWorkingDays() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxWorkingDays;
	}

	@Override
	public void setMaxWorkingDays(Integer maxWorkingDays) {
		this.setMaxWorkingDays(maxWorkingDays, true);
	}

	private void setMaxWorkingDays(Integer maxWorkingDays, boolean setDirty) {
		Integer oldMaxWorkingDays = getMaxWorkingDays();
		// Integers compare by value. Calling setMaxWorkingDays(5) while 5 is stored returns here
		// even if the two Integer objects are different instances.
		if (new EqualsBuilder().append(oldMaxWorkingDays, maxWorkingDays)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_WORKING_DAYS
									.getPropertyName());
		}
		this.maxWorkingDays = maxWorkingDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_WORKING_DAYS,
				maxWorkingDays, oldMaxWorkingDays);
	}

	@Override
	public Integer getMaxDayWeight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxDayWeight;
	}

	@Override
	public void setMaxDayWeight(Integer maxDayWeight) {
		this.setMaxDayWeight(maxDayWeight, true);
	}

	private void setMaxDayWeight(Integer maxDayWeight, boolean setDirty) {
		Integer oldMaxDayWeight = getMaxDayWeight();
		if (new EqualsBuilder().append(oldMaxDayWeight, maxDayWeight)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_DAY_WEIGHT
									.getPropertyName());
		}
		this.maxDayWeight = maxDayWeight;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_DAY_WEIGHT,
				maxDayWeight, oldMaxDayWeight);
	}

	@Override
	public Integer getMaxDayKilometers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return maxDayKilometers;
	}

	@Override
	public void setMaxDayKilometers(Integer maxDayKilometers) {
		this.setMaxDayKilometers(maxDayKilometers, true);
	}

	private void setMaxDayKilometers(Integer maxDayKilometers, boolean setDirty) {
		Integer oldMaxDayKilometers = getMaxDayKilometers();
		if (new EqualsBuilder().append(oldMaxDayKilometers, maxDayKilometers)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_DAY_KILOMETERS
									.getPropertyName());
		}
		this.maxDayKilometers = maxDayKilometers;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MAX_DAY_KILOMETERS,
				maxDayKilometers, oldMaxDayKilometers);
	}

	@Override
	public Integer getMinutesPerDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minutesPerDay;
	}

	@Override
	public void setMinutesPerDay(Integer minutesPerDay) {
		this.setMinutesPerDay(minutesPerDay, true);
	}

	private void setMinutesPerDay(Integer minutesPerDay, boolean setDirty) {
		Integer oldMinutesPerDay = getMinutesPerDay();
		if (new EqualsBuilder().append(oldMinutesPerDay, minutesPerDay)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MINUTES_PER_DAY
									.getPropertyName());
		}
		this.minutesPerDay = minutesPerDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.MINUTES_PER_DAY,
				minutesPerDay, oldMinutesPerDay);
	}

	@Override
	public DelivererWorkingStatus getDelivererWorkingStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererWorkingStatus;
	}

	@Override
	public void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus) {
		this.setDelivererWorkingStatus(delivererWorkingStatus, true);
	}

	private void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus, boolean setDirty) {
		DelivererWorkingStatus oldDelivererWorkingStatus = getDelivererWorkingStatus();
		if (new EqualsBuilder().append(oldDelivererWorkingStatus, delivererWorkingStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.DELIVERER_WORKING_STATUS
									.getPropertyName());
		}
		this.delivererWorkingStatus = delivererWorkingStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.DELIVERER_WORKING_STATUS,
				delivererWorkingStatus, oldDelivererWorkingStatus);
	}

	@Override
	public String getSubWorkingStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subWorkingStatus;
	}

	@Override
	public void setSubWorkingStatus(String subWorkingStatus) {
		this.setSubWorkingStatus(subWorkingStatus, true);
	}

	private void setSubWorkingStatus(String subWorkingStatus, boolean setDirty) {
		String oldSubWorkingStatus = getSubWorkingStatus();
		if (new EqualsBuilder().append(oldSubWorkingStatus, subWorkingStatus)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.SUB_WORKING_STATUS
									.getPropertyName());
		}
		this.subWorkingStatus = subWorkingStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.SUB_WORKING_STATUS,
				subWorkingStatus, oldSubWorkingStatus);
	}

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}

	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		this.setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * Unlike the value setters, this keeps both ends of the link in step. The old deliverer drops
	 * this object before the field changes, and the new deliverer receives it only after the event
	 * has fired.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		// Identity comparison: a different AreaDelivererModel instance counts as a change even if
		// it represents the same record. Passing the current instance, or null when none is set,
		// returns at once.
		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}
		// The detach also happens when the new value is null, so clearing the deliverer removes
		// this object from the old deliverer.
		if (oldAreaDeliverer != null) {
			oldAreaDeliverer.removeAAreaDelivererStatusObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.AREA_DELIVERER
									.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.AREA_DELIVERER,
				areaDeliverer, oldAreaDeliverer);
		// This runs after the field is assigned. A re-entrant setAreaDeliverer call with the same
		// deliverer, made from addAAreaDelivererStatusObject, would therefore stop at the identity
		// check.
		if (this.areaDeliverer!=null) {
			this.areaDeliverer.addAAreaDelivererStatusObject(this);
		}
	}
	
	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		this.setEditor(editor, true);
	}

	/**
	 * The editor is compared by identity rather than equals, so passing another UserModel instance
	 * for the same user still marks the model dirty and fires an event. Unlike the deliverer, no
	 * back-link is kept on the editor side.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.EDITOR
									.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.EDITOR,
				editor, oldEditor);
	}
	
	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.HISTORY_CHANGE_TYPE
									.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				AreaDelivererStatusObjectModelImpl.AreaDelivererStatusObjectModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType, oldHistoryChangeType);
	}

	/**
	 * Copies a full DTO straight into the fields, bypassing the setters. There is no getter fetch,
	 * no dirty flag, no ChangeSet entry and no value-changed event, and the deliverer's
	 * addAAreaDelivererStatusObject is not called as setAreaDeliverer would do.
	 */
	@Override
	protected void updateByDto(AreaDelivererStatusObjectFullDto areaDelivererStatusObjectDto) {
		this.startTime = areaDelivererStatusObjectDto.getStartTime();
		this.delivererWorkingType = areaDelivererStatusObjectDto.getDelivererWorkingType();
		this.maxWorkingDays = areaDelivererStatusObjectDto.getMaxWorkingDays();
		this.maxDayWeight = areaDelivererStatusObjectDto.getMaxDayWeight();
		this.maxDayKilometers = areaDelivererStatusObjectDto
				.getMaxDayKilometers();
		this.minutesPerDay = areaDelivererStatusObjectDto.getMinutesPerDay();
		this.delivererWorkingStatus = areaDelivererStatusObjectDto.getDelivererWorkingStatus();
		this.subWorkingStatus = areaDelivererStatusObjectDto.getSubWorkingStatus();
		// Relations become whatever getModelCache().getModel returns for the nested DTO, cast to
		// the model interface.
		this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererStatusObjectDto.getAreaDeliverer());
		this.editor = (UserModel) getModelCache().getModel(areaDelivererStatusObjectDto.getEditor());
		this.historyChangeType=areaDelivererStatusObjectDto.getHistoryChangeType();
	}

	/**
	 * Does nothing; both relations of this model are already set in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererStatusObjectFullDto areaDelivererStatusObjectDto) {
	}

	/**
	 * Checks the related models, not this one. For the deliverer and then the editor, if the
	 * nested DTO has an id and a model with that id is cached, that model's checkStaleState runs
	 * against the nested DTO, and any StaleStateException propagates. A stale deliverer therefore
	 * throws before the editor is checked.
	 */
	@Override
	protected void checkStaleByDto(AreaDelivererStatusObjectFullDto areaDelivererStatusObjectDto) throws StaleStateException {
		AreaDelivererDto areaDelivererDto = areaDelivererStatusObjectDto.getAreaDeliverer();
		if (areaDelivererDto!=null && areaDelivererDto.getId()!=null) {
			// The lookup is by class and id, so a related model absent from the cache is skipped
			// rather than created.
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel!=null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		UserDto editorDto = areaDelivererStatusObjectDto.getEditor();
		if (editorDto!=null && editorDto.getId() !=null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel!=null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	/**
	 * Builds a full DTO. Its identity comes from getTempUUID when there is no id, and otherwise
	 * from the id and version. Fields are read through the getters, so calling this on a proxy
	 * fetches first. Relations are sent as their own createProxy DTOs, and a null relation leaves
	 * the DTO field unset.
	 */
	@Override
	public AreaDelivererStatusObjectFullDto createDto() {
		AreaDelivererStatusObjectFullDto areaDelivererStatusObjectDto;
		Long id = getId();
		if (id == null) {
			areaDelivererStatusObjectDto = new AreaDelivererStatusObjectFullDto(
					getTempUUID());
		} else {
			areaDelivererStatusObjectDto = new AreaDelivererStatusObjectFullDto(
					id, getVersion());
		}

		areaDelivererStatusObjectDto.setStartTime(getStartTime());
		areaDelivererStatusObjectDto.setDelivererWorkingType(getDelivererWorkingType());
		areaDelivererStatusObjectDto.setMaxWorkingDays(getMaxWorkingDays());
		areaDelivererStatusObjectDto.setMaxDayWeight(getMaxDayWeight());
		areaDelivererStatusObjectDto.setMaxDayKilometers(getMaxDayKilometers());
		areaDelivererStatusObjectDto.setMinutesPerDay(getMinutesPerDay());
		areaDelivererStatusObjectDto.setDelivererWorkingStatus(getDelivererWorkingStatus());
		areaDelivererStatusObjectDto.setSubWorkingStatus(getSubWorkingStatus());
		AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDelivererModel != null) {
			areaDelivererStatusObjectDto.setAreaDeliverer(areaDelivererModel.createProxy());
		}
		UserModelImpl editorModel = (UserModelImpl) getEditor();
		if (editorModel != null) {
			areaDelivererStatusObjectDto.setEditor(editorModel.createProxy());
		}
		areaDelivererStatusObjectDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererStatusObjectDto;
	}

	/**
	 * Uses the same id-or-UUID choice as createDto but copies no field values. No getter is
	 * called, so a proxy is not fetched.
	 */
	@Override
	public AreaDelivererStatusObjectProxyDto createProxy() {
		AreaDelivererStatusObjectProxyDto areaDelivererStatusObjectDto;
		Long id = getId();
		if (id == null) {
			areaDelivererStatusObjectDto = new AreaDelivererStatusObjectProxyDto(
					getTempUUID());
		} else {
			areaDelivererStatusObjectDto = new AreaDelivererStatusObjectProxyDto(
					id, getVersion());
		}

		return areaDelivererStatusObjectDto;
	}
}
