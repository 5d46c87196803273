/*
 * Client-side model of a customer group: a key, a name, an information text and a lazily loaded
 * set of customer models that is kept in step with each customer's group reference. Getters fetch
 * the full state through commonCaller while the instance is a proxy. Setters skip equal values,
 * mark the model dirty, record the write in ChangeSet and notify listeners. The customer set stays
 * null until first use, is loaded per group via fetchChildren or in bulk via attachCustomers, and
 * is dropped again when the model becomes a proxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerGroupFullDto;
import de.alrevio.peppergis.dto.base.CustomerGroupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Kundengruppe generiert
 */
public class CustomerGroupModelImpl extends AbstractModel<CustomerGroupFullDto, CustomerGroupProxyDto>
    implements CustomerGroupModel     {

    /**
     * Each constant's property name is what ChangeSet and fetchChildren receive, while
     * fireValueChanged receives the constant itself.
     */
    public static enum CustomerGroupModelEnum {
        /** Schlüssel */
        KEY("key"),
        NAME("name"),
        INFORMATION("information"),
        CUSTOMERS("customers");

        private String propertyName;

        CustomerGroupModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Wraps construction in a ChangeSet change with a null property name; the id-based constructor
     * below does not do this.
     */
    public CustomerGroupModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Keeps the caller that getters and the collection methods use later to fetch state on demand.
     */
    public CustomerGroupModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /** Schlüssel */
    private String key;

    /** Schlüssel */
    @Override
    public String getKey() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.key;
    }

    @Override
    public void setKey(String key) {
        setKey(key, true);
    }

    /** Schlüssel */
    private void setKey(String key, boolean setDirty) {
        // Reading through getKey rather than the field loads a proxy first, so the equality check
        // and the old value sent to listeners reflect loaded state.
        String oldKey = getKey();
        // EqualsBuilder treats two nulls as equal, so null over null, or "abc" over "abc", returns
        // without dirtying, recording or firing.
        if (new EqualsBuilder().append(oldKey, key).isEquals()) {
            return;
        }
        // With setDirty false the field still changes and listeners are still told, but nothing is
        // marked dirty or recorded in ChangeSet.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerGroupModelEnum.KEY.getPropertyName());
        }
        // The write sits between startChange and finishChange so ChangeSet sees it inside the open
        // change for this property.
        this.key = key;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerGroupModelEnum.KEY, key, oldKey);
    }

    private String name;

    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Same steps as the private setKey, applied to the name property.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerGroupModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerGroupModelEnum.NAME, name, oldName);
    }

    private String information;

    @Override
    public String getInformation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.information;
    }

    @Override
    public void setInformation(String information) {
        setInformation(information, true);
    }

    /**
     * Same steps as the private setKey, applied to the information property.
     */
    private void setInformation(String information, boolean setDirty) {
        String oldInformation = getInformation();
        if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerGroupModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerGroupModelEnum.INFORMATION, information, oldInformation);
    }

    /**
     * Null means not loaded yet, while an empty set means loaded with no customers; the
     * LinkedHashSet ignores duplicate adds.
     */
    private Set<CustomerModel> customers = null;

    @Override
    public int countCustomers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load, repeated in each collection method below: an unsaved group with a null id
        // starts empty without asking the server.
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return this.customers.size();
    }

    @Override
    public Iterator<CustomerModel> iterateCustomers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return new ImmutableIterator<>(this.customers);
    }

    @Override
    public Iterable<CustomerModel> iterableCustomers() {
        // The set is loaded when this method is called, because iterateCustomers runs before the
        // Iterable is built.
        return new IteratorIterable<>(iterateCustomers());
    }

    @Override
    public void addCustomer(CustomerModel customer) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // Duplicates return early with no event and no back-reference call, so a repeated
        // addCustomer for the same customer, including one made from inside setCustomerGroup,
        // stops here.
        if (this.customers.contains(customer)) {
            return;
        }
        this.customers.add(customer);
        // The event passes the added customer as the new value and null as the old value.
        fireValueChanged(CustomerGroupModelEnum.CUSTOMERS, customer, null);
        // A null customer can enter the set, but nothing is called on it.
        if (customer != null) {
            customer.setCustomerGroup(this);
        }
    }

    @Override
    public void removeCustomer(CustomerModel customer) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        if (!this.customers.contains(customer)) {
            return;
        }
        this.customers.remove(customer);
        // The removal event also passes the customer as the new value and null as the old value.
        fireValueChanged(CustomerGroupModelEnum.CUSTOMERS, customer, null);
        if (customer != null) {
            // The back-reference is cleared only after the customer has left the set, so a nested
            // removeCustomer for the same customer returns at the contains check.
            customer.setCustomerGroup(null);
        }
    }

    @Override
    public void clearCustomers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // The copy is needed because the group references are reset after clear, when the live set
        // is already empty.
        ArrayList<CustomerModel> oldCustomers = new ArrayList<>(this.customers);
        this.customers.clear();
        // A single event with both values null covers the whole clear, and it fires even when the
        // set was already empty.
        fireValueChanged(CustomerGroupModelEnum.CUSTOMERS, null, null );
        for (CustomerModel oldCustomer : oldCustomers) {
            if (oldCustomer != null) {
                oldCustomer.setCustomerGroup(null);
            }
        }
    }

    @Override
    public boolean isCustomersEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return this.customers.isEmpty()   ;
    }

    @Override
    public boolean containsCustomer(CustomerModel customer) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this, CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return this.customers.contains(customer);
    }

    @Override
    public boolean isCustomersInitialized() {
        // True once loaded, even when empty; this check never triggers a fetch.
        return customers != null;
    }

    public static void attachCustomers(Collection<? extends CustomerGroupModel> parents) {
        attachCustomers(parents, false);
    }

    /**
     * Loads customer sets for many groups with one fetchChildrenByParents call. It skips null
     * parents, unsaved parents and other implementations, and fetches proxies first. Unless forced
     * is true, it also skips groups that are already loaded. Example: with A loaded and B and C
     * unloaded, forced false fetches only B and C. Every selected group must share the same
     * CommonCaller, otherwise a RuntimeException is thrown.
     */
    public static void attachCustomers(Collection<? extends CustomerGroupModel> parents, boolean forced) {
        Set<CustomerGroupModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerGroupModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerGroupModelImpl)) {
                continue;
            }
            CustomerGroupModelImpl parentImpl = (CustomerGroupModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.customers != null) {
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
                commonCaller =  parentImpl.commonCaller;
                // The first caller only sets the reference; the comparison starts with the second
                // selected parent.
                continue;
            }
            if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<CustomerModel> children = commonCaller.fetchChildrenByParents(filteredParents,  CustomerGroupModelEnum.CUSTOMERS.getPropertyName());
            // Each selected group gets an empty set before distribution, so a group with no
            // children ends up loaded and empty rather than null.
            filteredParents.forEach(parent -> {
                parent.customers = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Children are sorted by their own group reference. A child goes into any group
                // whose set is loaded and is skipped when its group is null or unloaded.
                CustomerGroupModelImpl parent = (CustomerGroupModelImpl)  child.getCustomerGroup();
                if (parent != null && parent.customers != null) {
                    parent.customers.add(child);
                }
            });
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        // Turning back into a proxy drops the loaded customers, so the next collection call loads
        // them again.
        super.setProxy(proxy);
        if (proxy) {
            customers = null;
            }
    }

    @Override
    protected void updateByDto(CustomerGroupFullDto customerGroupDto) {
        this.key = customerGroupDto.getKey();
        this.name = customerGroupDto.getName();
        this.information = customerGroupDto.getInformation();
        CustomerDto[] customers = customerGroupDto.getCustomers();
        if (customers != null) {
            if (this.customers == null) {
                this.customers = new LinkedHashSet<>();
            } else {
                this.customers.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(CustomerGroupFullDto customerGroupDto) {
        CustomerDto[] customers = customerGroupDto.getCustomers();
        if (customers != null) {
            if (this.customers == null) {
                this.customers = new LinkedHashSet<>();
            } else {
                this.customers.clear();
            }
            for (CustomerDto customerDto : customers) {
                CustomerModel customerModel = (CustomerModel) getModelCache().getModel(customerDto);
                this.customers.add(customerModel);
            }
        } else {
            this.customers = null;
        }
    }

    @Override
    protected void checkStaleByDto(CustomerGroupFullDto customerGroupDto) throws StaleStateException {
        // Each listed customer already in the model cache is checked against its DTO with
        // checkStaleState, which can throw StaleStateException; customers that are not cached are
        // skipped.
        CustomerDto[] customerDtos =  customerGroupDto.getCustomers();
        if (customerDtos != null) {
            for (CustomerDto customerDto : customerDtos) {
                CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
                if (customerModel != null) {
                    customerModel.checkStaleState(customerDto);
                }
            }
        }
    }

    @Override
    public CustomerGroupFullDto createDto() {
        // An unsaved model is identified by its temporary UUID, a saved one by id plus version.
        Long id = this.getId();
        final CustomerGroupFullDto customerGroupDto;
        if (id == null) {
            customerGroupDto = new CustomerGroupFullDto(this.getTempUUID());
        } else {
            customerGroupDto = new CustomerGroupFullDto(id, this.getVersion());
        }
        // Getters are used so a proxy is loaded before copying; the full DTO built here carries no
        // customers.
        customerGroupDto.setKey(this.getKey());
        customerGroupDto.setName(this.getName());
        customerGroupDto.setInformation(this.getInformation());
        return customerGroupDto;
    }

    @Override
    public CustomerGroupProxyDto createProxy() {
        // The proxy DTO carries identity only: the temporary UUID, or the id and version.
        Long id = this.getId();
        final CustomerGroupProxyDto customerGroupDto;
        if (id == null) {
            customerGroupDto = new CustomerGroupProxyDto(this.getTempUUID());
        } else {
            customerGroupDto = new CustomerGroupProxyDto(id, this.getVersion());
        }
        return customerGroupDto;
    }

}
