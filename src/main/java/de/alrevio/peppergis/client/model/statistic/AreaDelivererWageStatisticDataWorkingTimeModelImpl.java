/*
 * Client-side model of one working-time entry: a source, a working-time type, start and end times,
 * and a link to a parent AreaDelivererWageStatisticDataModel. Each getter asks commonCaller to
 * fetch the model first while it is still a proxy, so values load lazily on first read. Each
 * public setter calls a private two-argument setter. That setter skips equal values, marks the
 * model dirty, writes the field between ChangeSet.startChange and finishChange, then fires a
 * change event with the new and old values. setData also keeps the link on both sides in step.
 * updateByDto loads server state straight into the fields, checkStaleByDto checks the nested
 * parent, and createDto and createProxy build outgoing DTOs identified by id and version or by a
 * temporary UUID.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataWorkingTimeFullDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataWorkingTimeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererWageStatisticDataWorkingTimeModelImpl
        extends
        AbstractModel<AreaDelivererWageStatisticDataWorkingTimeFullDto, AreaDelivererWageStatisticDataWorkingTimeProxyDto>
        implements AreaDelivererWageStatisticDataWorkingTimeModel {

    /**
     * Read these through the getters rather than directly: only the getters trigger the fetch
     * while the model is a proxy.
     */
    private MeritSource source;
    private WorkingTimeType workingTimeType;
    private Date startTime;
    private Date endTime;

    /**
     * Parent model; setData keeps the parent's working-time collection in step with this
     * reference.
     */
    private AreaDelivererWageStatisticDataModel data;

    /**
     * Each constant supplies the property name passed to ChangeSet.startChange, and the constant
     * itself is the key given to fireValueChanged.
     */
    public enum AreaDelivererWageStatisticDataWorkingTimeModelEnum {
        SOURCE("source"), WORKING_TIME_TYPE("workingTimeType"), START_TIME(
                "startTime"), END_TIME("endTime"), DATA("data");

        private String propertyName;

        private AreaDelivererWageStatisticDataWorkingTimeModelEnum(
                String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {

            return propertyName;
        }
    }

    /* constructor for new non-dto object */
    public AreaDelivererWageStatisticDataWorkingTimeModelImpl() {
        // Opens and closes a change with a null property name for the new instance. Every
        // startChange in this class is paired with finishChange in this way.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /* contructor for object from serverside */
    public AreaDelivererWageStatisticDataWorkingTimeModelImpl(Long id,
            CommonCaller commonCaller) {
        // No ChangeSet call here, so building a model for an existing server object is not
        // recorded as a change.
        super(id, commonCaller);
    }

    // getter & setter

    public MeritSource getSource() {
        // The same lazy pattern is used by every getter: fetch while still a proxy, then return
        // the field.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return source;
    }

    public void setSource(MeritSource source) {
        // Public path always records the change; the private overload with false only updates the
        // value and fires the event.
        setSource(source, true);
    }

    private void setSource(MeritSource source, boolean setDirty) {
        // Reading the old value through the getter may fetch the model first, so the comparison
        // uses loaded data. EqualsBuilder treats two nulls as equal, so setting null over null
        // returns here with no event.
        MeritSource oldSource = getSource();
        if (new EqualsBuilder().append(oldSource, source).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The field write must sit between startChange and finishChange so the ChangeSet
            // attributes it to this property.
            ChangeSet.startChange(
                    this,
                    AreaDelivererWageStatisticDataWorkingTimeModelEnum.SOURCE
                            .getPropertyName());
        }
        this.source = source;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fires even when setDirty is false, so listeners see both tracked and untracked updates.
        fireValueChanged(AreaDelivererWageStatisticDataWorkingTimeModelEnum.SOURCE,
                source, oldSource);
    }

    public WorkingTimeType getWorkingTimeType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return workingTimeType;
    }

    public void setWorkingTimeType(WorkingTimeType workingTimeType) {
        setWorkingTimeType(workingTimeType, true);
    }

    private void setWorkingTimeType(WorkingTimeType workingTimeType,
            boolean setDirty) {
        WorkingTimeType oldWorkingTimeType = getWorkingTimeType();
        if (new EqualsBuilder().append(oldWorkingTimeType, workingTimeType)
                .isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            AreaDelivererWageStatisticDataWorkingTimeModelEnum.WORKING_TIME_TYPE
                                    .getPropertyName());
        }
        this.workingTimeType = workingTimeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(
                AreaDelivererWageStatisticDataWorkingTimeModelEnum.WORKING_TIME_TYPE,
                workingTimeType, oldWorkingTimeType);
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
        // EqualsBuilder compares with equals, so a different Date instance with the same
        // millisecond value counts as unchanged and fires nothing.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            AreaDelivererWageStatisticDataWorkingTimeModelEnum.START_TIME
                                    .getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(
                AreaDelivererWageStatisticDataWorkingTimeModelEnum.START_TIME,
                startTime, oldStartTime);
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
            ChangeSet.startChange(this,
                    AreaDelivererWageStatisticDataWorkingTimeModelEnum.END_TIME.getPropertyName());
        }
        this.endTime = endTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererWageStatisticDataWorkingTimeModelEnum.END_TIME,
                endTime, oldEndTime);
    }

    public AreaDelivererWageStatisticDataModel getData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return data;
    }

    public void setData(AreaDelivererWageStatisticDataModel data) {
        setData(data, true);
    }

    private void setData(AreaDelivererWageStatisticDataModel data,
            boolean setDirty) {
        AreaDelivererWageStatisticDataModel oldData = getData();
        // Compares by reference, unlike the other setters, so only the very same parent instance
        // counts as no change.
        if (oldData == data) {
            return;
        }
        // Detaches from the old parent before the field changes. For example, moving from parent A
        // to B first removes this from A, then later adds it to B.
        if (oldData != null) {
            oldData.removeWorkingTime(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererWageStatisticDataWorkingTimeModelEnum.DATA.getPropertyName());
        }
        this.data = data;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererWageStatisticDataWorkingTimeModelEnum.DATA, data,
                oldData);
        // Attaches to the new parent only after the event has fired; passing null leaves this
        // entry detached from any parent.
        if (this.data != null) {
            this.data.addWorkingTime(this);
        }
    }

    // (de-) serialization

    @Override
    protected void updateByDto(
            AreaDelivererWageStatisticDataWorkingTimeFullDto areaDelivererWageStatisticDataWorkingTimeDto) {
        // write values to object
        source = areaDelivererWageStatisticDataWorkingTimeDto.getSource();
        // Fields are written directly, bypassing the setters, so no dirty flag, ChangeSet entry or
        // change event results, and neither parent's working-time collection is touched.
        workingTimeType = areaDelivererWageStatisticDataWorkingTimeDto
                .getWorkingTimeType();
        startTime = areaDelivererWageStatisticDataWorkingTimeDto.getStartTime();
        endTime = areaDelivererWageStatisticDataWorkingTimeDto.getEndTime();
        // Resolves the nested data DTO to a model through the model cache; the cast requires the
        // cache to return an AreaDelivererWageStatisticDataModel.
        data = (AreaDelivererWageStatisticDataModel) getModelCache().getModel(
                areaDelivererWageStatisticDataWorkingTimeDto.getData());
    }

    /**
     * Left empty; the data relation is already assigned in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(
            AreaDelivererWageStatisticDataWorkingTimeFullDto areaDelivererWageStatisticDataWorkingTimeDto) {
    }

    @Override
    protected void checkStaleByDto(AreaDelivererWageStatisticDataWorkingTimeFullDto areaDelivererWageStatisticDataWorkingTimeDto) throws StaleStateException {
        // 1) check stale for value dto (these are real objects - not only ids)
        AreaDelivererWageStatisticDataDto dataDto = areaDelivererWageStatisticDataWorkingTimeDto.getData();
        // Skips the check when the parent DTO is absent or has no id yet; a parent not found in
        // the cache is skipped as well.
        if (dataDto != null && dataDto.getId() != null) {
            AreaDelivererWageStatisticDataModelImpl dataModel = (AreaDelivererWageStatisticDataModelImpl) getModelCache().getModel(AreaDelivererWageStatisticDataModel.class, dataDto.getId());
            if (dataModel != null) {
                // Delegates to the parent's stale check; a StaleStateException from it propagates
                // out of this method.
                dataModel.checkStaleState(dataDto);
            }
        }
    }

    @Override
    public AreaDelivererWageStatisticDataWorkingTimeFullDto createDto() {
        AreaDelivererWageStatisticDataWorkingTimeFullDto areaDelivererWageStatisticDataWorkingTimeDto;
        Long id = getId();
        // A null id marks an object not yet saved, so the DTO is identified by the temporary UUID;
        // otherwise by id plus version.
        if (id == null) {
            areaDelivererWageStatisticDataWorkingTimeDto = new AreaDelivererWageStatisticDataWorkingTimeFullDto(
                    getTempUUID());
        } else {
            areaDelivererWageStatisticDataWorkingTimeDto = new AreaDelivererWageStatisticDataWorkingTimeFullDto(
                    id, getVersion());
        }

        areaDelivererWageStatisticDataWorkingTimeDto.setSource(getSource());
        areaDelivererWageStatisticDataWorkingTimeDto
                .setWorkingTimeType(getWorkingTimeType());
        areaDelivererWageStatisticDataWorkingTimeDto
                .setStartTime(getStartTime());
        areaDelivererWageStatisticDataWorkingTimeDto.setEndTime(getEndTime());
        {
            // The local name shadows the field; getData fetches first if needed. The parent is
            // sent only as a proxy DTO, not in full.
            AreaDelivererWageStatisticDataModelImpl data = (AreaDelivererWageStatisticDataModelImpl) getData();
            if (data != null) {
                areaDelivererWageStatisticDataWorkingTimeDto
                        .setData(data.createProxy());
            }
        }

        return areaDelivererWageStatisticDataWorkingTimeDto;
    }

    @Override
    public AreaDelivererWageStatisticDataWorkingTimeProxyDto createProxy() {
        // Carries only identity (temporary UUID, or id and version) and none of the field values.
        AreaDelivererWageStatisticDataWorkingTimeProxyDto areaDelivererWageStatisticDataWorkingTimeDto;
        Long id = getId();
        if (id == null) {
            areaDelivererWageStatisticDataWorkingTimeDto = new AreaDelivererWageStatisticDataWorkingTimeProxyDto(
                    getTempUUID());
        } else {
            areaDelivererWageStatisticDataWorkingTimeDto = new AreaDelivererWageStatisticDataWorkingTimeProxyDto(
                    id, getVersion());
        }

        return areaDelivererWageStatisticDataWorkingTimeDto;
    }
}
