package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
 * Client-side deliverer model whose fields load on demand. Any read of a scalar first loads the
 * full model if this is still a proxy. A child collection stays null until first touched and is
 * then filled from the server, or left empty when the model has no id yet.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

    /**
     * Null means "not loaded yet", not "no windows". isStatusTimeWindowsInitialized and the attach
     * methods depend on this difference, so do not initialise it eagerly.
     */
    private Set<DelivererStatusTimeWindowModel> statusTimeWindows = null;

    @Override
    public Iterable<DelivererStatusTimeWindowModel> iterableStatusTimeWindows() {
        // The iterator is created at this call, so any lazy load happens here and not when the
        // Iterable is first used.
        return new IteratorIterable<>(iterateStatusTimeWindows());
    }

    @Override
    public void addStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // An unsaved model (null id) cannot have stored children, so it starts with an empty set
        // and makes no server call.
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        // Adding an element that is already present fires no event and does not touch its
        // back-reference. A null element is stored like any other.
        if (statusTimeWindows.contains(statusTimeWindow))
            return;
        statusTimeWindows.add(statusTimeWindow);
        // The event fires before the child's back-reference is set, so listeners may still see the
        // child's old deliverer.
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
        if (statusTimeWindow != null) {
            statusTimeWindow.setDeliverer(this);
        }

    }

    @Override
    public void removeStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        if (!statusTimeWindows.contains(statusTimeWindow))
            return;
        statusTimeWindows.remove(statusTimeWindow);
        // Removal fires with the removed element as the new value and null as the old one, the
        // same arguments an add uses.
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
        if (statusTimeWindow != null) {
            statusTimeWindow.setDeliverer(null);
        }

    }

    @Override
    public void clearStatusTimeWindows() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        // The copy keeps the old members after clear() so their back-references can still be
        // reset. Iterating the field itself would see nothing.
        ArrayList<DelivererStatusTimeWindowModel> oldStatusTimeWindows = new ArrayList<>(statusTimeWindows);
        statusTimeWindows.clear();
        // A clear fires exactly one event with both values null, even when the set was already
        // empty.
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, null, null);
        for (DelivererStatusTimeWindowModel oldStatusTimeWindow : oldStatusTimeWindows) {
            if (oldStatusTimeWindow != null) {
                oldStatusTimeWindow.setDeliverer(null);
            }
        }

    }

    @Override
    public boolean isStatusTimeWindowsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        return statusTimeWindows.isEmpty();
    }

    @Override
    public boolean containsStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        return statusTimeWindows.contains(statusTimeWindow);
    }

    @Override
    public boolean isStatusTimeWindowsInitialized() {
        return statusTimeWindows != null;
    }

    /**
     * Same as the two-argument form with forced=false, so parents whose windows are already loaded
     * are left alone.
     */
    public static void attachStatusTimeWindows(Collection<? extends DelivererModel> parents) {
        attachStatusTimeWindows(parents, false);
    }

    /**
     * Loads status time windows for many parents with a single fetchChildrenByParents call instead
     * of one call per parent. Null parents, parents without an id and other DelivererModel
     * implementations are skipped. Duplicates in the input count once.
     */
    public static void attachStatusTimeWindows(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                // Proxies are loaded even if they are skipped afterwards, so this can cause server
                // calls although nothing ends up in the batch.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced=true an already loaded set is replaced below, which discards any
                // local adds or removes.
                if (!forced && parentImpl.statusTimeWindows != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // Every parent in one batch must share the same CommonCaller instance. A
                    // mismatch throws only after earlier parents may already have been fetched.
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DelivererStatusTimeWindowModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            // Every batched parent gets an empty set first, so a parent with no children still
            // ends up initialised, as empty.
            filteredParents.forEach(parent -> ((DelivererModelImpl) parent).statusTimeWindows = new LinkedHashSet<>());
            children.forEach(child -> {
                // A child is placed by its own deliverer reference. A child whose deliverer has no
                // loaded set is dropped.
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.statusTimeWindows != null) {
                    parent.statusTimeWindows.add(child);
                }
            });
        }
    }

    private Date birthday;

    @Override
    public Date getBirthday() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return birthday;
    }

    @Override
    public void setBirthday(Date birthday) {
        setBirthday(birthday, true);
    }

    private void setBirthday(Date birthday, boolean setDirty) {
        // The getter is used instead of the field so a proxy is loaded before the old value is
        // read. Otherwise the comparison and the event would see an unloaded value.
        Date oldBirthday = getBirthday();
        // EqualsBuilder compares null-safely with equals(), so setting an equal Date or null over
        // null does nothing and fires no event.
        if (new EqualsBuilder().append(oldBirthday, birthday).isEquals()) {
            return;
        }
        // With setDirty=false the value changes and listeners are told, but the model is not
        // marked dirty and nothing is recorded in the ChangeSet.
        if (setDirty) {
            setDirty(true);
            // startChange and finishChange bracket only the assignment. An exception between them
            // would leave the change open.
            ChangeSet.startChange(this, DelivererModelEnum.BIRTHDAY.getPropertyName());
        }
        this.birthday = birthday;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.BIRTHDAY, birthday, oldBirthday);
    }

    private String phoneNumber;

    @Override
    public String getPhoneNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        setPhoneNumber(phoneNumber, true);
    }

    private void setPhoneNumber(String phoneNumber, boolean setDirty) {
        String oldPhoneNumber = getPhoneNumber();
        if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.PHONE_NUMBER.getPropertyName());
        }
        this.phoneNumber = phoneNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
    }

    private String mobileNumber;

    @Override
    public String getMobileNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return mobileNumber;
    }

    @Override
    public void setMobileNumber(String mobileNumber) {
        setMobileNumber(mobileNumber, true);
    }

    private void setMobileNumber(String mobileNumber, boolean setDirty) {
        String oldMobileNumber = getMobileNumber();
        if (new EqualsBuilder().append(oldMobileNumber, mobileNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.MOBILE_NUMBER.getPropertyName());
        }
        this.mobileNumber = mobileNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
    }

    private String email;

    @Override
    public String getEmail() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return email;
    }

    @Override
    public void setEmail(String email) {
        setEmail(email, true);
    }

    private void setEmail(String email, boolean setDirty) {
        String oldEmail = getEmail();
        if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.EMAIL, email, oldEmail);
    }

    /**
     * The Holder separates "not loaded" (null Holder) from "loaded, no employment" (Holder with a
     * null element).
     */
    private Holder<DelivererEmploymentModel> employment;

    @Override
    public DelivererEmploymentModel getEmployment() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (employment == null) {
            employment = new Holder<>();
            if (getId() != null) {
                employment.setElement((DelivererEmploymentModel) commonCaller.fetchChild(this, DelivererModelEnum.EMPLOYMENT.getPropertyName()));
            }

        }
        return employment.getElement();
    }

    @Override
    public void setEmployment(DelivererEmploymentModel employment) {
        // Calling the getter also creates the Holder, which the setElement call below needs.
        // Without it this.employment could still be null.
        DelivererEmploymentModel oldEmployment = getEmployment();
        // Compared by identity, not equals(), so an equal but distinct instance still counts as a
        // change.
        if (oldEmployment == employment) {
            return;
        }
        // Unlike the scalar setters, this neither marks the model dirty nor records a ChangeSet
        // entry.
        this.employment.setElement(employment);
        fireValueChanged(DelivererModelEnum.EMPLOYMENT, employment, oldEmployment);
        // The old employment is detached after the event and before the new one is attached.
        if (oldEmployment != null) {
            oldEmployment.setDeliverer(null);
        }
        if (employment != null) {
            employment.setDeliverer(this);
        }
    }

    public static void attachEmployments(Collection<? extends DelivererModel> parents) {
        attachEmployments(parents, false);
    }

    /**
     * Batch loader for employment, following the same rules as attachStatusTimeWindows.
     */
    public static void attachEmployments(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.employment != null) {
                    continue;
                }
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
        if (!filteredParents.isEmpty()) {
            Collection<DelivererEmploymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.EMPLOYMENT.getPropertyName());
            // A parent with no employment on the server ends up with an empty Holder, which counts
            // as loaded.
            filteredParents.forEach(parent -> ((DelivererModelImpl) parent).employment = new Holder<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.employment != null) {
                    // If several employments name the same deliverer, the last one returned wins.
                    parent.employment.setElement(child);
                }
            });
        }
    }

    /**
     * Null means "not loaded yet". The reward set loads lazily, following the same rules as
     * statusTimeWindows.
     */
    private Set<DelivererRewardModel> reward = null;

    @Override
    public int countReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.size();
    }

    @Override
    public Iterator<DelivererRewardModel> iterateReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return new ImmutableIterator<>(reward);
    }

    @Override
    public Iterable<DelivererRewardModel> iterableReward() {
        return new IteratorIterable<>(iterateReward());
    }

    /**
     * Duplicate adds are ignored without an event. Otherwise the event fires before the child's
     * back-reference is set to this deliverer.
     */
    @Override
    public void addAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        if (reward.contains(aReward))
            return;
        reward.add(aReward);
        fireValueChanged(DelivererModelEnum.REWARD, aReward, null);
        if (aReward != null) {
            aReward.setDeliverer(this);
        }

    }

    @Override
    public void removeAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        if (!reward.contains(aReward))
            return;
        reward.remove(aReward);
        fireValueChanged(DelivererModelEnum.REWARD, aReward, null);
        if (aReward != null) {
            aReward.setDeliverer(null);
        }

    }

    @Override
    public void clearReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        // The copy is needed so the back-references can be cleared after the set itself is
        // emptied.
        ArrayList<DelivererRewardModel> oldReward = new ArrayList<>(reward);
        reward.clear();
        fireValueChanged(DelivererModelEnum.REWARD, null, null);
        for (DelivererRewardModel oldAReward : oldReward) {
            if (oldAReward != null) {
                oldAReward.setDeliverer(null);
            }
        }

    }

    @Override
    public boolean isRewardEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.isEmpty();
    }

    @Override
    public boolean containsAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.contains(aReward);
    }

    @Override
    public boolean isRewardInitialized() {
        return reward != null;
    }

    public static void attachARewards(Collection<? extends DelivererModel> parents) {
        attachARewards(parents, false);
    }

    /**
     * Batch loader for rewards, following the same rules as attachStatusTimeWindows: one shared
     * CommonCaller, and forced=true replaces sets that are already loaded.
     */
    public static void attachARewards(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.reward != null) {
                    continue;
                }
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
        if (!filteredParents.isEmpty()) {
            Collection<DelivererRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.REWARD.getPropertyName());
            // Empty sets first, so parents without rewards end up initialised as empty.
            filteredParents.forEach(parent -> ((DelivererModelImpl) parent).reward = new LinkedHashSet<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.reward != null) {
                    parent.reward.add(child);
                }
            });
        }
    }

    /**
     * Null means "not loaded yet". Loads lazily, following the same rules as the other child sets.
     */
    private Set<DelivererNightSurchargeModel> nightSurcharge = null;

    @Override
    public int countNightSurcharge() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        return nightSurcharge.size();
    }

    @Override
    public Iterator<DelivererNightSurchargeModel> iterateNightSurcharge() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        return new ImmutableIterator<>(nightSurcharge);
    }

    @Override
    public Iterable<DelivererNightSurchargeModel> iterableNightSurcharge() {
        return new IteratorIterable<>(iterateNightSurcharge());
    }

    @Override
    public void addANightSurcharge(DelivererNightSurchargeModel aNightSurcharge) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        if (nightSurcharge.contains(aNightSurcharge))
            return;
        nightSurcharge.add(aNightSurcharge);
        fireValueChanged(DelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
        if (aNightSurcharge != null) {
            aNightSurcharge.setDeliverer(this);
        }

    }

    @Override
    public void removeANightSurcharge(DelivererNightSurchargeModel aNightSurcharge) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        // Removing an element that is not present is a no-op and fires no event.
        if (!nightSurcharge.contains(aNightSurcharge))
            return;
        nightSurcharge.remove(aNightSurcharge);
        fireValueChanged(DelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
        if (aNightSurcharge != null) {
            aNightSurcharge.setDeliverer(null);
        }

    }

}
