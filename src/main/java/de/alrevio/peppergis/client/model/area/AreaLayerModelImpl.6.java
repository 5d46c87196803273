package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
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
 * Client model of an area layer with child relations. Each relation is a LinkedHashSet loaded
 * lazily from the server on first access. Null means not loaded yet. The set keeps the order it
 * was filled in and holds each child once.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

    /**
     * Null until first access or a batch attach; see isFutureAreaObjectParcelRelSetsInitialized.
     */
    private Set<FutureAreaObjectParcelRelSetModel> futureAreaObjectParcelRelSets = null;

    @Override
    public int countFutureAreaObjectParcelRelSets() {
        // A proxy is filled via fetchModel before the relation is read, so getId() and the lazy
        // load below work on the full model.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load shared by every accessor of this relation. A layer without an id gets an empty
        // set without a server call.
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.size();
    }

    /**
     * Callers get an iterator rather than the set itself, so changes go through add and remove,
     * which fire change events and keep the child's back-reference.
     */
    @Override
    public Iterator<FutureAreaObjectParcelRelSetModel> iterateFutureAreaObjectParcelRelSets() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return new ImmutableIterator<>(futureAreaObjectParcelRelSets);
    }

    /**
     * Each call loads the relation if needed and wraps a fresh iterator.
     */
    @Override
    public Iterable<FutureAreaObjectParcelRelSetModel> iterableFutureAreaObjectParcelRelSets() {
        return new IteratorIterable<>(iterateFutureAreaObjectParcelRelSets());
    }

    @Override
    public void addFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Adding a child that is already present is a no-op: no event and no second setAreaLayer
        // call.
        if (futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet)) {
            return;
        }
        futureAreaObjectParcelRelSets.add(futureAreaObjectParcelRelSet);
        // The event fires after the set is updated. setAreaLayer(this) then links the child back.
        // A null child is stored and reported but has no back-reference to set.
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, futureAreaObjectParcelRelSet, null);
        if (futureAreaObjectParcelRelSet != null) {
            futureAreaObjectParcelRelSet.setAreaLayer(this);
        }
    }

    @Override
    public void removeFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Removing a child that is not in the set does nothing, so a child of another layer keeps
        // its layer.
        if (!futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet)) {
            return;
        }
        futureAreaObjectParcelRelSets.remove(futureAreaObjectParcelRelSet);
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, futureAreaObjectParcelRelSet, null);
        if (futureAreaObjectParcelRelSet != null) {
            // Detaching clears the child's back-reference only after listeners were told of the
            // removal.
            futureAreaObjectParcelRelSet.setAreaLayer(null);
        }
    }

    @Override
    public void clearFutureAreaObjectParcelRelSets() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Children are copied before clear so they can still be detached afterwards. One event
        // with null values stands for the whole clear, not one per child.
        ArrayList<FutureAreaObjectParcelRelSetModel> oldFutureAreaObjectParcelRelSets = new ArrayList<>(futureAreaObjectParcelRelSets);
        futureAreaObjectParcelRelSets.clear();
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, null, null);
        for (FutureAreaObjectParcelRelSetModel oldFutureAreaObjectParcelRelSet : oldFutureAreaObjectParcelRelSets) {
            if (oldFutureAreaObjectParcelRelSet != null) {
                oldFutureAreaObjectParcelRelSet.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isFutureAreaObjectParcelRelSetsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.isEmpty();
    }

    @Override
    public boolean containsFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet);
    }

    /**
     * Reports whether the relation is loaded without triggering a fetch, unlike the other
     * accessors.
     */
    @Override
    public boolean isFutureAreaObjectParcelRelSetsInitialized() {
        return futureAreaObjectParcelRelSets != null;
    }

    /**
     * Non-forced batch load: layers that already have the relation loaded keep their sets.
     */
    public static void attachFutureAreaObjectParcelRelSets(Collection<? extends AreaLayerModel> parents) {
        attachFutureAreaObjectParcelRelSets(parents, false);
    }

    /**
     * Batch-loads this relation for many layers with one fetchChildrenByParents call instead of
     * one fetchChildren call per layer. Null layers, layers without an id and other AreaLayerModel
     * implementations are skipped. Unless forced, layers whose set is already loaded are skipped
     * too.
     */
    public static void attachFutureAreaObjectParcelRelSets(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced set, an already loaded set is replaced below by what the server
                // returns, so children added locally and not yet stored drop out of it.
                if (!forced && parentImpl.futureAreaObjectParcelRelSets != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                    continue;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // commonCaller is non-null here because it is taken from the first layer added to
        // filteredParents.
        if (!filteredParents.isEmpty()) {
            Collection<FutureAreaObjectParcelRelSetModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
            // Sets are replaced only after the fetch has returned, so if it throws, the layers
            // keep their earlier state. Every filtered layer gets a set, even one with no
            // children, so it counts as loaded afterwards.
            filteredParents.forEach(parent1 -> ((AreaLayerModelImpl) parent1).futureAreaObjectParcelRelSets = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are grouped by their own getAreaLayer() reference, which must be the
                // same instance passed in parents. A child whose layer has no loaded set is left
                // out.
                AreaLayerModelImpl parent1 = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent1 != null && parent1.futureAreaObjectParcelRelSets != null) {
                    parent1.futureAreaObjectParcelRelSets.add(child);
                }
            });
        }
    }

    /**
     * Same lazy-loading pattern as futureAreaObjectParcelRelSets; null until loaded.
     */
    private Set<DistributionOrderPriceModel> distributionOrderPrices = null;

    @Override
    public int countDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A layer without an id gets an empty set without a server call.
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.size();
    }

    @Override
    public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Callers get an iterator rather than the set, so changes go through add and remove.
        return new ImmutableIterator<>(distributionOrderPrices);
    }

    @Override
    public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices() {
        return new IteratorIterable<>(iterateDistributionOrderPrices());
    }

    @Override
    public void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Same duplicate guard, event order and back-link as addFutureAreaObjectParcelRelSet.
        if (distributionOrderPrices.contains(distributionOrderPrice)) {
            return;
        }
        distributionOrderPrices.add(distributionOrderPrice);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
        if (distributionOrderPrice != null) {
            distributionOrderPrice.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // A price not in the set is left untouched, including its back-reference.
        if (!distributionOrderPrices.contains(distributionOrderPrice)) {
            return;
        }
        distributionOrderPrices.remove(distributionOrderPrice);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
        if (distributionOrderPrice != null) {
            distributionOrderPrice.setAreaLayer(null);
        }
    }

    @Override
    public void clearDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Copy before clear so the old prices can be detached after the single event.
        ArrayList<DistributionOrderPriceModel> oldDistributionOrderPrices = new ArrayList<>(distributionOrderPrices);
        distributionOrderPrices.clear();
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, null, null);
        for (DistributionOrderPriceModel oldDistributionOrderPrice : oldDistributionOrderPrices) {
            if (oldDistributionOrderPrice != null) {
                oldDistributionOrderPrice.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDistributionOrderPricesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.contains(distributionOrderPrice);
    }

    /**
     * Reports the load state without triggering a fetch.
     */
    @Override
    public boolean isDistributionOrderPricesInitialized() {
        return distributionOrderPrices != null;
    }

    public static void attachDistributionOrderPrices(Collection<? extends AreaLayerModel> parents) {
        attachDistributionOrderPrices(parents, false);
    }

    /**
     * Same batch loading as attachFutureAreaObjectParcelRelSets, for distribution order prices.
     */
    public static void attachDistributionOrderPrices(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced set, a loaded set is replaced by the server result and unsaved local
                // additions drop out.
                if (!forced && parentImpl.distributionOrderPrices != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                    continue;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // All layers must share one CommonCaller, since only the first is used for the
                    // fetch.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
            // Replaced only after the fetch returned; every filtered layer ends up loaded, even
            // with no prices.
            filteredParents.forEach(parent1 -> ((AreaLayerModelImpl) parent1).distributionOrderPrices = new LinkedHashSet<>());
            children.forEach(child -> {
                // Prices are grouped by their own getAreaLayer() reference. One whose layer has no
                // loaded set is left out.
                AreaLayerModelImpl parent1 = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent1 != null && parent1.distributionOrderPrices != null) {
                    parent1.distributionOrderPrices.add(child);
                }
            });
        }
    }

    /**
     * Same lazy-loading pattern as the other relations; null until loaded.
     */
    private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;

    @Override
    public int countDistributionOrderPriceAmountDiscounts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A layer without an id gets an empty set without a server call.
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderPriceAmountDiscounts.size();
    }

    @Override
    public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        return new ImmutableIterator<>(distributionOrderPriceAmountDiscounts);
    }

    @Override
    public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts() {
        return new IteratorIterable<>(iterateDistributionOrderPriceAmountDiscounts());
    }

    @Override
    public void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        // Adding a discount already present is a no-op, with no event and no second setAreaLayer
        // call.
        if (distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount)) {
            return;
        }
        distributionOrderPriceAmountDiscounts.add(distributionOrderPriceAmountDiscount);
        // The event fires after the set is updated. The back-link follows, and is skipped for a
        // null discount.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null);
        if (distributionOrderPriceAmountDiscount != null) {
            distributionOrderPriceAmountDiscount.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        // A discount not in the set is left untouched, including its back-reference.
        if (!distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount)) {
            return;
        }
        distributionOrderPriceAmountDiscounts.remove(distributionOrderPriceAmountDiscount);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null);
        if (distributionOrderPriceAmountDiscount != null) {
            distributionOrderPriceAmountDiscount.setAreaLayer(null);
        }
    }

}
