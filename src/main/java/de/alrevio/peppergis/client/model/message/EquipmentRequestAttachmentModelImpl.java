/*
 * Client-side model of an attachment that belongs to an equipment request, holding a name, data,
 * type and a link to that request. Each getter first calls commonCaller.fetchModel while the
 * instance is still a proxy. The public setters compare the old and new values, mark the model
 * dirty, record the change in ChangeSet under the enum's property name and fire a value-changed
 * event. Setting the request also removes this attachment from the old request and adds it to the
 * new one, so both sides stay in step. updateByDto loads server state straight into the fields,
 * while createDto and createProxy turn the model back into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.message.EquipmentRequestAttachmentFullDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestAttachmentProxyDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class EquipmentRequestAttachmentModelImpl extends AbstractModel<EquipmentRequestAttachmentFullDto, EquipmentRequestAttachmentProxyDto> implements EquipmentRequestAttachmentModel { 
			
   /**
    * Maps each property to the string passed to ChangeSet.startChange; fireValueChanged receives
    * the constant itself as the property key.
    */
   public static enum EquipmentRequestAttachmentModelEnum {
      NAME("name"),
      DATA("data"),
      TYPE("type"),
      EQUIPMENT_REQUEST("equipmentRequest");

      private String propertyName;

      EquipmentRequestAttachmentModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Backing fields: the getters read them after any proxy fetch, the setters write them with
    * change tracking, and updateByDto overwrites them directly.
    */
   private String name;

   private String data;

   private String type;

   private EquipmentRequestModel equipmentRequest;

   /**
    * Used for a model created locally; as long as getId() stays null, createDto and createProxy
    * identify it by getTempUUID().
    */
   public EquipmentRequestAttachmentModelImpl() {
      // start and finish change to mark the new entry in the ChangeSet
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Builds the model for a known id, with the CommonCaller that the getters use for fetchModel;
    * unlike the no-arg constructor, it makes no ChangeSet call itself.
    */
   public EquipmentRequestAttachmentModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public String getName() {
      // While the model is only a proxy, it is fetched first so the returned field holds loaded
      // data; every getter in this class has the same guard.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return name;
   }

   @Override
   public void setName(String name) {
      setName(name, true);
   }

   /**
    * Shared path of the name setter. The old value comes from getName(), so a proxy is fetched
    * before the comparison. EqualsBuilder treats two nulls as equal, so null over null, or "a.pdf"
    * over "a.pdf", returns with no event. With setDirty false, only the field and the event
    * change: no dirty flag is set and no ChangeSet entry is made.
    */
   private void setName(String name, boolean setDirty) {
      String oldName = getName();
      if (new EqualsBuilder().append(oldName, name).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         // The assignment sits between startChange and finishChange, so the write is enclosed by
         // the change recorded under "name".
         ChangeSet.startChange(this, EquipmentRequestAttachmentModelEnum.NAME.getPropertyName());
      }
      
      this.name = name;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      // Listeners are notified after finishChange, with the new value first and the old value
      // second.
      fireValueChanged(EquipmentRequestAttachmentModelEnum.NAME, name, oldName);
   }

   @Override
   public String getData() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return data;
   }

   @Override
   public void setData(String data) {
      setData(data, true);
   }

   /**
    * Same flow as setName, for the data property: the old value comes through getData, equal
    * values are skipped, then the change is tracked, the field assigned and DATA fired.
    */
   private void setData(String data, boolean setDirty) {
      String oldData = getData();
      if (new EqualsBuilder().append(oldData, data).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, EquipmentRequestAttachmentModelEnum.DATA.getPropertyName());
      }
      
      this.data = data;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(EquipmentRequestAttachmentModelEnum.DATA, data, oldData);
   }

   @Override
   public String getType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return type;
   }

   @Override
   public void setType(String type) {
      setType(type, true);
   }

   /**
    * Same flow again for the type property, ending with a TYPE event.
    */
   private void setType(String type, boolean setDirty) {
      String oldType = getType();
      if (new EqualsBuilder().append(oldType, type).isEquals()) {
         return;
      }
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, EquipmentRequestAttachmentModelEnum.TYPE.getPropertyName());
      }
      
      this.type = type;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(EquipmentRequestAttachmentModelEnum.TYPE, type, oldType);
   }

   @Override
   public EquipmentRequestModel getEquipmentRequest() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return equipmentRequest;
   }

   @Override
   public void setEquipmentRequest(EquipmentRequestModel equipmentRequest) {
      setEquipmentRequest(equipmentRequest, true);
   }

   /**
    * Relation setter that keeps both sides consistent. References are compared with ==, not
    * equals, so only the very same instance counts as unchanged. This early return also ends the
    * call at once if the request's addAttachment calls back into this setter with the same
    * request.
    */
   private void setEquipmentRequest(EquipmentRequestModel equipmentRequest, boolean setDirty) {
      EquipmentRequestModel oldEquipmentRequest = getEquipmentRequest();
      if (oldEquipmentRequest == equipmentRequest) {
         return;
      }

      // The attachment is detached from the previous request before the field changes, and this
      // runs even when setDirty is false.
      if (oldEquipmentRequest != null) {
         oldEquipmentRequest.removeAttachment(this);
      }
      
      if (setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, EquipmentRequestAttachmentModelEnum.EQUIPMENT_REQUEST.getPropertyName());
      }
      
      this.equipmentRequest = equipmentRequest;
      
      if (setDirty) {
         ChangeSet.finishChange();
      }      
      fireValueChanged(EquipmentRequestAttachmentModelEnum.EQUIPMENT_REQUEST, equipmentRequest, oldEquipmentRequest);
      
      // Registration on the new request comes last, after the event, so the new request receives
      // an attachment whose field already points at it. Passing null only detaches.
      if (this.equipmentRequest != null) {
         this.equipmentRequest.addAttachment(this);
      }
   }   

   /**
    * Copies server state straight into the fields and bypasses the setters, so there is no dirty
    * flag, ChangeSet entry, event or add/removeAttachment on the request. The request DTO is
    * resolved to its model through the model cache.
    */
   @Override
   protected void updateByDto(EquipmentRequestAttachmentFullDto equipmentRequestAttachmentDto) {
      name = equipmentRequestAttachmentDto.getName();
      data = equipmentRequestAttachmentDto.getData();
      type = equipmentRequestAttachmentDto.getType();
      equipmentRequest = (EquipmentRequestModel)getModelCache().getModel(equipmentRequestAttachmentDto.getEquipmentRequest());
   }
   
   @Override
   protected void updateMasterRelationsByDto(EquipmentRequestAttachmentFullDto equipmentRequestAttachmentDto) {
      // not used
   }  

   /**
    * Delegates the stale check to the linked request. Only when the DTO names a request with an
    * id, and that request is already in the model cache, does its checkStaleState run, which may
    * throw StaleStateException. A request without an id, or one not in the cache, is skipped.
    */
   @Override
   protected void checkStaleByDto(EquipmentRequestAttachmentFullDto equipmentRequestAttachmentDto) throws StaleStateException {
      EquipmentRequestDto equipmentRequestDto = equipmentRequestAttachmentDto.getEquipmentRequest();
      if (equipmentRequestDto != null && equipmentRequestDto.getId() != null) {
         EquipmentRequestModelImpl equipmentRequestModel = (EquipmentRequestModelImpl) getModelCache().getModel(EquipmentRequestModel.class, equipmentRequestDto.getId());
         if (equipmentRequestModel != null) {
            equipmentRequestModel.checkStaleState(equipmentRequestDto);
         }
      }
   }   

   /**
    * Builds the full DTO. With no id yet, the DTO carries getTempUUID(); otherwise it carries the
    * id and current version, for example id 42 with its version. Values are read through the
    * getters, so a proxy is fetched first.
    */
   @Override
   public EquipmentRequestAttachmentFullDto createDto() {
      Long id = getId();
      EquipmentRequestAttachmentFullDto equipmentRequestAttachmentDto;

      if (id == null) {
         equipmentRequestAttachmentDto = new EquipmentRequestAttachmentFullDto(getTempUUID());
      } else {
         equipmentRequestAttachmentDto = new EquipmentRequestAttachmentFullDto(id, getVersion());
      }

      equipmentRequestAttachmentDto.setName(getName());
      equipmentRequestAttachmentDto.setData(getData());
      equipmentRequestAttachmentDto.setType(getType());
      // The request is sent only as its proxy DTO, not its full state, which relies on the model
      // being an EquipmentRequestModelImpl; a null request leaves the DTO's link unset.
      EquipmentRequestModelImpl equipmentRequest = (EquipmentRequestModelImpl)getEquipmentRequest();
      if (equipmentRequest != null) {
         equipmentRequestAttachmentDto.setEquipmentRequest(equipmentRequest.createProxy());
      }

      return equipmentRequestAttachmentDto;
   }

   /**
    * Identity-only counterpart to createDto: the same choice between id with version and the temp
    * UUID, but with no property values and no fetch.
    */
   @Override
   public EquipmentRequestAttachmentProxyDto createProxy() {
      Long id = getId();
      EquipmentRequestAttachmentProxyDto equipmentRequestAttachmentDto;

      if (id == null) {
         equipmentRequestAttachmentDto = new EquipmentRequestAttachmentProxyDto(getTempUUID());
      } else {
         equipmentRequestAttachmentDto = new EquipmentRequestAttachmentProxyDto(id, getVersion());
      }

      return equipmentRequestAttachmentDto;
   }

}
