/*
 * Client-side model of one mail contact of a customer: email address, first and last name, a
 * customer order value and the owning customer. Getters hand a model that is still a proxy to
 * commonCaller.fetchModel before reading a field. Public setters read the old value through the
 * getter, stop when it is unchanged, mark the model dirty, perform the write inside a ChangeSet
 * start/finish pair and then fire a value-changed event. updateByDto fills the fields from a full
 * DTO without that bookkeeping, and createDto and createProxy build a full or an identity-only DTO
 * from the model.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerMailContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerMailContactProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO type is what updateByDto reads and createDto builds; the proxy DTO type is what
 * createProxy returns.
 */
public class CustomerMailContactModelImpl extends AbstractModel<CustomerMailContactFullDto, CustomerMailContactProxyDto> implements CustomerMailContactModel {

   private String email;
   private String firstName;
   private String lastName;
   private Integer customerOrder;

   private CustomerModel customer;

   /**
    * The name strings are passed to ChangeSet.startChange and the constants are the keys handed to
    * fireValueChanged; each string matches its field name.
    */
   public enum CustomerMailContactModelEnum {
      EMAIL("email"),
      FIRST_NAME("firstName"),
      LAST_NAME("lastName"),
      CUSTOMER_ORDER("customerOrder"),
      CUSTOMER("customer");
      private String propertyName;
      private CustomerMailContactModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }
      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Opens and closes a ChangeSet pair with a null property name around construction, with no
    * assignment in between.
    */
   public CustomerMailContactModelImpl() {
      super();
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Hands id and commonCaller to the base class; no ChangeSet pair is opened, unlike the no-arg
    * constructor.
    */
   public CustomerMailContactModelImpl(Long id, CommonCaller commonCaller) {
      super(id, commonCaller);
   }

   @Override
   public String getEmail() {
      // Every getter repeats this check, so any read on a proxy first calls
      // commonCaller.fetchModel.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return email;
   }	

   @Override
   public void setEmail(String email) {
      setEmail(email, true);
   }

   /**
    * Body of the public setter, which always passes true; a false flag would still assign and fire
    * the event but skip the dirty flag and the ChangeSet pair.
    */
   private void setEmail(String email, boolean setDirty){
      // Going through the getter makes a proxy fetch happen before the old value is taken.
      String oldEmail = getEmail();
      if(new EqualsBuilder().append(oldEmail, email).isEquals()) {
         return;
      }

      // Marking dirty and starting the change before the assignment places the write inside the
      // bracket for the email property.
      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerMailContactModelEnum.EMAIL.getPropertyName());
      }

      this.email = email;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      // The event is fired after finishChange, with the new value first and the old value second.
      fireValueChanged(CustomerMailContactModelEnum.EMAIL, email, oldEmail);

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
    * Follows the setEmail sequence under FIRST_NAME.
    */
   private void setFirstName(String firstName, boolean setDirty){
      String oldFirstName = getFirstName();
      if(new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerMailContactModelEnum.FIRST_NAME.getPropertyName());
      }

