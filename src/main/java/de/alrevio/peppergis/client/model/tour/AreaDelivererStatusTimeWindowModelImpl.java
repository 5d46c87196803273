/*
 * Client-side model of one status time window of a deliverer: its start and end time, status,
 * process step, creator accounts, response, illness and holiday data, and its attachments. While
 * the model is a proxy, every getter first asks commonCaller to fetch the full data, and each
 * public setter goes through a private setter that marks the model dirty, brackets the field write
 * in a ChangeSet change and fires a value-changed event. Attachments are loaded lazily per window,
 * or in bulk for many windows through attachAttachments. updateByDto, updateMasterRelationsByDto
 * and checkStaleByDto take in server DTOs, and createDto and createProxy build the DTOs that are
 * sent back.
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
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusAttachmentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;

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

/**
 * model containing status changes for a deliverer.
 *
 */
public class AreaDelivererStatusTimeWindowModelImpl extends AbstractModel<AreaDelivererStatusTimeWindowFullDto,AreaDelivererStatusTimeWindowProxyDto> implements AreaDelivererStatusTimeWindowModel {

	/**
	 * Loaded state of the window. updateByDto writes it directly; the setters write it with change
	 * tracking. Each getter reads it only after loading the full model if this instance is still a
	 * proxy.
	 */
	private Date startTime;
	private Date endTime;
	private DelivererStatus status;
	private EntryProcess process;
	private String comment;
	/**
	 * Compared by reference in setTtStaff, not with equals, unlike the scalar fields above.
	 */
	private AccountModel ttStaff;
	/**
	 * Also compared by reference in setTtDisponent.
	 */
	private UserModel ttDisponent;
	private String response;
	private Date responseDate;

