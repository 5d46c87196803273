/*
 * Client-side model of one deliverer location entry: a deliverer, start time, staff POI, POI text,
 * editor and history change type. Its state is loaded lazily, since each getter calls
 * commonCaller.fetchModel while isProxy() is true. Each public setter passes true to a private
 * variant, which compares against the fetched old value, marks the model dirty around a ChangeSet
 * bracket keyed by the enum's property name and fires a value-change event. For the deliverer and
 * staff POI it also keeps the other side's collection in step. updateByDto fills fields from a
 * server DTO, createDto and createProxy build DTOs from the model, and checkStaleByDto forwards
 * referenced DTOs to their cached models.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererLocationModelImpl extends AbstractModel<AreaDelivererLocationFullDto, AreaDelivererLocationProxyDto> implements AreaDelivererLocationModel {

	private AreaDelivererModel deliverer;
	private Date startTime;
	private PoiModel staffPoi;
	private String poiInformation;
	private UserModel editor;
	private HistoryChangeType historyChangeType;

	/**
	 * Supplies the property-name string passed to ChangeSet.startChange, while the constants
	 * themselves go to fireValueChanged.
	 */
	public static enum AreaDelivererLocationModelEnum {
		DELIVERER("deliverer"),
		START_TIME("startTime"),
		STAFF_POI("staffPoi"),
		POI_INFORMATION("poiInformation"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;
		AreaDelivererLocationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A model created without an id brackets its construction in a ChangeSet change with a null
	 * property name; the id-based constructor below records no change.
	 */
	public AreaDelivererLocationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererLocationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	/**
	 * The fetch runs before the field is read, so a proxy never returns its unloaded default;
	 * every getter in this class follows the same pattern.
	 */
	public AreaDelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	public void setDeliverer(AreaDelivererModel newValue) {
		setDeliverer(newValue, true);
	}

	/**
	 * When setDirty is false, the dirty flag and the ChangeSet bracket are skipped, but the event
	 * and the back-link upkeep still run.
	 */
	private void setDeliverer(AreaDelivererModel newValue, boolean setDirty) {
		AreaDelivererModel oldDeliverer = getDeliverer(); // make sure the stuff is fetched
		// Models compare by reference, so passing the same instance returns with no event, while a
		// different instance for the same entity counts as a change.
		if (oldDeliverer == newValue) {
			return;
		}

		// The old deliverer drops this location before the write, and the new one adds it after
		// the event, so both sides follow the field; setting null only removes.
		if (oldDeliverer != null) {
			oldDeliverer.removeLocation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.DELIVERER.getPropertyName());
		}
		deliverer = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.DELIVERER, newValue, oldDeliverer);

		if (deliverer != null) {
			deliverer.addLocation(this);
		}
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
		// EqualsBuilder uses equals and treats two nulls as equal: two Date objects with the same
		// millisecond value return early with no dirty flag or event, while going from null to a
		// date does not.
		if (new EqualsBuilder().append(oldStartTime, newValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.START_TIME.getPropertyName());
		}
		startTime = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.START_TIME, newValue, oldStartTime);

	}

	public PoiModel getStaffPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staffPoi;
	}

	public void setStaffPoi(PoiModel newValue) {
		setStaffPoi(newValue, true);
	}

	private void setStaffPoi(PoiModel newValue, boolean setDirty) {
		PoiModel oldStaffPoi = getStaffPoi(); // make sure the stuff is fetched
		if (oldStaffPoi == newValue) {
			return;
		}

		// The same two-sided upkeep as for the deliverer, applied to the POI's staff-location
		// collection.
		if (oldStaffPoi != null) {
			oldStaffPoi.removeStaffAreaDelivererLocation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.STAFF_POI.getPropertyName());
		}
		staffPoi = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.STAFF_POI, newValue, oldStaffPoi);

		if (staffPoi != null) {
			staffPoi.addStaffAreaDelivererLocation(this);
		}
	}

	public String getPoiInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poiInformation;
	}

	public void setPoiInformation(String newValue) {
		setPoiInformation(newValue, true);
	}

	private void setPoiInformation(String newValue, boolean setDirty) {
		String oldPoiInformation = getPoiInformation(); // make sure the stuff is fetched
		if (new EqualsBuilder().append(oldPoiInformation, newValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.POI_INFORMATION.getPropertyName());
		}
		poiInformation = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.POI_INFORMATION, newValue, oldPoiInformation);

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
		// Compared by reference like the deliverer, but no collection on the user side is touched.
		if (oldEditor == newValue) {
			return;
		}


		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.EDITOR.getPropertyName());
		}
		editor = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.EDITOR, newValue, oldEditor);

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
			ChangeSet.startChange(this,	AreaDelivererLocationModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		historyChangeType = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaDelivererLocationModelEnum.HISTORY_CHANGE_TYPE, newValue, oldHistoryChangeType);

	}

	@Override
	protected void updateByDto(AreaDelivererLocationFullDto dto) {
		// Writes fields directly and bypasses the setters, so there is no dirty flag, ChangeSet
		// entry, event, or add/remove call on the deliverer or POI. References are resolved
		// through the model cache.
		deliverer = (AreaDelivererModel)getModelCache().getModel(dto.getDeliverer());
		startTime = dto.getStartTime();
		staffPoi = (PoiModel)getModelCache().getModel(dto.getStaffPoi());
		poiInformation = dto.getPoiInformation();
		editor = (UserModel)getModelCache().getModel(dto.getEditor());
		historyChangeType = dto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(AreaDelivererLocationFullDto dto) {
	}

	@Override
	protected void checkStaleByDto(AreaDelivererLocationFullDto dto) throws StaleStateException {
		// Each referenced DTO that has an id and whose model is already cached is checked against
		// that model. A StaleStateException from checkStaleState stops the remaining checks, and
		// references without an id or not cached are skipped.
		AreaDelivererDto delivererDto = dto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		
		PoiDto staffPoiDto = dto.getStaffPoi();
		if (staffPoiDto != null && staffPoiDto.getId() != null) {
			PoiModelImpl staffPoiModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, staffPoiDto.getId());
			if (staffPoiModel != null) {
				staffPoiModel.checkStaleState(staffPoiDto);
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
	public AreaDelivererLocationFullDto createDto() {
		Long id = getId();
		AreaDelivererLocationFullDto dto;
		// A model with no id is sent with its temporary UUID, and otherwise with id and version.
		// The getters below fetch proxy state first, and related models are cast to their Impl
		// classes and sent as their proxy DTOs.
		if (id == null) {
			dto = new AreaDelivererLocationFullDto(getTempUUID());
		} else {
			dto = new AreaDelivererLocationFullDto(id, getVersion());
		}
		AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getDeliverer();
		if (delivererModel != null) {
			dto.setDeliverer(delivererModel.createProxy());
		}
		dto.setStartTime(getStartTime());
		PoiModelImpl staffPoiModel = (PoiModelImpl)getStaffPoi();
		if (staffPoiModel != null) {
			dto.setStaffPoi(staffPoiModel.createProxy());
		}
		dto.setPoiInformation(getPoiInformation());
		UserModelImpl editorModel = (UserModelImpl)getEditor();
		if (editorModel != null) {
			dto.setEditor(editorModel.createProxy());
		}
		dto.setHistoryChangeType(getHistoryChangeType());
		
		return dto;
	}

	@Override
	public AreaDelivererLocationProxyDto createProxy() {
		// Carries only identity (temporary UUID, or id plus version) and no field values.
		Long id = getId();
		AreaDelivererLocationProxyDto dto;
		if (id == null) {
			dto = new AreaDelivererLocationProxyDto(getTempUUID());
		} else {
			dto = new AreaDelivererLocationProxyDto(id, getVersion());
		}
		return dto;
	}
}
