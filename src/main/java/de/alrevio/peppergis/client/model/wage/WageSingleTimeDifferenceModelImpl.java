/*
 * Client-side model for one time-difference entry: a start and end Date, a WorkingTimeType and a
 * link to a parent WageTimeDifferenceModel. While the model is a proxy, each getter first calls
 * commonCaller.fetchModel(this). Each public setter compares the new value with that loaded value,
 * marks the model dirty, wraps the assignment in a ChangeSet change and then fires a value-changed
 * event. Data moves both ways through DTOs: updateByDto fills the fields from a server DTO, and
 * createDto and createProxy build DTOs to send.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.WageSingleTimeDifferenceFullDto;
import de.alrevio.peppergis.dto.wage.WageSingleTimeDifferenceProxyDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class WageSingleTimeDifferenceModelImpl extends
		AbstractModel<WageSingleTimeDifferenceFullDto, WageSingleTimeDifferenceProxyDto> implements
		WageSingleTimeDifferenceModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, while the constant
	 * itself is what fireValueChanged receives.
	 */
	public enum WageSingleTimeDifferenceModelEnum {
		START_TIME("startTime"), END_TIME("endTime"), TYPE("type"), WAGE_TIME_DIFFERENCE(
				"wageTimeDifference");

		private String propertyName;

		WageSingleTimeDifferenceModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Date startTime;

	private Date endTime;

	private WorkingTimeType type;

	private WageTimeDifferenceModel wageTimeDifference;

	/**
	 * Constructor for creation with new without Id
	 */
	public WageSingleTimeDifferenceModelImpl() {
		// Opens and at once closes a change for this object with a null property name; unlike the
		// setters, this does not call setDirty.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructors for Models loaded from Server
	 * 
	 * @param id
	 */
	public WageSingleTimeDifferenceModelImpl(Long id, CommonCaller commonCaller) {
		// The CommonCaller handed in here is what the getters use later to fetch data; this
		// constructor assigns none of the fields itself.
		super(id, commonCaller);
	}

	@Override
	public Date getStartTime() {
		// While isProxy() is true, fetchModel(this) runs before the field is read; each getter
		// below follows the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	private void setStartTime(Date startTime, boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched first and the comparison
		// uses loaded data. EqualsBuilder treats two nulls as equal, so setting null over null, or
		// a Date equal to the current one, returns without marking dirty or firing an event.
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		// With setDirty false only the assignment and the event happen, with no dirty flag and no
		// ChangeSet entry.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageSingleTimeDifferenceModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, so the change is already recorded when listeners
		// run; it passes the new value first, then the old one.
		fireValueChanged(WageSingleTimeDifferenceModelEnum.START_TIME, startTime, oldStartTime);
	}

	@Override
	public Date getEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(Date endTime) {
		setEndTime(endTime, true);
	}

	private void setEndTime(Date endTime, boolean setDirty) {
		Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageSingleTimeDifferenceModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageSingleTimeDifferenceModelEnum.END_TIME, endTime, oldEndTime);
	}

	@Override
	public WorkingTimeType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(WorkingTimeType type) {
		setType(type, true);
	}

	private void setType(WorkingTimeType type, boolean setDirty) {
		WorkingTimeType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageSingleTimeDifferenceModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageSingleTimeDifferenceModelEnum.TYPE, type, oldType);
	}

	@Override
	public WageTimeDifferenceModel getWageTimeDifference() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageTimeDifference;
	}

	@Override
	public void setWageTimeDifference(WageTimeDifferenceModel wageTimeDifference) {
		setWageTimeDifference(wageTimeDifference, true);
	}

	private void setWageTimeDifference(WageTimeDifferenceModel wageTimeDifference, boolean setDirty) {
		WageTimeDifferenceModel oldWageTimeDifference = getWageTimeDifference();
		// Compared by reference rather than equals, so a different instance with equal content
		// still counts as a change.
		if (oldWageTimeDifference == wageTimeDifference) {
			return;
		}
		// Both sides of the link are kept in step: moving from parent A to B calls
		// A.removeWageSingleTimeDifference(this), then assigns and fires the event, then calls
		// B.addWageSingleTimeDifference(this).
		if (oldWageTimeDifference != null) {
			oldWageTimeDifference.removeWageSingleTimeDifference(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageSingleTimeDifferenceModelEnum.WAGE_TIME_DIFFERENCE
					.getPropertyName());
		}
		this.wageTimeDifference = wageTimeDifference;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageSingleTimeDifferenceModelEnum.WAGE_TIME_DIFFERENCE, wageTimeDifference,
				oldWageTimeDifference);
		if (this.wageTimeDifference != null) {
			this.wageTimeDifference.addWageSingleTimeDifference(this);
		}
	}

	@Override
	protected void updateByDto(WageSingleTimeDifferenceFullDto wageSingleTimeDifferenceDto) {
		// Fields are assigned directly and bypass the setters, so loading from a DTO marks nothing
		// dirty, records no change, fires no event and does not call add on the parent.
		startTime = wageSingleTimeDifferenceDto.getStartTime();
		endTime = wageSingleTimeDifferenceDto.getEndTime();
		type = wageSingleTimeDifferenceDto.getType();
		// The parent is looked up in the model cache from the nested DTO, not built here.
		wageTimeDifference = (WageTimeDifferenceModel) getModelCache().getModel(
				wageSingleTimeDifferenceDto.getWageTimeDifference());
	}

	@Override
	protected void updateMasterRelationsByDto(WageSingleTimeDifferenceFullDto wageSingleTimeDifferenceDto) {
	}

	@Override
	protected void checkStaleByDto(WageSingleTimeDifferenceFullDto wageSingleTimeDifferenceDto)
			throws StaleStateException {
		WageTimeDifferenceDto wageTimeDifferenceDto = wageSingleTimeDifferenceDto.getWageTimeDifference();
		// Only a parent that has an id and is already in the model cache gets checked, and a
		// StaleStateException from its checkStaleState passes straight up. A null parent DTO, a
		// null id or an uncached parent means no check is made.
		if (wageTimeDifferenceDto != null && wageTimeDifferenceDto.getId() != null) {
			WageTimeDifferenceModelImpl wageTimeDifferenceModel = (WageTimeDifferenceModelImpl) getModelCache()
					.getModel(WageTimeDifferenceModel.class, wageTimeDifferenceDto.getId());
			if (wageTimeDifferenceModel != null) {
				wageTimeDifferenceModel.checkStaleState(wageTimeDifferenceDto);
			}
		}
	}

	@Override
	public WageSingleTimeDifferenceFullDto createDto() {
		Long id = getId();
		WageSingleTimeDifferenceFullDto wageSingleTimeDifferenceDto;
		// A model without an id is identified by its temporary UUID; a model with an id also sends
		// its version.
		if (id == null) {
			wageSingleTimeDifferenceDto = new WageSingleTimeDifferenceFullDto(getTempUUID());
		} else {
			wageSingleTimeDifferenceDto = new WageSingleTimeDifferenceFullDto(id, getVersion());
		}
		// Values are read through the getters, so a proxy is fetched before the DTO is filled.
		wageSingleTimeDifferenceDto.setStartTime(getStartTime());
		wageSingleTimeDifferenceDto.setEndTime(getEndTime());
		wageSingleTimeDifferenceDto.setType(getType());
		WageTimeDifferenceModelImpl wageTimeDifference = (WageTimeDifferenceModelImpl) getWageTimeDifference();
		if (wageTimeDifference != null) {
			// The parent is sent only as a proxy DTO, not with its full data; if there is no
			// parent, the field is left unset.
			wageSingleTimeDifferenceDto.setWageTimeDifference(wageTimeDifference.createProxy());
		}
		return wageSingleTimeDifferenceDto;
	}

	@Override
	public WageSingleTimeDifferenceProxyDto createProxy() {
		// Carries identity only (temp UUID, or id plus version) and none of the field values.
		Long id = getId();
		WageSingleTimeDifferenceProxyDto wageSingleTimeDifferenceDto;
		if (id == null) {
			wageSingleTimeDifferenceDto = new WageSingleTimeDifferenceProxyDto(getTempUUID());
		} else {
			wageSingleTimeDifferenceDto = new WageSingleTimeDifferenceProxyDto(id, getVersion());
		}
		return wageSingleTimeDifferenceDto;
	}

}
