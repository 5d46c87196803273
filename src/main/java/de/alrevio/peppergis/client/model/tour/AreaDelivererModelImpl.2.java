package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;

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
 * Client model of an area deliverer. While it is a proxy, its fields are filled by fetchModel on
 * first access. Each child collection is fetched separately and only when first used.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel {

   /**
    * Null means not loaded yet. The accessors load the set on first use, and
    * attachStatusTimeWindows fills it for many parents in one call.
    */
   private Set<AreaDelivererStatusTimeWindowModel> statusTimeWindows = null;
   private Date birthday;
   private String phoneNumber;
   private String mobileNumber;
   private String email;
   /**
    * The holder separates "not loaded" (holder null) from "loaded, no employment" (holder with a
    * null element). A plain field could not tell these apart and would refetch on every read.
    */
   private Holder<AreaDelivererEmploymentModel> employment;
   private Set<AreaDelivererRewardModel> reward = null;
   private Set<AreaDelivererNightSurchargeModel> nightSurcharge = null;

   @Override
   public void clearStatusTimeWindows() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      // Load the current children before clearing, so that children not yet loaded are detached
      // below as well.
      if (statusTimeWindows == null) {
         statusTimeWindows = new LinkedHashSet<>();
         // Without an id there is nothing to fetch, and the set simply starts empty.
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      // Copy first. After clear() the set is empty, and the loop below would have nothing to
      // detach.
      ArrayList<AreaDelivererStatusTimeWindowModel> oldStatusTimeWindows = new ArrayList<>(statusTimeWindows);
      statusTimeWindows.clear();
      // One event covers the whole clear, with null old and new values. Listeners hear of it
      // before the children lose their back-reference.
      fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, null, null);
      for (AreaDelivererStatusTimeWindowModel oldStatusTimeWindow : oldStatusTimeWindows) {
         // Null entries are skipped.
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
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      return statusTimeWindows.isEmpty();
   }

   @Override
   public boolean containsStatusTimeWindow(AreaDelivererStatusTimeWindowModel statusTimeWindow) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (statusTimeWindows == null) {
         statusTimeWindows = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      return statusTimeWindows.contains(statusTimeWindow);
   }

   @Override
   public boolean isStatusTimeWindowsInitialized() {
      // True once the set is loaded lazily or by attach, even if it is empty. This check never
      // triggers a fetch.
      return statusTimeWindows != null;
   }

   public static void attachStatusTimeWindows(Collection<? extends AreaDelivererModel> parents) {
      attachStatusTimeWindows(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachStatusTimeWindows(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      // A HashSet, so a parent listed twice is requested only once.
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         // Null entries, parents without an id (nothing to fetch) and other AreaDelivererModel
         // implementations are skipped silently.
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Without forced, a parent whose set is already loaded keeps it and is not fetched
            // again. The proxy fetch above still runs for it.
            if (! forced && parentImpl.statusTimeWindows != null) {
               continue;
            }
            filteredParents.add(parentImpl);
            // The first selected parent fixes the caller for the batch call. A different caller
            // instance aborts the whole batch, after earlier proxies may already have been
            // fetched.
            if (commonCaller == null) {
               commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
               throw new RuntimeException();
            }
         }
      }
      // An empty selection makes no remote call at all.
      if (!filteredParents.isEmpty()) {
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererStatusTimeWindowModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
         // Every selected parent gets a fresh empty set before the children are handed out. A
         // parent with no children therefore ends up loaded and empty, not unloaded. With forced,
         // whatever the parent held before is replaced.
         filteredParents.forEach(parent -> parent.statusTimeWindows = new LinkedHashSet<>());
         children.forEach(child -> {
            // Children are routed by their deliverer reference, so each fetched child must point
            // to an AreaDelivererModelImpl. A child whose deliverer is null, or whose deliverer's
            // set is still null, is dropped.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.statusTimeWindows != null) {
               parent.statusTimeWindows.add(child);
            }
         });
      }
   }

   @Override
   public Date getBirthday() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return birthday;
   }

   @Override
   public void setBirthday(Date birthday) {
      setBirthday(birthday, true);
   }

   private void setBirthday(Date birthday, boolean setDirty) {
      // Read through the getter so a proxy is filled first. Reading the raw field could miss the
      // real old value.
      Date oldBirthday = getBirthday();
      // Two nulls count as equal, and Dates are compared with equals. A new Date for the same
      // instant is no change: no dirty flag, no ChangeSet entry, no event.
      if (new EqualsBuilder().append(oldBirthday, birthday).isEquals()) {
         return;
      }
      // With setDirty false the value changes without marking dirty or recording a change, but
      // listeners are still notified.
      if (setDirty) {
         this.setDirty(true);
         // The change is opened before the field write and closed after it. The event is fired
         // only once the change is finished.
         ChangeSet.startChange(this, AreaDelivererModelEnum.BIRTHDAY.getPropertyName());
      }
      this.birthday = birthday;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.BIRTHDAY, birthday, oldBirthday);
   }

   @Override
   public String getPhoneNumber() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return phoneNumber;
   }

   @Override
   public void setPhoneNumber(String phoneNumber) {
      setPhoneNumber(phoneNumber, true);
   }

   private void setPhoneNumber(String phoneNumber, boolean setDirty) {
      // Same pattern as setBirthday. Equal strings, or null to null, leave the model untouched.
      String oldPhoneNumber = getPhoneNumber();
      if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
         return;
      }
      if (setDirty) {
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.PHONE_NUMBER.getPropertyName());
      }
      this.phoneNumber = phoneNumber;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
   }

   @Override
   public String getMobileNumber() {
      if(isProxy()) {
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
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.MOBILE_NUMBER.getPropertyName());
      }
      this.mobileNumber = mobileNumber;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
   }

   @Override
   public String getEmail() {
      if(isProxy()) {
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
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.EMAIL.getPropertyName());
      }
      this.email = email;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.EMAIL, email, oldEmail);
   }

   @Override
   public AreaDelivererEmploymentModel getEmployment() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (employment == null) {
         employment = new Holder<>();
         if (getId() != null) {
            employment.setElement((AreaDelivererEmploymentModel) commonCaller.fetchChild(this, AreaDelivererModelEnum.EMPLOYMENT.getPropertyName()));
         }
      }
      return employment.getElement();
   }

   @Override
   public void setEmployment(AreaDelivererEmploymentModel employment) {
      // The getter creates the holder if needed, so this.employment is non-null on the next line.
      AreaDelivererEmploymentModel oldEmployment = getEmployment();
      // Identity, not equals: an equal but distinct employment object is still swapped in.
      if (oldEmployment == employment) {
         return;
      }
      this.employment.setElement(employment);
      // The event fires before the back-references are updated. The old employment is detached
      // before the new one is attached.
      fireValueChanged(AreaDelivererModelEnum.EMPLOYMENT, employment, oldEmployment);
      if (oldEmployment != null) {
         oldEmployment.setDeliverer(null);
      }
      if (employment != null) {
         employment.setDeliverer(this);
      }
   }

   public static void attachEmployments(Collection<? extends AreaDelivererModel> parents) {
      attachEmployments(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachEmployments(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (! forced && parentImpl.employment != null) {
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
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererEmploymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.EMPLOYMENT.getPropertyName());
         // Every selected parent gets an empty holder, so one with no employment reads as loaded
         // with null. If several children point to the same parent, the last one handed out wins.
         filteredParents.forEach(parent -> parent.employment = new Holder<>());
         children.forEach(child -> {
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.employment != null) {
               parent.employment.setElement(child);
            }
         });
      }
   }

   @Override
   public int countReward() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      // The first count triggers the fetch, so even a size query can call the server.
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.size();
   }

   @Override
   public Iterator<AreaDelivererRewardModel> iterateReward() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return new ImmutableIterator<>(reward);
   }

   @Override
   public Iterable<AreaDelivererRewardModel> iterableReward() {
      return new IteratorIterable<>(iterateReward());
   }

   @Override
   public void addAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // Duplicates by equals are ignored without an event. Null can be added once, and then gets
      // no back-reference.
      if (reward.contains(aReward)) {
         return;
      }
      reward.add(aReward);
      // The old value is null and the added element is the new value. The back-reference is set
      // after listeners are told.
      fireValueChanged(AreaDelivererModelEnum.REWARD, aReward, null);
      if (aReward != null) {
         aReward.setDeliverer(this);
      }
   }

   @Override
   public void removeAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // Removing an element that is not held does nothing and fires no event.
      if (!reward.contains(aReward)) {
         return;
      }
      reward.remove(aReward);
      fireValueChanged(AreaDelivererModelEnum.REWARD, aReward, null);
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
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // Copy before clearing, for the same reason as in clearStatusTimeWindows.
      ArrayList<AreaDelivererRewardModel> oldReward = new ArrayList<>(reward);
      reward.clear();
      fireValueChanged(AreaDelivererModelEnum.REWARD, null, null);
      for (AreaDelivererRewardModel oldAReward : oldReward) {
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
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.isEmpty();
   }

   @Override
   public boolean containsAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.contains(aReward);
   }

   @Override
   public boolean isRewardInitialized() {
      return reward != null;
   }

   public static void attachARewards(Collection<? extends AreaDelivererModel> parents) {
      attachARewards(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachARewards(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // A loaded reward set is kept unless forced, even if it has local additions.
            if (! forced && parentImpl.reward != null) {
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
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REWARD.getPropertyName());
         // Reset to empty before routing, so parents without rewards end up loaded and empty.
         filteredParents.forEach(parent -> parent.reward = new LinkedHashSet<>());
         children.forEach(child -> {
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.reward != null) {
               parent.reward.add(child);
            }
         });
      }
   }

   @Override
   public int countNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.size();
   }

   @Override
   public Iterator<AreaDelivererNightSurchargeModel> iterateNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return new ImmutableIterator<>(nightSurcharge);
   }

   @Override
   public Iterable<AreaDelivererNightSurchargeModel> iterableNightSurcharge() {
      return new IteratorIterable<>(iterateNightSurcharge());
   }

   @Override
   public void addANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      // Same duplicate and null rules as addAReward.
      if (nightSurcharge.contains(aNightSurcharge)) {
         return;
      }
      nightSurcharge.add(aNightSurcharge);
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
      if (aNightSurcharge != null) {
         aNightSurcharge.setDeliverer(this);
      }
   }

   @Override
   public void removeANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      if (!nightSurcharge.contains(aNightSurcharge)) {
         return;
      }
      nightSurcharge.remove(aNightSurcharge);
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
      if (aNightSurcharge != null) {
         aNightSurcharge.setDeliverer(null);
      }
   }

   @Override
   public void clearNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      // Copy before clearing so every former night surcharge can be detached afterwards.
      ArrayList<AreaDelivererNightSurchargeModel> oldNightSurcharge = new ArrayList<>(nightSurcharge);
      nightSurcharge.clear();
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, null, null);
      for (AreaDelivererNightSurchargeModel oldANightSurcharge : oldNightSurcharge) {
         if (oldANightSurcharge != null) {
            oldANightSurcharge.setDeliverer(null);
         }
      }
   }

   @Override
   public boolean isNightSurchargeEmpty() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.isEmpty();
   }

   @Override
   public boolean containsANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.contains(aNightSurcharge);
   }

}
