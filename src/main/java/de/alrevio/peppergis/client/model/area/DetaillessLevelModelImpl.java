/*
 * Client model for a detail-less level: it stores the owning AreaLayerModel, a fromScale and a
 * tolerance, fetches them through commonCaller while the instance is still a proxy, and converts
 * between the model and its full and proxy DTOs. Public setters go through private overloads that
 * skip unchanged values, set the dirty flag, bracket the field write in a ChangeSet change, and
 * publish a value-changed event. The area-layer setter also moves this level from the old layer's
 * collection to the new one. updateByDto and createDto are the inbound and outbound DTO paths.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.DetaillessLevelFullDto;
import de.alrevio.peppergis.dto.area.DetaillessLevelProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DetaillessLevelModelImpl
        extends
        AbstractModel<DetaillessLevelFullDto, DetaillessLevelProxyDto>
        implements DetaillessLevelModel {
    /**
     * Maps each property to the name used in ChangeSet.startChange; fireValueChanged receives the
     * constant itself.
     */
    public static enum DetaillessLevelModelEnum {
        AREA_LAYER("areaLayer"), FROM_SCALE("fromScale"), TOLERANCE("tolerance");
        private String propertyName;

        private DetaillessLevelModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private AreaLayerModel areaLayer;

    private Double fromScale;

    private Double tolerance;

    /**
     * Runs one ChangeSet start/finish pair with a null property name as soon as the instance
     * exists; the id-based constructor does not.
     */
    public DetaillessLevelModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public DetaillessLevelModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public AreaLayerModel getAreaLayer() {
        // While the model is a proxy, every getter first asks commonCaller to fetch it, and that
        // includes the reads the setters make to obtain the old value.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaLayer;
    }

    @Override
    public void setAreaLayer(AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

    /**
     * The old layer's removeDetaillessLevel runs before the field changes, and the new layer's
     * addDetaillessLevel runs after the event, so listeners see the new value before the layer's
     * collection does. Passing false for setDirty leaves out the dirty flag and ChangeSet bracket
     * only.
     */
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = getAreaLayer();
        // The layer is compared by reference, so a separate but equal instance is still treated as
        // a new layer.
        if (oldAreaLayer == areaLayer)
            return;
        if (oldAreaLayer != null) {
            oldAreaLayer.removeDetaillessLevel(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DetaillessLevelModelEnum.AREA_LAYER.getPropertyName());
        }
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DetaillessLevelModelEnum.AREA_LAYER, areaLayer,
                oldAreaLayer);
        if (this.areaLayer != null) {
            this.areaLayer.addDetaillessLevel(this);
        }
    }

    @Override
    public Double getFromScale() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return fromScale;
    }

    @Override
    public void setFromScale(Double fromScale) {
        setFromScale(fromScale, true);
    }

    private void setFromScale(Double fromScale, boolean setDirty) {
        Double oldFromScale = getFromScale();
        // A null-safe Double.equals comparison: null over null is a no-op. For example, a
        // tolerance of 0.5 set over 0.5 returns here, while 0.5 over 0.25 marks the model dirty
        // and fires TOLERANCE with (0.5, 0.25).
        if (new EqualsBuilder().append(oldFromScale, fromScale).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DetaillessLevelModelEnum.FROM_SCALE.getPropertyName());
        }
        this.fromScale = fromScale;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DetaillessLevelModelEnum.FROM_SCALE, fromScale,
                oldFromScale);
    }

    @Override
    public Double getTolerance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return tolerance;
    }

    @Override
    public void setTolerance(Double tolerance) {
        setTolerance(tolerance, true);
    }

    private void setTolerance(Double tolerance, boolean setDirty) {
        Double oldTolerance = getTolerance();
        if (new EqualsBuilder().append(oldTolerance, tolerance).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DetaillessLevelModelEnum.TOLERANCE.getPropertyName());
        }
        this.tolerance = tolerance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DetaillessLevelModelEnum.TOLERANCE, tolerance,
                oldTolerance);
    }

    @Override
    protected void updateByDto(DetaillessLevelFullDto detaillessLevelDto) {
        // Fields are assigned directly: no dirty flag, no ChangeSet change, no events and no layer
        // collection updates.
        areaLayer = (AreaLayerModel) getModelCache().getModel(
                detaillessLevelDto.getAreaLayer());
        fromScale = detaillessLevelDto.getFromScale();
        tolerance = detaillessLevelDto.getTolerance();
    }

    /**
     * Left empty: applying a DTO never adjusts master-side collections for this model.
     */
    @Override
    protected void updateMasterRelationsByDto(
            DetaillessLevelFullDto detaillessLevelDto) {
    }

    @Override
    protected void checkStaleByDto(
            DetaillessLevelFullDto detaillessLevelDto)
            throws StaleStateException {
        AreaLayerDto areaLayerDto = detaillessLevelDto.getAreaLayer();
        // Staleness is only checked for a layer that has an id in the DTO and is already in the
        // model cache; a missing or unsaved layer is skipped silently.
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
            AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache()
                    .getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }
        }
    }

    @Override
    public DetaillessLevelFullDto createDto() {
        DetaillessLevelFullDto detaillessLevelDto;
        Long id = getId();
        // Without an id the DTO is keyed by the temporary UUID; otherwise it gets the id plus
        // version. createProxy uses the same choice.
        if (id == null) {
            detaillessLevelDto = new DetaillessLevelFullDto(getTempUUID());
        } else {
            detaillessLevelDto = new DetaillessLevelFullDto(id, getVersion());
        }

        // The layer travels as a proxy DTO only; the cast requires the stored layer to be an
        // AreaLayerModelImpl.
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
        if (areaLayer != null) {
            detaillessLevelDto.setAreaLayer(areaLayer.createProxy());
        }
        detaillessLevelDto.setFromScale(getFromScale());
        detaillessLevelDto.setTolerance(getTolerance());
        return detaillessLevelDto;
    }

    @Override
    public DetaillessLevelProxyDto createProxy() {
        DetaillessLevelProxyDto detaillessLevelDto;
        Long id = getId();
        if (id == null) {
            detaillessLevelDto = new DetaillessLevelProxyDto(getTempUUID());
        } else {
            detaillessLevelDto = new DetaillessLevelProxyDto(id, getVersion());
        }

        return detaillessLevelDto;
    }

}
