/*
 * Client-side model of one working time entry in a history area tour, holding a start time, an end
 * time, a working time type and a link to its parent tour. Every getter calls
 * commonCaller.fetchModel while isProxy() is true, so a field is read only after that fetch. Each
 * public setter goes through a private overload that skips unchanged values, marks the model
 * dirty, wraps the assignment in ChangeSet.startChange/finishChange and then fires a value-changed
 * event. The tour setter also keeps the parent's working-time collection in step. updateByDto
 * fills the fields from a server DTO without any of that, while createDto and createProxy build
 * DTOs from the model.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourWorkingTimeFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourWorkingTimeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class HistoryAreaTourWorkingTimeModelImpl
        extends
        AbstractModel<HistoryAreaTourWorkingTimeFullDto, HistoryAreaTourWorkingTimeProxyDto>
        implements HistoryAreaTourWorkingTimeModel {

    /**
     * Names each property of the model: the setters pass the string to ChangeSet.startChange and
     * the constant itself to fireValueChanged.
     */
    public static enum HistoryAreaTourWorkingTimeModelEnum {
        START_TIME("startTime"),

        END_TIME("endTime"),

        TYPE("type"),

        HISTORY_AREA_TOUR("historyAreaTour");

        private String propertyName;

        private HistoryAreaTourWorkingTimeModelEnum(String propertyName) {
            this.propertyName = propertyName;

        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * These fields stay null until a setter or updateByDto fills them. Read them through the
     * getters so that a proxy is fetched first.
     */
    private Date startTime;

    private Date endTime;

    private WorkingTimeType type;

    /**
     * Parent tour. setHistoryAreaTour keeps this field and the tour's working-time collection
     * consistent with each other, but updateByDto does not.
     */
    private HistoryAreaTourModel historyAreaTour;

    /**
     * Constructor for a new model that has no server id. It opens a ChangeSet change on this
     * instance with a null property name and closes it at once, rather than recording a per-field
     * change.
     */
    public HistoryAreaTourWorkingTimeModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for an entity known by server id. No field is set here; the getters call
     * commonCaller.fetchModel while the instance is a proxy.
     */
    public HistoryAreaTourWorkingTimeModelImpl(Long id,
            CommonCaller commonCaller) {
        super(id, commonCaller);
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

    /**
     * EqualsBuilder counts two nulls as equal and otherwise uses Date.equals, which compares
     * milliseconds. So setting the same instant again, or null over null, returns before anything
     * happens and fires no event. With setDirty false, the dirty flag and the ChangeSet bracket
     * are skipped, but the assignment and the event still take place. The old value comes through
     * getStartTime, so a proxy is fetched before the comparison.
     */
    private void setStartTime(Date startTime, boolean setDirty) {
        Date oldStartTime = getStartTime();
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            HistoryAreaTourWorkingTimeModelEnum.START_TIME
                                    .getPropertyName());
        }
        this.startTime = startTime;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The new value is passed before the old one.
        fireValueChanged(HistoryAreaTourWorkingTimeModelEnum.START_TIME,
                startTime, oldStartTime);
    }

    @Override
    public Date getEndTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        setEndTime(endTime, true);
    }

    /**
     * Works the same way as setStartTime(Date, boolean): equal values, including null to null,
     * return without an event, and setDirty controls only the dirty flag and the ChangeSet
     * bracket.
     */
    private void setEndTime(Date endTime, boolean setDirty) {
        Date oldEndTime = getEndTime();
        if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            HistoryAreaTourWorkingTimeModelEnum.END_TIME
                                    .getPropertyName());
        }
        this.endTime = endTime;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(HistoryAreaTourWorkingTimeModelEnum.END_TIME,
                endTime, oldEndTime);
    }

    @Override
    public WorkingTimeType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(WorkingTimeType type) {
        setType(type, true);
    }

    /**
     * Enum constants are compared with equals, so reassigning the same WorkingTimeType is a no-op.
     * A change from or to null always counts as a change.
     */
    private void setType(WorkingTimeType type, boolean setDirty) {
        WorkingTimeType oldType = getType();
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            HistoryAreaTourWorkingTimeModelEnum.TYPE
                                    .getPropertyName());
        }
        this.type = type;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(HistoryAreaTourWorkingTimeModelEnum.TYPE, type,
                oldType);
    }

    @Override
    public HistoryAreaTourModel getHistoryAreaTour() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyAreaTour;
    }

    @Override
    public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour) {
        setHistoryAreaTour(historyAreaTour, true);
    }

    /**
     * Moves this entry between tours. For example, going from tour A to tour B calls
     * A.removeHistoryAreaTourWorkingTime(this), sets the field to B, fires the event with (B, A),
     * and then calls B.addHistoryAreaTourWorkingTime(this). Setting the field to null only
     * detaches the entry from A.
     */
    private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour,
            boolean setDirty) {
        HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
        // This is an identity check, not equals: a different instance standing for the same tour
        // still goes through removal, the event and the add.
        if (oldHistoryAreaTour == historyAreaTour) {
            return;
        }
        if (oldHistoryAreaTour != null) {
            oldHistoryAreaTour
                    .removeHistoryAreaTourWorkingTime(HistoryAreaTourWorkingTimeModelImpl.this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            HistoryAreaTourWorkingTimeModelEnum.HISTORY_AREA_TOUR
                                    .getPropertyName());
        }
        this.historyAreaTour = historyAreaTour;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(
                HistoryAreaTourWorkingTimeModelEnum.HISTORY_AREA_TOUR,
                historyAreaTour, oldHistoryAreaTour);
        // The new parent is told only after the field holds it and the event has fired. So if the
        // parent reads getHistoryAreaTour() while adding, it already sees itself.
        if (this.historyAreaTour != null) {
            this.historyAreaTour
                    .addHistoryAreaTourWorkingTime(HistoryAreaTourWorkingTimeModelImpl.this);
        }
    }

    /**
     * Overwrites all four fields directly from the full DTO, bypassing the setters. There is no
     * dirty flag, no ChangeSet change and no value-changed event, and neither the old nor the new
     * tour's working-time collection is touched. The tour model is resolved through the model
     * cache from the DTO's tour reference.
     */
    @Override
    protected void updateByDto(
            HistoryAreaTourWorkingTimeFullDto historyAreaTourWorkingTimeDto) {
        this.startTime = historyAreaTourWorkingTimeDto.getStartTime();
        this.endTime = historyAreaTourWorkingTimeDto.getEndTime();
        this.type = historyAreaTourWorkingTimeDto.getType();
        this.historyAreaTour = (HistoryAreaTourModel) getModelCache()
                .getModel(historyAreaTourWorkingTimeDto.getHistoryAreaTour());
    }

    /**
     * Does nothing for this model; the tour link is taken over in updateByDto instead.
     */
    @Override
    protected void updateMasterRelationsByDto(
            HistoryAreaTourWorkingTimeFullDto historyAreaTourWorkingTimeDto) {

    }

    /**
     * Passes the stale check on to the parent tour. It checks only when the DTO carries a tour
     * with an id and the model cache returns a model for that id; a missing tour, a null id or a
     * null lookup skip the check. Any StaleStateException from the tour goes to the caller.
     */
    @Override
    protected void checkStaleByDto(
            HistoryAreaTourWorkingTimeFullDto historyAreaTourWorkingTimeDto)
            throws StaleStateException {
        HistoryAreaTourDto historyAreaTourDto = historyAreaTourWorkingTimeDto
                .getHistoryAreaTour();
        if (historyAreaTourDto != null && historyAreaTourDto.getId() != null) {
            HistoryAreaTourModelImpl historyAreaTourModel = (HistoryAreaTourModelImpl) getModelCache()
                    .getModel(HistoryAreaTourModel.class,
                            historyAreaTourDto.getId());
            if (historyAreaTourModel != null) {
                historyAreaTourModel.checkStaleState(historyAreaTourDto);
            }
        }
    }

    /**
     * A model without an id is identified by its temporary UUID; one with an id is identified by
     * the id together with its version. The getters used below fetch a proxy before the values are
     * copied.
     */
    @Override
    public HistoryAreaTourWorkingTimeFullDto createDto() {
        Long id = getId();
        HistoryAreaTourWorkingTimeFullDto historyAreaTourWorkingTimeDto;
        if (id == null) {
            historyAreaTourWorkingTimeDto = new HistoryAreaTourWorkingTimeFullDto(
                    getTempUUID());
        } else {
            historyAreaTourWorkingTimeDto = new HistoryAreaTourWorkingTimeFullDto(
                    id, getVersion());
        }

        historyAreaTourWorkingTimeDto.setStartTime(getStartTime());

        historyAreaTourWorkingTimeDto.setEndTime(getEndTime());

        historyAreaTourWorkingTimeDto.setType(getType());

        // The parent goes into the DTO only as a proxy DTO (identity only), never as a full DTO,
        // and only when the parent is set. The cast requires the parent to be a
        // HistoryAreaTourModelImpl.
        HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
        if (historyAreaTour != null) {
            historyAreaTourWorkingTimeDto.setHistoryAreaTour(historyAreaTour
                    .createProxy());
        }

        return historyAreaTourWorkingTimeDto;
    }

    /**
     * Carries only the identity, as a temporary UUID or as an id plus version, with no field
     * values. It does not read the getters, so it never triggers a fetch.
     */
    @Override
    public HistoryAreaTourWorkingTimeProxyDto createProxy() {
        Long id = getId();
        HistoryAreaTourWorkingTimeProxyDto historyAreaTourWorkingTimeDto;
        if (id == null) {
            historyAreaTourWorkingTimeDto = new HistoryAreaTourWorkingTimeProxyDto(
                    getTempUUID());
        } else {
            historyAreaTourWorkingTimeDto = new HistoryAreaTourWorkingTimeProxyDto(
                    id, getVersion());
        }
        return historyAreaTourWorkingTimeDto;
    }
}
