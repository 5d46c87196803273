/*
 * Client-side model of a single subscription cost, holding a date, an integer amount and a link to
 * its subscription. Getters ask commonCaller to fetch the model while it is a proxy; setters
 * ignore unchanged values, mark the model dirty inside a ChangeSet change and fire value-changed
 * events. Changing the subscription also moves this cost between the old and new subscription's
 * cost collections.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.SubscriptionCostFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionCostProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionCostModelImpl extends AbstractModel<SubscriptionCostFullDto, SubscriptionCostProxyDto> implements 
SubscriptionCostModel{
   public enum SubscriptionCostModelEnum
   {
      COST_DATE ("costDate"),  
      SUBSCRIPTION ("subscription"),  
      COST ("cost")  
      ;
      private String propertyName;
      SubscriptionCostModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }
      public String getPropertyName() {
         return propertyName;
      }
   }
   private Date costDate;
   private SubscriptionModel subscription;
   private Integer cost;

   /**
    * Brackets an empty ChangeSet change with no property name; the id constructor skips this.
    */
   public SubscriptionCostModelImpl(){
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }
   
   public SubscriptionCostModelImpl(Long id, CommonCaller commonCaller){
      super (id, commonCaller);
   }

   public Date getCostDate() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return costDate;
   }

   public void setCostDate(Date costDate) {
      setCostDate(costDate, true);
   }
   /**
    * EqualsBuilder treats two nulls or equal dates as unchanged and returns before any dirty flag,
    * change or event.
    */
   private void setCostDate(Date costDate, boolean setDirty) {
      Date oldCostDate = getCostDate();
      if (new EqualsBuilder().append(oldCostDate, costDate).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionCostModelEnum.COST_DATE.getPropertyName());
      }
      this.costDate = costDate;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionCostModelEnum.COST_DATE, costDate, oldCostDate);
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
    * Identity comparison; the old subscription loses this cost before the field is written, and
    * the new one gains it after the event, so a null argument only detaches.
    */
   private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
      SubscriptionModel oldSubscription = getSubscription();
      if (oldSubscription == subscription) {
         return;
      }
      if (oldSubscription != null) {
         oldSubscription.removeCost(this);
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionCostModelEnum.SUBSCRIPTION.getPropertyName());
      }
      this.subscription = subscription;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionCostModelEnum.SUBSCRIPTION, subscription, oldSubscription);
      if (this.subscription != null) {
         this.subscription.addCost(this);
      }
   }

   public Integer getCost() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return cost;
   }

   public void setCost(Integer cost) {
      setCost(cost, true);
   }
   /**
    * Integer values are compared by value, so setting 5 over 5 does nothing, while 5 over null
    * counts as a change.
    */
   private void setCost(Integer cost, boolean setDirty) {
      Integer oldCost = getCost();
      if (new EqualsBuilder().append(oldCost, cost).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, SubscriptionCostModelEnum.COST.getPropertyName());
      }
      this.cost = cost;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(SubscriptionCostModelEnum.COST, cost, oldCost);
   }

   /**
    * Direct field writes: loading from a DTO fires no events, sets no dirty flag and leaves
    * subscription cost collections untouched.
    */
   protected void updateByDto(SubscriptionCostFullDto subscriptionCostDto) {
      this.costDate = subscriptionCostDto.getCostDate();
      this.subscription = (SubscriptionModel) getModelCache().getModel(subscriptionCostDto.getSubscription());
      this.cost = subscriptionCostDto.getCost();
   }
   protected void updateMasterRelationsByDto(SubscriptionCostFullDto subscriptionCostDto) {
   }

   /**
    * Skips subscriptions without an id or not yet cached; a StaleStateException from the cached
    * subscription propagates.
    */
   protected void checkStaleByDto(SubscriptionCostFullDto subscriptionCostDto)throws StaleStateException {
      SubscriptionDto subscriptionDto = subscriptionCostDto.getSubscription();
      if(subscriptionDto != null && subscriptionDto.getId() != null) {
         SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
         if(subscriptionModel != null) {
            subscriptionModel.checkStaleState(subscriptionDto);
         }
      }

   }


   /**
    * An unsaved model is keyed by its temporary UUID, a saved one by id and version; the
    * subscription is sent as a proxy DTO only.
    */
   public SubscriptionCostFullDto createDto() {
      Long id = getId();
      SubscriptionCostFullDto subscriptionCostDto;
      if (id == null) {
         subscriptionCostDto = new SubscriptionCostFullDto(getTempUUID());
      } else {
         subscriptionCostDto = new SubscriptionCostFullDto(id, getVersion());
      }
      subscriptionCostDto.setCostDate(getCostDate());
      SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
      if (subscription != null) {
         subscriptionCostDto.setSubscription(subscription.createProxy());
      }
      subscriptionCostDto.setCost(getCost());

      return subscriptionCostDto;
   }

   public SubscriptionCostProxyDto createProxy() {
      Long id = getId();
      SubscriptionCostProxyDto subscriptionCostDto;
      if (id == null) {
         subscriptionCostDto = new SubscriptionCostProxyDto(getTempUUID());
      } else {
         subscriptionCostDto = new SubscriptionCostProxyDto(id, getVersion());
      }
      return subscriptionCostDto;
   }}
