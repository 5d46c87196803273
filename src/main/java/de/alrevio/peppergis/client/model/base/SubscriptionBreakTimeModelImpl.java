/*
 * Client-side model of a subscription break period: two dates plus a subscription and a lend
 * subscription, kept in step with DTOs. Each getter first asks commonCaller to fetch the model
 * while isProxy() is true. Each public setter goes through a private variant that skips unchanged
 * values, marks the model dirty inside a ChangeSet change and fires a value-changed event.
 * updateByDto loads server state, checkStaleByDto checks linked subscriptions, and
 * createDto/createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.SubscriptionBreakTimeFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionBreakTimeProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionBreakTimeModelImpl extends AbstractModel<SubscriptionBreakTimeFullDto, SubscriptionBreakTimeProxyDto> implements 
SubscriptionBreakTimeModel{
   /**
    * Each constant's string is passed to ChangeSet.startChange, and the constant itself is the key
    * of the fireValueChanged event for that property.
    */
   public enum SubscriptionBreakTimeModelEnum
   {
      START_DATE ("startDate"),  
      END_DATE ("endDate"),  
      SUBSCRIPTION ("subscription"),  
      LEND_SUBSCRIPTION ("lendSubscription")  
      ;
      private String propertyName;
      SubscriptionBreakTimeModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }
      public String getPropertyName() {
         return propertyName;
      }
   }
   private Date startDate;
   private Date endDate;
   private SubscriptionModel subscription;
   private SubscriptionModel lendSubscription;

   /**
    * Opens and at once closes a ChangeSet change for this instance with no property name; the
    * id-based constructor below does neither.
    */
   public SubscriptionBreakTimeModelImpl(){
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }
   
   public SubscriptionBreakTimeModelImpl(Long id, CommonCaller commonCaller){
      super (id, commonCaller);
   }

   /**
    * The fetch is requested before the field is read, so a proxy is not answered from unloaded
    * fields; every getter here follows this pattern.
    */
   public Date getStartDate() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return startDate;
   }

   public void setStartDate(Date startDate) {
      setStartDate(startDate, true);
   }
   /**
    * The old value is read through the getter, so a proxy is fetched before comparing.
    * EqualsBuilder compares null-safely: null over null, or an equal Date, returns early with no
    * dirty flag, change or event. With setDirty false the field is still written and listeners
    * notified, but nothing is recorded in ChangeSet.
    */
   private void setStartDate(Date startDate, boolean setDirty) {
      Date oldStartDate = getStartDate();
      if (new EqualsBuilder().append(oldStartDate, startDate).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionBreakTimeModelEnum.START_DATE.getPropertyName());
      }
      this.startDate = startDate;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionBreakTimeModelEnum.START_DATE, startDate, oldStartDate);
   }

   public Date getEndDate() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return endDate;
   }

   public void setEndDate(Date endDate) {
      setEndDate(endDate, true);
   }
   private void setEndDate(Date endDate, boolean setDirty) {
      Date oldEndDate = getEndDate();
      if (new EqualsBuilder().append(oldEndDate, endDate).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionBreakTimeModelEnum.END_DATE.getPropertyName());
      }
      this.endDate = endDate;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionBreakTimeModelEnum.END_DATE, endDate, oldEndDate);
   }

   public SubscriptionModel getSubscription() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return subscription;
   }

   public void setSubscription(SubscriptionModel subscription) {
      setSubscription(subscription, true);
   }
   /**
    * Compares references, so another instance for the same subscription still counts as a change.
    * The old subscription drops this break time before the field changes, and the new one adds it
    * only after the event fires; passing null detaches without attaching anywhere.
    */
   private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
      SubscriptionModel oldSubscription = getSubscription();
      if (oldSubscription == subscription) {
         return;
      }
      if (oldSubscription != null) {
         oldSubscription.removeBreakTime(this);
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionBreakTimeModelEnum.SUBSCRIPTION.getPropertyName());
      }
      this.subscription = subscription;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionBreakTimeModelEnum.SUBSCRIPTION, subscription, oldSubscription);
      if (this.subscription != null) {
         this.subscription.addBreakTime(this);
      }
   }

   public SubscriptionModel getLendSubscription() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return lendSubscription;
   }

   public void setLendSubscription(SubscriptionModel lendSubscription) {
      setLendSubscription(lendSubscription, true);
   }
   /**
    * Unlike setSubscription, no collection on either lend subscription is updated; only this side
    * of the link changes.
    */
   private void setLendSubscription(SubscriptionModel lendSubscription, boolean setDirty) {
      SubscriptionModel oldLendSubscription = getLendSubscription();
      if (oldLendSubscription == lendSubscription) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionBreakTimeModelEnum.LEND_SUBSCRIPTION.getPropertyName());
      }
      this.lendSubscription = lendSubscription;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionBreakTimeModelEnum.LEND_SUBSCRIPTION, lendSubscription, oldLendSubscription);
   }

   /**
    * Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet change, no
    * events and no subscription collection updates. Linked subscriptions are resolved to models
    * through the model cache.
    */
   protected void updateByDto(SubscriptionBreakTimeFullDto subscriptionBreakTimeDto) {
      this.startDate = subscriptionBreakTimeDto.getStartDate();
      this.endDate = subscriptionBreakTimeDto.getEndDate();
      this.subscription = (SubscriptionModel) getModelCache().getModel(subscriptionBreakTimeDto.getSubscription());
      this.lendSubscription = (SubscriptionModel) getModelCache().getModel(subscriptionBreakTimeDto.getLendSubscription());
   }
   protected void updateMasterRelationsByDto(SubscriptionBreakTimeFullDto subscriptionBreakTimeDto) {
   }

   /**
    * Only subscriptions that carry an id and are already cached are checked; others are skipped,
    * and a StaleStateException from checkStaleState propagates to the caller.
    */
   protected void checkStaleByDto(SubscriptionBreakTimeFullDto subscriptionBreakTimeDto)throws StaleStateException {
      SubscriptionDto subscriptionDto = subscriptionBreakTimeDto.getSubscription();
      if(subscriptionDto != null && subscriptionDto.getId() != null) {
         SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
         if(subscriptionModel != null) {
            subscriptionModel.checkStaleState(subscriptionDto);
         }
      }
      SubscriptionDto lendSubscriptionDto = subscriptionBreakTimeDto.getLendSubscription();
      if(lendSubscriptionDto != null && lendSubscriptionDto.getId() != null) {
         SubscriptionModelImpl lendSubscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, lendSubscriptionDto.getId());
         if(lendSubscriptionModel != null) {
            lendSubscriptionModel.checkStaleState(lendSubscriptionDto);
         }
      }

   }


   /**
    * A model whose id is null gets a DTO keyed by its temporary UUID, otherwise id and version.
    * Values come through the getters, so a proxy is fetched first, and linked subscriptions go out
    * only as proxy DTOs.
    */
   public SubscriptionBreakTimeFullDto createDto() {
      Long id = getId();
      SubscriptionBreakTimeFullDto subscriptionBreakTimeDto;
      if (id == null) {
         subscriptionBreakTimeDto = new SubscriptionBreakTimeFullDto(getTempUUID());
      } else {
         subscriptionBreakTimeDto = new SubscriptionBreakTimeFullDto(id, getVersion());
      }
      subscriptionBreakTimeDto.setStartDate(getStartDate());
      subscriptionBreakTimeDto.setEndDate(getEndDate());
      SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
      if (subscription != null) {
         subscriptionBreakTimeDto.setSubscription(subscription.createProxy());
      }
      SubscriptionModelImpl lendSubscription = (SubscriptionModelImpl) getLendSubscription();
      if (lendSubscription != null) {
         subscriptionBreakTimeDto.setLendSubscription(lendSubscription.createProxy());
      }

      return subscriptionBreakTimeDto;
   }

   /**
    * Carries identity only, with no property values and no fetch.
    */
   public SubscriptionBreakTimeProxyDto createProxy() {
      Long id = getId();
      SubscriptionBreakTimeProxyDto subscriptionBreakTimeDto;
      if (id == null) {
         subscriptionBreakTimeDto = new SubscriptionBreakTimeProxyDto(getTempUUID());
      } else {
         subscriptionBreakTimeDto = new SubscriptionBreakTimeProxyDto(id, getVersion());
      }
      return subscriptionBreakTimeDto;
   }}
