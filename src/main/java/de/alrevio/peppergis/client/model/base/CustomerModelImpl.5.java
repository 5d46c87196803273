package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side customer model that may start as a proxy. Every accessor fetches the full model
 * first, and each child set is loaded lazily on first use. Adding, removing or clearing children
 * also updates the child's link back to this customer.
 */
public class CustomerModelImpl
    extends AbstractModel<CustomerFullDto, CustomerProxyDto>
    implements CustomerModel {

	
	/**
	 * Null means not loaded yet, which is different from an empty set. A LinkedHashSet keeps the
	 * order in which children were added.
	 */
	private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearDistributionOrderAreaRelations()
	 */
	@Override
	public void clearDistributionOrderAreaRelations() {
		if (isProxy()) commonCaller.fetchModel(this);
		// An unsaved customer (no id) starts with an empty set and never asks the server. The set
		// then counts as loaded.
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				// The raw Collection is added unchecked, so element types are not verified here.
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		// The contents are copied before clearing, so the back-references can still be reset
		// afterwards.
		ArrayList<DistributionOrderAreaRelationModel> oldDistributionOrderAreaRelations = new ArrayList<>(this.distributionOrderAreaRelations);
		this.distributionOrderAreaRelations.clear();
		// A single event with null values stands for the whole clear. It fires even when the set
		// was already empty.
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS, null, null);
		for (DistributionOrderAreaRelationModel oldDistributionOrderAreaRelation: oldDistributionOrderAreaRelations) {
			if (oldDistributionOrderAreaRelation != null) {
				// On this relation the back-reference is the service provider. It is reset only
				// after the event, so listeners see an empty set while the children still point
				// here.
				oldDistributionOrderAreaRelation.setServiceProvider(null);
			}
		}

	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderAreaRelationsEmpty()
	 */
	@Override
	public boolean isDistributionOrderAreaRelationsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return this.distributionOrderAreaRelations.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsDistributionOrderAreaRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel)
	 */
	@Override
	public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderAreaRelations == null) {
			this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			if (getId() != null) {
				Collection distributionOrderAreaRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
				this.distributionOrderAreaRelations.addAll(distributionOrderAreaRelationsCollection);
			}
		}
		return this.distributionOrderAreaRelations.contains(distributionOrderAreaRelation);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderAreaRelationsInitialized()
	 */
	@Override
	public boolean isDistributionOrderAreaRelationsInitialized() {
		// Reports the loading state without fetching, so it never triggers a server call, not even
		// for a proxy.
		return this.distributionOrderAreaRelations != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachDistributionOrderAreaRelations(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderAreaRelations(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachDistributionOrderAreaRelations(Collection<? extends CustomerModel> parents, boolean forced) {
		// Parents are collected in a HashSet, so a customer listed twice is fetched for only once.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			// Null parents and parents without an id are skipped, since an unsaved customer has
			// nothing to look up by parent.
			if (parent == null || parent.getId() == null) continue;
			// Only this implementation has the private set to fill, so other CustomerModel
			// implementations are passed over without notice.
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			// A proxy is fetched first, so the loaded-state check that follows is made on the full
			// model.
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			// Without forced, a parent whose set is already loaded keeps it, including any local
			// adds or removes not yet saved.
			if (!forced && parentImpl.distributionOrderAreaRelations != null) continue;
			filteredParents.add(parentImpl);
			// One batch call serves all parents, so they must share one CommonCaller. A mismatch
			// throws a RuntimeException after the earlier parents have already been fetched.
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		// Returning here also covers the case where commonCaller was never set.
		if (filteredParents.isEmpty()) return;
		// One round trip covers every selected parent, so three customers need one call instead of
		// three.
		Collection<DistributionOrderAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_AREA_RELATIONS.getPropertyName());
		// Every selected parent gets a fresh empty set before children are handed out. A parent
		// without children therefore ends up initialized and empty rather than unloaded. With
		// forced, the previous set and its contents are dropped.
		filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrderAreaRelations = new LinkedHashSet<>());
		children.forEach(child -> {
			// Each child is routed by its own service-provider link, not by the parent it was
			// requested for.
			CustomerModelImpl parent = (CustomerModelImpl)child.getServiceProvider();
			// The null check on the set skips a child whose customer has no loaded set.
			if (parent != null && parent.distributionOrderAreaRelations != null) {
				parent.distributionOrderAreaRelations.add(child);
			}
		});
	}
	
    private Boolean isWebportalUser;
    
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#getIsWebportalUser()
	 */
	@Override
	public Boolean getIsWebportalUser() {
		if (isProxy()) commonCaller.fetchModel(this);
		return this.isWebportalUser;
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#setIsWebportalUser(java.lang.Boolean)
	 */
	@Override
	public void setIsWebportalUser(Boolean isWebportalUser) {
		setIsWebportalUser(isWebportalUser, true);
	}

	/**
	 * With setDirty false, the value is applied and the event fires, but the model is not marked
	 * dirty and ChangeSet records nothing.
	 */
	private void setIsWebportalUser(Boolean isWebportalUser, boolean setDirty) {
		// Reading through the getter fetches a proxy first, so the comparison and the event use
		// the loaded old value.
		Boolean oldIsWebportalUser = getIsWebportalUser();
		// EqualsBuilder treats two nulls as equal. An unchanged value returns without dirtying,
		// recording or firing.
		if (new EqualsBuilder().append(oldIsWebportalUser, isWebportalUser).isEquals()) return;
	    if (setDirty) {
	    	setDirty(true);
			// The assignment is bracketed by startChange and finishChange, so ChangeSet records it
			// under this property.
			ChangeSet.startChange(this, CustomerModelEnum.IS_WEBPORTAL_USER.getPropertyName());
		}
		this.isWebportalUser = isWebportalUser;
	    if (setDirty) {
	    	ChangeSet.finishChange();
		}
		// Listeners are notified only after the change has been finished.
		fireValueChanged(CustomerModelEnum.IS_WEBPORTAL_USER, isWebportalUser, oldIsWebportalUser);
	}

	/**
	 * Null means not loaded yet. An empty set means loaded with no relations.
	 */
	private Set<DistributionOrderProjectCustomerRelationModel> distributionOrderProjectCustomerRelations = null;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#countDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public int countDistributionOrderProjectCustomerRelations() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		// Counting loads the whole child set.
		return this.distributionOrderProjectCustomerRelations.size();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterateDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public Iterator<DistributionOrderProjectCustomerRelationModel> iterateDistributionOrderProjectCustomerRelations() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		// The set is loaded before the iterator is built, so iteration never runs against the
		// unloaded null state.
		return new ImmutableIterator<>(this.distributionOrderProjectCustomerRelations);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterableDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public Iterable<DistributionOrderProjectCustomerRelationModel> iterableDistributionOrderProjectCustomerRelations() {
		// Each call obtains a new iterator through
		// iterateDistributionOrderProjectCustomerRelations, so the first call also triggers the
		// load.
		return new IteratorIterable<DistributionOrderProjectCustomerRelationModel>(iterateDistributionOrderProjectCustomerRelations());
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#addDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public void addDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		// A duplicate add returns before the event and before the back-reference is set, so
		// listeners see each addition once.
		if (this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation)) return;
		// Null may be added. It joins the set but gets no back-reference.
		this.distributionOrderProjectCustomerRelations.add(distributionOrderProjectCustomerRelation);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, distributionOrderProjectCustomerRelation, null);

		if (distributionOrderProjectCustomerRelation != null) {
			// The child is pointed here only after the event has fired. If setCustomer calls back
			// into this method, the contains check above ends the round trip.
			distributionOrderProjectCustomerRelation.setCustomer(this);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#removeDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public void removeDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}

		// Removing an item that is not in the set is a no-op with no event.
		if (!this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation)) return;
		this.distributionOrderProjectCustomerRelations.remove(distributionOrderProjectCustomerRelation);
		// The removed item is passed in the same argument position that add uses for an added one,
		// with null as the other value.
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, distributionOrderProjectCustomerRelation, null);

		if (distributionOrderProjectCustomerRelation != null) {
			// The back-reference is cleared only after the item has left the set and the event has
			// fired.
			distributionOrderProjectCustomerRelation.setCustomer(null);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearDistributionOrderProjectCustomerRelations()
	 */
	@Override
	public void clearDistributionOrderProjectCustomerRelations() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		ArrayList<DistributionOrderProjectCustomerRelationModel> oldDistributionOrderProjectCustomerRelations = new ArrayList<>(this.distributionOrderProjectCustomerRelations);
		this.distributionOrderProjectCustomerRelations.clear();
		// As with the area relations, one event covers the whole clear, and back-references are
		// reset afterwards from the copy.
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS, null, null);
		for (DistributionOrderProjectCustomerRelationModel oldDistributionOrderProjectCustomerRelation: oldDistributionOrderProjectCustomerRelations) {
			if (oldDistributionOrderProjectCustomerRelation != null) {
				oldDistributionOrderProjectCustomerRelation.setCustomer(null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderProjectCustomerRelationsEmpty()
	 */
	@Override
	public boolean isDistributionOrderProjectCustomerRelationsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel)
	 */
	@Override
	public boolean containsDistributionOrderProjectCustomerRelation(DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.contains(distributionOrderProjectCustomerRelation);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isDistributionOrderProjectCustomerRelationsInitialized()
	 */
	@Override
	public boolean isDistributionOrderProjectCustomerRelationsInitialized() {
		return this.distributionOrderProjectCustomerRelations != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachDistributionOrderProjectCustomerRelations(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderProjectCustomerRelations(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachDistributionOrderProjectCustomerRelations(Collection<? extends CustomerModel> parents, boolean forced) {
		// Works like attachDistributionOrderAreaRelations, but for the project-customer relations.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderProjectCustomerRelations != null) continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (filteredParents.isEmpty()) return;
		Collection<DistributionOrderProjectCustomerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS.getPropertyName());
		filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrderProjectCustomerRelations = new LinkedHashSet<>());
		children.forEach(child -> {
			// Children here are routed by getCustomer() rather than by a service-provider link.
			CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
			if (parent != null && parent.distributionOrderProjectCustomerRelations != null) {
				parent.distributionOrderProjectCustomerRelations.add(child);
			}
		});
	}
	
	/**
	 * Null means not loaded yet. An empty set means loaded with no stops.
	 */
	private Set<RecurringStopModel> recurringStops = null;

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#countRecurringStops()
	 */
	@Override
	public int countRecurringStops() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				// A customer without an id skips this call and keeps an empty, loaded set.
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		// Counting loads every recurring stop of this customer.
		return this.recurringStops.size();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterateRecurringStops()
	 */
	@Override
	public Iterator<RecurringStopModel> iterateRecurringStops() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		return new ImmutableIterator<>(this.recurringStops);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#iterableRecurringStops()
	 */
	@Override
	public Iterable<RecurringStopModel> iterableRecurringStops() {
		return new IteratorIterable<RecurringStopModel>(iterateRecurringStops());
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#addRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public void addRecurringStop(RecurringStopModel recurringStop) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		// Same duplicate guard as the project-customer relations: no second event and no second
		// back-reference.
		if (this.recurringStops.contains(recurringStop)) return;
		this.recurringStops.add(recurringStop);
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, recurringStop, null);

		if (recurringStop != null) {
			recurringStop.setCustomer(this);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#removeRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public void removeRecurringStop(RecurringStopModel recurringStop) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}

		if (!this.recurringStops.contains(recurringStop)) return;
		this.recurringStops.remove(recurringStop);
		// The removed stop is passed where add passes an added one.
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, recurringStop, null);

		if (recurringStop != null) {
			recurringStop.setCustomer(null);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#clearRecurringStops()
	 */
	@Override
	public void clearRecurringStops() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		ArrayList<RecurringStopModel> oldRecurringStops = new ArrayList<>(this.recurringStops);
		this.recurringStops.clear();
		// One event covers the whole clear, and the stops are unlinked afterwards from the copy.
		fireValueChanged(CustomerModelEnum.RECURRING_STOPS, null, null);
		for (RecurringStopModel oldRecurringStop: oldRecurringStops) {
			if (oldRecurringStop != null) {
				oldRecurringStop.setCustomer(null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isRecurringStopsEmpty()
	 */
	@Override
	public boolean isRecurringStopsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		return this.recurringStops.isEmpty();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#containsRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel)
	 */
	@Override
	public boolean containsRecurringStop(RecurringStopModel recurringStop) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (this.recurringStops == null) {
			this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			if (getId() != null) {
				Collection recurringStopsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
				this.recurringStops.addAll(recurringStopsCollection);
			}
		}
		return this.recurringStops.contains(recurringStop);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#isRecurringStopsInitialized()
	 */
	@Override
	public boolean isRecurringStopsInitialized() {
		// Reports the loading state without fetching.
		return this.recurringStops != null;
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 */
	public static void attachRecurringStops(Collection<? extends CustomerModel> parents) {
		attachRecurringStops(parents, false);
	}

	/**
	 * Attaches the children to the given parents
	 * @param parents
	 * @param forced true if attaching the children should be done if they have been already loaded
	 */
	public static void attachRecurringStops(Collection<? extends CustomerModel> parents, boolean forced) {
		// Works like attachDistributionOrderAreaRelations, but for recurring stops.
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent: parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl)parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.recurringStops != null) continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (filteredParents.isEmpty()) return;
		Collection<RecurringStopModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.RECURRING_STOPS.getPropertyName());
		filteredParents.forEach(parent -> ((CustomerModelImpl)parent).recurringStops = new LinkedHashSet<>());
		children.forEach(child -> {
			// Recurring stops are routed by getCustomer().
			CustomerModelImpl parent = (CustomerModelImpl)child.getCustomer();
			if (parent != null && parent.recurringStops != null) {
				parent.recurringStops.add(child);
			}
		});
	}
	
    private Date advancePayment;
    
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#getAdvancePayment()
	 */
	@Override
	public Date getAdvancePayment() {
		if (isProxy()) commonCaller.fetchModel(this);
		return this.advancePayment;
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.base.CustomerModel#setAdvancePayment(java.util.Date)
	 */
	@Override
	public void setAdvancePayment(Date advancePayment) {
		setAdvancePayment(advancePayment, true);
	}


}
