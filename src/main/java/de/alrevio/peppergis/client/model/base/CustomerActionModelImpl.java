/*
 * Client-side model of one customer action that holds eleven properties, loads them lazily and
 * reports every effective change. Each getter first calls commonCaller.fetchModel while the model
 * is still a proxy. Each public setter compares the new value with the current one, marks the
 * model dirty, wraps the assignment in ChangeSet.startChange and finishChange, and then fires a
 * value-changed event. updateByDto fills the fields from a full DTO without these side effects,
 * and createDto and createProxy turn the model back into full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerActionFullDto;
import de.alrevio.peppergis.dto.base.CustomerActionProxyDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerActionModelImpl extends AbstractModel<CustomerActionFullDto, CustomerActionProxyDto> implements
        CustomerActionModel {
    private CustomerActionType type;
    private CustomerActionStatus status;
    private String content;
    private String comment;
    private Date planTime;
    private Date executeTime;
    private String sender;
    /**
     * Related models are held by reference, and their setters compare them by identity rather than
     * by equals.
     */
    private UserModel editor;
    private CustomerModel customer;
    private StopModel stop;
    private Integer sortOrder;

    /**
     * Each constant is passed to fireValueChanged, and its property name string, which matches the
     * field name, is the key given to ChangeSet.startChange.
     */
    public static enum CustomerActionModelEnum {
        TYPE("type"),
        STATUS("status"),
        CONTENT("content"),
        COMMENT("comment"),
        PLAN_TIME("planTime"),
        EXECUTE_TIME("executeTime"),
        SENDER("sender"),
        EDITOR("editor"),
        CUSTOMER("customer"),
        STOP("stop"),
        SORT_ORDER("sortOrder");

        private String propertyName;

        CustomerActionModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Constructor for a new, unsaved action: it opens and at once closes a ChangeSet change for
     * this instance with a null property name instead of naming one property.
     */
    public CustomerActionModelImpl() {
        ChangeSet.startChange(this, (String)null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for an existing id; unlike the no-arg constructor it records no ChangeSet
     * change.
     */
    public CustomerActionModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public CustomerActionType getType() {
        // Lazy load, repeated in every getter: while the model is only a proxy, fetchModel is
        // called on it before the field is read.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(CustomerActionType type) {
        // Public setters always pass true, so every outside edit marks the model dirty and is
        // recorded in the ChangeSet.
        setType(type, true);
    }

    /**
     * Shared shape of all private setters: with setDirty false, neither the dirty flag nor the
     * ChangeSet entry is set, but the value is still assigned and the event still fires.
     */
    private void setType(CustomerActionType type, boolean setDirty) {
        // The old value comes from the getter rather than the field, so a proxy is fetched first
        // and both the comparison and the event's old value use loaded data.
        CustomerActionType oldType = getType();
        // EqualsBuilder compares null-safely with equals, so null against null counts as equal:
        // setting a null type to null returns with no dirty flag, change record or event.
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // startChange must come before the assignment and finishChange after it, so the
            // ChangeSet entry brackets exactly the new value.
            ChangeSet.startChange(this, CustomerActionModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires only after the ChangeSet change is closed, with the new value first and
        // the old value second.
        fireValueChanged(CustomerActionModelEnum.TYPE, type, oldType);
    }

    @Override
    public CustomerActionStatus getStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(CustomerActionStatus status) {
        setStatus(status, true);
    }

    private void setStatus(CustomerActionStatus status, boolean setDirty) {
        CustomerActionStatus oldStatus = getStatus();
        if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.STATUS, status, oldStatus);
    }

    @Override
    public String getContent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return content;
    }

    @Override
    public void setContent(String content) {
        setContent(content, true);
    }

    private void setContent(String content, boolean setDirty) {
        String oldContent = getContent();
        if (new EqualsBuilder().append(oldContent, content).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.CONTENT.getPropertyName());
        }
        this.content = content;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.CONTENT, content, oldContent);
    }

    @Override
    public String getComment() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return comment;
    }

    @Override
    public void setComment(String comment) {
        setComment(comment, true);
    }

    private void setComment(String comment, boolean setDirty) {
        String oldComment = getComment();
        if (new EqualsBuilder().append(oldComment, comment).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.COMMENT.getPropertyName());
        }
        this.comment = comment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.COMMENT, comment, oldComment);
    }

    @Override
    public Date getPlanTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return planTime;
    }

    @Override
    public void setPlanTime(Date planTime) {
        setPlanTime(planTime, true);
    }

    private void setPlanTime(Date planTime, boolean setDirty) {
        Date oldPlanTime = getPlanTime();
        // For Date values EqualsBuilder uses Date.equals, so two distinct Date objects with the
        // same millisecond count as no change.
        if (new EqualsBuilder().append(oldPlanTime, planTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.PLAN_TIME.getPropertyName());
        }
        this.planTime = planTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.PLAN_TIME, planTime, oldPlanTime);
    }

    @Override
    public Date getExecuteTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return executeTime;
    }

    @Override
    public void setExecuteTime(Date executeTime) {
        setExecuteTime(executeTime, true);
    }

    private void setExecuteTime(Date executeTime, boolean setDirty) {
        Date oldExecuteTime = getExecuteTime();
        if (new EqualsBuilder().append(oldExecuteTime, executeTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.EXECUTE_TIME.getPropertyName());
        }
        this.executeTime = executeTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.EXECUTE_TIME, executeTime, oldExecuteTime);
    }

    @Override
    public String getSender() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return sender;
    }

    @Override
    public void setSender(String sender) {
        setSender(sender, true);
    }

    private void setSender(String sender, boolean setDirty) {
        String oldSender = getSender();
        if (new EqualsBuilder().append(oldSender, sender).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.SENDER.getPropertyName());
        }
        this.sender = sender;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.SENDER, sender, oldSender);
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
        // Compared by reference, not equals: a different UserModel instance for the same user
        // still counts as a change and marks the model dirty.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.EDITOR, editor, oldEditor);
    }

    @Override
    public CustomerModel getCustomer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customer;
    }

    @Override
    public void setCustomer(CustomerModel customer) {
        setCustomer(customer, true);
    }

    private void setCustomer(CustomerModel customer, boolean setDirty) {
        CustomerModel oldCustomer = getCustomer();
        if (oldCustomer == customer) {
            return;
        }
        // Detaches this action from the old customer before reassigning, so the old customer's
        // action list no longer holds it.
        if (oldCustomer != null) {
            oldCustomer.removeAction(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.CUSTOMER.getPropertyName());
        }
        this.customer = customer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.CUSTOMER, customer, oldCustomer);
        // The new customer is told only after the event. For example, moving from customer A to B
        // calls A.removeAction, fires CUSTOMER with B as new and A as old, then calls B.addAction;
        // setting null only does the removal.
        if (this.customer != null) {
            this.customer.addAction(this);
        }
    }

    @Override
    public StopModel getStop() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return stop;
    }

    @Override
    public void setStop(StopModel stop) {
        setStop(stop, true);
    }

    private void setStop(StopModel stop, boolean setDirty) {
        StopModel oldStop = getStop();
        // Same identity check as for the editor; unlike the customer, no back-reference on the
        // stop is updated here.
        if (oldStop == stop) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.STOP.getPropertyName());
        }
        this.stop = stop;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.STOP, stop, oldStop);
    }

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerActionModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerActionModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void updateByDto(CustomerActionFullDto customerActionDto) {
        // Fields are assigned directly, bypassing the setters, so loading data sets no dirty flag,
        // records no ChangeSet entry, fires no event and calls no addAction on the customer.
        this.type = customerActionDto.getType();
        this.status = customerActionDto.getStatus();
        this.content = customerActionDto.getContent();
        this.comment = customerActionDto.getComment();
        this.planTime = customerActionDto.getPlanTime();
        this.executeTime = customerActionDto.getExecuteTime();
        this.sender = customerActionDto.getSender();
        // Related DTOs are resolved to model instances through getModelCache, so relations point
        // to the cache's models rather than to new objects.
        this.editor = (UserModel) getModelCache().getModel(customerActionDto.getEditor());
        this.customer = (CustomerModel) getModelCache().getModel(customerActionDto.getCustomer());
        this.stop = (StopModel) getModelCache().getModel(customerActionDto.getStop());
        this.sortOrder = customerActionDto.getSortOrder();
    }

    /**
     * Intentionally empty: nothing beyond updateByDto is applied for this model's relations.
     */
    @Override
    protected void updateMasterRelationsByDto(CustomerActionFullDto dto) {
    }

    @Override
    protected void checkStaleByDto(CustomerActionFullDto customerActionDto) throws StaleStateException {
        {
            // Each block scopes its own variables. A related model is checked only when its DTO
            // has an id and that model is already cached; a StaleStateException from
            // checkStaleState propagates and skips the checks after it.
            UserDto editorDto = customerActionDto.getEditor();
            if (editorDto != null && editorDto.getId() != null) {
                UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
                if (editorModel != null) {
                    editorModel.checkStaleState(editorDto);
                }
            }
        }
        {
            CustomerDto customerDto = customerActionDto.getCustomer();
            if (customerDto != null && customerDto.getId() != null) {
                CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
                if (customerModel != null) {
                    customerModel.checkStaleState(customerDto);
                }
            }
        }
        {
            StopDto stopDto = customerActionDto.getStop();
            if (stopDto != null && stopDto.getId() != null) {
                StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());
                if (stopModel != null) {
                    stopModel.checkStaleState(stopDto);
                }
            }
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public CustomerActionFullDto createDto() {
        CustomerActionFullDto customerActionDto;

        Long id = getId();
        // A null id means the action was never persisted, so the DTO is keyed by the temporary
        // UUID; otherwise it carries id and current version.
        if (id == null) {
            customerActionDto = new CustomerActionFullDto(getTempUUID());
        } else {
            customerActionDto = new CustomerActionFullDto(id, getVersion());
        }
        // Values are copied through the getters, so a proxy is fetched before anything is copied.
        customerActionDto.setType(getType());
        customerActionDto.setStatus(getStatus());
        customerActionDto.setContent(getContent());
        customerActionDto.setComment(getComment());
        customerActionDto.setPlanTime(getPlanTime());
        customerActionDto.setExecuteTime(getExecuteTime());
        customerActionDto.setSender(getSender());
        // Relations are sent as identity-only proxy DTOs, and null relations stay unset; the casts
        // require the related models to be the Impl classes.
        UserModelImpl editor = (UserModelImpl) getEditor();
        if (editor != null) {
            customerActionDto.setEditor(editor.createProxy());
        }
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null) {
            customerActionDto.setCustomer(customer.createProxy());
        }
        StopModelImpl stop = (StopModelImpl) getStop();
        if (stop != null) {
            customerActionDto.setStop(stop.createProxy());
        }
        customerActionDto.setSortOrder(getSortOrder());
        return customerActionDto;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CustomerActionProxyDto createProxy() {
        CustomerActionProxyDto customerActionDto;

        Long id = getId();
        if (id == null) {
            customerActionDto = new CustomerActionProxyDto(getTempUUID());
        } else {
            customerActionDto = new CustomerActionProxyDto(id, getVersion());
        }
        return customerActionDto;
    }
}
