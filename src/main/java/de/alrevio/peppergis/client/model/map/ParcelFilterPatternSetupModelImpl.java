/*
 * Client-side model of a parcel filter pattern setup. It holds a name, a three-state modifiable
 * flag, an ordered list of pattern relations and an insertion-ordered set of area-layer relations.
 * Scalar getters first ask commonCaller to load the full state when the model is still a proxy.
 * Each collection is loaded lazily on first access through fetchChildren, or for many parents at
 * once through the static attach methods. Setters record their change in ChangeSet and fire
 * value-changed events, and the list mutators keep each child's back reference and sort order
 * matching its position; the DTO methods move state to and from transfer objects.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupProxyDto;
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
 * Domain Model of a ParcelFilterPatternSetup with attachable attributes and relations.
 */
public class ParcelFilterPatternSetupModelImpl
        extends
        AbstractModel<ParcelFilterPatternSetupFullDto, ParcelFilterPatternSetupProxyDto>
        implements ParcelFilterPatternSetupModel {

    /**
     * Backing field for the name; outside the DTO updates it is read only through getName, so a
     * proxy is loaded before the value is used.
     */
    private String name;

    /**
     * Enumeration as constants for all properties.
     */
    public static enum ParcelFilterPatternSetupModelEnum {
        /**
         * Each constant carries the property string used in three places: as the property passed
         * to ChangeSet.startChange, as the child property name for commonCaller.fetchChildren and
         * fetchChildrenByParents, and as the key of fireValueChanged events.
         */
        NAME("name"),
        RELATIONS("relations"),
        PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("parcelFilterPatternRelationAreaLayerRelations"),
        MODIFIABLE("modifiable");

        /**
         * Name of the property as appears in Dto class
         */
        private String propertyName;

        /**
         * Enumeration as constants for all properties.
         *
         * @param propertyName
         */
        ParcelFilterPatternSetupModelEnum(String propertyName) {
            // The string is fixed per constant and never changed afterwards.
            this.propertyName = propertyName;
        }

        /**
         * @return the propertyName
         */
        public String getPropertyName() {
            // Returns the exact string that the server side is asked for when children are
            // fetched, so it must stay in step with the DTO property of that name.
            return propertyName;
        }

    }

    /**
     * Constructor for a new model.
     */
    public ParcelFilterPatternSetupModelImpl() {
        // Opens and closes an empty change for this model
        ChangeSet.startChange(this, null);
        // startChange and finishChange are called as a pair with a null property, so no change is
        // left open once the constructor returns.
        ChangeSet.finishChange();
    }

    //////////////////// Basic properties and getter/setter ////////////////////

    /**
     * @param id
     * @param commonCaller
     */
    public ParcelFilterPatternSetupModelImpl(Long id,
                                             CommonCaller commonCaller) {
        // Both id and commonCaller go to AbstractModel; the inherited commonCaller is what every
        // lazy load and proxy fetch in this class calls.
        super(id, commonCaller);
    }

    /**
     * Reading the name of a proxy costs a fetch through commonCaller the first time.
     */
    @Override
    public String getName() {
        // While the model is a proxy, fetchModel is asked for its full state before the field is
        // read, so the caller is not answered from an unloaded field.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String newName) {
        // The public setter always takes the recording path, so any real change marks the model
        // dirty and is bracketed in ChangeSet.
        setName(newName, true);
    }

    /**
     * Setter that optionally marks the model dirty and records the change.
     *
     * @param newName
     * @param setDirty
     */
    private void setName(String newName,
                         boolean setDirty) {
        // The old value is read through getName, not the field, so a proxy is loaded first and
        // both the equality check and the event's old value reflect the real state.
        String oldName = getName();
        // EqualsBuilder compares null-safely: setting null when the name is null, or "A" when it
        // is "A", returns here with no dirty flag, no ChangeSet entry and no event.
        if (new EqualsBuilder().append(oldName, newName).isEquals()) {
            return;
        }
        // With setDirty false the field is still written and the event still fires, but neither
        // the dirty flag nor ChangeSet is touched.
        if (setDirty) {
            setDirty(true);
            // The change is opened before the field is assigned and closed right after, so
            // ChangeSet brackets exactly the write of this one property.
            ChangeSet.startChange(this,
                    ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.NAME.getPropertyName());
        }
        name = newName;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired after the change is finished, carrying the new value first and the
        // old value second.
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.NAME, newName, oldName);
    }

    ///////////////////// List of Relations ///////////////////////////

    /** An ordered list of all ParcelFilterPatternRelationModel relations. */
    private List<ParcelFilterPatternRelationModel> relations = null;

    /**
     * @return the number of relations
     */
    @Override
    public int countRelations() {
        // Every relation accessor repeats this block: load a proxy, then, if the list is still
        // null, create it empty and fill it from fetchChildren only when the model has an id; an
        // unsaved model gets an empty list without any server call, and later calls reuse the
        // list.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                // The fetched collection is raw, so its element types are not checked when added;
                // the list keeps the order the collection yields.
                relations.addAll(relationsCollection);
            }
        }
        // A null list is never seen here because the block above always creates one.
        return relations.size();
    }

    /**
     * @return unmodifyable iterator over all relations
     */
    @Override
    public Iterator<ParcelFilterPatternRelationModel> iterateRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Per the interface comment the iterator is not for modifying; add, remove and insert go
        // through this class so events and sort orders stay consistent.
        return new ImmutableIterator<ParcelFilterPatternRelationModel>(relations);
    }

    /**
     * @return an unmodifyable iterable object over all relations
     */
    @Override
    public Iterable<ParcelFilterPatternRelationModel> iterableRelations() {
        // Creating the iterable calls iterateRelations at once, so the lazy load happens here, not
        // when the iterable is later walked.
        return new IteratorIterable<>(iterateRelations());
    }

    /**
     * @param newRelation a new relation to insert at the end
     */
    @Override
    public void addRelation(ParcelFilterPatternRelationModel newRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Duplicates are ignored by equals: adding a relation already in the list returns with no
        // event and no change to its sort order.
        if (relations.contains(newRelation)) {
            return;
        }
        relations.add(newRelation);
        // The event reports the added relation as new value with null as old value.
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, newRelation,
                null);
        // A null entry is allowed into the list once, but only non-null entries get their back
        // reference and sort order set.
        if (newRelation != null) {
            newRelation.setPatternSetup(this);
            // The sort order is the new last index: adding to a list of three makes size 4, so the
            // new relation gets sort order 3.
            newRelation.setSortOrder(relations.size() - 1);
        }
    }

    /**
     * @param oldRelation a relation to remove
     */
    @Override
    public void removeRelation(ParcelFilterPatternRelationModel oldRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Removing something not in the list is a no-op with no event.
        if (!relations.contains(oldRelation)) {
            return;
        }
        // remove(Object) drops the first equal element; addRelation keeps the list free of
        // duplicates, so this is its only occurrence.
        relations.remove(oldRelation);
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, oldRelation,
                null);
        // The removed relation is detached completely: no owning setup and no sort order.
        if (oldRelation != null) {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        // Renumbering starts at 0 because the removed position is not kept; for [a0, b1, c2]
        // removing b leaves a with 0 and c with 1.
        reorderRelations(0);
    }

    /**
     * @param index the index of the relation to get
     * @return the relation at the specified index
     */
    @Override
    public ParcelFilterPatternRelationModel getRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // After the lazy load, an index outside 0 to size-1 makes the list throw
        // IndexOutOfBoundsException.
        return relations.get(index);
    }

    /**
     * Insert a new relation into the list at the specified index.
     *
     * @param newRelation a new relation to insert at the specified index
     * @param index the index at which to insert the specified relation
     */
    @Override
    public void insertRelation(ParcelFilterPatternRelationModel newRelation,
                               int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Inserting a relation that is already present moves it: removeRelation first fires its
        // own event, detaches it and renumbers the rest, and the index then applies to the
        // shortened list; for [a, b, c], insertRelation(a, 2) gives [b, c] and then [b, c, a] with
        // a at sort order 2.
        if (relations.contains(newRelation)) {
            removeRelation(newRelation);
        }
        // The index must be within 0 to size of the current list; if it is not, add throws, and
        // for a moved relation that happens after its removal above.
        relations.add(index, newRelation);
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, newRelation,
                null);
        if (newRelation != null) {
            // The back reference is set again here, since removeRelation cleared it when the
            // relation was being moved.
            newRelation.setPatternSetup(this);
        }
        // Renumbering from the insert position gives the new relation its index and shifts every
        // later entry up by one; entries before the index keep their numbers.
        reorderRelations(index);
    }

    /**
     * Remove the relation at the specified index.
     *
     * @param index the index of the relation to remove
     */
    @Override
    public void removeRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // The element is read before removal so it can be reported and detached; an invalid index
        // throws here, before the list changes.
        ParcelFilterPatternRelationModel oldRelation = relations.get(index);
        relations.remove(index);
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, oldRelation,
                null);
        if (oldRelation != null) {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        // Only the entries from the removed position onward are renumbered: for [a, b, c, d]
        // removing index 1 gives c sort order 1 and d sort order 2.
        reorderRelations(index);
    }

    /**
     * Set a relation at the specified index.
     *
     * @param newRelation a new relation to add
     * @param index the index of the relation to set
     */
    @Override
    public void setRelationAt(ParcelFilterPatternRelationModel newRelation,
                              int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // An invalid index throws on get, before anything changes; unlike addRelation there is no
        // duplicate check, so a relation already at another index ends up in the list twice.
        ParcelFilterPatternRelationModel oldRelation = relations.get(index);
        relations.set(index, newRelation);
        // This is the only relation event that carries both values, the replacing relation and the
        // replaced one.
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, newRelation,
                oldRelation);
        // The old entry is detached before the new one is attached; when the same relation is set
        // at its own index it is first cleared and then relinked with that index, ending as it
        // started.
        if (oldRelation != null) {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        // No renumbering is needed because every other position is unchanged; the new relation
        // takes the index directly.
        if (newRelation != null) {
            newRelation.setPatternSetup(this);
            newRelation.setSortOrder(index);
        }
    }

    /**
     * Remove all relations in the list.
     */
    @Override
    public void clearRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // A copy is taken before clearing so the former members can still be detached after the
        // list is emptied.
        ArrayList<ParcelFilterPatternRelationModel> oldRelations = new ArrayList<>(relations);
        relations.clear();
        // Null as both new and old value signals that the whole list was reset rather than one
        // element changed.
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS, null, null);
        // Former members lose both owner and sort order; nothing is renumbered since the list is
        // now empty.
        for (ParcelFilterPatternRelationModel oldRelation : oldRelations) {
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
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // True both for a saved setup whose children came back empty and for an unsaved one that
        // never had any.
        return relations.isEmpty();
    }

    /**
     * @param r relation to check
     * @return true: relation is member of list
     */
    @Override
    public boolean containsRelation(ParcelFilterPatternRelationModel r) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Membership uses equals of the relation models, matching the duplicate check of
        // addRelation.
        return relations.contains(r);
    }

    /**
     * @param r relation to get index
     * @return index of relation in the list or -1 if the relation is not member of the list
     */
    @Override
    public int indexOfRelation(ParcelFilterPatternRelationModel r) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Returns -1 when the relation is absent, after loading the list if needed.
        return relations.indexOf(r);
    }

    /**
     * @return true: the list relations is initialized
     */
    @Override
    public boolean isRelationsInitialized() {
        // Unlike the other accessors this neither fetches nor creates the list, so it tells
        // whether a later call will hit the server; an already loaded empty list counts as
        // initialized.
        return relations != null;
    }

    /**
     * Reorders the relations starting at the specified index.
     *
     * @param startIndex the index to start the reordering
     */
    private void reorderRelations(int startIndex) {
        // The callers have already loaded the list, so this block normally does nothing here.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (relations == null) {
            relations = new ArrayList<ParcelFilterPatternRelationModel>();
            if (getId() != null) {
                Collection relationsCollection = commonCaller.fetchChildren(this,
                        ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // The iterator starts at startIndex, so entries before it keep their sort order; a
        // startIndex equal to the size renumbers nothing.
        ListIterator<ParcelFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            ParcelFilterPatternRelationModel relation = listIterator.next();
            // Sort orders become consecutive from startIndex, so position in the list and sort
            // order agree from there to the end.
            relation.setSortOrder(index++);
        }
    }

    /**
     * Attach relations to all parent models of other usable in batch mode.
     *
     * @param parents a collection of objects where relations should be loaded
     */
    public static void attachRelations(Collection<? extends ParcelFilterPatternSetupModel> parents) {
        // Without forcing, only parents whose relation list has not been loaded yet are fetched.
        attachRelations(parents, false);
    }

    /**
     * Attach relations to all parent models of other usable in batch mode.
     *
     * @param parents a collection of objects where relations should be loaded
     * @param forced if true reloads relations even when already initialized
     */
    public static void attachRelations(Collection<? extends ParcelFilterPatternSetupModel> parents,
                                       boolean forced) {
        // A HashSet collects the parents, so the same instance listed twice is fetched once.
        Set<ParcelFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ParcelFilterPatternSetupModel p : parents) {
            // Null entries, unsaved parents without an id and other implementations of the
            // interface are skipped, since they have no fields to fill here.
            if ((p != null) && (p.getId() != null) && (p instanceof ParcelFilterPatternSetupModelImpl)) {
                ParcelFilterPatternSetupModelImpl pi = (ParcelFilterPatternSetupModelImpl) p;
                // Proxies are loaded one by one before the batch fetch, one fetchModel call for
                // each.
                if (p.isProxy()) {
                    pi.commonCaller.fetchModel(pi);
                }
                // With forced set, parents whose list is already loaded are selected as well and
                // will have it replaced.
                if (forced || (pi.relations == null)) {
                    filteredParents.add(pi);
                    // All selected parents must share the same CommonCaller instance, compared by
                    // identity, because one call fetches the children for all of them.
                    if (commonCaller == null) {
                        commonCaller = pi.commonCaller;
                    } else if (commonCaller != pi.commonCaller) {
                        // On a mismatch a RuntimeException without a message is thrown before any
                        // list is touched; parents that were not selected are not checked.
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // One request fetches the relations of every selected parent at once.
            Collection<ParcelFilterPatternRelationModel> children = commonCaller.fetchChildrenByParents(
                    filteredParents,
                    ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
            // Every selected parent gets a new empty list first, so a parent with no children ends
            // up loaded and empty rather than null, and forced reloads drop the old contents.
            filteredParents.forEach(p -> {
                ParcelFilterPatternSetupModelImpl pi = p;
                pi.relations = new ArrayList<>();
            });
            // Each child is routed to the setup it names through getPatternSetup; a child whose
            // setup is null or has no loaded list is dropped, and list order follows the order of
            // the fetched collection.
            children.forEach(c -> {
                ParcelFilterPatternSetupModelImpl pi = (ParcelFilterPatternSetupModelImpl) c.getPatternSetup();
                if ((pi != null) && (pi.relations != null)) {
                    pi.relations.add(c);
                }
            });
        }
    }

    /** A set of all ParcelFilterPatternRelationAreaLayerRelationModel relations. */
    private Set<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelations = null;

    /**
     * @return the number of relations
     */
    @Override
    public int countParcelFilterPatternRelationAreaLayerRelations() {
        // The area-layer relations are held in a LinkedHashSet: duplicates are excluded by equals,
        // insertion order is kept for iteration, and there are no index or sort-order operations.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The lazy load above creates the set empty when the model has no id, so this returns 0
        // for an unsaved setup.
        return parcelFilterPatternRelationAreaLayerRelations.size();
    }

    /**
     * @return unmodifyable iterator over all relations
     */
    @Override
    public Iterator<ParcelFilterPatternRelationAreaLayerRelationModel> iterateParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Iteration follows the order in which entries were first added or fetched.
        return new ImmutableIterator<ParcelFilterPatternRelationAreaLayerRelationModel>(
                parcelFilterPatternRelationAreaLayerRelations);
    }

    /**
     * @return an unmodifyable iterable object over all relations
     */
    @Override
    public Iterable<ParcelFilterPatternRelationAreaLayerRelationModel> iterableParcelFilterPatternRelationAreaLayerRelations() {
        // The lazy load runs when the iterable is created, as with iterableRelations.
        return new IteratorIterable<>(iterateParcelFilterPatternRelationAreaLayerRelations());
    }

    /**
     * @param newParcelFilterPatternRelationAreaLayerRelation a new relation to insert at the end
     */
    @Override
    public void addParcelFilterPatternRelationAreaLayerRelation(
            ParcelFilterPatternRelationAreaLayerRelationModel newParcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The explicit contains check makes a duplicate add return before any event fires or the
        // back reference is reset.
        if (parcelFilterPatternRelationAreaLayerRelations.contains(newParcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.add(newParcelFilterPatternRelationAreaLayerRelation);
        // The event reports the added relation as new value and null as old value.
        fireValueChanged(
                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,
                newParcelFilterPatternRelationAreaLayerRelation, null);
        if (newParcelFilterPatternRelationAreaLayerRelation != null) {
            // Only the owning setup is linked; unlike pattern relations these entries carry no
            // sort order.
            newParcelFilterPatternRelationAreaLayerRelation.setParcelFilterPatternSetup(this);
        }
    }

    /**
     * @param oldParcelFilterPatternRelationAreaLayerRelation a relation to remove
     */
    @Override
    public void removeParcelFilterPatternRelationAreaLayerRelation(
            ParcelFilterPatternRelationAreaLayerRelationModel oldParcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing an absent relation is a no-op with no event.
        if (!parcelFilterPatternRelationAreaLayerRelations.contains(oldParcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.remove(oldParcelFilterPatternRelationAreaLayerRelation);
        fireValueChanged(
                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,
                oldParcelFilterPatternRelationAreaLayerRelation, null);
        // The removed relation is detached by clearing its owning setup.
        if (oldParcelFilterPatternRelationAreaLayerRelation != null) {
            oldParcelFilterPatternRelationAreaLayerRelation.setParcelFilterPatternSetup(null);
        }
    }

    /**
     * Remove all relations in the list.
     */
    @Override
    public void clearParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The copy lets the former members be detached after the set has been emptied.
        ArrayList<ParcelFilterPatternRelationAreaLayerRelationModel> oldParcelFilterPatternRelationAreaLayerRelations = new ArrayList<>(
                parcelFilterPatternRelationAreaLayerRelations);
        parcelFilterPatternRelationAreaLayerRelations.clear();
        // Null as both values signals that the whole set was reset.
        fireValueChanged(
                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,
                null, null);
        for (ParcelFilterPatternRelationAreaLayerRelationModel oldParcelFilterPatternRelationAreaLayerRelation : oldParcelFilterPatternRelationAreaLayerRelations) {
            if (oldParcelFilterPatternRelationAreaLayerRelation != null) {
                oldParcelFilterPatternRelationAreaLayerRelation.setParcelFilterPatternSetup(null);
            }
        }
    }

    /**
     * Triggers the lazy load like the other accessors, so a saved setup is fetched once before the
     * answer.
     */
    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return parcelFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    /**
     * @param r relation to check
     * @return true: relation is member of list
     */
    @Override
    public boolean containsParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel r) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<ParcelFilterPatternRelationAreaLayerRelationModel>();
            if (getId() != null) {
                Collection parcelFilterPatternRelationAreaLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                        .getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Membership follows equals of the area-layer relation models, the same test the
        // LinkedHashSet uses to reject duplicates.
        return parcelFilterPatternRelationAreaLayerRelations.contains(r);
    }

    /**
     * @return true: the list parcelFilterPatternRelationAreaLayerRelations is initialized
     */
    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsInitialized() {
        // Does not fetch; true means a later accessor will not call the server for this set.
        return parcelFilterPatternRelationAreaLayerRelations != null;
    }

    /**
     * Attach relations to all parent models of other usable in batch mode.
     *
     * @param parents a collection of objects where relations should be loaded
     */
    public static void attachParcelFilterPatternRelationAreaLayerRelations(
            Collection<? extends ParcelFilterPatternSetupModel> parents) {
        // Without forcing, only parents whose area-layer set is still null are fetched.
        attachParcelFilterPatternRelationAreaLayerRelations(parents, false);
    }

    /**
     * Attach relations to all parent models of other usable in batch mode.
     *
     * @param parents a collection of objects where relations should be loaded
     * @param forced if true reloads relations even when already initialized
     */
    public static void attachParcelFilterPatternRelationAreaLayerRelations(
            Collection<? extends ParcelFilterPatternSetupModel> parents,
            boolean forced) {
        // Same batch scheme as attachRelations: select saved implementations of this class, load
        // proxies, and require one shared CommonCaller.
        Set<ParcelFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ParcelFilterPatternSetupModel p : parents) {
            if ((p != null) && (p.getId() != null) && (p instanceof ParcelFilterPatternSetupModelImpl)) {
                ParcelFilterPatternSetupModelImpl pi = (ParcelFilterPatternSetupModelImpl) p;
                if (p.isProxy()) {
                    pi.commonCaller.fetchModel(pi);
                }
                // forced also selects parents that already hold a loaded set, which is then
                // replaced.
                if (forced || (pi.parcelFilterPatternRelationAreaLayerRelations == null)) {
                    filteredParents.add(pi);
                    if (commonCaller == null) {
                        commonCaller = pi.commonCaller;
                    } else if (commonCaller != pi.commonCaller) {
                        // A parent bound to a different CommonCaller instance aborts the whole
                        // batch before anything is fetched.
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // One request fetches the area-layer relations of all selected parents.
            Collection<ParcelFilterPatternRelationAreaLayerRelationModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS
                                    .getPropertyName());
            filteredParents.forEach(p -> {
                ParcelFilterPatternSetupModelImpl pi = p;
                // Each selected parent gets a fresh empty set, so parents without children end up
                // loaded and empty.
                pi.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(c -> {
                // Each child is routed by getParcelFilterPatternSetup; children whose setup is
                // null or has no loaded set are dropped.
                ParcelFilterPatternSetupModelImpl cp = (ParcelFilterPatternSetupModelImpl) c.getParcelFilterPatternSetup();
                if ((cp != null) && (cp.parcelFilterPatternRelationAreaLayerRelations != null)) {
                    cp.parcelFilterPatternRelationAreaLayerRelations.add(c);
                }
            });
        }
    }

    /**
     * Boxed Boolean, so the flag has three states: true, false and null for not set.
     */
    private Boolean modifiable;

    @Override
    public Boolean getModifiable() {
        // A proxy is loaded before the flag is returned, as in getName.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return modifiable;
    }

    @Override
    public void setModifiable(Boolean newModifiable) {
        // The public setter always records the change in ChangeSet and marks the model dirty.
        setModifiable(newModifiable, true);
    }

    /**
     * Setter that optionally marks the model dirty and records the change.
     *
     * @param newModifiable
     * @param setDirty
     */
    private void setModifiable(Boolean newModifiable,
                               boolean setDirty) {
        Boolean oldModifiable = getModifiable();
        // EqualsBuilder treats null and null as equal, so null to null is a no-op, while null to
        // FALSE counts as a change and is recorded.
        if (new EqualsBuilder().append(oldModifiable, newModifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened under the modifiable property before the write and finished
            // right after it.
            ChangeSet.startChange(this,
                    ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.MODIFIABLE
                            .getPropertyName());
        }
        modifiable = newModifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires in both modes, after the change is finished, with new and old value.
        fireValueChanged(ParcelFilterPatternSetupModelImpl.ParcelFilterPatternSetupModelEnum.MODIFIABLE,
                newModifiable, oldModifiable);
    }

    @Override
    public void setProxy(boolean proxy) {
        // The superclass records the proxy state first; the collections are reset only afterwards.
        super.setProxy(proxy);
        // Turning the model into a proxy discards both loaded collections so the next access
        // fetches them again; switching proxy off keeps whatever is loaded.
        if (proxy) {
            relations = null;
            parcelFilterPatternRelationAreaLayerRelations = null;
        }
    }

    @Override
    protected void updateByDto(
                               ParcelFilterPatternSetupFullDto parcelFilterPatternSetupDto) {
        // Scalars are copied directly into the fields, bypassing the setters, so no dirty flag,
        // ChangeSet entry or event results.
        name = parcelFilterPatternSetupDto.getName();
        // The local array shadows the field, which is why the field is written as this.relations
        // below.
        ParcelFilterPatternRelationDto[] relations = parcelFilterPatternSetupDto.getRelations();
        // When the DTO carries the array, even an empty one, the local list is created or emptied
        // but not filled; resolving the DTOs into models happens in updateMasterRelationsByDto. A
        // null array leaves the current list as it is.
        if (relations != null) {
            if (this.relations == null) {
                this.relations = new ArrayList<>();
            } else {
                this.relations.clear();
            }
        }
        ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations = parcelFilterPatternSetupDto
                .getParcelFilterPatternRelationAreaLayerRelations();
        // Same handling for the area-layer set: reset when the DTO carries the array, untouched
        // when it is null.
        if (parcelFilterPatternRelationAreaLayerRelations != null) {
            if (this.parcelFilterPatternRelationAreaLayerRelations == null) {
                this.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            } else {
                this.parcelFilterPatternRelationAreaLayerRelations.clear();
            }
        }
        // The modifiable flag is copied as is, null included.
        modifiable = parcelFilterPatternSetupDto.getModifiable();
    }

    @Override
    protected void updateMasterRelationsByDto(
                                              ParcelFilterPatternSetupFullDto parcelFilterPatternSetupDto) {
        ParcelFilterPatternRelationDto[] relations = parcelFilterPatternSetupDto.getRelations();
        // Here a null array resets the list to null, marking it unloaded so the next accessor
        // fetches it, unlike updateByDto, which leaves it alone.
        if (relations != null) {
            if (this.relations == null) {
                this.relations = new ArrayList<>();
            } else {
                this.relations.clear();
            }
            for (ParcelFilterPatternRelationDto dto : relations) {
                // The model cache turns each DTO into its model instance, and the list keeps the
                // DTO array order; sort orders and back references are not set here.
                ParcelFilterPatternRelationModel relationModel = (ParcelFilterPatternRelationModel) getModelCache()
                        .getModel(dto);
                this.relations.add(relationModel);
            }
        } else {
            this.relations = null;
        }
        ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations = parcelFilterPatternSetupDto
                .getParcelFilterPatternRelationAreaLayerRelations();
        // The same rebuild for the area-layer set; if two DTOs resolve to equal models, the set
        // keeps one.
        if (parcelFilterPatternRelationAreaLayerRelations != null) {
            if (this.parcelFilterPatternRelationAreaLayerRelations == null) {
                this.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            } else {
                this.parcelFilterPatternRelationAreaLayerRelations.clear();
            }
            for (ParcelFilterPatternRelationAreaLayerRelationDto dto : parcelFilterPatternRelationAreaLayerRelations) {
                ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelationModel = (ParcelFilterPatternRelationAreaLayerRelationModel) getModelCache()
                        .getModel(dto);
                this.parcelFilterPatternRelationAreaLayerRelations.add(parcelFilterPatternRelationAreaLayerRelationModel);
            }
        } else {
            // A null array marks the set unloaded, so it will be fetched lazily later.
            this.parcelFilterPatternRelationAreaLayerRelations = null;
        }
    }

    @Override
    protected void checkStaleByDto(
                                   ParcelFilterPatternSetupFullDto parcelFilterPatternSetupDto)
            throws StaleStateException {
        // Each child DTO is checked against the model already cached for its class and id;
        // children not in the cache are skipped.
        ParcelFilterPatternRelationDto[] relationDtos = parcelFilterPatternSetupDto.getRelations();
        if (relationDtos != null) {
            for (ParcelFilterPatternRelationDto relationDto : relationDtos) {
                ParcelFilterPatternRelationModelImpl relationModel = (ParcelFilterPatternRelationModelImpl) getModelCache()
                        .getModel(ParcelFilterPatternRelationModel.class, relationDto.getId());
                if (relationModel != null) {
                    // The child's own checkStaleState does the comparison against the DTO; the
                    // declared StaleStateException can come out of here, ending the loop at that
                    // child.
                    relationModel.checkStaleState(relationDto);
                }
            }
        }
        ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelationDtos = parcelFilterPatternSetupDto
                .getParcelFilterPatternRelationAreaLayerRelations();
        // Area-layer relations are checked the same way, only those already cached.
        if (parcelFilterPatternRelationAreaLayerRelationDtos != null) {
            for (ParcelFilterPatternRelationAreaLayerRelationDto parcelFilterPatternRelationAreaLayerRelationDto : parcelFilterPatternRelationAreaLayerRelationDtos) {
                ParcelFilterPatternRelationAreaLayerRelationModelImpl parcelFilterPatternRelationAreaLayerRelationModel = (ParcelFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
                        .getModel(ParcelFilterPatternRelationAreaLayerRelationModel.class,
                                parcelFilterPatternRelationAreaLayerRelationDto.getId());
                if (parcelFilterPatternRelationAreaLayerRelationModel != null) {
                    parcelFilterPatternRelationAreaLayerRelationModel
                            .checkStaleState(parcelFilterPatternRelationAreaLayerRelationDto);
                }
            }
        }
    }

    @Override
    public ParcelFilterPatternSetupFullDto createDto() {
        Long id = getId();
        ParcelFilterPatternSetupFullDto parcelFilterPatternSetupDto;
        // An unsaved model is identified by its temporary UUID, a saved one by id and version.
        if (id == null) {
            parcelFilterPatternSetupDto = new ParcelFilterPatternSetupFullDto(getTempUUID());
        } else {
            parcelFilterPatternSetupDto = new ParcelFilterPatternSetupFullDto(id, getVersion());
        }
        // Values are read through the getters, so a proxy is loaded before the DTO is filled;
        // neither collection is written into the DTO.
        parcelFilterPatternSetupDto.setName(getName());
        parcelFilterPatternSetupDto.setModifiable(getModifiable());
        return parcelFilterPatternSetupDto;
    }

    @Override
    public ParcelFilterPatternSetupProxyDto createProxy() {
        Long id = getId();
        ParcelFilterPatternSetupProxyDto parcelFilterPatternSetupDto;
        // The proxy DTO carries identity only, a temporary UUID when unsaved or id and version
        // when saved, so building it calls no getter that would load the model.
        if (id == null) {
            parcelFilterPatternSetupDto = new ParcelFilterPatternSetupProxyDto(getTempUUID());
        } else {
            parcelFilterPatternSetupDto = new ParcelFilterPatternSetupProxyDto(id, getVersion());
        }
        return parcelFilterPatternSetupDto;
    }

}