    /**
     * Property names used as ChangeSet keys in the setters, as the first argument of
     * fireValueChanged, and as the child property name passed to fetchChildren and
     * fetchChildrenByParents for ATTACHMENTS.
     */
    public enum AreaDelivererStatusTimeWindowModelEnum {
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
        DELIVERER("deliverer"),
        ILLNESS_CHECKED("illnessChecked"),
        ILLNESS_CERTIFICATE("illnessCertificate"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType"),
        HOLIDAY_TYPE("holidayType");

        /**
         * The bean-style property name; each constant passes its own name in camel case.
         */
        private String propertyName;

        AreaDelivererStatusTimeWindowModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change on the new instance with a null property name,
     * so the creation is recorded as a whole rather than as one property change. The implicit
     * no-argument superclass constructor runs, so no id or caller is set here.
     */
    public AreaDelivererStatusTimeWindowModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Used for models that already have an id; unlike the no-argument constructor it records no
     * ChangeSet change.
     */
    public AreaDelivererStatusTimeWindowModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getStartTime()
     */
    /**
     * the starttime of this status time window
     *
     * @returns the starttime of this status time window
     */
    public Date getStartTime() {
        // Loading here means a proxy never returns its empty field. The same check guards every
        // getter and every attachment method in this class.
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.startTime;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setStartTime(java.util.Date)
     */
    /**
     * the starttime of this status time window
     *
     * @param startTime the new starttime
     */
    public void setStartTime(final Date startTime) {
        // Public setters always pass setDirty true, so a user change is both tracked and
        // announced.
        setStartTime(startTime, true);
    }

    /**
     * With setDirty false the field still changes and listeners are still told, but the model is
     * not marked dirty and no ChangeSet entry is made.
     */
    private void setStartTime(final Date startTime, final boolean setDirty) {
        // Reads through the getter, not the field, so a proxy is loaded before the comparison;
        // otherwise the old value would be the unloaded null.
        final Date oldStartTime = getStartTime();
        // EqualsBuilder compares null-safely with equals: two Dates with the same millisecond
        // value count as equal, and so do two nulls. Either case returns before any dirty flag,
        // ChangeSet entry or event.
        if (new EqualsBuilder().append(oldStartTime, startTime)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // The change is opened before the assignment and closed after it, so ChangeSet
            // brackets exactly this one field write.
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.START_TIME.getPropertyName());
		}
        this.startTime = startTime;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        // Fired after the field holds the new value and whatever setDirty was, with the new value
        // first and the old value second.
        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.START_TIME, startTime, oldStartTime);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getEndTime()
     */
    /**
     * the endtime of this status time window. Value may be empty (change status null to another).
     *
     * @returns the endtime of this status time window. Value may be empty (change status null to another).
     */
    public Date getEndTime() {
        if (isProxy()) {
            // The endtime may legitimately be null, so a null result after loading is a stored
            // value, not a sign of an unloaded proxy.
            this.commonCaller.fetchModel(this);
        }
        return this.endTime;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setEndTime(java.util.Date)
     */
    /**
     * the endtime of this status time window. Value may be empty (change status null to another).
     *
     * @param endTime the new endtime
     */
    public void setEndTime(final Date endTime) {
        setEndTime(endTime, true);
    }

    private void setEndTime(final Date endTime, final boolean setDirty) {
        // Same pattern as setStartTime: load first, compare with EqualsBuilder, then track and
        // announce only a real change.
        final Date oldEndTime = getEndTime();
        if (new EqualsBuilder().append(oldEndTime, endTime)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // Opened only for a tracked change; finishChange below must pair with it under the
            // same setDirty condition.
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.END_TIME.getPropertyName());
		}
        this.endTime = endTime;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.END_TIME, endTime, oldEndTime);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getStatus()
     */
    /**
     * the new status from this time on (until next startTime) or forever (if next startTime is empty)
     *
     * @returns the new status from this time on (until next startTime) or forever (if next startTime is empty)
     */
    public DelivererStatus getStatus() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.status;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setStatus(de.alrevio.peppergis.type.
     * DelivererStatus)
     */
    /**
     * the new status from this time on (until next startTime) or forever (if next startTime is empty)
     *
     * @param status the new status
     */
    public void setStatus(final DelivererStatus status) {
        setStatus(status, true);
    }

    private void setStatus(final DelivererStatus status, final boolean setDirty) {
        // Enum constants compare by identity through equals, so setting the current status again
        // is a no-op.
        final DelivererStatus oldStatus = getStatus();
        if (new EqualsBuilder().append(oldStatus, status)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.STATUS.getPropertyName());
		}
        this.status = status;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        // Listeners receive the DelivererStatus constants themselves as the new and old values.
        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.STATUS, status, oldStatus);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getProcess()
     */
    /**
     * the process step of this status time window
     *
     * @returns the process step of this status time window
     */
    public EntryProcess getProcess() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.process;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setProcess(de.alrevio.peppergis
     * .type.EntryProcess)
     */
    /**
     * the process step of this status time window
     *
     * @param process the new process step
     */
    public void setProcess(final EntryProcess process) {
        setProcess(process, true);
    }

    private void setProcess(final EntryProcess process, final boolean setDirty) {
        // Same load-compare-track-fire sequence as the other scalar setters, here for the
        // EntryProcess value.
        final EntryProcess oldProcess = getProcess();
        if (new EqualsBuilder().append(oldProcess, process)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.PROCESS.getPropertyName());
		}
        this.process = process;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.PROCESS, process, oldProcess);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getComment()
     */
    /**
     * optional text information to this time window
     *
     * @returns optional text information to this time window
     */
    public String getComment() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.comment;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setComment(java.lang.String)
     */
    /**
     * optional text information to this time window
     *
     * @param comment the new comment
     */
    public void setComment(final String comment) {
        setComment(comment, true);
    }

