/*
 * Client-side model of a throw leaflet scaling entry: minimum and maximum volume, piece time,
 * leaflet type and a link to a wage parameter model. While the instance is a proxy, each getter
 * first asks commonCaller to fetch it. Each public setter runs a private variant that skips
 * unchanged values, marks the model dirty, wraps the assignment in a ChangeSet change and fires a
 * value-changed event. updateByDto loads server data without that bookkeeping, and createDto and
 * createProxy send it out, identified by id and version or, before saving, by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.ThrowLeafletScalingFullDto;
import de.alrevio.peppergis.dto.wage.ThrowLeafletScalingProxyDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ThrowLeafletType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ThrowLeafletScalingModelImpl extends AbstractModel<ThrowLeafletScalingFullDto, ThrowLeafletScalingProxyDto> implements ThrowLeafletScalingModel {

    /**
     * Pairs each property with the name passed to ChangeSet.startChange; the constant itself is
     * what fireValueChanged receives.
     */
    public enum ThrowLeafletScalingModelEnum {
        MIN_VOLUME("minVolume"),
        MAX_VOLUME("maxVolume"),
        PIECE_TIME("pieceTime"),
        TYPE("type"),
        WAGE_PARAMETER("wageParameter"),
        ;
        
        private String propertyName;
        
        ThrowLeafletScalingModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
    
    private Integer minVolume;

    private Integer maxVolume;

    private Double pieceTime;

    private ThrowLeafletType type;

    private WageParameterModel wageParameter;

    /**
     * For new instances this records one change for this object on the ChangeSet with a null
     * property name. The id constructor below does not touch the ChangeSet and only hands id and
     * commonCaller to the superclass.
     */
    public ThrowLeafletScalingModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ThrowLeafletScalingModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Integer getMinVolume() {
        // A proxy is fetched through commonCaller before its field is read; every getter here
        // follows this pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return minVolume;
    }

    @Override
    public void setMinVolume(Integer minVolume) {
        setMinVolume(minVolume, true);
    }

    /**
     * The old value is read through the getter, so a proxy is fetched before comparing.
     * EqualsBuilder treats two nulls as equal and otherwise uses equals: 5 over 5 or null over
     * null returns with no dirty flag and no event, while null over 5 goes on. With setDirty
     * false, the dirty flag and the ChangeSet change are skipped but listeners are still notified.
     */
    private void setMinVolume(Integer minVolume, boolean setDirty) {
        final Integer oldMinVolume = getMinVolume();
        if (new EqualsBuilder().append(oldMinVolume, minVolume).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened before the field is assigned and closed right after, so the
            // assignment falls inside it; the event fires only once the change is closed.
            ChangeSet.startChange(this, ThrowLeafletScalingModelEnum.MIN_VOLUME.getPropertyName());
        }
        this.minVolume = minVolume;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ThrowLeafletScalingModelEnum.MIN_VOLUME, minVolume, oldMinVolume);
    } 

    @Override
    public Integer getMaxVolume() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maxVolume;
    }

    @Override
    public void setMaxVolume(Integer maxVolume) {
        setMaxVolume(maxVolume, true);
    }

    private void setMaxVolume(Integer maxVolume, boolean setDirty) {
        final Integer oldMaxVolume = getMaxVolume();
        if (new EqualsBuilder().append(oldMaxVolume, maxVolume).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ThrowLeafletScalingModelEnum.MAX_VOLUME.getPropertyName());
        }
        this.maxVolume = maxVolume;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ThrowLeafletScalingModelEnum.MAX_VOLUME, maxVolume, oldMaxVolume);
    } 

    @Override
    public Double getPieceTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return pieceTime;
    }

    @Override
    public void setPieceTime(Double pieceTime) {
        setPieceTime(pieceTime, true);
    }

    private void setPieceTime(Double pieceTime, boolean setDirty) {
        final Double oldPieceTime = getPieceTime();
        if (new EqualsBuilder().append(oldPieceTime, pieceTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ThrowLeafletScalingModelEnum.PIECE_TIME.getPropertyName());
        }
        this.pieceTime = pieceTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ThrowLeafletScalingModelEnum.PIECE_TIME, pieceTime, oldPieceTime);
    } 

    @Override
    public ThrowLeafletType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(ThrowLeafletType type) {
        setType(type, true);
    }

    private void setType(ThrowLeafletType type, boolean setDirty) {
        final ThrowLeafletType oldType = getType();
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ThrowLeafletScalingModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ThrowLeafletScalingModelEnum.TYPE, type, oldType);
    } 

    @Override
    public WageParameterModel getWageParameter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return wageParameter;
    }

    @Override
    public void setWageParameter(WageParameterModel wageParameter) {
        setWageParameter(wageParameter, true);
    }

    /**
     * Compares by identity, not equals, so a different instance always counts as a change. The old
     * wage parameter drops this scaling before the field moves, and the new one adds it only after
     * the event, so both sides of the link stay in step. Passing null only detaches.
     */
    private void setWageParameter(WageParameterModel wageParameter, boolean setDirty) {
        final WageParameterModel oldWageParameter = getWageParameter();
        if (oldWageParameter == wageParameter) {
            return;
        }
        if (oldWageParameter != null) {
            oldWageParameter.removeThrowLeafletScaling(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ThrowLeafletScalingModelEnum.WAGE_PARAMETER.getPropertyName());
        }
        this.wageParameter = wageParameter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ThrowLeafletScalingModelEnum.WAGE_PARAMETER, wageParameter, oldWageParameter);
        if (this.wageParameter != null) {
            this.wageParameter.addThrowLeafletScaling(this);
        }
    } 

    /**
     * Copies the DTO straight into the fields, bypassing the setters. Loading therefore marks
     * nothing dirty, records no change, fires no events and calls neither add nor remove on the
     * wage parameter, which is resolved to its cached model from the nested DTO.
     */
    @Override
    protected void updateByDto(ThrowLeafletScalingFullDto throwLeafletScalingDto) {
        minVolume = throwLeafletScalingDto.getMinVolume();
        maxVolume = throwLeafletScalingDto.getMaxVolume();
        pieceTime = throwLeafletScalingDto.getPieceTime();
        type = throwLeafletScalingDto.getType();
        wageParameter = (WageParameterModel) getModelCache().getModel(throwLeafletScalingDto.getWageParameter());
    }

    @Override
    protected void updateMasterRelationsByDto(ThrowLeafletScalingFullDto throwLeafletScalingDto) {
        }

    /**
     * Only a nested wage parameter that has an id and is already in the model cache is checked; a
     * missing DTO, a null id or a cache miss is skipped. A StaleStateException from that check
     * propagates to the caller.
     */
    @Override
    protected void checkStaleByDto(ThrowLeafletScalingFullDto throwLeafletScalingDto) throws StaleStateException {
        final WageParameterDto wageParameterDto = throwLeafletScalingDto.getWageParameter();
        if (wageParameterDto != null) {
            final Long wageParameterId = wageParameterDto.getId();
            if (wageParameterId != null) {
                final WageParameterModelImpl wageParameterModel = (WageParameterModelImpl) getModelCache().getModel(WageParameterModel.class, wageParameterId);
                if (wageParameterModel != null) {
                    wageParameterModel.checkStaleState(wageParameterDto);
                }
            }
        }
    }

    @Override
    public ThrowLeafletScalingFullDto createDto() {
        final Long id = getId();
        final ThrowLeafletScalingFullDto throwLeafletScalingDto;
        // An entry never saved has no id and is identified by its temporary UUID; a saved one
        // carries id and version.
        if (id == null) {
            throwLeafletScalingDto = new ThrowLeafletScalingFullDto(getTempUUID());
        } else {
            throwLeafletScalingDto = new ThrowLeafletScalingFullDto(id, getVersion());
        }
        throwLeafletScalingDto.setMinVolume(getMinVolume());
        throwLeafletScalingDto.setMaxVolume(getMaxVolume());
        throwLeafletScalingDto.setPieceTime(getPieceTime());
        throwLeafletScalingDto.setType(getType());
        // The getters may trigger a fetch first. The wage parameter must be a
        // WageParameterModelImpl for this cast, and it is sent only as a proxy DTO.
        final WageParameterModelImpl wageParameter = (WageParameterModelImpl) getWageParameter();
        if (wageParameter != null) {
            throwLeafletScalingDto.setWageParameter(wageParameter.createProxy());
        }
        return throwLeafletScalingDto;
    }

    /**
     * Builds an identity-only DTO with the same id-or-UUID choice as createDto, but with no field
     * values.
     */
    @Override
    public ThrowLeafletScalingProxyDto createProxy() {
        final Long id = getId();
        final ThrowLeafletScalingProxyDto throwLeafletScalingDto;
        if (id == null) {
            throwLeafletScalingDto = new ThrowLeafletScalingProxyDto(getTempUUID());
        } else {
            throwLeafletScalingDto = new ThrowLeafletScalingProxyDto(id, getVersion());
        }
        return throwLeafletScalingDto;
    }
}
