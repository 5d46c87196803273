/*
 * Client-side model of a user role object. It holds a module, four id strings, several Boolean
 * flags, a link to a UserRoleModel and a lazily loaded set of postcode relation children. Each
 * getter first loads the full state through commonCaller when the instance is a proxy. Each public
 * setter goes through a private setter that skips equal values, marks the model dirty, brackets
 * the assignment in a ChangeSet change and fires a value-changed event. The child set stays null
 * until first use, and the static attach methods can fill it for many parents in one request. The
 * DTO methods copy state in from a full DTO, check cached related models for staleness, and build
 * full or proxy DTOs to send out.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserRoleDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectFullDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectProxyDto;
import de.alrevio.peppergis.dto.admin.UserRolePostcodeRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.user.PeppergisModule;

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

public class UserRoleObjectModelImpl extends AbstractModel<UserRoleObjectFullDto, UserRoleObjectProxyDto> implements
        UserRoleObjectModel {

    /**
     * Pairs each model property with a string name. The name is passed to ChangeSet.startChange
     * and used as the relation key in fetchChildren and fetchChildrenByParents, while
     * fireValueChanged receives the constant itself.
     */
    public static enum UserRoleObjectModelEnum {

        MODULE("module"), AREA_LAYER_IDS("areaLayerIds"), BRANCH_IDS("branchIds"), DISTRIBUTION_ORDER_POI_IDS(
                "distributionOrderPoiIds"), DELIVERY_ROUND_IDS("deliveryRoundIds"), USER_POSTCODE_RELATIONS(
                "userPostcodeRelations"), EDIT("edit"), USER_ROLE("userRole"), ALL_AREA_LAYERS("allAreaLayers"), ALL_BRANCHS(
                "allBranchs"), ALL_DISTRIBUTION_ORDER_POIS("allDistributionOrderPois"), ALL_DELIVERY_ROUNDS(
                "allDeliveryRounds"), ALL_POSTCODES("allPostcodes"), IMPORT_EXPORT("importExport");

        private String propertyName;

        private UserRoleObjectModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * A new unsaved instance opens a change with a null property name and closes it at once, so
     * this object is recorded in ChangeSet without a specific property. The start and finish calls
     * are paired so no change is left open.
     */
    public UserRoleObjectModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Used for instances identified by id; commonCaller is kept by the superclass and used by
     * every getter to load proxy state. No ChangeSet entry is made here, unlike the no-argument
     * constructor.
     */
    public UserRoleObjectModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    private PeppergisModule module;

    /**
     * When isProxy() is true, fetchModel(this) is called before the field is read, so a proxy
     * never returns its unloaded field value. Every getter in this class follows the same pattern.
     */
    public PeppergisModule getModule() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return module;
    }

    public void setModule(PeppergisModule module) {
        setModule(module, true);
    }

    /**
     * The old value is read through getModule, not the field, so a proxy is loaded before the
     * comparison. EqualsBuilder treats two nulls as equal, so setting null over null returns early
     * with no dirty flag, no change record and no event. With setDirty false the field is still
     * assigned and the event still fires, but nothing is marked dirty or recorded.
     */
    private void setModule(PeppergisModule module, boolean setDirty) {
        PeppergisModule oldModule = getModule();
        if (new EqualsBuilder().append(oldModule, module).isEquals()) {
            return;
        }

        // The dirty flag and startChange come before the assignment and finishChange after it, so
        // the recorded change wraps exactly the new value; reordering would record the change
        // around the wrong state.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.MODULE.getPropertyName());
        }
        this.module = module;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event carries the new value first and the old value second, and fires in both
        // setDirty modes.
        fireValueChanged(UserRoleObjectModelEnum.MODULE, module, oldModule);
    }

    private String areaLayerIds;

    public String getAreaLayerIds() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaLayerIds;
    }

    public void setAreaLayerIds(String areaLayerIds) {
        setAreaLayerIds(areaLayerIds, true);
    }

    /**
     * Same guarded pattern as setModule, recorded under AREA_LAYER_IDS; the value is kept as one
     * String and is not parsed here.
     */
    private void setAreaLayerIds(String areaLayerIds, boolean setDirty) {
        String oldAreaLayerIds = getAreaLayerIds();
        if (new EqualsBuilder().append(oldAreaLayerIds, areaLayerIds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.AREA_LAYER_IDS.getPropertyName());
        }
        this.areaLayerIds = areaLayerIds;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.AREA_LAYER_IDS, areaLayerIds, oldAreaLayerIds);
    }

    private String branchIds;

    public String getBranchIds() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return branchIds;
    }

    public void setBranchIds(String branchIds) {
        setBranchIds(branchIds, true);
    }

    private void setBranchIds(String branchIds, boolean setDirty) {
        String oldBranchIds = getBranchIds();
        if (new EqualsBuilder().append(oldBranchIds, branchIds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.BRANCH_IDS.getPropertyName());
        }
        this.branchIds = branchIds;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.BRANCH_IDS, branchIds, oldBranchIds);
    }

    private String distributionOrderPoiIds;

    public String getDistributionOrderPoiIds() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionOrderPoiIds;
    }

    public void setDistributionOrderPoiIds(String distributionOrderPoiIds) {
        setDistributionOrderPoiIds(distributionOrderPoiIds, true);
    }

    /**
     * Distribution order POI ids follow the same equal-check, dirty, change-record and event order
     * as the other scalar setters.
     */
    private void setDistributionOrderPoiIds(String distributionOrderPoiIds, boolean setDirty) {
        String oldDistributionOrderPoiIds = getDistributionOrderPoiIds();
        if (new EqualsBuilder().append(oldDistributionOrderPoiIds, distributionOrderPoiIds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.DISTRIBUTION_ORDER_POI_IDS.getPropertyName());
        }
        this.distributionOrderPoiIds = distributionOrderPoiIds;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.DISTRIBUTION_ORDER_POI_IDS, distributionOrderPoiIds,
                oldDistributionOrderPoiIds);
    }

    private String deliveryRoundIds;

    public String getDeliveryRoundIds() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliveryRoundIds;
    }

    public void setDeliveryRoundIds(String deliveryRoundIds) {
        setDeliveryRoundIds(deliveryRoundIds, true);
    }

    private void setDeliveryRoundIds(String deliveryRoundIds, boolean setDirty) {
        String oldDeliveryRoundIds = getDeliveryRoundIds();
        if (new EqualsBuilder().append(oldDeliveryRoundIds, deliveryRoundIds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.DELIVERY_ROUND_IDS.getPropertyName());
        }
        this.deliveryRoundIds = deliveryRoundIds;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.DELIVERY_ROUND_IDS, deliveryRoundIds, oldDeliveryRoundIds);
    }

    /**
     * Null means the children have not been loaded, which differs from an empty set meaning none
     * exist; every accessor below tests for null to decide whether to load. LinkedHashSet keeps
     * insertion order for iteration and rejects duplicates by equals.
     */
    private Set<UserRolePostcodeRelationModel> userPostcodeRelations = null;
    private Boolean edit;
    private UserRoleModel userRole;
    private Boolean allAreaLayers;
    private Boolean allBranchs;
    private Boolean allDistributionOrderPois;
    private Boolean allDeliveryRounds;
    private Boolean allPostcodes;
    private Boolean importExport;

    @SuppressWarnings("unchecked")
    public int countUserPostcodeRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The lazy-load block appears in six methods and must stay identical in each; a change to
        // how children are loaded has to be made in all of them.
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            // An unsaved instance has no id, so its set starts empty and no server request is
            // made; only locally added relations will appear.
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        return userPostcodeRelations.size();
    }

    @SuppressWarnings("unchecked")
    public Iterator<UserRolePostcodeRelationModel> iterateUserPostcodeRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        // Iteration runs over the in-memory set; callers change the set only through add, remove
        // and clear, which keep back links and events in step.
        return new ImmutableIterator<UserRolePostcodeRelationModel>(userPostcodeRelations);
    }

    public Iterable<UserRolePostcodeRelationModel> iterableUserPostcodeRelations() {
        // The iterator is created at call time, so the lazy load and any proxy fetch happen when
        // this method is called, not when the Iterable is first iterated.
        return new IteratorIterable<UserRolePostcodeRelationModel>(iterateUserPostcodeRelations());
    }

    @SuppressWarnings("unchecked")
    public void addUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        // This early return also ends any call back into this method from setUserRoleObject,
        // because the relation is already in the set by then.
        if (userPostcodeRelations.contains(userPostcodeRelation)) {
            return;
        }
        // A null relation can be added once; it fires the event but gets no back link.
        userPostcodeRelations.add(userPostcodeRelation);
        fireValueChanged(UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS, userPostcodeRelation, null);
        // The back link is set after the set is updated and the event fired, so listeners see the
        // set already containing the relation.
        if (userPostcodeRelation != null) {
            userPostcodeRelation.setUserRoleObject(this);
        }
    }

    @SuppressWarnings("unchecked")
    public void removeUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        if (!userPostcodeRelations.contains(userPostcodeRelation)) {
            return;
        }
        userPostcodeRelations.remove(userPostcodeRelation);
        // The event has the same shape as on add, the relation then null, so a listener has to
        // check the set to tell an add from a removal.
        fireValueChanged(UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS, userPostcodeRelation, null);
        if (userPostcodeRelation != null) {
            // Clearing the back link after removal lets a call back from setUserRoleObject find
            // the relation gone and return at the contains check.
            userPostcodeRelation.setUserRoleObject(null);
        }
    }

    @SuppressWarnings("unchecked")
    public void clearUserPostcodeRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        // The copy is needed because the set is cleared before the loop, and iterating a copy
        // keeps calls back into remove from changing the collection being looped over.
        ArrayList<UserRolePostcodeRelationModel> oldUserPostcodeRelations = new ArrayList<UserRolePostcodeRelationModel>(
                userPostcodeRelations);
        userPostcodeRelations.clear();
        fireValueChanged(UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS, null, null);
        for (UserRolePostcodeRelationModel oldUserPostcodeRelation : oldUserPostcodeRelations) {
            if (oldUserPostcodeRelation != null) {
                oldUserPostcodeRelation.setUserRoleObject(null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isUserPostcodeRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        return userPostcodeRelations.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public boolean containsUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userPostcodeRelations == null) {
            userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            if (getId() != null) {
                Collection<UserRolePostcodeRelationModel> userPostcodeRelationsCollection = commonCaller
                        .fetchChildren(this, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
                userPostcodeRelations.addAll(userPostcodeRelationsCollection);
            }
        }
        return userPostcodeRelations.contains(userPostcodeRelation);
    }

    /**
     * Does no fetching of any kind, so it reports whether the set is loaded without changing that
     * state.
     */
    public boolean isUserPostcodeRelationsInitialized() {
        return userPostcodeRelations != null;
    }

    @SuppressWarnings("unchecked")
    public static void attachUserPostcodeRelations(Collection<? extends UserRoleObjectModel> parents) {
        attachUserPostcodeRelations(parents, false);
    }

    @SuppressWarnings("unchecked")
    public static void attachUserPostcodeRelations(Collection<? extends UserRoleObjectModel> parents, boolean forced) {
        Set<UserRoleObjectModelImpl> filteredParents = new HashSet<UserRoleObjectModelImpl>();
        CommonCaller commonCaller = null;
        for (UserRoleObjectModel parent : parents) {
            // Null entries, unsaved parents without an id and other UserRoleObjectModel
            // implementations are skipped, since only this class has the field to fill.
            if (parent == null || parent.getId() == null || !(parent instanceof UserRoleObjectModelImpl)) {
                continue;
            }
            UserRoleObjectModelImpl parentImpl = (UserRoleObjectModelImpl) parent;
            // Each proxy parent is fetched individually before selection, and its set is checked
            // only after that fetch.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Example: parents a with id 1 and set null, b with id null, and c with id 3 and set
            // loaded, with forced false. Only a is selected, and one request loads its children.
            if (forced || parentImpl.userPostcodeRelations == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // All selected parents must share the same CommonCaller instance, compared by
                    // identity, because one caller makes the batch request; otherwise a
                    // RuntimeException is thrown before any children are fetched.
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // With no selected parent, no request is made and no set is touched.
        if (!filteredParents.isEmpty()) {
            Collection<UserRolePostcodeRelationModel> children = commonCaller
                    .fetchChildrenByParents(filteredParents, UserRoleObjectModelEnum.USER_POSTCODE_RELATIONS
                            .getPropertyName());
            // Sets are replaced only after the fetch returns, so a failing fetch leaves every
            // parent's set as it was. Selected parents whose children list is empty end up with an
            // empty set rather than null.
            filteredParents.forEach(parent -> parent.userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>());
            children.forEach(child -> {
                UserRoleObjectModelImpl parent = (UserRoleObjectModelImpl) child.getUserRoleObject();
                // Each child is put into the set of the parent it links back to through
                // getUserRoleObject; a child whose parent is null or whose parent's set is still
                // null is not added.
                if (parent != null && parent.userPostcodeRelations != null) {
                    parent.userPostcodeRelations.add(child);
                }
            });
        }
    }

    public Boolean getEdit() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return edit;
    }

    public void setEdit(Boolean edit) {
        setEdit(edit, true);
    }

    private void setEdit(Boolean edit, boolean setDirty) {
        Boolean oldEdit = getEdit();
        if (new EqualsBuilder().append(oldEdit, edit).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.EDIT.getPropertyName());
        }
        this.edit = edit;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.EDIT, edit, oldEdit);
    }

    public UserRoleModel getUserRole() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return userRole;
    }

    public void setUserRole(UserRoleModel userRole) {
        setUserRole(userRole, true);
    }

    /**
     * Unlike the scalar setters, this compares by identity, so a different instance equal by
     * equals still counts as a change.
     */
    private void setUserRole(UserRoleModel userRole, boolean setDirty) {
        UserRoleModel oldUserRole = getUserRole();
        if (oldUserRole == userRole) {
            return;
        }

        // The old role is unlinked before the field changes, whether or not setDirty is true, so
        // its collection no longer holds this object.
        if (oldUserRole != null) {
            oldUserRole.removeUserRoleObject(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.USER_ROLE.getPropertyName());
        }
        this.userRole = userRole;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.USER_ROLE, userRole, oldUserRole);
        // The new role is linked only after the field is assigned and the event fired; a call back
        // into setUserRole then finds the same instance and returns at the identity check.
        if (this.userRole != null) {
            this.userRole.addUserRoleObject(this);
        }
    }

    public Boolean getAllAreaLayers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return allAreaLayers;
    }

    public void setAllAreaLayers(Boolean allAreaLayers) {
        setAllAreaLayers(allAreaLayers, true);
    }

    private void setAllAreaLayers(Boolean allAreaLayers, boolean setDirty) {
        Boolean oldAllAreaLayers = getAllAreaLayers();
        if (new EqualsBuilder().append(oldAllAreaLayers, allAreaLayers).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.ALL_AREA_LAYERS.getPropertyName());
        }
        this.allAreaLayers = allAreaLayers;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.ALL_AREA_LAYERS, allAreaLayers, oldAllAreaLayers);
    }

    public Boolean getAllBranchs() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return allBranchs;
    }

    public void setAllBranchs(Boolean allBranchs) {
        setAllBranchs(allBranchs, true);
    }

    private void setAllBranchs(Boolean allBranchs, boolean setDirty) {
        Boolean oldAllBranchs = getAllBranchs();
        if (new EqualsBuilder().append(oldAllBranchs, allBranchs).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.ALL_BRANCHS.getPropertyName());
        }
        this.allBranchs = allBranchs;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.ALL_BRANCHS, allBranchs, oldAllBranchs);
    }

    public Boolean getAllDistributionOrderPois() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return allDistributionOrderPois;
    }

    public void setAllDistributionOrderPois(Boolean allDistributionOrderPois) {
        setAllDistributionOrderPois(allDistributionOrderPois, true);
    }

    private void setAllDistributionOrderPois(Boolean allDistributionOrderPois, boolean setDirty) {
        Boolean oldAllDistributionOrderPois = getAllDistributionOrderPois();
        if (new EqualsBuilder().append(oldAllDistributionOrderPois, allDistributionOrderPois).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.ALL_DISTRIBUTION_ORDER_POIS.getPropertyName());
        }
        this.allDistributionOrderPois = allDistributionOrderPois;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.ALL_DISTRIBUTION_ORDER_POIS, allDistributionOrderPois,
                oldAllDistributionOrderPois);
    }

    public Boolean getAllDeliveryRounds() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return allDeliveryRounds;
    }

    public void setAllDeliveryRounds(Boolean allDeliveryRounds) {
        setAllDeliveryRounds(allDeliveryRounds, true);
    }

    private void setAllDeliveryRounds(Boolean allDeliveryRounds, boolean setDirty) {
        Boolean oldAllDeliveryRounds = getAllDeliveryRounds();
        if (new EqualsBuilder().append(oldAllDeliveryRounds, allDeliveryRounds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.ALL_DELIVERY_ROUNDS.getPropertyName());
        }
        this.allDeliveryRounds = allDeliveryRounds;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.ALL_DELIVERY_ROUNDS, allDeliveryRounds, oldAllDeliveryRounds);
    }

    public Boolean getAllPostcodes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return allPostcodes;
    }

    public void setAllPostcodes(Boolean allPostcodes) {
        setAllPostcodes(allPostcodes, true);
    }

    private void setAllPostcodes(Boolean allPostcodes, boolean setDirty) {
        Boolean oldAllPostcodes = getAllPostcodes();
        if (new EqualsBuilder().append(oldAllPostcodes, allPostcodes).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.ALL_POSTCODES.getPropertyName());
        }
        this.allPostcodes = allPostcodes;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.ALL_POSTCODES, allPostcodes, oldAllPostcodes);
    }

    public Boolean getImportExport() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return importExport;
    }

    public void setImportExport(Boolean importExport) {
        setImportExport(importExport, true);
    }

    private void setImportExport(Boolean importExport, boolean setDirty) {
        Boolean oldImportExport = getImportExport();
        if (new EqualsBuilder().append(oldImportExport, importExport).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserRoleObjectModelEnum.IMPORT_EXPORT.getPropertyName());
        }
        this.importExport = importExport;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(UserRoleObjectModelEnum.IMPORT_EXPORT, importExport, oldImportExport);
    }

    /**
     * Turning an instance into a proxy drops its loaded children, so the next child access fetches
     * them again; setting proxy to false keeps the set.
     */
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            userPostcodeRelations = null;
        }
    }

    @Override
    protected void updateByDto(UserRoleObjectFullDto userRoleObjectDto) {
        module = userRoleObjectDto.getModule();
        areaLayerIds = userRoleObjectDto.getAreaLayerIds();
        branchIds = userRoleObjectDto.getBranchIds();
        distributionOrderPoiIds = userRoleObjectDto.getDistributionOrderPoiIds();
        deliveryRoundIds = userRoleObjectDto.getDeliveryRoundIds();
        UserRolePostcodeRelationDto[] userPostcodeRelations = userRoleObjectDto.getUserPostcodeRelations();
        // A non-null relation array only creates or empties the set here;
        // updateMasterRelationsByDto adds the models. A null array leaves the current set
        // untouched.
        if (userPostcodeRelations != null) {
            if (this.userPostcodeRelations == null) {
                this.userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            } else {
                this.userPostcodeRelations.clear();
            }
        }
        edit = userRoleObjectDto.getEdit();
        // The role is resolved through the model cache from its DTO, so models receiving the same
        // role DTO share one cached instance.
        userRole = (UserRoleModel) getModelCache().getModel(userRoleObjectDto.getUserRole());
        allAreaLayers = userRoleObjectDto.getAllAreaLayers();
        allBranchs = userRoleObjectDto.getAllBranchs();
        allDistributionOrderPois = userRoleObjectDto.getAllDistributionOrderPois();
        allDeliveryRounds = userRoleObjectDto.getAllDeliveryRounds();
        allPostcodes = userRoleObjectDto.getAllPostcodes();
        importExport = userRoleObjectDto.getImportExport();
    }

    @Override
    protected void updateMasterRelationsByDto(UserRoleObjectFullDto userRoleObjectDto) {
        UserRolePostcodeRelationDto[] userPostcodeRelations = userRoleObjectDto.getUserPostcodeRelations();
        if (userPostcodeRelations != null) {
            if (this.userPostcodeRelations == null) {
                this.userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
            } else {
                this.userPostcodeRelations.clear();
            }
            for (UserRolePostcodeRelationDto userPostcodeRelationDto : userPostcodeRelations) {
                UserRolePostcodeRelationModel userPostcodeRelationModel = (UserRolePostcodeRelationModel) getModelCache()
                        .getModel(userPostcodeRelationDto);
                this.userPostcodeRelations.add(userPostcodeRelationModel);
            }
        } else {
            this.userPostcodeRelations = null;
        }
    }

    @Override
    protected void checkStaleByDto(UserRoleObjectFullDto userRoleObjectDto) throws StaleStateException {
        UserRolePostcodeRelationDto[] userPostcodeRelationDtos = userRoleObjectDto.getUserPostcodeRelations();
        if (userPostcodeRelationDtos != null) {
            for (UserRolePostcodeRelationDto userPostcodeRelationDto : userPostcodeRelationDtos) {
                UserRolePostcodeRelationModelImpl userPostcodeRelationModel = (UserRolePostcodeRelationModelImpl) getModelCache()
                        .getModel(UserRolePostcodeRelationModel.class, userPostcodeRelationDto.getId());
                if (userPostcodeRelationModel != null) {
                    userPostcodeRelationModel.checkStaleState(userPostcodeRelationDto);
                }
            }
        }

        UserRoleDto userRoleDto = userRoleObjectDto.getUserRole();
        // A role DTO without an id is skipped because the cache lookup is by class and id.
        if (userRoleDto != null && userRoleDto.getId() != null) {
            UserRoleModelImpl userRoleModel = (UserRoleModelImpl) getModelCache().getModel(UserRoleModel.class,
                    userRoleDto.getId());
            if (userRoleModel != null) {
                userRoleModel.checkStaleState(userRoleDto);
            }
        }
    }

    @Override
    public UserRoleObjectFullDto createDto() {
        Long id = getId();
        UserRoleObjectFullDto userRoleObjectDto;
        // An unsaved model is identified by its temporary UUID; a saved one by id and version.
        if (id == null) {
            userRoleObjectDto = new UserRoleObjectFullDto(getTempUUID());
        } else {
            userRoleObjectDto = new UserRoleObjectFullDto(id, getVersion());
        }
        userRoleObjectDto.setModule(getModule());
        userRoleObjectDto.setAreaLayerIds(getAreaLayerIds());
        userRoleObjectDto.setBranchIds(getBranchIds());
        userRoleObjectDto.setDistributionOrderPoiIds(getDistributionOrderPoiIds());
        userRoleObjectDto.setDeliveryRoundIds(getDeliveryRoundIds());
        userRoleObjectDto.setEdit(getEdit());
        // Only the role's proxy DTO is sent, so the role is passed as a reference and not as its
        // full data.
        UserRoleModelImpl userRole = (UserRoleModelImpl) getUserRole();
        if (userRole != null) {
            userRoleObjectDto.setUserRole(userRole.createProxy());
        }
        userRoleObjectDto.setAllAreaLayers(getAllAreaLayers());
        userRoleObjectDto.setAllBranchs(getAllBranchs());
        userRoleObjectDto.setAllDistributionOrderPois(getAllDistributionOrderPois());
        userRoleObjectDto.setAllDeliveryRounds(getAllDeliveryRounds());
        userRoleObjectDto.setAllPostcodes(getAllPostcodes());
        userRoleObjectDto.setImportExport(getImportExport());

        return userRoleObjectDto;
    }

    @Override
    public UserRoleObjectProxyDto createProxy() {
        Long id = getId();
        UserRoleObjectProxyDto userRoleObjectDto;
        if (id == null) {
            userRoleObjectDto = new UserRoleObjectProxyDto(getTempUUID());
        } else {
            userRoleObjectDto = new UserRoleObjectProxyDto(id, getVersion());
        }
        return userRoleObjectDto;
    }

}
