/*
 * Client-side model of a tour time difference record, holding scalar fields, two references and
 * two child collections, and loading its data lazily through a CommonCaller. Each getter first
 * calls fetchModel when the instance is a proxy. Each collection accessor also fills its
 * LinkedHashSet on first use through fetchChildren, keyed by the property name from the nested
 * enum, or leaves it empty while the model has no id. Public setters route through private
 * overloads that skip equal values, mark the model dirty, wrap the write in
 * ChangeSet.startChange/finishChange and then fire a value-changed event. The static attach
 * methods load children for many parents in one batch, and the DTO hooks refresh fields, rebuild
 * child sets, check staleness and build full or proxy DTOs.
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
import de.alrevio.peppergis.dto.tour.TourSingleTimeDifferenceDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceAttachmentDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceFullDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DataSourceType;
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

/**
 * Binds AbstractModel to the full DTO used for field data and the proxy DTO used for id-only
 * references, and implements the TourTimeDifferenceModel accessors on top of the inherited
 * commonCaller, proxy flag and model cache.
 */
public class TourTimeDifferenceModelImpl extends AbstractModel<TourTimeDifferenceFullDto, TourTimeDifferenceProxyDto> implements TourTimeDifferenceModel {

    /**
     * The enum for all fields of the model TourTimeDifference.
     */
    public enum TourTimeDifferenceModelEnum {
        TOUR_SINGLE_TIME_DIFFERENCES("tourSingleTimeDifferences"),
        SET_DATE("setDate"),
        DATA_SOURCE("dataSource"),
        PROCESS("process"),
        COMMENT("comment"),
        TT_STAFF("ttStaff"),
        TT_DISPONENT("ttDisponent"),
        RESPONSE("response"),
        RESPONSE_DATE("responseDate"),
        ATTACHMENTS("attachments");

        private String propertyName;

        TourTimeDifferenceModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Opens a change with a null property name for the new instance and closes it at once, the
     * same start/finish pair the setters use around a single field write; no caller is passed
     * here, so accessors that fetch depend on commonCaller being provided some other way.
     */
    public TourTimeDifferenceModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Passes the id and caller up to AbstractModel; every lazy fetch below goes through
     * this.commonCaller, so the caller given here serves all later loads of this instance.
     */
    public TourTimeDifferenceModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * A null field means the children were never loaded, while an empty set means they were loaded
     * and none exist; the accessors, the attach methods and setProxy all rely on that distinction.
     */
    private Set<TourSingleTimeDifferenceModel> tourSingleTimeDifferences = null;

    /**
     * Loads the set on first use and returns its size; for a new model without an id the set is
     * created empty and no fetchChildren call is made, so the result is 0.
     */
    @Override
    public int countTourSingleTimeDifferences() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // The lazy-load block runs only while the field is null, so after the first call each
        // accessor works from the cached set until setProxy(true) or updateMasterRelationsByDto
        // resets it.
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        return this.tourSingleTimeDifferences.size();
    }

