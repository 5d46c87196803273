/*
 * Keeps a client-side model of a tour-identifier record: a name, a gap, a deliverer, a type, and
 * two child collections (area tour identifier relations and tours). Scalar getters first load the
 * full state through the CommonCaller whenever the instance is still a proxy. Public setters mark
 * the model dirty, record the change in ChangeSet under the property name, and fire a
 * value-changed event. Each child set stays null until first use, then is filled by a per-instance
 * fetch or by the static attach methods, which batch the fetch for many parents. DTOs flow in
 * through updateByDto, updateMasterRelationsByDto and checkStaleByDto, and flow out through
 * createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.dto.base.AreaPoiRelationTourIdentifierFullDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationTourIdentifierProxyDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AreaPoiRelationTourIdentifierType;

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
 * Holds scalar fields plus two lazily loaded child sets; a null set means "not loaded yet", which
 * is distinct from an empty set.
 */
public class AreaPoiRelationTourIdentifierModelImpl extends AbstractModel<AreaPoiRelationTourIdentifierFullDto, AreaPoiRelationTourIdentifierProxyDto> implements AreaPoiRelationTourIdentifierModel {

    /**
     * Each constant carries the property name used as the key for ChangeSet entries, for
     * fetchChildren and fetchChildrenByParents lookups, and as the property tag on value-changed
     * events.
     */
    public enum AreaPoiRelationTourIdentifierModelEnum {

        NAME("name"),
        GAP("gap"),
        DELIVERER("deliverer"),
        AREA_TOUR_IDENTIFIER_RELATIONS("areaTourIdentifierRelations"),
        TOURS("tours"),
        TYPE("type"),;

        private String propertyName;

        AreaPoiRelationTourIdentifierModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and immediately closes a ChangeSet change for this new instance with a null property
     * name, unlike the setters, which always pass a named property.
     */
    public AreaPoiRelationTourIdentifierModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds an instance tied to a persisted id and to the caller that later loads its state; the
     * constructor itself does not record a ChangeSet change.
     */
    public AreaPoiRelationTourIdentifierModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    private String name;

