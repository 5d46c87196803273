/*
 * Client-side model for one history entry of an objection, holding a date, a status, free-text
 * fields and references to an objection, a cause, a reaction and a data source. Each getter first
 * calls commonCaller.fetchModel while isProxy() is true. Each setter reads the old value through
 * that getter and compares it. On a change it marks the model dirty inside a ChangeSet bracket,
 * assigns the field and fires a value-changed event. updateByDto fills the fields from a server
 * DTO without those side effects, checkStaleByDto checks cached referenced models against that
 * DTO, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionCauseStaticChoiceValueDto;
import de.alrevio.peppergis.dto.quality.ObjectionDataSourceDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.quality.ObjectionHistoryFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionHistoryProxyDto;
import de.alrevio.peppergis.dto.quality.ObjectionReactionDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionHistoryModelImpl
        extends
        AbstractModel<ObjectionHistoryFullDto, ObjectionHistoryProxyDto>
        implements ObjectionHistoryModel {

    /**
     * The fields are read through the getters so that a proxy is fetched first. updateByDto writes
     * them directly, which skips dirty marking, ChangeSet entries, change events and the objection
     * back-link.
     */
    private Date date;
    private ObjectionModel objection;
    private ObjectionCauseStaticChoiceValueModel cause;
    private ObjectionReactionModel reaction;
    private ObjectionStatus status;
    private String description;
    private String comment;
    private ObjectionDataSourceModel dataSource;
    private String multiple;

    /**
     * Each constant pairs with one field: the matching setter passes its property name to
     * ChangeSet.startChange and passes the constant itself to fireValueChanged.
     */
    public enum ObjectionHistoryModelEnum {
        DATE("date"),
        OBJECTION("objection"),
        CAUSE("cause"),
        REACTION("reaction"),
        STATUS("status"),
        DESCRIPTION("description"),
        COMMENT("comment"),
        DATA_SOURCE("dataSource"),
        MULTIPLE("multiple")
        ;
        
        private String propertyName;

        private ObjectionHistoryModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Brackets the new instance in a ChangeSet.startChange/finishChange pair with a null property
     * name, which the id-based constructor below does not do.
     */
    public ObjectionHistoryModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Leaves every field null and opens no ChangeSet.
     */
    public ObjectionHistoryModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);

    }

    /**
     * Calls commonCaller.fetchModel while this model is still a proxy, then returns the field;
     * every other getter here follows the same pattern.
     */
    @Override
    public Date getDate() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.date;
    }

    @Override
    public void setDate(Date date) {
        setDate(date, true);
    }

    /**
     * With setDirty false the value is only assigned and the event fired, with no dirty flag and
     * no ChangeSet entry; the public setters always pass true.
     */
    private void setDate(Date date, boolean setDirty) {

        // Reading through the getter fetches a proxy before the comparison, so the old value in
        // the event is the loaded one.
        Date oldDate = this.getDate();

        // EqualsBuilder compares by equals and handles nulls: two distinct Date objects with the
        // same time, or null against null, return early with no dirty flag and no event.
        if (new EqualsBuilder().append(oldDate, date).isEquals()) {
            return;
        } else if (setDirty) {
            setDirty(true);
            // startChange runs after setDirty and before the assignment, and finishChange runs
            // after it, so the bracket encloses exactly the field write.
            ChangeSet.startChange(this, ObjectionHistoryModelEnum.DATE.getPropertyName());
        }

        this.date = date;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event fires after finishChange and carries the new value first, then the old one.
        fireValueChanged(ObjectionHistoryModelEnum.DATE, date, oldDate);
    }

    @Override
    public ObjectionModel getObjection() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.objection;
    }

    @Override
    public void setObjection(ObjectionModel objection) {
        setObjection(objection, true);
    }

    private void setObjection(ObjectionModel objection, boolean setDirty) {

        ObjectionModel oldObjection = this.getObjection();

        // Models are compared by identity, not by equals, so only the very same instance counts as
        // unchanged.
        if (oldObjection == objection) {
            return;
        } else if (oldObjection != null) {
            // The entry leaves the old objection's histories before anything else, even when
            // setDirty is false. Example, moving from A to B: A.removeHistorie(this), then field =
            // B, then event(B, A), then B.addHistorie(this).
            oldObjection.removeHistorie(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.OBJECTION.getPropertyName());
        }

        this.objection = objection;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.OBJECTION, objection,
                oldObjection);

        // addHistorie runs only after the field is assigned and the event fired, so the new
        // objection already finds getObjection() returning it. A call back into setObjection with
        // the same objection hits the identity check and returns. Setting null only detaches.
        if (this.objection != null) {
            this.objection.addHistorie(this);
        }
    }

    @Override
    public ObjectionCauseStaticChoiceValueModel getCause() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.cause;
    }

    @Override
    public void setCause(ObjectionCauseStaticChoiceValueModel cause) {
        setCause(cause, true);
    }

    private void setCause(ObjectionCauseStaticChoiceValueModel cause,
            boolean setDirty) {

        ObjectionCauseStaticChoiceValueModel oldCause = this.getCause();

        // Cause, reaction and data source are also compared by identity, but unlike the objection
        // the referenced model gets no back-reference call.
        if (oldCause == cause) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.CAUSE.getPropertyName());
        }

        this.cause = cause;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.CAUSE, cause, oldCause);
    }

    @Override
    public ObjectionReactionModel getReaction() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.reaction;
    }

    @Override
    public void setReaction(ObjectionReactionModel reaction) {
        setReaction(reaction, true);
    }

    private void setReaction(ObjectionReactionModel reaction, boolean setDirty) {

        ObjectionReactionModel oldReaction = this.getReaction();

        if (oldReaction == reaction) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.REACTION.getPropertyName());
        }

        this.reaction = reaction;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.REACTION, reaction,
                oldReaction);
    }

    @Override
    public ObjectionStatus getStatus() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.status;
    }

    @Override
    public void setStatus(ObjectionStatus status) {
        setStatus(status, true);
    }

    private void setStatus(ObjectionStatus status, boolean setDirty) {

        ObjectionStatus oldStatus = this.getStatus();

        // Status goes through EqualsBuilder too, so null against null, or the same constant,
        // returns early.
        if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.STATUS.getPropertyName());
        }

        this.status = status;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.STATUS, status, oldStatus);
    }

    @Override
    public String getDescription() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        setDescription(description, true);
    }

    private void setDescription(String description, boolean setDirty) {

        String oldDescription = this.getDescription();

        // Strings compare by content, so a different String instance with the same characters
        // returns early without an event.
        if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.DESCRIPTION.getPropertyName());
        }

        this.description = description;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.DESCRIPTION, description,
                oldDescription);
    }

    @Override
    public String getComment() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.comment;
    }

    @Override
    public void setComment(String comment) {
        setComment(comment, true);
    }

    private void setComment(String comment, boolean setDirty) {

        String oldComment = this.getComment();

        if (new EqualsBuilder().append(oldComment, comment).isEquals()) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.COMMENT.getPropertyName());
        }

        this.comment = comment;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.COMMENT, comment, oldComment);
    }

    @Override
    public ObjectionDataSourceModel getDataSource() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.dataSource;
    }

    @Override
    public void setDataSource(ObjectionDataSourceModel dataSource) {
        setDataSource(dataSource, true);
    }

    private void setDataSource(ObjectionDataSourceModel dataSource,
            boolean setDirty) {

        ObjectionDataSourceModel oldDataSource = this.getDataSource();

        if (oldDataSource == dataSource) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.DATA_SOURCE.getPropertyName());
        }

        this.dataSource = dataSource;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.DATA_SOURCE, dataSource,
                oldDataSource);
    }
    
    @Override
    public String getMultiple() {
        if (this.isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.multiple;
    }

    @Override
    public void setMultiple(String multiple) {
        setMultiple(multiple, true);
    }

    private void setMultiple(String multiple, boolean setDirty) {

        String oldMultiple = this.getMultiple();

        if (new EqualsBuilder().append(oldMultiple, multiple).isEquals()) {
            return;
        } else if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    ObjectionHistoryModelEnum.MULTIPLE.getPropertyName());
        }

        this.multiple = multiple;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ObjectionHistoryModelEnum.MULTIPLE, multiple,
                oldMultiple);
    }

    @Override
    protected void updateByDto(ObjectionHistoryFullDto objectionHistoryDto) {

        // Fields are assigned directly, not through the setters, so no dirty flag, ChangeSet
        // entry, value-changed event or addHistorie call on the objection occurs.
        this.date = objectionHistoryDto.getDate();

        // The model cache's getModel(dto) resolves each referenced DTO to a model instance, and
        // the casts assume it returns the matching model types.
        this.objection = (ObjectionModel) getModelCache().getModel(
                objectionHistoryDto.getObjection());

        this.cause = (ObjectionCauseStaticChoiceValueModel) getModelCache()
                .getModel(objectionHistoryDto.getCause());

        this.reaction = (ObjectionReactionModel) getModelCache().getModel(
                objectionHistoryDto.getReaction());

        this.status = objectionHistoryDto.getStatus();

        this.description = objectionHistoryDto.getDescription();

        this.comment = objectionHistoryDto.getComment();

        this.dataSource = (ObjectionDataSourceModel) getModelCache().getModel(
                objectionHistoryDto.getDataSource());

        this.multiple = objectionHistoryDto.getMultiple();
    }

    /**
     * No master relations are taken from the DTO for this model.
     */
    @Override
    protected void updateMasterRelationsByDto(
            ObjectionHistoryFullDto objectionHistoryDto) {
    }

    /**
     * Checks only the four referenced models, in the order objection, cause, reaction, data
     * source; this entry's own date, status and strings are not compared here.
     */
    @Override
    protected void checkStaleByDto(ObjectionHistoryFullDto objectionHistoryDto)
            throws StaleStateException {

        // check refered Objection
        ObjectionDto objectionDto = objectionHistoryDto.getObjection();
        // A reference is skipped when it is missing, has no server id, or its model is not in the
        // cache. Otherwise the cached model's checkStaleState compares it with the embedded DTO
        // and may throw StaleStateException, which stops the remaining checks.
        if (objectionDto != null && objectionDto.getId() != null) {
            // The lookup uses the interface class and the id, and the result is cast to the Impl
            // class to reach checkStaleState.
            ObjectionModelImpl objectionModel = (ObjectionModelImpl) getModelCache()
                    .getModel(ObjectionModel.class, objectionDto.getId());
            if (objectionModel != null) {
                objectionModel.checkStaleState(objectionDto);
            }
        }

        // check refered Cause
        ObjectionCauseStaticChoiceValueDto causeDto = objectionHistoryDto
                .getCause();
        if (causeDto != null && causeDto.getId() != null) {
            ObjectionCauseStaticChoiceValueModelImpl causeModel = (ObjectionCauseStaticChoiceValueModelImpl) getModelCache()
                    .getModel(ObjectionCauseStaticChoiceValueModel.class,
                            causeDto.getId());
            if (causeModel != null) {
                causeModel.checkStaleState(causeDto);
            }
        }

        // check refered Reaction
        ObjectionReactionDto reactionDto = objectionHistoryDto.getReaction();
        if (reactionDto != null && reactionDto.getId() != null) {
            ObjectionReactionModelImpl reactionModel = (ObjectionReactionModelImpl) getModelCache()
                    .getModel(ObjectionReactionModel.class, reactionDto.getId());
            if (reactionModel != null) {
                reactionModel.checkStaleState(reactionDto);
            }
        }

        // check refered DataSource
        ObjectionDataSourceDto dataSourceDto = objectionHistoryDto
                .getDataSource();
        if (dataSourceDto != null && dataSourceDto.getId() != null) {
            ObjectionDataSourceModelImpl dataSourceModel = (ObjectionDataSourceModelImpl) getModelCache()
                    .getModel(ObjectionDataSourceModel.class,
                            dataSourceDto.getId());
            if (dataSourceModel != null) {
                dataSourceModel.checkStaleState(dataSourceDto);
            }
        }
    }

    @Override
    public ObjectionHistoryFullDto createDto() {
        ObjectionHistoryFullDto objectionHistoryDto;
        Long id = this.getId();
        // A model without an id is identified by its temporary UUID; once it has an id, the id and
        // version are sent instead.
        if (id == null) {
            objectionHistoryDto = new ObjectionHistoryFullDto(
                    this.getTempUUID());
        } else {
            objectionHistoryDto = new ObjectionHistoryFullDto(id,
                    this.getVersion());
        }
        // Each value is read through its getter, so a proxy is fetched before the DTO is filled.
        objectionHistoryDto.setDate(this.getDate());
        // References go out as proxy DTOs from createProxy, not as full DTOs, and a null reference
        // leaves the DTO field unset. The casts require the referenced models to be the Impl
        // classes.
        ObjectionModelImpl objection = (ObjectionModelImpl) this.getObjection();
        if (objection != null)
            objectionHistoryDto.setObjection(objection.createProxy());
        ObjectionCauseStaticChoiceValueModelImpl cause = (ObjectionCauseStaticChoiceValueModelImpl) this
                .getCause();
        if (cause != null)
            objectionHistoryDto.setCause(cause.createProxy());
        ObjectionReactionModelImpl reaction = (ObjectionReactionModelImpl) this
                .getReaction();
        if (reaction != null)
            objectionHistoryDto.setReaction(reaction.createProxy());
        objectionHistoryDto.setStatus(this.getStatus());
        objectionHistoryDto.setDescription(this.getDescription());
        objectionHistoryDto.setComment(this.getComment());
        ObjectionDataSourceModelImpl dataSource = (ObjectionDataSourceModelImpl) this
                .getDataSource();
        if (dataSource != null)
            objectionHistoryDto.setDataSource(dataSource.createProxy());
        objectionHistoryDto.setMultiple(this.getMultiple());
        return objectionHistoryDto;
    }

    @Override
    public ObjectionHistoryProxyDto createProxy() {
        // Carries only identity, either the temporary UUID or the id and version, chosen as in
        // createDto, with no field values.
        ObjectionHistoryProxyDto objectionHistoryDto;
        Long id = this.getId();
        if (id == null) {
            objectionHistoryDto = new ObjectionHistoryProxyDto(
                    this.getTempUUID());
        } else {

            objectionHistoryDto = new ObjectionHistoryProxyDto(id,
                    this.getVersion());
        }
        return objectionHistoryDto;
    }

}
