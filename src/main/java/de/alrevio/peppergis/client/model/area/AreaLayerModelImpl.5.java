package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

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
 * Client model of an area layer. A proxy instance fetches itself through commonCaller before its
 * fields are read. Each relation set is null until loaded, either lazily by its accessors or in
 * bulk by the static attach methods, and keeps insertion order.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto>
        implements AreaLayerModel {

    /**
     * Null until attachDetaillessLevels loads it. No accessor in this class fills it lazily.
     */
    private Set<DetaillessLevelModel> detaillessLevels = null;

    private String printInfo;

    private ImageModel logo;

    /**
     * Loads the detailless levels of many area layers with one server call instead of one call per
     * layer. Afterwards each processed parent holds a non-null set, which is empty if it has no
     * levels.
     */
    public static void attachDetaillessLevels(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            // Null entries and models without an id are skipped, since an unsaved model has
            // nothing to fetch. Entries that are not AreaLayerModelImpl are also ignored.
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                // A proxy is fetched before the loaded check, so the check sees the state of the
                // full model.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a parent whose levels are already loaded is left out, so local
                // changes to its set are not overwritten. With forced, it is loaded again.
                if (!forced && parentImpl.detaillessLevels != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // All parents in one batch must share the same CommonCaller instance, because
                    // one fetchChildrenByParents call serves them all. The check is by identity.
                    // It throws before any set is replaced, so a mixed batch leaves every parent's
                    // detailless levels as they were, though proxies may already have been
                    // fetched.
                    throw new RuntimeException();
                }
            }
        }
        // commonCaller is non-null here, because every parent added to filteredParents also sets
        // it.
        if (!filteredParents.isEmpty()) {
            Collection<DetaillessLevelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
            // Every requested parent gets a fresh empty set before children are handed out. A
            // parent with no children therefore ends up loaded and empty rather than null, and a
            // forced reload drops the old contents instead of merging with them.
            filteredParents.forEach(parent -> {
                ((AreaLayerModelImpl) parent).detaillessLevels = new LinkedHashSet<>();
            });
            // Children are matched to parents by their own getAreaLayer reference, not by the
            // request. A child is kept only if that parent already holds a set; a child whose
            // parent is null or not loaded is dropped.
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.detaillessLevels == null) {
                    return;
                }
                parent.detaillessLevels.add(child);
            });
        }
    }

    @Override
    public String getPrintInfo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return printInfo;
    }

    @Override
    public void setPrintInfo(String printInfo) {
        setPrintInfo(printInfo, true);
    }

    private void setPrintInfo(String printInfo, boolean setDirty) {
        // Reads through the getter so a proxy is loaded first. Otherwise the comparison would run
        // against an unfetched value and the event would carry the wrong old value.
        String oldPrintInfo = getPrintInfo();
        // EqualsBuilder compares null-safely with equals. Setting the same text again, or null
        // over null, changes nothing and fires no event.
        if (new EqualsBuilder().append(oldPrintInfo, printInfo).isEquals()) {
            return;
        }
        // With setDirty false the value is still applied and the event still fires, but the model
        // is not marked dirty and no ChangeSet entry is recorded.
        if (setDirty) {
            setDirty(true);
            // The assignment sits between startChange and finishChange so the ChangeSet records
            // it. The value event fires only after that bracket is closed.
            ChangeSet.startChange(this, AreaLayerModelEnum.PRINT_INFO.getPropertyName());
        }
        this.printInfo = printInfo;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.PRINT_INFO, printInfo, oldPrintInfo);
    }

    @Override
    public ImageModel getLogo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return logo;
    }

    @Override
    public void setLogo(ImageModel logo) {
        setLogo(logo, true);
    }

    private void setLogo(ImageModel logo, boolean setDirty) {
        ImageModel oldLogo = getLogo();
        // Compared by identity, unlike printInfo. A different ImageModel instance with equal
        // content still counts as a change: it marks the model dirty and fires an event.
        if (oldLogo == logo) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.LOGO.getPropertyName());
        }
        this.logo = logo;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.LOGO, logo, oldLogo);
    }

    /**
     * Null until loaded, either lazily by the accessors below or in bulk by
     * attachAreaDelivererLayerRelations.
     */
    private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;

    @Override
    public int countAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Null means not loaded yet. The first access fills the set from the server. A model
        // without an id starts with an empty set and makes no call. Every method of this relation
        // repeats this block, so any of them can trigger the fetch.
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.size();
    }

    @Override
    public Iterator<AreaDelivererLayerRelationModel> iterateAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLayerRelations);
    }

    @Override
    public Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations() {
        return new IteratorIterable<AreaDelivererLayerRelationModel>(iterateAreaDelivererLayerRelations());
    }

    @Override
    public void addAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Adding an element that is already present does nothing: no event and no back-reference
        // update. If setAreaLayer on the relation calls back into this method, this check ends
        // that loop at once.
        if (areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.add(areaDelivererLayerRelation);
        // The event fires before the relation's back-reference is set. Listeners see the element
        // in the set while its getAreaLayer may still point elsewhere.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, areaDelivererLayerRelation, null);
        // A null element can be stored in the set; it just gets no back-reference.
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Removing an element that is not present does nothing and fires no event.
        if (!areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.remove(areaDelivererLayerRelation);
        // The removed element is passed in the same argument position that add uses for the added
        // one. Listeners must look at the set to tell a removal from an addition.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, areaDelivererLayerRelation, null);
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Copied before clearing so each former relation's back-reference can still be reset
        // afterwards.
        ArrayList<AreaDelivererLayerRelationModel> oldAreaDelivererLayerRelations = new ArrayList<>(areaDelivererLayerRelations);
        areaDelivererLayerRelations.clear();
        // One event with null values stands for the whole clear. It fires even when the set was
        // already empty, and before any back-reference is reset.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, null, null);
        for (AreaDelivererLayerRelationModel oldAreaDelivererLayerRelation : oldAreaDelivererLayerRelations) {
            if (oldAreaDelivererLayerRelation != null) {
                oldAreaDelivererLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isAreaDelivererLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.isEmpty();
    }

    @Override
    public boolean containsAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.contains(areaDelivererLayerRelation);
    }

    @Override
    public boolean isAreaDelivererLayerRelationsInitialized() {
        // Reports whether the set is loaded without triggering a fetch, unlike the other accessors
        // of this relation.
        return areaDelivererLayerRelations != null;
    }

    public static void attachAreaDelivererLayerRelations(Collection<? extends AreaLayerModel> parents) {
        // Not forced: parents whose relations are already loaded keep their current sets.
        AreaLayerModelImpl.attachAreaDelivererLayerRelations(parents, false);
    }

    /**
     * Same batch rules as attachDetaillessLevels. Null or unsaved parents are skipped, and all
     * parents must share one CommonCaller. Each processed parent ends with a non-null set built
     * from one server call.
     */
    public static void attachAreaDelivererLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.areaDelivererLayerRelations != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> {
                ((AreaLayerModelImpl) parent).areaDelivererLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.areaDelivererLayerRelations == null) {
                    return;
                }
                parent.areaDelivererLayerRelations.add(child);
            });
        }
    }

    /**
     * Null until loaded, either lazily by the accessors below or in bulk by
     * attachDisjunctClassFilterAreaLayerRelations.
     */
    private Set<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelations = null;

    @Override
    public int countDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.size();
    }

    @Override
    public Iterator<DisjunctClassFilterAreaLayerRelationModel> iterateDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(disjunctClassFilterAreaLayerRelations);
    }

    @Override
    public Iterable<DisjunctClassFilterAreaLayerRelationModel> iterableDisjunctClassFilterAreaLayerRelations() {
        return new IteratorIterable<DisjunctClassFilterAreaLayerRelationModel>(iterateDisjunctClassFilterAreaLayerRelations());
    }

    @Override
    public void addDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        if (disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.add(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            disjunctClassFilterAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        if (!disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.remove(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            disjunctClassFilterAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        ArrayList<DisjunctClassFilterAreaLayerRelationModel> oldDisjunctClassFilterAreaLayerRelations = new ArrayList<>(disjunctClassFilterAreaLayerRelations);
        disjunctClassFilterAreaLayerRelations.clear();
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, null, null);
        for (DisjunctClassFilterAreaLayerRelationModel oldDisjunctClassFilterAreaLayerRelation : oldDisjunctClassFilterAreaLayerRelations) {
            if (oldDisjunctClassFilterAreaLayerRelation != null) {
                oldDisjunctClassFilterAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation);
    }

    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsInitialized() {
        return disjunctClassFilterAreaLayerRelations != null;
    }

    /**
     * Not forced: parents whose relations are already loaded keep their current sets.
     */
    public static void attachDisjunctClassFilterAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        AreaLayerModelImpl.attachDisjunctClassFilterAreaLayerRelations(parents, false);
    }

    /**
     * Same batch rules as attachDetaillessLevels. Each processed parent ends with a non-null set
     * built from one fetchChildrenByParents call.
     */
    public static void attachDisjunctClassFilterAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.disjunctClassFilterAreaLayerRelations != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DisjunctClassFilterAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> {
                ((AreaLayerModelImpl) parent).disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.disjunctClassFilterAreaLayerRelations == null) {
                    return;
                }
                parent.disjunctClassFilterAreaLayerRelations.add(child);
            });
        }
    }

    private Set<FutureAreaObjectParcelRelSetModel> futureAreaObjectParcelRelSets = null;

}