    /**
     * Returns an ImmutableIterator over the cached set itself rather than a copy, after the same
     * proxy fetch and lazy load as the other accessors.
     */
    @Override
    public Iterator<TourSingleTimeDifferenceModel> iterateTourSingleTimeDifferences() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        return new ImmutableIterator<TourSingleTimeDifferenceModel>(this.tourSingleTimeDifferences);
    }

    /**
     * Wraps the one iterator obtained when this method is called, so the lazy load has already
     * happened by the time the Iterable is returned.
     */
    @Override
    public Iterable<TourSingleTimeDifferenceModel> iterableTourSingleTimeDifferences() {
        return new IteratorIterable<TourSingleTimeDifferenceModel>(iterateTourSingleTimeDifferences());
    }

    /**
     * Adds a child after loading the set; a child already present returns early with no event and
     * no back-reference change, otherwise the set is updated, an event fires with the child as new
     * value, and then the child's parent is pointed at this model.
     */
    @Override
    public void addTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        // Checking first keeps a duplicate add from firing a second event or calling
        // setTourTimeDifference again.
        if (this.tourSingleTimeDifferences.contains(tourSingleTimeDifference)) {
            return;
        }
        this.tourSingleTimeDifferences.add(tourSingleTimeDifference);
        fireValueChanged(TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES, tourSingleTimeDifference, null);
        // A null child can enter the LinkedHashSet and fires an event, but has no parent reference
        // to set.
        if (tourSingleTimeDifference != null) {
            tourSingleTimeDifference.setTourTimeDifference(this);
        }
    }

    /**
     * Mirror of add: an absent child returns early; a present one is removed, an event fires with
     * the removed child as the new-value argument and null as old, and its parent reference is
     * cleared afterwards.
     */
    @Override
    public void removeTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        if (!this.tourSingleTimeDifferences.contains(tourSingleTimeDifference)) {
            return;
        }
        this.tourSingleTimeDifferences.remove(tourSingleTimeDifference);
        fireValueChanged(TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES, tourSingleTimeDifference, null);
        if (tourSingleTimeDifference != null) {
            tourSingleTimeDifference.setTourTimeDifference(null);
        }
    }

    /**
     * Empties the loaded set with one event carrying two nulls instead of one event per child,
     * then clears each former child's parent reference.
     */
    @Override
    public void clearTourSingleTimeDifferences() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        // The copy is taken before clear() because the loop below needs the former members to
        // reset their parent references after the set is emptied.
        final ArrayList<TourSingleTimeDifferenceModel> oldTourSingleTimeDifferences = new ArrayList<TourSingleTimeDifferenceModel>(this.tourSingleTimeDifferences);
        this.tourSingleTimeDifferences.clear();
        fireValueChanged(TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES, null, null);
        for (TourSingleTimeDifferenceModel oldTourSingleTimeDifference : oldTourSingleTimeDifferences) {
            if (oldTourSingleTimeDifference != null) {
                oldTourSingleTimeDifference.setTourTimeDifference(null);
            }
        }
    }

    /**
     * Triggers the same fetch and lazy load as count, so asking whether the set is empty may cost
     * a remote call the first time.
     */
    @Override
    public boolean isTourSingleTimeDifferencesEmpty() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        return this.tourSingleTimeDifferences.isEmpty();
    }

    /**
     * Membership uses the set's equals/hashCode of the child models, after the lazy load.
     */
    @Override
    public boolean containsTourSingleTimeDifference(TourSingleTimeDifferenceModel tourSingleTimeDifference) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.tourSingleTimeDifferences == null) {
            this.tourSingleTimeDifferences = new LinkedHashSet<TourSingleTimeDifferenceModel>();
            if (this.getId() != null) {
                final Collection<TourSingleTimeDifferenceModel> tourSingleTimeDifferencesCollection = this.commonCaller.fetchChildren(
                        this, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
                this.tourSingleTimeDifferences.addAll(tourSingleTimeDifferencesCollection);
            }
        }
        return this.tourSingleTimeDifferences.contains(tourSingleTimeDifference);
    }

    /**
     * Reports only whether the set was loaded, without fetching, so callers can test state without
     * causing a remote call.
     */
    @Override
    public boolean isTourSingleTimeDifferencesInitialized() {
        return this.tourSingleTimeDifferences != null;
    }

    /**
     * Convenience overload that loads only parents whose child set is still null.
     */
    public static void attachTourSingleTimeDifferences(Collection<? extends TourTimeDifferenceModel> parents) {
        attachTourSingleTimeDifferences(parents, false);
    }

    /**
     * Batch loader: filters parents, fetches all their children in one fetchChildrenByParents call
     * and distributes each child to the parent it references. Example: given parents A (unloaded),
     * B (already loaded) and C (no id), only A is queried unless forced is true, in which case B
     * is reloaded too; C is always skipped.
     */
    public static void attachTourSingleTimeDifferences(Collection<? extends TourTimeDifferenceModel> parents, boolean forced) {
        Set<TourTimeDifferenceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourTimeDifferenceModel parent : parents) {
            // Null parents, unsaved parents without an id and other TourTimeDifferenceModel
            // implementations are skipped silently, since the method needs the private field of
            // this class.
            if (parent != null && parent.getId() != null && parent instanceof TourTimeDifferenceModelImpl) {
                final TourTimeDifferenceModelImpl parentImpl = (TourTimeDifferenceModelImpl) parent;
                // A proxy parent is fetched before its field is inspected, so a proxy's null set
                // is judged on the loaded model.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Only parents chosen for loading take part in the caller check below, so a
                // skipped parent with a different caller does not cause an error.
                if (forced || parentImpl.tourSingleTimeDifferences == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // The set is non-empty only if at least one parent was added, and that branch always
        // assigned commonCaller first, so it is not null here.
        if (!filteredParents.isEmpty()) {
            final Collection<TourSingleTimeDifferenceModel> children = commonCaller.fetchChildrenByParents(filteredParents, TourTimeDifferenceModelEnum.TOUR_SINGLE_TIME_DIFFERENCES.getPropertyName());
            // Every selected parent gets a fresh empty set before distribution, so a parent
            // without children ends up loaded and empty rather than null, and a forced reload
            // discards its previous contents.
            filteredParents.forEach(parent -> parent.tourSingleTimeDifferences = new LinkedHashSet<>());
            children.forEach(child -> {
                // The child's own parent reference decides where it goes; that reference must be
                // this implementation or the cast fails with ClassCastException.
                final TourTimeDifferenceModelImpl parent = (TourTimeDifferenceModelImpl) child.getTourTimeDifference();
                // A child whose parent is null or still unloaded is dropped; a child pointing to a
                // parent outside this batch whose set is already loaded is added to that parent's
                // set.
                if (parent != null && parent.tourSingleTimeDifferences != null) {
                    parent.tourSingleTimeDifferences.add(child);
                }
            });
        }
    }

    /**
     * Backing field for the set date; read through the getter so proxy loading applies.
     */
    private java.util.Date setDate;

    @Override
    public java.util.Date getSetDate() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return setDate;
    }

    @Override
    public void setSetDate(Date setDate) {
        setSetDate(setDate, true);
    }

    /**
     * Shared write path for setDate: returns without side effects when the value is unchanged;
     * with setDirty true it marks the model dirty and wraps the assignment in a ChangeSet change
     * named "setDate"; the event fires in either mode.
     */
    private void setSetDate(Date setDate, boolean setDirty) {
        // Reading through the getter fetches a proxy first, so the comparison and the event's old
        // value use loaded data.
        final Date oldSetDate = getSetDate();
        // EqualsBuilder compares null-safely and by equals, so two distinct Date objects with the
        // same millisecond value count as equal and cause no event; null against null is also
        // equal.
        if (new EqualsBuilder().append(oldSetDate, setDate).isEquals()) {
            return;
        }
        // startChange precedes the assignment and finishChange follows it, so ChangeSet sees the
        // change open while the field is written.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.SET_DATE.getPropertyName());
        }
        this.setDate = setDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the ChangeSet change is finished, with the new value first and the old value
        // second.
        fireValueChanged(TourTimeDifferenceModelEnum.SET_DATE, setDate, oldSetDate);
    }

    /**
     * Backing field for the data source enum.
     */
    private DataSourceType dataSource;

    @Override
    public DataSourceType getDataSource() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return dataSource;
    }

    @Override
    public void setDataSource(DataSourceType dataSource) {
        setDataSource(dataSource, true);
    }

    /**
     * Same write path as the set date; enum constants compare by equals, which for enums is
     * identity.
     */
    private void setDataSource(DataSourceType dataSource, boolean setDirty) {
        final DataSourceType oldDataSource = getDataSource();
        if (new EqualsBuilder().append(oldDataSource, dataSource).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.DATA_SOURCE.getPropertyName());
        }
        this.dataSource = dataSource;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.DATA_SOURCE, dataSource, oldDataSource);
    }

    /**
     * Backing field for the process value.
     */
    private EntryProcess process;

    @Override
    public EntryProcess getProcess() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return process;
    }

    @Override
    public void setProcess(EntryProcess process) {
        setProcess(process, true);
    }

    /**
     * Same equality guard, dirty flag, ChangeSet bracket under "process" and event as the other
     * scalar setters.
     */
    private void setProcess(EntryProcess process, boolean setDirty) {
        final EntryProcess oldProcess = getProcess();
        if (new EqualsBuilder().append(oldProcess, process).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.PROCESS.getPropertyName());
        }
        this.process = process;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.PROCESS, process, oldProcess);
    }

    /**
     * Backing field for the free-text comment.
     */
    private String comment;

    @Override
    public String getComment() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return comment;
    }

    @Override
    public void setComment(String comment) {
        setComment(comment, true);
    }

    /**
     * Uses String equals through EqualsBuilder, so setting an equal string held in a different
     * object is a no-op.
     */
    private void setComment(String comment, boolean setDirty) {
        final String oldComment = getComment();
        if (new EqualsBuilder().append(oldComment, comment).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.COMMENT.getPropertyName());
        }
        this.comment = comment;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.COMMENT, comment, oldComment);
    }

    /**
     * Reference to the account model, held as the model instance from the cache rather than as a
     * DTO.
     */
    private AccountModel ttStaff;

    @Override
    public AccountModel getTtStaff() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return ttStaff;
    }

    @Override
    public void setTtStaff(AccountModel ttStaff) {
        setTtStaff(ttStaff, true);
    }

    /**
     * Write path for the staff reference, using the same dirty flag, ChangeSet bracket and event
     * as the scalar fields.
     */
    private void setTtStaff(AccountModel ttStaff, boolean setDirty) {
        final AccountModel oldTtStaff = getTtStaff();
        // Compares by identity, not equals, so assigning a different instance that represents the
        // same account still counts as a change and fires an event.
        if (oldTtStaff == ttStaff) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.TT_STAFF.getPropertyName());
        }
        this.ttStaff = ttStaff;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.TT_STAFF, ttStaff, oldTtStaff);
    }

    /**
     * Reference to the user model, resolved from the model cache when loaded from a DTO.
     */
    private UserModel ttDisponent;

    @Override
    public UserModel getTtDisponent() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return ttDisponent;
    }

    @Override
    public void setTtDisponent(UserModel ttDisponent) {
        setTtDisponent(ttDisponent, true);
    }

    /**
     * Same identity-based write path as ttStaff, with the change recorded under "ttDisponent".
     */
    private void setTtDisponent(UserModel ttDisponent, boolean setDirty) {
        final UserModel oldTtDisponent = getTtDisponent();
        if (oldTtDisponent == ttDisponent) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.TT_DISPONENT.getPropertyName());
        }
        this.ttDisponent = ttDisponent;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);
    }

    /**
     * Backing field for the response text.
     */
    private String response;

    @Override
    public String getResponse() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return response;
    }

    @Override
    public void setResponse(String response) {
        setResponse(response, true);
    }

    /**
     * Null-safe equality guard, then dirty flag, ChangeSet bracket under "response" and event.
     */
    private void setResponse(String response, boolean setDirty) {
        final String oldResponse = getResponse();
        if (new EqualsBuilder().append(oldResponse, response).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.RESPONSE.getPropertyName());
        }
        this.response = response;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.RESPONSE, response, oldResponse);
    }

    /**
     * Backing field for the response date.
     */
    private java.util.Date responseDate;

    @Override
    public java.util.Date getResponseDate() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return responseDate;
    }

    @Override
    public void setResponseDate(Date responseDate) {
        setResponseDate(responseDate, true);
    }

    /**
     * Same Date handling as setSetDate: equal millisecond values are a no-op.
     */
    private void setResponseDate(Date responseDate, boolean setDirty) {
        final Date oldResponseDate = getResponseDate();
        if (new EqualsBuilder().append(oldResponseDate, responseDate).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TourTimeDifferenceModelEnum.RESPONSE_DATE.getPropertyName());
        }
        this.responseDate = responseDate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TourTimeDifferenceModelEnum.RESPONSE_DATE, responseDate, oldResponseDate);
    }

    /**
     * Null means attachments were never loaded; an empty set means loaded with none; same contract
     * as the single time differences.
     */
    private Set<TourTimeDifferenceAttachmentModel> attachments = null;

    /**
     * Proxy fetch, then lazy load via fetchChildren under "attachments" unless the model has no
     * id, then the size; an unsaved model returns 0 without a remote call.
     */
    @Override
    public int countAttachments() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        return this.attachments.size();
    }

    /**
     * Returns an ImmutableIterator over the cached attachment set itself, after the lazy load.
     */
    @Override
    public Iterator<TourTimeDifferenceAttachmentModel> iterateAttachments() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        return new ImmutableIterator<TourTimeDifferenceAttachmentModel>(this.attachments);
    }

    /**
     * Wraps the single iterator obtained at call time, so loading has already happened by then.
     */
    @Override
    public Iterable<TourTimeDifferenceAttachmentModel> iterableAttachments() {
        return new IteratorIterable<TourTimeDifferenceAttachmentModel>(iterateAttachments());
    }

    /**
     * Duplicate adds return with no event; otherwise the attachment is added, an event fires, and
     * the attachment's difference reference is set to this model via setDifference.
     */
    @Override
    public void addAttachment(TourTimeDifferenceAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        if (this.attachments.contains(attachment)) {
            return;
        }
        this.attachments.add(attachment);
        fireValueChanged(TourTimeDifferenceModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            attachment.setDifference(this);
        }
    }

    /**
     * An absent attachment returns early; a present one is removed, an event fires with it as the
     * new-value argument, and its difference reference is cleared.
     */
    @Override
    public void removeAttachment(TourTimeDifferenceAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        if (!this.attachments.contains(attachment)) {
            return;
        }
        this.attachments.remove(attachment);
        fireValueChanged(TourTimeDifferenceModelEnum.ATTACHMENTS, attachment, null);
        if (attachment != null) {
            attachment.setDifference(null);
        }
    }

    /**
     * Copies, clears, fires one event with two nulls, then clears setDifference on each former
     * attachment; the copy is needed because the set is empty by the time the loop runs.
     */
    @Override
    public void clearAttachments() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        final ArrayList<TourTimeDifferenceAttachmentModel> oldAttachments = new ArrayList<TourTimeDifferenceAttachmentModel>(this.attachments);
        this.attachments.clear();
        fireValueChanged(TourTimeDifferenceModelEnum.ATTACHMENTS, null, null);
        for (TourTimeDifferenceAttachmentModel oldAttachment : oldAttachments) {
            if (oldAttachment != null) {
                oldAttachment.setDifference(null);
            }
        }
    }

    /**
     * May trigger the first lazy load, so the answer reflects loaded data.
     */
    @Override
    public boolean isAttachmentsEmpty() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        return this.attachments.isEmpty();
    }

    /**
     * Loads first, then tests membership with the attachment models' equals/hashCode.
     */
    @Override
    public boolean containsAttachment(TourTimeDifferenceAttachmentModel attachment) {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.attachments == null) {
            this.attachments = new LinkedHashSet<TourTimeDifferenceAttachmentModel>();
            if (this.getId() != null) {
                final Collection<TourTimeDifferenceAttachmentModel> attachmentsCollection = this.commonCaller.fetchChildren(this,
                        TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
                this.attachments.addAll(attachmentsCollection);
            }
        }
        return this.attachments.contains(attachment);
    }

    /**
     * No fetch; tells only whether the attachment set has been loaded.
     */
    @Override
    public boolean isAttachmentsInitialized() {
        return this.attachments != null;
    }

    /**
     * Loads only parents whose attachment set is still null.
     */
    public static void attachAttachments(Collection<? extends TourTimeDifferenceModel> parents) {
        attachAttachments(parents, false);
    }

    /**
     * Batch loader for attachments with the same filtering, same-caller rule,
     * reset-then-distribute order and edge cases as attachTourSingleTimeDifferences.
     */
    public static void attachAttachments(Collection<? extends TourTimeDifferenceModel> parents, boolean forced) {
        Set<TourTimeDifferenceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (TourTimeDifferenceModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof TourTimeDifferenceModelImpl) {
                final TourTimeDifferenceModelImpl parentImpl = (TourTimeDifferenceModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.attachments == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        // Selected parents from different CommonCaller instances abort the whole
                        // batch before any fetch.
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            final Collection<TourTimeDifferenceAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, TourTimeDifferenceModelEnum.ATTACHMENTS.getPropertyName());
            // Fresh empty sets first, so parents without attachments end up loaded and empty.
            filteredParents.forEach(parent -> parent.attachments = new LinkedHashSet<>());
            children.forEach(child -> {
                // Routing uses each attachment's getDifference reference, which must be this
                // implementation for the cast to succeed.
                final TourTimeDifferenceModelImpl parent = (TourTimeDifferenceModelImpl) child.getDifference();
                if (parent != null && parent.attachments != null) {
                    parent.attachments.add(child);
                }
            });
        }
    }

    /**
     * Turning a model back into a proxy drops both loaded child sets, so the next collection
     * access fetches the model and reloads the children; passing false leaves the sets as they
     * are.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            tourSingleTimeDifferences = null;
            attachments = null;
        }
    }

    /**
     * Copies scalar fields from the DTO directly into the backing fields, bypassing the setters,
     * so no dirty flag, ChangeSet entry or event results. Each child collection is only created or
     * emptied here when the DTO carries its array; a null array leaves the current set untouched.
     */
    @Override
    protected void updateByDto(TourTimeDifferenceFullDto tourTimeDifferenceDto) {
        // The array is only checked for null here; its elements are turned into models in
        // updateMasterRelationsByDto.
        final TourSingleTimeDifferenceDto[] tourSingleTimeDifferences = tourTimeDifferenceDto.getTourSingleTimeDifferences();
        if (tourSingleTimeDifferences != null) {
            if (this.tourSingleTimeDifferences == null) {
                this.tourSingleTimeDifferences = new LinkedHashSet<>();
            } else {
        this.tourSingleTimeDifferences.clear();
            }
        }

        // Direct assignment is used on purpose: data coming from the DTO is not a user edit and
        // must not mark the model dirty.
        this.setDate = tourTimeDifferenceDto.getSetDate();
        
        this.dataSource = tourTimeDifferenceDto.getDataSource();
        this.process = tourTimeDifferenceDto.getProcess();
        this.comment = tourTimeDifferenceDto.getComment();
        // The model cache maps the nested DTO to its model instance, so references point to shared
        // cached models rather than fresh copies.
        this.ttStaff = (AccountModel) getModelCache().getModel(tourTimeDifferenceDto.getTtStaff());
        this.ttDisponent = (UserModel) getModelCache().getModel(tourTimeDifferenceDto.getTtDisponent());
        this.response = tourTimeDifferenceDto.getResponse();
        
        this.responseDate = tourTimeDifferenceDto.getResponseDate();
        
        // Same create-or-clear handling as the time differences, driven only by whether the DTO
        // has an attachments array.
        final TourTimeDifferenceAttachmentDto[] attachments = tourTimeDifferenceDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
        this.attachments.clear();
            }
        }

    }

    /**
     * Rebuilds both child sets from the DTO arrays through the model cache, keeping DTO order in
     * the LinkedHashSet. Example: a DTO with two single-difference entries leaves a set of two
     * cached models; a null array sets the field to null so the next access loads it lazily.
     */
    @Override
    protected void updateMasterRelationsByDto(TourTimeDifferenceFullDto tourTimeDifferenceDto) {
        final TourSingleTimeDifferenceDto[] tourSingleTimeDifferences = tourTimeDifferenceDto.getTourSingleTimeDifferences();
        if (tourSingleTimeDifferences != null) {
            if (this.tourSingleTimeDifferences == null) {
                this.tourSingleTimeDifferences = new LinkedHashSet<>();
            } else {
                this.tourSingleTimeDifferences.clear();
            }
            for (TourSingleTimeDifferenceDto tourSingleTimeDifferenceDto : tourSingleTimeDifferences) {
                final TourSingleTimeDifferenceModel tourSingleTimeDifferenceModel = (TourSingleTimeDifferenceModel) getModelCache().getModel(tourSingleTimeDifferenceDto);
                this.tourSingleTimeDifferences.add(tourSingleTimeDifferenceModel);
            }
        } else {
            // Resetting to null instead of keeping old members marks the collection as unloaded.
            this.tourSingleTimeDifferences = null;
        }
        final TourTimeDifferenceAttachmentDto[] attachments = tourTimeDifferenceDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
                this.attachments.clear();
            }
            for (TourTimeDifferenceAttachmentDto attachmentDto : attachments) {
                final TourTimeDifferenceAttachmentModel attachmentModel = (TourTimeDifferenceAttachmentModel) getModelCache().getModel(attachmentDto);
                this.attachments.add(attachmentModel);
            }
        } else {
            this.attachments = null;
        }
    }

    /**
     * Before data is applied, asks each related model already in the cache to check itself against
     * the incoming DTO; models not in the cache are skipped, so only instances this client holds
     * are checked.
     */
    @Override
    protected void checkStaleByDto(TourTimeDifferenceFullDto tourTimeDifferenceDto) throws StaleStateException {
        final TourSingleTimeDifferenceDto[] tourSingleTimeDifferenceDtos = tourTimeDifferenceDto.getTourSingleTimeDifferences();
        if (tourSingleTimeDifferenceDtos != null) {
            for (TourSingleTimeDifferenceDto tourSingleTimeDifferenceDto : tourSingleTimeDifferenceDtos) {
                final TourSingleTimeDifferenceModelImpl tourSingleTimeDifferenceModel = (TourSingleTimeDifferenceModelImpl) getModelCache().getModel(TourSingleTimeDifferenceModel.class,
                        tourSingleTimeDifferenceDto.getId());
                if (tourSingleTimeDifferenceModel != null) {
                    tourSingleTimeDifferenceModel.checkStaleState(tourSingleTimeDifferenceDto);
                }
            }
        }
        final AccountDto ttStaffDto = tourTimeDifferenceDto.getTtStaff();
        // References without an id are not looked up, so unsaved accounts are never checked.
        if (ttStaffDto != null && ttStaffDto.getId() != null) {
            final AccountModelImpl ttStaffModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, ttStaffDto.getId());
            if (ttStaffModel != null) {
                ttStaffModel.checkStaleState(ttStaffDto);
            }
        }
        final UserDto ttDisponentDto = tourTimeDifferenceDto.getTtDisponent();
        // Same rule for the user reference: only ids that are present and models already cached
        // are checked.
        if (ttDisponentDto != null && ttDisponentDto.getId() != null) {
            final UserModelImpl ttDisponentModel = (UserModelImpl) getModelCache().getModel(UserModel.class, ttDisponentDto.getId());
            if (ttDisponentModel != null) {
                ttDisponentModel.checkStaleState(ttDisponentDto);
            }
        }
        // Attachment DTOs are looked up by id in the cache and each cached match checks its own
        // stale state.
        final TourTimeDifferenceAttachmentDto[] attachmentDtos = tourTimeDifferenceDto.getAttachments();
        if (attachmentDtos != null) {
            for (TourTimeDifferenceAttachmentDto attachmentDto : attachmentDtos) {
                final TourTimeDifferenceAttachmentModelImpl attachmentModel = (TourTimeDifferenceAttachmentModelImpl) getModelCache().getModel(TourTimeDifferenceAttachmentModel.class,
                        attachmentDto.getId());
                if (attachmentModel != null) {
                    attachmentModel.checkStaleState(attachmentDto);
                }
            }
        }
    }

    /**
     * Builds a full DTO from the current values: an unsaved model is keyed by its temporary UUID,
     * a saved one by id and version. Getters are used so a proxy is fetched first; references are
     * written as proxy DTOs, and the child collections are not written here.
     */
    @Override
    public TourTimeDifferenceFullDto createDto() {
        TourTimeDifferenceFullDto tourTimeDifferenceDto;
        final Long id = getId();
        if (id == null) {
            tourTimeDifferenceDto = new TourTimeDifferenceFullDto(this.getTempUUID());
        } else {
            tourTimeDifferenceDto = new TourTimeDifferenceFullDto(id, this.getVersion());
        }
        
        tourTimeDifferenceDto.setSetDate(getSetDate());
        
        tourTimeDifferenceDto.setDataSource(getDataSource());
        tourTimeDifferenceDto.setProcess(getProcess());
        tourTimeDifferenceDto.setComment(getComment());
        // The cast requires the concrete implementation, whose createProxy supplies the id-only
        // form of the referenced account.
        final AccountModelImpl ttStaff = (AccountModelImpl) getTtStaff();
        if (ttStaff != null) {
            tourTimeDifferenceDto.setTtStaff(ttStaff.createProxy());
        }
        final UserModelImpl ttDisponent = (UserModelImpl) getTtDisponent();
        if (ttDisponent != null) {
            tourTimeDifferenceDto.setTtDisponent(ttDisponent.createProxy());
        }
        tourTimeDifferenceDto.setResponse(getResponse());
        
        tourTimeDifferenceDto.setResponseDate(getResponseDate());
        
        return tourTimeDifferenceDto;
    }

    /**
     * Returns an id-only DTO: the temporary UUID for an unsaved model, otherwise id and version,
     * with no field data and no fetch.
     */
    @Override
    public TourTimeDifferenceProxyDto createProxy() {
        TourTimeDifferenceProxyDto tourTimeDifferenceDto;
        final Long id = getId();
        if (id == null) {
            tourTimeDifferenceDto = new TourTimeDifferenceProxyDto(this.getTempUUID());
        } else {
            tourTimeDifferenceDto = new TourTimeDifferenceProxyDto(id, this.getVersion());
        }
        return tourTimeDifferenceDto;
    }
}
