/*
 * Client-side model of a filter pattern setup that holds a name, a modifiable flag and two child
 * collections, all loaded lazily through a CommonCaller. Before reading state, the accessors
 * resolve a proxy instance with fetchModel. Each collection stays null until first touched; a
 * saved model then fills it with fetchChildren, and an unsaved one starts it empty. The ordered
 * relation list keeps each child's sort order and back reference in step with its list position,
 * while the area-layer relations form an insertion-ordered set that keeps back references only.
 * Static attach methods load a collection for many setups in one server call, and the DTO hooks
 * copy server state in and build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import static de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl.SubscriptionFilterPatternSetupModelEnum.MODIFIABLE;
import static de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl.SubscriptionFilterPatternSetupModelEnum.NAME;
import static de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl.SubscriptionFilterPatternSetupModelEnum.RELATIONS;
import static de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModelImpl.SubscriptionFilterPatternSetupModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Only the scalar setters for name and modifiable mark the model dirty and record a ChangeSet
 * entry. The collection mutators change the lists and fire value-changed events, but neither call
 * setDirty nor open a change.
 */
public class SubscriptionFilterPatternSetupModelImpl
        extends AbstractModel<SubscriptionFilterPatternSetupFullDto, SubscriptionFilterPatternSetupProxyDto>
        implements SubscriptionFilterPatternSetupModel {

    /**
     * Null until set or copied from a DTO; a proxy instance fills it through fetchModel when
     * getName is first called.
     */
    private String name;

    /**
     * Property keys used for three things: ChangeSet entries, fetchChildren/fetchChildrenByParents
     * requests and fireValueChanged notifications. Renaming a property name string changes what is
     * asked of the server.
     */
    public static enum SubscriptionFilterPatternSetupModelEnum {

        NAME("name"),
        RELATIONS("relations"),
        SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("subscriptionFilterPatternRelationAreaLayerRelations"),
        MODIFIABLE("modifiable");

        private String propertyName;

        private SubscriptionFilterPatternSetupModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Builds a new, unsaved model with no id. It opens and immediately closes a ChangeSet change
     * for this instance with a null property name, so the new object is registered with the change
     * tracking before any property is set.
     */
    public SubscriptionFilterPatternSetupModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for an existing id that uses the given caller for later fetches; unlike the
     * no-arg constructor it records no change.
     */
    public SubscriptionFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Calls fetchModel on a proxy first, so the returned value is the server's value and not the
     * unfilled field.
     */
    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Shared by the public setter; with setDirty false the value and event change but no dirty
     * flag or ChangeSet entry is made.
     */
    private void setName(String name, boolean setDirty) {
        // Read through getName so a proxy is fetched before comparing; otherwise the old value
        // would be the unfilled null.
        String oldName = getName();
        // EqualsBuilder compares null-safely, so setting null over null, or an equal string,
        // returns here with no event and no dirty flag.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        // The assignment sits between startChange and finishChange so the ChangeSet records it
        // under the "name" property.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired whether or not setDirty is true, with the new value first and the old value
        // second.
        fireValueChanged(NAME, name, oldName);
    }

    /**
     * Ordered list of child relations; null means not loaded yet. Each element's sort order is
     * kept equal to its index by the mutators below.
     */
    private List<SubscriptionFilterPatternRelationModel> relations = null;

    @Override
    public int countRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            // An unsaved model has no server children, so its list starts empty and is never
            // fetched.
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return relations.size();
    }

    @Override
    public Iterator<SubscriptionFilterPatternRelationModel> iterateRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Hands out a read-only iterator, so callers cannot change the list behind the mutators
        // and skip the sort-order and back-reference updates.
        return new ImmutableIterator<>(relations);
    }

    @Override
    public Iterable<SubscriptionFilterPatternRelationModel> iterableRelations() {
        // Wraps a fresh iterator each time; the Iterable is meant for a single for-each pass.
        return new IteratorIterable<>(iterateRelations());
    }

    @Override
    public void addRelation(SubscriptionFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Adding a relation that is already contained does nothing, so the list holds each
        // relation at most once.
        if (relations.contains(relation)) {
            return;
        }
        relations.add(relation);
        // The event carries the added relation as the new value and null as the old one.
        fireValueChanged(RELATIONS, relation, null);
        // A null relation is still appended to the list, but it gets no back reference or sort
        // order.
        if (relation != null) {
            relation.setPatternSetup(this);
            // The new element is last, so its sort order is size minus one; with two existing
            // relations the added one gets 2.
            relation.setSortOrder(relations.size() - 1);
        }
    }

    @Override
    public void removeRelation(SubscriptionFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        if (!relations.contains(relation)) {
            return;
        }
        relations.remove(relation);
        // Fired with the removed relation as the first argument and null as the second, the same
        // argument order addRelation uses.
        fireValueChanged(RELATIONS, relation, null);
        if (relation != null) {
            // Detach the removed child: its back reference and sort order are cleared so it no
            // longer claims a position here.
            relation.setPatternSetup(null);
            relation.setSortOrder(null);
        }
        // Renumbers the whole list from 0, since the removed element could have been at any
        // position; [A,B,C] minus B leaves A=0, C=1.
        reorderRelations(0);
    }

    @Override
    public SubscriptionFilterPatternRelationModel getRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return relations.get(index);
    }

    @Override
    public void insertRelation(SubscriptionFilterPatternRelationModel relation, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // For a relation already in the list, removeRelation runs first. It detaches the relation,
        // fires a removal event and renumbers the rest, so the index is applied to the shortened
        // list. For [A,B,C], inserting A at 2 gives [B,C] and then [B,C,A].
        if (relations.contains(relation)) {
            removeRelation(relation);
        }
        // Index must lie in 0..size of the current list, or ArrayList.add throws
        // IndexOutOfBoundsException.
        relations.add(index, relation);
        fireValueChanged(RELATIONS, relation, null);
        if (relation != null) {
            relation.setPatternSetup(this);
        }
        // Renumbers from the insert position onward; earlier elements keep their orders. In the
        // example above, A becomes 2 and B, C were already set to 0 and 1 by the removal.
        reorderRelations(index);
    }

    @Override
    public void removeRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // The element is read before removal so it can be detached and reported in the event.
        SubscriptionFilterPatternRelationModel oldRelation = relations.get(index);
        relations.remove(index);
        fireValueChanged(RELATIONS, oldRelation, null);
        if (oldRelation != null) {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        // Only elements after the removed index shift, so renumbering starts there; removing index
        // 1 from [A,B,C,D] gives C=1, D=2.
        reorderRelations(index);
    }

    @Override
    public void setRelationAt(SubscriptionFilterPatternRelationModel relation, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        SubscriptionFilterPatternRelationModel oldRelation = relations.get(index);
        relations.set(index, relation);
        // The only relation event that passes both new and old values.
        fireValueChanged(RELATIONS, relation, oldRelation);
        if (oldRelation != null) {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        if (relation != null) {
            relation.setPatternSetup(this);
            // The new element takes over the replaced one's position as its sort order.
            relation.setSortOrder(index);
        }
    }

    @Override
    public void clearRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Copies the list before clearing so the loop below can still reach the old children and
        // detach them.
        ArrayList<SubscriptionFilterPatternRelationModel> oldRelations = new ArrayList<>(relations);
        relations.clear();
        // A single event with null for both values stands for the whole clear, not one event per
        // relation.
        fireValueChanged(RELATIONS, null, null);
        for (SubscriptionFilterPatternRelationModel oldRelation : oldRelations) {
            if (oldRelation != null) {
                oldRelation.setPatternSetup(null);
                oldRelation.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return relations.isEmpty();
    }

    @Override
    public boolean containsRelation(SubscriptionFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return relations.contains(relation);
    }

    @Override
    public int indexOfRelation(SubscriptionFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return relations.indexOf(relation);
    }

    /**
     * Tells whether the list is loaded without triggering a fetch, unlike every other relation
     * accessor.
     */
    @Override
    public boolean isRelationsInitialized() {
        return relations != null;
    }

    /**
     * Makes each element's sort order equal its index, from startIndex to the end; earlier
     * elements are assumed to be numbered already.
     */
    private void reorderRelations(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<SubscriptionFilterPatternRelationModel>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationModel> relationsCollection = commonCaller.
                        fetchChildren(this, RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Starting the ListIterator at startIndex skips the untouched prefix; a startIndex equal
        // to the size loops zero times.
        ListIterator<SubscriptionFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            SubscriptionFilterPatternRelationModel relation = listIterator.next();
            relation.setSortOrder(index++);
        }
    }

    /**
     * Loads relations only for setups whose list is not loaded yet.
     */
    public static void attachRelations(Collection<? extends SubscriptionFilterPatternSetupModel> parents) {
        attachRelations(parents, false);
    }

    /**
     * Batch-loads relations for many setups with one fetchChildrenByParents call instead of one
     * fetchChildren per setup. With forced true, lists already loaded are replaced too. The
     * children are put into place directly, so no events fire and no back reference or sort order
     * setter is called.
     */
    public static void attachRelations(Collection<? extends SubscriptionFilterPatternSetupModel> parents,
            boolean forced) {
        // A HashSet, so parents that are equal to each other are requested once.
        Set<SubscriptionFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionFilterPatternSetupModel parent : parents) {
            // Null entries, unsaved setups and other SubscriptionFilterPatternSetupModel
            // implementations are skipped silently.
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionFilterPatternSetupModelImpl) {
                SubscriptionFilterPatternSetupModelImpl parentImpl = (SubscriptionFilterPatternSetupModelImpl) parent;
                if (parent.isProxy()) {
                    // Proxies are fetched first so each setup is resolved before its children are
                    // attached.
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.relations == null) {
                    filteredParents.add(parentImpl);
                    // All selected parents must use the same CommonCaller instance, compared by
                    // reference, because one caller makes the batch request; a second, different
                    // caller throws a RuntimeException.
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // If no parent was selected, nothing is fetched and the null caller is never used.
        if (!filteredParents.isEmpty()) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Collection<SubscriptionFilterPatternRelationModel> children = commonCaller.
                    fetchChildrenByParents(filteredParents, RELATIONS.getPropertyName());
            // Every selected parent gets a fresh empty list before distribution; a parent with no
            // children ends up loaded and empty.
            filteredParents.forEach(
                    parent -> {
                        parent.relations = new ArrayList<>();
                    }
            );
            // Each child is routed by its own back reference, so the children must come back with
            // their pattern setup already set. Within one parent they keep the order the server
            // returned.
            children.forEach(
                    child -> {
                        SubscriptionFilterPatternSetupModelImpl parent = (SubscriptionFilterPatternSetupModelImpl) child.
                        getPatternSetup();
                        // Children whose parent is null or has no loaded list are dropped.
                        if (parent != null && parent.relations != null) {
                            parent.relations.add(child);
                        }
                    }
            );
        }
    }

    /**
     * Insertion-ordered set of area-layer relations; null means not loaded yet. Being a set, it
     * allows no duplicates and has no positions, so there is no index access or sort order here.
     */
    private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;

    @Override
    public int countSubscriptionFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            // Same lazy load as the relation list, but into a LinkedHashSet, which keeps the order
            // fetchChildren returned.
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return subscriptionFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(subscriptionFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations() {
        return new IteratorIterable<>(iterateSubscriptionFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Adding a relation that is already contained does nothing and fires no event.
        if (subscriptionFilterPatternRelationAreaLayerRelations.contains(
                subscriptionFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        subscriptionFilterPatternRelationAreaLayerRelations.add(subscriptionFilterPatternRelationAreaLayerRelation);
        fireValueChanged(SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,
                subscriptionFilterPatternRelationAreaLayerRelation, null);
        if (subscriptionFilterPatternRelationAreaLayerRelation != null) {
            // Only the back reference is set; these children carry no sort order.
            subscriptionFilterPatternRelationAreaLayerRelation.setSubscriptionFilterPatternSetup(this);
        }
    }

    @Override
    public void removeSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        if (!subscriptionFilterPatternRelationAreaLayerRelations.contains(
                subscriptionFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        subscriptionFilterPatternRelationAreaLayerRelations.remove(subscriptionFilterPatternRelationAreaLayerRelation);
        fireValueChanged(SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,
                subscriptionFilterPatternRelationAreaLayerRelation, null);
        if (subscriptionFilterPatternRelationAreaLayerRelation != null) {
            subscriptionFilterPatternRelationAreaLayerRelation.setSubscriptionFilterPatternSetup(null);
        }
    }

    @Override
    public void clearSubscriptionFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Copied into a list before clearing so the old children can still be detached after the
        // set is emptied.
        ArrayList<SubscriptionFilterPatternRelationAreaLayerRelationModel> oldSubscriptionFilterPatternRelationAreaLayerRelations = new ArrayList<>(
                subscriptionFilterPatternRelationAreaLayerRelations);
        subscriptionFilterPatternRelationAreaLayerRelations.clear();
        fireValueChanged(SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);
        for (SubscriptionFilterPatternRelationAreaLayerRelationModel oldSubscriptionFilterPatternRelationAreaLayerRelation : oldSubscriptionFilterPatternRelationAreaLayerRelations) {
            if (oldSubscriptionFilterPatternRelationAreaLayerRelation != null) {
                oldSubscriptionFilterPatternRelationAreaLayerRelation.setSubscriptionFilterPatternSetup(null);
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
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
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
                @SuppressWarnings({"unchecked", "rawtypes"})
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.
                        fetchChildren(this, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                                getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(
                        subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return subscriptionFilterPatternRelationAreaLayerRelations.contains(
                subscriptionFilterPatternRelationAreaLayerRelation);
    }

    /**
     * Reports load state without fetching.
     */
    @Override
    public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized() {
        return subscriptionFilterPatternRelationAreaLayerRelations != null;
    }

    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(
            Collection<? extends SubscriptionFilterPatternSetupModel> parents) {
        attachSubscriptionFilterPatternRelationAreaLayerRelations(parents, false);
    }

    /**
     * Batch loader for the area-layer set, with the same rules as attachRelations. Parents are
     * filtered to saved models of this class that are not loaded, unless forced. They must share
     * one CommonCaller or a RuntimeException is thrown. Children are routed by
     * getSubscriptionFilterPatternSetup into fresh LinkedHashSets without firing events.
     */
    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(
            Collection<? extends SubscriptionFilterPatternSetupModel> parents, boolean forced) {
        Set<SubscriptionFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionFilterPatternSetupModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SubscriptionFilterPatternSetupModelImpl) {
                SubscriptionFilterPatternSetupModelImpl parentImpl = (SubscriptionFilterPatternSetupModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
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
        if (!filteredParents.isEmpty()) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> children = commonCaller.
                    fetchChildrenByParents(filteredParents, SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.
                            getPropertyName());
            filteredParents.forEach(
                    parent -> {
                        parent.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
                    }
            );
            children.forEach(
                    child -> {
                        SubscriptionFilterPatternSetupModelImpl parent = (SubscriptionFilterPatternSetupModelImpl) child.
                        getSubscriptionFilterPatternSetup();
                        if (parent != null && parent.subscriptionFilterPatternRelationAreaLayerRelations != null) {
                            parent.subscriptionFilterPatternRelationAreaLayerRelations.add(child);
                        }
                    }
            );
        }
    }

    /**
     * Boxed, so null is a possible third value next to true and false.
     */
    private Boolean modifiable;

    @Override
    public Boolean getModifiable() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return modifiable;
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    /**
     * Same rules as the name setter: a null-safe equality check returns early on no change, the
     * ChangeSet entry and dirty flag are made only when setDirty is true, and the event fires
     * either way.
     */
    private void setModifiable(Boolean modifiable, boolean setDirty) {
        Boolean oldModifiable = getModifiable();
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(MODIFIABLE, modifiable, oldModifiable);
    }

    /**
     * Turning a model back into a proxy drops both loaded collections, so the next access fetches
     * them again instead of showing stale children. Turning proxy off leaves them as they are.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            relations = null;
            subscriptionFilterPatternRelationAreaLayerRelations = null;
        }
    }

    /**
     * Copies scalar fields from a full DTO. For each collection the DTO sends, it only prepares an
     * empty, loaded collection, creating or clearing it, and adds no entries. A collection the DTO
     * leaves null keeps whatever was loaded.
     */
    @Override
    protected void updateByDto(SubscriptionFilterPatternSetupFullDto subscriptionFilterPatternSetupDto) {
        name = subscriptionFilterPatternSetupDto.getName();

        // The local array shadows the field, which is why the field is reached through
        // this.relations below.
        SubscriptionFilterPatternRelationDto[] relations = subscriptionFilterPatternSetupDto.getRelations();
        if (relations != null) {
            if (this.relations == null) {
                this.relations = new ArrayList<>();
            } else {
                this.relations.clear();
            }
        }

        SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations = subscriptionFilterPatternSetupDto.
                getSubscriptionFilterPatternRelationAreaLayerRelations();
        if (subscriptionFilterPatternRelationAreaLayerRelations != null) {
            if (this.subscriptionFilterPatternRelationAreaLayerRelations == null) {
                this.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            } else {
                this.subscriptionFilterPatternRelationAreaLayerRelations.clear();
            }
        }

        modifiable = subscriptionFilterPatternSetupDto.getModifiable();
    }

    /**
     * Fills the child collections from the DTO, mapping each child DTO to its model through the
     * model cache, in DTO array order.
     */
    @Override
    protected void updateMasterRelationsByDto(SubscriptionFilterPatternSetupFullDto subscriptionFilterPatternSetupDto) {
        SubscriptionFilterPatternRelationDto[] relations = subscriptionFilterPatternSetupDto.getRelations();
        if (relations != null) {
            if (this.relations == null) {
                this.relations = new ArrayList<>();
            } else {
                this.relations.clear();
            }
            // Sort orders are not touched here, so each child's stored order is trusted to match
            // its place in the DTO array.
            for (SubscriptionFilterPatternRelationDto relationDto : relations) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                SubscriptionFilterPatternRelationModel relationModel = (SubscriptionFilterPatternRelationModel) getModelCache()
                        .
                        getModel(relationDto);
                this.relations.add(relationModel);
            }
        } else {
            this.relations = null;
        }

        SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations = subscriptionFilterPatternSetupDto.
                getSubscriptionFilterPatternRelationAreaLayerRelations();
        if (subscriptionFilterPatternRelationAreaLayerRelations != null) {
            if (this.subscriptionFilterPatternRelationAreaLayerRelations == null) {
                this.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            } else {
                this.subscriptionFilterPatternRelationAreaLayerRelations.clear();
            }
            for (SubscriptionFilterPatternRelationAreaLayerRelationDto subscriptionFilterPatternRelationAreaLayerRelationDto : subscriptionFilterPatternRelationAreaLayerRelations) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelationModel = (SubscriptionFilterPatternRelationAreaLayerRelationModel) getModelCache()
                        .
                        getModel(subscriptionFilterPatternRelationAreaLayerRelationDto);
                this.subscriptionFilterPatternRelationAreaLayerRelations.add(
                        subscriptionFilterPatternRelationAreaLayerRelationModel);
            }
        } else {
            this.subscriptionFilterPatternRelationAreaLayerRelations = null;
        }
    }

    /**
     * Checks the children that the DTO names against their cached models. A child not in the cache
     * is skipped, and a stale cached child makes checkStaleState throw StaleStateException, so an
     * exception for one child skips the children after it.
     */
    @Override
    protected void checkStaleByDto(SubscriptionFilterPatternSetupFullDto subscriptionFilterPatternSetupDto) throws StaleStateException {
        SubscriptionFilterPatternRelationDto[] relationDtos = subscriptionFilterPatternSetupDto.getRelations();
        if (relationDtos != null) {
            for (SubscriptionFilterPatternRelationDto relationDto : relationDtos) {
                // Looks up by model type and id only, without creating a model, so a null result
                // means the child was never loaded on this client.
                SubscriptionFilterPatternRelationModelImpl relationModel = (SubscriptionFilterPatternRelationModelImpl) getModelCache()
                        .
                        getModel(SubscriptionFilterPatternRelationModel.class, relationDto.getId());
                if (relationModel != null) {
                    relationModel.checkStaleState(relationDto);
                }
            }
        }

        SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelationDtos = subscriptionFilterPatternSetupDto.
                getSubscriptionFilterPatternRelationAreaLayerRelations();
        if (subscriptionFilterPatternRelationAreaLayerRelationDtos != null) {
            for (SubscriptionFilterPatternRelationAreaLayerRelationDto subscriptionFilterPatternRelationAreaLayerRelationDto : subscriptionFilterPatternRelationAreaLayerRelationDtos) {
                SubscriptionFilterPatternRelationAreaLayerRelationModelImpl subscriptionFilterPatternRelationAreaLayerRelationModel = (SubscriptionFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
                        .
                        getModel(SubscriptionFilterPatternRelationAreaLayerRelationModel.class,
                                subscriptionFilterPatternRelationAreaLayerRelationDto.getId());
                if (subscriptionFilterPatternRelationAreaLayerRelationModel != null) {
                    subscriptionFilterPatternRelationAreaLayerRelationModel.checkStaleState(
                            subscriptionFilterPatternRelationAreaLayerRelationDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO to send. Only name and modifiable are copied; neither child collection
     * goes into it. Reading through the getters fetches a proxy first.
     */
    @Override
    public SubscriptionFilterPatternSetupFullDto createDto() {
        SubscriptionFilterPatternSetupFullDto subscriptionFilterPatternSetupDto;
        Long id = getId();
        // An unsaved model is identified by its temporary UUID; a saved one by id and version.
        if (id == null) {
            subscriptionFilterPatternSetupDto = new SubscriptionFilterPatternSetupFullDto(getTempUUID());
        } else {
            subscriptionFilterPatternSetupDto = new SubscriptionFilterPatternSetupFullDto(id, getVersion());
        }
        subscriptionFilterPatternSetupDto.setName(getName());
        subscriptionFilterPatternSetupDto.setModifiable(getModifiable());
        return subscriptionFilterPatternSetupDto;
    }

    /**
     * Builds an identity-only DTO, using the temporary UUID when unsaved or the id and version
     * when saved, and copies no field values.
     */
    @Override
    public SubscriptionFilterPatternSetupProxyDto createProxy() {
        SubscriptionFilterPatternSetupProxyDto subscriptionFilterPatternSetupDto;
        Long id = getId();
        if (id == null) {
            subscriptionFilterPatternSetupDto = new SubscriptionFilterPatternSetupProxyDto(getTempUUID());
        } else {
            subscriptionFilterPatternSetupDto = new SubscriptionFilterPatternSetupProxyDto(id, getVersion());
        }
        return subscriptionFilterPatternSetupDto;
    }

}
