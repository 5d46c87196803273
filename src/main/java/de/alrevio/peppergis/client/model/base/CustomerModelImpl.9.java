package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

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
 * Client-side customer model. Scalar fields are filled by fetching a proxy on first access. The
 * two child sets load lazily per customer or in batches through the static attach methods.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements
		CustomerModel {

	/**
	 * Stays null until loaded by an accessor below or by attachCustomerLocationRelationHistories.
	 */
	private Set<CustomerLocationRelationHistoryModel> customerLocationRelationHistories = null;

    @Override
    public int countCustomerLocationRelationHistories() {
        // A proxy is fetched in full before the set is read or loaded.
        if (isProxy()) {
        	commonCaller.fetchModel(this);
        }
        // A null set means the set is not loaded yet, and the first access loads it. A customer
        // without an id gets an empty set and no server call. Every accessor below repeats this
        // step, so none of them works on a null set.
        if (customerLocationRelationHistories == null) {
            // LinkedHashSet keeps elements in the order they were fetched or added, and holds each
            // equal element only once.
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
            	Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
            	customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.size();
    }
    
    @Override
    public Iterator<CustomerLocationRelationHistoryModel> iterateCustomerLocationRelationHistories() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}
    	if (customerLocationRelationHistories == null) {
    		customerLocationRelationHistories = new LinkedHashSet<>();
    		if (getId() != null) {
    			Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
    			customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
    		}
    	}
    	return new ImmutableIterator<>(customerLocationRelationHistories);
    }
    
    @Override
    public Iterable<CustomerLocationRelationHistoryModel> iterableCustomerLocationRelationHistories() {
    	// The iterator is created here, so the set is loaded when this method is called, not when
    	// iteration starts.
    	return new IteratorIterable<>(this.iterateCustomerLocationRelationHistories());
    }
    
    @Override
    public void addCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        // Adding an element that is already present does nothing and fires no event.
        if (customerLocationRelationHistories.contains(customerLocationRelationHistorie)) {
            return;
        }
        // A null element is accepted and reported, but it gets no back-reference.
        customerLocationRelationHistories.add(customerLocationRelationHistorie);
        // Collection changes only fire an event; unlike the scalar setters they neither call
        // setDirty nor record a ChangeSet entry. The event fires before setCustomer runs on the
        // child.
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, customerLocationRelationHistorie, null);
        if (customerLocationRelationHistorie != null) {
            customerLocationRelationHistorie.setCustomer(this);
        }
    }
    
    @Override
    public void removeCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        // Removing an element that is not present does nothing and fires no event.
        if (!customerLocationRelationHistories.contains(customerLocationRelationHistorie)) {
            return;
        }
        customerLocationRelationHistories.remove(customerLocationRelationHistorie);
        // The removed child is passed in the new-value slot with a null old value, the same
        // arguments add passes.
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, customerLocationRelationHistorie, null);
        if (customerLocationRelationHistorie != null) {
            customerLocationRelationHistorie.setCustomer(null);
        }
    }
    
    @Override
    public void clearCustomerLocationRelationHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        } 
        // The copy is taken before clearing, so the back-references of the old children can still
        // be reset afterwards.
        ArrayList<CustomerLocationRelationHistoryModel> oldCustomerLocationRelationHistories = new ArrayList<>(customerLocationRelationHistories);                                                  
        customerLocationRelationHistories.clear();
        // One event with both values null stands for the whole clear. It fires even when the set
        // was already empty.
        fireValueChanged(CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES, null, null);
        for (CustomerLocationRelationHistoryModel oldCustomerLocationRelationHistorie : oldCustomerLocationRelationHistories) {
            if (oldCustomerLocationRelationHistorie != null) {
	            oldCustomerLocationRelationHistorie.setCustomer(null);
            }
        }
    }
 
    @Override
    public boolean isCustomerLocationRelationHistoriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
           if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.isEmpty();
    }
    
    @Override
    public boolean containsCustomerLocationRelationHistorie(CustomerLocationRelationHistoryModel customerLocationRelationHistorie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (customerLocationRelationHistories == null) {
            customerLocationRelationHistories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customerLocationRelationHistoriesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
                customerLocationRelationHistories.addAll(customerLocationRelationHistoriesCollection);
            }
        }
        return customerLocationRelationHistories.contains(customerLocationRelationHistorie);
    }

    @Override
    public boolean isCustomerLocationRelationHistoriesInitialized() {
        // Reports only whether the set is loaded; it never triggers a fetch.
        return customerLocationRelationHistories != null;
    }
    
   
    /**
     * Uses forced false, so sets that are already loaded stay as they are.
     */
    public static void attachCustomerLocationRelationHistories(Collection<? extends CustomerModel> parents) {
    	attachCustomerLocationRelationHistories(parents, false);
    }
    
    /**
     * Loads the histories of many customers with one fetchChildrenByParents call. Parents that are
     * null, have no id or are not a CustomerModelImpl are skipped. Unless forced is true, parents
     * whose set is already loaded are skipped too, but a proxy among them is still fetched first.
     */
    public static void attachCustomerLocationRelationHistories(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }             
            CustomerModelImpl parentImpl = (CustomerModelImpl) parent; 
            if (parent.isProxy()) {
            	parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.customerLocationRelationHistories != null) {
                // ist bereits attached
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {                                    
            	commonCaller = parentImpl.commonCaller;
            } else {
            	// Every parent that gets loaded must use the same CommonCaller instance, because
            	// one call serves them all. A mismatch throws a RuntimeException partway through
            	// the loop. Proxies met before that point have already been fetched, but no set
            	// has been changed yet.
            	if (commonCaller != parentImpl.commonCaller) {
            		throw new RuntimeException();
            	}
            }
        }    
        // When no parent is left, commonCaller is still null here, so this check also keeps the
        // call below from running on null.
        if (!filteredParents.isEmpty()) {
            Collection<CustomerLocationRelationHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.CUSTOMER_LOCATION_RELATION_HISTORIES.getPropertyName());
            // Every selected parent gets a fresh empty set before the children are handed out. A
            // parent without children thus ends up loaded and empty and does not fetch again
            // later. A forced reload drops the old contents.
            filteredParents.forEach(parent -> {
                ((CustomerModelImpl)parent).customerLocationRelationHistories = new LinkedHashSet<>();
            });
            // Each child goes to the customer returned by its getCustomer, as long as that
            // customer's set is loaded, even if that customer was not among the selected parents.
            // The cast requires that customer to be a CustomerModelImpl. A child with no customer
            // is dropped.
            children.forEach(child -> {
                CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
                if (parent != null && parent.customerLocationRelationHistories != null) {
                    parent.customerLocationRelationHistories.add(child);
                }
            });
        }     
    }

	private CustomerModel customerAgency;
	private Boolean printAgencyDistributionOrderOfferConfirmation;
	private Boolean printAgencyDistributionOrderCancelation;
	private Boolean printAgencyDistributionOrderInvoice;
	
	@Override
	public CustomerModel getCustomerAgency() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.customerAgency;
	}
	
	@Override
	public void setCustomerAgency(CustomerModel customerAgency) {
		setCustomerAgency(customerAgency, true);
	}

	/**
	 * The old value is read through the getter, so a proxy is fetched first and both the
	 * comparison and the event use the loaded value. Customers are compared by identity, so an
	 * equal but distinct object counts as a change.
	 */
	private void setCustomerAgency(CustomerModel customerAgency, boolean setDirty) {					
		CustomerModel oldCustomerAgency = getCustomerAgency();
		if (oldCustomerAgency == customerAgency) {
			return;
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and no ChangeSet entry is recorded.
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange enclose only the assignment and must stay paired.
			ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_AGENCY.getPropertyName());	
		}						
		this.customerAgency = customerAgency;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		// The event fires after the ChangeSet entry is finished, with the new value first and the
		// old value second.
		fireValueChanged(CustomerModelEnum.CUSTOMER_AGENCY, customerAgency , oldCustomerAgency);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderOfferConfirmation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderOfferConfirmation;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderOfferConfirmation(Boolean printAgencyDistributionOrderOfferConfirmation) {
		setPrintAgencyDistributionOrderOfferConfirmation(printAgencyDistributionOrderOfferConfirmation, true);
	}

	private void setPrintAgencyDistributionOrderOfferConfirmation(Boolean printAgencyDistributionOrderOfferConfirmation, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderOfferConfirmation = getPrintAgencyDistributionOrderOfferConfirmation();
		// EqualsBuilder compares null-safely. Setting null over null does nothing, while null over
		// FALSE counts as a change.
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderOfferConfirmation, printAgencyDistributionOrderOfferConfirmation).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_OFFER_CONFIRMATION.getPropertyName());	
		}						
		this.printAgencyDistributionOrderOfferConfirmation = printAgencyDistributionOrderOfferConfirmation;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_OFFER_CONFIRMATION, printAgencyDistributionOrderOfferConfirmation , oldPrintAgencyDistributionOrderOfferConfirmation);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderCancelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderCancelation;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderCancelation(Boolean printAgencyDistributionOrderCancelation) {
		setPrintAgencyDistributionOrderCancelation(printAgencyDistributionOrderCancelation, true);
	}

	private void setPrintAgencyDistributionOrderCancelation(Boolean printAgencyDistributionOrderCancelation, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderCancelation = getPrintAgencyDistributionOrderCancelation();
		// Same null-safe comparison as the offer confirmation flag.
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderCancelation, printAgencyDistributionOrderCancelation).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_CANCELATION.getPropertyName());	
		}						
		this.printAgencyDistributionOrderCancelation = printAgencyDistributionOrderCancelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_CANCELATION, printAgencyDistributionOrderCancelation , oldPrintAgencyDistributionOrderCancelation);
	}
	
	
	@Override
	public Boolean getPrintAgencyDistributionOrderInvoice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return this.printAgencyDistributionOrderInvoice;
	}
	
	@Override
	public void setPrintAgencyDistributionOrderInvoice(Boolean printAgencyDistributionOrderInvoice) {
		setPrintAgencyDistributionOrderInvoice(printAgencyDistributionOrderInvoice, true);
	}

	private void setPrintAgencyDistributionOrderInvoice(Boolean printAgencyDistributionOrderInvoice, boolean setDirty) {					
		Boolean oldPrintAgencyDistributionOrderInvoice = getPrintAgencyDistributionOrderInvoice();
		// Same null-safe comparison as the offer confirmation flag.
		if ((new EqualsBuilder().append(oldPrintAgencyDistributionOrderInvoice, printAgencyDistributionOrderInvoice).isEquals())) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_INVOICE.getPropertyName());	
		}						
		this.printAgencyDistributionOrderInvoice = printAgencyDistributionOrderInvoice;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(CustomerModelEnum.PRINT_AGENCY_DISTRIBUTION_ORDER_INVOICE, printAgencyDistributionOrderInvoice , oldPrintAgencyDistributionOrderInvoice);
	}
	
	

	/**
	 * Follows the same null-means-not-loaded rule as customerLocationRelationHistories, filled by
	 * the accessors below or by attachDistributionOrderShellSettings.
	 */
	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;
	private Boolean potential;
	private Boolean optInMail;
	private Boolean optInCall;
	private Boolean optInPost;
	private Boolean optInVisit;

    @Override
    public int countDistributionOrderShellSettings() {
        if (isProxy()) {
        	commonCaller.fetchModel(this);
        }
        // The first access loads the set, and a customer without an id gets an empty one without a
        // server call.
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
            	Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
            	distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.size();
    }
    
    @Override
    public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}
    	if (distributionOrderShellSettings == null) {
    		distributionOrderShellSettings = new LinkedHashSet<>();
    		if (getId() != null) {
    			Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
    			distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
    		}
    	}
    	return new ImmutableIterator<>(distributionOrderShellSettings);
    }
    
    @Override
    public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
    	return new IteratorIterable<>(this.iterateDistributionOrderShellSettings());
    }
    
    @Override
    public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        // Adding an element already present does nothing and fires no event. Like the histories,
        // this set is never marked dirty.
        if (distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
            return;
        }
        distributionOrderShellSettings.add(distributionOrderShellSetting);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
        if (distributionOrderShellSetting != null) {
            distributionOrderShellSetting.setCustomer(this);
        }
    }
    
    @Override
    public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        // Removing an absent element does nothing. Otherwise the removed setting is reported in
        // the new-value slot with a null old value.
        if (!distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
            return;
        }
        distributionOrderShellSettings.remove(distributionOrderShellSetting);
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
        if (distributionOrderShellSetting != null) {
            distributionOrderShellSetting.setCustomer(null);
        }
    }
    
    @Override
    public void clearDistributionOrderShellSettings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        } 
        // The copy is taken before clearing, so the old settings can be detached afterwards.
        ArrayList<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<>(distributionOrderShellSettings);                                                  
        distributionOrderShellSettings.clear();
        // A single event with both values null covers the whole clear, even when the set was
        // already empty.
        fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, null, null);
        for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
            if (oldDistributionOrderShellSetting != null) {
	            oldDistributionOrderShellSetting.setCustomer(null);
            }
        }
    }
 
    @Override
    public boolean isDistributionOrderShellSettingsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
           if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.isEmpty();
    }
    
    @Override
    public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderShellSettings == null) {
            distributionOrderShellSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
                distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
            }
        }
        return distributionOrderShellSettings.contains(distributionOrderShellSetting);
    }

    @Override
    public boolean isDistributionOrderShellSettingsInitialized() {
        return distributionOrderShellSettings != null;
    }
    
   
    public static void attachDistributionOrderShellSettings(Collection<? extends CustomerModel> parents) {
    	attachDistributionOrderShellSettings(parents, false);
    }
    
    /**
     * Same rules as attachCustomerLocationRelationHistories: null, unsaved and foreign parents are
     * skipped, and loaded parents are skipped unless forced.
     */
    public static void attachDistributionOrderShellSettings(Collection<? extends CustomerModel> parents, boolean forced) {
        Set<CustomerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (CustomerModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
                continue;
            }             
            CustomerModelImpl parentImpl = (CustomerModelImpl) parent; 
            if (parent.isProxy()) {
            	parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.distributionOrderShellSettings != null) {
                // ist bereits attached
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {                                    
            	commonCaller = parentImpl.commonCaller;
            } else {
            	// All parents that get loaded must share one CommonCaller; otherwise a
            	// RuntimeException is thrown before any set changes.
            	if (commonCaller != parentImpl.commonCaller) {
            		throw new RuntimeException();
            	}
            }
        }    
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderShellSettingModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
            // Each selected parent is reset to an empty set first, so parents without settings end
            // up loaded and empty.
            filteredParents.forEach(parent -> {
                ((CustomerModelImpl)parent).distributionOrderShellSettings = new LinkedHashSet<>();
            });
            // Each setting goes to the customer returned by its getCustomer, provided that
            // customer's set is loaded. That customer must be a CustomerModelImpl for the cast.
            children.forEach(child -> {
                CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
                if (parent != null && parent.distributionOrderShellSettings != null) {
                    parent.distributionOrderShellSettings.add(child);
                }
            });
        }     
    }
}
