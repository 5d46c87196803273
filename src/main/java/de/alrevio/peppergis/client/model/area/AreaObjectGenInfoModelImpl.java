/*
 * Client-side model of one gen-info record with three relations: a segment link and an area-object
 * link, both loaded lazily and kept in Holder wrappers, and a direct areaObject reference. Every
 * getter first has commonCaller fetch the full state while the instance is still a proxy. Setters
 * keep both sides linked by calling setGenInfo on the old value (null) and the new one (this), and
 * they fire change events. Server data arrives through updateByDto and then
 * updateMasterRelationsByDto, which fills the holders the first step created. createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenAreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

/**
 * The ClientProxy implementation fuer das Model "AreaObjectGenInfo".
 */
@SuppressWarnings("unused")
public class AreaObjectGenInfoModelImpl extends
        AbstractModel<AreaObjectGenInfoFullDto, AreaObjectGenInfoProxyDto>
        implements
        AreaObjectGenInfoModel {
    /**
     * Enumeration mit Metainformationen zum Model.
     */
    public enum AreaObjectGenInfoModelEnum {
        /** Propertyname "areaObjectGenSegment". */
        AREA_OBJECT_GEN_SEGMENT("areaObjectGenSegment"),
        /** Propertyname "areaObjectGenAreaObject". */
        AREA_OBJECT_GEN_AREA_OBJECT("areaObjectGenAreaObject"),
        /** Propertyname "areaObject". */
        AREA_OBJECT("areaObject");


        /**
         * Used as the key string for commonCaller.fetchChild and ChangeSet.startChange;
         * fireValueChanged receives the enum constant itself.
         */
        private String propertyName;

        /**
         * Constructor.
         * @param propertyName der Name des Properties.
         */
        private AreaObjectGenInfoModelEnum(final String propertyName) {
            this.propertyName = propertyName;

        }

        /**
         * Gibt den Namen des Properties zurueck.
         * @return Name des Properties
         */
        public String getPropertyName() {
            return propertyName;
        }

    }

    

    /** Value fuer das Property areaObjectGenSegment. */
    private Holder<AreaObjectGenSegmentModel> areaObjectGenSegment;
    
    /** Value fuer das Property areaObjectGenAreaObject. */
    private Holder<AreaObjectGenAreaObjectModel> areaObjectGenAreaObject;
    
    /** Value fuer das Property areaObject. */
    private AreaObjectModel areaObject;


    /**
     * Standard Constructor.
     */
    public AreaObjectGenInfoModelImpl() {
        // Opens and closes a ChangeSet change for this instance with a null property name; the id
        // constructor below does not do this and only hands id and caller to the superclass.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Constructor mit Id und CommonCaller.
     * @param id Id des Models.
     * @param commonCaller der CommonCaller
     */
    public AreaObjectGenInfoModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    
    /** {@inheritDoc} */
    @Override
    public AreaObjectGenSegmentModel getAreaObjectGenSegment() {
        // A proxy holds only its identity, so the full state is fetched before any field is read.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A null holder means the relation has not been loaded yet, while a holder with a null
        // element means it was loaded and is empty. For an unsaved instance (id null) the holder
        // stays empty and no server call is made.
        if (areaObjectGenSegment  == null) {
            areaObjectGenSegment = new Holder<AreaObjectGenSegmentModel>();
            if (getId() != null) {
                areaObjectGenSegment.setElement((AreaObjectGenSegmentModel) commonCaller.fetchChild(this, AreaObjectGenInfoModelEnum.AREA_OBJECT_GEN_SEGMENT.getPropertyName()));
            }
        }
        return areaObjectGenSegment.getElement();
    }

    /** {@inheritDoc} */
    @Override
    public void setAreaObjectGenSegment(final AreaObjectGenSegmentModel areaObjectGenSegment) {
        // Calling the getter also guarantees that the holder exists, so the setElement call below
        // cannot hit a null holder. Values are compared by identity, not equals.
        AreaObjectGenSegmentModel oldAreaObjectGenSegment = getAreaObjectGenSegment();
        if (oldAreaObjectGenSegment == areaObjectGenSegment) {
            return;
        }
        

        this.areaObjectGenSegment.setElement(areaObjectGenSegment);
        fireValueChanged(AreaObjectGenInfoModelEnum.AREA_OBJECT_GEN_SEGMENT, areaObjectGenSegment, oldAreaObjectGenSegment);

        // With old A and new B, A.setGenInfo(null) and then B.setGenInfo(this) run. If the other
        // side calls back with the same value, the identity check above makes that call return at
        // once.
        if (oldAreaObjectGenSegment != null) {
            oldAreaObjectGenSegment.setGenInfo(null);
        }
        if (areaObjectGenSegment != null) {
            areaObjectGenSegment.setGenInfo(this);
        }

    }
    
    /** {@inheritDoc} */
    @Override
    public AreaObjectGenAreaObjectModel getAreaObjectGenAreaObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaObjectGenAreaObject  == null) {
            areaObjectGenAreaObject = new Holder<AreaObjectGenAreaObjectModel>();
            if (getId() != null) {
                areaObjectGenAreaObject.setElement((AreaObjectGenAreaObjectModel) commonCaller.fetchChild(this, AreaObjectGenInfoModelEnum.AREA_OBJECT_GEN_AREA_OBJECT.getPropertyName()));
            }
        }
        return areaObjectGenAreaObject.getElement();
    }

    /** {@inheritDoc} */
    @Override
    public void setAreaObjectGenAreaObject(final AreaObjectGenAreaObjectModel areaObjectGenAreaObject) {
        // Same pattern as the segment setter: the getter creates or loads the holder before it is
        // written, and the identity check stops repeated calls.
        AreaObjectGenAreaObjectModel oldAreaObjectGenAreaObject = getAreaObjectGenAreaObject();
        if (oldAreaObjectGenAreaObject == areaObjectGenAreaObject) {
            return;
        }
        

        this.areaObjectGenAreaObject.setElement(areaObjectGenAreaObject);
        fireValueChanged(AreaObjectGenInfoModelEnum.AREA_OBJECT_GEN_AREA_OBJECT, areaObjectGenAreaObject, oldAreaObjectGenAreaObject);

        // The old area-object link is detached and the new one attached to this instance, keeping
        // both directions consistent.
        if (oldAreaObjectGenAreaObject != null) {
            oldAreaObjectGenAreaObject.setGenInfo(null);
        }
        if (areaObjectGenAreaObject != null) {
            areaObjectGenAreaObject.setGenInfo(this);
        }

    }
    
    /** {@inheritDoc} */
    @Override
    public AreaObjectModel getAreaObject() {
        // areaObject is a plain field with no holder, because updateByDto always assigns it from
        // the model cache.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaObject;
    }

    /** {@inheritDoc} */
    @Override
    public void setAreaObject(final AreaObjectModel areaObject) {
        // Public callers always go through the dirty-marking path.
        setAreaObject(areaObject, true);
    }

    /**
     * Setzt die Beziehung areaObject auf das uebergebene Object.
     * @param areaObject das areaObject
     * @param setDirty the Flag if dirty must be set
     */
    private void setAreaObject(final AreaObjectModel areaObject, final boolean setDirty) {
        // setDirty false lets callers change the relation without marking this model dirty or
        // recording a ChangeSet entry.
        AreaObjectModel oldAreaObject = getAreaObject();
        if (oldAreaObject == areaObject) {
            return;
        }

        // Unlike the holder setters, the old value is detached before the field changes, not after
        // the event fires.
        if (oldAreaObject != null) {
            oldAreaObject.setGenInfo(null);
        }

        // The ChangeSet bracket encloses only the assignment, and only when setDirty is true, so
        // startChange and finishChange always come in pairs.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaObjectGenInfoModelEnum.AREA_OBJECT.getPropertyName());
        }
        this.areaObject = areaObject;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaObjectGenInfoModelEnum.AREA_OBJECT, areaObject, oldAreaObject);

        // The new value is linked back after listeners have seen the event.
        if (this.areaObject != null) {
            this.areaObject.setGenInfo(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setProxy(final boolean proxy) {
        // Turning this instance back into a proxy discards both holders, so the next getter call
        // creates them again and fetches the children anew.
        super.setProxy(proxy);
        if (proxy) {
            areaObjectGenSegment = null;
            areaObjectGenAreaObject = null;
        }
    }


    /** {@inheritDoc} */
    
    @Override
    protected void updateByDto(final AreaObjectGenInfoFullDto areaObjectGenInfoDto) {
        // Only empty holders are created here; their elements are set in
        // updateMasterRelationsByDto. A DTO without a segment leaves the holder unchanged, null or
        // not.
        AreaObjectGenSegmentDto areaObjectGenSegmentDto = areaObjectGenInfoDto.getAreaObjectGenSegment();
        if (areaObjectGenSegmentDto != null ) {
            if (areaObjectGenSegment == null) {
                areaObjectGenSegment = new Holder<AreaObjectGenSegmentModel>();
            }
        }
        AreaObjectGenAreaObjectDto areaObjectGenAreaObjectDto = areaObjectGenInfoDto.getAreaObjectGenAreaObject();
        if (areaObjectGenAreaObjectDto != null ) {
            if (areaObjectGenAreaObject == null) {
                areaObjectGenAreaObject = new Holder<AreaObjectGenAreaObjectModel>();
            }
        }
        
        // The related area object is resolved to the shared cached model instance instead of being
        // copied from the DTO.
        this.areaObject = (AreaObjectModel) getModelCache().getModel(areaObjectGenInfoDto.getAreaObject());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void updateMasterRelationsByDto(final AreaObjectGenInfoFullDto areaObjectGenInfoDto) {
        // Relies on updateByDto having created the holder for each non-null child DTO; each
        // element is replaced by the cached model for that DTO.
        AreaObjectGenSegmentDto areaObjectGenSegmentDto = areaObjectGenInfoDto.getAreaObjectGenSegment();
        if (areaObjectGenSegmentDto != null ) {
            areaObjectGenSegment.setElement((AreaObjectGenSegmentModel) getModelCache().getModel(areaObjectGenSegmentDto));
        }
        AreaObjectGenAreaObjectDto areaObjectGenAreaObjectDto = areaObjectGenInfoDto.getAreaObjectGenAreaObject();
        if (areaObjectGenAreaObjectDto != null ) {
            areaObjectGenAreaObject.setElement((AreaObjectGenAreaObjectModel) getModelCache().getModel(areaObjectGenAreaObjectDto));
        }
        
    }

    
    /** {@inheritDoc} */
    @Override
    protected void checkStaleByDto(final AreaObjectGenInfoFullDto areaObjectGenInfoDto) throws StaleStateException {
        // Only related models already in the cache are checked, and DTOs without an id (new
        // objects) are skipped, so a stale related model raises StaleStateException before any
        // update.
        AreaObjectGenSegmentDto areaObjectGenSegmentDto = areaObjectGenInfoDto.getAreaObjectGenSegment();
        if (areaObjectGenSegmentDto != null && areaObjectGenSegmentDto.getId() != null) {
            AreaObjectGenSegmentModelImpl areaObjectGenSegmentModel = (AreaObjectGenSegmentModelImpl) getModelCache().getModel(AreaObjectGenSegmentModel.class, areaObjectGenSegmentDto.getId());
            if (areaObjectGenSegmentModel != null) {
                areaObjectGenSegmentModel.checkStaleState(areaObjectGenSegmentDto);
            }
        }
        AreaObjectGenAreaObjectDto areaObjectGenAreaObjectDto = areaObjectGenInfoDto.getAreaObjectGenAreaObject();
        if (areaObjectGenAreaObjectDto != null && areaObjectGenAreaObjectDto.getId() != null) {
            AreaObjectGenAreaObjectModelImpl areaObjectGenAreaObjectModel = (AreaObjectGenAreaObjectModelImpl) getModelCache().getModel(AreaObjectGenAreaObjectModel.class, areaObjectGenAreaObjectDto.getId());
            if (areaObjectGenAreaObjectModel != null) {
                areaObjectGenAreaObjectModel.checkStaleState(areaObjectGenAreaObjectDto);
            }
        }
        AreaObjectDto areaObjectDto = areaObjectGenInfoDto.getAreaObject();
        if (areaObjectDto != null && areaObjectDto.getId() != null) {
            AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
            if (areaObjectModel != null) {
                areaObjectModel.checkStaleState(areaObjectDto);
            }
        }
    }


    /** {@inheritDoc} */
    @Override
    public AreaObjectGenInfoFullDto createDto() {
        // An unsaved model is identified by its temporary UUID and a saved one by id plus version.
        // For example, id 42 at version 3 produces a DTO with id 42 and version 3.
        AreaObjectGenInfoFullDto areaObjectGenInfoDto;
        Long id = getId();
        if (id == null) {
            areaObjectGenInfoDto = new AreaObjectGenInfoFullDto(getTempUUID());
        } else {
            areaObjectGenInfoDto = new AreaObjectGenInfoFullDto(id, getVersion());
        }
        // Only the area-object relation is written, as that object's proxy DTO; the two holder
        // relations are not included.
        AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
        if (areaObject != null) {
            areaObjectGenInfoDto.setAreaObject(areaObject.createProxy());
        }

        return areaObjectGenInfoDto;
    }

    /** {@inheritDoc} */
    @Override
    public AreaObjectGenInfoProxyDto createProxy() {
        // Carries identity only (id and version, or temporary UUID), with no relations.
        AreaObjectGenInfoProxyDto areaObjectGenInfoDto;
        Long id = getId();
        if (id == null) {
            areaObjectGenInfoDto = new AreaObjectGenInfoProxyDto(getTempUUID());
        } else {
            areaObjectGenInfoDto = new AreaObjectGenInfoProxyDto(id, getVersion());
        }

        return areaObjectGenInfoDto;
    }

}
