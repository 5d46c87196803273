/*
 * Client-side model of one fax contact of a customer: fax number, first and last name, a customer
 * order value and the owning customer. Every getter first hands a model that is still a proxy to
 * commonCaller.fetchModel. Every public setter reads the old value through that getter, returns
 * early when nothing changes, marks the model dirty, wraps the field write in a ChangeSet
 * start/finish pair and then fires a value-changed event keyed by the property enum. updateByDto
 * loads state from a full DTO without any of that bookkeeping, while createDto and createProxy
 * turn the model back into a full or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFaxContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerFaxContactProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The type parameters fix the full DTO read by updateByDto and built by createDto, and the
 * identity-only DTO returned by createProxy.
 */
public class CustomerFaxContactModelImpl extends AbstractModel<CustomerFaxContactFullDto, CustomerFaxContactProxyDto> implements CustomerFaxContactModel {

   private String faxNumber;
   private String firstName;
   private String lastName;
   private Integer customerOrder;

   private CustomerModel customer;

   /**
    * Each constant's name string is what the setters pass to ChangeSet.startChange, and the
    * constant itself is the key given to fireValueChanged; the strings match the field names.
    */
   public enum CustomerFaxContactModelEnum {
      FAX_NUMBER("faxNumber"),
      FIRST_NAME("firstName"),
      LAST_NAME("lastName"),
      CUSTOMER_ORDER("customerOrder"),
      CUSTOMER("customer");
      private String propertyName;
      private CustomerFaxContactModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }
      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Construction is bracketed by a ChangeSet start/finish pair with a null property name, and
    * nothing is assigned in between.
    */
   public CustomerFaxContactModelImpl() {
      super();
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Passes id and commonCaller to the base class; unlike the no-arg constructor, no ChangeSet
    * pair is opened here.
    */
   public CustomerFaxContactModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public String getFaxNumber() {
      // The same check runs in every getter, so reading any property of a proxy goes through
      // commonCaller.fetchModel first.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return faxNumber;
   }	

   @Override
   public void setFaxNumber(String faxNumber) {
      setFaxNumber(faxNumber, true);
   }

   /**
    * Shared body of the public setter, which always passes true; with false the field and event
    * still change but the dirty flag and the ChangeSet pair are skipped.
    */
   private void setFaxNumber(String faxNumber, boolean setDirty){
      // Reading through the getter rather than the field triggers the proxy fetch before the old
      // value is captured.
      String oldFaxNumber = getFaxNumber();
      // EqualsBuilder compares null-safely, so setting "123" over "123" or null over null returns
      // here with no dirty flag, ChangeSet entry or event.
      if(new EqualsBuilder().append(oldFaxNumber, faxNumber).isEquals()) {
         return;
      }

      // The dirty flag and ChangeSet start come before the assignment so the write falls inside
      // the bracket opened for this property name.
      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerFaxContactModelEnum.FAX_NUMBER.getPropertyName());
      }