    private void setComment(final String comment, final boolean setDirty) {
        // String equality is by content, so setting an equal but distinct string fires nothing;
        // null and an empty string count as different.
        final String oldComment = getComment();
        if (new EqualsBuilder().append(oldComment, comment)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // Records the comment change under the property name comment before the field is
            // written.
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.COMMENT.getPropertyName());
		}
        this.comment = comment;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.COMMENT, comment, oldComment);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getTtStaff()
     */
    /**
     * the user that created this time window
     *
     * @returns the user that created this time window
     */
    public AccountModel getTtStaff() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.ttStaff;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setTtStaff(de.alrevio.peppergis
     * .client.model.mobile.AccountModel)
     */
    /**
     * the user that created this time window
     *
     * @param ttStaff the new staff account
     */
    public void setTtStaff(final AccountModel ttStaff) {
        setTtStaff(ttStaff, true);
    }

    private void setTtStaff(final AccountModel ttStaff, final boolean setDirty) {
        final AccountModel oldTtStaff = getTtStaff();
        // Reference comparison: a second AccountModel instance for the same account still counts
        // as a change, marks the model dirty and fires an event.
        if (oldTtStaff == ttStaff) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.TT_STAFF.getPropertyName());
		}
        this.ttStaff = ttStaff;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        // The old account passed here was read through getTtStaff, so it is the loaded value, not
        // a proxy placeholder.
        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.TT_STAFF, ttStaff, oldTtStaff);

    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getTtDisponent()
     */
    /**
     * the disponent that created this time window
     *
     * @returns the disponent that created this time window
     */
    public UserModel getTtDisponent() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.ttDisponent;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setTtDisponent(de.alrevio.peppergis
     * .client.model.admin.UserModel)
     */
    /**
     * the disponent that created this time window
     *
     * @param ttDisponent the new disponent
     */
    public void setTtDisponent(final UserModel ttDisponent) {
        setTtDisponent(ttDisponent, true);
    }

    private void setTtDisponent(final UserModel ttDisponent, final boolean setDirty) {
        final UserModel oldTtDisponent = getTtDisponent();
        // As in setTtStaff, only the very same UserModel instance is treated as unchanged.
        if (oldTtDisponent == ttDisponent) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.TT_DISPONENT.getPropertyName());
		}
        this.ttDisponent = ttDisponent;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);

    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getResponse()
     */
    /**
     * the response for this time window
     *
     * @returns the response for this time window
     */
    public String getResponse() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.response;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setResponse(java.lang.String)
     */
    /**
     * the response for this time window
     *
     * @param response the new response
     */
    public void setResponse(final String response) {
        setResponse(response, true);
    }

    private void setResponse(final String response, final boolean setDirty) {
        final String oldResponse = getResponse();
        // Same null-safe content comparison as setComment before any tracking happens.
        if (new EqualsBuilder().append(oldResponse, response)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.RESPONSE.getPropertyName());
		}
        this.response = response;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.RESPONSE, response, oldResponse);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getResponseDate()
     */
    /**
     * Response timestamp
     *
     * @returns Response timestamp
     */
    public Date getResponseDate() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.responseDate;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setResponseDate(java.util.Date)
     */
    /**
     * Response timestamp
     *
     * @param responseDate the new responseDate
     */
    public void setResponseDate(final Date responseDate) {
        setResponseDate(responseDate, true);
    }

    private void setResponseDate(final Date responseDate, final boolean setDirty) {
        final Date oldResponseDate = getResponseDate();
        // Date equality is by millisecond value, so re-setting the same instant changes nothing.
        if (new EqualsBuilder().append(oldResponseDate, responseDate)
                        .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.RESPONSE_DATE.getPropertyName());
		}
        this.responseDate = responseDate;
		if (setDirty) {
            ChangeSet.finishChange();
		}

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
    }
    
	/**
	 * attachments for that status
	 */
    private Set<AreaDelivererStatusAttachmentModel> attachments = null;
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#countAttachments()
	 */
	/**
	 * attachments for that status
	 * @return attachments for that status
	 */
    public int countAttachments() {
        // The attachment set is null until first loaded. The first access creates an empty set and
        // fills it from the server only when this window has an id; a window without an id starts
        // with an empty set and no server call.
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                // One server round trip per window; attachAttachments does the same for many
                // windows with one call.
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        // A LinkedHashSet drops duplicate fetched models, so the count is of distinct attachments.
        return this.attachments.size();
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#iterateAttachments()
	 */
	/**
	 * attachments for that status
	 * @return iterator for all children
	 */
	public Iterator<AreaDelivererStatusAttachmentModel> iterateAttachments() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Same lazy load as countAttachments, so iterating also triggers the first fetch.
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        // The iterator runs over the live set, in the order the attachments were fetched or added.
        return new ImmutableIterator<AreaDelivererStatusAttachmentModel>(this.attachments);
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#iterableAttachments()
	 */
	/**
	 * attachments for that status
	 * @return iterable for all children
	 */
    public Iterable<AreaDelivererStatusAttachmentModel> iterableAttachments() {
        // Calls iterateAttachments, so it triggers the same loading.
        return new IteratorIterable<AreaDelivererStatusAttachmentModel>(iterateAttachments());
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#addAttachment(de.alrevio.peppergis.client.model.tour.AreaDelivererStatusAttachmentModel)
	 */
	/**
	 * attachments for that status
	 * @param attachment
	 */
    public void addAttachment(AreaDelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Loads the existing attachments before adding, so the duplicate check below sees what the
        // server already holds.
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        // Adding an attachment already in the set does nothing: no event and no back reference are
        // set again. If the attachment's setStatus calls addAttachment on this window in turn,
        // this check ends that round trip.
        if (this.attachments.contains(attachment)) {
            return;
        }

        // The set is changed without setDirty or a ChangeSet entry; only the event is fired, with
        // the attachment as the new value and null as the old one.
        this.attachments.add(attachment);
        fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS, attachment, null);
        // A null attachment is stored once in the set and announced, but it has no back reference
        // to set.
        if (attachment != null) {
            attachment.setStatus(this);
        }
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#removeAttachment(de.alrevio.peppergis.client.model.tour.AreaDelivererStatusAttachmentModel)
	 */
	/**
	 * attachments for that status
	 * @param attachment
	 */
    public void removeAttachment(AreaDelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Loads first so that an attachment known only on the server can still be found and
        // removed.
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        // Removing an attachment that is not in the set is a no-op without an event.
        if (!this.attachments.contains(attachment)) {
            return;
        }

        this.attachments.remove(attachment);
        fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            // Clears the attachment's link back to this window after it has left the set.
            attachment.setStatus(null);
        }
    }
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#clearAttachments()
	 */
	/**
	 * attachments for that status
	 */
	public void clearAttachments() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        // Copies the members before clearing, because their back references must still be reset
        // afterwards. If an attachment's setStatus(null) calls removeAttachment here, it finds the
        // set already empty and returns.
        ArrayList<AreaDelivererStatusAttachmentModel> oldAttachments = new ArrayList<AreaDelivererStatusAttachmentModel>(
    		this.attachments);
        this.attachments.clear();
        // A single event with null and null stands for the whole clear, whatever the number of
        // removed attachments.
        fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS, null, null);
        for (AreaDelivererStatusAttachmentModel oldAttachment : oldAttachments) {
            if (oldAttachment != null) {
                oldAttachment.setStatus(null);
            }
        }
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#isAttachmentsEmpty()
	 */
	/**
	 * attachments for that status
	 * @return true if no children found
	 */
    public boolean isAttachmentsEmpty() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Loads first, so an unloaded window reports its real server state, not the missing set.
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        return this.attachments.isEmpty();
    }

    /* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#containsAttachment(de.alrevio.peppergis.client.model.tour.AreaDelivererStatusAttachmentModel)
	 */
	/**
	 * attachments for that status
	 * @param attachment to check existence
	 * @return true if attachment in list
	 */
    public boolean containsAttachment(AreaDelivererStatusAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Loads first so that membership is checked against the fetched attachments; contains uses
        // the attachment's equals and hashCode.
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            if (this.getId() != null) {
                Collection<AreaDelivererStatusAttachmentModel> attachments = this.commonCaller.fetchChildren(this, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachments);
            }
        }

        return this.attachments.contains(attachment);
    }
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#isAttachmentsInitialized()
	 */
	/**
	 * attachments for that status
	 * @return true if children loaded
	 */
	public boolean isAttachmentsInitialized() {
        // Never fetches. It is true as soon as a set exists, even an empty one, and false again
        // after setProxy(true).
        return this.attachments != null;
    }

    /**
     * Attaches all attachments of this timewindow for all given parents in a bulk
     * @param parents the parents for which to fetch the children
     */
    public static void attachAttachments(Collection<? extends AreaDelivererStatusTimeWindowModel> parents) {
        // Without forcing, windows whose attachments are already loaded are left as they are.
        attachAttachments(parents, false);
    }

    /**
     * Attaches all attachments of this timewindow for all given parents in a bulk
     * @param parents the parents for which to fetch the children
     * @param forced if true, the children will be reloaded even if there are already children
     */
    @SuppressWarnings("unchecked")
	public static void attachAttachments(Collection<? extends AreaDelivererStatusTimeWindowModel> parents, boolean forced) {
        // Collects the windows that need loading so that all of them are served by a single
        // fetchChildrenByParents call.
        Set<AreaDelivererStatusTimeWindowModelImpl> filteredParents = new HashSet<AreaDelivererStatusTimeWindowModelImpl>();

        CommonCaller commonCaller = null;
        AreaDelivererStatusTimeWindowModelImpl parentImpl;
        for (AreaDelivererStatusTimeWindowModel parent : parents) {
            // Skips null entries, unsaved windows without an id and other implementations, whose
            // attachment field cannot be set here.
            if (parent == null || parent.getId() == null
                    || !(parent instanceof AreaDelivererStatusTimeWindowModelImpl)) {
                continue;
            }

            parentImpl = (AreaDelivererStatusTimeWindowModelImpl)parent;
            // Loads a proxy parent fully before checking or replacing its attachment state.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Example: for windows A with no loaded set and B with a loaded set, only A is
            // selected unless forced is true, in which case both are.
            if (forced || parentImpl.attachments == null) {
                filteredParents.add(parentImpl);
                // All selected windows must share one CommonCaller, because one call fetches for
                // all of them; a second, different caller throws a RuntimeException with no
                // message. Windows that were skipped are not checked.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // With no window selected there is no server call; otherwise commonCaller was set by the
        // first selected window.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererStatusAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererStatusTimeWindowModelEnum.ATTACHMENTS.getPropertyName());
            for (AreaDelivererStatusTimeWindowModelImpl parent : filteredParents) {
                // Every selected window gets a fresh empty set before the children are handed out,
                // so a window without children ends up loaded and empty rather than unloaded, and
                // a forced reload replaces the old set.
                parent.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
            }
            for (AreaDelivererStatusAttachmentModel child : children) {
                 // Each child names its window through getStatus, and the cast assumes that window
                 // is this implementation. A child whose window still has no set is not added.
                 parentImpl = (AreaDelivererStatusTimeWindowModelImpl) child.getStatus();
                 if (parentImpl != null && parentImpl.attachments != null) {
                     parentImpl.attachments.add(child);
                 }
            }
        }
    }
	
	/**
	 * deliverer this status time window belongs to
	 */
	private AreaDelivererModel deliverer;
	/**
	 * A Boolean, so null is kept apart from false by the EqualsBuilder comparison in its setter.
	 */
	private Boolean illnessChecked;
	private String illnessCertificate;
	private UserModel editor;
	private HistoryChangeType historyChangeType;
	private HolidayType holidayType;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#getDeliverer()
	 */
	/**
	 * deliverer this status time window belongs to
	 * @return deliverer this status time window belongs to
	 */
	public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.deliverer;
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel#setDeliverer(de.alrevio.peppergis.client.model.tour.AreaDelivererModel)
	 */
	/**
	 * deliverer this status time window belongs to
	 * @param deliverer new value
	 */
	public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        // Reads through the getter so a proxy is loaded before comparing; the comparison is by
        // reference.
        AreaDelivererModel oldDeliverer = getDeliverer();
        // If the deliverer's addStatusTimeWindow calls setDeliverer back with this window, the
        // getter already returns that deliverer and this check ends the round trip.
        if (oldDeliverer == deliverer) {
            return;
        }

        // Detaches from the old deliverer before the field changes; this happens even when
        // setDirty is false.
        if (oldDeliverer != null) {
            oldDeliverer.removeStatusTimeWindow(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.DELIVERER, deliverer, oldDeliverer);

        // The new deliverer is told after the event, so both sides of the link point at each other
        // once the method returns; with null the window stays unlinked.
        if (this.deliverer != null) {
            this.deliverer.addStatusTimeWindow(this);
        }
    }

@Override
	public Boolean getIllnessChecked() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // Returns null when the flag was never set, which differs from an explicit false.
        return this.illnessChecked;
	}