      this.firstName = firstName;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerMailContactModelEnum.FIRST_NAME, firstName, oldFirstName);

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
    * Follows the setEmail sequence under LAST_NAME.
    */
   private void setLastName(String lastName, boolean setDirty){
      String oldLastName = getLastName();
      if(new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerMailContactModelEnum.LAST_NAME.getPropertyName());
      }

      this.lastName = lastName;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerMailContactModelEnum.LAST_NAME, lastName, oldLastName);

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
      // Integers compare by value, so 5 replacing a distinct Integer holding 5 is treated as no
      // change.
      if(new EqualsBuilder().append(oldCustomerOrder, customerOrder).isEquals()) {
         return;
      }

      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerMailContactModelEnum.CUSTOMER_ORDER.getPropertyName());
      }

      this.customerOrder = customerOrder;

      if(setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(CustomerMailContactModelEnum.CUSTOMER_ORDER, customerOrder, oldCustomerOrder);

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
    * Keeps this reference and the customer's mail contact collection consistent with each other.
    */
   private void setCustomer(CustomerModel customer, boolean setDirty){
      CustomerModel oldCustomer = getCustomer();
      // Compared by identity, not equals, so a different but equal CustomerModel instance still
      // counts as a new customer.
      if(oldCustomer == customer) {
         return;
      }

      // The contact leaves the old customer's mail contacts before the field is replaced; with no
      // old customer there is nothing to remove.
      if(oldCustomer != null) {
         oldCustomer.removeMailContact(this);
      }
      if(setDirty) {
         setDirty(true);
         ChangeSet.startChange(this, CustomerMailContactModelEnum.CUSTOMER.getPropertyName());
      }
      this.customer = customer;

      if(setDirty) {
         ChangeSet.finishChange();
      }

      fireValueChanged(CustomerMailContactModelEnum.CUSTOMER, customer, oldCustomer);

      // The contact is added only after the field is set, so if addMailContact calls back into
      // setCustomer with this customer, the identity check returns at once; a null customer only
      // detaches.
      if(this.customer != null){
         this.customer.addMailContact(this);
      }
   }

   /**
    * Writes the fields directly, bypassing the setters, so no dirty flag, ChangeSet entry or event
    * results and the customer's mail contact collection is not changed.
    */
   @Override
   protected void updateByDto(CustomerMailContactFullDto customerMailContactDto) {

      email = customerMailContactDto.getEmail();

      firstName = customerMailContactDto.getFirstName();

      lastName = customerMailContactDto.getLastName();

      customerOrder = customerMailContactDto.getCustomerOrder();


      // The DTO's customer is turned into a model by the model cache.
      customer = (CustomerModel) getModelCache().getModel(customerMailContactDto.getCustomer());

   }

   /**
    * Empty: no master relations are updated from the DTO for this model.
    */
   @Override
   protected void updateMasterRelationsByDto(CustomerMailContactFullDto customerMailContactDto) {
   }

   /**
    * Delegates stale checking to the referenced customer, but only when the DTO names a customer
    * with an id that the model cache already holds; otherwise nothing is checked, and any
    * StaleStateException comes from checkStaleState.
    */
   @Override
   protected void checkStaleByDto(CustomerMailContactFullDto customerMailContactDto)
         throws StaleStateException {
      CustomerDto customerDto = customerMailContactDto.getCustomer();
      if(customerDto != null && customerDto.getId() != null) {
         // The cached customer is assumed to be a CustomerModelImpl.
         CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
         if(customerModel != null) {
            customerModel.checkStaleState(customerDto);
         }
      }				
   }

   /**
    * Properties are copied through their getters, so a proxy is fetched before the copy.
    */
   @Override
   public CustomerMailContactFullDto createDto() {
      Long id = getId();
      CustomerMailContactFullDto customerMailContactDto;
      // Unsaved models are identified by their temporary UUID; saved ones by id and version, e.g.
      // id 7 at version 2.
      if(id == null) {
         customerMailContactDto = new CustomerMailContactFullDto(getTempUUID());
      } else {
         customerMailContactDto = new CustomerMailContactFullDto(id, getVersion());
      }

      customerMailContactDto.setEmail(getEmail());

      customerMailContactDto.setFirstName(getFirstName());

      customerMailContactDto.setLastName(getLastName());

      customerMailContactDto.setCustomerOrder(getCustomerOrder());


      // Only the customer's proxy DTO, carrying identity, is embedded; without a customer the
      // DTO's customer is left unset.
      CustomerModelImpl customer = (CustomerModelImpl) getCustomer();		
      if(customer != null) {
         customerMailContactDto.setCustomer(customer.createProxy());
      }
      return customerMailContactDto;
   }

   /**
    * Holds identity alone, the temporary UUID before saving and afterwards id and version; no
    * property values are included.
    */
   @Override
   public CustomerMailContactProxyDto createProxy() {
      Long id = getId();
      CustomerMailContactProxyDto customerMailContactDto;
      if(id == null) {
         customerMailContactDto = new CustomerMailContactProxyDto(getTempUUID());
      } else {
         customerMailContactDto = new CustomerMailContactProxyDto(id, getVersion());
      }
      return customerMailContactDto;
   }

}
