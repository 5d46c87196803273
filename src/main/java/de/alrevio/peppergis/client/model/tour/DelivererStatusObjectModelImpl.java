/*
 * Client-side model of one deliverer status record: start time, working type, daily limits,
 * working status, sub status, the related deliverer and editor, and a history change type. Every
 * getter first loads a proxy instance through commonCaller and then returns its field. Every
 * public setter delegates to a private overload that compares the old and new value, marks the
 * model dirty, brackets the assignment with ChangeSet.startChange/finishChange and then fires a
 * change event keyed by the enum below. updateByDto fills the fields from a server DTO without any
 * of that bookkeeping. createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectFullDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererStatusObjectModelImpl extends AbstractModel<DelivererStatusObjectFullDto,DelivererStatusObjectProxyDto> implements DelivererStatusObjectModel {

	/**
	 * One key per mutable property: getPropertyName supplies the string passed to
	 * ChangeSet.startChange, while the constant itself is what fireValueChanged receives.
	 */
	public static enum DelivererStatusObjectModelEnum {
		START_TIME("startTime"),
		DELIVERER_WORKING_TYPE("delivererWorkingType"),
		MAX_WORKING_DAYS("maxWorkingDays"),
		MAX_DAY_WEIGHT("maxDayWeight"),
		MAX_DAY_KILOMETERS("maxDayKilometers"),
		MINUTES_PER_DAY("minutesPerDay"),
		DELIVERER_WORKING_STATUS("delivererWorkingStatus"),
		SUB_WORKING_STATUS("subWorkingStatus"),
		DELIVERER("deliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;

		private DelivererStatusObjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private Date startTime;

	private DelivererWorkingType delivererWorkingType;

	private Integer maxWorkingDays;

	private Integer maxDayWeight;

	private Integer maxDayKilometers;

	private Integer minutesPerDay;

	private DelivererWorkingStatus delivererWorkingStatus;

	private String subWorkingStatus;

	private DelivererModel deliverer;

	private UserModel editor;

	private HistoryChangeType historyChangeType;

	/**
	 * New model without id: after the superclass constructor, a ChangeSet start/finish pair is
	 * issued for this instance with a null property name and no field assigned in between.
	 */
	public DelivererStatusObjectModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Model for a known id; unlike the no-argument constructor it makes no ChangeSet call, and its
	 * fields stay unset until they are loaded or assigned.
	 */
	public DelivererStatusObjectModelImpl(Long id, CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public Date getStartTime() {
		// When isProxy() is true, commonCaller.fetchModel(this) runs before the field is read, so
		// the caller gets loaded state; every getter below follows this pattern.
		if (isProxy()) { commonCaller.fetchModel(this); }
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched before the comparison and the
	 * event gets the loaded old value. EqualsBuilder compares with equals and counts two nulls as
	 * equal, so setting a Date with the same milliseconds returns without dirty flag or event.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime,  startTime).isEquals()) {
			return;
		}
		// With setDirty true the model is marked dirty and the assignment is bracketed by
		// ChangeSet under the property name; with false only the field and the event change.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, with the new value before the old one.
		fireValueChanged(DelivererStatusObjectModelEnum.START_TIME, startTime, oldStartTime);
	}

	@Override
	public DelivererWorkingType getDelivererWorkingType() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return delivererWorkingType;
	}

	@Override
	public void setDelivererWorkingType(DelivererWorkingType delivererWorkingType) {
		setDelivererWorkingType(delivererWorkingType, true);
	}

	private void setDelivererWorkingType(DelivererWorkingType delivererWorkingType, boolean setDirty) {
		DelivererWorkingType oldDelivererWorkingType = getDelivererWorkingType();
		if (new EqualsBuilder().append(oldDelivererWorkingType,  delivererWorkingType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.DELIVERER_WORKING_TYPE.getPropertyName());
		}
		this.delivererWorkingType = delivererWorkingType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.DELIVERER_WORKING_TYPE, delivererWorkingType, oldDelivererWorkingType);
	}

	@Override
	public Integer getMaxWorkingDays() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return maxWorkingDays;
	}

	@Override
	public void setMaxWorkingDays(Integer maxWorkingDays) {
		setMaxWorkingDays(maxWorkingDays, true);
	}

	private void setMaxWorkingDays(Integer maxWorkingDays, boolean setDirty) {
		Integer oldMaxWorkingDays = getMaxWorkingDays();
		// Worked case: with old value 5, passing Integer.valueOf(5) returns here; passing null is
		// a change, and listeners get (null, 5).
		if (new EqualsBuilder().append(oldMaxWorkingDays,  maxWorkingDays).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.MAX_WORKING_DAYS.getPropertyName());
		}
		this.maxWorkingDays = maxWorkingDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.MAX_WORKING_DAYS, maxWorkingDays, oldMaxWorkingDays);
	}

	@Override
	public Integer getMaxDayWeight() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return maxDayWeight;
	}

	@Override
	public void setMaxDayWeight(Integer maxDayWeight) {
		setMaxDayWeight(maxDayWeight, true);
	}

	private void setMaxDayWeight(Integer maxDayWeight, boolean setDirty) {
		Integer oldMaxDayWeight = getMaxDayWeight();
		if (new EqualsBuilder().append(oldMaxDayWeight,  maxDayWeight).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.MAX_DAY_WEIGHT.getPropertyName());
		}
		this.maxDayWeight = maxDayWeight;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.MAX_DAY_WEIGHT, maxDayWeight, oldMaxDayWeight);
	}

	@Override
	public Integer getMaxDayKilometers() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return maxDayKilometers;
	}

	@Override
	public void setMaxDayKilometers(Integer maxDayKilometers) {
		setMaxDayKilometers(maxDayKilometers, true);
	}

	private void setMaxDayKilometers(Integer maxDayKilometers, boolean setDirty) {
		Integer oldMaxDayKilometers = getMaxDayKilometers();
		if (new EqualsBuilder().append(oldMaxDayKilometers,  maxDayKilometers).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.MAX_DAY_KILOMETERS.getPropertyName());
		}
		this.maxDayKilometers = maxDayKilometers;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.MAX_DAY_KILOMETERS, maxDayKilometers, oldMaxDayKilometers);
	}

	@Override
	public Integer getMinutesPerDay() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return minutesPerDay;
	}

	@Override
	public void setMinutesPerDay(Integer minutesPerDay) {
		setMinutesPerDay(minutesPerDay, true);
	}

	private void setMinutesPerDay(Integer minutesPerDay, boolean setDirty) {
		Integer oldMinutesPerDay = getMinutesPerDay();
		if (new EqualsBuilder().append(oldMinutesPerDay,  minutesPerDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.MINUTES_PER_DAY.getPropertyName());
		}
		this.minutesPerDay = minutesPerDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.MINUTES_PER_DAY, minutesPerDay, oldMinutesPerDay);
	}

	@Override
	public DelivererWorkingStatus getDelivererWorkingStatus() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return delivererWorkingStatus;
	}

	@Override
	public void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus) {
		setDelivererWorkingStatus(delivererWorkingStatus, true);
	}

	private void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus, boolean setDirty) {
		DelivererWorkingStatus oldDelivererWorkingStatus = getDelivererWorkingStatus();
		if (new EqualsBuilder().append(oldDelivererWorkingStatus,  delivererWorkingStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.DELIVERER_WORKING_STATUS.getPropertyName());
		}
		this.delivererWorkingStatus = delivererWorkingStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.DELIVERER_WORKING_STATUS, delivererWorkingStatus, oldDelivererWorkingStatus);
	}

	@Override
	public String getSubWorkingStatus() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return subWorkingStatus;
	}

	@Override
	public void setSubWorkingStatus(String subWorkingStatus) {
		setSubWorkingStatus(subWorkingStatus, true);
	}

	private void setSubWorkingStatus(String subWorkingStatus, boolean setDirty) {
		String oldSubWorkingStatus = getSubWorkingStatus();
		if (new EqualsBuilder().append(oldSubWorkingStatus,  subWorkingStatus).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.SUB_WORKING_STATUS.getPropertyName());
		}
		this.subWorkingStatus = subWorkingStatus;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.SUB_WORKING_STATUS, subWorkingStatus, oldSubWorkingStatus);
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		// Compared by identity, not equals: a distinct but equal DelivererModel still counts as a
		// change.
		if (oldDeliverer == deliverer) {
			return;
		}
		// The old deliverer drops this object before the field changes, so the relation stays
		// two-sided.
		if (oldDeliverer != null) {
			oldDeliverer.removeADelivererStatusObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.DELIVERER, deliverer, oldDeliverer);
		// The new deliverer is told only after the field is set and the event has fired, so when
		// addADelivererStatusObject runs, getDeliverer() already returns it.
		if (this.deliverer != null) {
			this.deliverer.addADelivererStatusObject(this);
		}
	}

	@Override
	public UserModel getEditor() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		// Identity comparison as for the deliverer, but the editor gets no add or remove call, so
		// no back reference is kept on the UserModel.
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.EDITOR, editor, oldEditor);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) { commonCaller.fetchModel(this); }
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType,  historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererStatusObjectModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStatusObjectModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	@Override
	protected void updateByDto(DelivererStatusObjectFullDto delivererStatusObjectDto) {
		this.startTime = delivererStatusObjectDto.getStartTime();
		this.delivererWorkingType = delivererStatusObjectDto.getDelivererWorkingType();
		this.maxWorkingDays = delivererStatusObjectDto.getMaxWorkingDays();
		this.maxDayWeight = delivererStatusObjectDto.getMaxDayWeight();
		this.maxDayKilometers = delivererStatusObjectDto.getMaxDayKilometers();
		this.minutesPerDay = delivererStatusObjectDto.getMinutesPerDay();
		this.delivererWorkingStatus = delivererStatusObjectDto.getDelivererWorkingStatus();
		this.subWorkingStatus = delivererStatusObjectDto.getSubWorkingStatus();
		this.deliverer = (DelivererModel)getModelCache().getModel(delivererStatusObjectDto.getDeliverer());
		this.editor = (UserModel)getModelCache().getModel(delivererStatusObjectDto.getEditor());
		this.historyChangeType = delivererStatusObjectDto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererStatusObjectFullDto delivererStatusObjectDto)
	{
	}

	@Override
	protected void checkStaleByDto(DelivererStatusObjectFullDto delivererStatusObjectDto) throws StaleStateException {
		DelivererDto delivererDto = delivererStatusObjectDto.getDeliverer();
		// Skipped when the DTO has no deliverer or the deliverer has no id, and when no model with
		// that id is in the cache; only cached models are compared against the DTO.
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = delivererStatusObjectDto.getEditor();
		// Same rule for the editor: no DTO, no id or no cached UserModel means no check.
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	@Override
	public DelivererStatusObjectFullDto createDto() {
		// A model without id is sent under its temporary UUID; one with id is sent with id and
		// version. Every value is read through the getters, so a proxy is fetched before the copy.
		Long id = getId();
		DelivererStatusObjectFullDto delivererStatusObjectDto;
		if (id == null) {
			delivererStatusObjectDto = new DelivererStatusObjectFullDto(getTempUUID());
		} else {
			delivererStatusObjectDto = new DelivererStatusObjectFullDto(id, getVersion());
		}
		delivererStatusObjectDto.setStartTime(getStartTime());
		delivererStatusObjectDto.setDelivererWorkingType(getDelivererWorkingType());
		delivererStatusObjectDto.setMaxWorkingDays(getMaxWorkingDays());
		delivererStatusObjectDto.setMaxDayWeight(getMaxDayWeight());
		delivererStatusObjectDto.setMaxDayKilometers(getMaxDayKilometers());
		delivererStatusObjectDto.setMinutesPerDay(getMinutesPerDay());
		delivererStatusObjectDto.setDelivererWorkingStatus(getDelivererWorkingStatus());
		delivererStatusObjectDto.setSubWorkingStatus(getSubWorkingStatus());
		// The casts require the Impl classes, else a ClassCastException is thrown. Related models
		// travel only as their proxy DTOs, and a null relation leaves that DTO field unset.
		DelivererModelImpl deliverer = (DelivererModelImpl)getDeliverer();
		if (deliverer != null) {
			delivererStatusObjectDto.setDeliverer(deliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl)getEditor();
		if (editor != null) {
			delivererStatusObjectDto.setEditor(editor.createProxy());
		}
		delivererStatusObjectDto.setHistoryChangeType(getHistoryChangeType());
		return delivererStatusObjectDto;
	}

	@Override
	public DelivererStatusObjectProxyDto createProxy() {
		Long id = getId();
		DelivererStatusObjectProxyDto delivererStatusObjectDto;
		if (id == null) {
			delivererStatusObjectDto = new DelivererStatusObjectProxyDto(getTempUUID());
		} else {
			delivererStatusObjectDto = new DelivererStatusObjectProxyDto(id, getVersion());
		}
		return delivererStatusObjectDto;
	}

}
