/*
 * Client-side model of one deliverer's holiday settings, holding a start time, holidays per year,
 * a holiday set, a deliverer, an editor and a history change type. A proxy instance has only an
 * id, and each getter calls fetchModel first so the fields are loaded before they are read. Each
 * public setter skips a value equal to the current one, marks the model dirty, brackets the
 * assignment in a ChangeSet change and then fires a value-changed event. The holiday set and
 * deliverer setters also keep the other side's collection in step. updateByDto fills the fields
 * from a DTO, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsFullDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsProxyDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererHolidaySettingsModelImpl
	extends
		AbstractModel<DelivererHolidaySettingsFullDto, DelivererHolidaySettingsProxyDto>
	implements
		DelivererHolidaySettingsModel {

	/**
	 * Each constant's property name is the key passed to ChangeSet.startChange, and the constant
	 * itself is passed to fireValueChanged.
	 */
	public static enum DelivererHolidaySettingsModelEnum {

		START_TIME("startTime"),

		HOLIDAYS_PER_YEAR("holidaysPerYear"),

		HOLIDAY_SET("holidaySet"),

		DELIVERER("deliverer"),

		EDITOR("editor"),

		HISTORY_CHANGE_TYPE("historyChangeType"),

		

		;
		private String propertyName;

		private DelivererHolidaySettingsModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private Date startTime;

	private Integer holidaysPerYear;

	private WageHolidaySetModel holidaySet;

	private DelivererModel deliverer;

	private UserModel editor;

	private HistoryChangeType historyChangeType;

	/**
	 * Generates a new Model without Id
	 */
	public DelivererHolidaySettingsModelImpl() {
		super();
		// Opens and at once closes a ChangeSet change for this new instance with a null property
		// name, using the same start/finish bracket as the setters.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Generates a new Proxy with the given id
	 * 
	 * @param id
	 * @param caller
	 */
	public DelivererHolidaySettingsModelImpl(Long id, CommonCaller caller) {
		// No ChangeSet call here, so the proxy's fields stay unset until the first getter triggers
		// fetchModel.
		super(id, caller);
	}

	@Override
	public Date getStartTime() {
		// When this is a proxy, the full state is loaded through the caller before the field is
		// returned, so a read may reach the server; every getter here follows this pattern.
		if (isProxy())
			commonCaller.fetchModel(this);
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * With setDirty true, as the public setter passes, the change is marked dirty and recorded in
	 * the ChangeSet; with false the value is still assigned and the event still fires.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		// Goes through the getter so a proxy is fetched first; reading the raw field would compare
		// against an unloaded null.
		Date oldStartTime = getStartTime();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null, or an equal Date, returns without an event.
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change must be opened before the field is written and closed after it, so the
			// ChangeSet sees the mutation inside the bracket.
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event is fired after the change is closed and carries the new value first, then the
		// old one.
		fireValueChanged(DelivererHolidaySettingsModelEnum.START_TIME, startTime, oldStartTime);
	}

	@Override
	public Integer getHolidaysPerYear() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return holidaysPerYear;
	}

	@Override
	public void setHolidaysPerYear(Integer holidaysPerYear) {
		setHolidaysPerYear(holidaysPerYear, true);
	}

	private void setHolidaysPerYear(Integer holidaysPerYear, boolean setDirty) {
		Integer oldHolidaysPerYear = getHolidaysPerYear();
		if (new EqualsBuilder().append(oldHolidaysPerYear, holidaysPerYear).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.HOLIDAYS_PER_YEAR.getPropertyName());
		}
		this.holidaysPerYear = holidaysPerYear;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererHolidaySettingsModelEnum.HOLIDAYS_PER_YEAR, holidaysPerYear, oldHolidaysPerYear);
	}

	@Override
	public WageHolidaySetModel getHolidaySet() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return holidaySet;
	}

	@Override
	public void setHolidaySet(WageHolidaySetModel holidaySet) {
		setHolidaySet(holidaySet, true);
	}

	private void setHolidaySet(WageHolidaySetModel holidaySet, boolean setDirty) {
		WageHolidaySetModel oldHolidaySet = getHolidaySet();
		// Models are compared by identity, not equals, so a different instance with the same id
		// still counts as a change.
		if (oldHolidaySet == holidaySet)
			return;
		if (oldHolidaySet != null) {
			// The old set drops this setting before the field moves on, and the new set adds it
			// after the event. Moving from set A to set B runs: A.remove(this), field = B,
			// event(B, A), B.add(this).
			oldHolidaySet.removeDelivererHolidaySetting(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.HOLIDAY_SET.getPropertyName());
		}
		this.holidaySet = holidaySet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererHolidaySettingsModelEnum.HOLIDAY_SET, holidaySet, oldHolidaySet);
		if (this.holidaySet != null) {
			this.holidaySet.addDelivererHolidaySetting(this);
		}
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Same bidirectional pattern as the holiday set: the old deliverer loses this setting and the
	 * new one gains it after the event.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer)
			return;
		if (oldDeliverer != null) {
			oldDeliverer.removeHolidaySetting(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererHolidaySettingsModelEnum.DELIVERER, deliverer, oldDeliverer);
		if (this.deliverer != null) {
			this.deliverer.addHolidaySetting(this);
		}
	}

	@Override
	public UserModel getEditor() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	/**
	 * The editor has no inverse collection, so only the identity check, the assignment and the
	 * event apply.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if (oldEditor == editor)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererHolidaySettingsModelEnum.EDITOR, editor, oldEditor);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererHolidaySettingsModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererHolidaySettingsModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	@Override
	protected void updateByDto(DelivererHolidaySettingsFullDto delivererHolidaySettingsDto) {
		// Fields are written directly, bypassing the setters, so loading from a DTO sets no dirty
		// flag, records no ChangeSet entry, fires no event and leaves the inverse collections
		// untouched. References are resolved to model instances through the model cache.
		this.startTime = delivererHolidaySettingsDto.getStartTime();
		this.holidaysPerYear = delivererHolidaySettingsDto.getHolidaysPerYear();
		this.holidaySet = (WageHolidaySetModel) getModelCache().getModel(delivererHolidaySettingsDto.getHolidaySet());
		this.deliverer = (DelivererModel) getModelCache().getModel(delivererHolidaySettingsDto.getDeliverer());
		this.editor = (UserModel) getModelCache().getModel(delivererHolidaySettingsDto.getEditor());
		this.historyChangeType = delivererHolidaySettingsDto.getHistoryChangeType();

	}

	/**
	 * Empty body: refreshing from a DTO updates no master relation for this model.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererHolidaySettingsFullDto delivererHolidaySettingsDto) {

	}

	/**
	 * For each referenced DTO that carries an id, the model already cached for that class and id
	 * checks itself against the DTO, and a StaleStateException propagates to the caller.
	 * References with no id, or with no cached model, are skipped.
	 */
	@Override
	protected void checkStaleByDto(DelivererHolidaySettingsFullDto delivererHolidaySettingsDto) throws StaleStateException {
		{
			WageHolidaySetDto dto = delivererHolidaySettingsDto.getHolidaySet();
			if (dto != null && dto.getId() != null) {
				WageHolidaySetModelImpl model = (WageHolidaySetModelImpl) getModelCache().getModel(WageHolidaySetModel.class, dto.getId());
				if (model != null)
					model.checkStaleState(dto);
			}
		}
		{
			DelivererDto dto = delivererHolidaySettingsDto.getDeliverer();
			if (dto != null && dto.getId() != null) {
				DelivererModelImpl model = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, dto.getId());
				if (model != null)
					model.checkStaleState(dto);
			}
		}
		{
			UserDto dto = delivererHolidaySettingsDto.getEditor();
			if (dto != null && dto.getId() != null) {
				UserModelImpl model = (UserModelImpl) getModelCache().getModel(UserModel.class, dto.getId());
				if (model != null)
					model.checkStaleState(dto);
			}
		}
	}

	@Override
	public DelivererHolidaySettingsFullDto createDto() {
		DelivererHolidaySettingsFullDto delivererHolidaySettingsDto;
		// A model not yet saved has no id and is identified by its temporary UUID; a saved one is
		// identified by its id and version.
		final Long id = getId();
		if (id == null)
			delivererHolidaySettingsDto = new DelivererHolidaySettingsFullDto(getTempUUID());
		else
			delivererHolidaySettingsDto = new DelivererHolidaySettingsFullDto(id, getVersion());

		// Values come through the getters, so a proxy is fetched first. References are sent as
		// proxy DTOs carrying only their identity, not their full state.
		delivererHolidaySettingsDto.setStartTime(getStartTime());
		delivererHolidaySettingsDto.setHolidaysPerYear(getHolidaysPerYear());
		final WageHolidaySetModelImpl holidaySet = (WageHolidaySetModelImpl) getHolidaySet();
		if (holidaySet != null)
			delivererHolidaySettingsDto.setHolidaySet(holidaySet.createProxy());
		final DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null)
			delivererHolidaySettingsDto.setDeliverer(deliverer.createProxy());
		final UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null)
			delivererHolidaySettingsDto.setEditor(editor.createProxy());
		delivererHolidaySettingsDto.setHistoryChangeType(getHistoryChangeType());
		return delivererHolidaySettingsDto;
	}

	@Override
	public DelivererHolidaySettingsProxyDto createProxy() {
		// Carries identity only, either the temporary UUID or the id with its version, and none of
		// the field values.
		DelivererHolidaySettingsProxyDto delivererHolidaySettingsDto;
		final Long id = getId();
		if (id == null)
			delivererHolidaySettingsDto = new DelivererHolidaySettingsProxyDto(getTempUUID());
		else
			delivererHolidaySettingsDto = new DelivererHolidaySettingsProxyDto(id, getVersion());

		return delivererHolidaySettingsDto;
	}

}
