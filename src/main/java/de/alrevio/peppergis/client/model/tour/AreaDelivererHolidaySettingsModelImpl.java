/*
 * Client-side model of an area deliverer's holiday settings: start time, holidays per year, a wage
 * holiday set, the deliverer, the editor and a history change type. On a proxy, every getter first
 * has commonCaller fetch the full state, so a read can trigger a load. Each public setter hands
 * off to a private one that ignores unchanged values, marks the model dirty, records the
 * assignment between ChangeSet.startChange and finishChange, and then fires a value-changed event.
 * updateByDto fills fields from an incoming full DTO, while createDto and createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsProxyDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererHolidaySettingsModelImpl extends
		AbstractModel<AreaDelivererHolidaySettingsFullDto, AreaDelivererHolidaySettingsProxyDto>
		implements AreaDelivererHolidaySettingsModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange; fireValueChanged
	 * receives the constant itself.
	 */
	public enum AreaDelivererHolidaySettingsModelEnum {

		START_TIME("startTime"), HOLIDAYS_PER_YEAR("holidaysPerYear"), HOLIDAY_SET(
				"holidaySet"), AREA_DELIVERER("areaDeliverer"), EDITOR("editor"), HISTORY_CHANGE_TYPE(
				"historyChangeType");

		private String propertyName;

		private AreaDelivererHolidaySettingsModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private Date startTime;

	private Integer holidaysPerYear;

	private WageHolidaySetModel holidaySet;

	private AreaDelivererModel areaDeliverer;

	private UserModel editor;

	private HistoryChangeType historyChangeType;

	/**
	 * Opens and at once finishes a ChangeSet change with a null property name for the new
	 * instance; the id-based constructor records no such change.
	 */
	public AreaDelivererHolidaySettingsModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererHolidaySettingsModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * A proxy's fields are not filled yet, so fetchModel loads them before the read; every other
	 * getter here follows the same pattern.
	 */
	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * The old value is read through the getter, so a proxy is fetched before the comparison.
	 * EqualsBuilder treats two nulls as equal, so null to null returns early. With setDirty false,
	 * the field is still assigned and the event still fires, but the model is not marked dirty and
	 * no ChangeSet entry is made.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			// startChange must come before the assignment and finishChange after it, so that the
			// change set brackets exactly this mutation.
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.START_TIME
					.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified only after the change set is closed, with the new value before
		// the old one.
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.START_TIME, startTime, oldStartTime);
	}

	public Integer getHolidaysPerYear() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return holidaysPerYear;
	}

	public void setHolidaysPerYear(Integer holidaysPerYear) {
		setHolidaysPerYear(holidaysPerYear, true);
	}

	/**
	 * Values are compared by content, not by reference: an old 25 and a new, separately boxed 25
	 * count as equal and return early.
	 */
	private void setHolidaysPerYear(Integer holidaysPerYear, boolean setDirty) {
		Integer oldHolidaysPerYear = getHolidaysPerYear();
		if (new EqualsBuilder().append(oldHolidaysPerYear, holidaysPerYear).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.HOLIDAYS_PER_YEAR
					.getPropertyName());
		}
		this.holidaysPerYear = holidaysPerYear;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.HOLIDAYS_PER_YEAR, holidaysPerYear,
				oldHolidaysPerYear);
	}

	public WageHolidaySetModel getHolidaySet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return holidaySet;
	}

	public void setHolidaySet(WageHolidaySetModel holidaySet) {
		setHolidaySet(holidaySet, true);
	}

	/**
	 * Compares by reference, not equals. The link is kept on both sides: moving from set A to set
	 * B first calls A.removeAreaDelivererHolidaySetting(this), then assigns and fires the event,
	 * and only then calls B.addAreaDelivererHolidaySetting(this). Setting null only detaches from
	 * the old set.
	 */
	private void setHolidaySet(WageHolidaySetModel holidaySet, boolean setDirty) {
		WageHolidaySetModel oldHolidaySet = getHolidaySet();
		if (oldHolidaySet == holidaySet) {
			return;
		}
		if (oldHolidaySet != null) {
			oldHolidaySet.removeAreaDelivererHolidaySetting(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.HOLIDAY_SET
					.getPropertyName());
		}
		this.holidaySet = holidaySet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.HOLIDAY_SET, holidaySet,
				oldHolidaySet);
		if (this.holidaySet != null) {
			this.holidaySet.addAreaDelivererHolidaySetting(this);
		}
	}

	public AreaDelivererModel getAreaDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * Same two-sided upkeep as setHolidaySet: the old deliverer's removeHolidaySetting runs before
	 * the assignment, and the new deliverer's addHolidaySetting runs after the event.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}
		if (oldAreaDeliverer != null) {
			oldAreaDeliverer.removeHolidaySetting(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.AREA_DELIVERER
					.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.AREA_DELIVERER, areaDeliverer,
				oldAreaDeliverer);
		if (this.areaDeliverer != null) {
			this.areaDeliverer.addHolidaySetting(this);
		}
	}

	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	/**
	 * Compares by reference and, unlike holiday set and deliverer, updates no link on the user
	 * side.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.EDITOR
					.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.EDITOR, editor, oldEditor);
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

	/**
	 * The enum is compared through EqualsBuilder, which returns early when both are null.
	 */
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererHolidaySettingsModelEnum.HISTORY_CHANGE_TYPE
					.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererHolidaySettingsModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType, oldHistoryChangeType);
	}

	/**
	 * Assigns fields directly instead of using the setters, so no dirty flag, ChangeSet entry,
	 * event or back-link on the holiday set or deliverer results. Referenced models are resolved
	 * from their nested DTOs through the model cache, and the casts assume the cache returns
	 * matching model types.
	 */
	protected void updateByDto(AreaDelivererHolidaySettingsFullDto areaDelivererHolidaySettingsDto) {
		startTime = areaDelivererHolidaySettingsDto.getStartTime();
		holidaysPerYear = areaDelivererHolidaySettingsDto.getHolidaysPerYear();
		holidaySet = (WageHolidaySetModel) getModelCache().getModel(
				areaDelivererHolidaySettingsDto.getHolidaySet());
		areaDeliverer = (AreaDelivererModel) getModelCache().getModel(
				areaDelivererHolidaySettingsDto.getAreaDeliverer());
		editor = (UserModel) getModelCache().getModel(areaDelivererHolidaySettingsDto.getEditor());
		historyChangeType = areaDelivererHolidaySettingsDto.getHistoryChangeType();
	}

	/**
	 * Left empty: nothing from the DTO is treated as a master relation here.
	 */
	protected void updateMasterRelationsByDto(
			AreaDelivererHolidaySettingsFullDto areaDelivererHolidaySettingsDto) {

	}

	/**
	 * For each referenced DTO with an id, looks up the cached model of that type and lets it check
	 * its own state, which may throw StaleStateException. A reference with a null DTO or a null
	 * id, or one that is not in the cache, is skipped.
	 */
	protected void checkStaleByDto(AreaDelivererHolidaySettingsFullDto areaDelivererHolidaySettingsDto)
			throws StaleStateException {
		WageHolidaySetDto holidaySetDto = areaDelivererHolidaySettingsDto.getHolidaySet();
		if (holidaySetDto != null && holidaySetDto.getId() != null) {

			WageHolidaySetModelImpl holidaySetModel = (WageHolidaySetModelImpl) getModelCache()
					.getModel(WageHolidaySetModel.class, holidaySetDto.getId());
			if (holidaySetModel != null) {
				holidaySetModel.checkStaleState(holidaySetDto);
			}

		}
		AreaDelivererDto areaDelivererDto = areaDelivererHolidaySettingsDto.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {

			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel != null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}

		}
		UserDto editorDto = areaDelivererHolidaySettingsDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {

			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class,
					editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}

		}
	}

	/**
	 * A model without an id is identified by its temporary UUID; a saved one is identified by id
	 * and version. Values are read through the getters, so a proxy is loaded first. References are
	 * written only as proxy DTOs, which is why the concrete Impl types are needed; null references
	 * are left unset.
	 */
	public AreaDelivererHolidaySettingsFullDto createDto() {
		Long id = getId();
		AreaDelivererHolidaySettingsFullDto areaDelivererHolidaySettingsDto;
		if (id == null) {
			areaDelivererHolidaySettingsDto = new AreaDelivererHolidaySettingsFullDto(getTempUUID());
		} else {
			areaDelivererHolidaySettingsDto = new AreaDelivererHolidaySettingsFullDto(id,
					getVersion());
		}
		areaDelivererHolidaySettingsDto.setStartTime(getStartTime());
		areaDelivererHolidaySettingsDto.setHolidaysPerYear(getHolidaysPerYear());
		WageHolidaySetModelImpl holidaySet = (WageHolidaySetModelImpl) getHolidaySet();
		if (holidaySet != null) {
			areaDelivererHolidaySettingsDto.setHolidaySet(holidaySet.createProxy());
		}
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDeliverer != null) {
			areaDelivererHolidaySettingsDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			areaDelivererHolidaySettingsDto.setEditor(editor.createProxy());
		}
		areaDelivererHolidaySettingsDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererHolidaySettingsDto;
	}

	/**
	 * Carries identity only: id and version, or the temporary UUID while no id exists.
	 */
	public AreaDelivererHolidaySettingsProxyDto createProxy() {
		Long id = getId();
		AreaDelivererHolidaySettingsProxyDto areaDelivererHolidaySettingsDto;
		if (id == null) {
			areaDelivererHolidaySettingsDto = new AreaDelivererHolidaySettingsProxyDto(
					getTempUUID());
		} else {
			areaDelivererHolidaySettingsDto = new AreaDelivererHolidaySettingsProxyDto(id,
					getVersion());
		}
		return areaDelivererHolidaySettingsDto;
	}
}
