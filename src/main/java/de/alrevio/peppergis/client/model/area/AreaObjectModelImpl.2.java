package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model for an area object. Each child collection is loaded lazily from the server and kept
 * in insertion order, and the child's back-reference to this object is kept in step with the
 * collection.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

    /**
     * Null means not loaded yet. It must not be read as empty, so every accessor loads it first.
     */
    private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;

    @Override
    public void clearAreaObjectParcelRel() {
        // A proxy holds only partial data, so the full model is fetched before any collection is
        // used.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaObjectParcelRel == null) {
            areaObjectParcelRel = new LinkedHashSet<>();
            // An object without an id has never been saved and cannot have children on the server.
            // It starts with an empty set and makes no call.
            if (getId() != null) {
                Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
                areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
            }
        }
        // The old entries are copied before the set is cleared. After the clear, the copy is the
        // only way left to reach those children and reset their back-references.
        ArrayList<AreaObjectParcelRelModel> oldAreaObjectParcelRel = new ArrayList<>(areaObjectParcelRel);
        areaObjectParcelRel.clear();
        // One change event is fired for the whole clear, with no element. It is fired before the
        // children are detached, so listeners see the emptied set while the children still point
        // here.
        fireValueChanged(AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL, null, null);
        for (AreaObjectParcelRelModel oldAAreaObjectParcelRel : oldAreaObjectParcelRel) {
            if (oldAAreaObjectParcelRel != null) {
                oldAAreaObjectParcelRel.setAreaObject(null);
            }
        }
    }

    @Override
    public boolean isAreaObjectParcelRelEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaObjectParcelRel == null) {
            areaObjectParcelRel = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
                areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
            }
        }
        return areaObjectParcelRel.isEmpty();
    }

    @Override
    public boolean containsAAreaObjectParcelRel(AreaObjectParcelRelModel aAreaObjectParcelRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaObjectParcelRel == null) {
            areaObjectParcelRel = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());
                areaObjectParcelRel.addAll(areaObjectParcelRelCollection);
            }
        }
        return areaObjectParcelRel.contains(aAreaObjectParcelRel);
    }

    @Override
    public boolean isAreaObjectParcelRelInitialized() {
        // This only reports whether the set has been loaded. It never triggers a fetch. It is also
        // true after a batch attach, even when no children were found.
        return areaObjectParcelRel != null;
    }

    /**
     * Loads only parents whose set is not loaded yet. Already loaded sets are left as they are.
     */
    public static void attachAAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents) {
        attachAAreaObjectParcelRels(parents, false);
    }

    /**
     * Loads one child collection for many parents in a single server round trip. Only non-null
     * parents of this class that already have an id take part. With forced, parents whose set is
     * already loaded are reloaded and their current contents are replaced.
     */
    public static void attachAAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (AreaObjectModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof AreaObjectModelImpl)) {
                AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a parent whose set is already loaded is skipped, so any unsaved
                // local changes to that set are kept.
                if (forced || parentImpl.areaObjectParcelRel == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else {
                        // One batched request can only go through one caller, so every selected
                        // parent must share the same caller instance. A mix throws before any set
                        // is changed.
                        if (commonCaller != parentImpl.commonCaller) {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // The caller is only assigned when a parent is selected, so this check also keeps a null
        // caller from being used on an empty or fully loaded input.
        if (!filteredParents.isEmpty()) {
            Collection<AreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_OBJECT_PARCEL_REL.getPropertyName());

            // Every selected parent gets a fresh empty set first. A parent that has no children in
            // the result then counts as loaded and empty, and is not fetched again later.
            filteredParents.forEach(parent -> {
                ((AreaObjectModelImpl) parent).areaObjectParcelRel = new LinkedHashSet<>();
            });
            // Children are placed by their own back-reference, not by the request order. For
            // example, with parents A and B and children pointing to A, A, B, A ends up with two
            // entries and B with one.
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                // A child whose parent still has no loaded set is dropped. A child pointing to a
                // parent outside the batch whose set is already loaded is added to that parent's
                // set.
                if (parent != null && parent.areaObjectParcelRel != null) {
                    parent.areaObjectParcelRel.add(child);
                }
            });
        }
    }

    private Set<AreaPoiRelationModel> areaPoiRels = null;

    @Override
    public int countAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.size();
    }

    @Override
    public Iterator<AreaPoiRelationModel> iterateAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return new ImmutableIterator<>(areaPoiRels);
    }

    @Override
    public Iterable<AreaPoiRelationModel> iterableAreaPoiRels() {
        return new IteratorIterable<AreaPoiRelationModel>(iterateAreaPoiRels());
    }

    @Override
    public void addAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        // Adding an element that is already present does nothing, so no duplicate event is fired
        // and the back-reference is not set again.
        if (areaPoiRels.contains(areaPoiRel)) {
            return;
        }
        // A null element can be stored and is reported to listeners, but no back-reference is set
        // for it.
        areaPoiRels.add(areaPoiRel);
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, areaPoiRel, null);
        if (areaPoiRel != null) {
            // The set is updated and the event is fired before the child's back-reference is set,
            // so listeners run while the child may still point to its previous area object.
            areaPoiRel.setAreaObject(this);
        }
    }

    @Override
    public void removeAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        // Removing an element that is not present does nothing and fires no event.
        if (!areaPoiRels.contains(areaPoiRel)) {
            return;
        }
        areaPoiRels.remove(areaPoiRel);
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, areaPoiRel, null);
        if (areaPoiRel != null) {
            // Detaching only clears the child's back-reference. The child itself is not deleted
            // here.
            areaPoiRel.setAreaObject(null);
        }
    }

    @Override
    public void clearAreaPoiRels() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        // The old entries are copied so the children can still be detached after the live set is
        // cleared.
        ArrayList<AreaPoiRelationModel> oldAreaPoiRels = new ArrayList<>(areaPoiRels);
        areaPoiRels.clear();
        fireValueChanged(AreaObjectModelEnum.AREA_POI_RELS, null, null);
        for (AreaPoiRelationModel oldAreaPoiRel : oldAreaPoiRels) {
            if (oldAreaPoiRel != null) {
                oldAreaPoiRel.setAreaObject(null);
            }
        }
    }

    @Override
    public boolean isAreaPoiRelsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.isEmpty();
    }

    @Override
    public boolean containsAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaPoiRels == null) {
            areaPoiRels = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaPoiRelsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());
                areaPoiRels.addAll(areaPoiRelsCollection);
            }
        }
        return areaPoiRels.contains(areaPoiRel);
    }

    @Override
    public boolean isAreaPoiRelsInitialized() {
        return areaPoiRels != null;
    }

    /**
     * Same batch rules as the parcel relations, but for the POI relations. With forced false, only
     * parents without a loaded set are fetched.
     */
    public static void attachAreaPoiRels(Collection<? extends AreaObjectModel> parents) {
        attachAreaPoiRels(parents, false);
    }

    /**
     * The rules match the parcel batch. The parents must share one caller, already loaded sets are
     * kept unless forced, and each child is placed by its back-reference.
     */
    public static void attachAreaPoiRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
        Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (AreaObjectModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof AreaObjectModelImpl)) {
                AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.areaPoiRels == null) {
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
        if (!filteredParents.isEmpty()) {
            Collection<AreaPoiRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.AREA_POI_RELS.getPropertyName());

            filteredParents.forEach(parent -> {
                ((AreaObjectModelImpl) parent).areaPoiRels = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
                if (parent != null && parent.areaPoiRels != null) {
                    parent.areaPoiRels.add(child);
                }
            });
        }
    }

    /**
     * The same lazy rules apply here: null means not loaded, and a proxy is fetched before the set
     * is built.
     */
    private Set<DetaillessAreaObjectGeometryModel> detaillessAreaObjectGeometries = null;
    private WageParameterModel wageParameter;
    private Date lastExportedTimestamp;
    private PoiModel firstPickPoint;
    private PoiModel lastPickPoint;

    @Override
    public int countDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.size();
    }

    @Override
    public Iterator<DetaillessAreaObjectGeometryModel> iterateDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return new ImmutableIterator<>(detaillessAreaObjectGeometries);
    }

    @Override
    public Iterable<DetaillessAreaObjectGeometryModel> iterableDetaillessAreaObjectGeometries() {
        return new IteratorIterable<DetaillessAreaObjectGeometryModel>(iterateDetaillessAreaObjectGeometries());
    }

    @Override
    public void addDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        // Duplicates are ignored, as for the other collections. The event and the back-reference
        // only follow a real change.
        if (detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie)) {
            return;
        }
        detaillessAreaObjectGeometries.add(detaillessAreaObjectGeometrie);
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, detaillessAreaObjectGeometrie, null);
        if (detaillessAreaObjectGeometrie != null) {
            detaillessAreaObjectGeometrie.setAreaObject(this);
        }
    }

    @Override
    public void removeDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        if (!detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie)) {
            return;
        }
        detaillessAreaObjectGeometries.remove(detaillessAreaObjectGeometrie);
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, detaillessAreaObjectGeometrie, null);
        if (detaillessAreaObjectGeometrie != null) {
            detaillessAreaObjectGeometrie.setAreaObject(null);
        }
    }

    @Override
    public void clearDetaillessAreaObjectGeometries() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        // The old entries are copied before the clear so every old geometry can have its
        // back-reference reset afterwards.
        ArrayList<DetaillessAreaObjectGeometryModel> oldDetaillessAreaObjectGeometries = new ArrayList<>(detaillessAreaObjectGeometries);
        detaillessAreaObjectGeometries.clear();
        fireValueChanged(AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES, null, null);
        for (DetaillessAreaObjectGeometryModel oldDetaillessAreaObjectGeometrie : oldDetaillessAreaObjectGeometries) {
            if (oldDetaillessAreaObjectGeometrie != null) {
                oldDetaillessAreaObjectGeometrie.setAreaObject(null);
            }
        }
    }

    @Override
    public boolean isDetaillessAreaObjectGeometriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.isEmpty();
    }

    @Override
    public boolean containsDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (detaillessAreaObjectGeometries == null) {
            detaillessAreaObjectGeometries = new LinkedHashSet<>();
            if (getId() != null) {
                Collection detaillessAreaObjectGeometriesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
                detaillessAreaObjectGeometries.addAll(detaillessAreaObjectGeometriesCollection);
            }
        }
        return detaillessAreaObjectGeometries.contains(detaillessAreaObjectGeometrie);
    }

    @Override
    public boolean isDetaillessAreaObjectGeometriesInitialized() {
        return detaillessAreaObjectGeometries != null;
    }

    /**
     * Loads the geometries for many parents in one call and leaves parents whose set is already
     * loaded untouched.
     */
    public static void attachDetaillessAreaObjectGeometries(Collection<? extends AreaObjectModel> parents) {
        attachDetaillessAreaObjectGeometries(parents, false);
    }

}
