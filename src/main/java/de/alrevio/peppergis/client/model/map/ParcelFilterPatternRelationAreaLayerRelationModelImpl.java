/*
 * Client-side model of the link between an area layer and a pattern setup, with DTO conversion in
 * both directions. Both getters check isProxy() and call commonCaller.fetchModel(this) first. Both
 * setters return early on the same instance and tell the old target to remove this link. They then
 * mark the model dirty inside a ChangeSet bracket, fire a value-changed event and tell the new
 * target to add the link. updateByDto assigns cached models without that bookkeeping.
 * checkStaleByDto hands the check to both related models, and createDto embeds them as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class ParcelFilterPatternRelationAreaLayerRelationModelImpl extends AbstractModel<ParcelFilterPatternRelationAreaLayerRelationFullDto, ParcelFilterPatternRelationAreaLayerRelationProxyDto> implements ParcelFilterPatternRelationAreaLayerRelationModel {

    /**
     * Each constant's property name goes to ChangeSet.startChange, and the constant itself is the
     * key passed to fireValueChanged.
     */
    public enum ParcelFilterPatternRelationAreaLayerRelationModelEnum {
        AREA_LAYER("areaLayer"),
        PARCEL_FILTER_PATTERN_SETUP("parcelFilterPatternSetup");

        private String propertyName;

        ParcelFilterPatternRelationAreaLayerRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
    ;

    /**
     * Both ends of the link. They are read through the proxy-checking getters and are written
     * directly only by updateByDto.
     */
    private AreaLayerModel areaLayer;
    private ParcelFilterPatternSetupModel parcelFilterPatternSetup;

    /**
     * Constructor for new entities.
     */
    public ParcelFilterPatternRelationAreaLayerRelationModelImpl() {
        // Runs an empty change with a null property name so a new instance passes through
        // ChangeSet once; the loading constructor skips this.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for loading entities.
     */
    public ParcelFilterPatternRelationAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
        // Hands the id and caller to AbstractModel and makes no ChangeSet call.
        super(id, commonCaller);
    }

    @Override
    public AreaLayerModel getAreaLayer() {
        // A proxy triggers commonCaller.fetchModel(this) before the field is returned; the second
        // getter does the same.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.areaLayer;
    }

    @Override
    public void setAreaLayer(AreaLayerModel value) {
        setAreaLayer(value, true);
    }

    private void setAreaLayer(AreaLayerModel value, boolean setDirty) {
        AreaLayerModel oldValue = getAreaLayer();
        // The comparison is by identity: re-setting the current instance, or null over null, marks
        // nothing dirty and fires no event.
        if (oldValue == value) {
            return;
        }
        if (oldValue != null) {
            // Both ends are kept in step: the old layer drops this link before the field changes,
            // and the new layer receives it after the event. For example, moving from layer A to B
            // calls A.removeParcelFilterPatternRelationAreaLayerRelation(this) and then
            // B.addParcelFilterPatternRelationAreaLayerRelation(this).
            oldValue.removeParcelFilterPatternRelationAreaLayerRelation(this);
        }
        // With setDirty false, only the dirty flag and the ChangeSet bracket are skipped; the
        // assignment, the event and both back-link calls still happen.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
        }
        this.areaLayer = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER, value, oldValue);
        if (this.areaLayer != null) {
            this.areaLayer.addParcelFilterPatternRelationAreaLayerRelation(this);
        }
    }

    @Override
    public ParcelFilterPatternSetupModel getParcelFilterPatternSetup() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.parcelFilterPatternSetup;
    }

    @Override
    public void setParcelFilterPatternSetup(ParcelFilterPatternSetupModel value) {
        setParcelFilterPatternSetup(value, true);
    }

    private void setParcelFilterPatternSetup(ParcelFilterPatternSetupModel value, boolean setDirty) {
        ParcelFilterPatternSetupModel oldValue = getParcelFilterPatternSetup();
        // Same sequence as setAreaLayer, applied to the setup's add and remove methods for this
        // link.
        if (oldValue == value) {
            return;
        }
        if (oldValue != null) {
            oldValue.removeParcelFilterPatternRelationAreaLayerRelation(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternRelationAreaLayerRelationModelEnum.PARCEL_FILTER_PATTERN_SETUP.getPropertyName());
        }
        this.parcelFilterPatternSetup = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternRelationAreaLayerRelationModelEnum.PARCEL_FILTER_PATTERN_SETUP, value, oldValue);
        if (this.parcelFilterPatternSetup != null) {
            this.parcelFilterPatternSetup.addParcelFilterPatternRelationAreaLayerRelation(this);
        }
    }

    @Override
    protected void updateByDto(ParcelFilterPatternRelationAreaLayerRelationFullDto parcelFilterPatternRelationAreaLayerRelationDto) {
        // Direct assignment from cached models: no dirty flag, no change record, no events and no
        // add or remove calls on either end.
        this.areaLayer = (AreaLayerModel)getModelCache().getModel(parcelFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
        this.parcelFilterPatternSetup = (ParcelFilterPatternSetupModel)getModelCache().getModel(parcelFilterPatternRelationAreaLayerRelationDto.getParcelFilterPatternSetup());
    }

    /**
     * Empty: no master relations are updated from the DTO here.
     */
    @Override
    protected void updateMasterRelationsByDto(ParcelFilterPatternRelationAreaLayerRelationFullDto parcelFilterPatternRelationAreaLayerRelationDto) {
    }

    @Override
    protected void checkStaleByDto(ParcelFilterPatternRelationAreaLayerRelationFullDto parcelFilterPatternRelationAreaLayerRelationDto) throws StaleStateException {
        // For each nested DTO that has an id, the cached model with that id runs checkStaleState
        // on it and may throw StaleStateException. Entries without an id or without a cached model
        // are skipped.
        AreaLayerDto areaLayerDto = parcelFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
        if ((areaLayerDto != null) && (areaLayerDto.getId() != null)) {
            AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }
        }
        ParcelFilterPatternSetupDto parcelFilterPatternSetupDto = parcelFilterPatternRelationAreaLayerRelationDto.getParcelFilterPatternSetup();
        if ((parcelFilterPatternSetupDto != null) && (parcelFilterPatternSetupDto.getId() != null)) {
            ParcelFilterPatternSetupModelImpl parcelFilterPatternSetupModel = (ParcelFilterPatternSetupModelImpl)getModelCache().getModel(ParcelFilterPatternSetupModel.class, parcelFilterPatternSetupDto.getId());
            if (parcelFilterPatternSetupModel != null) {
                parcelFilterPatternSetupModel.checkStaleState(parcelFilterPatternSetupDto);
            }
        }
    }

    @Override
    public ParcelFilterPatternRelationAreaLayerRelationFullDto createDto() {
        // Unsaved models (id null) are keyed by the temporary UUID; saved ones by id and version.
        Long id = getId();
        ParcelFilterPatternRelationAreaLayerRelationFullDto parcelFilterPatternRelationAreaLayerRelationDto;
        if (id == null) {
            parcelFilterPatternRelationAreaLayerRelationDto = new ParcelFilterPatternRelationAreaLayerRelationFullDto(getTempUUID());
        } else {
            parcelFilterPatternRelationAreaLayerRelationDto = new ParcelFilterPatternRelationAreaLayerRelationFullDto(id, getVersion());
        }
        // Both ends go out as proxy DTOs. The casts require the Impl classes, and a null end
        // leaves its DTO field unset.
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
        if (areaLayer != null) {
            parcelFilterPatternRelationAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
        }
        ParcelFilterPatternSetupModelImpl parcelFilterPatternSetup = (ParcelFilterPatternSetupModelImpl)getParcelFilterPatternSetup();
        if (parcelFilterPatternSetup != null) {
            parcelFilterPatternRelationAreaLayerRelationDto.setParcelFilterPatternSetup(parcelFilterPatternSetup.createProxy());
        }
        return parcelFilterPatternRelationAreaLayerRelationDto;
    }

    @Override
    public ParcelFilterPatternRelationAreaLayerRelationProxyDto createProxy() {
        // Identity only: the temp UUID, or the id and version.
        Long id = getId();
        ParcelFilterPatternRelationAreaLayerRelationProxyDto parcelFilterPatternRelationAreaLayerRelationDto;
        if (id == null) {
            parcelFilterPatternRelationAreaLayerRelationDto = new ParcelFilterPatternRelationAreaLayerRelationProxyDto(getTempUUID());
        } else {
            parcelFilterPatternRelationAreaLayerRelationDto = new ParcelFilterPatternRelationAreaLayerRelationProxyDto(id, getVersion());
        }
        return parcelFilterPatternRelationAreaLayerRelationDto;
    }

}
