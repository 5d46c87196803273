/*
 * Client model of a per-layer package-size rule: it stores a toPackageSize, an addOn and the
 * owning AreaLayerModel, pulls all three through commonCaller on first read while the model is a
 * proxy, and maps itself to full and proxy DTOs. The public setters delegate to private variants.
 * Those skip unchanged values, mark the model dirty, enclose the write in
 * ChangeSet.startChange/finishChange and fire a change event. The layer setter additionally keeps
 * the layer's FeragPackageSizeTopAddOn collection in step. updateByDto applies server state by
 * direct field writes, and createDto/createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnFullDto;
import de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class FeragPackageSizeTopAddOnModelImpl
        extends
        AbstractModel<FeragPackageSizeTopAddOnFullDto, FeragPackageSizeTopAddOnProxyDto>
        implements FeragPackageSizeTopAddOnModel {
    /**
     * Each constant supplies the property name for ChangeSet.startChange; the constant itself is
     * the key passed to fireValueChanged.
     */
    public static enum FeragPackageSizeTopAddOnModelEnum {
        TO_PACKAGE_SIZE("toPackageSize"), ADD_ON("addOn"), AREA_LAYER("areaLayer");
        private String propertyName;

        private FeragPackageSizeTopAddOnModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private Integer toPackageSize;

    private Integer addOn;

    private AreaLayerModel areaLayer;

    /**
     * Performs a ChangeSet start/finish pair with a null property name for every instance made
     * through this constructor; the id-based constructor skips it.
     */
    public FeragPackageSizeTopAddOnModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Only hands id and caller to AbstractModel; no ChangeSet activity here.
     */
    public FeragPackageSizeTopAddOnModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Integer getToPackageSize() {
        // A proxy is fetched through commonCaller before the field is returned; since the setters
        // read the old value via these getters, a set on a proxy fetches first too.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return toPackageSize;
    }

    @Override
    public void setToPackageSize(Integer toPackageSize) {
        setToPackageSize(toPackageSize, true);
    }

    /**
     * With setDirty true the model is marked dirty and the write is enclosed in a ChangeSet
     * change; with false only the field write and the event remain.
     */
    private void setToPackageSize(Integer toPackageSize, boolean setDirty) {
        Integer oldToPackageSize = getToPackageSize();
        // EqualsBuilder uses a null-safe Integer.equals: for example, 50 over 50 or null over null
        // returns at once, while 60 over 50 marks the model dirty and fires TO_PACKAGE_SIZE with
        // (60, 50).
        if (new EqualsBuilder().append(oldToPackageSize, toPackageSize)
                .isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            FeragPackageSizeTopAddOnModelEnum.TO_PACKAGE_SIZE
                                    .getPropertyName());
        }
        this.toPackageSize = toPackageSize;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(
                FeragPackageSizeTopAddOnModelEnum.TO_PACKAGE_SIZE,
                toPackageSize, oldToPackageSize);
    }

    @Override
    public Integer getAddOn() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return addOn;
    }

    @Override
    public void setAddOn(Integer addOn) {
        setAddOn(addOn, true);
    }

    private void setAddOn(Integer addOn, boolean setDirty) {
        Integer oldAddOn = getAddOn();
        // Same null-safe equality guard as toPackageSize, so repeating the current addOn neither
        // marks the model dirty nor fires an event.
        if (new EqualsBuilder().append(oldAddOn, addOn).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(this,
                            FeragPackageSizeTopAddOnModelEnum.ADD_ON
                                    .getPropertyName());
        }
        this.addOn = addOn;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(FeragPackageSizeTopAddOnModelEnum.ADD_ON,
                addOn, oldAddOn);
    }

    @Override
    public AreaLayerModel getAreaLayer() {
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
     * The old layer drops this object before the field changes, and the new layer receives it only
     * after the event has fired. A null layer detaches the object without adding it anywhere.
     */
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = getAreaLayer();
        // A reference check: an equal but distinct AreaLayerModel instance passes through as a
        // change.
        if (oldAreaLayer == areaLayer)
            return;
        if (oldAreaLayer != null) {
            oldAreaLayer.removeFeragPackageSizeTopAddOn(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    FeragPackageSizeTopAddOnModelEnum.AREA_LAYER
                            .getPropertyName());
        }
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(
                FeragPackageSizeTopAddOnModelEnum.AREA_LAYER, areaLayer,
                oldAreaLayer);
        if (this.areaLayer != null) {
            this.areaLayer.addFeragPackageSizeTopAddOn(this);
        }
    }

    @Override
    protected void updateByDto(
            FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto) {
        // Direct assignments: applying a DTO sets no dirty flag, records no change, fires no
        // events and does not touch the layer's collection.
        toPackageSize = feragPackageSizeTopAddOnDto.getToPackageSize();
        addOn = feragPackageSizeTopAddOnDto.getAddOn();
        areaLayer = (AreaLayerModel) getModelCache().getModel(
                feragPackageSizeTopAddOnDto.getAreaLayer());
    }

    /**
     * Empty on purpose in effect: a DTO update leaves master-side relations untouched for this
     * model.
     */
    @Override
    protected void updateMasterRelationsByDto(
            FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto) {
    }

    @Override
    protected void checkStaleByDto(
            FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto)
            throws StaleStateException {
        AreaLayerDto areaLayerDto = feragPackageSizeTopAddOnDto.getAreaLayer();
        // The owning layer is checked for staleness only when the DTO gives it an id and the cache
        // already holds it; otherwise the check passes without error.
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
            AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache()
                    .getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }
        }
    }

    @Override
    public FeragPackageSizeTopAddOnFullDto createDto() {
        FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto;
        Long id = getId();
        // A model not yet saved is keyed by its temporary UUID; a saved one by its id and version.
        // createProxy chooses the same way.
        if (id == null) {
            feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnFullDto(
                    getTempUUID());
        } else {
            feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnFullDto(
                    id, getVersion());
        }
        feragPackageSizeTopAddOnDto.setToPackageSize(getToPackageSize());
        feragPackageSizeTopAddOnDto.setAddOn(getAddOn());
        // The layer is sent as an identity-only proxy DTO, and the cast expects an
        // AreaLayerModelImpl.
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
        if (areaLayer != null) {
            feragPackageSizeTopAddOnDto.setAreaLayer(areaLayer.createProxy());
        }
        return feragPackageSizeTopAddOnDto;
    }

    @Override
    public FeragPackageSizeTopAddOnProxyDto createProxy() {
        FeragPackageSizeTopAddOnProxyDto feragPackageSizeTopAddOnDto;
        Long id = getId();
        if (id == null) {
            feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnProxyDto(
                    getTempUUID());
        } else {
            feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnProxyDto(
                    id, getVersion());
        }

        return feragPackageSizeTopAddOnDto;
    }

}
