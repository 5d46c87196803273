/*
 * Client-side model of a relation that links a customer and a parcel, holds an order number, and
 * owns a set of subscription time data children that is loaded on demand. Every getter first loads
 * the full state through the CommonCaller when the instance is only a proxy. The setters keep both
 * sides of each link in step: they detach this from the old partner, record the change in
 * ChangeSet, fire a value-change event and attach this to the new partner. The child set stays
 * null until it is loaded on first access, in bulk through attachASubscriptionTimeDatas, or from a
 * DTO; setProxy(true) drops it again. createDto and createProxy turn the model back into DTOs,
 * sending linked models only as proxies.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto;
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
 * PeppeR - CustomerLocationRelation Modell Implementierung.
 */
public class CustomerLocationRelationModelImpl extends
		AbstractModel<CustomerLocationRelationFullDto, CustomerLocationRelationProxyDto> implements
		CustomerLocationRelationModel {

	/**
	 * Maps each relation of this model to the property name used for ChangeSet entries,
	 * value-change events and child lookups through the CommonCaller.
	 */
	public static enum CustomerLocationRelationModelEnum {
		CUSTOMER("customer"),
		PARCEL("parcel"),
		CUSTOMER_ORDER("customerOrder"),
		SUBSCRIPTION_TIME_DATA("subscriptionTimeData");

		private String propertyName;

		CustomerLocationRelationModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	/**
	 * Assigned directly by updateByDto without events; the getters load a proxy before returning
	 * these fields.
	 */
	private CustomerModel customer; /* source: dto, target: model */
	private ParcelModel parcel; /* source: dto, target: model */
	private Integer customerOrder; /* source: dto, target: model */

	/**
	 * Erzeugt eine neue, leere {@link CustomerLocationRelationModel} Instanz.
	 */
	public CustomerLocationRelationModelImpl() {
		// Brackets a ChangeSet change for the new instance with a null property name, before any
		// property is set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Erzeugt eine neue, mit der uebergebenen {@link CustomerLocationRelationModelImpl} Id Instanz.
	 * 
	 * @param id
	 *            Die vom Model zu verwendende Id
	 * @param commonCaller
	 *            Der zum Holen von fehlenden Daten genutzte {@link CommonCaller}.
	 */
	public CustomerLocationRelationModelImpl(final Long id, final CommonCaller commonCaller) {
		// Unlike the default constructor, this one does not touch ChangeSet; the state behind the
		// id is loaded later through commonCaller.
		super(id, commonCaller);
	}

	@Override
	public CustomerModel getCustomer() {
		// A proxy knows only its identity, so fetchModel loads the full state before the field is
		// read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}
	
	@Override
	public void setCustomer(final CustomerModel customer) {
		setCustomer(customer, true);
	}
	
	/**
	 * The public setter always passes true, so a dirty mark and a ChangeSet entry are written.
	 */
	private void setCustomer(final CustomerModel customer, final boolean setDirty) {
		// Reads through the getter so that a proxy is loaded first and the comparison uses the
		// real old value.
		final CustomerModel oldCustomer = getCustomer();
		// Identity check; setting the same instance again does nothing. This also ends the loop if
		// the addLocation call at the end calls back into this setter.
		if (oldCustomer == customer) {
			return;
		}
		if (oldCustomer != null) {
			// Detach from the old customer before the field changes, so that it no longer lists
			// this relation.
			oldCustomer.removeLocation(this);
		}

		if (setDirty) {
			setDirty(true);
			// The change is opened before the assignment and closed after it, so ChangeSet sees
			// the new value between the two calls.
			ChangeSet.startChange(this, CustomerLocationRelationModelEnum.CUSTOMER.getPropertyName());
		}

		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event is fired after the field has changed and passes the new value first, then the
		// old one.
		fireValueChanged(CustomerLocationRelationModelEnum.CUSTOMER, customer, oldCustomer);

		if (this.customer != null) {
			// The back-link is made last, once this side already points at the new customer.
			this.customer.addLocation(this);
		}
	}
	
	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}
	
	@Override
	public void setParcel(final ParcelModel parcel) {
		setParcel(parcel, true);
	}
	
	private void setParcel(final ParcelModel parcel, final boolean setDirty) {
		// Same steps as setCustomer: load the proxy, return early on the same instance, detach
		// from the old parcel, record the change, fire the event, then link the new parcel.
		final ParcelModel oldParcel = getParcel();
		if (oldParcel == parcel) {
			return;
		}
		if (oldParcel != null) {
			oldParcel.removeCustomerLocation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerLocationRelationModelEnum.PARCEL.getPropertyName());
		}

		this.parcel = parcel;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(CustomerLocationRelationModelEnum.PARCEL, parcel, oldParcel);

		if (this.parcel != null) {
			this.parcel.addCustomerLocation(this);
		}
	}
	
	@Override
	public Integer getCustomerOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerOrder;
	}
	
	@Override
	public void setCustomerOrder(final Integer customerOrder) {
		setCustomerOrder(customerOrder, true);
	}
	
	private void setCustomerOrder(final Integer customerOrder, final boolean setDirty) {
		final Integer oldCustomerOrder = getCustomerOrder();
		// EqualsBuilder compares by value and handles null, so an old value of 3 and a new value
		// of 3, or null and null, return early with no event or dirty mark.
		if (new EqualsBuilder().append(oldCustomerOrder, customerOrder).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerLocationRelationModelEnum.CUSTOMER_ORDER.getPropertyName());
		}

		this.customerOrder = customerOrder;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// A plain value, so unlike the two other setters there is no back-link to update.
		fireValueChanged(CustomerLocationRelationModelEnum.CUSTOMER_ORDER, customerOrder, oldCustomerOrder);
	}
	

	/**
	 * Null means the children are not loaded yet, while an empty set means they were loaded and
	 * there are none. The LinkedHashSet keeps insertion order.
	 */
	private Set<SubscriptionTimeDataModel> subscriptionTimeData = null;

	@Override
	public int countSubscriptionTimeData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: an unsaved instance (id null) gets an empty set without any server call; a
		// saved one fetches its children once and keeps them.
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		return subscriptionTimeData.size();
	}
	@Override
	public Iterator<SubscriptionTimeDataModel> iterateSubscriptionTimeData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		// Callers are meant to change the set through the add, remove and clear methods, so that
		// events and back-links stay in step.
		return new ImmutableIterator<SubscriptionTimeDataModel>(subscriptionTimeData);
	}
	
	@Override
	public Iterable<SubscriptionTimeDataModel> iterableSubscriptionTimeData() {
		// Built from a single iterator taken when this method is called.
		return new IteratorIterable<SubscriptionTimeDataModel>(iterateSubscriptionTimeData());
	}
	@Override
	public void addASubscriptionTimeData(final SubscriptionTimeDataModel aSubscriptionTimeData) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		// A duplicate add returns without an event. This also ends the loop if setCustomerLocation
		// below calls back into this method.
		if (subscriptionTimeData.contains(aSubscriptionTimeData)) {
			return;
		}

		subscriptionTimeData.add(aSubscriptionTimeData);

		// Fires with the added element as new value and null as old value.
		fireValueChanged(CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA, aSubscriptionTimeData, null);

		if (aSubscriptionTimeData != null) {
			// Points the child back at this relation after it has joined the set.
			aSubscriptionTimeData.setCustomerLocation(this);
		}
	}

	@Override
	public void removeASubscriptionTimeData(final SubscriptionTimeDataModel aSubscriptionTimeData) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		if (!subscriptionTimeData.contains(aSubscriptionTimeData)) {
			return;
		}

		subscriptionTimeData.remove(aSubscriptionTimeData);

		// Fires with null as new value and the removed element as old value, the reverse of the
		// add event.
		fireValueChanged(CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA, null, aSubscriptionTimeData);

		if (aSubscriptionTimeData != null) {
			// The contains check above keeps the unlinking here from recursing if the child calls
			// back into this method.
			aSubscriptionTimeData.setCustomerLocation(null);
		}
	}

	@Override
	public void clearSubscriptionTimeData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}

		// The copy is needed because the set is cleared before the old children are unlinked.
		final ArrayList<SubscriptionTimeDataModel> oldSubscriptionTimeData = new ArrayList<SubscriptionTimeDataModel>(
				subscriptionTimeData);

		subscriptionTimeData.clear();

		// Both values are null, which signals that the whole set was cleared rather than a single
		// element changed.
		fireValueChanged(CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA, null, null);

		// Unlinking runs after the clear, so a callback into removeASubscriptionTimeData finds
		// nothing and returns early.
		for (SubscriptionTimeDataModel oldASubscriptionTimeData : oldSubscriptionTimeData) {
			if (oldASubscriptionTimeData != null) {
				oldASubscriptionTimeData.setCustomerLocation(null);
			}
		}
	}

	@Override
	public boolean isSubscriptionTimeDataEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		return subscriptionTimeData.isEmpty();
	}

	@Override
	public boolean containsASubscriptionTimeData(final SubscriptionTimeDataModel aSubscriptionTimeData) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionTimeData == null) {
			subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> subscriptionTimeDataCollection = commonCaller
						.fetchChildren(this, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA.getPropertyName());
				subscriptionTimeData.addAll(subscriptionTimeDataCollection);
			}
		}
		return subscriptionTimeData.contains(aSubscriptionTimeData);
	}

	@Override
	public boolean isSubscriptionTimeDataInitialized() {
		// Only reports the load state and never triggers a fetch, unlike the other child methods.
		return subscriptionTimeData != null;
	}

	/**
	 * Lade die SubscriptionTimeData der uebergebenen Elternobjekte.
	 * 
	 * @param parents Die Collection mit den Elternobjekten, die geladen werden sollen.
	 */
	public static void attachASubscriptionTimeDatas(final Collection<? extends CustomerLocationRelationModel> parents) {
		// Not forced: parents whose child set is already loaded are skipped.
		attachASubscriptionTimeDatas(parents, false);
	}

	/**
	 * Lade die SubscriptionTimeData der uebergebenen Elternobjekte.
	 * 
	 * @param parents Die Collection mit den Elternobjekten, die geladen werden sollen.
	 * @param forced Auch bereits geladene Collections neu laden.
	 */
	public static void attachASubscriptionTimeDatas(final Collection<? extends CustomerLocationRelationModel> parents,
			final boolean forced) {
		// Feststellen welche Elternobjekte geladen werden muessen
		final Set<CustomerLocationRelationModelImpl> filteredParents = new HashSet<CustomerLocationRelationModelImpl>();
		// One batch request goes through a single caller, so every selected parent must share the
		// same CommonCaller instance; a second, different one throws a RuntimeException.
		CommonCaller commonCaller = null;
		for (CustomerLocationRelationModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				// Cannot be checked without a valid id
				continue;
			}
			if (!(parent instanceof CustomerLocationRelationModelImpl)) {
				// Only process the Entity Classes
				continue;
			}

			final CustomerLocationRelationModelImpl parentImpl = (CustomerLocationRelationModelImpl) parent;

			// A proxy is loaded first so that the check below sees the child set as it stands
			// after fetching.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// Example: with three parents, two of them already loaded and forced false, only the
			// third is put into the batch.
			if (!forced && parentImpl.subscriptionTimeData != null) {
				// Nur fuellen, falls die Collection noch nicht geladen ist
				continue;
			}
			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				// Zu viele CommonCaller!
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			@SuppressWarnings("unchecked") final Collection<SubscriptionTimeDataModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, CustomerLocationRelationModelEnum.SUBSCRIPTION_TIME_DATA
							.getPropertyName());
			// Every selected parent is reset to an empty set before the children are distributed,
			// so a forced reload drops the earlier content.
			filteredParents.forEach(filteredParent -> filteredParent.subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>());
			children.forEach(child->{
				// Each child is matched to its parent through its own customerLocation link.
				// Children without a parent, or whose parent has no set, are skipped.
				CustomerLocationRelationModelImpl childParent = (CustomerLocationRelationModelImpl)child.getCustomerLocation();
				if (childParent == null) {
					return;
				}
				if (childParent.subscriptionTimeData == null) {
					// Da es keine Liste gibt, ist das Feld auch nicht nutzbar
					return;
				}
				childParent.subscriptionTimeData.add(child);
			});
		}
	}

	@Override
	public void setProxy(final boolean proxy) {
		super.setProxy(proxy);
		// Dropping the child set makes the next access load it again after the proxy has been
		// fetched.
		if (proxy) {
			// Loesche Inhalt, wenn ein Proxy gemacht wurde
			subscriptionTimeData = null;
		}
	}

	@Override
	protected void updateByDto(final CustomerLocationRelationFullDto customerLocationRelationDto) {
		// Fields are assigned directly rather than through the setters, so no events, back-links
		// or ChangeSet entries are produced.
		customer = (CustomerModel) getModelCache().getModel(customerLocationRelationDto.getCustomer());
		parcel = (ParcelModel) getModelCache().getModel(customerLocationRelationDto.getParcel());
		customerOrder = customerLocationRelationDto.getCustomerOrder();
		final SubscriptionTimeDataDto[] subscriptionTimeData = customerLocationRelationDto.getSubscriptionTimeData();
		// When the DTO carries a child array, the set is only prepared or emptied here; it is
		// filled in updateMasterRelationsByDto. When the array is null, the set is left as it was.
		if (subscriptionTimeData != null) {
			if (this.subscriptionTimeData == null) {
				this.subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			} else {
				this.subscriptionTimeData.clear();
			}
		}

	}
	
	@Override
	protected void updateMasterRelationsByDto(final CustomerLocationRelationFullDto customerLocationRelationDto) {
		final SubscriptionTimeDataDto[] subscriptionTimeData = customerLocationRelationDto.getSubscriptionTimeData();
		// Each child DTO is resolved to its model through the model cache and added in array
		// order.
		if (subscriptionTimeData != null) {
			if (this.subscriptionTimeData == null) {
				this.subscriptionTimeData = new LinkedHashSet<SubscriptionTimeDataModel>();
			} else {
				this.subscriptionTimeData.clear();
			}
			for (SubscriptionTimeDataDto aSubscriptionTimeDataDto : subscriptionTimeData) {
				final SubscriptionTimeDataModel aSubscriptionTimeDataModel = (SubscriptionTimeDataModel) getModelCache()
						.getModel(aSubscriptionTimeDataDto);
				this.subscriptionTimeData.add(aSubscriptionTimeDataModel);
			} 
		} else {
			// A DTO without a child array marks the set as not loaded, so the next access fetches
			// it.
			this.subscriptionTimeData = null;
		}
	}
	
	@Override
	protected void checkStaleByDto(final CustomerLocationRelationFullDto customerLocationRelationDto)
			throws StaleStateException {
		// Each linked model is checked only if it is already in the model cache; DTOs that have no
		// id, or whose model is not cached, are skipped.
		final CustomerDto customerDto = customerLocationRelationDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			final CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(
					CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		final ParcelDto parcelDto = customerLocationRelationDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
			final ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(
					ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		// The same stale check is made for each child DTO that has a cached model.
		final SubscriptionTimeDataDto[] aSubscriptionTimeDataDtos = customerLocationRelationDto.getSubscriptionTimeData();
		if (aSubscriptionTimeDataDtos != null) {
			for (SubscriptionTimeDataDto aSubscriptionTimeDataDto : aSubscriptionTimeDataDtos) {
				final SubscriptionTimeDataModelImpl aSubscriptionTimeDataModel = (SubscriptionTimeDataModelImpl) getModelCache().getModel(
						SubscriptionTimeDataModel.class, aSubscriptionTimeDataDto.getId());
				if (aSubscriptionTimeDataModel != null) {
					aSubscriptionTimeDataModel.checkStaleState(aSubscriptionTimeDataDto);
				}
			}
		}
	}
		
	@Override
	public CustomerLocationRelationFullDto createDto() {
		final Long id = getId();
		final CustomerLocationRelationFullDto customerLocationRelationDto;
		// An unsaved model is identified by its temporary UUID, a saved one by its id and version.
		if (id == null) {
			customerLocationRelationDto = new CustomerLocationRelationFullDto(getTempUUID());
		} else {
			customerLocationRelationDto = new CustomerLocationRelationFullDto(id, getVersion());
		}
		
		// Linked models are sent only as proxies, which carry their identity alone.
		final CustomerModelImpl customer = (CustomerModelImpl)getCustomer();
		if (customer != null) {
			customerLocationRelationDto.setCustomer(customer.createProxy());
		}
		final ParcelModelImpl parcel = (ParcelModelImpl)getParcel();
		if (parcel != null) {
			customerLocationRelationDto.setParcel(parcel.createProxy());
		}
		// The order number is copied directly; the child set is not written into the DTO.
		customerLocationRelationDto.setCustomerOrder(getCustomerOrder());

		return customerLocationRelationDto;
	}
	
	@Override
	public CustomerLocationRelationProxyDto createProxy() {
		// Holds only the identity of this relation: the temporary UUID before saving, then the id
		// and version.
		final Long id = getId();
		final CustomerLocationRelationProxyDto customerLocationRelationDto;
		if (id == null) {
			customerLocationRelationDto = new CustomerLocationRelationProxyDto(getTempUUID());
		} else {
			customerLocationRelationDto = new CustomerLocationRelationProxyDto(id, getVersion());
		}
		return customerLocationRelationDto;
	}
}