    /**
     * A proxy holds only its identity, so the first read loads the full state via fetchModel
     * before the field is returned.
     */
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Reads the old value through getName, so a proxy is loaded before the comparison. With
     * setDirty false, the field still changes and listeners still fire, but no dirty flag is set
     * and no ChangeSet entry is recorded.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal, so setting null over null, or "a" over an equal
        // "a", returns with no event and no dirty mark.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        // startChange must run before the field is written and finishChange after it, so the
        // ChangeSet entry brackets exactly this assignment.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaPoiRelationTourIdentifierModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fires after the ChangeSet change is closed, passing the new value first and the old
        // value second.
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.NAME, name, oldName);
    }

    private Integer gap;

    public Integer getGap() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return gap;
    }

    public void setGap(Integer gap) {
        setGap(gap, true);
    }

    /**
     * Follows the same pattern as setName. Integer values are compared by equals, so two distinct
     * Integer objects both holding 5 count as no change.
     */
    private void setGap(Integer gap, boolean setDirty) {
        Integer oldGap = getGap();
        if (new EqualsBuilder().append(oldGap, gap).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaPoiRelationTourIdentifierModelEnum.GAP.getPropertyName());
        }
        this.gap = gap;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.GAP, gap, oldGap);
    }

    private DelivererModel deliverer;

    public DelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
        // Compares deliverers by reference, not equals: a different instance that represents the
        // same deliverer is still treated as a change and fires an event.
        if (oldDeliverer == deliverer) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaPoiRelationTourIdentifierModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.DELIVERER, deliverer, oldDeliverer);
    }

    /**
     * Starts as null, meaning not loaded. setProxy(true) and updateMasterRelationsByDto can reset
     * it to null, which forces a reload on the next access.
     */
    private Set<AreaTourIdentifierRelationModel> areaTourIdentifierRelations = null;

    /**
     * Like every accessor of this set, it first loads a proxy, then fills the set on first use.
     * The result reflects unsaved local additions, because later calls reuse the cached set.
     */
    public int countAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // On first use, an unsaved instance (id null) gets an empty set without any server call; a
        // saved one is filled from fetchChildren.
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        return areaTourIdentifierRelations.size();
    }

    /**
     * Returns an ImmutableIterator over the cached set, so changes must go through add, remove and
     * clear, which keep events and back-references in step.
     */
    public Iterator<AreaTourIdentifierRelationModel> iterateAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaTourIdentifierRelations);
    }

    /**
     * Wraps a single iterator, so the returned Iterable is tied to that one iterator rather than
     * to the set.
     */
    public Iterable<AreaTourIdentifierRelationModel> iterableAreaTourIdentifierRelations() {
        return new IteratorIterable<>(iterateAreaTourIdentifierRelations());
    }

    /**
     * Adds a child and points the child's tour identifier back at this instance. The set is loaded
     * first, so the duplicate check sees the children already stored on the server.
     */
    public void addAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        // A relation already present returns early, so a repeated add fires no second event and
        // does not set the back-reference again.
        if (areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        // The element is stored before the event fires and before the back-reference is set, so
        // listeners and the child's setter already see it in the set.
        areaTourIdentifierRelations.add(areaTourIdentifierRelation);
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        // A null element can be stored in the LinkedHashSet, but it has no back-reference to
        // update.
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setTourIdentifier(this);
        }
    }

    /**
     * Removes a child and clears its back-reference; an element that is not present returns early
     * with no event. The event passes the removed relation as the first value and null as the
     * second.
     */
    public void removeAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        if (!areaTourIdentifierRelations.contains(areaTourIdentifierRelation)) {
            return;
        }
        areaTourIdentifierRelations.remove(areaTourIdentifierRelation);
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, areaTourIdentifierRelation, null);
        if (areaTourIdentifierRelation != null) {
            areaTourIdentifierRelation.setTourIdentifier(null);
        }
    }

    /**
     * Loads the set first, so a never-read collection is fetched before it is cleared and its
     * loaded children also lose their back-reference.
     */
    public void clearAreaTourIdentifierRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        // Takes a copy because the set is emptied before the loop; iterating the emptied set would
        // reset no child's back-reference.
        ArrayList<AreaTourIdentifierRelationModel> oldAreaTourIdentifierRelations = new ArrayList<>(areaTourIdentifierRelations);
        areaTourIdentifierRelations.clear();
        // A single event covers the whole clear, with both values null; no per-element events are
        // fired.
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS, null, null);

        // Back-references are reset only after the set is already empty, so a child's setter sees
        // this instance without that child.
        for (AreaTourIdentifierRelationModel oldAreaTourIdentifierRelation : oldAreaTourIdentifierRelations) {
            if (oldAreaTourIdentifierRelation != null) {
                oldAreaTourIdentifierRelation.setTourIdentifier(null);
            }
        }
    }

    /**
     * Triggers the same lazy load as the other accessors, so an answer for a saved instance may
     * cost a server call.
     */
    public boolean isAreaTourIdentifierRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        return areaTourIdentifierRelations.isEmpty();
    }

    public boolean containsAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaTourIdentifierRelations == null) {
            areaTourIdentifierRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaTourIdentifierRelationsCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
                areaTourIdentifierRelations.addAll(areaTourIdentifierRelationsCollection);
            }
        }
        return areaTourIdentifierRelations.contains(areaTourIdentifierRelation);
    }

    /**
     * Reads only the field, so it never loads a proxy or fetches children; it reports false until
     * some accessor or attach call has filled the set.
     */
    public boolean isAreaTourIdentifierRelationsInitialized() {
        return areaTourIdentifierRelations != null;
    }

    /**
     * Non-forced batch load: parents whose relation set is already filled are skipped.
     */
    public static void attachAreaTourIdentifierRelations(Collection<? extends AreaPoiRelationTourIdentifierModel> parents) {
        attachAreaTourIdentifierRelations(parents, false);
    }

    /**
     * Loads the relation sets of many parents with one fetchChildrenByParents call. For example,
     * given [A(id 1, not loaded), B(id null), A again, C(id 3, loaded)], forced false selects {A}
     * and forced true selects {A, C}.
     */
    public static void attachAreaTourIdentifierRelations(Collection<? extends AreaPoiRelationTourIdentifierModel> parents, boolean forced) {
        Set<AreaPoiRelationTourIdentifierModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaPoiRelationTourIdentifierModel parent : parents) {
            // Null parents and unsaved parents (id null) are skipped, as are implementations other
            // than this class, because only this class's private field can be filled.
            if (parent != null && parent.getId() != null) {
                if (parent instanceof AreaPoiRelationTourIdentifierModelImpl) {
                    AreaPoiRelationTourIdentifierModelImpl parentImpl = (AreaPoiRelationTourIdentifierModelImpl) parent;
                    // Each proxy parent is loaded individually before the batch fetch, so this
                    // loop may still make one call per proxy.
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
                    }
                    // With forced set, an already-filled set is replaced, discarding any local
                    // unsaved additions held in it.
                    if (forced || parentImpl.areaTourIdentifierRelations == null) {
                        filteredParents.add(parentImpl);
                        if (commonCaller == null) {
                            commonCaller = parentImpl.commonCaller;
                        } else {
                            // Every selected parent must share the same CommonCaller instance,
                            // because one batch call serves them all; a mismatch throws a
                            // RuntimeException before anything is fetched.
                            if (commonCaller != parentImpl.commonCaller) {
                                throw new RuntimeException();
                            }
                        }
                    }
                }
            }
        }
        // With no parent selected, no call is made and no parent is modified.
        if (!filteredParents.isEmpty()) {
            Collection<AreaTourIdentifierRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaPoiRelationTourIdentifierModelEnum.AREA_TOUR_IDENTIFIER_RELATIONS.getPropertyName());
            // Every selected parent gets a fresh empty set, so a parent with no children ends up
            // loaded and empty rather than still null.
            filteredParents.forEach((parent) -> {
                parent.areaTourIdentifierRelations = new LinkedHashSet<>();
            });
            // Children are routed by their own getTourIdentifier value. A child whose parent has a
            // null set is dropped, and a child with a null parent is ignored.
            children.forEach((child) -> {
                AreaPoiRelationTourIdentifierModelImpl parent = (AreaPoiRelationTourIdentifierModelImpl) child.getTourIdentifier();
                if (parent != null) {
                    if (parent.areaTourIdentifierRelations != null) {
                        parent.areaTourIdentifierRelations.add(child);
                    }
                }
            });

        }
    }

    /**
     * Follows the same null-means-not-loaded rule as the relation set; the back-reference for
     * these children is the tour's delivery tour identifier.
     */
    private Set<TourModel> tours = null;

    public int countTours() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        return tours.size();
    }

    public Iterator<TourModel> iterateTours() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        return new ImmutableIterator<>(tours);
    }

    public Iterable<TourModel> iterableTours() {
        return new IteratorIterable<>(iterateTours());
    }

    /**
     * Mirrors addAreaTourIdentifierRelation: load, skip duplicates, store, fire, then point the
     * tour's delivery tour identifier at this instance.
     */
    public void addTour(TourModel tour) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        if (tours.contains(tour)) {
            return;
        }
        tours.add(tour);
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.TOURS, tour, null);
        if (tour != null) {
            // Set only after the tour is in the set, so the tour's setter sees this instance
            // already containing it.
            tour.setDeliveryTourIdentifier(this);
        }
    }

    public void removeTour(TourModel tour) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        if (!tours.contains(tour)) {
            return;
        }
        tours.remove(tour);
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.TOURS, tour, null);
        if (tour != null) {
            tour.setDeliveryTourIdentifier(null);
        }
    }

    /**
     * Mirrors clearAreaTourIdentifierRelations: a snapshot is taken, one event with null values is
     * fired, then each former tour's delivery tour identifier is set to null.
     */
    public void clearTours() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        ArrayList<TourModel> oldTours = new ArrayList<>(tours);
        tours.clear();
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.TOURS, null, null);

        for (TourModel oldTour : oldTours) {
            if (oldTour != null) {
                oldTour.setDeliveryTourIdentifier(null);
            }
        }
    }

    public boolean isToursEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        return tours.isEmpty();
    }

    public boolean containsTour(TourModel tour) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (tours == null) {
            tours = new LinkedHashSet<>();
            if (getId() != null) {
                Collection toursCollection = commonCaller.fetchChildren(this, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
                tours.addAll(toursCollection);
            }
        }
        return tours.contains(tour);
    }

    /**
     * Checks only the field, with no proxy load and no fetch.
     */
    public boolean isToursInitialized() {
        return tours != null;
    }

    public static void attachTours(Collection<? extends AreaPoiRelationTourIdentifierModel> parents) {
        attachTours(parents, false);
    }

    /**
     * Same batch algorithm as attachAreaTourIdentifierRelations, applied to the tours set; it
     * needs a single shared CommonCaller and, unless forced, skips parents whose tours are already
     * loaded.
     */
    public static void attachTours(Collection<? extends AreaPoiRelationTourIdentifierModel> parents, boolean forced) {
        Set<AreaPoiRelationTourIdentifierModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaPoiRelationTourIdentifierModel parent : parents) {
            if (parent != null && parent.getId() != null) {
                if (parent instanceof AreaPoiRelationTourIdentifierModelImpl) {
                    AreaPoiRelationTourIdentifierModelImpl parentImpl = (AreaPoiRelationTourIdentifierModelImpl) parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
                    }
                    if (forced || parentImpl.tours == null) {
                        filteredParents.add(parentImpl);
                        if (commonCaller == null) {
                            commonCaller = parentImpl.commonCaller;
                        } else {
                            if (commonCaller != parentImpl.commonCaller) {
                                throw new RuntimeException();
                            }
                        }
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<TourModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaPoiRelationTourIdentifierModelEnum.TOURS.getPropertyName());
            filteredParents.forEach((parent) -> {
                parent.tours = new LinkedHashSet<>();
            });
            children.forEach((child) -> {
                // Tours are grouped by getDeliveryTourIdentifier, cast to this class. Tours whose
                // identifier is null, or whose parent has a null set, are not attached.
                AreaPoiRelationTourIdentifierModelImpl parent = (AreaPoiRelationTourIdentifierModelImpl) child.getDeliveryTourIdentifier();
                if (parent != null) {
                    if (parent.tours != null) {
                        parent.tours.add(child);
                    }
                }
            });

        }
    }

    private AreaPoiRelationTourIdentifierType type;

    public AreaPoiRelationTourIdentifierType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    public void setType(AreaPoiRelationTourIdentifierType type) {
        setType(type, true);
    }

    /**
     * Same compare, dirty, ChangeSet and event sequence as setName, applied to the type field.
     */
    private void setType(AreaPoiRelationTourIdentifierType type, boolean setDirty) {
        AreaPoiRelationTourIdentifierType oldType = getType();
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaPoiRelationTourIdentifierModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaPoiRelationTourIdentifierModelEnum.TYPE, type, oldType);
    }

    /**
     * Turning an instance into a proxy drops both cached child sets, so the next access reloads
     * them. Turning proxy off keeps whatever sets are held.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Scalars are not cleared here; they are reloaded by the proxy check in each getter.
        if (proxy) {
            areaTourIdentifierRelations = null;
            tours = null;
        }
    }

    /**
     * Copies scalars straight into the fields, bypassing the setters, so no dirty flag, ChangeSet
     * entry or event results.
     */
    @Override
    protected void updateByDto(AreaPoiRelationTourIdentifierFullDto areaPoiRelationTourIdentifierDto) {
        name = areaPoiRelationTourIdentifierDto.getName();
        gap = areaPoiRelationTourIdentifierDto.getGap();
        // The deliverer is resolved through the model cache, so it becomes the cached
        // DelivererModel instance for that DTO.
        deliverer = ((DelivererModel) getModelCache().getModel(areaPoiRelationTourIdentifierDto.getDeliverer()));
        AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaPoiRelationTourIdentifierDto.getAreaTourIdentifierRelations();
        // When the DTO carries the array, the set is created or emptied but not filled here;
        // members are added in updateMasterRelationsByDto. A null array leaves the current set as
        // it is.
        if (areaTourIdentifierRelations != null) {
            if (this.areaTourIdentifierRelations == null) {
                this.areaTourIdentifierRelations = new LinkedHashSet<>();
            } else {
                this.areaTourIdentifierRelations.clear();
            }

        }
        TourDto[] tours = areaPoiRelationTourIdentifierDto.getTours();
        if (tours != null) {
            if (this.tours == null) {
                this.tours = new LinkedHashSet<>();
            } else {
                this.tours.clear();
            }

        }
        type = areaPoiRelationTourIdentifierDto.getType();

    }

    /**
     * Fills both child sets from the DTO arrays, turning each member into its cached model via
     * getModelCache.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaPoiRelationTourIdentifierFullDto areaPoiRelationTourIdentifierDto) {
        AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaPoiRelationTourIdentifierDto.getAreaTourIdentifierRelations();
        if (areaTourIdentifierRelations != null) {
            if (this.areaTourIdentifierRelations == null) {
                this.areaTourIdentifierRelations = new LinkedHashSet<>();
            } else {
                this.areaTourIdentifierRelations.clear();
            }
            for (AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelations) {
                AreaTourIdentifierRelationModel areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModel) getModelCache().getModel(areaTourIdentifierRelationDto);
                this.areaTourIdentifierRelations.add(areaTourIdentifierRelationModel);
            }

        } else {
            // A DTO without the array resets the set to null, so the next accessor call fetches
            // the children from the server.
            this.areaTourIdentifierRelations = null;
        }
        TourDto[] tours = areaPoiRelationTourIdentifierDto.getTours();
        if (tours != null) {
            if (this.tours == null) {
                this.tours = new LinkedHashSet<>();
            } else {
                this.tours.clear();
            }
            for (TourDto tourDto : tours) {
                TourModel tourModel = (TourModel) getModelCache().getModel(tourDto);
                this.tours.add(tourModel);
            }

        } else {
            // Same rule for tours: a null array means not loaded, while an empty array means
            // loaded with no tours.
            this.tours = null;
        }

    }

    /**
     * Checks the cached models referenced by the DTO against the DTO's data. Any checkStaleState
     * call may throw StaleStateException, which stops the remaining checks.
     */
    @Override
    protected void checkStaleByDto(AreaPoiRelationTourIdentifierFullDto areaPoiRelationTourIdentifierDto) throws StaleStateException {
        DelivererDto delivererDto = areaPoiRelationTourIdentifierDto.getDeliverer();
        // A deliverer without an id has no cached counterpart to compare, so it is skipped.
        if (delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        AreaTourIdentifierRelationDto[] areaTourIdentifierRelationDtos = areaPoiRelationTourIdentifierDto.getAreaTourIdentifierRelations();
        if (areaTourIdentifierRelationDtos != null) {
            for (AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelationDtos) {
                // Only relations already present in the model cache are checked; cache misses
                // return null and are skipped.
                AreaTourIdentifierRelationModelImpl areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModelImpl) getModelCache().getModel(AreaTourIdentifierRelationModel.class, areaTourIdentifierRelationDto.getId());
                if (areaTourIdentifierRelationModel != null) {
                    areaTourIdentifierRelationModel.checkStaleState(areaTourIdentifierRelationDto);
                }
            }

        }
        TourDto[] tourDtos = areaPoiRelationTourIdentifierDto.getTours();
        if (tourDtos != null) {
            for (TourDto tourDto : tourDtos) {
                TourModelImpl tourModel = (TourModelImpl) getModelCache().getModel(TourModel.class, tourDto.getId());
                if (tourModel != null) {
                    tourModel.checkStaleState(tourDto);
                }
            }

        }

    }

    /**
     * Builds a full DTO from the current state. An unsaved instance is identified by its temporary
     * UUID, and a saved one by its id and version.
     */
    @Override
    public AreaPoiRelationTourIdentifierFullDto createDto() {
        Long id = getId();
        AreaPoiRelationTourIdentifierFullDto areaPoiRelationTourIdentifierDto;
        if (id == null) {
            areaPoiRelationTourIdentifierDto = new AreaPoiRelationTourIdentifierFullDto(getTempUUID());
        } else {
            areaPoiRelationTourIdentifierDto = new AreaPoiRelationTourIdentifierFullDto(id, getVersion());
        }
        // The getters load a proxy first, so the DTO carries full values. Child collections are
        // not written into this DTO.
        areaPoiRelationTourIdentifierDto.setName(getName());
        areaPoiRelationTourIdentifierDto.setGap(getGap());
        // The deliverer is sent only as its proxy DTO, which carries identity but not the
        // deliverer's own fields.
        DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            areaPoiRelationTourIdentifierDto.setDeliverer(deliverer.createProxy());
        }
        areaPoiRelationTourIdentifierDto.setType(getType());
        return areaPoiRelationTourIdentifierDto;
    }

    /**
     * Produces a DTO with identity only: a temp UUID when unsaved, otherwise the id and version,
     * with no field values.
     */
    @Override
    public AreaPoiRelationTourIdentifierProxyDto createProxy() {
        Long id = getId();
        AreaPoiRelationTourIdentifierProxyDto areaPoiRelationTourIdentifierDto;
        if (id == null) {
            areaPoiRelationTourIdentifierDto = new AreaPoiRelationTourIdentifierProxyDto(getTempUUID());
        } else {
            areaPoiRelationTourIdentifierDto = new AreaPoiRelationTourIdentifierProxyDto(id, getVersion());
        }
        return areaPoiRelationTourIdentifierDto;
    }
}