@Override
	public void setIllnessChecked( final Boolean illnessChecked) {
        setIllnessChecked(illnessChecked, true);
	}

    private void setIllnessChecked( final Boolean illnessChecked, final boolean setDirty) {
        final Boolean oldIllnessChecked = getIllnessChecked();
        // Boolean.TRUE and a new Boolean(true) compare as equal here, but null and false do not.
        if (new EqualsBuilder().append(oldIllnessChecked, illnessChecked)
                               .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // The property name illnessChecked is recorded before the field is written.
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.ILLNESS_CHECKED.getPropertyName());
        }
        this.illnessChecked = illnessChecked;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.ILLNESS_CHECKED, illnessChecked, oldIllnessChecked);
    }

@Override
	public String getIllnessCertificate() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.illnessCertificate;
	}

@Override
	public void setIllnessCertificate( final String illnessCertificate) {
        setIllnessCertificate(illnessCertificate, true);
	}

    private void setIllnessCertificate( final String illnessCertificate, final boolean setDirty) {
        final String oldIllnessCertificate = getIllnessCertificate();
        // Null-safe content comparison; only a different text leads to a tracked change.
        if (new EqualsBuilder().append(oldIllnessCertificate, illnessCertificate)
                               .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.ILLNESS_CERTIFICATE.getPropertyName());
        }
        this.illnessCertificate = illnessCertificate;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.ILLNESS_CERTIFICATE, illnessCertificate, oldIllnessCertificate);
    }

	@Override
	public UserModel getEditor() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.editor;
	}

	@Override
	public void setEditor(UserModel editor) {
        setEditor(editor, true);
	}

    private void setEditor(UserModel editor, boolean setDirty) {
        // Compared by reference like the other user and account links.
        UserModel oldEditor = getEditor();
        if (oldEditor == editor) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // Tracks the editor change under the property name editor.
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.EDITOR, editor, oldEditor);

	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.historyChangeType;
	}

