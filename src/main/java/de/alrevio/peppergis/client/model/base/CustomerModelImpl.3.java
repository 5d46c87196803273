package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.type.AcademicTitle;

import java.util.ArrayList;
import java.util.Collection;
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
 * Client model of a customer. Child lists are loaded lazily and kept consistent from both sides:
 * adding an entry sets its customer and customerOrder, and removing it clears both.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

	/**
	 * null means not loaded yet, which is distinct from a loaded empty list.
	 * isCustomerContactsInitialized reports this.
	 */
	private List<CustomerContactModel> customerContacts = null;

	@Override
	public int countCustomerContacts() {
		// Every accessor first completes a proxy, then loads the list once on first use. An
		// unsaved customer (null id) gets an empty list without a server call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.size();
	}

	@Override
	public Iterator<CustomerContactModel> iterateCustomerContacts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return new ImmutableIterator<>(this.customerContacts);
	}

	@Override
	public Iterable<CustomerContactModel> iterableCustomerContacts() {
		return new IteratorIterable<>(iterateCustomerContacts());
	}

	@Override
	public void addCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// Adding a contact that is already in the list does nothing and fires no event.
		if (this.customerContacts.contains(customerContact)) {
			return;
		}
		this.customerContacts.add(customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		if (customerContact != null) {
			customerContact.setCustomer(this);
			// The new entry's order is its index after adding: with 3 contacts already present it
			// gets 3.
			customerContact.setCustomerOrder(customerContacts.size() - 1);
		}
	}

	@Override
	public void removeCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		if (!this.customerContacts.contains(customerContact)) {
			return;
		}
		this.customerContacts.remove(customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		if (customerContact != null) {
			customerContact.setCustomer(null);
			customerContact.setCustomerOrder(null);
		}
		// The removed position is not known here, so the whole list is renumbered from 0.
		reorderCustomerContacts(0);
	}

	@Override
	public CustomerContactModel getCustomerContactAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.get(index);
	}

	@Override
	public void insertCustomerContact(CustomerContactModel customerContact, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// Moving a contact that is already present first removes it, which detaches it, clears its
		// order and renumbers the rest. index then refers to the list after that removal:
		// inserting A at 2 into [A, B, C] gives [B, C, A]. A move fires two change events.
		if (customerContacts.contains(customerContact)) {
			removeCustomerContact(customerContact);
		}
		// ArrayList.add accepts an index from 0 to size and throws IndexOutOfBoundsException for
		// anything else. In that case any removal above has already happened.
		this.customerContacts.add(index, customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, null);
		if (customerContact != null) {
			customerContact.setCustomer(this);
		}
		// Only entries from index on shift, so renumbering starts there. Inserting X at 1 into [A,
		// B] gives orders 0, 1, 2, with B moving from 1 to 2.
		reorderCustomerContacts(index);
	}

	@Override
	public void removeCustomerContactAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// get throws IndexOutOfBoundsException before anything is removed.
		CustomerContactModel oldCustomerContact = customerContacts.get(index);
		this.customerContacts.remove(index);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, oldCustomerContact, null);
		if (oldCustomerContact != null) {
			oldCustomerContact.setCustomer(null);
			oldCustomerContact.setCustomerOrder(null);
		}
		// Entries before index keep their position. Removing index 1 from [A, B, C] gives C order
		// 1.
		reorderCustomerContacts(index);
	}

	@Override
	public void setCustomerContactAt(CustomerContactModel customerContact, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// Positions do not change, so no renumbering is needed. get throws for an invalid index
		// before the list is touched.
		CustomerContactModel oldCustomerContact = customerContacts.get(index);
		this.customerContacts.set(index, customerContact);
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, customerContact, oldCustomerContact);
		// The old entry is detached before the new one is attached. Setting an entry at its own
		// index therefore leaves it attached with order index.
		if (oldCustomerContact != null) {
			oldCustomerContact.setCustomer(null);
			oldCustomerContact.setCustomerOrder(null);
		}
		if (customerContact != null) {
			customerContact.setCustomer(this);
			customerContact.setCustomerOrder(index);
		}
	}

	@Override
	public void clearCustomerContacts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// The copy is taken before clearing so the former entries can still be detached
		// afterwards. The event carries null for both values because it covers the whole list.
		ArrayList<CustomerContactModel> oldCustomerContacts = new ArrayList<>(customerContacts);
		this.customerContacts.clear();
		fireValueChanged(CustomerModelEnum.CUSTOMER_CONTACTS, null, null);
		for (CustomerContactModel oldCustomerContact : oldCustomerContacts) {
			if (oldCustomerContact != null) {
				oldCustomerContact.setCustomer(null);
				oldCustomerContact.setCustomerOrder(null);
			}
		}
	}

	@Override
	public boolean isCustomerContactsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.isEmpty();
	}

	@Override
	public boolean containsCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.contains(customerContact);
	}

	@Override
	public int indexOfCustomerContact(CustomerContactModel customerContact) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		return this.customerContacts.indexOf(customerContact);
	}

	@Override
	public boolean isCustomerContactsInitialized() {
		// Only reports the state; unlike the other accessors it never triggers a fetch.
		return customerContacts != null;
	}

	private void reorderCustomerContacts(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.customerContacts == null) {
			this.customerContacts = new ArrayList<>();
			if (getId() != null) {
				Collection customerContactsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
				customerContacts.addAll(customerContactsCollection);
			}
		}
		// Gives each entry from startIndex to the end consecutive customerOrder values.
		ListIterator<CustomerContactModel> listIterator = customerContacts.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			CustomerContactModel customerContact = listIterator.next();
			customerContact.setCustomerOrder(index++);
		}
	}

	public static void attachCustomerContacts(Collection<? extends CustomerModel> parents) {
		attachCustomerContacts(parents, false);
	}

	/**
	 * Loads contacts for many customers with one fetchChildrenByParents call instead of one fetch
	 * per customer. Null entries, unsaved customers (null id) and other CustomerModel
	 * implementations are skipped. Customers whose list is already loaded are skipped too, unless
	 * forced is true. The HashSet collapses a customer passed twice.
	 */
	public static void attachCustomerContacts(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof CustomerModelImpl)) {
				continue;
			}
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			// Proxies are completed even when the customer is then skipped as already loaded.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.customerContacts != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				// All selected customers must share one CommonCaller, because the batch goes
				// through a single caller. The exception is thrown while filtering, before any
				// fetch, so no list has been changed yet.
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CustomerContactModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.CUSTOMER_CONTACTS.getPropertyName());
			// Lists are reset only after the fetch has returned, so a failing fetch leaves every
			// list as it was. With forced, this drops the previously loaded contents.
			filteredParents.forEach((parent) -> parent.customerContacts = new ArrayList<>());
			// Children are grouped by their own getCustomer link and appended in the order the
			// fetch returns them. customerOrder is not recomputed here.
			children.forEach((child) -> {
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				// A child whose customer has no loaded list is not added, so no list is created
				// here as a side effect.
				if (parent == null || parent.customerContacts == null) {
					return;
				}
				parent.customerContacts.add(child);
			});
		}
	}

	/**
	 * Locations follow the same rules as customer contacts. null means not loaded, and every
	 * change keeps the parent link and customerOrder in step.
	 */
	private List<CustomerLocationRelationModel> locations = null;

	@Override
	public int countLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.size();
	}

	@Override
	public Iterator<CustomerLocationRelationModel> iterateLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return new ImmutableIterator<>(this.locations);
	}

	@Override
	public Iterable<CustomerLocationRelationModel> iterableLocations() {
		return new IteratorIterable<>(iterateLocations());
	}

	@Override
	public void addLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (this.locations.contains(location)) {
			return;
		}
		this.locations.add(location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setCustomer(this);
			location.setCustomerOrder(locations.size() - 1);
		}
	}

	@Override
	public void removeLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (!this.locations.contains(location)) {
			return;
		}
		this.locations.remove(location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setCustomer(null);
			location.setCustomerOrder(null);
		}
		reorderLocations(0);
	}

	@Override
	public CustomerLocationRelationModel getLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.get(index);
	}

	@Override
	public void insertLocation(CustomerLocationRelationModel location, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (locations.contains(location)) {
			removeLocation(location);
		}
		this.locations.add(index, location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setCustomer(this);
		}
		reorderLocations(index);
	}

	@Override
	public void removeLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		CustomerLocationRelationModel oldLocation = locations.get(index);
		this.locations.remove(index);
		fireValueChanged(CustomerModelEnum.LOCATIONS, oldLocation, null);
		if (oldLocation != null) {
			oldLocation.setCustomer(null);
			oldLocation.setCustomerOrder(null);
		}
		reorderLocations(index);
	}

	@Override
	public void setLocationAt(CustomerLocationRelationModel location, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		CustomerLocationRelationModel oldLocation = locations.get(index);
		this.locations.set(index, location);
		fireValueChanged(CustomerModelEnum.LOCATIONS, location, oldLocation);
		if (oldLocation != null) {
			oldLocation.setCustomer(null);
			oldLocation.setCustomerOrder(null);
		}
		if (location != null) {
			location.setCustomer(this);
			location.setCustomerOrder(index);
		}
	}

	@Override
	public void clearLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		ArrayList<CustomerLocationRelationModel> oldLocations = new ArrayList<>(locations);
		this.locations.clear();
		fireValueChanged(CustomerModelEnum.LOCATIONS, null, null);
		for (CustomerLocationRelationModel oldLocation : oldLocations) {
			if (oldLocation != null) {
				oldLocation.setCustomer(null);
				oldLocation.setCustomerOrder(null);
			}
		}
	}

	@Override
	public boolean isLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.isEmpty();
	}

	@Override
	public boolean containsLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.contains(location);
	}

	@Override
	public int indexOfLocation(CustomerLocationRelationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return this.locations.indexOf(location);
	}

	@Override
	public boolean isLocationsInitialized() {
		return locations != null;
	}

	private void reorderLocations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.locations == null) {
			this.locations = new ArrayList<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		ListIterator<CustomerLocationRelationModel> listIterator = locations.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			CustomerLocationRelationModel location = listIterator.next();
			location.setCustomerOrder(index++);
		}
	}

	public static void attachLocations(Collection<? extends CustomerModel> parents) {
		attachLocations(parents, false);
	}

	/**
	 * Batch loading of locations, with the same filtering, shared-caller rule and failure
	 * behaviour as attachCustomerContacts.
	 */
	public static void attachLocations(Collection<? extends CustomerModel> parents, boolean forced) {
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
			if (!forced && parentImpl.locations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CustomerLocationRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.LOCATIONS.getPropertyName());
			filteredParents.forEach((parent) -> parent.locations = new ArrayList<>());
			children.forEach((child) -> {
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.locations == null) {
					return;
				}
				parent.locations.add(child);
			});
		}
	}

	private AcademicTitle title;

	@Override
	public AcademicTitle getTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.title;
	}

	@Override
	public void setTitle(AcademicTitle title) {
		setTitle(title, true);
	}

	/**
	 * With setDirty false the value is stored and the event fired, but the model is not marked
	 * dirty and no change is recorded.
	 */
	private void setTitle(AcademicTitle title, boolean setDirty) {
		// getTitle completes a proxy first, so the comparison is against loaded data.
		// EqualsBuilder compares null-safely, and an unchanged value returns early without
		// dirtying or firing an event.
		AcademicTitle oldTitle = getTitle();
		if (new EqualsBuilder().append(oldTitle, title).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange enclose exactly the assignment.
			ChangeSet.startChange(this, CustomerModelEnum.TITLE.getPropertyName());
		}
		this.title = title;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.TITLE, title, oldTitle);
	}

	private Integer priority;

	@Override
	public Integer getPriority() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.priority;
	}

	@Override
	public void setPriority(Integer priority) {
		setPriority(priority, true);
	}

	/**
	 * Same rules as setTitle, for priority. Equality is by value, so a different Integer instance
	 * with the same value counts as no change.
	 */
	private void setPriority(Integer priority, boolean setDirty) {
		Integer oldPriority = getPriority();
		if (new EqualsBuilder().append(oldPriority, priority).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.PRIORITY.getPropertyName());
		}
		this.priority = priority;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.PRIORITY, priority, oldPriority);
	}

	private Set<DistributionOrderModel> distributionOrders = null;

}
