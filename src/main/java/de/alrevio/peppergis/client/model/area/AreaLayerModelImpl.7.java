package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side area layer model. Each child collection is loaded lazily, either on first access or
 * in bulk through the static attach methods, and add, remove and clear keep each child's
 * setAreaLayer back-reference in step with the parent's set.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	/**
	 * A null value means not yet loaded. After loading, the field is never set back to null, and a
	 * LinkedHashSet keeps server order plus later insertions without duplicates.
	 */
	private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;

	@Override
	public void clearDistributionOrderPriceAmountDiscounts() {
		// A proxy holds only a reference, so the full model is fetched before its collections are
		// read or changed.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// The set is assigned before the fetch and is only filled when the model has an id. A
		// model with no id starts with an empty but initialized set, so later calls do not query
		// for it again.
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		// The contents are copied before clearing so the back-references can still be unlinked
		// afterwards. Iterating the copy rather than the live set also avoids a
		// ConcurrentModificationException if setAreaLayer changes this set.
		ArrayList<DistributionOrderPriceAmountDiscountModel> oldDistributionOrderPriceAmountDiscounts = new ArrayList<>(
				distributionOrderPriceAmountDiscounts);
		distributionOrderPriceAmountDiscounts.clear();
		// One change event with null, null stands for the whole clear, whatever the number of
		// removed elements.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, null, null);

		for (DistributionOrderPriceAmountDiscountModel oldDistributionOrderPriceAmountDiscount : oldDistributionOrderPriceAmountDiscounts) {
			if (oldDistributionOrderPriceAmountDiscount != null) {
				oldDistributionOrderPriceAmountDiscount.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderPriceAmountDiscountsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount);
	}

	@Override
	public boolean isDistributionOrderPriceAmountDiscountsInitialized() {
		// Only reports whether the set has been loaded. It never triggers a fetch, so callers can
		// test state without a round trip.
		return distributionOrderPriceAmountDiscounts != null;
	}

	/**
	 * Shorthand for the non-forced load, which leaves already loaded parents untouched.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(final Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderPriceAmountDiscounts(parents, false);
	}

	/**
	 * Loads one child collection for many parents with a single fetchChildrenByParents round trip
	 * instead of one fetchChildren call per parent. Null parents, parents without an id and
	 * parents of any other AreaLayerModel type are skipped. Duplicate parents collapse in the
	 * HashSet by equals.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, parents whose set is already loaded keep it untouched. With
				// forced, their set is replaced below by one built only from the fetched children,
				// so children added locally but not yet returned by the server drop out of it.
				if (!forced && parentImpl.distributionOrderPriceAmountDiscounts != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// Every parent in the batch must share one CommonCaller, because a single call
				// serves them all. A mismatch throws a RuntimeException after earlier proxies in
				// the loop may already have been fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<DistributionOrderPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			// Sets are replaced only after the fetch has returned, so a failing fetch leaves every
			// parent's previous state in place. Parents that get no children still end up with an
			// empty, initialized set.
			filteredParents.forEach(parent -> {
				((AreaLayerModelImpl) parent).distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			});
			// Each child is routed by its own getAreaLayer back-reference. A child whose area
			// layer is null, or whose area layer set is still null, is dropped.
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.distributionOrderPriceAmountDiscounts != null) {
					parent.distributionOrderPriceAmountDiscounts.add(child);
				}
			});
		}
	}
	
	/**
	 * A null value means not yet loaded, with the same lazy-load and bulk-attach rules as the
	 * other child collections.
	 */
	private Set<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelations = null;

	@Override
	public int countDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.size();
	}

	@Override
	public Iterator<DistributionOrderProductAreaLayerRelationModel> iterateDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// The iterator walks the live LinkedHashSet in insertion order.
		return new ImmutableIterator<>(distributionOrderProductAreaLayerRelations);
	}

	@Override
	public Iterable<DistributionOrderProductAreaLayerRelationModel> iterableDistributionOrderProductAreaLayerRelations() {
		// The Iterable wraps a single iterator obtained at this call.
		return new IteratorIterable<>(iterateDistributionOrderProductAreaLayerRelations());
	}

	@Override
	public void addDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// Returning early on a known element keeps the set, the event and the back-reference from
		// being applied twice. It also ends a cycle if setAreaLayer calls back into this add.
		if (distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation)) {
			return;
		}
		// A null element can be added, because LinkedHashSet permits it. It fires an event but
		// gets no back-reference.
		distributionOrderProductAreaLayerRelations.add(distributionOrderProductAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS,
				distributionOrderProductAreaLayerRelation, null);

		// The child's back-reference is set only after the set is updated and the event has fired,
		// so listeners see the parent side first.
		if (distributionOrderProductAreaLayerRelation != null) {
			distributionOrderProductAreaLayerRelation.setAreaLayer(this);
		}
	}

	@Override
	public void removeDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// Removing an element that is not present is a silent no-op without any event, which also
		// stops a cycle if setAreaLayer(null) calls back into this remove.
		if (!distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation)) {
			return;
		}
		distributionOrderProductAreaLayerRelations.remove(distributionOrderProductAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS,
				distributionOrderProductAreaLayerRelation, null);

		// Unlinks the child's back-reference so both sides agree that the relation is gone.
		if (distributionOrderProductAreaLayerRelation != null) {
			distributionOrderProductAreaLayerRelation.setAreaLayer(null);
		}
	}

	@Override
	public void clearDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		ArrayList<DistributionOrderProductAreaLayerRelationModel> oldDistributionOrderProductAreaLayerRelations = new ArrayList<>(
				distributionOrderProductAreaLayerRelations);
		distributionOrderProductAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS, null, null);

		for (DistributionOrderProductAreaLayerRelationModel oldDistributionOrderProductAreaLayerRelation : oldDistributionOrderProductAreaLayerRelations) {
			if (oldDistributionOrderProductAreaLayerRelation != null) {
				oldDistributionOrderProductAreaLayerRelation.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderProductAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation);
	}

	@Override
	public boolean isDistributionOrderProductAreaLayerRelationsInitialized() {
		return distributionOrderProductAreaLayerRelations != null;
	}

	/**
	 * Same batching, filtering and single-CommonCaller rule as for the price amount discounts,
	 * applied to this collection.
	 */
	public static void attachDistributionOrderProductAreaLayerRelations(final Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderProductAreaLayerRelations(parents, false);
	}

	public static void attachDistributionOrderProductAreaLayerRelations(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.distributionOrderProductAreaLayerRelations != null) {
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
			final Collection<DistributionOrderProductAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				((AreaLayerModelImpl) parent).distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.distributionOrderProductAreaLayerRelations != null) {
					parent.distributionOrderProductAreaLayerRelations.add(child);
				}
			});
		}
	}
	
	/**
	 * A null value means not yet loaded, with the same lazy-load and bulk-attach rules as the
	 * other child collections.
	 */
	private Set<SubscriptionModel> subscriptions = null;

	@Override
	public int countSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.size();
	}

	@Override
	public Iterator<SubscriptionModel> iterateSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return new ImmutableIterator<>(subscriptions);
	}

	@Override
	public Iterable<SubscriptionModel> iterableSubscriptions() {
		return new IteratorIterable<>(iterateSubscriptions());
	}

	@Override
	public void addSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		if (subscriptions.contains(subscription)) {
			return;
		}
		subscriptions.add(subscription);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, subscription, null);

		if (subscription != null) {
			subscription.setAreaLayer(this);
		}
	}

	@Override
	public void removeSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		if (!subscriptions.contains(subscription)) {
			return;
		}
		subscriptions.remove(subscription);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, subscription, null);

		if (subscription != null) {
			subscription.setAreaLayer(null);
		}
	}

	@Override
	public void clearSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		ArrayList<SubscriptionModel> oldSubscriptions = new ArrayList<>(subscriptions);
		subscriptions.clear();
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, null, null);

		for (SubscriptionModel oldSubscription : oldSubscriptions) {
			if (oldSubscription != null) {
				oldSubscription.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isSubscriptionsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.isEmpty();
	}

	@Override
	public boolean containsSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.contains(subscription);
	}

	@Override
	public boolean isSubscriptionsInitialized() {
		return subscriptions != null;
	}

	public static void attachSubscriptions(final Collection<? extends AreaLayerModel> parents) {
		attachSubscriptions(parents, false);
	}

	/**
	 * Same batching, filtering and single-CommonCaller rule as for the price amount discounts,
	 * applied to subscriptions.
	 */
	public static void attachSubscriptions(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.subscriptions != null) {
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
			final Collection<SubscriptionModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				((AreaLayerModelImpl) parent).subscriptions = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.subscriptions != null) {
					parent.subscriptions.add(child);
				}
			});
		}
	}
	
	private Integer defaultDistributionEndTime;

	/**
	 * A proxy holds only a reference, so the full model is loaded before the value is read,
	 * otherwise null would be returned.
	 */
	@Override
	public Integer getDefaultDistributionEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return defaultDistributionEndTime;
	}

	@Override
	public void setDefaultDistributionEndTime(Integer defaultDistributionEndTime) {
		// Delegates to the two-argument overload with true.
		setDefaultDistributionEndTime(defaultDistributionEndTime, true);
	}

}
