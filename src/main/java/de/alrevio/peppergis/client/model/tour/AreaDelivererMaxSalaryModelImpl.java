/*
 * Client-side model of one deliverer's maximum-salary entry: a salary value, start time,
 * deliverer, editor and history change type. Getters fetch the full state through commonCaller
 * while the model is still a proxy. Setters compare the new value against the fetched old one,
 * record the change as dirty inside a ChangeSet bracket named by the enum and fire a value-change
 * event. Only the deliverer link is mirrored, through the deliverer's addAMaxSalary and
 * removeAMaxSalary. Conversion runs both ways: updateByDto reads a server DTO, createDto and
 * createProxy write one, and checkStaleByDto forwards stale checks to cached related models.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxSalaryFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxSalaryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererMaxSalaryModelImpl extends AbstractModel<AreaDelivererMaxSalaryFullDto, AreaDelivererMaxSalaryProxyDto> implements AreaDelivererMaxSalaryModel {

	private Double value;
	private Date startTime;
	private AreaDelivererModel deliverer;
	private UserModel editor;
	private HistoryChangeType historyChangeType;

	public static enum AreaDelivererMaxSalaryModelEnum {
		VALUE("value"),
		START_TIME("startTime"),
		DELIVERER("deliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;
		AreaDelivererMaxSalaryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Construction without an id opens and closes a ChangeSet change with a null property name,
	 * which the id constructor does not do.
	 */
	public AreaDelivererMaxSalaryModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererMaxSalaryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	/**
	 * If isProxy() holds, fetchModel is called before the field is read; the other getters do the
	 * same.
	 */
	public Double getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	public void setValue(Double newValue) {
		setValue(newValue, true);
	}

	/**
	 * The boolean chooses whether the write is recorded as dirty and wrapped in ChangeSet, and the
	 * event fires in both cases.
	 */
	private void setValue(Double newValue, boolean setDirty) {
		Double oldValue = getValue(); // make sure the stuff is fetched
		// Value equality via EqualsBuilder: setting 1500.0 over an existing 1500.0 returns early
		// with no event, and null over null is also a no-op.
		if (new EqualsBuilder().append(oldValue, newValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererMaxSalaryModelEnum.VALUE.getPropertyName());
		}
		value = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererMaxSalaryModelEnum.VALUE, newValue, oldValue);

	}

	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	public void setStartTime(Date newValue) {
		setStartTime(newValue, true);
	}

	private void setStartTime(Date newValue, boolean setDirty) {
		Date oldStartTime = getStartTime(); // make sure the stuff is fetched
		if (new EqualsBuilder().append(oldStartTime, newValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererMaxSalaryModelEnum.START_TIME.getPropertyName());
		}
		startTime = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererMaxSalaryModelEnum.START_TIME, newValue, oldStartTime);

	}

	public AreaDelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	public void setDeliverer(AreaDelivererModel newValue) {
		setDeliverer(newValue, true);
	}

	private void setDeliverer(AreaDelivererModel newValue, boolean setDirty) {
		AreaDelivererModel oldDeliverer = getDeliverer(); // make sure the stuff is fetched
		// A reference check: only a different instance, or null versus non-null, passes.
		if (oldDeliverer == newValue) {
			return;
		}

		// Removal from the old deliverer comes before the write, and adding to the new one comes
		// after the event. Without both calls the deliverer's salary collection would still hold
		// this entry or miss it.
		if (oldDeliverer != null) {
			oldDeliverer.removeAMaxSalary(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererMaxSalaryModelEnum.DELIVERER.getPropertyName());
		}
		deliverer = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererMaxSalaryModelEnum.DELIVERER, newValue, oldDeliverer);

		if (deliverer != null) {
			deliverer.addAMaxSalary(this);
		}
	}

	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	public void setEditor(UserModel newValue) {
		setEditor(newValue, true);
	}

	private void setEditor(UserModel newValue, boolean setDirty) {
		UserModel oldEditor = getEditor(); // make sure the stuff is fetched
		// Unlike the deliverer, changing the editor touches no collection on the user model.
		if (oldEditor == newValue) {
			return;
		}


		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererMaxSalaryModelEnum.EDITOR.getPropertyName());
		}
		editor = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererMaxSalaryModelEnum.EDITOR, newValue, oldEditor);

	}

	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType newValue) {
		setHistoryChangeType(newValue, true);
	}

	private void setHistoryChangeType(HistoryChangeType newValue, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType(); // make sure the stuff is fetched
		if (new EqualsBuilder().append(oldHistoryChangeType, newValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererMaxSalaryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		historyChangeType = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererMaxSalaryModelEnum.HISTORY_CHANGE_TYPE, newValue, oldHistoryChangeType);

	}

	@Override
	protected void updateByDto(AreaDelivererMaxSalaryFullDto dto) {
		// Assigns fields directly from the DTO without setters, so it sets no dirty flag, fires no
		// event and does not update the deliverer's salary collection. Deliverer and editor are
		// resolved through the model cache.
		value = dto.getValue();
		startTime = dto.getStartTime();
		deliverer = (AreaDelivererModel)getModelCache().getModel(dto.getDeliverer());
		editor = (UserModel)getModelCache().getModel(dto.getEditor());
		historyChangeType = dto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(AreaDelivererMaxSalaryFullDto dto) {
	}

	@Override
	protected void checkStaleByDto(AreaDelivererMaxSalaryFullDto dto) throws StaleStateException {
		// Only references that have an id and whose model is already cached are checked. A
		// StaleStateException from either check propagates and skips the rest.
		AreaDelivererDto delivererDto = dto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		
		UserDto editorDto = dto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl)getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	@Override
	public AreaDelivererMaxSalaryFullDto createDto() {
		Long id = getId();
		AreaDelivererMaxSalaryFullDto dto;
		// A model without an id is identified by its temporary UUID, and otherwise by id and
		// version. Getters trigger the fetch first, and the deliverer and editor are cast to their
		// Impl classes and embedded as proxy DTOs.
		if (id == null) {
			dto = new AreaDelivererMaxSalaryFullDto(getTempUUID());
		} else {
			dto = new AreaDelivererMaxSalaryFullDto(id, getVersion());
		}
		dto.setValue(getValue());
		dto.setStartTime(getStartTime());
		AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getDeliverer();
		if (delivererModel != null) {
			dto.setDeliverer(delivererModel.createProxy());
		}
		UserModelImpl editorModel = (UserModelImpl)getEditor();
		if (editorModel != null) {
			dto.setEditor(editorModel.createProxy());
		}
		dto.setHistoryChangeType(getHistoryChangeType());
		
		return dto;
	}

	@Override
	public AreaDelivererMaxSalaryProxyDto createProxy() {
		// Identity only, with no field values, chosen the same way as in createDto.
		Long id = getId();
		AreaDelivererMaxSalaryProxyDto dto;
		if (id == null) {
			dto = new AreaDelivererMaxSalaryProxyDto(getTempUUID());
		} else {
			dto = new AreaDelivererMaxSalaryProxyDto(id, getVersion());
		}
		return dto;
	}
}
