/*
 * Client-side model of a night surcharge that holds a value, a start time, start and end minute
 * counts, a minimum minute count, a deliverer, an editor and a history change type. Each getter
 * first loads the model through commonCaller while it is still a proxy. Each public setter
 * compares the old and new value, marks the model dirty, records a ChangeSet step under the
 * property name from the nested enum, then fires a change event. updateByDto fills the fields from
 * a server DTO, checkStaleByDto checks the linked deliverer and editor, and createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererNightSurchargeFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererNightSurchargeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererNightSurchargeModelImpl extends AbstractModel<AreaDelivererNightSurchargeFullDto, AreaDelivererNightSurchargeProxyDto>
        implements AreaDelivererNightSurchargeModel {

    /**
     * The setters and updateByDto write these fields; reading them through the getters is what
     * triggers the proxy fetch.
     */
    private Double value;

    private Date startTime;

    private Integer startTimeMinutes;

    private Integer endTimeMinutes;

    private Integer minMinutes;

    private AreaDelivererModel deliverer;

    private UserModel editor;

    private HistoryChangeType historyChangeType;

    /**
     * Maps each property to the name used both as the ChangeSet property key and as the key of
     * fireValueChanged events; each name equals the field it stands for.
     */
    public enum AreaDelivererNightSurchargeModelEnum {

        VALUE("value"),
        START_TIME("startTime"),
        START_TIME_MINUTES("startTimeMinutes"),
        END_TIME_MINUTES("endTimeMinutes"),
        MIN_MINUTES("minMinutes"),
        DELIVERER("deliverer"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType");

        private String propertyName;

        AreaDelivererNightSurchargeModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * A new, unsaved model opens and at once closes a ChangeSet step for the instance with a null
     * property name rather than for any single property.
     */
    public AreaDelivererNightSurchargeModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-argument constructor this records nothing in the ChangeSet, and the fields
     * stay null until updateByDto fills them.
     */
    public AreaDelivererNightSurchargeModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Double getValue() {
        // While the model is still a proxy, fetchModel is called before the field is read, so the
        // first read of any property can cause a server call; every getter here follows this
        // pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return value;
    }

    @Override
    public void setValue(Double value) {
        setValue(value, true);
    }

    /**
     * With setDirty false, the dirty flag and the ChangeSet are left untouched but the event still
     * fires. The old value is read through the getter, so a proxy is fetched before the
     * comparison.
     */
    private void setValue(Double value, boolean setDirty) {
        Double oldValue = getValue();
        // EqualsBuilder treats two nulls as equal and otherwise uses Double.equals. Setting 2.5
        // over 2.5 therefore returns here with no dirty flag, no ChangeSet step and no event,
        // while null over 2.5 counts as a change.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The ChangeSet step is opened before the field is written and closed right after it,
            // so the assignment is what gets recorded under this property name.
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event fires after the ChangeSet step is closed and passes the new value before the
        // old one.
        fireValueChanged(AreaDelivererNightSurchargeModelEnum.VALUE, value, oldValue);
    }

    @Override
    public Date getStartTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        setStartTime(startTime, true);
    }

    private void setStartTime(Date startTime, boolean setDirty) {
        Date oldStartTime = getStartTime();
        // Dates compare with Date.equals, so two distinct Date objects holding the same
        // millisecond count are not a change.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.START_TIME, startTime, oldStartTime);
    }

    @Override
    public Integer getStartTimeMinutes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTimeMinutes;
    }

    @Override
    public void setStartTimeMinutes(Integer startTimeMinutes) {
        setStartTimeMinutes(startTimeMinutes, true);
    }

    private void setStartTimeMinutes(Integer startTimeMinutes, boolean setDirty) {
        Integer oldStartTimeMinutes = getStartTimeMinutes();
        // Boxed Integers compare by value, so setting 90 over 90 is no change even when the two
        // Integer objects differ.
        if (new EqualsBuilder().append(oldStartTimeMinutes, startTimeMinutes).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.START_TIME_MINUTES.getPropertyName());
        }
        this.startTimeMinutes = startTimeMinutes;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.START_TIME_MINUTES, startTimeMinutes, oldStartTimeMinutes);
    }

    @Override
    public Integer getEndTimeMinutes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endTimeMinutes;
    }

    @Override
    public void setEndTimeMinutes(Integer endTimeMinutes) {
        setEndTimeMinutes(endTimeMinutes, true);
    }

    private void setEndTimeMinutes(Integer endTimeMinutes, boolean setDirty) {
        Integer oldEndTimeMinutes = getEndTimeMinutes();
        if (new EqualsBuilder().append(oldEndTimeMinutes, endTimeMinutes).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.END_TIME_MINUTES.getPropertyName());
        }
        this.endTimeMinutes = endTimeMinutes;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.END_TIME_MINUTES, endTimeMinutes, oldEndTimeMinutes);
    }

    @Override
    public Integer getMinMinutes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return minMinutes;
    }

    @Override
    public void setMinMinutes(Integer minMinutes) {
        setMinMinutes(minMinutes, true);
    }

    private void setMinMinutes(Integer minMinutes, boolean setDirty) {
        Integer oldMinMinutes = getMinMinutes();
        if (new EqualsBuilder().append(oldMinMinutes, minMinutes).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.MIN_MINUTES.getPropertyName());
        }
        this.minMinutes = minMinutes;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.MIN_MINUTES, minMinutes, oldMinMinutes);
    }

    @Override
    public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Keeps both sides of the deliverer link in step. The surcharge is removed from the old
     * deliverer before the field changes and is added to the new one only after the event, so
     * listeners see the new deliverer before addANightSurcharge runs on it.
     */
    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        // The deliverer is compared by reference, not by equals. Passing the current deliverer
        // again returns before any link is touched, while passing null detaches from the old
        // deliverer and adds to none.
        if (oldDeliverer == deliverer) {
            return;
        }
        // This runs whether or not setDirty is true, so the relinking happens on both paths.
        if (oldDeliverer != null) {
            oldDeliverer.removeANightSurcharge(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.DELIVERER, deliverer, oldDeliverer);

        if (this.deliverer != null) {
            this.deliverer.addANightSurcharge(this);
        }
    }

    @Override
    public UserModel getEditor() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editor;
    }

    @Override
    public void setEditor(UserModel editor) {
        setEditor(editor, true);
    }

    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        // The editor is also compared by reference, but unlike the deliverer no back link is kept
        // on the editor side.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.EDITOR, editor, oldEditor);
    }

    @Override
    public HistoryChangeType getHistoryChangeType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyChangeType;
    }

    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        setHistoryChangeType(historyChangeType, true);
    }

    private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
        HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererNightSurchargeModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererNightSurchargeModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    /**
     * Copies the DTO straight into the fields and bypasses the setters. It sets no dirty flag,
     * records no ChangeSet step, fires no events and makes no removeANightSurcharge or
     * addANightSurcharge calls on deliverers.
     */
    @Override
    protected void updateByDto(AreaDelivererNightSurchargeFullDto areaDelivererNightSurchargeDto) {
        value = areaDelivererNightSurchargeDto.getValue();
        startTime = areaDelivererNightSurchargeDto.getStartTime();
        startTimeMinutes = areaDelivererNightSurchargeDto.getStartTimeMinutes();
        endTimeMinutes = areaDelivererNightSurchargeDto.getEndTimeMinutes();
        minMinutes = areaDelivererNightSurchargeDto.getMinMinutes();
        // Deliverer and editor are resolved to the model-cache instances for their DTOs rather
        // than being built here.
        deliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererNightSurchargeDto.getDeliverer());
        editor = (UserModel) getModelCache().getModel(areaDelivererNightSurchargeDto.getEditor());
        historyChangeType = areaDelivererNightSurchargeDto.getHistoryChangeType();
    }

    @Override
    protected void updateMasterRelationsByDto(AreaDelivererNightSurchargeFullDto areaDelivererNightSurchargeDto) {
    }

    /**
     * Delegates the stale check to the linked models. A deliverer or editor DTO is checked only
     * when it is non-null, has an id and its model is already in the cache; otherwise it is
     * skipped. A StaleStateException from either check propagates to the caller.
     */
    @Override
    protected void checkStaleByDto(AreaDelivererNightSurchargeFullDto areaDelivererNightSurchargeDto) throws StaleStateException {
        AreaDelivererDto delivererDto = areaDelivererNightSurchargeDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        UserDto editorDto = areaDelivererNightSurchargeDto.getEditor();
        if (editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }

    /**
     * Builds the full DTO from the getters, so a proxy is fetched first. An unsaved model with a
     * null id is keyed by its temporary UUID, and a saved one by id and version. Deliverer and
     * editor are sent as proxy DTOs that carry only their identity, and the casts require both to
     * be the Impl classes.
     */
    @Override
    public AreaDelivererNightSurchargeFullDto createDto() {
        AreaDelivererNightSurchargeFullDto areaDelivererNightSurchargeDto;
        Long id = getId();
        if (id == null) {
            areaDelivererNightSurchargeDto = new AreaDelivererNightSurchargeFullDto(getTempUUID());
        } else {
            areaDelivererNightSurchargeDto = new AreaDelivererNightSurchargeFullDto(id, getVersion());
        }
        areaDelivererNightSurchargeDto.setValue(getValue());
        areaDelivererNightSurchargeDto.setStartTime(getStartTime());
        areaDelivererNightSurchargeDto.setStartTimeMinutes(getStartTimeMinutes());
        areaDelivererNightSurchargeDto.setEndTimeMinutes(getEndTimeMinutes());
        areaDelivererNightSurchargeDto.setMinMinutes(getMinMinutes());
        AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            areaDelivererNightSurchargeDto.setDeliverer(deliverer.createProxy());
        }
        UserModelImpl editor = (UserModelImpl) getEditor();
        if (editor != null) {
            areaDelivererNightSurchargeDto.setEditor(editor.createProxy());
        }
        areaDelivererNightSurchargeDto.setHistoryChangeType(getHistoryChangeType());
        return areaDelivererNightSurchargeDto;
    }

    /**
     * Holds only the identity, chosen by the same id-or-UUID rule as createDto, with no property
     * values. This is the same form this class sends for its own deliverer and editor.
     */
    @Override
    public AreaDelivererNightSurchargeProxyDto createProxy() {
        AreaDelivererNightSurchargeProxyDto areaDelivererNightSurchargeDto;
        Long id = getId();
        if (id == null) {
            areaDelivererNightSurchargeDto = new AreaDelivererNightSurchargeProxyDto(getTempUUID());
        } else {
            areaDelivererNightSurchargeDto = new AreaDelivererNightSurchargeProxyDto(id, getVersion());
        }
        return areaDelivererNightSurchargeDto;
    }
}
