/*
 * Client-side model of a surcharge with a value, a start and an end time, and a link to an area
 * deliverer, converted to and from transfer objects. While isProxy() reports true, each getter
 * first calls commonCaller.fetchModel(this). Each public setter delegates to a private variant
 * that skips unchanged values, marks the model dirty, records a ChangeSet change, assigns, and
 * fires a value-changed event. The deliverer setter also keeps the deliverer side in step: it
 * calls removeASurcharge on the old deliverer and addASurcharge on the new one. updateByDto
 * applies server data without any of these side effects.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererSurchargeFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererSurchargeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererSurchargeModelImpl extends AbstractModel<AreaDelivererSurchargeFullDto, AreaDelivererSurchargeProxyDto> implements AreaDelivererSurchargeModel {


    /**
     * Each constant's string is passed to ChangeSet.startChange, and the constant itself is passed
     * to fireValueChanged.
     */
    public enum AreaDelivererSurchargeModelEnum{
        VALUE("value"),
        START_TIME("startTime"),
        END_TIME("endTime"),
        DELIVERER("deliverer");
        private String propertyName;

        private AreaDelivererSurchargeModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private Double value;
    private Date startTime;
    private Date endTime;
    private AreaDelivererModel deliverer;

    /**
     * Records an opening and closing ChangeSet change with a null property name for the new
     * instance; the id-based constructor skips this.
     */
    public AreaDelivererSurchargeModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaDelivererSurchargeModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Proxy models are fetched through commonCaller before the field is returned; the other
     * getters follow the same rule.
     */
    public Double getValue() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return value;
    }

    public void setValue(Double value) {
        setValue(value, true);
    }

    /**
     * With setDirty false, dirty marking and ChangeSet recording are skipped, but the assignment
     * and the event still happen.
     */
    private void setValue(Double value, boolean setDirty) {
        Double oldValue = getValue();
        // EqualsBuilder uses equals and handles nulls, so an old 2.5 and a new 2.5 return early
        // with no event, while 2.5 to 3.0 or null to 2.5 proceeds.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // Started before the write and finished after it, so the recorded change wraps only
            // this field's assignment.
            ChangeSet.startChange(this, AreaDelivererSurchargeModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererSurchargeModelEnum.VALUE, value, oldValue);
    }

    public Date getStartTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTime;
    }

    public void setStartTime(Date startTime) {
        setStartTime(startTime, true);
    }

    private void setStartTime(Date startTime, boolean setDirty) {
        Date oldStartTime = getStartTime();
        // Dates compare by equals, so two distinct Date objects with the same millisecond value
        // count as unchanged.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererSurchargeModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererSurchargeModelEnum.START_TIME, startTime, oldStartTime);
    }

    public Date getEndTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endTime;
    }

    public void setEndTime(Date endTime) {
        setEndTime(endTime, true);
    }

    private void setEndTime(Date endTime, boolean setDirty) {
        Date oldEndTime = getEndTime();
        if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererSurchargeModelEnum.END_TIME.getPropertyName());
        }
        this.endTime = endTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererSurchargeModelEnum.END_TIME, endTime, oldEndTime);
    }

    public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        // Reference comparison: setting the same deliverer instance is a no-op and leaves both
        // sides untouched.
        if (oldDeliverer == deliverer) {
            return;
        }
        // The surcharge is removed from the old deliverer before the field changes, so it is never
        // listed under two deliverers at once.
        if(oldDeliverer != null) {
            oldDeliverer.removeASurcharge(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererSurchargeModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Example: moving from deliverer A to B calls A.removeASurcharge(this), sets the field to
        // B, fires the event with (B, A), then calls B.addASurcharge(this). Setting null only
        // removes it from A.
        fireValueChanged(AreaDelivererSurchargeModelEnum.DELIVERER, deliverer, oldDeliverer);
        if(this.deliverer != null) {
            this.deliverer.addASurcharge(this);
        }
    }

    /**
     * Assigns fields directly, so there is no dirty flag, ChangeSet entry or event. The deliverer
     * is resolved through the model cache, and neither removeASurcharge nor addASurcharge is
     * called on the deliverers.
     */
    protected void updateByDto(AreaDelivererSurchargeFullDto areaDelivererSurchargeDto) {
        value = areaDelivererSurchargeDto.getValue();
        startTime = areaDelivererSurchargeDto.getStartTime();
        endTime = areaDelivererSurchargeDto.getEndTime();
        deliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererSurchargeDto.getDeliverer());
    }

    protected void updateMasterRelationsByDto(AreaDelivererSurchargeFullDto areaDelivererSurchargeDto) {

    }

    /**
     * Only the referenced deliverer is checked: when the DTO names one with an id and the cache
     * holds that model, its checkStaleState may throw StaleStateException; in every other case
     * nothing happens.
     */
    protected void checkStaleByDto(AreaDelivererSurchargeFullDto areaDelivererSurchargeDto) throws StaleStateException {
        AreaDelivererDto delivererDto = areaDelivererSurchargeDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
    }

    /**
     * Uses the temporary UUID while the id is null, otherwise the id and version. The deliverer is
     * sent as a proxy DTO, is omitted when null, and must be an AreaDelivererModelImpl for the
     * cast to succeed.
     */
    public AreaDelivererSurchargeFullDto createDto() {
            AreaDelivererSurchargeFullDto areaDelivererSurchargeDto;
            Long id = getId();
            if (id == null) {
                areaDelivererSurchargeDto = new AreaDelivererSurchargeFullDto(getTempUUID());
            } else {
                areaDelivererSurchargeDto = new AreaDelivererSurchargeFullDto(id, getVersion());
            }
            areaDelivererSurchargeDto.setValue(getValue());
            areaDelivererSurchargeDto.setStartTime(getStartTime());
            areaDelivererSurchargeDto.setEndTime(getEndTime());
            AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
            if(deliverer != null) {
                areaDelivererSurchargeDto.setDeliverer(deliverer.createProxy());
            }
        return areaDelivererSurchargeDto;
    }

    /**
     * Identity only: temp UUID when unsaved, id and version otherwise, with no value, times or
     * deliverer.
     */
    public AreaDelivererSurchargeProxyDto createProxy() {
        AreaDelivererSurchargeProxyDto areaDelivererSurchargeDto;
        Long id = getId();
        if(id == null) {
            areaDelivererSurchargeDto = new AreaDelivererSurchargeProxyDto(getTempUUID());
        }else {
            areaDelivererSurchargeDto = new AreaDelivererSurchargeProxyDto(id, getVersion());
        }
        return areaDelivererSurchargeDto;
    }

}
