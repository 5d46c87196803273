package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Area object model whose three child collections load lazily on first use. Insertion-ordered sets
 * keep the order the children were fetched in and reject duplicates.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {
    @Override
    public Iterator<RecurringStopModel> iterateRecurringStops() {
        // A proxy holds only part of the data. It is loaded in full before its child collections
        // are used.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A null set means not loaded yet. An object without an id is unsaved and starts with an
        // empty set, with no server call.
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return new ImmutableIterator<RecurringStopModel>(recurringStops);
    }
    @Override
    public Iterable<RecurringStopModel> iterableRecurringStops() {
        return new IteratorIterable<RecurringStopModel>(iterateRecurringStops());
    }
    @Override
    public void addRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        // Adding an element that is already present does nothing and fires no event.
        if (recurringStops.contains(recurringStop)) {
            return;
        }
        recurringStops.add(recurringStop);
        // The event fires before the child's back-reference is set. Listeners therefore see the
        // set already changed but the child not yet linked.
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, recurringStop, null);
        // A null element can be stored in the set, but it has no back-reference to set.
        if (recurringStop != null) {
            recurringStop.setAreaObject(this);
        }
    }
    @Override
    public void removeRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        // Removing an element that is not present does nothing and fires no event.
        if (!recurringStops.contains(recurringStop)) {
            return;
        }
        recurringStops.remove(recurringStop);
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, recurringStop, null);
        if (recurringStop != null) {
            recurringStop.setAreaObject(null);
        }
    }
    @Override
    public void clearRecurringStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        // The copy lets the back-references be cleared after the set is emptied. Clearing the set
        // while looping over it would fail.
        ArrayList<RecurringStopModel> oldRecurringStops = new ArrayList<>(recurringStops);
        recurringStops.clear();
        // One event covers the whole clear and carries no element. It fires even when the set was
        // already empty.
        fireValueChanged(AreaObjectModelEnum.RECURRING_STOPS, null, null);
        for (RecurringStopModel oldRecurringStop : oldRecurringStops) {
            if (oldRecurringStop != null) {
                oldRecurringStop.setAreaObject(null);
            }
        }
    }
    @Override
    public boolean isRecurringStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return recurringStops.isEmpty();
    }
    @Override
    public boolean containsRecurringStop(RecurringStopModel recurringStop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (recurringStops == null) {
            recurringStops = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
                recurringStops.addAll(children);
            }
        }
        return recurringStops.contains(recurringStop);
    }
    @Override
    public boolean isRecurringStopsInitialized() {
        // Only reports whether the set is loaded. It never triggers a fetch.
        return (recurringStops != null);
    }
    public static void attachRecurringStops(Collection<? extends AreaObjectModel> parents) {
        attachRecurringStops(parents, false);
    }
    /**
     * Loads recurring stops for many area objects with one server call instead of one call per
     * object. Without forced, objects whose set is already loaded keep it unchanged.
     */
    public static void attachRecurringStops(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaObjectModel parent : parents) {
            // Null entries, unsaved objects and other implementations are skipped, since the
            // server has no children for an object without an id.
            if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
                continue;
            }
            AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
            // A proxy is fetched before the check below, so it is fully loaded before its children
            // are attached.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Forced reloads even loaded sets, which discards local adds and removes that were not
            // yet saved.
            if (forced || parentImpl.recurringStops == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    // All selected parents must share one CommonCaller, because a single
                    // fetchChildrenByParents call serves them all.
                    throw new RuntimeException();
                }
            }
        }
        // When nothing was selected, no server call is made and commonCaller is still null.
        if (!filteredParents.isEmpty()) {
            Collection<RecurringStopModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.RECURRING_STOPS.getPropertyName());
            // Every selected parent gets a fresh empty set before the children are handed out, so
            // a parent without children ends up loaded and empty, not unloaded. No change events
            // are fired here.
            filteredParents.forEach(parent -> {
                ((AreaObjectModelImpl) parent).recurringStops = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Children are grouped by their own back-reference, not by the order they arrive
                // in. The cast fails if that reference is another implementation. Any parent whose
                // set is already loaded takes the child, not only those reset above. Children
                // whose parent is null or unloaded are dropped.
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.recurringStops != null) {
                    parent.recurringStops.add(child);
                }
            });
        }

    }

    /**
     * Null until first access or until attachRecurringStops fills it.
     */
    private Set<RecurringStopModel> recurringStops = null;
    @Override
    public int countRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Counting loads the relations just like iterating does, so it may cost a server call.
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.size();
    }
    @Override
    public Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return new ImmutableIterator<AreaDelivererRegularDeliveryAreaRelationModel>(regularDeliveryAreaRelations);
    }
    @Override
    public Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations() {
        return new IteratorIterable<AreaDelivererRegularDeliveryAreaRelationModel>(iterateRegularDeliveryAreaRelations());
    }
    @Override
    public void addRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        // A duplicate add is a no-op without an event, as with recurring stops.
        if (regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
            return;
        }
        regularDeliveryAreaRelations.add(regularDeliveryAreaRelation);
        // The event fires before the relation's back-reference is set.
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
        if (regularDeliveryAreaRelation != null) {
            regularDeliveryAreaRelation.setAreaObject(this);
        }
    }
    @Override
    public void removeRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        // Removing an absent relation does nothing and fires no event.
        if (!regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
            return;
        }
        regularDeliveryAreaRelations.remove(regularDeliveryAreaRelation);
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
        if (regularDeliveryAreaRelation != null) {
            regularDeliveryAreaRelation.setAreaObject(null);
        }
    }
    @Override
    public void clearRegularDeliveryAreaRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        // Copied so back-references can be cleared after the set is emptied.
        ArrayList<AreaDelivererRegularDeliveryAreaRelationModel> oldRegularDeliveryAreaRelations = new ArrayList<>(regularDeliveryAreaRelations);
        regularDeliveryAreaRelations.clear();
        // One event with no element covers the whole clear.
        fireValueChanged(AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, null, null);
        for (AreaDelivererRegularDeliveryAreaRelationModel oldRegularDeliveryAreaRelation : oldRegularDeliveryAreaRelations) {
            if (oldRegularDeliveryAreaRelation != null) {
                oldRegularDeliveryAreaRelation.setAreaObject(null);
            }
        }
    }
    @Override
    public boolean isRegularDeliveryAreaRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.isEmpty();
    }
    @Override
    public boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularDeliveryAreaRelations == null) {
            regularDeliveryAreaRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
                regularDeliveryAreaRelations.addAll(children);
            }
        }
        return regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation);
    }
    @Override
    public boolean isRegularDeliveryAreaRelationsInitialized() {
        // Does not trigger a fetch.
        return (regularDeliveryAreaRelations != null);
    }
    public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaObjectModel> parents) {
        attachRegularDeliveryAreaRelations(parents, false);
    }
    /**
     * Same rules as attachRecurringStops: skipped parents, one shared CommonCaller, sets reset
     * before children are attached by their back-reference.
     */
    public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaObjectModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
                continue;
            }
            AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.regularDeliveryAreaRelations == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    // A single batch call cannot serve parents bound to different callers.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererRegularDeliveryAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> {
                ((AreaObjectModelImpl) parent).regularDeliveryAreaRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.regularDeliveryAreaRelations != null) {
                    parent.regularDeliveryAreaRelations.add(child);
                }
            });
        }

    }

    /**
     * Null until loaded, either lazily or by attachRegularDeliveryAreaRelations.
     */
    private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;
    @Override
    public int countAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        return areaTourIdentifierRelations.size();
    }
    @Override
    public Iterator<AreaTourIdentifierRelationModel> iterateAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        return new ImmutableIterator<AreaTourIdentifierRelationModel>(areaTourIdentifierRelations);
    }
    @Override
    public Iterable<AreaTourIdentifierRelationModel> iterableAreaTourIdentifierRelations() {
        return new IteratorIterable<AreaTourIdentifierRelationModel>(iterateAreaTourIdentifierRelations());
    }
    @Override
    public void addAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        // A duplicate add is a no-op without an event.
        if (areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        areaTourIdentifierRelations.add(areaTourIdentifierRelation);
        // The event fires before the back-reference is set on the relation.
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setAreaObject(this);
        }
    }
    @Override
    public void removeAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        // Removing an absent relation is a no-op without an event.
        if (!areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        areaTourIdentifierRelations.remove(areaTourIdentifierRelation);
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setAreaObject(null);
        }
    }
    @Override
    public void clearAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection children = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(children);
            }
        }
        // Copied so back-references can be cleared after the set is emptied.
        ArrayList<AreaTourIdentifierRelationModel> oldAreaTourIdentifierRelations = new ArrayList<>(areaTourIdentifierRelations);
        areaTourIdentifierRelations.clear();
        // One event with no element covers the whole clear, even when the set was empty.
        fireValueChanged(AreaObjectModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, null, null);
        for (AreaTourIdentifierRelationModel oldAreaTourIdentifierRelation : oldAreaTourIdentifierRelations) {
            if (oldAreaTourIdentifierRelation != null) {
                oldAreaTourIdentifierRelation.setAreaObject(null);
            }
        }
    }

    /**
     * Null until first access. This collection has no batch attach method, so it only loads one
     * object at a time.
     */
    private Set<AreaTourIdentifierRelationModel> areaTourIdentifierRelations = null;

}
