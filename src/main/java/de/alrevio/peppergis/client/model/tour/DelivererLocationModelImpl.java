/*
 * Client model that links to a deliverer, a staff POI and an editor, and holds startTime,
 * poiInformation, priorityLocation and historyChangeType as plain values. Getters call
 * commonCaller.fetchModel while the instance is a proxy, then return the field. Each public setter
 * hands off to a private overload, which ignores unchanged values, marks the model dirty, writes
 * the field inside a ChangeSet change named by the enum constant, and fires a value-changed event.
 * The deliverer and staffPoi setters also update the other side of their links; the editor setter
 * does not. updateByDto loads fields from a full DTO without any of these side effects, and
 * createDto turns the fields back into a DTO that refers to linked models through their proxy
 * DTOs.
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
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererLocationModelImpl extends
		AbstractModel<DelivererLocationFullDto, DelivererLocationProxyDto>
		implements DelivererLocationModel {

	/**
	 * Each constant's string is the name its setter passes to ChangeSet.startChange.
	 * fireValueChanged receives the constant itself.
	 */
	public enum DelivererLocationModelEnum {

		DELIVERER("deliverer"),
		START_TIME("startTime"),
		STAFF_POI("staffPoi"),
		POI_INFORMATION("poiInformation"),
		PRIORITY_LOCATION("priorityLocation"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;

		private DelivererLocationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Two-way link: setDeliverer calls removeLocation on the old deliverer and addLocation on the
	 * new one.
	 */
	private DelivererModel deliverer;

	private Date startTime;

	/**
	 * Two-way link: setStaffPoi calls removeStaffDelivererLocation on the old POI and
	 * addStaffDelivererLocation on the new one.
	 */
	private PoiModel staffPoi;

	private String poiInformation;

	private PriorityLocation priorityLocation;

	/**
	 * One-way link: setEditor makes no call on the user model.
	 */
	private UserModel editor;

	private HistoryChangeType historyChangeType;


	/**
	 * Opens and at once closes a ChangeSet change with a null property name and no field write in
	 * between. The setters differ: they name a property and write one field.
	 */
	public DelivererLocationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a proxy
	 *
	 * @param id
	 *            id of the model
	 */
	public DelivererLocationModelImpl(Long id, CommonCaller caller) {
		// Assigns no field. Until isProxy() turns false, every getter goes through
		// commonCaller.fetchModel before returning.
		super(id, caller);
	}

	/**
	 * Returns the deliverer
	 *
	 * @return the deliverer
	 */
	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	/**
	 * Sets the deliverer
	 *
	 * @param deliverer
	 *            the deliverer to set
	 */
	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is loaded before the comparison. The
	 * identity check makes a repeat call with the same deliverer a no-op: no dirty flag, no
	 * ChangeSet entry, no event, no add/remove.
	 */
	private void setDeliverer(DelivererModel deliverer,
			boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer) {
			return;
		}
		// The old deliverer drops this location before the field changes, so setDeliverer(null)
		// only detaches.
		if (oldDeliverer != null) {
			oldDeliverer.removeLocation(this);
		}
		// With setDirty false the field is still written and the event still fires, but nothing is
		// marked dirty and no ChangeSet change is opened. The public setter always passes true.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.DELIVERER,
				deliverer, oldDeliverer);
		// Attaching comes after the event. If addLocation calls back with the same deliverer, the
		// identity check returns at once.
		if (this.deliverer != null) {
			this.deliverer.addLocation(this);
		}
	}

	/**
	 * Returns the startTime
	 *
	 * @return the startTime
	 */
	@Override
	public Date getStartTime() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	/**
	 * Sets the startTime
	 *
	 * @param startTime
	 *            the startTime to set
	 */
	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		// Date.equals compares millisecond values, so a different Date object for the same instant
		// counts as unchanged. Two nulls also count as equal.
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.START_TIME,
				startTime, oldStartTime);
	}

	/**
	 * Returns the staffPoi
	 *
	 * @return the staffPoi
	 */
	@Override
	public PoiModel getStaffPoi() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return staffPoi;
	}

	/**
	 * Sets the staffPoi
	 *
	 * @param staffPoi
	 *            the staffPoi to set
	 */
	@Override
	public void setStaffPoi(PoiModel staffPoi) {
		setStaffPoi(staffPoi, true);
	}

	private void setStaffPoi(PoiModel staffPoi,
			boolean setDirty) {
		PoiModel oldStaffPoi = getStaffPoi();
		// Same sequence as setDeliverer: identity check, detach from the old POI, guarded write,
		// event, then attach to the new POI.
		if (oldStaffPoi == staffPoi) {
			return;
		}
		if (oldStaffPoi != null) {
			oldStaffPoi.removeStaffDelivererLocation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.STAFF_POI.getPropertyName());
		}
		this.staffPoi = staffPoi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.STAFF_POI, staffPoi,
				oldStaffPoi);
		if (this.staffPoi != null) {
			this.staffPoi.addStaffDelivererLocation(this);
		}
	}

	/**
	 * Returns the poiInformation
	 *
	 * @return the poiInformation
	 */
	@Override
	public String getPoiInformation() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return poiInformation;
	}

	/**
	 * Sets the poiInformation
	 *
	 * @param poiInformation
	 *            the poiInformation to set
	 */
	@Override
	public void setPoiInformation(String poiInformation) {
		setPoiInformation(poiInformation, true);
	}

	private void setPoiInformation(String poiInformation,
			boolean setDirty) {
		String oldPoiInformation = getPoiInformation();
		// Strings are compared by content. For example, "a" replacing an equal "a" fires nothing,
		// while null replacing "" is a change.
		if (new EqualsBuilder().append(oldPoiInformation, poiInformation)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.POI_INFORMATION.getPropertyName());
		}
		this.poiInformation = poiInformation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.POI_INFORMATION,
				poiInformation, oldPoiInformation);
	}

	/**
	 * Returns the priorityLocation
	 *
	 * @return the priorityLocation
	 */
	@Override
	public PriorityLocation getPriorityLocation() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return priorityLocation;
	}

	/**
	 * Sets the priorityLocation
	 *
	 * @param priorityLocation
	 *            the priorityLocation to set
	 */
	@Override
	public void setPriorityLocation(PriorityLocation priorityLocation) {
		setPriorityLocation(priorityLocation, true);
	}

	private void setPriorityLocation(PriorityLocation priorityLocation,
			boolean setDirty) {
		PriorityLocation oldPriorityLocation = getPriorityLocation();
		if (new EqualsBuilder()
				.append(oldPriorityLocation, priorityLocation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.PRIORITY_LOCATION.getPropertyName());
		}
		this.priorityLocation = priorityLocation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.PRIORITY_LOCATION,
				priorityLocation, oldPriorityLocation);
	}

	/**
	 * Returns the editor
	 *
	 * @return the editor
	 */
	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	/**
	 * Sets the editor
	 *
	 * @param editor
	 *            the editor to set
	 */
	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		// Compared by identity only. Unlike the other two links, no remove/add call follows.
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.EDITOR, editor,
				oldEditor);
	}



	@Override
	public HistoryChangeType getHistoryChangeType() {
	    if (isProxy()) {
            // trigger loading of model
            commonCaller.fetchModel(this);
        }
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType,
			boolean setDirty) {
		// Enum constants are singletons, so equals here amounts to an identity check.
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder()
				.append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLocationModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLocationModelEnum.HISTORY_CHANGE_TYPE,
				historyChangeType, oldHistoryChangeType);
	}


	/**
	 * updates the local properties (that need to be mapped) with dto
	 *
	 * @param delivererLocationDto the dto to use for update
	 */
	@Override
	protected void updateByDto(DelivererLocationFullDto delivererLocationDto) {
		// Assigns fields directly, bypassing the setters, so a DTO load marks nothing dirty, opens
		// no ChangeSet change, fires no event and makes no removeLocation/addLocation or staff POI
		// calls. Each linked DTO is resolved to a model through the model cache.
		deliverer = (DelivererModel) getModelCache().getModel(
				delivererLocationDto.getDeliverer());
		startTime = delivererLocationDto.getStartTime();
		staffPoi = (PoiModel) getModelCache().getModel(
				delivererLocationDto.getStaffPoi());
		poiInformation = delivererLocationDto.getPoiInformation();
		priorityLocation = delivererLocationDto.getPriorityLocation();
		editor = (UserModel) getModelCache().getModel(
				delivererLocationDto.getEditor());
		historyChangeType = delivererLocationDto.getHistoryChangeType();
	}

	/**
	 * updates the local only master side relations with the dto
	 *
	 * @param delivererLocationDto the dto to use for update
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DelivererLocationFullDto delivererLocationDto) {
		// this class has no master side relations
	}

	/**
	 * checks if the dto defines a update of models which have been updated already
	 *
	 * @param delivererLocationDto the dto to check
	 */
	@Override
	protected void checkStaleByDto(
			DelivererLocationFullDto delivererLocationDto) throws StaleStateException {
		// Each of the three linked DTOs is checked on its own. A check runs only when the DTO
		// carries an id and the cache holds a model with that id. The first StaleStateException
		// from checkStaleState stops the rest and passes up to the caller.
		DelivererDto delivererDto = delivererLocationDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(
					DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		PoiDto staffPoiDto = delivererLocationDto.getStaffPoi();
		if (staffPoiDto != null && staffPoiDto.getId() != null) {
			PoiModelImpl staffPoiModel = (PoiModelImpl) getModelCache().getModel(
					PoiModel.class, staffPoiDto.getId());
			if (staffPoiModel != null) {
				staffPoiModel.checkStaleState(staffPoiDto);
			}
		}
		UserDto editorDto = delivererLocationDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(
					UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	/**
	 * Values are read through the getters, so a proxy is fetched first. With no id, the DTO is
	 * keyed by getTempUUID(); otherwise by id and version. Each linked model goes in only as its
	 * proxy DTO, and the casts throw ClassCastException unless the links are DelivererModelImpl,
	 * PoiModelImpl and UserModelImpl.
	 */
	@Override
	public DelivererLocationFullDto createDto() {
		Long id = getId();
		DelivererLocationFullDto delivererLocationDto;
		if (id == null) {
			delivererLocationDto = new DelivererLocationFullDto(getTempUUID());

		} else {
			delivererLocationDto = new DelivererLocationFullDto(id,
					getVersion());
		}

		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererLocationDto
					.setDeliverer(deliverer.createProxy());
		}

		delivererLocationDto.setStartTime(getStartTime());

		PoiModelImpl staffPoi = (PoiModelImpl) getStaffPoi();
		if (staffPoi != null) {
			delivererLocationDto
					.setStaffPoi(staffPoi.createProxy());
		}
		delivererLocationDto.setPoiInformation(getPoiInformation());
		delivererLocationDto.setPriorityLocation(getPriorityLocation());

		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererLocationDto.setEditor(editor
					.createProxy());
		}

		delivererLocationDto.setHistoryChangeType(getHistoryChangeType());

		return delivererLocationDto;
	}

	/**
	 * Carries identity only: the temp UUID when id is null, otherwise id plus version. It holds
	 * none of the field values or links.
	 */
	@Override
	public DelivererLocationProxyDto createProxy() {
		Long id = getId();
		DelivererLocationProxyDto delivererLocationDto;
		if (id == null) {
			delivererLocationDto = new DelivererLocationProxyDto(getTempUUID());

		} else {
			delivererLocationDto = new DelivererLocationProxyDto(id,
					getVersion());
		}

		return delivererLocationDto;
	}

}
