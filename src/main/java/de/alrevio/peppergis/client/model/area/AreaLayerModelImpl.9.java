package de.alrevio.peppergis.client.model.area;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an area layer. Each text property can arrive as a proxy, and its getter loads
 * the full model before returning the field. Each relation set is loaded lazily on first use and
 * kept in step with the back-reference on every child.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements
		AreaLayerModel
{

	private String distributionOrderOfferFinishingText;

	private String distributionOrderConfirmationFinishingText;

	private String distributionOrderCancelationFinishingText;

	private String distributionOrderRecurringOfferIntroductionText;

	private String distributionOrderRecurringConfirmationIntroductionText;

	private String distributionOrderRecurringCancelationIntroductionText;

	private String distributionOrderRecurringOfferFinishingText;

	private String distributionOrderRecurringConfirmationFinishingText;

	private String distributionOrderRecurringCancelationFinishingText;

	/**
	 * Internal setter shared by the public and load paths. With setDirty false the value is still
	 * stored and listeners still hear of it, but the model is not marked dirty and nothing is
	 * recorded in ChangeSet.
	 */
	private void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText, boolean setDirty)
	{
		// Read through the getter, not the field, so a proxy is loaded first and the old value
		// compared is the real one.
		final String oldDistributionOrderOfferFinishingText = getDistributionOrderOfferFinishingText();
		// EqualsBuilder treats two nulls as equal. Setting the same value, or null over null,
		// therefore changes nothing and fires no event.
		if (new EqualsBuilder().append(oldDistributionOrderOfferFinishingText, distributionOrderOfferFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			// startChange must come before the field write and finishChange after it, so that
			// ChangeSet records exactly this one property change.
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderOfferFinishingText = distributionOrderOfferFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// Fired in both modes and only after the ChangeSet bracket is closed, with the new value
		// first and the old value second.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_FINISHING_TEXT,
				distributionOrderOfferFinishingText, oldDistributionOrderOfferFinishingText);
	}

	@Override
	public String getDistributionOrderConfirmationFinishingText()
	{
		// A proxy's fields are not filled until fetchModel has run, so reading the field directly
		// could return a stale or null value.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderConfirmationFinishingText;
	}

	@Override
	public void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText)
	{
		setDistributionOrderConfirmationFinishingText(distributionOrderConfirmationFinishingText, true);
	}

	private void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText,
			boolean setDirty)
	{
		// Same pattern as the other text setters. Read through the getter so a proxy is loaded
		// first, skip the change when the value is equal, and bracket the field write in ChangeSet
		// only when setDirty is true.
		final String oldDistributionOrderConfirmationFinishingText = getDistributionOrderConfirmationFinishingText();
		if (new EqualsBuilder()
				.append(oldDistributionOrderConfirmationFinishingText, distributionOrderConfirmationFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderConfirmationFinishingText = distributionOrderConfirmationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_FINISHING_TEXT,
				distributionOrderConfirmationFinishingText, oldDistributionOrderConfirmationFinishingText);
	}

	@Override
	public String getDistributionOrderCancelationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderCancelationFinishingText;
	}

	@Override
	public void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText)
	{
		setDistributionOrderCancelationFinishingText(distributionOrderCancelationFinishingText, true);
	}

	private void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText,
			boolean setDirty)
	{
		final String oldDistributionOrderCancelationFinishingText = getDistributionOrderCancelationFinishingText();
		if (new EqualsBuilder()
				.append(oldDistributionOrderCancelationFinishingText, distributionOrderCancelationFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderCancelationFinishingText = distributionOrderCancelationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_FINISHING_TEXT,
				distributionOrderCancelationFinishingText, oldDistributionOrderCancelationFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringOfferIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringOfferIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringOfferIntroductionText(
			String distributionOrderRecurringOfferIntroductionText)
	{
		setDistributionOrderRecurringOfferIntroductionText(distributionOrderRecurringOfferIntroductionText, true);
	}

	private void setDistributionOrderRecurringOfferIntroductionText(
			String distributionOrderRecurringOfferIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringOfferIntroductionText = getDistributionOrderRecurringOfferIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringOfferIntroductionText,
				distributionOrderRecurringOfferIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringOfferIntroductionText = distributionOrderRecurringOfferIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_INTRODUCTION_TEXT,
				distributionOrderRecurringOfferIntroductionText, oldDistributionOrderRecurringOfferIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringConfirmationIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringConfirmationIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringConfirmationIntroductionText(
			String distributionOrderRecurringConfirmationIntroductionText)
	{
		setDistributionOrderRecurringConfirmationIntroductionText(distributionOrderRecurringConfirmationIntroductionText,
				true);
	}

	private void setDistributionOrderRecurringConfirmationIntroductionText(
			String distributionOrderRecurringConfirmationIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringConfirmationIntroductionText = getDistributionOrderRecurringConfirmationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringConfirmationIntroductionText,
				distributionOrderRecurringConfirmationIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_INTRODUCTION_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringConfirmationIntroductionText = distributionOrderRecurringConfirmationIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_INTRODUCTION_TEXT,
				distributionOrderRecurringConfirmationIntroductionText,
				oldDistributionOrderRecurringConfirmationIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringCancelationIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringCancelationIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringCancelationIntroductionText(
			String distributionOrderRecurringCancelationIntroductionText)
	{
		setDistributionOrderRecurringCancelationIntroductionText(distributionOrderRecurringCancelationIntroductionText,
				true);
	}

	private void setDistributionOrderRecurringCancelationIntroductionText(
			String distributionOrderRecurringCancelationIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringCancelationIntroductionText = getDistributionOrderRecurringCancelationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringCancelationIntroductionText,
				distributionOrderRecurringCancelationIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_INTRODUCTION_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringCancelationIntroductionText = distributionOrderRecurringCancelationIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_INTRODUCTION_TEXT,
				distributionOrderRecurringCancelationIntroductionText,
				oldDistributionOrderRecurringCancelationIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringOfferFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringOfferFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText)
	{
		setDistributionOrderRecurringOfferFinishingText(distributionOrderRecurringOfferFinishingText, true);
	}

	private void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText,
			boolean setDirty)
	{
		final String oldDistributionOrderRecurringOfferFinishingText = getDistributionOrderRecurringOfferFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringOfferFinishingText,
				distributionOrderRecurringOfferFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringOfferFinishingText = distributionOrderRecurringOfferFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_FINISHING_TEXT,
				distributionOrderRecurringOfferFinishingText, oldDistributionOrderRecurringOfferFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringConfirmationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringConfirmationFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringConfirmationFinishingText(
			String distributionOrderRecurringConfirmationFinishingText)
	{
		setDistributionOrderRecurringConfirmationFinishingText(distributionOrderRecurringConfirmationFinishingText, true);
	}

	private void setDistributionOrderRecurringConfirmationFinishingText(
			String distributionOrderRecurringConfirmationFinishingText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringConfirmationFinishingText = getDistributionOrderRecurringConfirmationFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringConfirmationFinishingText,
				distributionOrderRecurringConfirmationFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_FINISHING_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringConfirmationFinishingText = distributionOrderRecurringConfirmationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_FINISHING_TEXT,
				distributionOrderRecurringConfirmationFinishingText,
				oldDistributionOrderRecurringConfirmationFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringCancelationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringCancelationFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringCancelationFinishingText(
			String distributionOrderRecurringCancelationFinishingText)
	{
		setDistributionOrderRecurringCancelationFinishingText(distributionOrderRecurringCancelationFinishingText, true);
	}

	private void setDistributionOrderRecurringCancelationFinishingText(
			String distributionOrderRecurringCancelationFinishingText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringCancelationFinishingText = getDistributionOrderRecurringCancelationFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringCancelationFinishingText,
				distributionOrderRecurringCancelationFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringCancelationFinishingText = distributionOrderRecurringCancelationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_FINISHING_TEXT,
				distributionOrderRecurringCancelationFinishingText,
				oldDistributionOrderRecurringCancelationFinishingText);
	}

	/**
	 * Null means not yet loaded, which differs from an empty set. Every accessor below loads the
	 * set on first use. Lookups rely on the relations' own equals and hashCode.
	 */
	private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;// one2many

	private String distributionOrderSenderTextShort;

	private String distributionOrderSenderTextLong;

	private String distributionOrderFooterText;

	private String distributionOrderCity;

	@Override
	public int countAreaLayerTextBrickRelations()
	{
		// Load the model first so the parent is complete before its children are fetched.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		// The first access builds the set. A LinkedHashSet keeps the order of the fetch and drops
		// duplicates.
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			// A model with no id has nothing stored to fetch, so it starts with an empty set.
			if (getId() != null)
			{
				// A raw Collection is added unchecked, so the elements are assumed to be
				// AreaLayerTextBrickRelationModel.
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// The first call may cause a fetch, so counting is not free on an unloaded model.
		return areaLayerTextBrickRelations.size();
	}

	@Override
	public Iterator<AreaLayerTextBrickRelationModel> iterateAreaLayerTextBrickRelations()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Callers change the set only through add, remove and clear, so events and back-references
		// stay in step.
		return new ImmutableIterator<AreaLayerTextBrickRelationModel>(areaLayerTextBrickRelations);
	}

	@Override
	public Iterable<AreaLayerTextBrickRelationModel> iterableAreaLayerTextBrickRelations()
	{
		// Wraps one iterator taken at call time.
		return new IteratorIterable<AreaLayerTextBrickRelationModel>(iterateAreaLayerTextBrickRelations());
	}

	@Override
	public void addAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Adding a relation that is already present does nothing: no event and no back-reference
		// update.
		if (areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation))
		{
			return;
		}
		// A null relation can also be stored, because LinkedHashSet accepts null. Only the
		// back-reference step below is skipped for it.
		areaLayerTextBrickRelations.add(areaLayerTextBrickRelation);
		// The event fires before the child's back-reference is set, so listeners see the set
		// change first. Collection changes neither mark the model dirty nor go through ChangeSet.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);
		if (areaLayerTextBrickRelation != null)
		{
			// Keeps the child pointing at this layer. Changing the order of these steps changes
			// what listeners see on the child.
			areaLayerTextBrickRelation.setAreaLayer(this);
		}
	}

	@Override
	public void removeAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Removing an absent relation does nothing and fires no event.
		if (!areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation))
		{
			return;
		}
		areaLayerTextBrickRelations.remove(areaLayerTextBrickRelation);
		// The removed relation is passed in the new-value slot with a null old value, the same
		// argument shape as add.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);
		if (areaLayerTextBrickRelation != null)
		{
			// Cut the child's back-reference only after it has left the set.
			areaLayerTextBrickRelation.setAreaLayer(null);
		}
	}

	@Override
	public void clearAreaLayerTextBrickRelations()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Copy the set before clearing it, because the back-references can be cut only after the
		// set is empty.
		final ArrayList<AreaLayerTextBrickRelationModel> oldAreaLayerTextBrickRelations = new ArrayList<AreaLayerTextBrickRelationModel>(
				areaLayerTextBrickRelations);
		areaLayerTextBrickRelations.clear();
		// A single event with both values null, fired even if the set was already empty.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, null, null);
		for (AreaLayerTextBrickRelationModel oldAreaLayerTextBrickRelation : oldAreaLayerTextBrickRelations)
		{
			// Null entries may be present after an add of null, so they are skipped.
			if (oldAreaLayerTextBrickRelation != null)
			{
				oldAreaLayerTextBrickRelation.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isAreaLayerTextBrickRelationsEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// This may fetch on first call. It reports true both for an unsaved model and for a saved
		// one with no relations.
		return areaLayerTextBrickRelations.isEmpty();
	}

	@Override
	public boolean containsAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// This may fetch on first call. The null argument is allowed and finds a stored null.
		return areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation);
	}

	@Override
	public boolean isAreaLayerTextBrickRelationsInitialized()
	{
		// Does not load anything. It is true only after one of the accessors above has run on this
		// instance.
		return areaLayerTextBrickRelations != null;
	}

	public static void attachAreaLayerTextBrickRelations(Collection<? extends AreaLayerModel> parents)
	{
		// Delegates with false as the second argument.
		attachAreaLayerTextBrickRelations(parents, false);
	}
}
