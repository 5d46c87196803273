package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side customer model that can start as a proxy: every getter loads the full model before
 * returning a field, and the actions list is loaded lazily on first access.
 */
public class CustomerModelImpl
	extends AbstractModel<CustomerFullDto, CustomerProxyDto>
	implements CustomerModel
{
	/**
	 * Null means unset, or not yet loaded while the model is still a proxy.
	 */
	private Boolean potential;
	
	@Override
	public Boolean getPotential() {
		// A proxy holds only part of the data, so it is loaded in full before the field is read;
		// without this a proxy would return null here.
		if (isProxy()) commonCaller.fetchModel(this);
		return potential;
	}

	@Override
	public void setPotential(Boolean potential) {
		setPotential(potential, true);
	}
	
	/**
	 * With setDirty false the value is stored and listeners are notified, but the model is not
	 * marked dirty and no ChangeSet entry is recorded.
	 */
	private void setPotential(Boolean potential, boolean setDirty) {
		// The old value is read through the getter, so a proxy is loaded before it is compared or
		// overwritten.
		Boolean oldPotential = getPotential();
		// EqualsBuilder compares null values without failing, so setting null over null, or an
		// equal value, returns here without marking dirty or firing an event.
		if (new EqualsBuilder().append(oldPotential, potential).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		// The change is opened before the field is assigned and closed right after, so the
    		// ChangeSet records exactly this one property change.
    		ChangeSet.startChange(this, CustomerModelEnum.POTENTIAL.getPropertyName());
		}
		this.potential = potential;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the assignment, so listeners reading the getter see the new value.
		fireValueChanged(CustomerModelEnum.POTENTIAL, potential, oldPotential);
	}
	private Boolean optInMail;
	
	@Override
	public Boolean getOptInMail() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInMail;
	}

	@Override
	public void setOptInMail(Boolean optInMail) {
		setOptInMail(optInMail, true);
	}
	
	private void setOptInMail(Boolean optInMail, boolean setDirty) {
		Boolean oldOptInMail = getOptInMail();
		if (new EqualsBuilder().append(oldOptInMail, optInMail).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_MAIL.getPropertyName());
		}
		this.optInMail = optInMail;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_MAIL, optInMail, oldOptInMail);
	}
	private Boolean optInCall;
	
	@Override
	public Boolean getOptInCall() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInCall;
	}

	@Override
	public void setOptInCall(Boolean optInCall) {
		setOptInCall(optInCall, true);
	}
	
	private void setOptInCall(Boolean optInCall, boolean setDirty) {
		Boolean oldOptInCall = getOptInCall();
		if (new EqualsBuilder().append(oldOptInCall, optInCall).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_CALL.getPropertyName());
		}
		this.optInCall = optInCall;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_CALL, optInCall, oldOptInCall);
	}
	private Boolean optInPost;
	
	@Override
	public Boolean getOptInPost() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInPost;
	}

	@Override
	public void setOptInPost(Boolean optInPost) {
		setOptInPost(optInPost, true);
	}
	
	private void setOptInPost(Boolean optInPost, boolean setDirty) {
		Boolean oldOptInPost = getOptInPost();
		if (new EqualsBuilder().append(oldOptInPost, optInPost).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_POST.getPropertyName());
		}
		this.optInPost = optInPost;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_POST, optInPost, oldOptInPost);
	}
	private Boolean optInVisit;
	
	@Override
	public Boolean getOptInVisit() {
		if (isProxy()) commonCaller.fetchModel(this);
		return optInVisit;
	}

	@Override
	public void setOptInVisit(Boolean optInVisit) {
		setOptInVisit(optInVisit, true);
	}
	
	private void setOptInVisit(Boolean optInVisit, boolean setDirty) {
		Boolean oldOptInVisit = getOptInVisit();
		if (new EqualsBuilder().append(oldOptInVisit, optInVisit).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.OPT_IN_VISIT.getPropertyName());
		}
		this.optInVisit = optInVisit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.OPT_IN_VISIT, optInVisit, oldOptInVisit);
	}
	
	
	/**
	 * Null means not loaded yet; every accessor except isActionsInitialized loads it on first use.
	 */
	private List<CustomerActionModel> actions = null;
	
	@Override
	public int countActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			// A customer without an id has nothing to fetch, so its list starts empty instead of
			// querying the server.
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.size();
	}
	
	@Override
	public Iterator<CustomerActionModel> iterateActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return new ImmutableIterator<>(actions);
	}
	
	@Override
	public Iterable<CustomerActionModel> iterableActions() {
		return new IteratorIterable<>(iterateActions());
	}
	
	@Override
	public void addAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// An action already in the list is ignored, so adding it twice fires no second event. A
		// null action can also be added, once.
		if (actions.contains(action)) return;
		actions.add(action);
		// The event is fired before the action's customer and sort order are set.
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(this);
			// The new action is last, so its sort order is size - 1; for example the third action
			// gets 2.
			action.setSortOrder(actions.size()-1);
		}
	}
	
	@Override
	public void removeAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// Removing an action that is not in the list does nothing and fires no event.
		if (!actions.contains(action)) return;
		actions.remove(action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(null);
			action.setSortOrder(null);
		}
		// Renumbers from 0 because the removed action's position is not known here. Removing b
		// from [a, b, c] moves c from sort order 2 to 1.
		reorderActions(0);
	}
	
	@Override
	public CustomerActionModel getActionAt(int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// Throws IndexOutOfBoundsException when index is not between 0 and size - 1.
		return actions.get(index);
	}
	
	@Override
	public void insertAction(CustomerActionModel action, int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// An action already in the list is removed first, which fires its own event and shifts
		// later entries. The index then refers to the list after that removal.
		if (actions.contains(action)) {
			removeAction(action);
		}
		// Index may equal the list size to append; a larger index throws
		// IndexOutOfBoundsException.
		actions.add(index, action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, null);
		if (action != null) {
			action.setCustomer(this);
		}
		// Only positions from index on shift, so earlier sort orders stay as they are.
		reorderActions(index);
	}
	
	@Override
	public void removeActionAt(int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		CustomerActionModel oldAction = actions.get(index);
		// Removal is by position, so if the same action appears more than once, only this copy is
		// removed.
		actions.remove(index);
		fireValueChanged(CustomerModelEnum.ACTIONS, oldAction, null);
		if (oldAction != null) {
			oldAction.setCustomer(null);
			oldAction.setSortOrder(null);
		}
		// Entries after the removed position move down by one. Their sort orders are renumbered
		// starting at index.
		reorderActions(index);
	}
	
	/**
	 * Replaces the action in place. Other positions do not move, so no renumbering is needed. The
	 * new action is not checked against the rest of the list for duplicates.
	 */
	@Override
	public void setActionAt(CustomerActionModel action, int index) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		CustomerActionModel oldAction = actions.get(index);
		actions.set(index, action);
		fireValueChanged(CustomerModelEnum.ACTIONS, action, oldAction);
		if (oldAction != null) {
			oldAction.setCustomer(null);
			oldAction.setSortOrder(null);
		}
		if (action != null) {
			action.setCustomer(this);
			action.setSortOrder(index);
		}
	}
	
	
	@Override
	public void clearActions() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		// A copy is kept so the removed actions can still be detached after the list is emptied.
		ArrayList<CustomerActionModel> oldActions = new ArrayList<>(actions);
		actions.clear();
		// A single event with both values null stands for the whole list being cleared.
		fireValueChanged(CustomerModelEnum.ACTIONS, null, null);
		for (CustomerActionModel oldAction : oldActions) {
			if (oldAction != null) {
				oldAction.setCustomer(null);
				oldAction.setSortOrder(null);
			}
		}
	}
	
	@Override
	public boolean isActionsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.isEmpty();
	}
	
	@Override
	public boolean containsAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.contains(action);
	}
	
	@Override
	public int indexOfAction(CustomerActionModel action) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
		return actions.indexOf(action);
	}
	
	/**
	 * Reports whether the list is loaded, without loading it or fetching a proxy.
	 */
	@Override
	public boolean isActionsInitialized() {
		return actions != null;
	}
	
    /**
     * Sets each action's sort order to its list index, from startIndex to the end.
     */
    private void reorderActions(int startIndex) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (actions == null) {
			actions = new ArrayList<>();
			if (getId() != null) {
	            Collection actionsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.ACTIONS.getPropertyName());
	            actions.addAll(actionsCollection);
			}
		}
    	ListIterator<CustomerActionModel> listIterator = actions.listIterator(startIndex);
    	int index = startIndex;
    	while (listIterator.hasNext()) {
    		CustomerActionModel action = listIterator.next();
    		action.setSortOrder(index++);
    	}
    }
    
    /**
     * Loads actions for many customers in one fetch and skips customers that already have their
     * actions loaded.
     */
    public static void attachActions(Collection<? extends CustomerModel> parents) {
    	attachActions(parents, false);
    }
    
    /**
     * With forced true, already loaded action lists are fetched again and replaced.
     */
    public static void attachActions(Collection<? extends CustomerModel> parents, boolean forced) {
    	// A set, so a customer listed twice is fetched only once.
    	Set<CustomerModelImpl> filteredParents = new HashSet<>();
    	CommonCaller commonCaller = null;
    	for (CustomerModel parent : parents) {
    		// Null entries, customers without an id and other CustomerModel types are skipped.
    		if (parent != null && parent.getId() != null && parent instanceof CustomerModelImpl) {
    			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
				// A proxy is loaded before its actions field is checked.
				if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
				if (forced || parentImpl.actions == null) {
					filteredParents.add(parentImpl);
					// One batch call can serve only one CommonCaller. Mixing customers from
					// different callers throws a RuntimeException.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
					
				}
        	}
    	}
    	// With no customer left to load, no fetch is made.
    	if (!filteredParents.isEmpty()) {
	    	Collection<CustomerActionModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.ACTIONS.getPropertyName());
	    	// Each selected customer gets a new empty list before filling, so a forced reload
	    	// replaces the old actions rather than adding to them.
	    	filteredParents.forEach(parent -> ((CustomerModelImpl)parent).actions = new ArrayList<>());
	    	children.forEach(child -> {
	    		// Children are assigned by their own customer reference, in the order the fetch
	    		// returns them.
	    		CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
	    		// Children without a customer, or whose customer has no list, are dropped.
	    		if (parent != null && parent.actions != null) {
	    			parent.actions.add(child);
	    		}
	    	});    	
    	}
    }
    
	private String bic;
	
	@Override
	public String getBic() {
		if (isProxy()) commonCaller.fetchModel(this);
		return bic;
	}

	@Override
	public void setBic(String bic) {
		setBic(bic, true);
	}
	
	private void setBic(String bic, boolean setDirty) {
		String oldBic = getBic();
		if (new EqualsBuilder().append(oldBic, bic).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.BIC.getPropertyName());
		}
		this.bic = bic;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.BIC, bic, oldBic);
	}
	private String iban;
	
	@Override
	public String getIban() {
		if (isProxy()) commonCaller.fetchModel(this);
		return iban;
	}

	@Override
	public void setIban(String iban) {
		setIban(iban, true);
	}
	
	private void setIban(String iban, boolean setDirty) {
		String oldIban = getIban();
		if (new EqualsBuilder().append(oldIban, iban).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.IBAN.getPropertyName());
		}
		this.iban = iban;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.IBAN, iban, oldIban);
	}
	private String accountHolderName;
	
	@Override
	public String getAccountHolderName() {
		if (isProxy()) commonCaller.fetchModel(this);
		return accountHolderName;
	}

	@Override
	public void setAccountHolderName(String accountHolderName) {
		setAccountHolderName(accountHolderName, true);
	}
	
	private void setAccountHolderName(String accountHolderName, boolean setDirty) {
		String oldAccountHolderName = getAccountHolderName();
		if (new EqualsBuilder().append(oldAccountHolderName, accountHolderName).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.ACCOUNT_HOLDER_NAME.getPropertyName());
		}
		this.accountHolderName = accountHolderName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.ACCOUNT_HOLDER_NAME, accountHolderName, oldAccountHolderName);
	}
	private Boolean useDebit;
	
	@Override
	public Boolean getUseDebit() {
		if (isProxy()) commonCaller.fetchModel(this);
		return useDebit;
	}

	@Override
	public void setUseDebit(Boolean useDebit) {
		setUseDebit(useDebit, true);
	}
	
	private void setUseDebit(Boolean useDebit, boolean setDirty) {
		Boolean oldUseDebit = getUseDebit();
		if (new EqualsBuilder().append(oldUseDebit, useDebit).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.USE_DEBIT.getPropertyName());
		}
		this.useDebit = useDebit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.USE_DEBIT, useDebit, oldUseDebit);
	}
	private Date debitDate;
	
	@Override
	public Date getDebitDate() {
		if (isProxy()) commonCaller.fetchModel(this);
		return debitDate;
	}

	@Override
	public void setDebitDate(Date debitDate) {
		setDebitDate(debitDate, true);
	}
	
	private void setDebitDate(Date debitDate, boolean setDirty) {
		Date oldDebitDate = getDebitDate();
		if (new EqualsBuilder().append(oldDebitDate, debitDate).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.DEBIT_DATE.getPropertyName());
		}
		this.debitDate = debitDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.DEBIT_DATE, debitDate, oldDebitDate);
	}
	private Integer exceededWeightFineTolerance;
	
	@Override
	public Integer getExceededWeightFineTolerance() {
		if (isProxy()) commonCaller.fetchModel(this);
		return exceededWeightFineTolerance;
	}

	@Override
	public void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance) {
		setExceededWeightFineTolerance(exceededWeightFineTolerance, true);
	}
	
	private void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance, boolean setDirty) {
		Integer oldExceededWeightFineTolerance = getExceededWeightFineTolerance();
		if (new EqualsBuilder().append(oldExceededWeightFineTolerance, exceededWeightFineTolerance).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE.getPropertyName());
		}
		this.exceededWeightFineTolerance = exceededWeightFineTolerance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.EXCEEDED_WEIGHT_FINE_TOLERANCE, exceededWeightFineTolerance, oldExceededWeightFineTolerance);
	}
	private Integer vat;
	
	@Override
	public Integer getVat() {
		if (isProxy()) commonCaller.fetchModel(this);
		return vat;
	}

	@Override
	public void setVat(Integer vat) {
		setVat(vat, true);
	}
	
	private void setVat(Integer vat, boolean setDirty) {
		Integer oldVat = getVat();
		if (new EqualsBuilder().append(oldVat, vat).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.VAT.getPropertyName());
		}
		this.vat = vat;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.VAT, vat, oldVat);
	}
	private String companyName2;
	
	@Override
	public String getCompanyName2() {
		if (isProxy()) commonCaller.fetchModel(this);
		return companyName2;
	}

	@Override
	public void setCompanyName2(String companyName2) {
		setCompanyName2(companyName2, true);
	}
	
	private void setCompanyName2(String companyName2, boolean setDirty) {
		String oldCompanyName2 = getCompanyName2();
		if (new EqualsBuilder().append(oldCompanyName2, companyName2).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.COMPANY_NAME2.getPropertyName());
		}
		this.companyName2 = companyName2;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.COMPANY_NAME2, companyName2, oldCompanyName2);
	}
	private Integer timeForPaymentDays;
	
	@Override
	public Integer getTimeForPaymentDays() {
		if (isProxy()) commonCaller.fetchModel(this);
		return timeForPaymentDays;
	}

	@Override
	public void setTimeForPaymentDays(Integer timeForPaymentDays) {
		setTimeForPaymentDays(timeForPaymentDays, true);
	}
	
	private void setTimeForPaymentDays(Integer timeForPaymentDays, boolean setDirty) {
		Integer oldTimeForPaymentDays = getTimeForPaymentDays();
		if (new EqualsBuilder().append(oldTimeForPaymentDays, timeForPaymentDays).isEquals()) return;
		if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, CustomerModelEnum.TIME_FOR_PAYMENT_DAYS.getPropertyName());
		}
		this.timeForPaymentDays = timeForPaymentDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.TIME_FOR_PAYMENT_DAYS, timeForPaymentDays, oldTimeForPaymentDays);
	}
	private String revenueAccount;
	private Double cashDiscountPercentage;
	private String methodOfPayment;
	private String invoiceSystemId;
	private String invoiceSystemCustomerNumber;
	
	@Override
	public String getRevenueAccount() {
		if (isProxy()) commonCaller.fetchModel(this);
		return revenueAccount;
	}

	@Override
	public void setRevenueAccount(String revenueAccount) {
		setRevenueAccount(revenueAccount, true);
	}
}
