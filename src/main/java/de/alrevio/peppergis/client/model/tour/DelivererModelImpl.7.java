package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;
import de.alrevio.peppergis.type.DelivererSource;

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
 * Client-side model of a deliverer. While it is a proxy, each accessor first loads the full state
 * through commonCaller.fetchModel. Each child collection starts as null and is loaded once, on
 * first access, into a LinkedHashSet that keeps its load and insertion order.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto,DelivererProxyDto> implements DelivererModel {

    /**
     * Null means "not loaded yet", not "no histories". The null check in
     * isDelivererHistoriesInitialized and in the attach method depends on this distinction.
     */
    private Set<DelivererHistoryModel> delivererHistories = null;

    private String applicantNumber;

    private String applicantHash;

    private String applicantSalt;

    private Date applicantConfirmed;

    private String applicantDescription;

    private Set<DelivererApplicantFeedbackModel> feedbacks = null;

    private DelivererSource source;

    private Date releasedFromWorkDate;

    private Boolean fieldWorker;

    private Set<DelivererFieldWorkerRewardModel> fieldWorkerRewards = null;

    @Override
    public Iterable<DelivererHistoryModel> iterableDelivererHistories() {
        return new IteratorIterable<DelivererHistoryModel>(iterateDelivererHistories());
    }

    /**
     * Adds a history and points its back-reference at this deliverer. Loads the set first, so the
     * contains check sees the stored children as well as local ones.
     */
    @Override
    public void addDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The empty set is assigned before the fetch. For an unsaved model (null id) it stays
        // empty and no server call is made.
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        // Adding an element that is already present returns early. No event fires and the
        // back-reference is not set again.
        if(delivererHistories.contains(delivererHistorie)) {
            return;
        }
        delivererHistories.add(delivererHistorie);
        // The event fires before the back-reference is set. A listener therefore sees the history
        // in the set while its deliverer may still be the old value.
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
        // A LinkedHashSet accepts null, so null can be added. Only the back-reference is skipped
        // for it.
        if(delivererHistorie != null) {
            delivererHistorie.setDeliverer(this);
        }
    }

    @Override
    public void removeDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        if(!delivererHistories.contains(delivererHistorie)) {
            return;
        }
        delivererHistories.remove(delivererHistorie);
        // Uses the same argument shape as addDelivererHistorie: the element first, null second.
        // The arguments alone do not tell a listener whether it was an add or a remove.
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
        if(delivererHistorie != null) {
            delivererHistorie.setDeliverer(null);
        }
    }

    @Override
    public void clearDelivererHistories() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        // The contents are copied before clearing, so the back-references can still be unset
        // afterwards.
        final ArrayList<DelivererHistoryModel> oldDelivererHistories = new ArrayList(delivererHistories);
        delivererHistories.clear();
        // Fires exactly once, with null values, even when the set was already empty.
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, null, null);
        for(DelivererHistoryModel oldDelivererHistorie : oldDelivererHistories) {
            if(oldDelivererHistorie != null) {
                oldDelivererHistorie.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isDelivererHistoriesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        return delivererHistories.isEmpty();
    }

    @Override
    public boolean containsDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        return delivererHistories.contains(delivererHistorie);
    }

    /**
     * Reports only whether the set is loaded. It never triggers a fetch or a proxy load, so it can
     * be checked without a server call.
     */
    @Override
    public boolean isDelivererHistoriesInitialized() {
        return delivererHistories != null;
    }

    public static void attachDelivererHistories(Collection<? extends DelivererModel> parents) {
        attachDelivererHistories(parents,false);
    }

    /**
     * Loads the histories of many deliverers with a single fetchChildrenByParents call instead of
     * one call per deliverer. Parents that are null, unsaved (null id) or not a DelivererModelImpl
     * are skipped. Proxies are loaded one by one while the loop filters.
     */
    public static void attachDelivererHistories(Collection<? extends DelivererModel> parents,boolean forced) {
        // A HashSet, so a parent listed twice is fetched once.
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(DelivererModel parent : parents) {
            if(parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a parent whose set is already loaded keeps its current contents,
                // including unsaved local additions.
                if(!forced && parentImpl.delivererHistories != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // Every parent must share the same CommonCaller instance, because one call
                    // serves them all. A mismatch throws only after earlier proxies in the list
                    // have already been loaded.
                    if(commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // If the filter removed every parent, commonCaller is still null, so the fetch must stay
        // inside this check.
        if(!filteredParents.isEmpty()) {
            Collection<DelivererHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
            // Each selected parent gets a new empty set, even if the fetch returns no children for
            // it. With forced, this discards any previously loaded or locally changed contents.
            filteredParents.forEach((parent)->{
                ((DelivererModelImpl)parent).delivererHistories =  new LinkedHashSet<DelivererHistoryModel>();
            });
            children.forEach((child)->{
                // Each child is placed by its own getDeliverer reference. A child is added to any
                // parent whose set is non-null, including a parent outside filteredParents.
                DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
                if(parent != null && parent.delivererHistories != null) {
                    parent.delivererHistories.add(child);
                }
            });
        }
    }

    @Override
    public String getApplicantNumber() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantNumber;
    }

    @Override
    public void setApplicantNumber(String applicantNumber) {
        setApplicantNumber(applicantNumber,true);
    }

    /**
     * With setDirty false, the field changes and the event still fires, but the model is not
     * marked dirty and no ChangeSet entry is recorded.
     */
    private void setApplicantNumber(String applicantNumber, boolean setDirty) {
        // The old value is read through the getter so that a proxy is loaded before comparing.
        // Comparing against the unloaded field could wrongly treat a real change as "no change",
        // or the reverse.
        final String oldApplicantNumber = getApplicantNumber();
        // EqualsBuilder compares nulls safely: null and null are equal, so setting null on a null
        // field is a no-op. An equal value returns before anything is marked dirty or fired.
        if(new EqualsBuilder().append(oldApplicantNumber, applicantNumber).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            // startChange and finishChange bracket only the field assignment, with the property
            // name as the key. The dirty flag is set before the change is recorded.
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_NUMBER.getPropertyName());
        }
        this.applicantNumber = applicantNumber;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after the change is finished, with the new value first and the old value
        // second.
        fireValueChanged(DelivererModelEnum.APPLICANT_NUMBER, applicantNumber, oldApplicantNumber);
    }

    @Override
    public String getApplicantHash() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantHash;
    }

    @Override
    public void setApplicantHash(String applicantHash) {
        setApplicantHash(applicantHash,true);
    }

    private void setApplicantHash(String applicantHash, boolean setDirty) {
        // Same pattern as setApplicantNumber: proxy load through the getter, null-safe equality
        // check, then the dirty mark and ChangeSet bracket.
        final String oldApplicantHash = getApplicantHash();
        if(new EqualsBuilder().append(oldApplicantHash, applicantHash).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_HASH.getPropertyName());
        }
        this.applicantHash = applicantHash;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_HASH, applicantHash, oldApplicantHash);
    }

    @Override
    public String getApplicantSalt() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantSalt;
    }

    @Override
    public void setApplicantSalt(String applicantSalt) {
        setApplicantSalt(applicantSalt,true);
    }

    private void setApplicantSalt(String applicantSalt, boolean setDirty) {
        final String oldApplicantSalt = getApplicantSalt();
        if(new EqualsBuilder().append(oldApplicantSalt, applicantSalt).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_SALT.getPropertyName());
        }
        this.applicantSalt = applicantSalt;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_SALT, applicantSalt, oldApplicantSalt);
    }

    @Override
    public Date getApplicantConfirmed() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantConfirmed;
    }

    @Override
    public void setApplicantConfirmed(Date applicantConfirmed) {
        setApplicantConfirmed(applicantConfirmed,true);
    }

    private void setApplicantConfirmed(Date applicantConfirmed, boolean setDirty) {
        final Date oldApplicantConfirmed = getApplicantConfirmed();
        // Date values are compared with equals, so two dates at the same millisecond count as
        // unchanged. The instance passed in is stored as is.
        if(new EqualsBuilder().append(oldApplicantConfirmed, applicantConfirmed).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_CONFIRMED.getPropertyName());
        }
        this.applicantConfirmed = applicantConfirmed;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_CONFIRMED, applicantConfirmed, oldApplicantConfirmed);
    }

    @Override
    public String getApplicantDescription() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantDescription;
    }

    @Override
    public void setApplicantDescription(String applicantDescription) {
        setApplicantDescription(applicantDescription,true);
    }

    private void setApplicantDescription(String applicantDescription, boolean setDirty) {
        final String oldApplicantDescription = getApplicantDescription();
        if(new EqualsBuilder().append(oldApplicantDescription, applicantDescription).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_DESCRIPTION.getPropertyName());
        }
        this.applicantDescription = applicantDescription;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_DESCRIPTION, applicantDescription, oldApplicantDescription);
    }

    /**
     * Counting loads the whole set, through fetchChildren for a saved model.
     */
    @Override
    public int countFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.size();
    }

    @Override
    public Iterator<DelivererApplicantFeedbackModel> iterateFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        // Iterates the live set, so adding or removing feedbacks during the iteration affects this
        // iterator.
        return new ImmutableIterator<DelivererApplicantFeedbackModel>(feedbacks);
    }

    @Override
    public Iterable<DelivererApplicantFeedbackModel> iterableFeedbacks() {
        return new IteratorIterable<DelivererApplicantFeedbackModel>(iterateFeedbacks());
    }

    @Override
    public void addFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        // Duplicate adds return without firing an event or touching the back-reference, as for
        // histories.
        if(feedbacks.contains(feedback)) {
            return;
        }
        feedbacks.add(feedback);
        fireValueChanged(DelivererModelEnum.FEEDBACKS, feedback, null);
        if(feedback != null) {
            feedback.setDeliverer(this);
        }
    }

    @Override
    public void removeFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        if(!feedbacks.contains(feedback)) {
            return;
        }
        feedbacks.remove(feedback);
        // As with histories, a remove fires with the element first and null second, just as an add
        // does.
        fireValueChanged(DelivererModelEnum.FEEDBACKS, feedback, null);
        if(feedback != null) {
            feedback.setDeliverer(null);
        }
    }

    @Override
    public void clearFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        // Copied before clearing so each former feedback can have its deliverer unset afterwards.
        // The single FEEDBACKS event fires even if nothing was removed.
        final ArrayList<DelivererApplicantFeedbackModel> oldFeedbacks = new ArrayList(feedbacks);
        feedbacks.clear();
        fireValueChanged(DelivererModelEnum.FEEDBACKS, null, null);
        for(DelivererApplicantFeedbackModel oldFeedback : oldFeedbacks) {
            if(oldFeedback != null) {
                oldFeedback.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isFeedbacksEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.isEmpty();
    }

    @Override
    public boolean containsFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.contains(feedback);
    }

    @Override
    public boolean isFeedbacksInitialized() {
        return feedbacks != null;
    }

    public static void attachFeedbacks(Collection<? extends DelivererModel> parents) {
        attachFeedbacks(parents,false);
    }

    /**
     * Batch loader for feedbacks. The rules match attachDelivererHistories: skip null, unsaved and
     * foreign implementations, require one shared CommonCaller, and reset every selected parent
     * before placing children by getDeliverer.
     */
    public static void attachFeedbacks(Collection<? extends DelivererModel> parents,boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(DelivererModel parent : parents) {
            if(parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if(!forced && parentImpl.feedbacks != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            Collection<DelivererApplicantFeedbackModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.FEEDBACKS.getPropertyName());
            // Every filtered parent ends up initialized, even those that received no children from
            // the fetch.
            filteredParents.forEach((parent)->{
                ((DelivererModelImpl)parent).feedbacks =  new LinkedHashSet<DelivererApplicantFeedbackModel>();
            });
            children.forEach((child)->{
                DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
                if(parent != null && parent.feedbacks != null) {
                    parent.feedbacks.add(child);
                }
            });
        }
    }

    @Override
    public DelivererSource getSource() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return source;
    }

    @Override
    public void setSource(DelivererSource source) {
        setSource(source,true);
    }

    private void setSource(DelivererSource source, boolean setDirty) {
        final DelivererSource oldSource = getSource();
        if(new EqualsBuilder().append(oldSource, source).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.SOURCE.getPropertyName());
        }
        this.source = source;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.SOURCE, source, oldSource);
    }

    @Override
    public Date getReleasedFromWorkDate() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return releasedFromWorkDate;
    }

    @Override
    public void setReleasedFromWorkDate(Date releasedFromWorkDate) {
        setReleasedFromWorkDate(releasedFromWorkDate,true);
    }

    private void setReleasedFromWorkDate(Date releasedFromWorkDate, boolean setDirty) {
        // Loading the proxy here matters. Otherwise a not-yet-loaded null field would compare
        // equal to a null argument, and the clear would be lost.
        final Date oldReleasedFromWorkDate = getReleasedFromWorkDate();
        if(new EqualsBuilder().append(oldReleasedFromWorkDate, releasedFromWorkDate).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.RELEASED_FROM_WORK_DATE.getPropertyName());
        }
        this.releasedFromWorkDate = releasedFromWorkDate;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.RELEASED_FROM_WORK_DATE, releasedFromWorkDate, oldReleasedFromWorkDate);
    }

    @Override
    public Boolean getFieldWorker() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return fieldWorker;
    }

    @Override
    public void setFieldWorker(Boolean fieldWorker) {
        setFieldWorker(fieldWorker,true);
    }

    /**
     * Boolean is a wrapper, so null is a third state distinct from false. EqualsBuilder treats
     * null and false as different values.
     */
    private void setFieldWorker(Boolean fieldWorker, boolean setDirty) {
        final Boolean oldFieldWorker = getFieldWorker();
        if(new EqualsBuilder().append(oldFieldWorker, fieldWorker).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.FIELD_WORKER.getPropertyName());
        }
        this.fieldWorker = fieldWorker;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.FIELD_WORKER, fieldWorker, oldFieldWorker);
    }

    @Override
    public int countFieldWorkerRewards() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Unlike the other two collections, no batch attach method exists for field worker rewards
        // in this class. Each deliverer loads them separately on first access.
        if(fieldWorkerRewards == null) {
            fieldWorkerRewards = new LinkedHashSet<DelivererFieldWorkerRewardModel>();
            if(getId() != null) {
                Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewardsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
                fieldWorkerRewards.addAll(fieldWorkerRewardsCollection);
            }
        }
        return fieldWorkerRewards.size();
    }

    @Override
    public Iterator<DelivererFieldWorkerRewardModel> iterateFieldWorkerRewards() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(fieldWorkerRewards == null) {
            fieldWorkerRewards = new LinkedHashSet<DelivererFieldWorkerRewardModel>();
            if(getId() != null) {
                Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewardsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
                fieldWorkerRewards.addAll(fieldWorkerRewardsCollection);
            }
        }
        return new ImmutableIterator<DelivererFieldWorkerRewardModel>(fieldWorkerRewards);
    }

}
