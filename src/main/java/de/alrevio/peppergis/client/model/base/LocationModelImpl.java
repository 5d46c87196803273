/*
 * Client-side model of a location that holds six single-valued relations: an imported location, an
 * external location, a parcel and foot, motor and bike segments. Every getter first asks the
 * caller to fetch the model while it is still a proxy, so reading any relation can load the whole
 * model. Public setters mark the model dirty, wrap the field assignment in a ChangeSet change
 * named after the relation, fire a value-changed event, and for the first three relations keep the
 * other side's back-reference in step. updateByDto fills the fields from a full DTO through the
 * model cache, checkStaleByDto checks already cached related models against the DTO, and
 * createDto/createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.SegmentModelImpl;
import de.alrevio.peppergis.dto.base.ExternalLocationDto;
import de.alrevio.peppergis.dto.base.ImportedLocationDto;
import de.alrevio.peppergis.dto.base.LocationFullDto;
import de.alrevio.peppergis.dto.base.LocationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class LocationModelImpl extends AbstractModel<LocationFullDto, LocationProxyDto> implements LocationModel {

        /**
         * One constant per relation: the constant goes to fireValueChanged and its property name
         * goes to ChangeSet.startChange, so both name the same relation.
         */
        public enum LocationModelEnum {
        IMPORTED_LOCATION("importedLocation"),
        EXTERNAL_LOCATION("externalLocation"),
        PARCEL("parcel"),
        FOOT_SEGMENT("footSegment"),
        MOTOR_SEGMENT("motorSegment"),
        BIKE_SEGMENT("bikeSegment");

        private String propertyName;

        private LocationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Relation fields are read through their getters everywhere except updateByDto, which writes
     * them directly.
     */
    private ImportedLocationModel importedLocation;

    private ExternalLocationModel externalLocation;

    private ParcelModel parcel;

    private SegmentModel footSegment;

    private SegmentModel motorSegment;

    private SegmentModel bikeSegment;

    /**
     * Use this constructor if you want to create a yet none existing Model.
     */
    public LocationModelImpl(
           ) {
      // Passes this model to ChangeSet with a null property name, unlike the setters, which pass a
      // relation name; nothing is set between start and finish, so every relation starts null.
      ChangeSet.startChange(this, null);

      ChangeSet.finishChange();
    }

    /**
     * Use this constructor if you get an Id and have to
     * create some kind of proxy.
     * This might be useful if you know exactly which entity belongs to the id, but
     * not yet want to query the states of the entity.
     * @param id
     * @param commonCaller
     */
    public LocationModelImpl(Long id, CommonCaller commonCaller) {
      // Only id and caller are stored; the relation fields stay null until a getter runs
      // fetchModel while isProxy() holds.
      super(id, commonCaller);
    }

    @Override
    public ImportedLocationModel getImportedLocation() {
      // A proxy is fetched before the field is read, so callers never see the null a proxy starts
      // with just because nothing was loaded yet.
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return importedLocation;
    }

    @Override
    public void setImportedLocation(ImportedLocationModel importedLocation) {
      setImportedLocation(importedLocation, true);
    }

    private void setImportedLocation(ImportedLocationModel importedLocation, boolean setDirty) {
      // The old value is read through the getter so a proxy is loaded first; reading the raw field
      // of an unloaded proxy would give null, and the old side would never be told to drop this
      // location.
      ImportedLocationModel oldImportedLocation = getImportedLocation();

      // Identity comparison: setting the same instance, or null when already null, returns with no
      // dirty flag, change or event.
      if (oldImportedLocation == importedLocation) {
        return;
      }

      if (oldImportedLocation != null) {
        // The old imported location removes this location from its own side before the field
        // changes, so it stops pointing here.
        oldImportedLocation.removeALocation(this);
      }
      // With setDirty false the dirty flag and the change bracket are skipped, but the field, the
      // event and both back-reference updates still happen.
      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.IMPORTED_LOCATION.getPropertyName());
      }

      this.importedLocation = importedLocation;

      // This must be called if some relation changed. In this point
      // only the previous one changed. The new one is coming later.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      // Fired after the assignment with new value first and old value second, so a listener that
      // calls the getter already sees the new value.
      fireValueChanged(LocationModelEnum.IMPORTED_LOCATION, importedLocation, oldImportedLocation);

      if (this.importedLocation != null) {
        // Runs last, outside the change. Example: moving location L from A to B runs
        // A.removeALocation(L), sets the field to B, closes the change, fires the event, then
        // B.addALocation(L).
        this.importedLocation.addALocation(this);
      }
    }

    @Override
    public ExternalLocationModel getExternalLocation() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return externalLocation;
    }

    @Override
    public void setExternalLocation(ExternalLocationModel externalLocation) {
      setExternalLocation(externalLocation, true);
    }

    private void setExternalLocation(ExternalLocationModel externalLocation, boolean setDirty) {
      // Same sequence as setImportedLocation: load, identity check, old side removes, change
      // bracket, event, new side adds.
      ExternalLocationModel oldExternalLocation = getExternalLocation();

      if (oldExternalLocation == externalLocation) {
        return;
      }

      if (oldExternalLocation != null) {
        oldExternalLocation.removeALocation(this);
      }
      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.EXTERNAL_LOCATION.getPropertyName());
      }

      this.externalLocation = externalLocation;

      // This must be called if some relation changed. In this point
      // only the previous one changed. The new one is coming later.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      fireValueChanged(LocationModelEnum.EXTERNAL_LOCATION, externalLocation, oldExternalLocation);

      if (this.externalLocation != null) {
        this.externalLocation.addALocation(this);
      }
    }

    @Override
    public ParcelModel getParcel() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return parcel;
    }

    @Override
    public void setParcel(ParcelModel parcel) {
      setParcel(parcel, true);
    }

    private void setParcel(ParcelModel parcel, boolean setDirty) {
      ParcelModel oldParcel = getParcel();

      if (oldParcel == parcel) {
        return;
      }

      if (oldParcel != null) {
        // Parcels use removeLocation/addLocation rather than the removeALocation/addALocation pair
        // used by the two location relations.
        oldParcel.removeLocation(this);
      }
      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.PARCEL.getPropertyName());
      }

      this.parcel = parcel;

      // This must be called if some relation changed. In this point
      // only the previous one changed. The new one is coming later.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      fireValueChanged(LocationModelEnum.PARCEL, parcel, oldParcel);

      if (this.parcel != null) {
        this.parcel.addLocation(this);
      }
    }

    @Override
    public SegmentModel getFootSegment() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return footSegment;
    }

    @Override
    public void setFootSegment(SegmentModel footSegment) {
      setFootSegment(footSegment, true);
    }

    private void setFootSegment(SegmentModel footSegment, boolean setDirty) {
      SegmentModel oldFootSegment = getFootSegment();

      // Unlike the first three relations, the segment setters touch neither segment's side: only
      // the field, the change bracket and the event are updated.
      if (oldFootSegment == footSegment) {
        return;
      }

      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.FOOT_SEGMENT.getPropertyName());
      }

      this.footSegment = footSegment;

      // This must be called if some relation changed.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      fireValueChanged(LocationModelEnum.FOOT_SEGMENT, footSegment, oldFootSegment);


    }

    @Override
    public SegmentModel getMotorSegment() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return motorSegment;
    }

    @Override
    public void setMotorSegment(SegmentModel motorSegment) {
      setMotorSegment(motorSegment, true);
    }

    private void setMotorSegment(SegmentModel motorSegment, boolean setDirty) {
      // Same as setFootSegment; no back-reference on either motor segment is changed.
      SegmentModel oldMotorSegment = getMotorSegment();

      if (oldMotorSegment == motorSegment) {
        return;
      }

      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.MOTOR_SEGMENT.getPropertyName());
      }

      this.motorSegment = motorSegment;

      // This must be called if some relation changed.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      fireValueChanged(LocationModelEnum.MOTOR_SEGMENT, motorSegment, oldMotorSegment);


    }

    @Override
    public SegmentModel getBikeSegment() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return bikeSegment;
    }

    @Override
    public void setBikeSegment(SegmentModel bikeSegment) {
      setBikeSegment(bikeSegment, true);
    }

    private void setBikeSegment(SegmentModel bikeSegment, boolean setDirty) {
      // Same as setFootSegment; no back-reference on either bike segment is changed.
      SegmentModel oldBikeSegment = getBikeSegment();

      if (oldBikeSegment == bikeSegment) {
        return;
      }

      if (setDirty) {
        setDirty(true);
        // Only if some relation changes may be of interest
        ChangeSet.startChange(this, LocationModelEnum.BIKE_SEGMENT.getPropertyName());
      }

      this.bikeSegment = bikeSegment;

      // This must be called if some relation changed.
      if (setDirty) {
        ChangeSet.finishChange();
      }

      fireValueChanged(LocationModelEnum.BIKE_SEGMENT, bikeSegment, oldBikeSegment);


    }

    @Override
    protected void updateByDto(LocationFullDto locationDto) {
        // Each nested DTO is resolved to a model through the model cache and assigned straight to
        // the field, bypassing the setters, so loading from the server sets no dirty flag, opens
        // no change, fires no event and updates no back-reference. The casts assume the cache
        // returns the matching model type.
        importedLocation = (ImportedLocationModel) getModelCache().getModel(locationDto.getImportedLocation());
        externalLocation = (ExternalLocationModel) getModelCache().getModel(locationDto.getExternalLocation());
        parcel = (ParcelModel) getModelCache().getModel(locationDto.getParcel());
        footSegment = (SegmentModel) getModelCache().getModel(locationDto.getFootSegment());
        motorSegment = (SegmentModel) getModelCache().getModel(locationDto.getMotorSegment());
        bikeSegment = (SegmentModel) getModelCache().getModel(locationDto.getBikeSegment());
    }

    @Override
    protected void updateMasterRelationsByDto(LocationFullDto locationDto) {
    }

    @Override
    protected void checkStaleByDto(LocationFullDto locationDto) throws StaleStateException {
                // For each nested DTO that carries an id, an already cached model of that type is
                // looked up and checks its own state against the DTO, which may throw
                // StaleStateException. Nested DTOs without an id, or whose model is not cached,
                // are skipped. Checks run in field order, so the first throw stops the rest.
                ImportedLocationDto importedLocationDto = locationDto.getImportedLocation();
        if (importedLocationDto != null && importedLocationDto.getId() != null) {
            ImportedLocationModelImpl importedLocationModel = (ImportedLocationModelImpl) getModelCache().
                 getModel(ImportedLocationModel.class, importedLocationDto.getId());
            if (importedLocationModel != null) {
                importedLocationModel.checkStaleState(importedLocationDto);
            }
        }
        ExternalLocationDto externalLocationDto = locationDto.getExternalLocation();
        if (externalLocationDto != null && externalLocationDto.getId() != null) {
            ExternalLocationModelImpl externalLocationModel = (ExternalLocationModelImpl) getModelCache().
                 getModel(ExternalLocationModel.class, externalLocationDto.getId());
            if (externalLocationModel != null) {
                externalLocationModel.checkStaleState(externalLocationDto);
            }
        }
        ParcelDto parcelDto = locationDto.getParcel();
        if (parcelDto != null && parcelDto.getId() != null) {
            ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().
                 getModel(ParcelModel.class, parcelDto.getId());
            if (parcelModel != null) {
                parcelModel.checkStaleState(parcelDto);
            }
        }
        // All three segment relations are looked up under SegmentModel.class, so a foot, motor or
        // bike segment with the same id resolves to the same cached model.
        SegmentDto footSegmentDto = locationDto.getFootSegment();
        if (footSegmentDto != null && footSegmentDto.getId() != null) {
            SegmentModelImpl footSegmentModel = (SegmentModelImpl) getModelCache().
                 getModel(SegmentModel.class, footSegmentDto.getId());
            if (footSegmentModel != null) {
                footSegmentModel.checkStaleState(footSegmentDto);
            }
        }
        SegmentDto motorSegmentDto = locationDto.getMotorSegment();
        if (motorSegmentDto != null && motorSegmentDto.getId() != null) {
            SegmentModelImpl motorSegmentModel = (SegmentModelImpl) getModelCache().
                 getModel(SegmentModel.class, motorSegmentDto.getId());
            if (motorSegmentModel != null) {
                motorSegmentModel.checkStaleState(motorSegmentDto);
            }
        }
        SegmentDto bikeSegmentDto = locationDto.getBikeSegment();
        if (bikeSegmentDto != null && bikeSegmentDto.getId() != null) {
            SegmentModelImpl bikeSegmentModel = (SegmentModelImpl) getModelCache().
                 getModel(SegmentModel.class, bikeSegmentDto.getId());
            if (bikeSegmentModel != null) {
                bikeSegmentModel.checkStaleState(bikeSegmentDto);
            }
        }
    }

    @Override
    public LocationFullDto createDto() {
      // A model without an id is keyed by its temporary UUID; a saved one by id plus version, the
      // same rule createProxy uses.
      Long id = getId();
      LocationFullDto locationDto;
      if (id == null) {
        locationDto = new LocationFullDto(getTempUUID());
      } else {
        locationDto = new LocationFullDto(id, getVersion());
      }
      // Relations are read through the getters, so a proxy is fetched before the DTO is built.
      ImportedLocationModelImpl importedLocation = (ImportedLocationModelImpl) getImportedLocation();
      if (importedLocation != null) {
        // Each non-null relation is nested as the DTO from that model's createProxy(), not a full
        // DTO; a null relation leaves the DTO setter uncalled.
        locationDto.setImportedLocation(importedLocation.createProxy());
      }
      ExternalLocationModelImpl externalLocation = (ExternalLocationModelImpl) getExternalLocation();
      if (externalLocation != null) {
        locationDto.setExternalLocation(externalLocation.createProxy());
      }
      ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
      if (parcel != null) {
        locationDto.setParcel(parcel.createProxy());
      }
      SegmentModelImpl footSegment = (SegmentModelImpl) getFootSegment();
      if (footSegment != null) {
        locationDto.setFootSegment(footSegment.createProxy());
      }
      SegmentModelImpl motorSegment = (SegmentModelImpl) getMotorSegment();
      if (motorSegment != null) {
        locationDto.setMotorSegment(motorSegment.createProxy());
      }
      SegmentModelImpl bikeSegment = (SegmentModelImpl) getBikeSegment();
      if (bikeSegment != null) {
        locationDto.setBikeSegment(bikeSegment.createProxy());
      }
      return locationDto;
    }

    @Override
    public LocationProxyDto createProxy() {
      // Carries only identity: id with version, or the temporary UUID when the id is null. No
      // getter is called, so building it never fetches a proxy.
      Long id = getId();
      LocationProxyDto locationDto;
      if (id == null) {
        locationDto = new LocationProxyDto(getTempUUID());
      } else {
        locationDto = new LocationProxyDto(id, getVersion());
      }
      return locationDto;
    }

}
