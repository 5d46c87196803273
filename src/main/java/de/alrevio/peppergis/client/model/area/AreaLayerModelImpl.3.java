package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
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
 * Area layer model with three child relation sets. Each set is loaded lazily from the common
 * caller on first access and kept in step with the child's own area layer reference.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

    /**
     * Null means not loaded yet, and
     * isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized reports this without
     * fetching. Once assigned, the LinkedHashSet keeps children in fetch order, then insertion
     * order.
     */
    private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;

    @Override
    public void clearSubscriptionFilterPatternRelationAreaLayerRelations() {
        // A proxy is fetched before the set is checked. A model with no id is treated as unsaved:
        // its set starts empty and no child fetch is made.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The copy is taken before clearing so the loop below walks a snapshot. Changes to the
        // live set while children are detached cannot disturb it.
        ArrayList<SubscriptionFilterPatternRelationAreaLayerRelationModel> oldSubscriptionFilterPatternRelationAreaLayerRelations = new ArrayList<>(subscriptionFilterPatternRelationAreaLayerRelations);
        subscriptionFilterPatternRelationAreaLayerRelations.clear();
        // Clearing fires a single event with null for both values rather than one per child. It
        // fires even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null,null);
        for(SubscriptionFilterPatternRelationAreaLayerRelationModel oldSubscriptionFilterPatternRelationAreaLayerRelation : oldSubscriptionFilterPatternRelationAreaLayerRelations) {
            // Null entries survive into the snapshot but are skipped, since there is no back
            // reference to reset.
            if (oldSubscriptionFilterPatternRelationAreaLayerRelation != null) {
                oldSubscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // This triggers the lazy load, so on an unloaded model it can call the common caller. The
        // Initialized check does not.
        return subscriptionFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation);
    }

    @Override
    public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized() {
        return subscriptionFilterPatternRelationAreaLayerRelations != null;
    }

    /**
     * Non-forced variant: parents whose set is already loaded are left as they are.
     */
    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        attachSubscriptionFilterPatternRelationAreaLayerRelations(parents, false);
    }

    // Loads the relations of all given parents with a single call; all parents must share one caller.
    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent : parents) {
            // Nulls, parents without an id and other AreaLayerModel implementations are skipped
            // silently and stay unloaded.
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                // Proxies are fetched one by one here, before the batched child fetch, even when
                // they are then skipped as already loaded.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                // With forced set, an already loaded set is replaced below, and any changes made
                // to it locally are lost.
                if (forced || parentImpl.subscriptionFilterPatternRelationAreaLayerRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // With no selected parent, no child fetch is made. commonCaller is non-null whenever
        // filteredParents is non-empty.
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Sets are assigned only after the fetch returns, so a failing fetch leaves the
            // parents uninitialized. Every selected parent gets a set, which stays empty if it has
            // no children.
            filteredParents.forEach(parent -> {
                ((AreaLayerModelImpl)parent).subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Children are sorted by their own area layer reference. A reference to another
                // AreaLayerModel implementation makes this cast throw ClassCastException.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)(child.getAreaLayer());
                // A child with no area layer, or whose layer has no set assigned, is dropped.
                if (parent != null && parent.subscriptionFilterPatternRelationAreaLayerRelations != null) {
                    parent.subscriptionFilterPatternRelationAreaLayerRelations.add(child);
                }
            });
        }
    }


    /**
     * Null means not loaded yet. The same lazy load rules as for the subscription relations apply.
     */
    private Set<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelations = null;

    @Override
    public int countParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Counting triggers the lazy load, so the count includes fetched children.
        return parcelFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<ParcelFilterPatternRelationAreaLayerRelationModel> iterateParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(parcelFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<ParcelFilterPatternRelationAreaLayerRelationModel> iterableParcelFilterPatternRelationAreaLayerRelations() {
        // The iterator is created once, when this method is called.
        return new IteratorIterable<>(iterateParcelFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Adding a child that is already present does nothing: no event is fired and the back
        // reference is not touched. Null is accepted as an element.
        if (parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.add(parcelFilterPatternRelationAreaLayerRelation);
        // The event fires before setAreaLayer below, so at that point the child's area layer has
        // not been updated by this call.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,parcelFilterPatternRelationAreaLayerRelation,null);
        // A null element is stored and announced, but it has no back reference to set.
        if (parcelFilterPatternRelationAreaLayerRelation != null) {
            parcelFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing a child that is not present, null included, returns without an event.
        if (!parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.remove(parcelFilterPatternRelationAreaLayerRelation);
        // The removed child is passed as the first value, as on an add. The second value is null
        // in both cases.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,parcelFilterPatternRelationAreaLayerRelation,null);
        if (parcelFilterPatternRelationAreaLayerRelation != null) {
            // The back reference is reset after the child is gone from the set and the event has
            // fired.
            parcelFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The snapshot is taken before clearing so the detach loop does not walk the live set.
        ArrayList<ParcelFilterPatternRelationAreaLayerRelationModel> oldParcelFilterPatternRelationAreaLayerRelations = new ArrayList<>(parcelFilterPatternRelationAreaLayerRelations);
        parcelFilterPatternRelationAreaLayerRelations.clear();
        // One event for the whole clear, fired even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null,null);
        for(ParcelFilterPatternRelationAreaLayerRelationModel oldParcelFilterPatternRelationAreaLayerRelation : oldParcelFilterPatternRelationAreaLayerRelations) {
            if (oldParcelFilterPatternRelationAreaLayerRelation != null) {
                oldParcelFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // This triggers the lazy load. isParcelFilterPatternRelationAreaLayerRelationsInitialized
        // does not.
        return parcelFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation);
    }

    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsInitialized() {
        return parcelFilterPatternRelationAreaLayerRelations != null;
    }

    /**
     * Non-forced variant: parents whose set is already loaded are left as they are.
     */
    public static void attachParcelFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        attachParcelFilterPatternRelationAreaLayerRelations(parents, false);
    }

    // Loads the relations of all given parents with a single call; all parents must share one caller.
    public static void attachParcelFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent : parents) {
            // Nulls, parents without an id and other implementations are skipped silently and stay
            // unloaded.
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                // With forced set, a loaded set is replaced below, and changes made to it locally
                // are lost.
                if (forced || parentImpl.parcelFilterPatternRelationAreaLayerRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<ParcelFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Assigned only after a successful fetch. Parents without children end up with an
            // empty set.
            filteredParents.forEach(parent -> {
                ((AreaLayerModelImpl)parent).parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // A layer that is not an AreaLayerModelImpl makes this cast throw
                // ClassCastException.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)(child.getAreaLayer());
                // A child with no area layer, or whose layer has no set assigned, is dropped.
                if (parent != null && parent.parcelFilterPatternRelationAreaLayerRelations != null) {
                    parent.parcelFilterPatternRelationAreaLayerRelations.add(child);
                }
            });
        }
    }


    /**
     * Null means not loaded yet. The same lazy load rules as for the other relation sets apply.
     */
    private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;

    @Override
    public int countLetterFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return letterFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<LetterFilterPatternRelationAreaLayerRelationModel> iterateLetterFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(letterFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<LetterFilterPatternRelationAreaLayerRelationModel> iterableLetterFilterPatternRelationAreaLayerRelations() {
        return new IteratorIterable<>(iterateLetterFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // A duplicate add does nothing: no event and no back reference update.
        if (letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        letterFilterPatternRelationAreaLayerRelations.add(letterFilterPatternRelationAreaLayerRelation);
        // The event fires before setAreaLayer is called on the child.
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,letterFilterPatternRelationAreaLayerRelation,null);
        if (letterFilterPatternRelationAreaLayerRelation != null) {
            letterFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing a child that is not present returns without an event.
        if (!letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        letterFilterPatternRelationAreaLayerRelations.remove(letterFilterPatternRelationAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,letterFilterPatternRelationAreaLayerRelation,null);
        if (letterFilterPatternRelationAreaLayerRelation != null) {
            letterFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

}
