package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;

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
import org.ralsarix.util.datatypes.Holder;

/**
 * Model whose child collections and account load lazily from the CommonCaller. A null field means
 * "not loaded yet". An empty set, or a Holder with a null element, means "loaded, nothing there".
 * Every accessor first resolves a proxy through fetchModel.
 */
public class AreaDelivererModelImpl
        extends
            AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto>
        implements
            AreaDelivererModel {

    /**
     * Data for property <code>nightSurcharge</code>.
     */

    private Set<AreaDelivererNightSurchargeModel> nightSurcharge = null;

    @Override
    public boolean isNightSurchargeInitialized() {
        return nightSurcharge != null;
    }

    public static void attachANightSurcharges(
            Collection<? extends AreaDelivererModel> parents) {
        // Default: only parents not yet loaded are fetched.
        attachANightSurcharges(parents, false);
    }

    public static void attachANightSurcharges(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        // A set, so a parent listed twice is fetched once. Null parents, parents without an id and
        // other implementations are skipped.
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                // Proxies are resolved before their state is checked.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, parents that are already loaded are left alone.
                if (!forced && parentImpl.nightSurcharge != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                // One batched fetch serves all parents, so every parent that still needs loading
                // must share the same CommonCaller instance. A second caller aborts with a bare
                // RuntimeException, possibly after earlier proxies in the loop were already
                // fetched.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // When nothing needs loading, no server call is made.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererNightSurchargeModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.NIGHT_SURCHARGE
                                    .getPropertyName());
            // Each requested parent gets a fresh empty set before the children are distributed.
            // Parents without children therefore end up loaded and empty, not null. With forced,
            // an already loaded set is replaced and whatever it held is dropped.
            filteredParents
                    .forEach(parent -> ((AreaDelivererModelImpl) parent).nightSurcharge = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are routed by their own deliverer reference, which is cast to
                // AreaDelivererModelImpl. A child goes into whatever instance getDeliverer
                // returns, as long as that instance's set is non-null.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getDeliverer();
                if (parent != null && parent.nightSurcharge != null) {
                    parent.nightSurcharge.add(child);
                }
            });
        }
    }

    /**
     * Data for property <code>maxSalary</code>.
     */

    private Set<AreaDelivererMaxSalaryModel> maxSalary = null;

    /**
     * Data for property <code>account</code>.
     */

    private Holder<AccountModel> account;

    @Override
    public int countMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The empty set is stored before the fetch. If fetchChildren throws, the collection stays
        // empty yet counts as initialized and is not fetched again.
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            // A model without an id has nothing on the server, so it gets an empty set with no
            // call.
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                // Raw Collection: elements are added unchecked, relying on the fetch to return the
                // matching model type.
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.size();
    }

    @Override
    public Iterator<AreaDelivererMaxSalaryModel> iterateMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return new ImmutableIterator<>(maxSalary);
    }

    @Override
    public Iterable<AreaDelivererMaxSalaryModel> iterableMaxSalary() {
        // iterateMaxSalary runs at this call, so loading happens when the Iterable is built, not
        // when it is first used.
        return new IteratorIterable<>(iterateMaxSalary());
    }

    @Override
    public void addAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        // Adding an element that is already a member is a no-op: no event and no back-reference
        // update. A null element can be stored; it fires an event but sets no back-reference.
        if (maxSalary.contains(aMaxSalary)) {
            return;
        }
        maxSalary.add(aMaxSalary);
        // Add and remove both fire with the element as new value and null as old, so listeners
        // cannot tell them apart from the arguments alone. The event goes out before the child's
        // deliverer is set.
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, aMaxSalary, null);
        if (aMaxSalary != null) {
            aMaxSalary.setDeliverer(this);
        }
    }

    @Override
    public void removeAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        // Removing an element that is not a member does nothing.
        if (!maxSalary.contains(aMaxSalary)) {
            return;
        }
        maxSalary.remove(aMaxSalary);
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, aMaxSalary, null);
        if (aMaxSalary != null) {
            aMaxSalary.setDeliverer(null);
        }
    }

    @Override
    public void clearMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        // The members are copied before clearing so their back-references can still be cut
        // afterwards.
        ArrayList<AreaDelivererMaxSalaryModel> oldMaxSalary = new ArrayList<>(
                maxSalary);
        maxSalary.clear();
        // One event covers the whole clear, with both values null. It fires even when the set was
        // already empty.
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, null, null);
        for (AreaDelivererMaxSalaryModel oldAMaxSalary : oldMaxSalary) {
            if (oldAMaxSalary != null) {
                oldAMaxSalary.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isMaxSalaryEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.isEmpty();
    }

    @Override
    public boolean containsAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.contains(aMaxSalary);
    }

    @Override
    public boolean isMaxSalaryInitialized() {
        return maxSalary != null;
    }

    public static void attachAMaxSalarys(
            Collection<? extends AreaDelivererModel> parents) {
        attachAMaxSalarys(parents, false);
    }

    public static void attachAMaxSalarys(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.maxSalary != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererMaxSalaryModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.MAX_SALARY
                                    .getPropertyName());
            filteredParents
                    .forEach(parent -> ((AreaDelivererModelImpl) parent).maxSalary = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getDeliverer();
                if (parent != null && parent.maxSalary != null) {
                    parent.maxSalary.add(child);
                }
            });
        }
    }

    @Override
    public AccountModel getAccount() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A null Holder means not loaded; a Holder with a null element means loaded without an
        // account.
        if (account == null) {
            account = new Holder<>();
            if (getId() != null) {
                account.setElement((AccountModel) commonCaller.fetchChild(this,
                        AreaDelivererModelEnum.ACCOUNT.getPropertyName()));
            }
        }
        return account.getElement();
    }

    @Override
    public void setAccount(AccountModel account) {
        // Besides supplying the old value, this call guarantees the Holder exists before
        // setElement below.
        AccountModel oldAccount = getAccount();
        // Identity comparison: an equal but distinct account object is still treated as a change.
        if (oldAccount == account) {
            return;
        }
        this.account.setElement(account);
        fireValueChanged(AreaDelivererModelEnum.ACCOUNT, account, oldAccount);
        // The old account is detached after the event, and only then is the new one pointed at
        // this deliverer.
        if (oldAccount != null) {
            oldAccount.setAreaDeliverer(null);
        }
        if (account != null) {
            account.setAreaDeliverer(this);
        }
    }

    public static void attachAccounts(
            Collection<? extends AreaDelivererModel> parents) {
        attachAccounts(parents, false);
    }

    public static void attachAccounts(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.account != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AccountModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.ACCOUNT.getPropertyName());
            // As with the collections, each requested parent gets an empty Holder first, so a
            // parent with no account reads as loaded with none.
            filteredParents
                    .forEach(parent -> ((AreaDelivererModelImpl) parent).account = new Holder<>());
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getAreaDeliverer();
                if (parent != null && parent.account != null) {
                    // If several accounts name the same parent, the last one processed wins.
                    parent.account.setElement(child);
                }
            });
        }
    }

    /**
     * Data for property <code>areaDelivererLayerRelations</code>.
     */

    private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;

    /**
     * Data for property <code>logo</code>.
     */

    private byte[] logo;

    @Override
    public int countAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load as for maxSalary: the empty set is assigned first, and there is no fetch
        // without an id.
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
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
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLayerRelations);
    }

    @Override
    public Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations() {
        return new IteratorIterable<>(iterateAreaDelivererLayerRelations());
    }

    @Override
    public void addAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Same rules as addAMaxSalary: duplicates are ignored, null is stored without a
        // back-reference, and the event fires before setAreaDeliverer.
        if (areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.add(areaDelivererLayerRelation);
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS,
                areaDelivererLayerRelation, null);
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaDeliverer(this);
        }
    }

    @Override
    public void removeAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        if (!areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.remove(areaDelivererLayerRelation);
        // Removal fires with the removed element as new value and null as old, the same as an add.
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS,
                areaDelivererLayerRelation, null);
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaDeliverer(null);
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
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        ArrayList<AreaDelivererLayerRelationModel> oldAreaDelivererLayerRelations = new ArrayList<>(
                areaDelivererLayerRelations);
        areaDelivererLayerRelations.clear();
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS, null,
                null);
        for (AreaDelivererLayerRelationModel oldAreaDelivererLayerRelation : oldAreaDelivererLayerRelations) {
            if (oldAreaDelivererLayerRelation != null) {
                oldAreaDelivererLayerRelation.setAreaDeliverer(null);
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
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.isEmpty();
    }

    @Override
    public boolean containsAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.contains(areaDelivererLayerRelation);
    }

    @Override
    public boolean isAreaDelivererLayerRelationsInitialized() {
        return areaDelivererLayerRelations != null;
    }

    public static void attachAreaDelivererLayerRelations(
            Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererLayerRelations(parents, false);
    }

    public static void attachAreaDelivererLayerRelations(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.areaDelivererLayerRelations != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererLayerRelationModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                    .getPropertyName());
            filteredParents
                    .forEach(parent -> ((AreaDelivererModelImpl) parent).areaDelivererLayerRelations = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getAreaDeliverer();
                if (parent != null && parent.areaDelivererLayerRelations != null) {
                    parent.areaDelivererLayerRelations.add(child);
                }
            });
        }
    }

    @Override
    public byte[] getLogo() {
        // The logo is a plain attribute, so resolving the proxy is all the loading it needs.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return logo;
    }

    @Override
    public void setLogo(byte[] logo) {
        setLogo(logo, true);
    }

    private void setLogo(byte[] logo, boolean setDirty) {
        byte[] oldLogo = getLogo();
        // EqualsBuilder compares arrays element by element. A new array with the same bytes, or
        // null over null, changes nothing and fires no event.
        if ((new EqualsBuilder()).append(oldLogo, logo).isEquals()) {
            return;
        }
        // Only with setDirty is the model marked dirty and the assignment recorded between
        // startChange and finishChange. The event below fires either way.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererModelEnum.LOGO.getPropertyName());
        }

        // The array is stored as given, not copied, and getLogo returns it as is. Changing its
        // bytes afterwards bypasses change tracking and events.
        this.logo = logo;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.LOGO, logo, oldLogo);
    }

    /**
     * Data for property <code>workingTimes</code>.
     */

    private Set<AreaDelivererWorkingTimesModel> workingTimes = null;

    @Override
    public int countWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load as for maxSalary.
        if (workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection workingTimesCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.WORKING_TIMES
                                        .getPropertyName());
                workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.size();
    }

    @Override
    public Iterator<AreaDelivererWorkingTimesModel> iterateWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection workingTimesCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.WORKING_TIMES
                                        .getPropertyName());
                workingTimes.addAll(workingTimesCollection);
            }
        }
        return new ImmutableIterator<>(workingTimes);
    }

}
