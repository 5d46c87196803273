/*
 * Keeps the client-side state of one equipment request, which loads itself from the server on
 * first access, records local edits and converts to and from transfer objects. Each getter first
 * calls commonCaller.fetchModel while the model is still a proxy, then returns the cached field.
 * Each public setter goes through a private variant that compares old and new value, brackets the
 * write in a ChangeSet change, fires a value-changed event and, for the three deliverer-side
 * references, moves this request between the old and new owner's lists. Attachments are loaded
 * lazily one parent at a time, or for many parents in one call through attachAttachments, and are
 * discarded again whenever the model returns to proxy state. Server data enters through
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto, and leaves through createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestAttachmentDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestFullDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestProxyDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class EquipmentRequestModelImpl extends AbstractModel<EquipmentRequestFullDto, EquipmentRequestProxyDto>
        implements EquipmentRequestModel {

    /**
     * Reference with an inverse side: the setter below also removes this request from the previous
     * loan object and adds it to the new one, so both ends stay consistent.
     */
    private DelivererLoanObjectModel loanObject;
    private DelivererModel deliverer;
    private AreaDelivererModel areaDeliverer;
    /**
     * Plain value fields; while the model is a proxy they hold nothing meaningful, which is why
     * every getter loads the model before reading them.
     */
    private Integer amount;
    private String comment;
    private Date requestTime;
    private EntryProcess process;
    private Date responseDate;
    private String response;
    /**
     * Unlike the three references above, this reference and ttDisponent have no inverse side, and
     * their setters do not notify the referenced model.
     */
    private AccountModel ttStaff;
    private UserModel ttDisponent;

    /**
     * Each constant carries the property name passed to ChangeSet.startChange, used to label
     * fireValueChanged events and, for ATTACHMENTS, given to the caller to select the child
     * collection to fetch.
     */
    public enum EquipmentRequestModelEnum {
        LOAN_OBJECT("loanObject"),
        DELIVERER("deliverer"),
        AREA_DELIVERER("areaDeliverer"),
        AMOUNT("amount"),
        COMMENT("comment"),
        REQUEST_TIME("requestTime"),
        PROCESS("process"),
        RESPONSE_DATE("responseDate"),
        RESPONSE("response"),
        TT_STAFF("ttStaff"),
        TT_DISPONENT("ttDisponent"),
        ATTACHMENTS("attachments"),
        PICKUP("pickup");

        private String propertyName;

        EquipmentRequestModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Opens and immediately closes a change for this instance with a null property name, before
     * any field is set; the id-based constructor below skips this and only hands id and caller to
     * the base class.
     */
    public EquipmentRequestModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public EquipmentRequestModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public DelivererLoanObjectModel getLoanObject() {
        // A proxy holds only its identity, so the full state is fetched first; without this the
        // getter would return null for a field that has a value on the server.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return loanObject;
    }

    @Override
    public void setLoanObject(DelivererLoanObjectModel loanObject) {
        setLoanObject(loanObject, true);
    }

    /**
     * With setDirty false the write is neither marked dirty nor recorded in the ChangeSet, but the
     * event is still fired and the inverse side is still updated.
     */
    private void setLoanObject(DelivererLoanObjectModel loanObject, boolean setDirty) {
        // Read through the getter rather than the field so a proxy is loaded first and the
        // comparison uses the real stored value.
        DelivererLoanObjectModel oldLoanObject = getLoanObject();
        // Reference comparison; calling again with the same object returns here before any side
        // effect, so a repeated synchronisation call between both ends stops at this point.
        if (oldLoanObject == loanObject) {
            return;
        }
        if (oldLoanObject != null) {
            // The old owner drops this request before the field changes, so it never lists a
            // request that already points elsewhere.
            oldLoanObject.removeEquipmentRequest(this);
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened before the assignment and closed right after it, so the
            // ChangeSet brackets exactly this single field write.
            ChangeSet.startChange(this, EquipmentRequestModelEnum.LOAN_OBJECT.getPropertyName());
        }
        this.loanObject = loanObject;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event carries the new value first and the old value second, and is fired after the
        // field already holds the new value.
        fireValueChanged(EquipmentRequestModelEnum.LOAN_OBJECT, loanObject, oldLoanObject);
        // Reads the field again instead of the parameter; a null new value leaves only the removal
        // above in effect.
        if (this.loanObject != null) {
            this.loanObject.addEquipmentRequest(this);
        }
    }

    @Override
    public DelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Same sequence as setLoanObject: load, compare by reference, detach from the old deliverer,
     * record the change, fire the event, attach to the new deliverer.
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
            oldDeliverer.removeEquipmentRequest(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.DELIVERER, deliverer, oldDeliverer);
        if (this.deliverer != null) {
            this.deliverer.addEquipmentRequest(this);
        }
    }

    @Override
    public AreaDelivererModel getAreaDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaDeliverer;
    }

    @Override
    public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
        setAreaDeliverer(areaDeliverer, true);
    }

    /**
     * Same sequence as setLoanObject, applied to the area deliverer reference and its list of
     * equipment requests.
     */
    private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
        AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
        if (oldAreaDeliverer == areaDeliverer) {
            return;
        }
        if (oldAreaDeliverer != null) {
            oldAreaDeliverer.removeEquipmentRequest(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.AREA_DELIVERER.getPropertyName());
        }
        this.areaDeliverer = areaDeliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
        if (this.areaDeliverer != null) {
            this.areaDeliverer.addEquipmentRequest(this);
        }
    }

    @Override
    public Integer getAmount() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return amount;
    }

    @Override
    public void setAmount(Integer amount) {
        setAmount(amount, true);
    }

    private void setAmount(Integer amount, boolean setDirty) {
        Integer oldAmount = getAmount();
        // EqualsBuilder compares with equals and treats two nulls as equal, so setting 5 over 5 or
        // null over null changes nothing and fires no event, while null over 5 counts as a change.
        if (new EqualsBuilder().append(oldAmount, amount).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.AMOUNT.getPropertyName());
        }
        this.amount = amount;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.AMOUNT, amount, oldAmount);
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
            ChangeSet.startChange(this, EquipmentRequestModelEnum.COMMENT.getPropertyName());
        }
        this.comment = comment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.COMMENT, comment, oldComment);
    }

    @Override
    public Date getRequestTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return requestTime;
    }

    @Override
    public void setRequestTime(Date requestTime) {
        setRequestTime(requestTime, true);
    }

    private void setRequestTime(Date requestTime, boolean setDirty) {
        Date oldRequestTime = getRequestTime();
        // Dates are compared by value, so passing a different Date instance with the same time
        // returns here without marking the model dirty.
        if (new EqualsBuilder().append(oldRequestTime, requestTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.REQUEST_TIME.getPropertyName());
        }
        this.requestTime = requestTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.REQUEST_TIME, requestTime, oldRequestTime);
    }

    @Override
    public EntryProcess getProcess() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return process;
    }

    @Override
    public void setProcess(EntryProcess process) {
        setProcess(process, true);
    }

    private void setProcess(EntryProcess process, boolean setDirty) {
        EntryProcess oldProcess = getProcess();
        if (new EqualsBuilder().append(oldProcess, process).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.PROCESS.getPropertyName());
        }
        this.process = process;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.PROCESS, process, oldProcess);
    }

    @Override
    public Date getResponseDate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return responseDate;
    }

    @Override
    public void setResponseDate(Date responseDate) {
        setResponseDate(responseDate, true);
    }

    private void setResponseDate(Date responseDate, boolean setDirty) {
        Date oldResponseDate = getResponseDate();
        if (new EqualsBuilder().append(oldResponseDate, responseDate).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.RESPONSE_DATE.getPropertyName());
        }
        this.responseDate = responseDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
    }

    @Override
    public String getResponse() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return response;
    }

    @Override
    public void setResponse(String response) {
        setResponse(response, true);
    }

    private void setResponse(String response, boolean setDirty) {
        String oldResponse = getResponse();
        if (new EqualsBuilder().append(oldResponse, response).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.RESPONSE.getPropertyName());
        }
        this.response = response;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.RESPONSE, response, oldResponse);
    }

    @Override
    public AccountModel getTtStaff() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return ttStaff;
    }

    @Override
    public void setTtStaff(AccountModel ttStaff) {
        setTtStaff(ttStaff, true);
    }

    private void setTtStaff(AccountModel ttStaff, boolean setDirty) {
        AccountModel oldTtStaff = getTtStaff();
        // Only the field is set; no other model is told about the new or old account, unlike
        // setDeliverer.
        if (oldTtStaff == ttStaff) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.TT_STAFF.getPropertyName());
        }
        this.ttStaff = ttStaff;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.TT_STAFF, ttStaff, oldTtStaff);
    }

    @Override
    public UserModel getTtDisponent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return ttDisponent;
    }

    @Override
    public void setTtDisponent(UserModel ttDisponent) {
        setTtDisponent(ttDisponent, true);
    }

    /**
     * Same shape as setTtStaff: reference comparison, ChangeSet bracket, event, and no update on
     * the referenced user model.
     */
    private void setTtDisponent(UserModel ttDisponent, boolean setDirty) {
        UserModel oldTtDisponent = getTtDisponent();
        if (oldTtDisponent == ttDisponent) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.TT_DISPONENT.getPropertyName());
        }
        this.ttDisponent = ttDisponent;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);
    }

    /**
     * null means the attachments have not been loaded yet; an empty set means they were loaded and
     * there are none. The LinkedHashSet keeps the order in which the children arrived.
     */
    private Set<EquipmentRequestAttachmentModel> attachments = null;
    private Boolean pickup;

    @Override
    public int countAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load: a model without an id has never been stored, so it gets an empty set without
        // a server call; the same block appears in every attachment accessor.
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // The raw collection returned by the caller is added unchecked, so its elements
                // are taken to be attachment models.
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        return attachments.size();
    }

    @Override
    public Iterator<EquipmentRequestAttachmentModel> iterateAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // The iterator runs over the live set, so attachments added or removed later affect any
        // iteration still in progress.
        return new ImmutableIterator<EquipmentRequestAttachmentModel>(attachments);
    }

    @Override
    public Iterable<EquipmentRequestAttachmentModel> iterableAttachments() {
        // Loads the attachments exactly as iterateAttachments does, because it delegates to it
        // when called.
        return new IteratorIterable<EquipmentRequestAttachmentModel>(iterateAttachments());
    }

    @Override
    public void addAttachment(EquipmentRequestAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // An attachment already in the set causes no event and no back-reference update.
        if (attachments.contains(attachment)) {
            return;
        }
        // Unlike the scalar setters, attachment changes neither mark this model dirty nor open a
        // ChangeSet change; only the event is fired.
        attachments.add(attachment);
        fireValueChanged(EquipmentRequestModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            // The back-reference is set after the attachment is in the set; if that setter calls
            // addAttachment again, the contains check above ends the call.
            attachment.setEquipmentRequest(this);
        }
    }

    @Override
    public void removeAttachment(EquipmentRequestAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // Removing an attachment that is not in the set does nothing; the event fired below has
        // the same new/old shape as the one in addAttachment.
        if (!attachments.contains(attachment)) {
            return;
        }
        attachments.remove(attachment);
        fireValueChanged(EquipmentRequestModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            // Clears the attachment's back-reference only after it left the set, mirroring the
            // order in addAttachment.
            attachment.setEquipmentRequest(null);
        }
    }

    @Override
    public void clearAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // A copy is taken before clearing so the former attachments can still have their
        // back-references cleared afterwards; one event with null values stands for the whole
        // clear.
        ArrayList<EquipmentRequestAttachmentModel> oldAttachments = new ArrayList<>(attachments);
        attachments.clear();
        fireValueChanged(EquipmentRequestModelEnum.ATTACHMENTS, null, null);
        for (EquipmentRequestAttachmentModel oldAttachment : oldAttachments) {
            if (oldAttachment != null) {
                oldAttachment.setEquipmentRequest(null);
            }
        }
    }

    @Override
    public boolean isAttachmentsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        return attachments.isEmpty();
    }

    @Override
    public boolean containsAttachment(EquipmentRequestAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection attachmentsCollection = commonCaller.fetchChildren(this, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        return attachments.contains(attachment);
    }

    @Override
    public boolean isAttachmentsInitialized() {
        // Only reports the loaded state; unlike the other accessors it never triggers a fetch.
        return attachments != null;
    }

    /**
     * Non-forced variant: parents whose attachments are already loaded are left alone.
     */
    public static void attachAttachments(Collection<? extends EquipmentRequestModel> parents) {
        attachAttachments(parents, false);
    }

    /**
     * Loads attachments for many parents in one call. Only non-null parents with an id and of this
     * implementation take part. For example, with parent A unloaded and B loaded, and forced
     * false, only A is sent to fetchChildrenByParents; with forced true both are refetched.
     */
    public static void attachAttachments(Collection<? extends EquipmentRequestModel> parents, boolean forced) {
        Set<EquipmentRequestModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (EquipmentRequestModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof EquipmentRequestModelImpl) {
                EquipmentRequestModelImpl parentImpl = (EquipmentRequestModelImpl) parent;
                // Proxy parents are loaded before the loaded check, so the check and the fetch
                // work on the full model.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.attachments != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<EquipmentRequestAttachmentModel> children = commonCaller.fetchChildrenByParents(
                    filteredParents, EquipmentRequestModelEnum.ATTACHMENTS.getPropertyName()
            );
            // The sets of the selected parents are replaced with empty ones before distribution,
            // dropping any earlier contents in the forced case.
            filteredParents.forEach(parent -> parent.attachments = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each child is assigned to the parent its own back-reference returns, so grouping
                // depends on that reference pointing to the same cached model instance. Any parent
                // with a non-null set receives the child, not only the selected ones.
                EquipmentRequestModelImpl parent = (EquipmentRequestModelImpl) child.getEquipmentRequest();
                if (parent != null && parent.attachments != null) {
                    parent.attachments.add(child);
                }
            });
        }
    }

    @Override
    public Boolean getPickup() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return pickup;
    }

    @Override
    public void setPickup(Boolean pickup) {
        setPickup(pickup, true);
    }

    private void setPickup(Boolean pickup, boolean setDirty) {
        Boolean oldPickup = getPickup();
        if (new EqualsBuilder().append(oldPickup, pickup).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, EquipmentRequestModelEnum.PICKUP.getPropertyName());
        }
        this.pickup = pickup;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(EquipmentRequestModelEnum.PICKUP, pickup, oldPickup);
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Returning to proxy state drops the attachments so the next access fetches them again
        // instead of reusing stale children.
        if (proxy) {
            attachments = null;
        }
    }

    /**
     * Fields are assigned directly, bypassing the setters, so loading from a DTO never marks the
     * model dirty, fires events or updates inverse lists. References are turned into cached model
     * instances through the model cache.
     */
    @Override
    protected void updateByDto(EquipmentRequestFullDto equipmentRequestDto) {
        loanObject = (DelivererLoanObjectModel) this.getModelCache().getModel(equipmentRequestDto.getLoanObject());
        deliverer = (DelivererModel) this.getModelCache().getModel(equipmentRequestDto.getDeliverer());
        areaDeliverer = (AreaDelivererModel) this.getModelCache().getModel(equipmentRequestDto.getAreaDeliverer());
        amount = equipmentRequestDto.getAmount();
        comment = equipmentRequestDto.getComment();
        requestTime = equipmentRequestDto.getRequestTime();
        process = equipmentRequestDto.getProcess();
        responseDate = equipmentRequestDto.getResponseDate();
        response = equipmentRequestDto.getResponse();
        ttStaff = (AccountModel) this.getModelCache().getModel(equipmentRequestDto.getTtStaff());
        ttDisponent = (UserModel) this.getModelCache().getModel(equipmentRequestDto.getTtDisponent());
        EquipmentRequestAttachmentDto[] attachments = equipmentRequestDto.getAttachments();
        // When the DTO carries attachments the set is only created or emptied here and filled in
        // updateMasterRelationsByDto; when it carries none the current set is kept unchanged by
        // this method.
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
                this.attachments.clear();
            }
        }
        pickup = equipmentRequestDto.getPickup();
    }

    @Override
    protected void updateMasterRelationsByDto(EquipmentRequestFullDto equipmentRequestDto) {
        EquipmentRequestAttachmentDto[] attachments = equipmentRequestDto.getAttachments();
        // A DTO with an attachment array, even an empty one, makes the set loaded with exactly
        // those attachments, resolved through the model cache in array order.
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
                this.attachments.clear();
            }
            for (EquipmentRequestAttachmentDto attachmentDto : attachments) {
                EquipmentRequestAttachmentModel attachmentModel = (EquipmentRequestAttachmentModel) this.getModelCache().getModel(
                        attachmentDto
                );
                this.attachments.add(attachmentModel);
            }
        } else {
            // A DTO without attachments puts the collection back into the unloaded state, so the
            // next accessor fetches it from the server.
            this.attachments = null;
        }
    }

    @Override
    protected void checkStaleByDto(EquipmentRequestFullDto equipmentRequestDto) throws StaleStateException {
        // For each reference that carries an id, the cached model of that type is looked up and
        // asked to check its own staleness against the DTO; references not in the cache are
        // skipped.
        DelivererLoanObjectDto loanObjectDto = equipmentRequestDto.getLoanObject();
        if (loanObjectDto != null && loanObjectDto.getId() != null) {
            DelivererLoanObjectModelImpl loanObjectModel =
                    (DelivererLoanObjectModelImpl) this.getModelCache().getModel(DelivererLoanObjectModel.class, loanObjectDto.getId());
            if (loanObjectModel != null) {
                loanObjectModel.checkStaleState(loanObjectDto);
            }
        }
        DelivererDto delivererDto = equipmentRequestDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel =
                    (DelivererModelImpl) this.getModelCache().getModel(DelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        AreaDelivererDto areaDelivererDto = equipmentRequestDto.getAreaDeliverer();
        if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
            AreaDelivererModelImpl areaDelivererModel =
                    (AreaDelivererModelImpl) this.getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
            if (areaDelivererModel != null) {
                areaDelivererModel.checkStaleState(areaDelivererDto);
            }
        }
        AccountDto ttStaffDto = equipmentRequestDto.getTtStaff();
        if (ttStaffDto != null && ttStaffDto.getId() != null) {
            AccountModelImpl ttStaffModel =
                    (AccountModelImpl) this.getModelCache().getModel(AccountModel.class, ttStaffDto.getId());
            if (ttStaffModel != null) {
                ttStaffModel.checkStaleState(ttStaffDto);
            }
        }
        UserDto ttDisponentDto = equipmentRequestDto.getTtDisponent();
        if (ttDisponentDto != null && ttDisponentDto.getId() != null) {
            UserModelImpl ttDisponentModel =
                    (UserModelImpl) this.getModelCache().getModel(UserModel.class, ttDisponentDto.getId());
            if (ttDisponentModel != null) {
                ttDisponentModel.checkStaleState(ttDisponentDto);
            }
        }
        // Attachment DTOs are checked the same way, but their ids are passed to the cache lookup
        // without a null check.
        EquipmentRequestAttachmentDto[] attachmentDtos = equipmentRequestDto.getAttachments();
        if (attachmentDtos != null) {
            for (EquipmentRequestAttachmentDto attachmentDto : attachmentDtos) {
                EquipmentRequestAttachmentModelImpl attachmentModel =
                        (EquipmentRequestAttachmentModelImpl) this.getModelCache().getModel(EquipmentRequestAttachmentModel.class, attachmentDto.getId());
                if (attachmentModel != null) {
                    attachmentModel.checkStaleState(attachmentDto);
                }
            }
        }
    }

    /**
     * A stored model is identified by id and version, an unsaved one by its temporary UUID. Values
     * are read through the getters, so a proxy is loaded first.
     */
    @Override
    public EquipmentRequestFullDto createDto() {
        EquipmentRequestFullDto equipmentRequestDto;
        Long id = getId();
        if (id == null) {
            equipmentRequestDto = new EquipmentRequestFullDto(getTempUUID());
        } else {
            equipmentRequestDto = new EquipmentRequestFullDto(id, getVersion());
        }
        {
            DelivererLoanObjectModelImpl loanObject = (DelivererLoanObjectModelImpl) getLoanObject();
            if (loanObject != null) {
                // References are sent as proxy DTOs carrying only identity, not their full
                // contents.
                equipmentRequestDto.setLoanObject(loanObject.createProxy());
            }
        }
        {
            DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
            if (deliverer != null) {
                equipmentRequestDto.setDeliverer(deliverer.createProxy());
            }
        }
        {
            AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
            if (areaDeliverer != null) {
                equipmentRequestDto.setAreaDeliverer(areaDeliverer.createProxy());
            }
        }
        equipmentRequestDto.setAmount(getAmount());
        equipmentRequestDto.setComment(getComment());
        equipmentRequestDto.setRequestTime(getRequestTime());
        equipmentRequestDto.setProcess(getProcess());
        equipmentRequestDto.setResponseDate(getResponseDate());
        equipmentRequestDto.setResponse(getResponse());
        {
            AccountModelImpl ttStaff = (AccountModelImpl) getTtStaff();
            if (ttStaff != null) {
                equipmentRequestDto.setTtStaff(ttStaff.createProxy());
            }
        }
        {
            UserModelImpl ttDisponent = (UserModelImpl) getTtDisponent();
            if (ttDisponent != null) {
                equipmentRequestDto.setTtDisponent(ttDisponent.createProxy());
            }
        }
        // Attachments are not written into the DTO; only the scalar values and the five references
        // are.
        equipmentRequestDto.setPickup(getPickup());
        return equipmentRequestDto;
    }

    @Override
    public EquipmentRequestProxyDto createProxy() {
        EquipmentRequestProxyDto equipmentRequestDto;
        Long id = getId();
        if (id == null) {
            equipmentRequestDto = new EquipmentRequestProxyDto(getTempUUID());
        } else {
            equipmentRequestDto = new EquipmentRequestProxyDto(id, getVersion());
        }
        return equipmentRequestDto;
    }

}
