/*
 * Client-side model of a deliverer factor entry: street and mission factors, a start and end time,
 * a history change type, the editing user and the owning deliverer employment. While isProxy() is
 * true, every getter asks commonCaller to fetch the model before reading its field, and every
 * setter reads the old value through that getter first. Public setters mark the model dirty, wrap
 * the assignment in a ChangeSet change under the enum's property name and fire a value-changed
 * event. updateByDto loads server state straight into the fields, and createDto and createProxy
 * turn the model back into a full or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererFactorModelImpl extends AbstractModel<DelivererFactorFullDto, DelivererFactorProxyDto>
      implements DelivererFactorModel {

   /**
    * Only the private setters and updateByDto assign these fields; every other read goes through a
    * getter, so a proxy is fetched first.
    */
   private Double streetFactor;
   private Double missionFactor;
   private DelivererEmploymentModel delivererEmployment;
   private UserModel editor;
   private HistoryChangeType historyChangeType;
   private Date startTime;
   private Date endTime;

   /**
    * getPropertyName supplies the string given to ChangeSet.startChange, and the constant itself
    * is passed to fireValueChanged; each string matches the name of the field it stands for.
    */
   public enum DelivererFactorModelEnum {

      STREET_FACTOR("streetFactor"),
      MISSION_FACTOR("missionFactor"),
      DELIVERER_EMPLOYMENT("delivererEmployment"),
      EDITOR("editor"),
      HISTORY_CHANGE_TYPE("historyChangeType"),
      START_TIME("startTime"),
      END_TIME("endTime");

      private String propertyName;

      DelivererFactorModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }

   }

   /**
    * Constructor for a model the server does not know yet: it opens a ChangeSet change for this
    * instance with a null property name and closes it at once, naming no single property.
    */
   public DelivererFactorModelImpl() {
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Constructor for a model with a known id; unlike the no-argument constructor it does not touch
    * ChangeSet and leaves setup to AbstractModel.
    */
   public DelivererFactorModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public Double getStreetFactor() {
      // The same proxy check guards every getter here.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return streetFactor;
   }

   @Override
   public void setStreetFactor(Double streetFactor) {
      setStreetFactor(streetFactor, true);
   }

   /**
    * Shared body of the public setter; with setDirty false the dirty flag and the ChangeSet change
    * are skipped, but listeners are still notified.
    */
   private void setStreetFactor(Double streetFactor, boolean setDirty) {
      Double oldStreetFactor = getStreetFactor();
      // EqualsBuilder compares with equals and treats two nulls as equal, so setting 1.5 over 1.5,
      // or null over null, returns without dirtying, recording or firing anything.
      if (new EqualsBuilder().append(oldStreetFactor, streetFactor).isEquals()) {
          return;
      }
      // startChange runs before the assignment and finishChange after it, so the ChangeSet change
      // encloses exactly the field write.
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.STREET_FACTOR.getPropertyName());
      }
      this.streetFactor = streetFactor;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      // Listeners get the new value, then the old one, and see the field already holding the new
      // value.
      fireValueChanged(DelivererFactorModelEnum.STREET_FACTOR, streetFactor, oldStreetFactor);
   }

   @Override
   public Double getMissionFactor() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return missionFactor;
   }

   @Override
   public void setMissionFactor(Double missionFactor) {
      setMissionFactor(missionFactor, true);
   }

   private void setMissionFactor(Double missionFactor, boolean setDirty) {
      Double oldMissionFactor = getMissionFactor();
      if (new EqualsBuilder().append(oldMissionFactor, missionFactor).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.MISSION_FACTOR.getPropertyName());
      }
      this.missionFactor = missionFactor;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.MISSION_FACTOR, missionFactor, oldMissionFactor);
   }

   @Override
   public DelivererEmploymentModel getDelivererEmployment() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return delivererEmployment;
   }

   @Override
   public void setDelivererEmployment(DelivererEmploymentModel delivererEmployment) {
      setDelivererEmployment(delivererEmployment, true);
   }

   /**
    * Keeps the two-way link with the employment: the factor leaves the old employment before the
    * field changes and joins the new one only after listeners have been told.
    */
   private void setDelivererEmployment(DelivererEmploymentModel delivererEmployment, boolean setDirty) {
      DelivererEmploymentModel oldDelivererEmployment = getDelivererEmployment();
      // Identity decides here, not equals; passing the same employment instance returns at once,
      // so it is never removed and re-added.
      if (oldDelivererEmployment == delivererEmployment) {
          return;
      }
      // A null old employment has nothing to detach; a null new employment skips addFactor further
      // down, leaving the factor attached to none.
      if (oldDelivererEmployment != null) {
         oldDelivererEmployment.removeFactor(this);
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.DELIVERER_EMPLOYMENT.getPropertyName());
      }
      this.delivererEmployment = delivererEmployment;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.DELIVERER_EMPLOYMENT, delivererEmployment, oldDelivererEmployment);
      if (this.delivererEmployment != null) {
         this.delivererEmployment.addFactor(this);
      }
   }

   @Override
   public UserModel getEditor() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return editor;
   }

   @Override
   public void setEditor(UserModel editor) {
      setEditor(editor, true);
   }

   private void setEditor(UserModel editor, boolean setDirty) {
      UserModel oldEditor = getEditor();
      // The editor is compared by identity, and unlike the employment no back-reference is kept on
      // the user model.
      if (oldEditor == editor) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.EDITOR.getPropertyName());
      }
      this.editor = editor;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.EDITOR, editor, oldEditor);
   }

   @Override
   public HistoryChangeType getHistoryChangeType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return historyChangeType;
   }

   @Override
   public void setHistoryChangeType(HistoryChangeType historyChangeType) {
      setHistoryChangeType(historyChangeType, true);
   }

   private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
      HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
      if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
      }
      this.historyChangeType = historyChangeType;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
   }

   @Override
   public Date getStartTime() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return startTime;
   }

   @Override
   public void setStartTime(Date startTime) {
      setStartTime(startTime, true);
   }

   private void setStartTime(Date startTime, boolean setDirty) {
      Date oldStartTime = getStartTime();
      // Dates are compared with equals, so a different Date instance holding the same instant
      // counts as unchanged.
      if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.START_TIME.getPropertyName());
      }
      this.startTime = startTime;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.START_TIME, startTime, oldStartTime);
   }

   @Override
   public Date getEndTime() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return endTime;
   }

   @Override
   public void setEndTime(Date endTime) {
      setEndTime(endTime, true);
   }

   private void setEndTime(Date endTime, boolean setDirty) {
      Date oldEndTime = getEndTime();
      if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
          return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, DelivererFactorModelEnum.END_TIME.getPropertyName());
      }
      this.endTime = endTime;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(DelivererFactorModelEnum.END_TIME, endTime, oldEndTime);
   }

   @Override
   protected void updateByDto(DelivererFactorFullDto delivererFactorDto) {
      streetFactor = delivererFactorDto.getStreetFactor();
      missionFactor = delivererFactorDto.getMissionFactor();
      delivererEmployment = (DelivererEmploymentModel) getModelCache().getModel(delivererFactorDto.getDelivererEmployment());
      editor = (UserModel) getModelCache().getModel(delivererFactorDto.getEditor());
      historyChangeType = delivererFactorDto.getHistoryChangeType();
      startTime = delivererFactorDto.getStartTime();
      endTime = delivererFactorDto.getEndTime();
   }

   /**
    * Left empty, so loading a DTO never touches master relations of this model.
    */
   @Override
   protected void updateMasterRelationsByDto(DelivererFactorFullDto delivererFactorDto) {
   }

   @Override
   protected void checkStaleByDto(DelivererFactorFullDto delivererFactorDto) throws StaleStateException {
      DelivererEmploymentDto delivererEmploymentDto = delivererFactorDto.getDelivererEmployment();
      if (delivererEmploymentDto != null && delivererEmploymentDto.getId() != null) {
         DelivererEmploymentModelImpl delivererEmploymentModel = (DelivererEmploymentModelImpl) getModelCache().getModel(DelivererEmploymentModel.class, delivererEmploymentDto.getId());
         if (delivererEmploymentModel != null) {
            delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
         }
      }
      UserDto editorDto = delivererFactorDto.getEditor();
      if (editorDto != null && editorDto.getId() != null) {
         UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
         if (editorModel != null) {
            editorModel.checkStaleState(editorDto);
         }
      }
   }

   @Override
   public DelivererFactorFullDto createDto() {
      DelivererFactorFullDto delivererFactorDto;
      Long id = getId();
      if (id == null) {
         delivererFactorDto = new DelivererFactorFullDto(getTempUUID());
      } else {
         delivererFactorDto = new DelivererFactorFullDto(id, getVersion());
      }
      delivererFactorDto.setStreetFactor(getStreetFactor());
      delivererFactorDto.setMissionFactor(getMissionFactor());
      DelivererEmploymentModelImpl delivererEmployment = (DelivererEmploymentModelImpl) getDelivererEmployment();
      if (delivererEmployment != null) {
         delivererFactorDto.setDelivererEmployment(delivererEmployment.createProxy());
      }
      UserModelImpl editor = (UserModelImpl) getEditor();
      if (editor != null) {
         delivererFactorDto.setEditor(editor.createProxy());
      }
      delivererFactorDto.setHistoryChangeType(getHistoryChangeType());
      delivererFactorDto.setStartTime(getStartTime());
      delivererFactorDto.setEndTime(getEndTime());
      return delivererFactorDto;
   }

   @Override
   public DelivererFactorProxyDto createProxy() {
      DelivererFactorProxyDto delivererFactorDto;
      Long id = getId();
      if (id == null) {
         delivererFactorDto = new DelivererFactorProxyDto(getTempUUID());
      } else {
         delivererFactorDto = new DelivererFactorProxyDto(id, getVersion());
      }
      return delivererFactorDto;
   }
}
