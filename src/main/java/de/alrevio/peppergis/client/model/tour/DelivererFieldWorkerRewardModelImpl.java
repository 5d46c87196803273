/*
 * Client-side model of an entry that ties a deliverer to a year and month with integer driven
 * meters and worked minutes. While the model is a proxy, getters ask commonCaller to fetch it.
 * Setters compare against the getter's value, then mark the model dirty, wrap the assignment in a
 * ChangeSet change and fire a value-changed event. The deliverer link is kept on both sides
 * through removeFieldWorkerReward and addFieldWorkerReward. updateByDto loads server state without
 * any of these side effects, and createDto and createProxy build full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardFullDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererFieldWorkerRewardModelImpl extends AbstractModel<DelivererFieldWorkerRewardFullDto, DelivererFieldWorkerRewardProxyDto>
      implements DelivererFieldWorkerRewardModel {

   private DelivererModel deliverer;
   private Integer year;
   private Integer month;
   private Integer drivenMeters;
   private Integer workedMinutes;

   public enum DelivererFieldWorkerRewardModelEnum {

      DELIVERER("deliverer"),
      YEAR("year"),
      MONTH("month"),
      DRIVEN_METERS("drivenMeters"),
      WORKED_MINUTES("workedMinutes");

      private String propertyName;

      DelivererFieldWorkerRewardModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }

   }

   /**
    * New, unsaved model: a ChangeSet change with a null property name is opened and closed for
    * this instance.
    */
   public DelivererFieldWorkerRewardModelImpl() {
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Model with a known id; ChangeSet is not touched, and setup is left to AbstractModel.
    */
   public DelivererFieldWorkerRewardModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public DelivererModel getDeliverer() {
      // Every getter fetches a proxy through commonCaller before reading its field.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return deliverer;
   }

   @Override
   public void setDeliverer(DelivererModel deliverer) {
      setDeliverer(deliverer, true);
   }

   /**
    * Detaches from the old deliverer before the field changes and attaches to the new one after
    * listeners fire. The same instance returns early by identity, and a null on either side skips
    * that side's call.
    */
   private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
      DelivererModel oldDeliverer = getDeliverer();
      if (oldDeliverer == deliverer) {
          return;
      }
      if (oldDeliverer != null) {
         oldDeliverer.removeFieldWorkerReward(this);
      }
      // With setDirty false, the dirty flag and ChangeSet change are skipped but the event still
      // fires.
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFieldWorkerRewardModelEnum.DELIVERER.getPropertyName());
      }
      this.deliverer = deliverer;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFieldWorkerRewardModelEnum.DELIVERER, deliverer, oldDeliverer);
      if (this.deliverer != null) {
         this.deliverer.addFieldWorkerReward(this);
      }
   }

   @Override
   public Integer getYear() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return year;
   }

   @Override
   public void setYear(Integer year) {
      setYear(year, true);
   }

   private void setYear(Integer year, boolean setDirty) {
      Integer oldYear = getYear();
      if (new EqualsBuilder().append(oldYear, year).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFieldWorkerRewardModelEnum.YEAR.getPropertyName());
      }
      this.year = year;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFieldWorkerRewardModelEnum.YEAR, year, oldYear);
   }

   @Override
   public Integer getMonth() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return month;
   }

   @Override
   public void setMonth(Integer month) {
      setMonth(month, true);
   }

   private void setMonth(Integer month, boolean setDirty) {
      Integer oldMonth = getMonth();
      // No range check is made: any Integer, including null, 0 or 13, is stored as given.
      if (new EqualsBuilder().append(oldMonth, month).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFieldWorkerRewardModelEnum.MONTH.getPropertyName());
      }
      this.month = month;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFieldWorkerRewardModelEnum.MONTH, month, oldMonth);
   }

   @Override
   public Integer getDrivenMeters() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return drivenMeters;
   }

   @Override
   public void setDrivenMeters(Integer drivenMeters) {
      setDrivenMeters(drivenMeters, true);
   }

   private void setDrivenMeters(Integer drivenMeters, boolean setDirty) {
      Integer oldDrivenMeters = getDrivenMeters();
      // equals compares Integer values, so two separately boxed 500s count as equal, which ==
      // would not guarantee outside the small-value cache of -128 to 127.
      if (new EqualsBuilder().append(oldDrivenMeters, drivenMeters).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFieldWorkerRewardModelEnum.DRIVEN_METERS.getPropertyName());
      }
      this.drivenMeters = drivenMeters;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFieldWorkerRewardModelEnum.DRIVEN_METERS, drivenMeters, oldDrivenMeters);
   }

   @Override
   public Integer getWorkedMinutes() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return workedMinutes;
   }

   @Override
   public void setWorkedMinutes(Integer workedMinutes) {
      setWorkedMinutes(workedMinutes, true);
   }

   private void setWorkedMinutes(Integer workedMinutes, boolean setDirty) {
      Integer oldWorkedMinutes = getWorkedMinutes();
      if (new EqualsBuilder().append(oldWorkedMinutes, workedMinutes).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFieldWorkerRewardModelEnum.WORKED_MINUTES.getPropertyName());
      }
      this.workedMinutes = workedMinutes;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFieldWorkerRewardModelEnum.WORKED_MINUTES, workedMinutes, oldWorkedMinutes);
   }

   @Override
   protected void updateByDto(DelivererFieldWorkerRewardFullDto delivererFieldWorkerRewardDto) {
      deliverer = (DelivererModel) getModelCache().getModel(delivererFieldWorkerRewardDto.getDeliverer());
      year = delivererFieldWorkerRewardDto.getYear();
      month = delivererFieldWorkerRewardDto.getMonth();
      drivenMeters = delivererFieldWorkerRewardDto.getDrivenMeters();
      workedMinutes = delivererFieldWorkerRewardDto.getWorkedMinutes();
   }

   @Override
   protected void updateMasterRelationsByDto(DelivererFieldWorkerRewardFullDto delivererFieldWorkerRewardDto) {
   }

   @Override
   protected void checkStaleByDto(DelivererFieldWorkerRewardFullDto delivererFieldWorkerRewardDto) throws StaleStateException {
      DelivererDto delivererDto = delivererFieldWorkerRewardDto.getDeliverer();
      if (delivererDto != null && delivererDto.getId() != null) {
         DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
         if (delivererModel != null) {
            delivererModel.checkStaleState(delivererDto);
         }
      }
   }

   @Override
   public DelivererFieldWorkerRewardFullDto createDto() {
      DelivererFieldWorkerRewardFullDto delivererFieldWorkerRewardDto;
      Long id = getId();
      if (id == null) {
         delivererFieldWorkerRewardDto = new DelivererFieldWorkerRewardFullDto(getTempUUID());
      } else {
         delivererFieldWorkerRewardDto = new DelivererFieldWorkerRewardFullDto(id, getVersion());
      }
      DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
      if (deliverer != null) {
         delivererFieldWorkerRewardDto.setDeliverer(deliverer.createProxy());
      }
      delivererFieldWorkerRewardDto.setYear(getYear());
      delivererFieldWorkerRewardDto.setMonth(getMonth());
      delivererFieldWorkerRewardDto.setDrivenMeters(getDrivenMeters());
      delivererFieldWorkerRewardDto.setWorkedMinutes(getWorkedMinutes());
      return delivererFieldWorkerRewardDto;
   }

   @Override
   public DelivererFieldWorkerRewardProxyDto createProxy() {
      DelivererFieldWorkerRewardProxyDto delivererFieldWorkerRewardDto;
      Long id = getId();
      if (id == null) {
         delivererFieldWorkerRewardDto = new DelivererFieldWorkerRewardProxyDto(getTempUUID());
      } else {
         delivererFieldWorkerRewardDto = new DelivererFieldWorkerRewardProxyDto(id, getVersion());
      }
      return delivererFieldWorkerRewardDto;
   }
}