@Override
	public void setHistoryChangeType( final HistoryChangeType historyChangeType) {
        setHistoryChangeType(historyChangeType, true);
	}

    private void setHistoryChangeType( final HistoryChangeType historyChangeType, final boolean setDirty) {
        final HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        // Enum values: setting the current type again does nothing.
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType)
                               .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

	@Override
	public HolidayType getHolidayType() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.holidayType;
	}

@Override
	public void setHolidayType( final HolidayType holidayType) {
        setHolidayType(holidayType, true);
	}

    private void setHolidayType( final HolidayType holidayType, final boolean setDirty) {
        final HolidayType oldHolidayType = getHolidayType();
        // Same no-op rule for an unchanged holiday type, including null to null.
        if (new EqualsBuilder().append(oldHolidayType, holidayType)
                               .isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererStatusTimeWindowModelEnum.HOLIDAY_TYPE.getPropertyName());
        }
        this.holidayType = holidayType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        this.fireValueChanged(AreaDelivererStatusTimeWindowModelEnum.HOLIDAY_TYPE, holidayType, oldHolidayType);
    }

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.AbstractModel#setProxy(boolean)
	 */
	@Override
	public void setProxy(boolean proxy) {
        // The superclass handles the proxy flag; only the attachment cache is handled here.
        super.setProxy(proxy);

        // Turning back into a proxy drops the attachment set, so the next attachment access
        // fetches it again. Turning a proxy into a full model keeps whatever set exists.
        if (proxy) { 
    		this.attachments = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.AbstractModel#updateByDto(java.lang.Object)
     */
    @Override
    protected void updateByDto(AreaDelivererStatusTimeWindowFullDto areaDelivererStatusTimeWindowDto) {

        // Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet entry and
        // no value-changed events.
        this.startTime = areaDelivererStatusTimeWindowDto.getStartTime();
        this.endTime = areaDelivererStatusTimeWindowDto.getEndTime();
        this.status = areaDelivererStatusTimeWindowDto.getStatus();
        this.process = areaDelivererStatusTimeWindowDto.getProcess();
        this.comment = areaDelivererStatusTimeWindowDto.getComment();

        // Related models are looked up in the model cache from their nested DTOs and cast to the
        // expected model interface.
        this.ttStaff = (AccountModel) getModelCache().getModel(areaDelivererStatusTimeWindowDto.getTtStaff());

        this.ttDisponent = (UserModel) getModelCache().getModel(areaDelivererStatusTimeWindowDto.getTtDisponent());

        this.response = areaDelivererStatusTimeWindowDto.getResponse();
        this.responseDate = areaDelivererStatusTimeWindowDto.getResponseDate();
// When the DTO carries an attachment array, the set is only created or emptied here;
// updateMasterRelationsByDto fills it. A null array leaves the current set untouched at this step.
AreaDelivererStatusAttachmentDto[] attachments = areaDelivererStatusTimeWindowDto.getAttachments();
if (attachments != null) {
if (this.attachments == null) {
    this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
} else {
    this.attachments.clear();
}
}
// Assigned directly, so the deliverer's own list of time windows is not updated here, unlike in
// setDeliverer.
this.deliverer = (AreaDelivererModel)getModelCache().getModel(areaDelivererStatusTimeWindowDto.getDeliverer());

this.illnessChecked = areaDelivererStatusTimeWindowDto.getIllnessChecked();
this.illnessCertificate = areaDelivererStatusTimeWindowDto.getIllnessCertificate();
this.editor = (UserModel) getModelCache().getModel(areaDelivererStatusTimeWindowDto.getEditor());
this.historyChangeType = areaDelivererStatusTimeWindowDto.getHistoryChangeType();
this.holidayType = areaDelivererStatusTimeWindowDto.getHolidayType();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.AbstractModel#updateMasterRelationsByDto(java.lang.Object)
     */
    @Override
    protected void updateMasterRelationsByDto(AreaDelivererStatusTimeWindowFullDto areaDelivererStatusTimeWindowDto) {
// Example: an array of two attachment DTOs leaves a loaded set of their two cached models; an
// empty array leaves a loaded empty set, so no later fetch happens; a null array makes the set
// null, so the next access fetches from the server.
AreaDelivererStatusAttachmentDto[] attachments = areaDelivererStatusTimeWindowDto.getAttachments();
if (attachments != null) {
if (this.attachments == null) {
    this.attachments = new LinkedHashSet<AreaDelivererStatusAttachmentModel>();
} else {
    this.attachments.clear();
}
            for (AreaDelivererStatusAttachmentDto attachmentDto : attachments) {
                AreaDelivererStatusAttachmentModel attachmentModel = (AreaDelivererStatusAttachmentModel)getModelCache().getModel(attachmentDto);
                this.attachments.add(attachmentModel);
            }
} else {
this.attachments = null;
}
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * de.alrevio.peppergis.client.model.AbstractModel#checkStaleByDto(java.lang.Object)
     */
    @Override
    protected void checkStaleByDto(AreaDelivererStatusTimeWindowFullDto areaDelivererStatusTimeWindowDto) throws StaleStateException {
        // For each related DTO that has an id, a model already in the cache checks itself against
        // that DTO and may throw StaleStateException. Models not in the cache are not checked.
        AccountDto ttStaffDto = areaDelivererStatusTimeWindowDto.getTtStaff();
        if (ttStaffDto != null && ttStaffDto.getId() != null) {
            AccountModelImpl childCandidate = (AccountModelImpl) getModelCache().getModel(AccountModel.class, ttStaffDto.getId());
            if (childCandidate != null) {
                childCandidate.checkStaleState(ttStaffDto);
            }
        }

        UserDto ttDisponentDto = areaDelivererStatusTimeWindowDto.getTtDisponent();
        if (ttDisponentDto != null && ttDisponentDto.getId() != null) {
            UserModelImpl childCandidate = (UserModelImpl) getModelCache().getModel(UserModel.class, ttDisponentDto.getId());
            if (childCandidate != null) {
                childCandidate.checkStaleState(ttDisponentDto);
            }
        }
// Every attachment DTO in the array is checked the same way, in array order.
AreaDelivererStatusAttachmentDto[] attachmentDtos = areaDelivererStatusTimeWindowDto.getAttachments();
if (attachmentDtos != null) {
for (AreaDelivererStatusAttachmentDto attachmentDto : attachmentDtos) {
    AreaDelivererStatusAttachmentModelImpl childCandidate = (AreaDelivererStatusAttachmentModelImpl) getModelCache().getModel(AreaDelivererStatusAttachmentModel.class, attachmentDto.getId());
    if (childCandidate != null) {
        childCandidate.checkStaleState(attachmentDto);
    }
}
}
        // The deliverer is checked after the attachments, and the editor last.
        final AreaDelivererDto deliverer = areaDelivererStatusTimeWindowDto.getDeliverer();
        if (deliverer != null && deliverer.getId() != null) {
            final AreaDelivererModelImpl masterModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, deliverer.getId());
            if (masterModel != null) {
                masterModel.checkStaleState(deliverer);
            }
        }
        final UserDto editor = areaDelivererStatusTimeWindowDto.getEditor();
        if (editor != null && editor.getId() != null) {
            final UserModelImpl masterModel = (UserModelImpl)getModelCache().getModel(UserModel.class, editor.getId());
            if (masterModel != null) {
                masterModel.checkStaleState(editor);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.AbstractModel#createDto()
     */
    @Override
    public AreaDelivererStatusTimeWindowFullDto createDto() {
        AreaDelivererStatusTimeWindowFullDto areaDelivererStatusTimeWindowDto;
        // An unsaved model is identified by its temporary UUID; a saved one by its id and version.
        Long id = getId();
        if (id == null) {
            areaDelivererStatusTimeWindowDto = new AreaDelivererStatusTimeWindowFullDto(getTempUUID());
        } else {
            areaDelivererStatusTimeWindowDto = new AreaDelivererStatusTimeWindowFullDto(id, getVersion());
        }

        // Reads through the getters, so a proxy is fetched in full before its values are copied.
        areaDelivererStatusTimeWindowDto.setStartTime(getStartTime());
        areaDelivererStatusTimeWindowDto.setEndTime(getEndTime());
        areaDelivererStatusTimeWindowDto.setStatus(getStatus());
        areaDelivererStatusTimeWindowDto.setProcess(getProcess());
        areaDelivererStatusTimeWindowDto.setComment(getComment());

        // Related models go out as identity-only proxy DTOs. The casts require these
        // implementation classes; any other implementation throws ClassCastException.
        AccountModelImpl ttStaff = (AccountModelImpl) getTtStaff();
        if (ttStaff != null) {
            areaDelivererStatusTimeWindowDto.setTtStaff(ttStaff.createProxy());
        }
        
        UserModelImpl ttDisponent = (UserModelImpl) getTtDisponent();
        if (ttDisponent != null) {
            areaDelivererStatusTimeWindowDto.setTtDisponent(ttDisponent.createProxy());
        }
        
        areaDelivererStatusTimeWindowDto.setResponse(getResponse());
        areaDelivererStatusTimeWindowDto.setResponseDate(getResponseDate());
        // The deliverer is sent as a proxy DTO too; the attachments are not included in the DTO at
        // all.
        AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl)getDeliverer();
        if (deliverer != null) {
            areaDelivererStatusTimeWindowDto.setDeliverer(deliverer.createProxy());
        }
// Null values are copied as they are, so the DTO mirrors unset fields as null.
areaDelivererStatusTimeWindowDto.setIllnessChecked(getIllnessChecked());
areaDelivererStatusTimeWindowDto.setIllnessCertificate(getIllnessCertificate());
UserModelImpl editor = (UserModelImpl) getEditor();
if (editor != null) {
areaDelivererStatusTimeWindowDto.setEditor(editor.createProxy());
}
areaDelivererStatusTimeWindowDto.setHistoryChangeType(getHistoryChangeType());
areaDelivererStatusTimeWindowDto.setHolidayType(getHolidayType());

        return areaDelivererStatusTimeWindowDto;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.alrevio.peppergis.client.model.AbstractModel#createProxy()
     */
    @Override
    public AreaDelivererStatusTimeWindowProxyDto createProxy() {
        // Carries only identity: a temporary UUID when there is no id, otherwise the id and
        // version. No getter is called, so a proxy is not fetched.
        AreaDelivererStatusTimeWindowProxyDto areaDelivererStatusTimeWindowDto;
        Long id = getId();
        if (id == null) {
            areaDelivererStatusTimeWindowDto = new AreaDelivererStatusTimeWindowProxyDto(getTempUUID());
        } else {
            areaDelivererStatusTimeWindowDto = new AreaDelivererStatusTimeWindowProxyDto(id, getVersion());
        }

        return areaDelivererStatusTimeWindowDto;
    }
}
