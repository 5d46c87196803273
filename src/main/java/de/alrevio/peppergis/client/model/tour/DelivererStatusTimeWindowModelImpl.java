/*
 * Holds a client-side model of a deliverer's status over a time window, loaded lazily from the
 * server: while isProxy() is true, every getter and attachment accessor first asks commonCaller to
 * fetch the full state. Public setters route through private overloads that skip equal values,
 * mark the model dirty, record the property in ChangeSet and fire a change event. The attachment
 * set is loaded on first access, either for one parent or in bulk through attachAttachments, and
 * its members point back to this model via setStatus. The DTO update methods fill fields directly
 * from server data, while createDto and createProxy turn the model back into transfer objects that
 * embed only proxies for referenced models.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusAttachmentDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class DelivererStatusTimeWindowModelImpl
        extends
            AbstractModel<DelivererStatusTimeWindowFullDto, DelivererStatusTimeWindowProxyDto> 
        implements
            DelivererStatusTimeWindowModel {

    /**
     * Each constant is the property key handed to fireValueChanged, and its string goes to
     * ChangeSet.startChange and, for ATTACHMENTS, to fetchChildren and fetchChildrenByParents, so
     * a renamed string changes the key those calls receive.
     */
    public enum DelivererStatusTimeWindowModelEnum {
        START_TIME("startTime"),
        END_TIME("endTime"),
        STATUS("status"),
        PROCESS("process"),
        COMMENT("comment"),
        TT_STAFF("ttStaff"),
        TT_DISPONENT("ttDisponent"),
        RESPONSE("response"),
        RESPONSE_DATE("responseDate"),
        ATTACHMENTS("attachments"),
        ILLNESS_CHECKED("illnessChecked"),
        ILLNESS_CERTIFICATE("illnessCertificate"),
        DELIVERER("deliverer"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType"),
        HOLIDAY_TYPE("holidayType")
        ;
        private String propertyName;

        DelivererStatusTimeWindowModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * whereas the property setters always pass a name.
     */
    public DelivererStatusTimeWindowModelImpl() {
        ChangeSet.startChange(this, null); 
        ChangeSet.finishChange();
    }
    
    /**
     * Builds a model for an existing id that uses commonCaller for later fetches; unlike the
     * no-arg constructor it records nothing in ChangeSet.
     */
    public DelivererStatusTimeWindowModelImpl(Long id, CommonCaller commonCaller ) {
        super(id, commonCaller );
    }
    
    /**
     * The value fields below are written directly by updateByDto, bypassing the setters, so data
     * loaded from the server neither marks the model dirty nor fires events.
     */
    private java.util.Date startTime;
    
    private java.util.Date endTime;
    
    private DelivererStatus status;
    
    private EntryProcess process;
    
    private java.lang.String comment;
    
    private AccountModel ttStaff;
    
    private UserModel ttDisponent;
    
    private java.lang.String response;
    
    private java.util.Date responseDate;
    
    /**
     * The same proxy guard opens every getter here, so even the old-value read inside a setter can
     * trigger a server round trip before any comparison happens.
     */
    public java.util.Date getStartTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTime;
    }
    
    /**
     * Always passes true, so a change made through this method marks the model dirty and is
     * recorded in ChangeSet.
     */
    public void setStartTime(java.util.Date startTime) {
        setStartTime(startTime, true);
    }

    /**
     * EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting an equal value
     * returns early with no dirty flag and no event. Example: old 08:00 and new 08:00 returns at
     * once; old null and new 08:00 sets dirty, records startTime in ChangeSet, assigns the field,
     * closes the change and fires (08:00, null).
     */
    private void setStartTime(java.util.Date startTime, boolean setDirty) {
        java.util.Date oldStartTime = getStartTime();
        if(new EqualsBuilder()
            .append(oldStartTime, startTime)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            // The dirty flag is set before the ChangeSet change opens, and both happen before the
            // field is assigned.
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            // Closes the change before listeners are notified, so any setter a listener calls
            // opens its own change after this one has ended.
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.START_TIME, startTime, oldStartTime);
    }
    
    public java.util.Date getEndTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endTime;
    }
    
    public void setEndTime(java.util.Date endTime) {
        setEndTime(endTime, true);
    }

    /**
     * Follows the setStartTime protocol; Date equality compares the millisecond values, so a
     * different Date instance holding the same instant counts as no change.
     */
    private void setEndTime(java.util.Date endTime, boolean setDirty) {
        java.util.Date oldEndTime = getEndTime();
        if(new EqualsBuilder()
            .append(oldEndTime, endTime)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.END_TIME.getPropertyName());
        }
        this.endTime = endTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.END_TIME, endTime, oldEndTime);
    }
    
    public DelivererStatus getStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return status;
    }
    
    public void setStatus(DelivererStatus status) {
        setStatus(status, true);
    }

    /**
     * For enum values EqualsBuilder amounts to an identity test, so reassigning the same status
     * fires nothing.
     */
    private void setStatus(DelivererStatus status, boolean setDirty) {
        DelivererStatus oldStatus = getStatus();
        if(new EqualsBuilder()
            .append(oldStatus, status)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.STATUS, status, oldStatus);
    }
    
    public EntryProcess getProcess() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return process;
    }
    
    public void setProcess(EntryProcess process) {
        setProcess(process, true);
    }

    private void setProcess(EntryProcess process, boolean setDirty) {
        EntryProcess oldProcess = getProcess();
        if(new EqualsBuilder()
            .append(oldProcess, process)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.PROCESS.getPropertyName());
        }
        this.process = process;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.PROCESS, process, oldProcess);
    }
    
    public java.lang.String getComment() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return comment;
    }
    
    public void setComment(java.lang.String comment) {
        setComment(comment, true);
    }

    /**
     * Strings are compared with equals, so an equal string is ignored, while an empty string and
     * null count as different values and fire an event.
     */
    private void setComment(java.lang.String comment, boolean setDirty) {
        java.lang.String oldComment = getComment();
        if(new EqualsBuilder()
            .append(oldComment, comment)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.COMMENT.getPropertyName());
        }
        this.comment = comment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.COMMENT, comment, oldComment);
    }
    
    public AccountModel getTtStaff() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return ttStaff;
    }
    
    public void setTtStaff(AccountModel ttStaff) {
        setTtStaff(ttStaff, true);
    }

    private void setTtStaff(AccountModel ttStaff, boolean setDirty) {
        AccountModel oldTtStaff = getTtStaff();
        // Model references are compared by identity rather than EqualsBuilder, so a different
        // instance standing for the same account still counts as a change and fires an event.
        if (oldTtStaff == ttStaff) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.TT_STAFF.getPropertyName());
        }
        this.ttStaff = ttStaff;
        if(setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.TT_STAFF, ttStaff, oldTtStaff);
    }
    
    public UserModel getTtDisponent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return ttDisponent;
    }
    
    public void setTtDisponent(UserModel ttDisponent) {
        setTtDisponent(ttDisponent, true);
    }

    private void setTtDisponent(UserModel ttDisponent, boolean setDirty) {
        UserModel oldTtDisponent = getTtDisponent();
        // Same identity rule as setTtStaff: only a different UserModel instance, or a switch to or
        // from null, counts as a change.
        if (oldTtDisponent == ttDisponent) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.TT_DISPONENT.getPropertyName());
        }
        this.ttDisponent = ttDisponent;
        if(setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);
    }
    
    public java.lang.String getResponse() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return response;
    }
    
    public void setResponse(java.lang.String response) {
        setResponse(response, true);
    }

    /**
     * Same protocol as the other value setters; response and responseDate are separate properties,
     * so changing both records two ChangeSet changes and fires two events.
     */
    private void setResponse(java.lang.String response, boolean setDirty) {
        java.lang.String oldResponse = getResponse();
        if(new EqualsBuilder()
            .append(oldResponse, response)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.RESPONSE.getPropertyName());
        }
        this.response = response;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.RESPONSE, response, oldResponse);
    }
    
    public java.util.Date getResponseDate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return responseDate;
    }
    
    public void setResponseDate(java.util.Date responseDate) {
        setResponseDate(responseDate, true);
    }

    private void setResponseDate(java.util.Date responseDate, boolean setDirty) {
        java.util.Date oldResponseDate = getResponseDate();
        if(new EqualsBuilder()
            .append(oldResponseDate, responseDate)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.RESPONSE_DATE.getPropertyName());
        }
        this.responseDate = responseDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
    }
    
    /**
     * Null means the attachments are not loaded yet; an empty set means they are loaded and there
     * are none. isAttachmentsInitialized, setProxy and the DTO update methods all rely on that
     * distinction.
     */
    private Set<DelivererStatusAttachmentModel> attachments = null;

    /**
     * The set is created on first use and filled from the server only when an id exists, so an
     * unsaved model starts with an empty local set. Every attachment accessor repeats this block,
     * and the LinkedHashSet keeps the fetch order while dropping duplicates.
     */
    public int countAttachments() { 
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                // The raw Collection is added unchecked, so elements of another type would only
                // fail when iterated as attachment models.
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        return attachments.size();
    }
    
    public Iterator<DelivererStatusAttachmentModel> iterateAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        // Hands out an ImmutableIterator over the live set rather than the set itself; changes go
        // through addAttachment and removeAttachment, which also keep each attachment's
        // back-reference in step.
        return new ImmutableIterator<DelivererStatusAttachmentModel>(attachments);
    }

    public Iterable<DelivererStatusAttachmentModel> iterableAttachments() {
        // The iterator is taken at this call, so any lazy load happens here rather than when the
        // caller's loop starts.
        return new IteratorIterable<DelivererStatusAttachmentModel>(iterateAttachments());
    }
   
    public void addAttachment(DelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        // A duplicate add returns with no event and no back-reference update. A null attachment is
        // accepted into the set and fires an event, but setStatus is skipped for it.
        if (attachments.contains(attachment)) {
            return;
        }
        attachments.add(attachment);
        fireValueChanged(DelivererStatusTimeWindowModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            // The back-reference is set only after the set already holds the attachment, so if
            // setStatus calls addAttachment in return, the contains check above ends that nested
            // call.
            attachment.setStatus(this);
        }
    }

    /**
     * Mirror of addAttachment: a missing attachment returns silently, otherwise it is removed, an
     * event fires and its back-reference is cleared.
     */
    public void removeAttachment(DelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        if (!attachments.contains(attachment)) {
            return;
        }
        attachments.remove(attachment);
        // Listeners receive the same argument shape as for an add, the attachment first and null
        // second, so they must re-read the set to learn which of the two happened.
        fireValueChanged(DelivererStatusTimeWindowModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            // If setStatus(null) calls back into removeAttachment, the attachment is already gone,
            // so that nested call returns at the contains check.
            attachment.setStatus(null);
        }
    }

    public void clearAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        // The members are copied before clearing so their back-references can still be reset
        // afterwards; a single event with two nulls covers the whole clear rather than one per
        // attachment.
        ArrayList<DelivererStatusAttachmentModel> oldAttachments = new ArrayList<DelivererStatusAttachmentModel>(attachments);
        attachments.clear();
        fireValueChanged(DelivererStatusTimeWindowModelEnum.ATTACHMENTS, null, null);
        for (DelivererStatusAttachmentModel oldAttachment : oldAttachments) {
            if (oldAttachment != null) {
                // Runs after the set is empty, so any callback from setStatus(null) into
                // removeAttachment finds nothing to remove.
                oldAttachment.setStatus(null);
            }
        }
    }

    public boolean isAttachmentsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        return attachments.isEmpty();
    }

    /**
     * Membership tests use the same lazy load, so the first query on a saved model may fetch its
     * children from the server.
     */
    public boolean containsAttachment(DelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            if (getId() != null) {
                Collection childCollection = commonCaller.fetchChildren(this, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(childCollection);
            }
        }
        return attachments.contains(attachment);
    }

    /**
     * Reports only whether the set is loaded and never fetches, not even for a proxy.
     */
    public boolean isAttachmentsInitialized() {
        return attachments != null;
    } 

    /**
     * Non-forced form: parents whose attachments are already loaded are left out of the batch.
     */
    public static void attachAttachments(Collection<? extends DelivererStatusTimeWindowModel> parents) {
        attachAttachments(parents, false);
    }
    
    // Loads the attachments of all given parents with a single fetch; all parents must share one CommonCaller.
    public static void attachAttachments(Collection<? extends DelivererStatusTimeWindowModel> parents, boolean forced) {
        // A HashSet, so a parent passed twice is fetched only once.
        Set<DelivererStatusTimeWindowModelImpl> filteredParents = new HashSet<DelivererStatusTimeWindowModelImpl>();
        CommonCaller commonCaller = null;
        for (DelivererStatusTimeWindowModel parent : parents) {
            // Null parents, unsaved parents without an id and implementations other than this
            // class are skipped silently.
            if (parent != null && parent.getId() != null) {
                if (parent instanceof DelivererStatusTimeWindowModelImpl) {
                    DelivererStatusTimeWindowModelImpl parentImpl = (DelivererStatusTimeWindowModelImpl)parent;
                    // Proxies are fetched before the loaded test below, so that test sees the
                    // parent's full state.
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
                    }
                    // Loaded parents are skipped before the caller comparison, so in non-forced
                    // mode a loaded parent with a different CommonCaller causes no exception.
                    if (!forced && parentImpl.attachments != null) {
                        continue;
                    }
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        // Mixed callers abort with a plain RuntimeException that has no message;
                        // proxies met earlier in the loop have already been fetched, but no
                        // children have been.
                        throw new RuntimeException();
                    }
                }
            }
        }
        
        // When every parent was filtered out no fetch is made, and commonCaller, still null then,
        // is never dereferenced.
        if (!filteredParents.isEmpty()) {
            Collection<DelivererStatusAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
    
            // Every batched parent gets a fresh empty set before distribution, so a parent without
            // children ends up loaded and empty rather than fetched again later, and a forced
            // reload drops old members.
            filteredParents.forEach(parent -> parent.attachments = new LinkedHashSet<DelivererStatusAttachmentModel>());
            
            children.forEach(child -> { 
                // Each child is routed by its own getStatus back-reference, cast to this class,
                // and added only if that parent's set is loaded; a parent outside this batch that
                // already has a loaded set would receive it too. No events fire here.
                DelivererStatusTimeWindowModelImpl parent = (DelivererStatusTimeWindowModelImpl)child.getStatus();
                if (parent != null && parent.attachments != null) {
                    parent.attachments.add(child);
                }
            });
        }
    }

    /**
     * A Boolean with three states: null, TRUE and FALSE; EqualsBuilder treats a switch between
     * null and FALSE as a change.
     */
    private java.lang.Boolean illnessChecked;
    
    private java.lang.String illnessCertificate;
    
    public java.lang.Boolean getIllnessChecked() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return illnessChecked;
    }
    
    public void setIllnessChecked(java.lang.Boolean illnessChecked) {
        setIllnessChecked(illnessChecked, true);
    }

    /**
     * Same protocol as the other value setters; Boolean values are compared with equals, so TRUE
     * replaced by another TRUE instance fires nothing.
     */
    private void setIllnessChecked(java.lang.Boolean illnessChecked, boolean setDirty) {
        java.lang.Boolean oldIllnessChecked = getIllnessChecked();
        if(new EqualsBuilder()
            .append(oldIllnessChecked, illnessChecked)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.ILLNESS_CHECKED.getPropertyName());
        }
        this.illnessChecked = illnessChecked;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.ILLNESS_CHECKED, illnessChecked, oldIllnessChecked);
    }
    
    public java.lang.String getIllnessCertificate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return illnessCertificate;
    }
    
    public void setIllnessCertificate(java.lang.String illnessCertificate) {
        setIllnessCertificate(illnessCertificate, true);
    }

    private void setIllnessCertificate(java.lang.String illnessCertificate, boolean setDirty) {
        java.lang.String oldIllnessCertificate = getIllnessCertificate();
        if(new EqualsBuilder()
            .append(oldIllnessCertificate, illnessCertificate)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.ILLNESS_CERTIFICATE.getPropertyName());
        }
        this.illnessCertificate = illnessCertificate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.ILLNESS_CERTIFICATE, illnessCertificate, oldIllnessCertificate);
    }
    
    private DelivererModel deliverer;
    
    public DelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }
    
    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }
    
    /**
     * Keeps both sides of the link in step: the old deliverer drops this window before the field
     * changes, and the new one adds it after listeners have been told.
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
        // Identity check; if the new deliverer's addStatusTimeWindow calls this setter again with
        // the same deliverer, the field already holds it and that nested call returns here.
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
            // Runs while the field still points to the old deliverer and before the model is
            // marked dirty.
            oldDeliverer.removeStatusTimeWindow(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer; 
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.DELIVERER, deliverer, oldDeliverer);
        // Reads the field rather than the parameter, so if a listener reassigned the deliverer
        // during fireValueChanged, the deliverer current at that point is the one that receives
        // this window.
        if (this.deliverer != null ) {
            this.deliverer.addStatusTimeWindow(this);
        }
    }
    
    private UserModel editor;
    
    public UserModel getEditor() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editor;
    }
    
    public void setEditor(UserModel editor) {
        setEditor(editor, true);
    }

    /**
     * Identity comparison as for the other model references; unlike setDeliverer, no back-link on
     * the editor is maintained.
     */
    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if(setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.EDITOR, editor, oldEditor);
    }
    
    private HistoryChangeType historyChangeType;
    
    public HistoryChangeType getHistoryChangeType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyChangeType;
    }
    
    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        setHistoryChangeType(historyChangeType, true);
    }

    /**
     * Enum value compared through EqualsBuilder, so setting the same constant again is a no-op
     * with no event.
     */
    private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
        HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        if(new EqualsBuilder()
            .append(oldHistoryChangeType, historyChangeType)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }
    
    private HolidayType holidayType;
    
    public HolidayType getHolidayType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return holidayType;
    }
    
    public void setHolidayType(HolidayType holidayType) {
        setHolidayType(holidayType, true);
    }

    private void setHolidayType(HolidayType holidayType, boolean setDirty) {
        HolidayType oldHolidayType = getHolidayType();
        if(new EqualsBuilder()
            .append(oldHolidayType, holidayType)
            .isEquals()) {
                return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererStatusTimeWindowModelEnum.HOLIDAY_TYPE.getPropertyName());
        }
        this.holidayType = holidayType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererStatusTimeWindowModelEnum.HOLIDAY_TYPE, holidayType, oldHolidayType);
    }

    /**
     * Turning the model back into a proxy discards the loaded attachments, so the next accessor
     * reloads them together with the rest of the state; switching to non-proxy keeps whatever set
     * is present.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            attachments = null;
        }
    }
    
    /**
     * Overwrites every field straight from the DTO without using the setters, so no dirty flag,
     * ChangeSet entry or event results. References are resolved through getModelCache().getModel,
     * and the casts require the cache to return the matching model types.
     */
    @Override
    protected void updateByDto(DelivererStatusTimeWindowFullDto delivererStatusTimeWindowDto) {
        startTime = delivererStatusTimeWindowDto.getStartTime();
        endTime = delivererStatusTimeWindowDto.getEndTime();
        status = delivererStatusTimeWindowDto.getStatus();
        process = delivererStatusTimeWindowDto.getProcess();
        comment = delivererStatusTimeWindowDto.getComment();
        ttStaff = (AccountModel)getModelCache().getModel(delivererStatusTimeWindowDto.getTtStaff());
        ttDisponent = (UserModel)getModelCache().getModel(delivererStatusTimeWindowDto.getTtDisponent());
        response = delivererStatusTimeWindowDto.getResponse();
        responseDate = delivererStatusTimeWindowDto.getResponseDate();
        
        // Only prepares the container when the DTO carries attachments: an existing set is emptied
        // in place or a missing one is created, and filling is left to updateMasterRelationsByDto.
        // When the DTO has no array, the current set is left untouched here.
        DelivererStatusAttachmentDto[] attachments = delivererStatusTimeWindowDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            } else {
                this.attachments.clear();
            }
        }
        illnessChecked = delivererStatusTimeWindowDto.getIllnessChecked();
        illnessCertificate = delivererStatusTimeWindowDto.getIllnessCertificate();
        // The field is assigned directly, so unlike setDeliverer neither the old nor the new
        // deliverer's collection of windows is updated here.
        deliverer = (DelivererModel)getModelCache().getModel(delivererStatusTimeWindowDto.getDeliverer());
        editor = (UserModel)getModelCache().getModel(delivererStatusTimeWindowDto.getEditor());
        historyChangeType = delivererStatusTimeWindowDto.getHistoryChangeType();
        holidayType = delivererStatusTimeWindowDto.getHolidayType();
    }
    
    @Override
    protected void updateMasterRelationsByDto(DelivererStatusTimeWindowFullDto delivererStatusTimeWindowDto) {
        // Fills the set from the DTO array through the model cache. An empty array yields a
        // loaded, empty set, while a null array sets the field to null, marking the attachments as
        // not loaded so the next accessor fetches them. The attachments' back-references are not
        // touched.
        DelivererStatusAttachmentDto[] attachments = delivererStatusTimeWindowDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<DelivererStatusAttachmentModel>();
            } else {
                this.attachments.clear();
            }
            for (DelivererStatusAttachmentDto attachmentDto : attachments) {
                DelivererStatusAttachmentModel attachmentModel =
                        (DelivererStatusAttachmentModel)getModelCache().getModel(attachmentDto);
                this.attachments.add(attachmentModel);
            }
        } else {
            this.attachments = null;
        }
    }
    
    /**
     * Asks each referenced model already in the cache to compare itself with the incoming DTO.
     * References that are null, lack an id or have no cached model are skipped, and any
     * StaleStateException leaves the method at once, so later references go unchecked.
     */
    @Override
    protected void checkStaleByDto(DelivererStatusTimeWindowFullDto holidayDto) throws StaleStateException {
        {
            AccountDto modelDto = holidayDto.getTtStaff();
            if (modelDto != null && modelDto.getId() != null) {
                AccountModelImpl accountModel = (AccountModelImpl)getModelCache().getModel(AccountModel.class, modelDto.getId());
                if(accountModel != null) {
                     accountModel.checkStaleState(modelDto);
                }
            }
        }
        {
            UserDto modelDto = holidayDto.getTtDisponent();
            if (modelDto != null && modelDto.getId() != null) {
                UserModelImpl accountModel = (UserModelImpl)getModelCache().getModel(UserModel.class, modelDto.getId());
                if(accountModel != null) {
                     accountModel.checkStaleState(modelDto);
                }
            }
        }
        {
            DelivererStatusAttachmentDto[] attachmentsDto = holidayDto.getAttachments();
            if (attachmentsDto != null) {
                for (DelivererStatusAttachmentDto modelDto : attachmentsDto) {
                    // For attachments only the cache lookup decides whether a check happens; the
                    // DTO's id is passed on without a null test.
                    DelivererStatusAttachmentModelImpl attachmentImpl = (DelivererStatusAttachmentModelImpl)getModelCache().getModel(DelivererStatusAttachmentModel.class, modelDto.getId());
                    if(attachmentImpl != null) {
                        attachmentImpl.checkStaleState(modelDto);
                    }
                }
            }
        }
        {
            DelivererDto modelDto = holidayDto.getDeliverer();
            if (modelDto != null && modelDto.getId() != null) {
                DelivererModelImpl EntityImpl = (DelivererModelImpl)getModelCache().getModel(DelivererModel.class, modelDto.getId());
                if(EntityImpl != null) {
                     EntityImpl.checkStaleState(modelDto);
                }
            }
        }
        {
            UserDto modelDto = holidayDto.getEditor();
            if (modelDto != null && modelDto.getId() != null) {
                UserModelImpl accountModel = (UserModelImpl)getModelCache().getModel(UserModel.class, modelDto.getId());
                if(accountModel != null) {
                     accountModel.checkStaleState(modelDto);
                }
            }
        }
    }
    
    /**
     * An unsaved model is identified by its temporary UUID, a saved one by id plus version. Every
     * value is read through its getter, so a proxy is fetched first and the DTO carries the full
     * state.
     */
    @Override
    public DelivererStatusTimeWindowFullDto createDto() {
        DelivererStatusTimeWindowFullDto delivererStatusTimeWindowDto;
        Long id = getId();
        if (id == null) {
            delivererStatusTimeWindowDto = new DelivererStatusTimeWindowFullDto(getTempUUID());
        } else {
            delivererStatusTimeWindowDto = new DelivererStatusTimeWindowFullDto(id, getVersion());
        }

        delivererStatusTimeWindowDto.setStartTime(getStartTime());
        delivererStatusTimeWindowDto.setEndTime(getEndTime());
        delivererStatusTimeWindowDto.setStatus(getStatus());
        delivererStatusTimeWindowDto.setProcess(getProcess());
        delivererStatusTimeWindowDto.setComment(getComment());
        // Referenced models are embedded only as their proxy DTOs, never with their full state,
        // and the casts require the Impl classes.
        AccountModelImpl ttStaff = (AccountModelImpl)getTtStaff();
        if (ttStaff != null) {
            delivererStatusTimeWindowDto.setTtStaff(ttStaff.createProxy());
        }
        UserModelImpl ttDisponent = (UserModelImpl)getTtDisponent();
        if (ttDisponent != null) {
            delivererStatusTimeWindowDto.setTtDisponent(ttDisponent.createProxy());
        }
        delivererStatusTimeWindowDto.setResponse(getResponse());
        delivererStatusTimeWindowDto.setResponseDate(getResponseDate());
        delivererStatusTimeWindowDto.setIllnessChecked(getIllnessChecked());
        delivererStatusTimeWindowDto.setIllnessCertificate(getIllnessCertificate());
        DelivererModelImpl deliverer = (DelivererModelImpl)getDeliverer();
        if (deliverer != null) {
            delivererStatusTimeWindowDto.setDeliverer(deliverer.createProxy());
        }
        UserModelImpl editor = (UserModelImpl)getEditor();
        if (editor != null) {
            delivererStatusTimeWindowDto.setEditor(editor.createProxy());
        }
        delivererStatusTimeWindowDto.setHistoryChangeType(getHistoryChangeType());
        delivererStatusTimeWindowDto.setHolidayType(getHolidayType());
        // The returned DTO carries no attachments, since none are written anywhere in this method.
        return delivererStatusTimeWindowDto;
    }
  
    /**
     * Carries identity only, the temporary UUID when there is no id and otherwise id and version,
     * and reads no getter of this class, so a proxy is not fetched.
     */
    @Override
    public DelivererStatusTimeWindowProxyDto createProxy() {
        DelivererStatusTimeWindowProxyDto delivererStatusTimeWindowDto;
        Long id = getId();
        if (id == null) {
            delivererStatusTimeWindowDto = new DelivererStatusTimeWindowProxyDto(getTempUUID());
        } else {
            delivererStatusTimeWindowDto = new DelivererStatusTimeWindowProxyDto(id, getVersion());
        }
        return delivererStatusTimeWindowDto;
    }
}
