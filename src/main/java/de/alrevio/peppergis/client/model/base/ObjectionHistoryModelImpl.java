/*
 * Client-side model of one history entry of an objection, holding a date, the parent objection, a
 * cause, a sub-cause, a status and a description. Each getter first fetches the full state through
 * the common caller when the instance is still a proxy, so any read, including a setter's read of
 * the old value, can trigger loading. Each public setter passes to a private variant that skips
 * values equal to the current one and marks the model dirty. That variant wraps the assignment in
 * a ChangeSet change and then fires a value-changed event. updateByDto fills the fields from a
 * server DTO, with references resolved through the model cache, and createDto and createProxy
 * build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ObjectionCauseStaticChoiceValueDto;
import de.alrevio.peppergis.dto.base.ObjectionDto;
import de.alrevio.peppergis.dto.base.ObjectionHistoryFullDto;
import de.alrevio.peppergis.dto.base.ObjectionHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionHistoryModelImpl extends AbstractModel<ObjectionHistoryFullDto, ObjectionHistoryProxyDto> implements ObjectionHistoryModel {
    /**
     * Code in this class reads these through the getters, which fetch a proxy first; only
     * updateByDto writes them directly.
     */
    private Date date;
    private ObjectionModel objection;
    private ObjectionCauseStaticChoiceValueModel cause;
    private ObjectionCauseStaticChoiceValueModel subCause;
    private ObjectionStatus status;
    private String description;

    /**
     * Supplies both the constant passed to fireValueChanged and the property name string passed to
     * ChangeSet.startChange; each name equals the matching field name, and a new property needs
     * its own constant here.
     */
    public enum ObjectionHistoryModelEnum {
        DATE("date"), OBJECTION("objection"), CAUSE("cause"), SUB_CAUSE("subCause"), STATUS("status"),
        DESCRIPTION("description");

        private String propertyName;

        ObjectionHistoryModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Default constructor for creation of new objects e.g. for user entries.
     */
    public ObjectionHistoryModelImpl() {
        // Opens and at once closes a ChangeSet change with a null property name, so creating this
        // new instance is recorded as a change; the id-based constructor below records none.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Describes an existing record by id; the inherited commonCaller kept by the superclass is
     * what the getters use to load the state while the model is a proxy.
     */
    public ObjectionHistoryModelImpl(final Long objectionHistoryId, final CommonCaller commonCaller) {
        super(objectionHistoryId, commonCaller);
    }


    @Override
    public Date getDate() {
        // Same lazy pattern in every getter here: on a proxy, fetch the full state, then return
        // the field.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return date;
    }

    @Override
    public void setDate(final Date date) {
        setDate(date, true);
    }

    /**
     * With setDirty false the value is applied and the event still fires, but the model is not
     * marked dirty and no ChangeSet change is recorded; the public setter always passes true.
     */
    private void setDate(final Date date, final boolean setDirty) {
        final Date oldDate = getDate();
        // EqualsBuilder compares with equals and handles nulls, so setting an equal Date, or null
        // over null, returns early with no dirty flag and no event.
        if (new EqualsBuilder().append(oldDate, date).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened after the dirty flag is set and closed right after the single
            // field assignment, so it covers just this one property.
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.DATE.getPropertyName());
        }
        this.date = date;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the change is closed, with the new value before the old one.
        fireValueChanged(ObjectionHistoryModelEnum.DATE, date, oldDate);
    }

    @Override
    public ObjectionModel getObjection() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return objection;
    }

    @Override
    public void setObjection(final ObjectionModel objection) {
        setObjection(objection, true);
    }

    private void setObjection(final ObjectionModel objection, final boolean setDirty) {
        final ObjectionModel oldObjection = getObjection();
        // Compared by reference, not equals, so only the very same instance counts as unchanged.
        if (oldObjection == objection) {
            return;
        }
        // Together with addHistorie below, keeps the objection's history list in step with this
        // reference: the entry leaves the old parent's list before the field changes.
        if (oldObjection != null) {
            oldObjection.removeHistorie(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.OBJECTION.getPropertyName());
        }
        this.objection = objection;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionHistoryModelEnum.OBJECTION, objection, oldObjection);
        // Added to the new parent only after the field is set and the event has fired; a null
        // objection leaves the entry in no objection's list.
        if (this.objection != null) {
            this.objection.addHistorie(this);
        }
    }

    @Override
    public ObjectionCauseStaticChoiceValueModel getCause() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return cause;
    }

    @Override
    public void setCause(final ObjectionCauseStaticChoiceValueModel cause) {
        setCause(cause, true);
    }

    private void setCause(final ObjectionCauseStaticChoiceValueModel cause, final boolean setDirty) {
        final ObjectionCauseStaticChoiceValueModel oldCause = getCause();
        // Compared by reference, so an equal but distinct instance counts as a change; unlike
        // setObjection there is no back-reference to maintain.
        if (oldCause == cause) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.CAUSE.getPropertyName());
        }
        this.cause = cause;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionHistoryModelEnum.CAUSE, cause, oldCause);
    }

    @Override
    public ObjectionCauseStaticChoiceValueModel getSubCause() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return subCause;
    }

    @Override
    public void setSubCause(final ObjectionCauseStaticChoiceValueModel subCause) {
        setSubCause(subCause, true);
    }

    private void setSubCause(final ObjectionCauseStaticChoiceValueModel subCause, final boolean setDirty) {
        final ObjectionCauseStaticChoiceValueModel oldSubCause = getSubCause();
        // Same reference comparison as the cause, with no back-reference either.
        if (oldSubCause == subCause) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.SUB_CAUSE.getPropertyName());
        }
        this.subCause = subCause;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionHistoryModelEnum.SUB_CAUSE, subCause, oldSubCause);
    }

    @Override
    public ObjectionStatus getStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(final ObjectionStatus status) {
        setStatus(status, true);
    }

    private void setStatus(final ObjectionStatus status, final boolean setDirty) {
        final ObjectionStatus oldStatus = getStatus();
        // Status goes through EqualsBuilder like the date, so equal values or two nulls are a
        // no-op.
        if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionHistoryModelEnum.STATUS, status, oldStatus);
    }

    @Override
    public String getDescription() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return description;
    }

    @Override
    public void setDescription(final String description) {
        setDescription(description, true);
    }

    private void setDescription(final String description, final boolean setDirty) {
        final String oldDescription = getDescription();
        // Strings compare by content, so an equal string is a no-op; an empty string and null
        // still count as different values.
        if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.DESCRIPTION.getPropertyName());
        }
        this.description = description;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionHistoryModelEnum.DESCRIPTION, description, oldDescription);
    }


    /**
     * Assigns fields directly instead of using the setters, so loading a DTO marks nothing dirty,
     * records no ChangeSet change, fires no events and does not touch the objection's history
     * list.
     */
    @Override
    protected void updateByDto(final ObjectionHistoryFullDto objectionHistoryDto) {
        date = objectionHistoryDto.getDate();
        objection = (ObjectionModel) getModelCache().getModel(objectionHistoryDto.getObjection());
        cause = (ObjectionCauseStaticChoiceValueModel) getModelCache().getModel(objectionHistoryDto.getCause());
        subCause = (ObjectionCauseStaticChoiceValueModel) getModelCache().getModel(objectionHistoryDto.getSubCause());
        status = objectionHistoryDto.getStatus();
        description = objectionHistoryDto.getDescription();
    }

    /**
     * Left empty; the objection reference is assigned in updateByDto without adding this entry to
     * the objection's history list.
     */
    @Override
    protected void updateMasterRelationsByDto(final ObjectionHistoryFullDto objectionHistoryDto) {
    }

    @Override
    protected void checkStaleByDto(final ObjectionHistoryFullDto objectionHistoryDto) throws StaleStateException {
        ObjectionDto objectionDto = objectionHistoryDto.getObjection();
        if (objectionDto != null && objectionDto.getId() != null) {
            // Looked up by interface class and id, then cast to the implementation so that
            // checkStaleState can be called on it.
            ObjectionModelImpl objectionModel = (ObjectionModelImpl) getModelCache().getModel(ObjectionModel.class, objectionDto.getId());
            if (objectionModel != null) {
                objectionModel.checkStaleState(objectionDto);
            }
        }
        ObjectionCauseStaticChoiceValueDto causeDto = objectionHistoryDto.getCause();
        if (causeDto != null && causeDto.getId() != null) {
            ObjectionCauseStaticChoiceValueModelImpl causeModel = (ObjectionCauseStaticChoiceValueModelImpl) getModelCache().getModel(ObjectionCauseStaticChoiceValueModel.class, causeDto.getId());
            if (causeModel != null) {
                causeModel.checkStaleState(causeDto);
            }
        }
        ObjectionCauseStaticChoiceValueDto subCauseDto = objectionHistoryDto.getSubCause();
        if (subCauseDto != null && subCauseDto.getId() != null) {
            ObjectionCauseStaticChoiceValueModelImpl subCauseModel = (ObjectionCauseStaticChoiceValueModelImpl) getModelCache().getModel(ObjectionCauseStaticChoiceValueModel.class, subCauseDto.getId());
            if (subCauseModel != null) {
                subCauseModel.checkStaleState(subCauseDto);
            }
        }
    }


    @Override
    public ObjectionHistoryFullDto createDto() {
        ObjectionHistoryFullDto objectionHistoryDto;
        final Long id = getId();
        // An unsaved entry has no id and is keyed by its temporary UUID; a saved one carries its
        // id and version.
        if (id == null) {
            objectionHistoryDto = new ObjectionHistoryFullDto(getTempUUID());
        } else {
            objectionHistoryDto = new ObjectionHistoryFullDto(id, getVersion());
        }
        // Getters rather than fields are used so that a proxy is fetched before its values are
        // copied.
        objectionHistoryDto.setDate(getDate());
        ObjectionModelImpl objection = (ObjectionModelImpl) getObjection();
        // References are sent as proxy DTOs of the related models, not as full DTOs; a null
        // reference leaves the DTO property unset.
        if (objection != null) {
            objectionHistoryDto.setObjection(objection.createProxy());
        }
        ObjectionCauseStaticChoiceValueModelImpl cause = (ObjectionCauseStaticChoiceValueModelImpl) getCause();
        if (cause != null) {
            objectionHistoryDto.setCause(cause.createProxy());
        }
        ObjectionCauseStaticChoiceValueModelImpl subCause = (ObjectionCauseStaticChoiceValueModelImpl) getSubCause();
        if (subCause != null) {
            objectionHistoryDto.setSubCause(subCause.createProxy());
        }
        objectionHistoryDto.setStatus(getStatus());
        objectionHistoryDto.setDescription(getDescription());
        return objectionHistoryDto;
    }

    /**
     * Carries identity only, with no property values: id and version, or the temporary UUID while
     * the entry is unsaved.
     */
    @Override
    public ObjectionHistoryProxyDto createProxy() {
        ObjectionHistoryProxyDto objectionHistoryDto;
        final Long id = getId();
        if (id == null) {
            objectionHistoryDto = new ObjectionHistoryProxyDto(getTempUUID());
        } else {
            objectionHistoryDto = new ObjectionHistoryProxyDto(id, getVersion());
        }
        return objectionHistoryDto;
    }

}
