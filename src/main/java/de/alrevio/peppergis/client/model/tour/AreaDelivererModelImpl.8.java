package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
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
 ** Entity representing a deliverer of an area.
 **/
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel
{

	/* =============================================== 
	 * MAX_VALUE_SETS
	 * =============================================== */

	private Set<AreaDelivererMaxValueSetModel> maxValueSets =  null;


	@Override
	public void clearMaxValueSets()
	{
		// A proxy is fetched in full first, so its id and state are known before the children are
		// looked at.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		// A null set means the children have not been loaded yet. A deliverer without an id is not
		// saved, so it starts with an empty set and no fetch is made.
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		// The children are copied before clearing, so they can still be unlinked afterwards.
		// Iterating the copy also keeps the loop stable if unlinking a child touches this set.
		ArrayList<AreaDelivererMaxValueSetModel> oldMaxValueSets = new ArrayList<AreaDelivererMaxValueSetModel>(maxValueSets);
		maxValueSets.clear();
		// Listeners get one change event with null values for the whole clear, fired before the
		// children drop their back reference. The event fires even when the set was already empty.
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, null, null);
		for (AreaDelivererMaxValueSetModel oldMaxValueSet : oldMaxValueSets)
		{
			if (oldMaxValueSet != null)
			{
				oldMaxValueSet.setDeliverer(null);
			}
		}
	}


	@Override
	public boolean isMaxValueSetsEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.isEmpty();
	}
	
	
	@Override
	public boolean containsMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.contains(maxValueSet);
	}
	
	
	@Override
	public boolean isMaxValueSetsInitialized()
	{
		// This only reports whether the children are loaded. It never triggers a fetch.
		return maxValueSets != null;
	}


	/**
	 * Same as the forced variant with forced false, so deliverers that are already loaded are left
	 * alone.
	 */
	public static void attachMaxValueSets(Collection<? extends AreaDelivererModel> parents)
	{
		attachMaxValueSets(parents, false);
	}


	/**
	 * Loads one child collection for many deliverers in a single fetch instead of one fetch per
	 * deliverer. Parents that are null, have no id yet, or are not this implementation are skipped
	 * without error.
	 */
	public static void attachMaxValueSets(Collection<? extends AreaDelivererModel> parents, boolean forced)
	{
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		// Every parent that is loaded must share the same caller, because one caller performs the
		// single batch fetch.
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents)
		{
			if (parent == null || parent.getId() == null)
			{
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl)
			{
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
				// A proxy is filled first, so the loaded check below sees the real state rather
				// than an unloaded placeholder.
				if (parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// A non-null set means the children are already loaded. Without the forced flag
				// such parents keep their current set, including any unsaved local changes.
				if (!forced && parentImpl.maxValueSets != null)
				{
					//Already loaded, skipped unless forced
				}
				else
				{
					filteredParents.add(parentImpl);
					if (commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else
					{
						// This compares caller instances by reference. Parents from different
						// callers cannot be served by one query, so the whole call fails before
						// anything is fetched.
						if (commonCaller != parentImpl.commonCaller)
						{
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// If no parent qualifies, no fetch is made and nothing is reset.
		if (!filteredParents.isEmpty())
		{
			Collection<AreaDelivererMaxValueSetModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
			// Every selected parent gets an empty set before children are distributed. A parent
			// with no children therefore ends up initialised and empty, not null, and will not
			// trigger a lazy fetch later.
			filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).maxValueSets = new LinkedHashSet<>());
			// Each child is matched to its parent through its own deliverer reference. Children
			// whose deliverer is null or has no loaded set are dropped.
			children.forEach(child -> { AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer(); if (parent != null && parent.maxValueSets != null) { parent.maxValueSets.add(child); } });
		}
	}


	/* =============================================== 
	 * DELIVERER_HISTORIES
	 * =============================================== */

	private Set<AreaDelivererHistoryModel> delivererHistories =  null;


	@Override
	public int countDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Counting loads the whole child set, since no separate count is fetched.
		return delivererHistories.size();
	}


	@Override
	public Iterator<AreaDelivererHistoryModel> iterateDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// The iterator is read-only, so callers must change the set through the add and remove
		// methods.
		return new ImmutableIterator<>(delivererHistories);
	}


	@Override
	public Iterable<AreaDelivererHistoryModel> iterableDelivererHistories()
	{
		// Loading happens here, when the iterable is created, not when it is iterated.
		return new IteratorIterable<>(iterateDelivererHistories());
	}


	@Override
	public void addDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Adding a child that is already present does nothing and fires no event. A null child can
		// be added; it fires an event but is not linked.
		if (delivererHistories.contains(delivererHistorie))
		{
			return;
		}
		delivererHistories.add(delivererHistorie);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
		if (delivererHistorie != null)
		{
			// The back reference is set after the set and the event, so this deliverer already
			// contains the child when the child is told its new deliverer.
			delivererHistorie.setDeliverer(this);
		}
	}


	@Override
	public void removeDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Removing a child that is absent does nothing and fires no event.
		if (!delivererHistories.contains(delivererHistorie))
		{
			return;
		}
		delivererHistories.remove(delivererHistorie);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
		if (delivererHistorie != null)
		{
			// Only the child's back reference is cleared. The child object itself is not deleted
			// here.
			delivererHistorie.setDeliverer(null);
		}
	}


	@Override
	public void clearDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		ArrayList<AreaDelivererHistoryModel> oldDelivererHistories = new ArrayList<AreaDelivererHistoryModel>(delivererHistories);
		delivererHistories.clear();
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, null, null);
		for (AreaDelivererHistoryModel oldDelivererHistorie : oldDelivererHistories)
		{
			if (oldDelivererHistorie != null)
			{
				oldDelivererHistorie.setDeliverer(null);
			}
		}
	}


	@Override
	public boolean isDelivererHistoriesEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return delivererHistories.isEmpty();
	}
	
	
	@Override
	public boolean containsDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return delivererHistories.contains(delivererHistorie);
	}
	
	
	@Override
	public boolean isDelivererHistoriesInitialized()
	{
		return delivererHistories != null;
	}


	public static void attachDelivererHistories(Collection<? extends AreaDelivererModel> parents)
	{
		attachDelivererHistories(parents, false);
	}


	/**
	 * Batch load of deliverer histories. It follows the same rules as attachMaxValueSets: skipped
	 * parents, a single shared caller, and empty sets for parents that have no children.
	 */
	public static void attachDelivererHistories(Collection<? extends AreaDelivererModel> parents, boolean forced)
	{
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents)
		{
			if (parent == null || parent.getId() == null)
			{
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl)
			{
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
				if (parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.delivererHistories != null)
				{
					//Already loaded, skipped unless forced
				}
				else
				{
					filteredParents.add(parentImpl);
					if (commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else
					{
						if (commonCaller != parentImpl.commonCaller)
						{
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty())
		{
			Collection<AreaDelivererHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
			filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).delivererHistories = new LinkedHashSet<>());
			children.forEach(child -> { AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer(); if (parent != null && parent.delivererHistories != null) { parent.delivererHistories.add(child); } });
		}
	}


	/* =============================================== 
	 * APPLICANT_NUMBER
	 * =============================================== */

	private String applicantNumber;


	@Override
	public String getApplicantNumber()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantNumber;
	}


	@Override
	public void setApplicantNumber(String applicantNumber)
	{
		setApplicantNumber(applicantNumber, true);
	}


	private void setApplicantNumber(String applicantNumber, boolean setDirty)
	{
		// The old value is read through the getter, so a proxy is loaded before comparing and the
		// event reports the real previous value.
		String oldApplicantNumber = getApplicantNumber();
		// This is a null-safe equality check. Setting the current value again, including null over
		// null, changes nothing and fires no event.
		if (new EqualsBuilder().append(oldApplicantNumber, applicantNumber).isEquals())
		{
			return;
		}
		// With setDirty false the value is still stored and listeners are still notified, but the
		// model is not marked dirty and no change is recorded.
		if (setDirty)
		{
			setDirty(true);
			// The change record is opened before the field is written and closed right after, so
			// only this one property assignment falls inside it.
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_NUMBER.getPropertyName());
		}
		this.applicantNumber = applicantNumber;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// The event passes the new value first and the old value second.
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_NUMBER, applicantNumber, oldApplicantNumber);
	}


	/* =============================================== 
	 * APPLICANT_HASH
	 * =============================================== */

	private String applicantHash;


	@Override
	public String getApplicantHash()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantHash;
	}


	@Override
	public void setApplicantHash(String applicantHash)
	{
		setApplicantHash(applicantHash, true);
	}


	private void setApplicantHash(String applicantHash, boolean setDirty)
	{
		String oldApplicantHash = getApplicantHash();
		// Same rules as the applicant number setter: a null-safe comparison, optional dirty
		// marking, and an event passing new then old.
		if (new EqualsBuilder().append(oldApplicantHash, applicantHash).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_HASH.getPropertyName());
		}
		this.applicantHash = applicantHash;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_HASH, applicantHash, oldApplicantHash);
	}


	/* =============================================== 
	 * APPLICANT_SALT
	 * =============================================== */

	private String applicantSalt;


	@Override
	public String getApplicantSalt()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantSalt;
	}


	@Override
	public void setApplicantSalt(String applicantSalt)
	{
		setApplicantSalt(applicantSalt, true);
	}


	private void setApplicantSalt(String applicantSalt, boolean setDirty)
	{
		String oldApplicantSalt = getApplicantSalt();
		if (new EqualsBuilder().append(oldApplicantSalt, applicantSalt).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_SALT.getPropertyName());
		}
		this.applicantSalt = applicantSalt;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_SALT, applicantSalt, oldApplicantSalt);
	}


	/* =============================================== 
	 * APPLICANT_CONFIRMED
	 * =============================================== */

	private Date applicantConfirmed;


	@Override
	public Date getApplicantConfirmed()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantConfirmed;
	}


	@Override
	public void setApplicantConfirmed(Date applicantConfirmed)
	{
		setApplicantConfirmed(applicantConfirmed, true);
	}


	private void setApplicantConfirmed(Date applicantConfirmed, boolean setDirty)
	{
		Date oldApplicantConfirmed = getApplicantConfirmed();
		// Dates are compared with equals, so a different Date object for the same instant counts
		// as no change.
		if (new EqualsBuilder().append(oldApplicantConfirmed, applicantConfirmed).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_CONFIRMED.getPropertyName());
		}
		this.applicantConfirmed = applicantConfirmed;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_CONFIRMED, applicantConfirmed, oldApplicantConfirmed);
	}


	/* =============================================== 
	 * APPLICANT_DESCRIPTION
	 * =============================================== */

	private String applicantDescription;


	@Override
	public String getApplicantDescription()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantDescription;
	}


	@Override
	public void setApplicantDescription(String applicantDescription)
	{
		setApplicantDescription(applicantDescription, true);
	}


	private void setApplicantDescription(String applicantDescription, boolean setDirty)
	{
		String oldApplicantDescription = getApplicantDescription();
		if (new EqualsBuilder().append(oldApplicantDescription, applicantDescription).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_DESCRIPTION.getPropertyName());
		}
		this.applicantDescription = applicantDescription;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_DESCRIPTION, applicantDescription, oldApplicantDescription);
	}


	/* =============================================== 
	 * FEEDBACKS
	 * =============================================== */

	private Set<AreaDelivererApplicantFeedbackModel> feedbacks =  null;


	@Override
	public int countFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				// Feedbacks are loaded lazily only once. Later calls reuse this set until
				// attachFeedbacks is run with forced set to true.
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.size();
	}


	@Override
	public Iterator<AreaDelivererApplicantFeedbackModel> iterateFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return new ImmutableIterator<>(feedbacks);
	}


	@Override
	public Iterable<AreaDelivererApplicantFeedbackModel> iterableFeedbacks()
	{
		return new IteratorIterable<>(iterateFeedbacks());
	}


	@Override
	public void addFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		if (feedbacks.contains(feedback))
		{
			return;
		}
		feedbacks.add(feedback);
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, feedback, null);
		if (feedback != null)
		{
			feedback.setDeliverer(this);
		}
	}


	@Override
	public void removeFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		if (!feedbacks.contains(feedback))
		{
			return;
		}
		feedbacks.remove(feedback);
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, feedback, null);
		if (feedback != null)
		{
			feedback.setDeliverer(null);
		}
	}


	@Override
	public void clearFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		ArrayList<AreaDelivererApplicantFeedbackModel> oldFeedbacks = new ArrayList<AreaDelivererApplicantFeedbackModel>(feedbacks);
		feedbacks.clear();
		// A single event covers the whole clear, fired before each feedback's deliverer reference
		// is cleared.
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, null, null);
		for (AreaDelivererApplicantFeedbackModel oldFeedback : oldFeedbacks)
		{
			if (oldFeedback != null)
			{
				oldFeedback.setDeliverer(null);
			}
		}
	}


	@Override
	public boolean isFeedbacksEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.isEmpty();
	}
	
	
	@Override
	public boolean containsFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.contains(feedback);
	}
	
	
	@Override
	public boolean isFeedbacksInitialized()
	{
		return feedbacks != null;
	}


	/**
	 * Non-forced batch load of feedbacks, which leaves already loaded deliverers untouched.
	 */
	public static void attachFeedbacks(Collection<? extends AreaDelivererModel> parents)
	{
		attachFeedbacks(parents, false);
	}


	/* =============================================== 
	 * SOURCE
	 * =============================================== */

	private DelivererSource source;


	/* =============================================== 
	 * RELEASED_FROM_WORK_DATE
	 * =============================================== */

	private Date releasedFromWorkDate;
}
