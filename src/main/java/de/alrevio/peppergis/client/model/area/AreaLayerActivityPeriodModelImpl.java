/*
 * Implements the activity period model as a client object that loads lazily and records edits.
 * Each getter first calls commonCaller.fetchModel(this) while the instance is a proxy. Each public
 * setter ignores equal values, sets the dirty flag, wraps the field write in a ChangeSet
 * start/finish pair and then fires a value-changed event. The layer setter also calls
 * removeActivityPeriod on the old layer and addActivityPeriod on the new one. updateByDto loads
 * state without those side effects, and createDto and createProxy build the outgoing transfer
 * objects.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodProxyDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaLayerActivityPeriodModelImpl extends
        AbstractModel<AreaLayerActivityPeriodFullDto, AreaLayerActivityPeriodProxyDto>
        implements AreaLayerActivityPeriodModel {

    private Date startDate;

    private Date endDate;

    private AreaLayerModel layer;

    /**
     * Each constant supplies the property name that ChangeSet.startChange receives, while
     * fireValueChanged receives the constant itself.
     */
    public static enum AreaLayerActivityPeriodModelEnum {
        START_DATE("startDate"),
        END_DATE("endDate"),
        LAYER("layer");

        private String propertyName;

        private AreaLayerActivityPeriodModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change with a null property name before any setter
     * runs; no id or CommonCaller is passed on.
     */
    public AreaLayerActivityPeriodModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Fields of this class start null here and are filled by updateByDto or by a getter's fetch.
     */
    public AreaLayerActivityPeriodModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Date getStartDate() {
        // On a proxy instance, fetchModel runs before the field is read; getEndDate and getLayer
        // follow the same pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startDate;
    }

    @Override
    public void setStartDate(Date startDate) {
        setStartDate(startDate, true);
    }

    /**
     * With setDirty false the date still changes and listeners are told, but no dirty flag is set
     * and no ChangeSet entry is made.
     */
    private void setStartDate(Date startDate, boolean setDirty) {
        Date oldStartDate = getStartDate();
        // EqualsBuilder treats two nulls as equal and compares dates with equals, so writing null
        // over null, or an equal Date, returns with no flag and no event.
        if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The start and finish calls bracket only the field write, and the event fires after
            // the change is closed.
            ChangeSet.startChange(this, AreaLayerActivityPeriodModelEnum.START_DATE.getPropertyName());
        }

        this.startDate = startDate;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaLayerActivityPeriodModelEnum.START_DATE, startDate, oldStartDate);
    }

    @Override
    public Date getEndDate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endDate;
    }

    @Override
    public void setEndDate(Date endDate) {
        setEndDate(endDate, true);
    }

    /**
     * Same flow as setStartDate, keyed by END_DATE.
     */
    private void setEndDate(Date endDate, boolean setDirty) {
        Date oldEndDate = getEndDate();
        if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerActivityPeriodModelEnum.END_DATE.getPropertyName());
        }

        this.endDate = endDate;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaLayerActivityPeriodModelEnum.END_DATE, endDate, oldEndDate);
    }

    @Override
    public AreaLayerModel getLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return layer;
    }

    @Override
    public void setLayer(AreaLayerModel layer) {
        setLayer(layer, true);
    }

    private void setLayer(AreaLayerModel layer, boolean setDirty) {
        AreaLayerModel oldLayer = getLayer();
        // Compared by identity, not equals, so a different but equal layer instance still goes
        // through the detach and attach steps.
        if (oldLayer == layer) {
            return;
        }

        // The old layer is told to drop this period before the field changes.
        if (oldLayer != null) {
            oldLayer.removeActivityPeriod(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerActivityPeriodModelEnum.LAYER.getPropertyName());
        }

        this.layer = layer;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaLayerActivityPeriodModelEnum.LAYER, layer, oldLayer);

        // Attaching comes last, after the field holds the new layer and listeners were notified;
        // setting null only detaches.
        if (this.layer != null) {
            this.layer.addActivityPeriod(this);
        }
    }

    @Override
    protected void updateByDto(AreaLayerActivityPeriodFullDto areaLayerActivityPeriodDto) {
        // Fields are written directly, so loading from a DTO sets no dirty flag, records no
        // ChangeSet entry, fires no event and calls no layer add or remove.
        this.startDate = areaLayerActivityPeriodDto.getStartDate();
        this.endDate = areaLayerActivityPeriodDto.getEndDate();
        // The layer DTO is resolved to a model through the model cache rather than copied.
        this.layer = (AreaLayerModel) getModelCache().getModel(areaLayerActivityPeriodDto.getLayer());
    }

    /**
     * No master relations are applied; the layer link is already set in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaLayerActivityPeriodFullDto areaLayerActivityPeriodDto) {
    }

    @Override
    protected void checkStaleByDto(AreaLayerActivityPeriodFullDto areaLayerActivityPeriodDto) throws StaleStateException {
        AreaLayerDto layerDto = areaLayerActivityPeriodDto.getLayer();
        // Only a layer with an id that the cache already holds is checked. Any StaleStateException
        // from its checkStaleState passes out of this method.
        if (layerDto != null && layerDto.getId() != null) {
            AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, layerDto.getId());
            if (layerModel != null) {
                layerModel.checkStaleState(layerDto);
            }
        }
    }

    @Override
    public AreaLayerActivityPeriodFullDto createDto() {
        Long id = getId();
        AreaLayerActivityPeriodFullDto areaLayerActivityPeriodDto;
        // An unsaved model has no id and is keyed by its temporary UUID; otherwise, for example,
        // id 42 at version 3 gives new AreaLayerActivityPeriodFullDto(42, 3).
        if (id == null) {
            areaLayerActivityPeriodDto = new AreaLayerActivityPeriodFullDto(getTempUUID());
        } else {
            areaLayerActivityPeriodDto = new AreaLayerActivityPeriodFullDto(id, getVersion());
        }

        // Reading through the getters means a proxy is fetched before its values are copied.
        areaLayerActivityPeriodDto.setStartDate(getStartDate());
        areaLayerActivityPeriodDto.setEndDate(getEndDate());

        // The layer is embedded as its createProxy result rather than as a full DTO.
        AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
        if (layer != null) {
            areaLayerActivityPeriodDto.setLayer(layer.createProxy());
        }

        return areaLayerActivityPeriodDto;
    }


    @Override
    public AreaLayerActivityPeriodProxyDto createProxy() {
        // Only id and version, or the temporary UUID, go in. No getter is called, so no fetch is
        // triggered.
        Long id = getId();
        AreaLayerActivityPeriodProxyDto areaLayerActivityPeriodDto;
        if (id == null) {
            areaLayerActivityPeriodDto = new AreaLayerActivityPeriodProxyDto(getTempUUID());
        } else {
            areaLayerActivityPeriodDto = new AreaLayerActivityPeriodProxyDto(id, getVersion());
        }
        return areaLayerActivityPeriodDto;
    }

}
