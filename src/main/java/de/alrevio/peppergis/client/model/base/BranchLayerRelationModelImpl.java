/*
 * Client-side model of the link between a branch and an area layer, carrying an allAreas flag and
 * a lazily loaded set of area children. Getters and collection methods first ask the shared
 * CommonCaller to fetch the model while it is a proxy, and the area set is filled on first use
 * through fetchChildren or in bulk through attachAreas. Setters compare with the current value,
 * mark the model dirty inside a ChangeSet change named by the property enum, fire a value-changed
 * event with new and old values, and keep the back reference on the other side in step. The DTO
 * methods fill fields from server data, check cached related models for stale state, and build
 * full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationFullDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class BranchLayerRelationModelImpl extends AbstractModel<BranchLayerRelationFullDto, BranchLayerRelationProxyDto> implements BranchLayerRelationModel {

    /**
     * Property names used as keys for ChangeSet changes, change events and child fetches; AREAS is
     * the name passed to fetchChildren and fetchChildrenByParents to load the area set.
     */
    public static enum BranchLayerRelationModelEnum {
        BRANCH("branch"),
        LAYER("layer"),
        ALL_AREAS("allAreas"),
        AREAS("areas");

        private String propertyName;

        private BranchLayerRelationModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with no property name; the id
     * constructor below does neither and only hands id and caller to the base class.
     */
    public BranchLayerRelationModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public BranchLayerRelationModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Read through getBranch, which fetches a proxy first; updateByDto writes it directly from the
     * model cache without events or back references.
     */
    private BranchModel branch;

    @Override
    public BranchModel getBranch() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.branch;
    }

    @Override
    public void setBranch(BranchModel branch) {
        setBranch(branch, true);
    }

    /**
     * Runs in a fixed order: detach from the old branch, assign inside the change, fire the event,
     * attach to the new branch. The identity check returns early when nothing changes, which also
     * ends any call back into this setter with the branch it already holds. Example: moving from
     * branch A to B calls A.removeLayer(this), sets B, fires (B, A), then B.addLayer(this).
     */
    private void setBranch(BranchModel branch, boolean setDirty) {
        BranchModel oldBranch = getBranch();
        if (oldBranch == branch) {
            return;
        }

        if (oldBranch != null) {
            // Remove the back reference from the old branch
            oldBranch.removeLayer(this);
        }
        // The dirty flag and the change are opened only when setDirty is true, so the assignment
        // sits between startChange and finishChange under the name "branch".
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, BranchLayerRelationModelEnum.BRANCH.getPropertyName());
        }
        this.branch = branch;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Notify with new and old value
        fireValueChanged(BranchLayerRelationModelEnum.BRANCH, branch, oldBranch);

        if (this.branch != null) {
            // Add the back reference to the new branch
            this.branch.addLayer(this);
        }
    }

    private AreaLayerModel layer;

    @Override
    public AreaLayerModel getLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.layer;
    }

    @Override
    public void setLayer(AreaLayerModel layer) {
        setLayer(layer, true);
    }

    /**
     * Same steps as setBranch for the layer side, using removeBranche and addBranche on the area
     * layer for the back reference.
     */
    private void setLayer(AreaLayerModel layer, boolean setDirty) {
        AreaLayerModel oldLayer = getLayer();
        if (oldLayer == layer) {
            return;
        }

        if (oldLayer != null) {
            // Remove the back reference from the old layer
            oldLayer.removeBranche(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, BranchLayerRelationModelEnum.LAYER.getPropertyName());
        }
        this.layer = layer;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Notify with new and old value
        fireValueChanged(BranchLayerRelationModelEnum.LAYER, layer, oldLayer);

        if (this.layer != null) {
            // Add the back reference to the new layer
            this.layer.addBranche(this);
        }
    }

    private Boolean allAreas;

    @Override
    public Boolean getAllAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.allAreas;
    }

    @Override
    public void setAllAreas(Boolean allAreas) {
        setAllAreas(allAreas, true);
    }

    /**
     * EqualsBuilder compares with equals and treats two nulls as equal, so null to null or TRUE to
     * TRUE returns without marking dirty or firing, while null to FALSE counts as a change. This
     * plain value has no back reference.
     */
    private void setAllAreas(Boolean allAreas, boolean setDirty) {
        Boolean oldAllAreas = getAllAreas();
        if (new EqualsBuilder().append(oldAllAreas, allAreas).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, BranchLayerRelationModelEnum.ALL_AREAS.getPropertyName());
        }
        this.allAreas = allAreas;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Notify with new and old value
        fireValueChanged(BranchLayerRelationModelEnum.ALL_AREAS, allAreas, oldAllAreas);
    }

    /**
     * Null means not loaded yet; the accessors below create it on first use. LinkedHashSet keeps
     * insertion order and drops duplicates.
     */
    private Set<BranchLayerRelationAreaModel> areas = null;

    /**
     * Every area accessor repeats the same lazy load: fetch the proxy, then if the set is still
     * null create it empty and, only when the model already has an id, add the children fetched
     * under "areas". A new unsaved model therefore starts with an empty set and makes no child
     * fetch.
     */
    @Override
    public int countAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                // Raw Collection: the fetched elements go into the typed set unchecked.
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        return areas.size();
    }

    @Override
    public Iterator<BranchLayerRelationAreaModel> iterateAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        // Hands out a wrapped iterator over the loaded set; adding and removing go through addArea
        // and removeArea, which also fire events and set back references.
        return new ImmutableIterator<>(areas);
    }

    @Override
    public Iterable<BranchLayerRelationAreaModel> iterableAreas() {
        return new IteratorIterable<>(iterateAreas());
    }

    /**
     * A duplicate returns before any event. After adding, fires with the area as new value and
     * null as old, then points the area's relation at this so both sides agree; a null area can be
     * stored but gets no back reference.
     */
    @Override
    public void addArea(BranchLayerRelationAreaModel area) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        if (areas.contains(area)) {
            return;
        }
        areas.add(area);
        fireValueChanged(BranchLayerRelationModelEnum.AREAS, area, null);
        if (area != null) {
            area.setBranchLayerRelation(this);
        }
    }

    /**
     * Mirror of addArea: an absent area returns early; otherwise it is removed, an event fires
     * with null new and the area as old, and the area's relation is cleared.
     */
    @Override
    public void removeArea(BranchLayerRelationAreaModel area) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        if (!areas.contains(area)) {
            return;
        }
        areas.remove(area);
        fireValueChanged(BranchLayerRelationModelEnum.AREAS, null, area);
        if (area != null) {
            area.setBranchLayerRelation(null);
        }
    }

    /**
     * The set is copied before clearing so each former area can still have its relation reset
     * afterwards; a single event with both values null stands for the whole clear.
     */
    @Override
    public void clearAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }

        ArrayList<BranchLayerRelationAreaModel> oldAreas = new ArrayList<>(areas);
        areas.clear();
        fireValueChanged(BranchLayerRelationModelEnum.AREAS, null, null);
        for (BranchLayerRelationAreaModel oldArea : oldAreas) {
            if (oldArea != null) {
                oldArea.setBranchLayerRelation(null);
            }
        }
    }

    @Override
    public boolean isAreasEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        return areas.isEmpty();
    }

    @Override
    public boolean containsArea(BranchLayerRelationAreaModel area) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areas == null) {
            areas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areasCollection = commonCaller.fetchChildren(this, BranchLayerRelationModelEnum.AREAS.getPropertyName());
                areas.addAll(areasCollection);
            }
        }
        return areas.contains(area);
    }

    /**
     * Reports whether the set is loaded without fetching anything, unlike the other area methods.
     */
    @Override
    public boolean isAreasInitialized() {
        return areas != null;
    }

    /**
     * Loads areas for many relations with one fetchChildrenByParents call instead of one fetch per
     * model; this form skips relations whose set is already loaded.
     */
    public static void attachAreas(Collection<? extends BranchLayerRelationModel> parents) {
        attachAreas(parents, false);
    }

    /**
     * Only non-null BranchLayerRelationModelImpl instances with an id take part, and proxies are
     * fetched first. Without forced only unloaded sets are chosen. Example: A unloaded, B loaded,
     * C without id gives {A}; with forced it gives {A, B}. All chosen parents must share one
     * CommonCaller, otherwise a RuntimeException is thrown.
     */
    public static void attachAreas(Collection<? extends BranchLayerRelationModel> parents, boolean forced) {
        Set<BranchLayerRelationModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (BranchLayerRelationModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof BranchLayerRelationModelImpl) {
                BranchLayerRelationModelImpl parentImpl = (BranchLayerRelationModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.areas == null) {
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
            Collection<BranchLayerRelationAreaModel> children = commonCaller.fetchChildrenByParents(filteredParents, BranchLayerRelationModelEnum.AREAS.getPropertyName());
            // Each chosen parent gets a fresh empty set before distribution, so a forced reload
            // replaces old contents and a parent without children ends up empty rather than null.
            filteredParents.forEach(parent -> parent.areas = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are sorted back by their own relation reference; a child whose relation
                // is null or has no set is skipped.
                BranchLayerRelationModelImpl parent = (BranchLayerRelationModelImpl) child.getBranchLayerRelation();
                if (parent != null && parent.areas != null) {
                    parent.areas.add(child);
                }
            });
        }
    }

    /**
     * Turning the model back into a proxy drops the loaded area set, so the next area access loads
     * it again.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            this.areas = null;
        }
    }

    /**
     * Branch and layer are resolved through the model cache and assigned directly, bypassing the
     * setters, so no dirty flag, events or back references. When the DTO carries an areas array
     * the set is only reset to empty here; updateMasterRelationsByDto fills it.
     */
    @Override
    protected void updateByDto(BranchLayerRelationFullDto branchLayerRelationDto) {
        this.branch = (BranchModel) getModelCache().getModel(branchLayerRelationDto.getBranch());
        this.layer = (AreaLayerModel) getModelCache().getModel(branchLayerRelationDto.getLayer());
        this.allAreas = branchLayerRelationDto.getAllAreas();
        BranchLayerRelationAreaDto[] areas = branchLayerRelationDto.getAreas();
        if (areas != null) {
            if (this.areas == null) {
                this.areas = new LinkedHashSet<>();
            } else {
                this.areas.clear();
            }
        }
    }

    /**
     * Rebuilds the area set in array order, resolving each DTO through the model cache; a null
     * array sets the field to null so the next access loads it lazily.
     */
    @Override
    protected void updateMasterRelationsByDto(BranchLayerRelationFullDto branchLayerRelationDto) {
        BranchLayerRelationAreaDto[] areas = branchLayerRelationDto.getAreas();
        if (areas != null) {
            if (this.areas == null) {
                this.areas = new LinkedHashSet<>();
            } else {
                this.areas.clear();
            }
            for (BranchLayerRelationAreaDto areaDto : areas) {
                BranchLayerRelationAreaModel areaModel = (BranchLayerRelationAreaModel) getModelCache().getModel(areaDto);
                this.areas.add(areaModel);
            }
        } else {
            this.areas = null;
        }
    }

    /**
     * Passes each related DTO to the cached model of the same id, if one is cached, for its own
     * stale check; branch, layer and each area are checked in that order and the first
     * StaleStateException stops the rest. Models not in the cache are not checked.
     */
    @Override
    protected void checkStaleByDto(BranchLayerRelationFullDto branchLayerRelationDto) throws StaleStateException {
        BranchDto branchDto = branchLayerRelationDto.getBranch();
        if (branchDto != null && branchDto.getId() != null) {
            BranchModelImpl branchModel = (BranchModelImpl) getModelCache().getModel(BranchModel.class, branchDto.getId());
            if (branchModel != null) {
                branchModel.checkStaleState(branchDto);
            }
        }
        AreaLayerDto layerDto = branchLayerRelationDto.getLayer();
        if (layerDto != null && layerDto.getId() != null) {
            AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, layerDto.getId());
            if (layerModel != null) {
                layerModel.checkStaleState(layerDto);
            }
        }
        BranchLayerRelationAreaDto[] areaDtos = branchLayerRelationDto.getAreas();
        if (areaDtos != null) {
            for (BranchLayerRelationAreaDto areaDto : areaDtos) {
                BranchLayerRelationAreaModelImpl areaModel = (BranchLayerRelationAreaModelImpl) getModelCache().getModel(BranchLayerRelationAreaModel.class, areaDto.getId());
                if (areaModel != null) {
                    areaModel.checkStaleState(areaDto);
                }
            }
        }
    }

    /**
     * Unsaved models are identified by their temporary UUID, saved ones by id and version. Branch
     * and layer go in as proxy DTOs only; the area set is not written into the DTO.
     */
    @Override
    public BranchLayerRelationFullDto createDto() {
        Long id = getId();
        BranchLayerRelationFullDto branchLayerRelationDto;
        if (id == null) {
            branchLayerRelationDto = new BranchLayerRelationFullDto(getTempUUID());
        } else {
            branchLayerRelationDto = new BranchLayerRelationFullDto(id, getVersion());
        }
        // The casts require the referenced models to be the Impl classes; any other implementation
        // throws ClassCastException here.
        BranchModelImpl branch = (BranchModelImpl) getBranch();
        if (branch != null) {
            branchLayerRelationDto.setBranch(branch.createProxy());
        }
        AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
        if (layer != null) {
            branchLayerRelationDto.setLayer(layer.createProxy());
        }
        branchLayerRelationDto.setAllAreas(getAllAreas());
        return branchLayerRelationDto;
    }

    /**
     * Carries identity only: the temp UUID when there is no id, otherwise id and version.
     */
    @Override
    public BranchLayerRelationProxyDto createProxy() {
        Long id = getId();
        BranchLayerRelationProxyDto branchLayerRelationDto;
        if (id == null) {
            branchLayerRelationDto = new BranchLayerRelationProxyDto(getTempUUID());
        } else {
            branchLayerRelationDto = new BranchLayerRelationProxyDto(id, getVersion());
        }
        return branchLayerRelationDto;
    }
}
