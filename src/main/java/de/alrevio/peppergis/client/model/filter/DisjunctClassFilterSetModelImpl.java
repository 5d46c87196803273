/*
 * Holds the client-side state of one filter set, which is either a new object without an id or a
 * proxy that knows only its id and is filled on first read through commonCaller.fetchModel. Each
 * public setter compares the new value with the current one and, on a real change, marks the model
 * dirty, brackets the assignment in a ChangeSet change named by DisjunctClassFilterSetModelEnum,
 * and fires a value-changed event. The two child collections stay null until first touched, then
 * are filled per instance by fetchChildren or for many parents at once by the static attach
 * methods; add, remove and clear also set or cut the back-reference on each non-null child. The
 * protected DTO hooks refresh fields and child sets from server data and check cached children for
 * staleness, while createDto and createProxy build outgoing transfer objects that carry no
 * children.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetFullDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Every getter first calls commonCaller.fetchModel when isProxy() is true, so callers always see
 * loaded values; the fields must not be read directly from outside the getters except in the DTO
 * hooks, which fill them.
 */
public class DisjunctClassFilterSetModelImpl extends
        AbstractModel<DisjunctClassFilterSetFullDto, DisjunctClassFilterSetProxyDto> implements
        DisjunctClassFilterSetModel {

    /**
     * Scalar properties: they are written directly by updateByDto and otherwise only through the
     * private setters, which keep dirty state, ChangeSet and listeners in step.
     */
    private String name;

    private DisjunctClassFilterRelation relation;

    private String key1;

    private String key2;

    /**
     * Paired settings with suffix 1 and 2; this class stores and transfers them but applies no
     * rule linking the two.
     */
    private DisjunctClassDistributionType disjunctClassDistributionType1;

    private DisjunctClassDistributionType disjunctClassDistributionType2;

    /**
     * Boxed so that null is a legal value; the setters compare with EqualsBuilder, so null to null
     * counts as no change.
     */
    private Integer classCount1;

    private Integer classCount2;

    /**
     * Maps each property to the string key used in three places: ChangeSet.startChange,
     * fireValueChanged and the fetchChildren or fetchChildrenByParents calls. Renaming a
     * propertyName changes the key the server side receives for child fetches, so the strings must
     * stay as they are.
     */
    public enum DisjunctClassFilterSetModelEnum {
        NAME("name"),
        RELATION("relation"),
        KEY1("key1"),
        KEY2("key2"),
        DISJUNCT_CLASS_DISTRIBUTION_TYPE1("disjunctClassDistributionType1"),
        DISJUNCT_CLASS_DISTRIBUTION_TYPE2("disjunctClassDistributionType2"),
        CLASS_COUNT1("classCount1"),
        CLASS_COUNT2("classCount2"),
        DISJUNCT_CLASS_FILTERS("disjunctClassFilters"),
        DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS("disjunctClassFilterAreaLayerRelations"),
        DISTRIBUTION_ORDER_ACTIVE("distributionOrderActive"),
        SPECIAL_KEY1("specialKey1"),
        SPECIAL_KEY2("specialKey2");

        /**
         * Set once by the constructor; each constant's name is the bean name of the matching field
         * or collection.
         */
        private String propertyName;

        private DisjunctClassFilterSetModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        /**
         * Returns the key passed to ChangeSet and to the child fetch calls.
         */
        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Constructor for a new model without an id: it opens and at once closes a ChangeSet change
     * for this instance with a null property name, the same start and finish pair the setters use
     * around one property.
     */
    public DisjunctClassFilterSetModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for a model that already exists with the given id; the base class keeps the id
     * and commonCaller, which every lazy fetch below uses.
     */
    public DisjunctClassFilterSetModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * If the model is still a proxy, fetchModel is called before the field is read, so the first
     * call can cost a server round trip and later calls return the cached field.
     */
    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    /**
     * Public path: always passes setDirty true, so a user change marks the model dirty and is
     * recorded in ChangeSet.
     */
    @Override
    public void setName(final String name) {
        setName(name, true);
    }

    /**
     * Shared pattern for every private setter in this class: read the old value through the
     * getter, stop if equal, optionally record the change, assign, then notify listeners.
     */
    private void setName(final String name, final boolean setDirty) {
        // Reading through getName rather than the field makes a proxy load first, so the old value
        // is the server value and not a blank proxy field.
        final String oldName = getName();

        // EqualsBuilder treats two nulls as equal and handles one null side, so setting null on a
        // null name, or the same text again, returns here with no dirty flag and no event.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }

        // Only with setDirty true is the model marked dirty and a ChangeSet change opened under
        // the key name; with false, the value and event still apply but nothing is recorded.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.NAME.getPropertyName());
        }
        // The assignment sits between startChange and finishChange so ChangeSet sees the write
        // inside the open change; moving it outside would record an empty change.
        this.name = name;
        // finishChange is called only when startChange was called, keeping the pair balanced.
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after the field holds the new value, so a listener that calls getName
        // sees the new name; argument order is new value first, old value second.
        fireValueChanged(DisjunctClassFilterSetModelEnum.NAME, name, oldName);
    }

    /**
     * Lazy like getName: a proxy is fetched before the relation is returned.
     */
    @Override
    public DisjunctClassFilterRelation getRelation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return relation;
    }

    @Override
    public void setRelation(final DisjunctClassFilterRelation relation) {
        setRelation(relation, true);
    }

    /**
     * Same pattern as setName, keyed by RELATION; enum values compare by identity inside
     * EqualsBuilder, so setting the current relation again fires nothing.
     */
    private void setRelation(final DisjunctClassFilterRelation relation, final boolean setDirty) {
        final DisjunctClassFilterRelation oldRelation = getRelation();

        if (new EqualsBuilder().append(oldRelation, relation).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.RELATION.getPropertyName());
        }
        this.relation = relation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.RELATION, relation, oldRelation);
    }

    /**
     * Returns key1 after loading a proxy; may be null.
     */
    @Override
    public String getKey1() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return key1;
    }

    @Override
    public void setKey1(final String key1) {
        setKey1(key1, true);
    }

    /**
     * Same pattern as setName under key KEY1; for example changing null to "a" marks dirty,
     * records the change and fires ("a", null).
     */
    private void setKey1(final String key1, final boolean setDirty) {
        final String oldKey1 = getKey1();

        if (new EqualsBuilder().append(oldKey1, key1).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.KEY1.getPropertyName());
        }
        this.key1 = key1;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.KEY1, key1, oldKey1);
    }

    /**
     * Returns key2 after loading a proxy; may be null.
     */
    @Override
    public String getKey2() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return key2;
    }

    @Override
    public void setKey2(final String key2) {
        setKey2(key2, true);
    }

    /**
     * Same pattern as setName under key KEY2.
     */
    private void setKey2(final String key2, final boolean setDirty) {
        final String oldKey2 = getKey2();

        if (new EqualsBuilder().append(oldKey2, key2).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.KEY2.getPropertyName());
        }
        this.key2 = key2;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.KEY2, key2, oldKey2);
    }

    /**
     * Returns the first distribution type after loading a proxy.
     */
    @Override
    public DisjunctClassDistributionType getDisjunctClassDistributionType1() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return disjunctClassDistributionType1;
    }

    @Override
    public void setDisjunctClassDistributionType1(
            final DisjunctClassDistributionType disjunctClassDistributionType1) {
        setDisjunctClassDistributionType1(disjunctClassDistributionType1, true);
    }

    /**
     * Same pattern as setName under key DISJUNCT_CLASS_DISTRIBUTION_TYPE1.
     */
    private void setDisjunctClassDistributionType1(
            final DisjunctClassDistributionType disjunctClassDistributionType1, final boolean setDirty) {
        final DisjunctClassDistributionType oldDisjunctClassDistributionType1 = getDisjunctClassDistributionType1();

        if (new EqualsBuilder().append(oldDisjunctClassDistributionType1, disjunctClassDistributionType1).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_DISTRIBUTION_TYPE1.getPropertyName());
        }
        this.disjunctClassDistributionType1 = disjunctClassDistributionType1;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_DISTRIBUTION_TYPE1, disjunctClassDistributionType1,
                oldDisjunctClassDistributionType1);
    }

    /**
     * Returns the second distribution type after loading a proxy.
     */
    @Override
    public DisjunctClassDistributionType getDisjunctClassDistributionType2() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return disjunctClassDistributionType2;
    }

    @Override
    public void setDisjunctClassDistributionType2(
            final DisjunctClassDistributionType disjunctClassDistributionType2) {
        setDisjunctClassDistributionType2(disjunctClassDistributionType2, true);
    }

    /**
     * Same pattern as setName under key DISJUNCT_CLASS_DISTRIBUTION_TYPE2.
     */
    private void setDisjunctClassDistributionType2(
            final DisjunctClassDistributionType disjunctClassDistributionType2, final boolean setDirty) {
        final DisjunctClassDistributionType oldDisjunctClassDistributionType2 = getDisjunctClassDistributionType2();

        if (new EqualsBuilder().append(oldDisjunctClassDistributionType2, disjunctClassDistributionType2).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_DISTRIBUTION_TYPE2.getPropertyName());
        }
        this.disjunctClassDistributionType2 = disjunctClassDistributionType2;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_DISTRIBUTION_TYPE2, disjunctClassDistributionType2,
                oldDisjunctClassDistributionType2);
    }

    /**
     * Returns the first class count after loading a proxy; null is possible because the field is
     * an Integer.
     */
    @Override
    public Integer getClassCount1() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return classCount1;
    }

    @Override
    public void setClassCount1(final Integer classCount1) {
        setClassCount1(classCount1, true);
    }

    /**
     * Same pattern as setName under key CLASS_COUNT1; no range check is made, so zero or negative
     * counts are stored as given.
     */
    private void setClassCount1(final Integer classCount1, final boolean setDirty) {
        final Integer oldClassCount1 = getClassCount1();

        // Integer values are compared with equals, so 5 then 5 again is no change even if the two
        // Integer objects differ; null to 5 is a change and fires (5, null).
        if (new EqualsBuilder().append(oldClassCount1, classCount1).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.CLASS_COUNT1.getPropertyName());
        }
        this.classCount1 = classCount1;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.CLASS_COUNT1, classCount1, oldClassCount1);
    }

    @Override
    public Integer getClassCount2() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return classCount2;
    }

    @Override
    public void setClassCount2(final Integer classCount2) {
        setClassCount2(classCount2, true);
    }

    /**
     * Same pattern as setName under key CLASS_COUNT2.
     */
    private void setClassCount2(final Integer classCount2, final boolean setDirty) {
        final Integer oldClassCount2 = getClassCount2();

        if (new EqualsBuilder().append(oldClassCount2, classCount2).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.CLASS_COUNT2.getPropertyName());
        }
        this.classCount2 = classCount2;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.CLASS_COUNT2, classCount2, oldClassCount2);
    }

    /**
     * Null means not yet loaded; an empty set means loaded with no children. A LinkedHashSet keeps
     * the fetch and insertion order and drops duplicates by the children's equals.
     */
    private Set<DisjunctClassFilterModel> disjunctClassFilters = null;

    /**
     * Every collection method below starts with the same two steps: load a proxy, then fill the
     * child set if it is still null.
     */
    @Override
    public int countDisjunctClassFilters() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // First touch creates the set; it is filled from the server only when the model has an id,
        // so a new unsaved model starts with an empty set and makes no server call.
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                // Children come back as an untyped collection, hence the unchecked cast above;
                // their order is kept by the LinkedHashSet.
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        // The count can trigger both the model fetch and the child fetch on first use.
        return disjunctClassFilters.size();
    }

    /**
     * Returns an ImmutableIterator over the cached set after the usual lazy load; changes must go
     * through add, remove or clear so events and back-references stay in step.
     */
    @Override
    public Iterator<DisjunctClassFilterModel> iterateDisjunctClassFilters() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        return new ImmutableIterator<DisjunctClassFilterModel>(disjunctClassFilters);
    }

    /**
     * Wraps the iterator from iterateDisjunctClassFilters, so the lazy load happens when this
     * method is called, not when the Iterable is later looped over.
     */
    @Override
    public Iterable<DisjunctClassFilterModel> iterableDisjunctClassFilters() {
        return new IteratorIterable<DisjunctClassFilterModel>(iterateDisjunctClassFilters());
    }

    /**
     * Loads the children first so the duplicate check below runs against the full set and not a
     * partial one.
     */
    @Override
    public void addDisjunctClassFilter(final DisjunctClassFilterModel disjunctClassFilter) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        // Adding a child already present returns without an event and without touching its
        // back-reference.
        if (disjunctClassFilters.contains(disjunctClassFilter)) {
            return;
        }
        disjunctClassFilters.add(disjunctClassFilter);
        // The event carries the added child as the new value and null as the old value; no dirty
        // flag or ChangeSet change is made for collection edits.
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS, disjunctClassFilter, null);
        // A null child is stored and announced but has no back-reference to set; for a real child,
        // setDisjunctClassFilterSet(this) links it to this set after it is in the set.
        if (disjunctClassFilter != null) {
            disjunctClassFilter.setDisjunctClassFilterSet(this);
        }
    }

    /**
     * Loads the children first so a child held only on the server side is found and removed from
     * the cache.
     */
    @Override
    public void removeDisjunctClassFilter(final DisjunctClassFilterModel disjunctClassFilter) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        // Removing a child that is not present returns with no event and leaves the child's
        // back-reference as it was.
        if (!disjunctClassFilters.contains(disjunctClassFilter)) {
            return;
        }
        disjunctClassFilters.remove(disjunctClassFilter);
        // Listeners receive the removed child in the first value position, the same position add
        // uses, with null as the second.
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS, disjunctClassFilter, null);
        if (disjunctClassFilter != null) {
            // The back-reference is cut only after the child has left the set and the event has
            // fired.
            disjunctClassFilter.setDisjunctClassFilterSet(null);
        }
    }

    /**
     * Loads first, so clearing a never-touched persistent set still reaches and unlinks each child
     * known to the server.
     */
    @Override
    public void clearDisjunctClassFilters() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        // Copies the children before clearing, because the loop that cuts back-references runs
        // after the set is emptied.
        final ArrayList<DisjunctClassFilterModel> oldDisjunctClassFilters =
                new ArrayList<DisjunctClassFilterModel>(disjunctClassFilters);

        // The set instance stays the same and becomes empty, so isDisjunctClassFiltersInitialized
        // still returns true afterwards.
        disjunctClassFilters.clear();
        // A single event with both values null stands for the whole clear, rather than one event
        // per child.
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS, null, null);

        // Each non-null former child gets a null back-reference; a null entry in the copy is
        // skipped.
        for (final DisjunctClassFilterModel oldDisjunctClassFilter : oldDisjunctClassFilters) {
            if (oldDisjunctClassFilter != null) {
                oldDisjunctClassFilter.setDisjunctClassFilterSet(null);
            }
        }
    }

    /**
     * Triggers the same lazy load as count, so for a persistent model this can cost a server call.
     */
    @Override
    public boolean isDisjunctClassFiltersEmpty() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        return disjunctClassFilters.isEmpty();
    }

    /**
     * Membership uses the children's equals and hashCode through the LinkedHashSet, after the lazy
     * load.
     */
    @Override
    public boolean containsDisjunctClassFilter(final DisjunctClassFilterModel disjunctClassFilter) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilters == null) {
            disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterModel> disjunctClassFiltersCollection = commonCaller
                        .fetchChildren(this, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                                .getPropertyName());
                disjunctClassFilters.addAll(disjunctClassFiltersCollection);
            }
        }
        return disjunctClassFilters.contains(disjunctClassFilter);
    }

    /**
     * Reports whether the set has been created, without loading anything; a proxy reset by
     * setProxy(true) reports false.
     */
    @Override
    public boolean isDisjunctClassFiltersInitialized() {
        return (disjunctClassFilters != null);
    }

    /**
     * Non-forced form: parents whose children are already loaded are left alone.
     */
    public static void attachDisjunctClassFilters(final Collection<? extends DisjunctClassFilterSetModel> parents) {
        attachDisjunctClassFilters(parents, false);
    }

    /**
     * Loads the children of many parents with one fetchChildrenByParents call instead of one
     * fetchChildren per parent. With forced true, already loaded parents are loaded again and
     * their sets replaced.
     */
    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public static void attachDisjunctClassFilters(final Collection<? extends DisjunctClassFilterSetModel> parents,
            final boolean forced) {
        // A HashSet, so a parent listed twice is fetched and reset once.
        final Set<DisjunctClassFilterSetModelImpl> filteredParents = new HashSet<DisjunctClassFilterSetModelImpl>();
        CommonCaller commonCaller = null;

        // Only non-null parents with an id that are instances of this class take part; others,
        // such as new unsaved models, are skipped with no error.
        for (final DisjunctClassFilterSetModel parent : parents) {
            if ((parent != null) && (parent.getId() != null) && (parent instanceof DisjunctClassFilterSetModelImpl)) {

                final DisjunctClassFilterSetModelImpl parentImpl = (DisjunctClassFilterSetModelImpl) parent;

                // Proxy parents are loaded first, the same way the per-instance methods do before
                // touching children.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Example: parents A without children loaded and B with children loaded, forced
                // false: only A goes on to the batch fetch and B keeps its current set.
                if (!forced && (parentImpl.disjunctClassFilters != null)) { // children already
                                                                            // initialized
                    continue;
                }
                filteredParents.add(parentImpl);

                // The first kept parent fixes which commonCaller does the batch fetch; all kept
                // parents must use that same instance.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Parents bound to different commonCaller instances cannot share one fetch, so
                    // the method stops with a RuntimeException before anything is fetched or
                    // reset.
                    throw new RuntimeException();
                }
            }
        }

        // With no kept parents nothing is fetched, so the still-null commonCaller is never used.
        if (!filteredParents.isEmpty()) {
            final Collection<DisjunctClassFilterModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTERS
                            .getPropertyName());
            // Each kept parent gets a fresh empty set before children are spread, so with forced
            // true old entries are dropped and a parent with no children ends up loaded and empty.
            filteredParents.forEach(parent -> parent.disjunctClassFilters =
                    new LinkedHashSet<DisjunctClassFilterModel>());
            // Each child is placed by its own getDisjunctClassFilterSet back-reference rather than
            // by the list passed in, so the fetch must return children whose back-reference is
            // set.
            children.forEach(child -> {
                final DisjunctClassFilterSetModelImpl parent = (DisjunctClassFilterSetModelImpl) child
                        .getDisjunctClassFilterSet();
                // A child whose parent is null or whose parent set is still null is dropped, as
                // the cast above assumes any non-null parent is of this class.
                if ((parent != null) && (parent.disjunctClassFilters != null)) {
                    parent.disjunctClassFilters.add(child);
                }
            });
        }
    }

    /**
     * Second child collection; same rules as disjunctClassFilters: null means not loaded, empty
     * means loaded with no children.
     */
    private Set<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelations = null;

    /**
     * Boxed flag, so it can be true, false or null; the setter treats null to null as no change.
     */
    private Boolean distributionOrderActive;

    /**
     * Special keys one and two; stored and transferred as given, with no rule linking them to key1
     * or key2 in this class.
     */
    private SpecialAttributeValueKey specialKey1;

    private SpecialAttributeValueKey specialKey2;

    /**
     * Same lazy pattern as countDisjunctClassFilters, keyed by
     * DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.
     */
    @Override
    public int countDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.size();
    }

    /**
     * Lazy load, then an ImmutableIterator over the cached relation set.
     */
    @Override
    public Iterator<DisjunctClassFilterAreaLayerRelationModel> iterateDisjunctClassFilterAreaLayerRelations() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<DisjunctClassFilterAreaLayerRelationModel>(
                disjunctClassFilterAreaLayerRelations);
    }

    /**
     * The load happens at this call, because the iterator is created before wrapping.
     */
    @Override
    public Iterable<DisjunctClassFilterAreaLayerRelationModel> iterableDisjunctClassFilterAreaLayerRelations() {
        return new IteratorIterable<DisjunctClassFilterAreaLayerRelationModel>(
                iterateDisjunctClassFilterAreaLayerRelations());
    }

    /**
     * Same rules as addDisjunctClassFilter: load first, ignore duplicates, fire with the relation
     * as new value, then link a non-null relation to this set.
     */
    @Override
    public void addDisjunctClassFilterAreaLayerRelation(
            final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        // A relation already in the set is not added or announced again.
        if (disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.add(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS,
                disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            // The relation's back-reference is set after it is in the set and listeners have been
            // told.
            disjunctClassFilterAreaLayerRelation.setDisjunctClassFilterSet(this);
        }
    }

    /**
     * Same rules as removeDisjunctClassFilter: a relation not present is ignored, otherwise it is
     * removed, announced and unlinked.
     */
    @Override
    public void removeDisjunctClassFilterAreaLayerRelation(
            final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        if (!disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.remove(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS,
                disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            // Only a non-null relation can be unlinked; a null entry was already removed from the
            // set above.
            disjunctClassFilterAreaLayerRelation.setDisjunctClassFilterSet(null);
        }
    }

    /**
     * Same order as clearDisjunctClassFilters: load, copy, clear, one event with nulls, then
     * unlink every former relation.
     */
    @Override
    public void clearDisjunctClassFilterAreaLayerRelations() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        // The copy keeps the former relations reachable so their back-references can be cut after
        // the set is cleared.
        final ArrayList<DisjunctClassFilterAreaLayerRelationModel> oldDisjunctClassFilterAreaLayerRelations =
                new ArrayList<DisjunctClassFilterAreaLayerRelationModel>(disjunctClassFilterAreaLayerRelations);

        disjunctClassFilterAreaLayerRelations.clear();
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, null,
                null);

        for (final DisjunctClassFilterAreaLayerRelationModel oldDisjunctClassFilterAreaLayerRelation : oldDisjunctClassFilterAreaLayerRelations) {
            if (oldDisjunctClassFilterAreaLayerRelation != null) {
                oldDisjunctClassFilterAreaLayerRelation.setDisjunctClassFilterSet(null);
            }
        }
    }

    /**
     * May load the relations from the server on first call for a persistent model.
     */
    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsEmpty() {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.isEmpty();
    }

    /**
     * Lazy load, then a membership check by the relations' equals and hashCode.
     */
    @Override
    public boolean containsDisjunctClassFilterAreaLayerRelation(
            final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        /*
         * initialize the children
         */
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            /*
             * only fetch explicit children, if this entity has an id
             */
            if (getId() != null) { // isPersistent
                @SuppressWarnings("unchecked")
                final Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        commonCaller
                                .fetchChildren(
                                        this,
                                        DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                                .getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation);
    }

    /**
     * No fetch; tells whether the relation set has been created.
     */
    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsInitialized() {
        return (disjunctClassFilterAreaLayerRelations != null);
    }

    /**
     * Non-forced form: parents with relations already loaded keep their sets.
     */
    public static void attachDisjunctClassFilterAreaLayerRelations(
            final Collection<? extends DisjunctClassFilterSetModel> parents) {
        attachDisjunctClassFilterAreaLayerRelations(parents, false);
    }

    /**
     * Batch loader for the relation collection; the steps and rules match
     * attachDisjunctClassFilters, only the field and property key differ.
     */
    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public static void attachDisjunctClassFilterAreaLayerRelations(
            final Collection<? extends DisjunctClassFilterSetModel> parents,
            final boolean forced) {
        // Duplicate parents collapse here, so each is reset and filled once.
        final Set<DisjunctClassFilterSetModelImpl> filteredParents = new HashSet<DisjunctClassFilterSetModelImpl>();
        CommonCaller commonCaller = null;

        for (final DisjunctClassFilterSetModel parent : parents) {
            if ((parent != null) && (parent.getId() != null) && (parent instanceof DisjunctClassFilterSetModelImpl)) {

                final DisjunctClassFilterSetModelImpl parentImpl = (DisjunctClassFilterSetModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced false a parent whose relations are loaded is skipped; with forced
                // true it is fetched again and its set replaced.
                if (!forced && (parentImpl.disjunctClassFilterAreaLayerRelations != null)) { // children
                                                                                             // already
                                                                                             // initialized
                    continue;
                }
                filteredParents.add(parentImpl);

                // All kept parents must share one commonCaller; a mismatch throws before any
                // fetch.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        // Nothing is fetched when no parent qualifies, so commonCaller can stay null safely at
        // this point.
        if (!filteredParents.isEmpty()) {
            final Collection<DisjunctClassFilterAreaLayerRelationModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            DisjunctClassFilterSetModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS
                                    .getPropertyName());
            // Resetting before distribution gives every kept parent a loaded set, empty if the
            // fetch returns no relation for it.
            filteredParents
                    .forEach(parent -> parent.disjunctClassFilterAreaLayerRelations =
                            new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>());
            // Relations are routed by their own back-reference to the parent, not by position in
            // the result.
            children.forEach(child -> {
                final DisjunctClassFilterSetModelImpl parent = (DisjunctClassFilterSetModelImpl) child
                        .getDisjunctClassFilterSet();
                if ((parent != null) && (parent.disjunctClassFilterAreaLayerRelations != null)) {
                    parent.disjunctClassFilterAreaLayerRelations.add(child);
                }
            });
        }
    }

    /**
     * Returns the flag after loading a proxy; null is possible.
     */
    @Override
    public Boolean getDistributionOrderActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionOrderActive;
    }

    @Override
    public void setDistributionOrderActive(final Boolean distributionOrderActive) {
        setDistributionOrderActive(distributionOrderActive, true);
    }

    /**
     * Same pattern as setName under key DISTRIBUTION_ORDER_ACTIVE; switching from null to false
     * counts as a change and fires (false, null).
     */
    private void setDistributionOrderActive(final Boolean distributionOrderActive, final boolean setDirty) {
        final Boolean oldDistributionOrderActive = getDistributionOrderActive();

        if (new EqualsBuilder().append(oldDistributionOrderActive, distributionOrderActive).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.DISTRIBUTION_ORDER_ACTIVE.getPropertyName());
        }
        this.distributionOrderActive = distributionOrderActive;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.DISTRIBUTION_ORDER_ACTIVE, distributionOrderActive,
                oldDistributionOrderActive);
    }

    /**
     * Returns the first special key after loading a proxy.
     */
    @Override
    public SpecialAttributeValueKey getSpecialKey1() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return specialKey1;
    }

    @Override
    public void setSpecialKey1(final SpecialAttributeValueKey specialKey1) {
        setSpecialKey1(specialKey1, true);
    }

    /**
     * Same pattern as setName under key SPECIAL_KEY1.
     */
    private void setSpecialKey1(final SpecialAttributeValueKey specialKey1, final boolean setDirty) {
        final SpecialAttributeValueKey oldSpecialKey1 = getSpecialKey1();

        if (new EqualsBuilder().append(oldSpecialKey1, specialKey1).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.SPECIAL_KEY1.getPropertyName());
        }
        this.specialKey1 = specialKey1;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.SPECIAL_KEY1, specialKey1, oldSpecialKey1);
    }

    /**
     * Returns the second special key after loading a proxy.
     */
    @Override
    public SpecialAttributeValueKey getSpecialKey2() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return specialKey2;
    }

    @Override
    public void setSpecialKey2(final SpecialAttributeValueKey specialKey2) {
        setSpecialKey2(specialKey2, true);
    }

    /**
     * Same pattern as setName under key SPECIAL_KEY2.
     */
    private void setSpecialKey2(final SpecialAttributeValueKey specialKey2, final boolean setDirty) {
        final SpecialAttributeValueKey oldSpecialKey2 = getSpecialKey2();

        if (new EqualsBuilder().append(oldSpecialKey2, specialKey2).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DisjunctClassFilterSetModelEnum.SPECIAL_KEY2.getPropertyName());
        }
        this.specialKey2 = specialKey2;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DisjunctClassFilterSetModelEnum.SPECIAL_KEY2, specialKey2, oldSpecialKey2);
    }

    /**
     * Turning a model back into a proxy also drops both child caches, so the next collection
     * access fetches the model and its children again.
     */
    @Override
    public void setProxy(final boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            // Setting the caches to null, not clearing them, marks them as not loaded, which the
            // lazy loaders and attach methods rely on.
            disjunctClassFilters = null;
            disjunctClassFilterAreaLayerRelations = null;
        }
    }

    /**
     * Copies every scalar field straight from the DTO, bypassing the setters, so no dirty flag,
     * ChangeSet change or event results.
     */
    @Override
    protected void updateByDto(final DisjunctClassFilterSetFullDto disjunctClassFilterSetDto) {

        // Direct field writes here mean a null in the DTO overwrites a loaded value with null.
        name = disjunctClassFilterSetDto.getName();
        relation = disjunctClassFilterSetDto.getRelation();
        key1 = disjunctClassFilterSetDto.getKey1();
        key2 = disjunctClassFilterSetDto.getKey2();
        disjunctClassDistributionType1 = disjunctClassFilterSetDto.getDisjunctClassDistributionType1();
        disjunctClassDistributionType2 = disjunctClassFilterSetDto.getDisjunctClassDistributionType2();
        classCount1 = disjunctClassFilterSetDto.getClassCount1();
        classCount2 = disjunctClassFilterSetDto.getClassCount2();
        final DisjunctClassFilterDto[] disjunctClassFilters = disjunctClassFilterSetDto.getDisjunctClassFilters();

        // When the DTO carries the children array, the cached set is emptied or created here;
        // updateMasterRelationsByDto fills it. A null array leaves the cache exactly as it was.
        if (disjunctClassFilters != null) {
            if (this.disjunctClassFilters == null) {
                this.disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            } else {
                this.disjunctClassFilters.clear();
            }
        }
        // Same treatment for the relation array: emptied or created only when the DTO has it.
        final DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations =
                disjunctClassFilterSetDto.getDisjunctClassFilterAreaLayerRelations();

        if (disjunctClassFilterAreaLayerRelations != null) {
            if (this.disjunctClassFilterAreaLayerRelations == null) {
                this.disjunctClassFilterAreaLayerRelations = new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            } else {
                this.disjunctClassFilterAreaLayerRelations.clear();
            }
        }
        // Remaining scalars are copied after the child arrays; the order has no effect because the
        // child step only resets sets.
        distributionOrderActive = disjunctClassFilterSetDto.getDistributionOrderActive();
        specialKey1 = disjunctClassFilterSetDto.getSpecialKey1();
        specialKey2 = disjunctClassFilterSetDto.getSpecialKey2();
    }

    /**
     * Rebuilds both child sets from the DTO arrays using models from the model cache, so each
     * child is the shared cached instance.
     */
    @Override
    protected void updateMasterRelationsByDto(final DisjunctClassFilterSetFullDto disjunctClassFilterSetDto) {
        final DisjunctClassFilterDto[] disjunctClassFilters = disjunctClassFilterSetDto.getDisjunctClassFilters();

        // Clearing keeps the same set object, so a caller still holding it sees the new contents.
        if (disjunctClassFilters != null) {
            if (this.disjunctClassFilters == null) {
                this.disjunctClassFilters = new LinkedHashSet<DisjunctClassFilterModel>();
            } else {
                this.disjunctClassFilters.clear();
            }
            // Each child DTO is turned into its model through getModelCache().getModel; the set
            // keeps the DTO order and drops any duplicate models.
            for (final DisjunctClassFilterDto disjunctClassFilterDto : disjunctClassFilters) {
                final DisjunctClassFilterModel disjunctClassFilterModel = (DisjunctClassFilterModel) getModelCache()
                        .getModel(disjunctClassFilterDto);
                this.disjunctClassFilters.add(disjunctClassFilterModel);
            }
        } else {
            // A null array resets the cache to not loaded, so the next access fetches children
            // lazily; this differs from updateByDto, which leaves the cache alone on null.
            this.disjunctClassFilters = null;
        }
        final DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations =
                disjunctClassFilterSetDto.getDisjunctClassFilterAreaLayerRelations();

        // Same rebuild for the relations: fill from the cache when the DTO has the array.
        if (disjunctClassFilterAreaLayerRelations != null) {
            if (this.disjunctClassFilterAreaLayerRelations == null) {
                this.disjunctClassFilterAreaLayerRelations =
                        new LinkedHashSet<DisjunctClassFilterAreaLayerRelationModel>();
            } else {
                this.disjunctClassFilterAreaLayerRelations.clear();
            }
            for (final DisjunctClassFilterAreaLayerRelationDto disjunctClassFilterAreaLayerRelationDto : disjunctClassFilterAreaLayerRelations) {
                final DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelationModel = (DisjunctClassFilterAreaLayerRelationModel) getModelCache()
                        .getModel(disjunctClassFilterAreaLayerRelationDto);
                this.disjunctClassFilterAreaLayerRelations.add(disjunctClassFilterAreaLayerRelationModel);
            }
        } else {
            // Without the array in the DTO the relation cache goes back to not loaded.
            this.disjunctClassFilterAreaLayerRelations = null;
        }
    }

    /**
     * Checks each child that the DTO names against its cached model; a child not in the cache is
     * skipped, and any StaleStateException from a child passes to the caller.
     */
    @Override
    protected void checkStaleByDto(final DisjunctClassFilterSetFullDto disjunctClassFilterSetDto)
            throws StaleStateException {
        final DisjunctClassFilterDto[] disjunctClassFilterDtos = disjunctClassFilterSetDto.getDisjunctClassFilters();

        if (disjunctClassFilterDtos != null) {
            for (final DisjunctClassFilterDto disjunctClassFilterDto : disjunctClassFilterDtos) {
                // Lookup is by model interface and id, so only children already known on the
                // client are checked.
                final DisjunctClassFilterModelImpl disjunctClassFilterModel = (DisjunctClassFilterModelImpl) getModelCache()
                        .getModel(DisjunctClassFilterModel.class, disjunctClassFilterDto.getId());
                // The check itself belongs to the child model, which compares its state with the
                // DTO and may throw.
                if (disjunctClassFilterModel != null) {
                    disjunctClassFilterModel.checkStaleState(disjunctClassFilterDto);
                }
            }
        }
        final DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelationDtos =
                disjunctClassFilterSetDto.getDisjunctClassFilterAreaLayerRelations();

        // Same staleness pass for the relations, child by child in DTO order, stopping at the
        // first exception.
        if (disjunctClassFilterAreaLayerRelationDtos != null) {
            for (final DisjunctClassFilterAreaLayerRelationDto disjunctClassFilterAreaLayerRelationDto : disjunctClassFilterAreaLayerRelationDtos) {
                final DisjunctClassFilterAreaLayerRelationModelImpl disjunctClassFilterAreaLayerRelationModel =
                        (DisjunctClassFilterAreaLayerRelationModelImpl) getModelCache().getModel(
                                DisjunctClassFilterAreaLayerRelationModel.class,
                                disjunctClassFilterAreaLayerRelationDto.getId());
                if (disjunctClassFilterAreaLayerRelationModel != null) {
                    disjunctClassFilterAreaLayerRelationModel.checkStaleState(disjunctClassFilterAreaLayerRelationDto);
                }
            }
        }
    }

    /**
     * Builds a full DTO for sending; it uses the getters, so a proxy is loaded before its values
     * are copied.
     */
    @Override
    public DisjunctClassFilterSetFullDto createDto() {

        final DisjunctClassFilterSetFullDto disjunctClassFilterSetDto;
        final Long id = getId();

        // A model without an id is identified by its temporary UUID, a saved one by id and
        // version, which lets the server match the DTO to its record.
        if (id == null) {
            disjunctClassFilterSetDto = new DisjunctClassFilterSetFullDto(getTempUUID());
        } else {
            disjunctClassFilterSetDto = new DisjunctClassFilterSetFullDto(id, getVersion());
        }

        // valueholder
        disjunctClassFilterSetDto.setName(getName());
        // Each value goes through its getter rather than the field, for the same proxy-loading
        // reason as above.
        disjunctClassFilterSetDto.setRelation(getRelation());
        disjunctClassFilterSetDto.setKey1(getKey1());
        disjunctClassFilterSetDto.setKey2(getKey2());
        disjunctClassFilterSetDto.setDisjunctClassDistributionType1(getDisjunctClassDistributionType1());
        disjunctClassFilterSetDto.setDisjunctClassDistributionType2(getDisjunctClassDistributionType2());
        disjunctClassFilterSetDto.setClassCount1(getClassCount1());
        disjunctClassFilterSetDto.setClassCount2(getClassCount2());

        // The flag and both special keys are included like the other scalars.
        disjunctClassFilterSetDto.setDistributionOrderActive(getDistributionOrderActive());

        disjunctClassFilterSetDto.setSpecialKey1(getSpecialKey1());

        disjunctClassFilterSetDto.setSpecialKey2(getSpecialKey2());

        // disjunctClassFilters not set
        // disjunctClassFilterAreaLayerRelations not set
        return disjunctClassFilterSetDto;
    }

    /**
     * Builds an identity-only DTO with no property values and no children.
     */
    @Override
    public DisjunctClassFilterSetProxyDto createProxy() {
        final DisjunctClassFilterSetProxyDto disjunctClassFilterSetDto;
        final Long id = getId();

        // Same identity choice as createDto: temporary UUID when unsaved, id and version
        // otherwise.
        if (id == null) {
            disjunctClassFilterSetDto = new DisjunctClassFilterSetProxyDto(getTempUUID());
        } else {
            disjunctClassFilterSetDto = new DisjunctClassFilterSetProxyDto(id, getVersion());
        }

        // disjunctClassFilters not set
        // disjunctClassFilterAreaLayerRelations not set
        return disjunctClassFilterSetDto;
    }

}