      this.faxNumber = faxNumber;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      // The event fires only after the ChangeSet is closed and passes the new value before the old
      // one.
      fireValueChanged(CustomerFaxContactModelEnum.FAX_NUMBER, faxNumber, oldFaxNumber);

   }	   
   @Override
   public String getFirstName() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return firstName;
   }	

   @Override
   public void setFirstName(String firstName) {
      setFirstName(firstName, true);
   }

   /**
    * Same fetch, compare, dirty, ChangeSet and event sequence as setFaxNumber, under FIRST_NAME.
    */
   private void setFirstName(String firstName, boolean setDirty){
      String oldFirstName = getFirstName();
      if(new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerFaxContactModelEnum.FIRST_NAME.getPropertyName());
      }

      this.firstName = firstName;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerFaxContactModelEnum.FIRST_NAME, firstName, oldFirstName);

   }	   
   @Override
   public String getLastName() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return lastName;
   }	

   @Override
   public void setLastName(String lastName) {
      setLastName(lastName, true);
   }

   /**
    * Same sequence as setFaxNumber, under LAST_NAME.
    */
   private void setLastName(String lastName, boolean setDirty){
      String oldLastName = getLastName();
      if(new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerFaxContactModelEnum.LAST_NAME.getPropertyName());
      }

      this.lastName = lastName;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerFaxContactModelEnum.LAST_NAME, lastName, oldLastName);

   }	   
   @Override
   public Integer getCustomerOrder() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return customerOrder;
   }	

   @Override
   public void setCustomerOrder(Integer customerOrder) {
      setCustomerOrder(customerOrder, true);
   }

   private void setCustomerOrder(Integer customerOrder, boolean setDirty){
      Integer oldCustomerOrder = getCustomerOrder();
      // Integer values compare by equals here, so two distinct Integer objects both holding 3
      // count as unchanged.
      if(new EqualsBuilder().append(oldCustomerOrder, customerOrder).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerFaxContactModelEnum.CUSTOMER_ORDER.getPropertyName());
      }

      this.customerOrder = customerOrder;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerFaxContactModelEnum.CUSTOMER_ORDER, customerOrder, oldCustomerOrder);

   }	   
   @Override
   public CustomerModel getCustomer() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return customer;
   }

   @Override
   public void setCustomer(CustomerModel customer) {
      setCustomer(customer, true);
   }


   /**
    * Keeps the customer's fax contact collection in step with this reference on both sides.
    */
   private void setCustomer(CustomerModel customer, boolean setDirty){
      CustomerModel oldCustomer = getCustomer();
      // Unlike the value setters this is an identity check, so an equal but distinct CustomerModel
      // instance counts as a change.
      if(oldCustomer == customer) {
         return;
      }

      // Detaches this contact from the previous customer before the field changes; with no
      // previous customer nothing is removed.
      if(oldCustomer != null) {
         oldCustomer.removeFaxContact(this);
      }
      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerFaxContactModelEnum.CUSTOMER.getPropertyName());
      }
      this.customer = customer;

      if(setDirty) {
         ChangeSet.finishChange();
      }

      fireValueChanged(CustomerFaxContactModelEnum.CUSTOMER, customer, oldCustomer);

      // Attaching comes last, after the field is set, so a call from addFaxContact back into
      // setCustomer with the same customer stops at the identity check; setting null only
      // detaches.
      if(this.customer != null){
         this.customer.addFaxContact(this);
      }
   }

   /**
    * Assigns the fields directly instead of using the setters, so loading from a DTO sets no dirty
    * flag, opens no ChangeSet, fires no events and leaves the customer's fax contact collection
    * untouched.
    */
   @Override
   protected void updateByDto(CustomerFaxContactFullDto customerFaxContactDto) {

      faxNumber = customerFaxContactDto.getFaxNumber();

      firstName = customerFaxContactDto.getFirstName();

      lastName = customerFaxContactDto.getLastName();

      customerOrder = customerFaxContactDto.getCustomerOrder();


      // The customer reference carried by the DTO is resolved to a model through the model cache.
      customer = (CustomerModel) getModelCache().getModel(customerFaxContactDto.getCustomer());

   }

   /**
    * Empty: this model updates no master relations from the DTO.
    */
   @Override
   protected void updateMasterRelationsByDto(CustomerFaxContactFullDto customerFaxContactDto) {
   }

   /**
    * Stale checking is handed to the referenced customer, and only when the DTO carries a customer
    * with an id that is already in the model cache; otherwise nothing is checked. Any
    * StaleStateException comes from checkStaleState.
    */
   @Override
   protected void checkStaleByDto(CustomerFaxContactFullDto customerFaxContactDto)
         throws StaleStateException {
      CustomerDto customerDto = customerFaxContactDto.getCustomer();
      if(customerDto != null && customerDto.getId() != null) {
         // The cast assumes the cached customer model is a CustomerModelImpl.
         CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
         if(customerModel != null) {
            customerModel.checkStaleState(customerDto);
         }
      }				
   }

   /**
    * Values are copied through the getters, so a proxy is fetched before the DTO is filled.
    */
   @Override
   public CustomerFaxContactFullDto createDto() {
      Long id = getId();
      CustomerFaxContactFullDto customerFaxContactDto;
      // A model without an id is keyed by its temporary UUID; one with an id carries id and
      // version, e.g. id 42 with version 3.
      if(id == null) {
         customerFaxContactDto = new CustomerFaxContactFullDto(getTempUUID());
      } else {
         customerFaxContactDto = new CustomerFaxContactFullDto(id, getVersion());
      }

      customerFaxContactDto.setFaxNumber(getFaxNumber());

      customerFaxContactDto.setFirstName(getFirstName());

      customerFaxContactDto.setLastName(getLastName());

      customerFaxContactDto.setCustomerOrder(getCustomerOrder());


      // The customer goes in as its proxy DTO holding identity only, not its full state; with no
      // customer the DTO's customer stays unset.
      CustomerModelImpl customer = (CustomerModelImpl) getCustomer();		
      if(customer != null) {
         customerFaxContactDto.setCustomer(customer.createProxy());
      }
      return customerFaxContactDto;
   }

   /**
    * Carries identity only, the temporary UUID while unsaved and otherwise id and version; no
    * property values are copied.
    */
   @Override
   public CustomerFaxContactProxyDto createProxy() {
      Long id = getId();
      CustomerFaxContactProxyDto customerFaxContactDto;
      if(id == null) {
         customerFaxContactDto = new CustomerFaxContactProxyDto(getTempUUID());
      } else {
         customerFaxContactDto = new CustomerFaxContactProxyDto(id, getVersion());
      }
      return customerFaxContactDto;
   }

}
