/*
 * Client-side model of one relation that ties an area object and a parcel to a relation set. Each
 * getter first loads the full state through commonCaller while the model is still a proxy. Each
 * setter keeps both sides linked: it detaches this relation from the old target, records the
 * change, fires a value event and attaches it to the new target. updateByDto fills the fields from
 * the model cache without any tracking, checkStaleByDto hands version checks to related models
 * already cached, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelProxyDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class FutureAreaObjectParcelRelModelImpl extends AbstractModel<FutureAreaObjectParcelRelFullDto, FutureAreaObjectParcelRelProxyDto> implements FutureAreaObjectParcelRelModel {

    /**
     * Each constant names one relation; getPropertyName gives the key used when opening a
     * ChangeSet change, while fireValueChanged receives the constant itself.
     */
    public static enum FutureAreaObjectParcelRelModelEnum {
        FUTURE_AREA_OBJECT_PARCEL_REL_SET("futureAreaObjectParcelRelSet"),
        AREA_OBJECT("areaObject"),
        PARCEL("parcel");

        private String propertyName;

        FutureAreaObjectParcelRelModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    //relProperties:
    private FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet;
    /**
     * These three references are filled from the model cache in updateByDto and changed by the
     * setters; read them through the getters so a proxy is loaded before use.
     */
    private AreaObjectModel areaObject;
    private ParcelModel parcel;


    /**
     * Opens and at once finishes a ChangeSet change with a null property for the new instance, so
     * its creation goes through ChangeSet, which the id-based constructor below does not do.
     */
    public FutureAreaObjectParcelRelModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public FutureAreaObjectParcelRelModelImpl(Long modelId, CommonCaller commonCallerImpl) {
        super(modelId, commonCallerImpl);
    }


    public FutureAreaObjectParcelRelSetModel getFutureAreaObjectParcelRelSet() {
        // A proxy DTO carries only id and version, so the full state is fetched before the field
        // is read.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return futureAreaObjectParcelRelSet;
    }

    public void setFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        setFutureAreaObjectParcelRelSet(futureAreaObjectParcelRelSet, true);
    }

    private void setFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet, boolean callBidirectional) {

        // The old value comes from the getter, not the field, so a proxy is loaded first; an
        // unloaded field would read null and the old set would never be detached.
        FutureAreaObjectParcelRelSetModel oldFutureAreaObjectParcelRelSet = getFutureAreaObjectParcelRelSet();

        // Identity comparison: passing the current instance, or null when already null, returns
        // with no dirty flag, change or event.
        if (oldFutureAreaObjectParcelRelSet == futureAreaObjectParcelRelSet) {
            return;
        }


        if (oldFutureAreaObjectParcelRelSet != null) {
            oldFutureAreaObjectParcelRelSet.removeFutureAreaObjectParcelRel(this);

        }

        // Only with callBidirectional true is the model marked dirty and the assignment wrapped in
        // a ChangeSet change under the property name; with false the field still changes and the
        // event still fires, but nothing is recorded.
        if (callBidirectional) {
            setDirty(true);
            ChangeSet.startChange(this, FutureAreaObjectParcelRelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SET.getPropertyName());
        }

        this.futureAreaObjectParcelRelSet = futureAreaObjectParcelRelSet;


        if (callBidirectional) {
            ChangeSet.finishChange();

        }

        // Listeners get the new value first, then the old one, after the ChangeSet change has been
        // finished.
        fireValueChanged(FutureAreaObjectParcelRelModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SET, futureAreaObjectParcelRelSet, oldFutureAreaObjectParcelRelSet);

        // The new set is told after the field is assigned. Moving from set A to set B runs
        // A.remove(this), field = B, event, B.add(this).
        if (this.futureAreaObjectParcelRelSet != null) {
            this.futureAreaObjectParcelRelSet.addFutureAreaObjectParcelRel(this);

        }

    }

    public AreaObjectModel getAreaObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaObject;
    }

    public void setAreaObject(AreaObjectModel areaObject) {
        setAreaObject(areaObject, true);
    }

    /**
     * Same order of steps as the relation-set setter, using the area object's
     * removeAFutureAreaObjectParcelRel and addAFutureAreaObjectParcelRel for the back-reference.
     */
    private void setAreaObject(AreaObjectModel areaObject, boolean callBidirectional) {

        AreaObjectModel oldAreaObject = getAreaObject();

        if (oldAreaObject == areaObject) {
            return;
        }


        if (oldAreaObject != null) {
            oldAreaObject.removeAFutureAreaObjectParcelRel(this);

        }

        if (callBidirectional) {
            setDirty(true);
            ChangeSet.startChange(this, FutureAreaObjectParcelRelModelEnum.AREA_OBJECT.getPropertyName());
        }

        this.areaObject = areaObject;


        if (callBidirectional) {
            ChangeSet.finishChange();

        }

        fireValueChanged(FutureAreaObjectParcelRelModelEnum.AREA_OBJECT, areaObject, oldAreaObject);

        if (this.areaObject != null) {
            this.areaObject.addAFutureAreaObjectParcelRel(this);

        }

    }

    public ParcelModel getParcel() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return parcel;
    }

    public void setParcel(ParcelModel parcel) {
        setParcel(parcel, true);
    }

    /**
     * Same order of steps as the relation-set setter, using the parcel's
     * removeAFutureAreaObjectParcelRel and addAFutureAreaObjectParcelRel for the back-reference.
     */
    private void setParcel(ParcelModel parcel, boolean callBidirectional) {

        ParcelModel oldParcel = getParcel();

        if (oldParcel == parcel) {
            return;
        }


        if (oldParcel != null) {
            oldParcel.removeAFutureAreaObjectParcelRel(this);

        }

        if (callBidirectional) {
            setDirty(true);
            ChangeSet.startChange(this, FutureAreaObjectParcelRelModelEnum.PARCEL.getPropertyName());
        }

        this.parcel = parcel;


        if (callBidirectional) {
            ChangeSet.finishChange();

        }

        fireValueChanged(FutureAreaObjectParcelRelModelEnum.PARCEL, parcel, oldParcel);

        if (this.parcel != null) {
            this.parcel.addAFutureAreaObjectParcelRel(this);

        }

    }

    /**
     * Fields are assigned directly from cache lookups rather than through the setters, so loading
     * server data marks nothing dirty, records no change, fires no event and calls no add or
     * remove on the related models.
     */
    @Override
    protected void updateByDto(FutureAreaObjectParcelRelFullDto futureAreaObjectParcelRelDto) {

        //RelProperties

        futureAreaObjectParcelRelSet = (FutureAreaObjectParcelRelSetModel) getModelCache().getModel(futureAreaObjectParcelRelDto.getFutureAreaObjectParcelRelSet());

        areaObject = (AreaObjectModel) getModelCache().getModel(futureAreaObjectParcelRelDto.getAreaObject());

        parcel = (ParcelModel) getModelCache().getModel(futureAreaObjectParcelRelDto.getParcel());

    }

    /**
     * Left empty: no related model is updated from this DTO here.
     */
    @Override
    protected void updateMasterRelationsByDto(FutureAreaObjectParcelRelFullDto futureAreaObjectParcelRelDto) {

    }

    /**
     * Each related DTO with a non-null id is checked by its cached model, which may throw
     * StaleStateException; DTOs without an id and models not in the cache are skipped.
     */
    @Override
    protected void checkStaleByDto(FutureAreaObjectParcelRelFullDto futureAreaObjectParcelRelDto) throws StaleStateException {

        FutureAreaObjectParcelRelSetDto futureAreaObjectParcelRelSetDto = futureAreaObjectParcelRelDto.getFutureAreaObjectParcelRelSet();

        if (futureAreaObjectParcelRelSetDto != null && futureAreaObjectParcelRelSetDto.getId() != null) {
            FutureAreaObjectParcelRelSetModelImpl futureAreaObjectParcelRelSetModel = (FutureAreaObjectParcelRelSetModelImpl) getModelCache().getModel(FutureAreaObjectParcelRelSetModel.class, futureAreaObjectParcelRelSetDto.getId());
            if (futureAreaObjectParcelRelSetModel != null) { //check only if in cache!
                futureAreaObjectParcelRelSetModel.checkStaleState(futureAreaObjectParcelRelSetDto);
            }
        }

        AreaObjectDto areaObjectDto = futureAreaObjectParcelRelDto.getAreaObject();

        if (areaObjectDto != null && areaObjectDto.getId() != null) {
            AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
            if (areaObjectModel != null) { //check only if in cache!
                areaObjectModel.checkStaleState(areaObjectDto);
            }
        }

        ParcelDto parcelDto = futureAreaObjectParcelRelDto.getParcel();

        if (parcelDto != null && parcelDto.getId() != null) {
            ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
            if (parcelModel != null) { //check only if in cache!
                parcelModel.checkStaleState(parcelDto);
            }
        }

    }

    /**
     * An unsaved model (id null) is keyed by its temp UUID, a saved one by id and version; related
     * models go in as proxies only. The getters may trigger a fetch, and the casts expect the Impl
     * classes.
     */
    @Override
    public FutureAreaObjectParcelRelFullDto createDto() {
        FutureAreaObjectParcelRelFullDto futureAreaObjectParcelRelDto;

        Long id = getId();
        if (id == null) {
            futureAreaObjectParcelRelDto = new FutureAreaObjectParcelRelFullDto(getTempUUID());
        } else {
            futureAreaObjectParcelRelDto = new FutureAreaObjectParcelRelFullDto(id, getVersion());
        }

        //RelProperties

        FutureAreaObjectParcelRelSetModelImpl futureAreaObjectParcelRelSet = (FutureAreaObjectParcelRelSetModelImpl) getFutureAreaObjectParcelRelSet();

        if (futureAreaObjectParcelRelSet != null) {
            futureAreaObjectParcelRelDto.setFutureAreaObjectParcelRelSet(futureAreaObjectParcelRelSet.createProxy());
        }

        AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();

        if (areaObject != null) {
            futureAreaObjectParcelRelDto.setAreaObject(areaObject.createProxy());
        }

        ParcelModelImpl parcel = (ParcelModelImpl) getParcel();

        if (parcel != null) {
            futureAreaObjectParcelRelDto.setParcel(parcel.createProxy());
        }

        return futureAreaObjectParcelRelDto;
    }

    /**
     * Carries identity only: temp UUID when unsaved, otherwise id and version, with no relations.
     */
    @Override
    public FutureAreaObjectParcelRelProxyDto createProxy() {
        FutureAreaObjectParcelRelProxyDto futureAreaObjectParcelRelDto;

        Long id = getId();

        if (id == null) {
            futureAreaObjectParcelRelDto = new FutureAreaObjectParcelRelProxyDto(getTempUUID());
        } else {
            futureAreaObjectParcelRelDto = new FutureAreaObjectParcelRelProxyDto(id, getVersion());
        }

        return futureAreaObjectParcelRelDto;
    }

}
