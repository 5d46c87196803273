/*
 * Client-side model of one parcel history record, linking a parcel, a point, three segments, an
 * area object, a work type, a login user and another history record as its rollback. A model is
 * either new (no id) or a proxy holding only an id and a CommonCaller; every getter asks
 * commonCaller.fetchModel to load the full state while isProxy() is true. Full state from the
 * server is written by updateByDto without marking anything dirty. Each public setter goes through
 * a private twin that compares old and new values, marks the model dirty, records the assignment
 * inside a ChangeSet start/finish pair and fires a value-changed event. For parcel and area
 * object, that twin also updates the other side's history list. createDto and createProxy turn the
 * model back into DTOs, with related models sent as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("serial")
public class ParcelHistoryModelImpl extends
		AbstractModel<ParcelHistoryFullDto, ParcelHistoryProxyDto> implements ParcelHistoryModel {
	/**
	 * Kept in step with the parcel's own history list by setParcel, which removes this record from
	 * the old parcel and adds it to the new one.
	 */
	private ParcelModel parcel;
	private ImmutablePoint geom;
	/**
	 * The segments the parcel was routed to, as in ParcelModel. They carry no back-link.
	 */
	private SegmentModel footSegment;
	private SegmentModel motorSegment;
	private SegmentModel bikeSegment;
	private AreaObjectModel areaObject;
	private WorkType workType;
	private UserModel loginUser;
	/**
	 * Another history record of the same type, compared by identity in its setter; unlike parcel
	 * and area object, no back-link is kept on the other record.
	 */
	private ParcelHistoryModel rollback;

	/**
	 * Maps each property to the name passed to ChangeSet.startChange; fireValueChanged receives
	 * the constant itself.
	 */
	public static enum ParcelHistoryModelEnum{
		PARCEL("parcel"),
		GEOM("geom"),
		FOOT_SEGMENT("footSegment"),
		MOTOR_SEGMENT("motorSegment"),
		BIKE_SEGMENT("bikeSegment"),
		AREA_OBJECT("areaObject"),
		WORK_TYPE("workType"),
		LOGIN_USER("loginUser"),
		ROLLBACK("rollback");

		private String propertyName;

		private ParcelHistoryModelEnum(String propertyName){
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Model with new key.
	 */
	public ParcelHistoryModelImpl() {
		super();
		// Opens and closes a change with no property name, so the creation itself passes through
		// ChangeSet before any setter runs.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	

	/**
	 * Model as proxy with saved key only
	 * @param id
	 * @param commonCaller
	 */
	public ParcelHistoryModelImpl(Long id,
			CommonCaller commonCaller) {
		// Records nothing in ChangeSet; every field stays null until the first getter call
		// triggers a fetch.
		super(id, commonCaller);
	}

	public ParcelModel getParcel() {
		// While this is a proxy, the fetch is expected to load the full state before the field is
		// read; every getter repeats this guard.
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return parcel;
	}

	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}

	/**
	 * With setDirty false, the dirty flag and ChangeSet are skipped, but the event still fires and
	 * the parcel back-links are still updated.
	 */
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		// Reads through the getter, so a proxy is loaded first and the comparison uses the real
		// current value rather than an unloaded null.
		ParcelModel oldParcel = getParcel();
		// Identity test: a different instance counts as a change even if it represents the same
		// parcel.
		if (oldParcel == parcel)
			return;

		// The old parcel must drop this record before the field moves, or both parcels would list
		// it.
		if (oldParcel != null)
			oldParcel.removeHistory(this);
			
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.PARCEL.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so ChangeSet attributes it to
		// the parcel property.
		this.parcel = parcel;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.PARCEL, parcel, oldParcel);

		// Example: moving from parcel A to B runs A.removeHistory(this), sets the field to B,
		// fires (B, A), then B.addHistory(this); setting null stops after the event.
		if (this.parcel != null)
			this.parcel.addHistory(this);
	}

	public ImmutablePoint getGeom() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return geom;
	}

	public void setGeom(ImmutablePoint geom) {
		setGeom(geom, true);
	}

	private void setGeom(ImmutablePoint geom, boolean setDirty) {
		ImmutablePoint oldGeom = getGeom();
		// EqualsBuilder compares with equals and handles nulls: null against null is equal, null
		// against a point is not, so clearing a set point still fires.
		if (new EqualsBuilder().append(oldGeom, geom).isEquals())
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.GEOM.getPropertyName());
		}
		this.geom = geom;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.GEOM, geom, oldGeom);
	}

	public SegmentModel getFootSegment() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return footSegment;
	}

	public void setFootSegment(SegmentModel footSegment) {
		setFootSegment(footSegment, true);
	}

	private void setFootSegment(SegmentModel footSegment, boolean setDirty) {
		SegmentModel oldFootSegment = getFootSegment();
		if (new EqualsBuilder().append(oldFootSegment, footSegment).isEquals())
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.FOOT_SEGMENT.getPropertyName());
		}
		this.footSegment = footSegment;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.FOOT_SEGMENT, footSegment, oldFootSegment);
	}

	public SegmentModel getMotorSegment() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return motorSegment;
	}

	public void setMotorSegment(SegmentModel motorSegment) {
		setMotorSegment(motorSegment, true);
	}

	private void setMotorSegment(SegmentModel motorSegment, boolean setDirty) {
		SegmentModel oldMotorSegment = getMotorSegment();
		if (new EqualsBuilder().append(oldMotorSegment, motorSegment).isEquals())
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.MOTOR_SEGMENT.getPropertyName());
		}
		this.motorSegment = motorSegment;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.MOTOR_SEGMENT, motorSegment, oldMotorSegment);
	}

	public SegmentModel getBikeSegment() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return bikeSegment;
	}

	public void setBikeSegment(SegmentModel bikeSegment) {
		setBikeSegment(bikeSegment, true);
	}

	private void setBikeSegment(SegmentModel bikeSegment, boolean setDirty) {
		SegmentModel oldBikeSegment = getBikeSegment();
		if (new EqualsBuilder().append(oldBikeSegment, bikeSegment).isEquals())
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.BIKE_SEGMENT.getPropertyName());
		}
		this.bikeSegment = bikeSegment;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.BIKE_SEGMENT, bikeSegment, oldBikeSegment);
	}

	public AreaObjectModel getAreaObject() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return areaObject;
	}

	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// Same identity test and back-link handling as setParcel, using the area object's
		// removeHistorie and addHistorie methods.
		if (oldAreaObject == areaObject)
			return;

		if (oldAreaObject != null)
			oldAreaObject.removeHistorie(this);
			
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.AREA_OBJECT, areaObject, oldAreaObject);

		if (this.areaObject != null)
			this.areaObject.addHistorie(this);
	}

	public WorkType getWorkType() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return workType;
	}

	public void setWorkType(WorkType workType) {
		setWorkType(workType, true);
	}

	private void setWorkType(WorkType workType, boolean setDirty) {
		WorkType oldWorkType = getWorkType();
		if (new EqualsBuilder().append(oldWorkType, workType).isEquals())
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.WORK_TYPE.getPropertyName());
		}
		this.workType = workType;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.WORK_TYPE, workType, oldWorkType);
	}

	public UserModel getLoginUser() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return loginUser;
	}

	public void setLoginUser(UserModel loginUser) {
		setLoginUser(loginUser, true);
	}

	private void setLoginUser(UserModel loginUser, boolean setDirty) {
		UserModel oldLoginUser = getLoginUser();
		// Identity comparison; the user model keeps no list of history records here.
		if (oldLoginUser == loginUser)
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.LOGIN_USER.getPropertyName());
		}
		this.loginUser = loginUser;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.LOGIN_USER, loginUser, oldLoginUser);
	}

	public ParcelHistoryModel getRollback() {
		if (isProxy())
			commonCaller.<ParcelHistoryModelImpl,Long>fetchModel(this);
		return rollback;
	}

	public void setRollback(ParcelHistoryModel rollback) {
		setRollback(rollback, true);
	}

	private void setRollback(ParcelHistoryModel rollback, boolean setDirty) {
		ParcelHistoryModel oldRollback = getRollback();
		// Identity comparison; assigning a record that is equal but a different instance still
		// counts as a change.
		if (oldRollback == rollback)
			return;
		
		if (setDirty) {
			this.setDirty(true);
			
			ChangeSet.startChange(this, ParcelHistoryModelEnum.ROLLBACK.getPropertyName());
		}
		this.rollback = rollback;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(ParcelHistoryModelEnum.ROLLBACK, rollback, oldRollback);
	}

	@Override
	protected void updateByDto(ParcelHistoryFullDto parcelHistoryDto) {
		// Resolves each related DTO to its cached model, assigning fields directly: no dirty flag,
		// no ChangeSet entry, no events and no back-link updates.
		parcel = (ParcelModel)getModelCache().getModel(parcelHistoryDto.getParcel());
		ImmutablePointDto geom = parcelHistoryDto.getGeom();
		// A missing point DTO leaves geom null instead of failing on getGeoObject.
		this.geom = geom == null ? null : geom.getGeoObject();
		footSegment = (SegmentModel) getModelCache().getModel(parcelHistoryDto.getFootSegment());
		motorSegment = (SegmentModel) getModelCache().getModel(parcelHistoryDto.getMotorSegment());
		bikeSegment = (SegmentModel) getModelCache().getModel(parcelHistoryDto.getBikeSegment());
		areaObject = (AreaObjectModel)getModelCache().getModel(parcelHistoryDto.getAreaObject());
		workType = parcelHistoryDto.getWorkType();
		loginUser = (UserModel)getModelCache().getModel(parcelHistoryDto.getLoginUser());
		rollback = (ParcelHistoryModel)getModelCache().getModel(parcelHistoryDto.getRollback());
	}

	@Override
	protected void updateMasterRelationsByDto(ParcelHistoryFullDto parcelHistoryDto) {
		// No Relations without Master
	}

	/**
	 * This model has no master relations, so there is nothing to refresh.
	 */
	@Override
	protected void checkStaleByDto(ParcelHistoryFullDto parcelHistoryDto) throws StaleStateException {
		ParcelDto parcelDto = parcelHistoryDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl)getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		AreaObjectDto areaObjectDto = parcelHistoryDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		UserDto loginUserDto = parcelHistoryDto.getLoginUser();
		if (loginUserDto != null && loginUserDto.getId() != null) {
			UserModelImpl loginUserModel = (UserModelImpl)getModelCache().getModel(UserModel.class, loginUserDto.getId());
			if (loginUserModel != null) {
				loginUserModel.checkStaleState(loginUserDto);
			}
		}
		ParcelHistoryDto rollbackDto = parcelHistoryDto.getRollback();
		if (rollbackDto != null && rollbackDto.getId() != null) {
			ParcelHistoryModelImpl rollbackModel = (ParcelHistoryModelImpl)getModelCache().getModel(ParcelHistoryModel.class, rollbackDto.getId());
			if (rollbackModel != null) {
				rollbackModel.checkStaleState(rollbackDto);
			}
		}
	}
	
	@Override
	public ParcelHistoryFullDto createDto() {
		ParcelHistoryFullDto parcelHistoryDto;
		Long id = getId();
		// A record never saved has no id, so it is identified by its temporary UUID; a saved
		// record sends id and version.
		if (id == null)
			parcelHistoryDto = new ParcelHistoryFullDto(getTempUUID());
		else
			parcelHistoryDto = new ParcelHistoryFullDto(id, getVersion());
		ParcelModelImpl parcel = (ParcelModelImpl)getParcel();
		if (parcel != null) {
			parcelHistoryDto.setParcel(parcel.<ParcelDto>createProxy());
		}
		ImmutablePoint geom  = getGeom();
		// geom is always passed to ImmutablePointDto.create, including when it is null.
		parcelHistoryDto.setGeom(ImmutablePointDto.create(geom));
		SegmentModelImpl footSegment = (SegmentModelImpl) getFootSegment();
		if (footSegment != null) {
			parcelHistoryDto.setFootSegment(footSegment.createProxy());
		}
		SegmentModelImpl motorSegment = (SegmentModelImpl) getMotorSegment();
		if (motorSegment != null) {
			parcelHistoryDto.setMotorSegment(motorSegment.createProxy());
		}
		SegmentModelImpl bikeSegment = (SegmentModelImpl) getBikeSegment();
		if (bikeSegment != null) {
			parcelHistoryDto.setBikeSegment(bikeSegment.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl)getAreaObject();
		if (areaObject != null) {
			parcelHistoryDto.setAreaObject(areaObject.<AreaObjectDto>createProxy());
		}
		// The work type is copied as a value, not as a proxy.
		parcelHistoryDto.setWorkType(getWorkType());
		UserModelImpl loginUser = (UserModelImpl)getLoginUser();
		if (loginUser != null) {
			parcelHistoryDto.setLoginUser(loginUser.<UserDto>createProxy());
		}
		ParcelHistoryModelImpl rollback = (ParcelHistoryModelImpl)getRollback();
		if (rollback != null) {
			parcelHistoryDto.setRollback(rollback.<ParcelHistoryDto>createProxy());
		}
		return parcelHistoryDto;
	}

	@Override
	public ParcelHistoryProxyDto createProxy() {
		// Carries identity only: id and version, or the temporary UUID for an unsaved record.
		ParcelHistoryProxyDto parcelHistoryDto;
		Long id = getId();
		if (id == null)
			parcelHistoryDto = new ParcelHistoryProxyDto(getTempUUID());
		else
			parcelHistoryDto = new ParcelHistoryProxyDto(id, getVersion());
		return parcelHistoryDto;
	}
}
