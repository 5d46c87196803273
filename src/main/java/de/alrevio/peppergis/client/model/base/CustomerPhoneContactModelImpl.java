/*
 * Client-side model of one phone contact of a customer, holding a phone number, first and last
 * name, an order value and a link to the owning customer. Each getter first loads the full state
 * through commonCaller when the object is still a proxy. Each setter compares the old and new
 * values, marks the object dirty, brackets the field write with ChangeSet start/finish calls and
 * then fires a value-changed event. updateByDto fills the fields from a full DTO, while createDto
 * and createProxy build DTOs keyed by id and version, or by temp UUID before the first save.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerPhoneContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerPhoneContactProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * CustomerPhoneContact Model
 */
public class CustomerPhoneContactModelImpl 
	 extends AbstractModel<CustomerPhoneContactFullDto, CustomerPhoneContactProxyDto> implements CustomerPhoneContactModel {
    
	/**
	 * Read these fields through their getters, because a direct read on a proxy returns unloaded
	 * values without triggering fetchModel.
	 */
	private String phoneNumber;
	private String firstName;
	private String lastName;
	private Integer customerOrder;
    
    /**
     * Customer
     */
	private CustomerModel customer;
    
    /**
     * Property names of this model.
     */
    public enum CustomerPhoneContactModelEnum {
        /**
         * Property id
         */
        PHONE_NUMBER("phoneNumber"),
        /**
         * Property id
         */
        FIRST_NAME("firstName"),
        /**
         * Property id
         */
        LAST_NAME("lastName"),
        /**
         * Property id
         */
        CUSTOMER_ORDER("customerOrder"),
        /**
         * Property id
         */
        CUSTOMER("customer");

        /**
         * The value passed to ChangeSet.startChange to name which property is being changed.
         */
        private String propertyName;

        private CustomerPhoneContactModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        /**
         * Returns the property name.
         *
         * @return property name
         */
        public String getPropertyName() {
            return propertyName;
        }
    }
    
    /**
     * Creates a new object.
     */
    public CustomerPhoneContactModelImpl() {
        // Mark object as new.
        ChangeSet.startChange(this, null);
        // startChange and finishChange are used as a pair, here with no property name and no field
        // write between them.
        ChangeSet.finishChange();
    }
    
    /**
     * Creates a new object by id.
     *
     * @param commonCaller 
     * @param id 
     */
    public CustomerPhoneContactModelImpl(Long id, CommonCaller commonCaller) {
        // Unlike the no-argument constructor, this one makes no ChangeSet calls, so building a
        // model from a known id is not recorded as a change.
        super(id, commonCaller);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getPhoneNumber() {
        // A proxy knows only its identity, so fetchModel loads the full state into this object
        // before the field is returned.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.phoneNumber;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setPhoneNumber(String phoneNumber) {
    	// Public setters always pass true, so every change made from outside marks the model dirty
    	// and goes through ChangeSet.
    	setPhoneNumber(phoneNumber, true);
    }
    
    /**
     * With setDirty false the field is still written and the event still fires, but the dirty flag
     * and ChangeSet are left untouched.
     */
    private void setPhoneNumber(String phoneNumber, boolean setDirty) {
        // Old value.
    	String oldPhoneNumber = getPhoneNumber();
        
        // Value is the same.
        if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
            // EqualsBuilder treats two nulls as equal, so null over null returns here with no
            // event, as does "123" over "123".
            return;
        }

        // Update dirty flag, if that action is wished.
        if (setDirty) {
            setDirty(true);
            // The change is opened before the assignment and closed after it, so the write happens
            // between startChange and finishChange.
            ChangeSet.startChange(this, CustomerPhoneContactModelEnum.PHONE_NUMBER.getPropertyName());
        }

        
        // Set new value.
        this.phoneNumber = phoneNumber;
        
        // End change upon set.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        
        // Listeners receive the property key, then the new value, then the old one.
        fireValueChanged(CustomerPhoneContactModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getFirstName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.firstName;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setFirstName(String firstName) {
    	setFirstName(firstName, true);
    }
    
    private void setFirstName(String firstName, boolean setDirty) {
        // Old value.
    	String oldFirstName = getFirstName();
        
        // Value is the same.
        if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
            // Equal names stop here with no dirty flag and no event.
            return;
        }

        // Update dirty flag, if that action is wished.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactModelEnum.FIRST_NAME.getPropertyName());
        }

        
        // Set new value.
        this.firstName = firstName;
        
        // End change upon set.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        
        // Fired whether or not the change was recorded as dirty.
        fireValueChanged(CustomerPhoneContactModelEnum.FIRST_NAME, firstName, oldFirstName);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getLastName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.lastName;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setLastName(String lastName) {
    	setLastName(lastName, true);
    }
    
    private void setLastName(String lastName, boolean setDirty) {
        // Old value.
    	String oldLastName = getLastName();
        
        // Value is the same.
        if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
            // Equal values, including null over null, return without any side effect.
            return;
        }

        // Update dirty flag, if that action is wished.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactModelEnum.LAST_NAME.getPropertyName());
        }

        
        // Set new value.
        this.lastName = lastName;
        
        // End change upon set.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        
        fireValueChanged(CustomerPhoneContactModelEnum.LAST_NAME, lastName, oldLastName);
    }
    
    /**
     * {@inheritDoc}
     */
    public Integer getCustomerOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.customerOrder;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setCustomerOrder(Integer customerOrder) {
    	setCustomerOrder(customerOrder, true);
    }
    
    private void setCustomerOrder(Integer customerOrder, boolean setDirty) {
        // Old value.
    	Integer oldCustomerOrder = getCustomerOrder();
        
        // Value is the same.
        if (new EqualsBuilder().append(oldCustomerOrder, customerOrder).isEquals()) {
            // Integers are compared by equals and not by identity, so a new Integer 200 over an
            // existing 200 counts as unchanged.
            return;
        }

        // Update dirty flag, if that action is wished.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactModelEnum.CUSTOMER_ORDER.getPropertyName());
        }

        
        // Set new value.
        this.customerOrder = customerOrder;
        
        // End change upon set.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        
        // Order of arguments matches the other setters: new value, then old.
        fireValueChanged(CustomerPhoneContactModelEnum.CUSTOMER_ORDER, customerOrder, oldCustomerOrder);
    }
    
    /**
     * Returns customer
     *
     * @return customer
     */
    public CustomerModel getCustomer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.customer;
    }
    
    /**
     * Sets customer
     *
     * @param  customer Customer
     */
    public void setCustomer(CustomerModel customer) {
    	setCustomer(customer, true);
    }
    
    private void setCustomer(CustomerModel customer, boolean setDirty) {
        // Old value.
        CustomerModel oldCustomer = getCustomer();

        // Same value
        if (oldCustomer == customer) {
            // Customers are compared by reference, so two different instances standing for the
            // same customer still count as a change.
            return;
        }
        
        // Remove old reference.
        if (oldCustomer != null) {
            // Detaches this contact from the previous customer before the new one is stored.
            oldCustomer.removePhoneContact(this);
        }
        
        // Update dirty flag, if that action is wished.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactModelEnum.CUSTOMER.getPropertyName());
        }

        
        // Set new value.
        this.customer = customer;
        
        // End change upon set.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        
        // The event fires before the new customer is told about this contact, so listeners see the
        // new value while the customer's collection is not yet updated.
        fireValueChanged(CustomerPhoneContactModelEnum.CUSTOMER, customer, oldCustomer);
        
        // Set new reference
        if (this.customer != null) {
            // Completes the two-way link; setting null leaves the contact with no customer after
            // the old link was removed.
            this.customer.addPhoneContact(this);
        }
    }
    
   
    /**
     * Update by dto.
     *
     * @param customerPhoneContactDto
     */
    protected void updateByDto(CustomerPhoneContactFullDto customerPhoneContactDto) {
        // Assigns fields directly, bypassing the setters, so no dirty flag, ChangeSet entry, event
        // or customer back-reference update happens.
        this.phoneNumber = customerPhoneContactDto.getPhoneNumber();

        this.firstName = customerPhoneContactDto.getFirstName();

        this.lastName = customerPhoneContactDto.getLastName();

        this.customerOrder = customerPhoneContactDto.getCustomerOrder();

        // The DTO's customer is resolved to the model instance held in the model cache.
        this.customer = (CustomerModel) getModelCache().getModel(customerPhoneContactDto.getCustomer());
        
		}

    /**
     * Update master relations by dto.
     *
     * @param customerPhoneContactDto
     */
    protected void updateMasterRelationsByDto(CustomerPhoneContactFullDto customerPhoneContactDto) {
    }
    
    /**
     * {@inheritDoc}
     */
    protected void checkStaleByDto(CustomerPhoneContactFullDto customerPhoneContactDto) throws StaleStateException {
        
        {
            // Only the customer relation is checked; a missing customer, or one without an id,
            // skips the check.
            CustomerDto model = customerPhoneContactDto.getCustomer();
            if (model != null && model.getId() != null) {
                CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, model.getId());
                // A customer not present in the cache has no local state to compare, so nothing is
                // checked.
                if (customerModel != null) {
                    // Delegates to the cached customer, which may throw StaleStateException and
                    // abort the caller.
                    customerModel.checkStaleState(model);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public CustomerPhoneContactFullDto createDto() {
        // Reading through getters here forces a proxy to be fetched before its values are copied.
        Long id = getId();
        CustomerPhoneContactFullDto customerPhoneContactDto;
        if (id == null) {
        	// An unsaved model has no id or version, so the temporary UUID identifies it in the
        	// DTO.
        	customerPhoneContactDto = new CustomerPhoneContactFullDto(getTempUUID());
        } else {
        	customerPhoneContactDto = new CustomerPhoneContactFullDto(id, getVersion());
        }

        customerPhoneContactDto.setPhoneNumber(getPhoneNumber());
        customerPhoneContactDto.setFirstName(getFirstName());
        customerPhoneContactDto.setLastName(getLastName());
        customerPhoneContactDto.setCustomerOrder(getCustomerOrder());
        // The customer is sent as a proxy DTO carrying only identity; with no customer the DTO
        // field is left unset.
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null) {
            customerPhoneContactDto.setCustomer(customer.createProxy());
        }
		return customerPhoneContactDto;
    }

    /**
     * {@inheritDoc}
     */
    public CustomerPhoneContactProxyDto createProxy() {
        // The proxy carries identity only, never the phone number, names or customer.
        Long id = getId();
        CustomerPhoneContactProxyDto customerPhoneContactDto;
        if (id == null) {
        	customerPhoneContactDto = new CustomerPhoneContactProxyDto(getTempUUID());
        } else {
        	// The version travels with the id in the proxy as well as in the full DTO.
        	customerPhoneContactDto = new CustomerPhoneContactProxyDto(id, getVersion());
        }

        
		return customerPhoneContactDto;
    }

}
