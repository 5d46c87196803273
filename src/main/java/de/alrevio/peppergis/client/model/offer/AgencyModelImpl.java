/*
 * Keeps an agency's number, name, parcel and customer set on the client and loads them lazily:
 * each getter and customer operation first calls commonCaller.fetchModel while the instance is a
 * proxy, and the customer set stays null until first used, then is filled through fetchChildren
 * for agencies that have an id. Public setters compare old and new values, mark the model dirty
 * and wrap the assignment in ChangeSet.startChange/finishChange before firing a value change.
 * Adding or removing a customer also sets or clears that customer's agency. DTO hooks refresh
 * fields and rebuild the customer set from the model cache, check related parcel and customers for
 * staleness, and createDto/createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.offer.AgencyFullDto;
import de.alrevio.peppergis.dto.offer.AgencyProxyDto;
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

public class AgencyModelImpl extends AbstractModel<AgencyFullDto, AgencyProxyDto> implements AgencyModel
{
	/**
	 * Property names used both as ChangeSet keys and, for CUSTOMERS, as the relation name passed
	 * to fetchChildren and fetchChildrenByParents.
	 */
	public static enum AgencyModelEnum
	{
		AGENCY_NUMBER("agencyNumber"), NAME("name"), PARCEL("parcel"), CUSTOMERS("customers");

		private String propertyName;

		private AgencyModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	private String agencyNumber;

	private String name;

	private ParcelModel parcel;

	/**
	 * Null means the customer relation is not loaded; a LinkedHashSet keeps insertion order and
	 * drops duplicates once loaded.
	 */
	private Set<CustomerModel> customers = null;

	// **************** constructors ****************
	public AgencyModelImpl()
	{
		super();
		// A new, unsaved instance opens and at once closes a change with a null property name; the
		// id-based constructor below does not.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AgencyModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	// **************** property getters ****************
	@Override
	public String getAgencyNumber()
	{
		if (isProxy())
		{
			// Reading a field of a proxy would return unset values, so the full model is fetched
			// first; the same guard precedes every read below.
			commonCaller.fetchModel(this);
		}
		return agencyNumber;
	}

	@Override
	public String getName()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public ParcelModel getParcel()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	// **************** property setters ****************
	@Override
	public void setAgencyNumber(String agencyNumber)
	{
		setAgencyNumber(agencyNumber, true);
	}

	/**
	 * With setDirty false the value is still assigned and the change event still fires, but the
	 * dirty flag and ChangeSet bracket are skipped.
	 */
	private void setAgencyNumber(String agencyNumber, boolean setDirty)
	{
		// Going through the getter rather than the field makes a proxy load first, so the
		// comparison and the event's old value are real.
		String oldAgencyNumber = getAgencyNumber();
		// EqualsBuilder compares null-safely, so null to null or "A1" to "A1" returns here without
		// marking dirty or firing an event.
		if (new EqualsBuilder().append(oldAgencyNumber, agencyNumber).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			// The assignment must sit between startChange and finishChange so ChangeSet sees the
			// change under this property name.
			ChangeSet.startChange(this, AgencyModelEnum.AGENCY_NUMBER.getPropertyName());
		}
		this.agencyNumber = agencyNumber;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AgencyModelEnum.AGENCY_NUMBER, agencyNumber, oldAgencyNumber);
	}

	@Override
	public void setName(String name)
	{
		setName(name, true);
	}

	private void setName(String name, boolean setDirty)
	{
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AgencyModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AgencyModelEnum.NAME, name, oldName);
	}

	@Override
	public void setParcel(ParcelModel parcel)
	{
		setParcel(parcel, true);
	}

	private void setParcel(ParcelModel parcel, boolean setDirty)
	{
		ParcelModel oldParcel = getParcel();
		// Parcels are compared by reference, so a different instance that represents the same
		// parcel still counts as a change.
		if (oldParcel == parcel)
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AgencyModelEnum.PARCEL.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AgencyModelEnum.PARCEL, parcel, oldParcel);
	}

	// **************** customers ****************
	@Override
	public int countCustomers()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		// Lazy load: an agency without an id has no stored customers and starts with an empty set
		// without calling the server.
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		return customers.size();
	}

	@Override
	public Iterator<CustomerModel> iterateCustomers()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		return new ImmutableIterator<CustomerModel>(customers);
	}

	@Override
	public Iterable<CustomerModel> iterableCustomers()
	{
		// The returned Iterable is built from the one iterator obtained by this call.
		return new IteratorIterable<>(iterateCustomers());
	}

	@Override
	public void addCustomer(CustomerModel customer)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		// Returning early for an existing member avoids a second event and a repeated setAgency
		// call on the customer.
		if (customers.contains(customer))
		{
			return;
		}
		customers.add(customer);
		fireValueChanged(AgencyModelEnum.CUSTOMERS, customer, null);
		// A null customer can enter the set; only non-null ones get their agency back-reference
		// set.
		if (customer != null)
		{
			customer.setAgency(this);
		}
	}

	@Override
	public void removeCustomer(CustomerModel customer)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		if (!customers.contains(customer))
		{
			return;
		}
		// The event carries the removed customer as the old value and null as the new one, the
		// mirror of addCustomer.
		customers.remove(customer);
		fireValueChanged(AgencyModelEnum.CUSTOMERS, null, customer);
		if (customer != null)
		{
			customer.setAgency(null);
		}
	}

	@Override
	public void clearCustomers()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		// The members are copied before clearing so their agency can still be reset afterwards;
		// the single event carries null for both values.
		ArrayList<CustomerModel> oldCustomers = new ArrayList<CustomerModel>(customers);
		customers.clear();
		fireValueChanged(AgencyModelEnum.CUSTOMERS, null, null);

		for (CustomerModel cm : oldCustomers)
		{
			if (cm != null)
			{
				cm.setAgency(null);
			}
		}
	}

	@Override
	public boolean isCustomersEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		return customers.isEmpty();
	}

	@Override
	public boolean containsCustomer(CustomerModel customer)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (customers == null)
		{
			customers = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection<CustomerModel> customersCollection = commonCaller.fetchChildren(this,
						AgencyModelEnum.CUSTOMERS.getPropertyName());
				customers.addAll(customersCollection);
			}
		}
		return customers.contains(customer);
	}

	@Override
	public boolean isCustomersInitialized()
	{
		// Reads the field only, so unlike the other customer methods it never triggers a fetch.
		return customers != null;
	}

	public static void attachCustomers(Collection<? extends AgencyModel> parents)
	{
		attachCustomers(parents, false);
	}

	/**
	 * Loads customers for many agencies with one fetchChildrenByParents call. Null entries,
	 * agencies without an id and other AgencyModel implementations are skipped; proxies are
	 * fetched first; agencies whose set is already loaded are skipped unless forced. Example: with
	 * A loaded and B unloaded and forced false, only B is queried. All kept parents must share one
	 * CommonCaller, otherwise a RuntimeException is thrown.
	 */
	public static void attachCustomers(Collection<? extends AgencyModel> parents, boolean forced)
	{
		Set<AgencyModelImpl> filteredParents = new HashSet<AgencyModelImpl>();
		CommonCaller commonCaller = null;
		for (AgencyModel parent : parents)
		{
			// skip if
			if ((parent == null) || (parent.getId() == null) || !(parent instanceof AgencyModelImpl))
			{
				continue;
			}
			AgencyModelImpl parentImpl = (AgencyModelImpl) parent;

			// is a proxy
			if (parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// is populated
			if (!forced && (parentImpl.customers != null))
			{
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null)
			{
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller)
			{
				// this should never be thrown
				throw new RuntimeException();
			}
		}

		// Nothing left to load, so no server call is made; commonCaller is also still null here.
		if (filteredParents.isEmpty())
		{
			return;
		}

		Collection<CustomerModel> children = commonCaller.fetchChildrenByParents(filteredParents,
				AgencyModelEnum.CUSTOMERS.getPropertyName());

		// unpopulate the parents
		filteredParents.forEach((parent) -> {
			// Sets are reset to empty before distribution, so with forced true stale members are
			// dropped and parents without children end up empty rather than unloaded.
			parent.customers = new LinkedHashSet<>();
		});

		// populate the parents with children
		children.forEach((child) -> {
			// Each child is routed by its own agency reference; children with no agency, or whose
			// agency has a null set, are not added anywhere.
			AgencyModelImpl parent = (AgencyModelImpl) child.getAgency();
			if ((parent != null) && (parent.customers != null))
			{
				parent.customers.add(child);
			}
		});
	}

	// **************** relation management ****************
	@Override
	public void setProxy(boolean proxy)
	{
		super.setProxy(proxy);
		if (proxy)
		{
			// Turning the model back into a proxy discards the customer set so the next access
			// reloads it.
			customers = null;
		}
	}

	@Override
	protected void updateByDto(AgencyFullDto agencyDto)
	{
		// Fields are written directly, bypassing the setters, so no dirty flag, ChangeSet entry or
		// value-change event results.
		agencyNumber = agencyDto.getAgencyNumber();
		name = agencyDto.getName();
		parcel = (ParcelModel) getModelCache().getModel(agencyDto.getParcel());
		CustomerDto[] customers = agencyDto.getCustomers();
		// The set is only created or emptied here; updateMasterRelationsByDto is the one that adds
		// the customers from the DTO.
		if (customers != null)
		{
			if (this.customers == null)
			{
				this.customers = new LinkedHashSet<>();
			}
			else
			{
				this.customers.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(AgencyFullDto agencyDto)
	{
		CustomerDto[] customers = agencyDto.getCustomers();
		if (customers != null)
		{
			if (this.customers == null)
			{
				this.customers = new LinkedHashSet<>();
			}
			else
			{
				this.customers.clear();
			}
			for (CustomerDto customerDto : customers)
			{
				CustomerModel customerModel = (CustomerModel) getModelCache().getModel(customerDto);
				this.customers.add(customerModel);
			}
		}
		else
		{
			// A DTO without a customer array marks the relation as unloaded, so the next customer
			// access fetches it.
			this.customers = null;
		}
	}

	@Override
	protected void checkStaleByDto(AgencyFullDto agencyDto) throws StaleStateException
	{
		ParcelDto parcelDto = agencyDto.getParcel();
		// Only a parcel with an id that is already in the model cache is checked for staleness.
		if ((parcelDto != null) && (parcelDto.getId() != null))
		{
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache()
					.getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null)
			{
				parcelModel.checkStaleState(parcelDto);
			}
		}

		CustomerDto[] customerDtos = agencyDto.getCustomers();
		if (customerDtos != null)
		{
			for (CustomerDto customerDto : customerDtos)
			{
				// Each customer is looked up in the cache by id, and only cached customers are
				// checked.
				CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache()
						.getModel(CustomerModel.class, customerDto.getId());
				if (customerModel != null)
				{
					customerModel.checkStaleState(customerDto);
				}
			}
		}
	}

	// **************** conversion ****************
	@Override
	public AgencyFullDto createDto()
	{
		AgencyFullDto agencyDto;
		Long id = getId();
		if (id == null)
		{
			// An unsaved model is identified by its temporary UUID; a saved one by id plus
			// version.
			agencyDto = new AgencyFullDto(getTempUUID());
		}
		else
		{
			agencyDto = new AgencyFullDto(id, getVersion());
		}
		agencyDto.setAgencyNumber(getAgencyNumber());
		agencyDto.setName(getName());
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null)
		{
			// The parcel is sent as a proxy DTO, and customers are not included in the full DTO.
			agencyDto.setParcel(parcel.createProxy());
		}
		return agencyDto;
	}

	@Override
	public AgencyProxyDto createProxy()
	{
		AgencyProxyDto agencyDto;
		Long id = getId();
		if (id == null)
		{
			agencyDto = new AgencyProxyDto(getTempUUID());
		}
		else
		{
			agencyDto = new AgencyProxyDto(id, getVersion());
		}
		// The proxy DTO carries identity only, no field values.
		return agencyDto;
	}
}
