/*
 * Client-side model of one static choice value, with name, description, value, sort order, an
 * owning service value descriptor, and two lazily loaded child sets of service values and
 * recurring service values. Each getter calls commonCaller.fetchModel when the model is still a
 * proxy, then reads its field. Public setters mark the model dirty, wrap the field write in a
 * ChangeSet change, fire a value-changed event and keep back-references on the related model in
 * step. The DTO methods fill the fields from server data, check related cached models for
 * staleness, and build full or proxy DTOs to send back.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueFullDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueProxyDto;
import de.alrevio.peppergis.dto.tour.RecurringServiceValueDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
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
 * Fields hold the last loaded or set values; a null child set means that relation has not been
 * loaded yet, not that it is empty.
 */
public class StaticChoiceValueModelImpl extends AbstractModel<StaticChoiceValueFullDto, StaticChoiceValueProxyDto> implements StaticChoiceValueModel {

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private ServiceValueDescriptorModel serviceValueDescriptor;

	/**
	 * Property names here are the keys passed to ChangeSet.startChange, to
	 * commonCaller.fetchChildren and fetchChildrenByParents, and to fireValueChanged, so renaming
	 * one changes every one of those lookups.
	 */
	public enum StaticChoiceValueModelEnum {
		NAME("name"),
DESCRIPTION("description"),
VALUE("value"),
SORT_ORDER("sortOrder"),
SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
SERVICE_VALUES("serviceValues"),
RECURRING_SERVICE_VALUES("recurringServiceValues")
;
    	
    	/**
    	 * Fixed at construction by each constant and only read through getPropertyName.
    	 */
    	private String propertyName;
    	
    	StaticChoiceValueModelEnum(String propertyName) { this.propertyName =propertyName; }
    	
    	public String getPropertyName() {
    		return propertyName;
    	}
    }

	
	/**
	 * Opens and at once closes a ChangeSet change with a null property name for the new instance;
	 * no id is set, so the lazy child loaders below will not fetch anything for it.
	 */
	public StaticChoiceValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Both arguments go to AbstractModel; the commonCaller given here is the one every lazy fetch
	 * of this model uses.
	 */
	public StaticChoiceValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
    
    /**
     * The proxy check comes first so that name is returned only after fetchModel has had the
     * chance to fill it.
     */
    public String getName() {
    	if (isProxy()) commonCaller.fetchModel(this);
    	return name;
    }
    
    public void setName(String name) {
    	setName(name, true);
    }
    
    /**
     * With setDirty false the dirty flag and ChangeSet are left alone, but the field is still
     * written and the event still fires.
     */
    private void setName(String name, boolean setDirty) {
        // The old value is read through the getter, so a proxy is fetched before comparing;
        // otherwise the comparison would use an unloaded field.
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal, so setting null on a null name, or "A" on "A",
        // returns here with no dirty flag and no event.
        if (new EqualsBuilder().append(oldName, name).isEquals()) return;
    	
        if (setDirty) {
        	setDirty(true);
        	// The field write below sits between startChange and finishChange so that the change
        	// is recorded under the "name" property.
        	ChangeSet.startChange(this, StaticChoiceValueModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty) ChangeSet.finishChange();
        // The event fires after finishChange and carries the new value first, then the old one.
        fireValueChanged(StaticChoiceValueModelEnum.NAME, name, oldName);
    }

    
    public String getDescription() {
    	if (isProxy()) commonCaller.fetchModel(this);
    	return description;
    }
    
    public void setDescription(String description) {
    	setDescription(description, true);
    }
    
    /**
     * Same flow as setName: fetch through the getter, compare, bracket the write in a ChangeSet
     * change when dirty, then fire the event.
     */
    private void setDescription(String description, boolean setDirty) {
        String oldDescription = getDescription();
        if (new EqualsBuilder().append(oldDescription, description).isEquals()) return;
    	
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, StaticChoiceValueModelEnum.DESCRIPTION.getPropertyName());
        }

        this.description = description;

        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(StaticChoiceValueModelEnum.DESCRIPTION, description, oldDescription);
    }

    
    public String getValue() {
    	if (isProxy()) commonCaller.fetchModel(this);
    	return value;
    }
    
    public void setValue(String value) {
    	setValue(value, true);
    }
    
    /**
     * Same flow as setName, keyed on the "value" property.
     */
    private void setValue(String value, boolean setDirty) {
        String oldValue = getValue();
        if (new EqualsBuilder().append(oldValue, value).isEquals()) return;
    	
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, StaticChoiceValueModelEnum.VALUE.getPropertyName());
        }

        this.value = value;

        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(StaticChoiceValueModelEnum.VALUE, value, oldValue);
    }

    
    public Integer getSortOrder() {
    	if (isProxy()) commonCaller.fetchModel(this);
    	return sortOrder;
    }
    
    public void setSortOrder(Integer sortOrder) {
    	setSortOrder(sortOrder, true);
    }
    
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        // Integers are compared with equals, not identity, so an old 3 and a new
        // Integer.valueOf(3) count as equal and nothing happens.
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
    	
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, StaticChoiceValueModelEnum.SORT_ORDER.getPropertyName());
        }

        this.sortOrder = sortOrder;

        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(StaticChoiceValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    
    public ServiceValueDescriptorModel getServiceValueDescriptor() {
    	if (isProxy()) commonCaller.fetchModel(this);
    	return serviceValueDescriptor;
    }
    
    public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
    	setServiceValueDescriptor(serviceValueDescriptor, true);
    }
    
    /**
     * Unlike the string setters, the descriptor is compared by identity, so a different instance
     * that would compare equal still counts as a change.
     */
    private void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
        ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
        // If the descriptor's add or remove code calls back into this setter with the descriptor
        // already stored, this check ends the call.
        if (oldServiceValueDescriptor == serviceValueDescriptor) return;
    	if (oldServiceValueDescriptor != null) {
    		// The old descriptor drops this value before the field changes, keeping its side of
    		// the relation in step.
    		oldServiceValueDescriptor.removeStaticChoiceValue(this);
    	}
    	
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, StaticChoiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
        }

        this.serviceValueDescriptor = serviceValueDescriptor;

        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(StaticChoiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);
    	// The new descriptor is told last, after the field and the event, so it sees this model
    	// already pointing at it; a null descriptor gets no call.
    	if (this.serviceValueDescriptor != null) {
    		this.serviceValueDescriptor.addStaticChoiceValue(this);
    	}
    }

    /**
     * LinkedHashSet keeps the load and add order for iteration; null until first loaded, reset to
     * null by setProxy(true).
     */
    private Set<ServiceValueModel> serviceValues = null;

    /**
     * Every accessor below repeats this lazy load: on first use it creates the set and, only when
     * the model has an id, fills it from commonCaller.fetchChildren; a model without an id starts
     * with an empty set.
     */
    public int countServiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
    	return serviceValues.size();
    }

    public Iterator<ServiceValueModel> iterateServiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
    	// The iterator wraps the live set, so it reflects the set as it stands when it is used.
    	return new ImmutableIterator<>(serviceValues);
    }

    /**
     * Each call makes a fresh iterator, so the result is good for one pass.
     */
    public Iterable<ServiceValueModel> iterableServiceValues() {
		return new IteratorIterable<>(iterateServiceValues());
	}

    /**
     * Adding loads the set first so the duplicate check below also sees children already stored on
     * the server side.
     */
    public void addServiceValue(ServiceValueModel serviceValue) {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
		
		// A value already present returns at once with no event; if setStaticChoiceValue(this)
		// calls back into this method, it stops here.
		if (serviceValues.contains(serviceValue)) return;
		serviceValues.add(serviceValue);
        fireValueChanged(StaticChoiceValueModelEnum.SERVICE_VALUES, serviceValue, null);
		// A null entry is stored in the set but gets no back-reference call.
		if (serviceValue != null) {
			serviceValue.setStaticChoiceValue(this);
		}
	}

    /**
     * Mirrors addServiceValue: an absent value returns at once; otherwise it is removed, an event
     * fires, and its back-reference is set to null.
     */
    public void removeServiceValue(ServiceValueModel serviceValue) {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
		
		if (!serviceValues.contains(serviceValue)) return;
		serviceValues.remove(serviceValue);
        fireValueChanged(StaticChoiceValueModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setStaticChoiceValue(null);
		}
	}

    /**
     * The set is loaded before clearing so children that were only on the server also get their
     * back-reference cut.
     */
    public void clearServiceValues() {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
		
		// The copy is iterated rather than the set, so the set is already empty when each child
		// hears of the change, and any callback into this model cannot disturb the loop.
		ArrayList<ServiceValueModel> oldServiceValues = new ArrayList<>(serviceValues);
		serviceValues.clear();
        // One event with null new and old values stands for the whole clear, whatever the number
        // of removed entries.
        fireValueChanged(StaticChoiceValueModelEnum.SERVICE_VALUES, null, null);
		for (ServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setStaticChoiceValue(null);
			}
		}
	}


	public boolean isServiceValuesEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
    	return serviceValues.isEmpty();
    }

    /**
     * Uses the set's equals and hashCode, so containment depends on how the service value model
     * defines them.
     */
    public boolean containsServiceValue(ServiceValueModel serviceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (serviceValues == null) {
    		serviceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection serviceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        		serviceValues.addAll(serviceValuesCollection);
        	}
    	}
    	return serviceValues.contains(serviceValue);
    }	

	/**
	 * Does not load anything; true only once a loader, an attach call or a DTO update has created
	 * the set.
	 */
	public boolean isServiceValuesInitialized() {
        return serviceValues != null;
	}

    public static void attachServiceValues(Collection<? extends StaticChoiceValueModel> parents) {
        attachServiceValues(parents, false);
    }
    
    /**
     * Batch loader: gathers the parents that need children, fetches all children with one
     * fetchChildrenByParents call, and sorts them onto their parents.
     */
    public static void attachServiceValues(Collection<? extends StaticChoiceValueModel> parents, boolean forced) {
    	Set<StaticChoiceValueModelImpl> filteredParents = new HashSet<>();
    	CommonCaller commonCaller = null;
    	for (StaticChoiceValueModel parent : parents) {
    		// Null entries, models without an id and other implementations are skipped silently.
    		if ((parent == null) || (parent.getId() == null) || (!(parent instanceof StaticChoiceValueModelImpl))) continue;
    		StaticChoiceValueModelImpl parentImpl = (StaticChoiceValueModelImpl) parent;
	        // Proxies are fetched before the loaded check, and fetchModel gets the impl's own
	        // commonCaller.
	        if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
	        // Without forced, a parent whose set is already loaded is left as is; with forced, its
	        // set is rebuilt from the new fetch.
	        if (!forced && (parentImpl.serviceValues != null)) continue;
	        filteredParents.add(parentImpl);
	        // All selected parents must share one commonCaller instance; a second distinct
	        // instance throws RuntimeException, so mixed batches must be split by the caller.
	        if (commonCaller == null) commonCaller = parentImpl.commonCaller;
	        else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
    	}
        if (!filteredParents.isEmpty()) {
            // commonCaller is not null here because a non-empty filteredParents means at least one
            // parent set it in the loop.
            Collection<ServiceValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, StaticChoiceValueModelEnum.SERVICE_VALUES.getPropertyName());
        	// Each selected parent gets a fresh empty set before the distribution, so a parent
        	// with no children ends up loaded and empty rather than unloaded.
        	filteredParents.forEach(parent -> parent.serviceValues = new LinkedHashSet<>());
        	// A child goes to whichever model its getStaticChoiceValue returns, provided that
        	// model's set is loaded; children with a null parent are dropped.
        	children.forEach(child -> { StaticChoiceValueModelImpl parent = (StaticChoiceValueModelImpl) child.getStaticChoiceValue(); if ((parent != null) && (parent.serviceValues != null)) parent.serviceValues.add(child); });
        }
    }


    /**
     * Same rules as serviceValues: LinkedHashSet order, null until loaded, reset by
     * setProxy(true).
     */
    private Set<RecurringServiceValueModel> recurringServiceValues = null;

    /**
     * Same lazy load as for service values, keyed on the "recurringServiceValues" property.
     */
    public int countRecurringServiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
    	return recurringServiceValues.size();
    }

    public Iterator<RecurringServiceValueModel> iterateRecurringServiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
    	return new ImmutableIterator<>(recurringServiceValues);
    }

    public Iterable<RecurringServiceValueModel> iterableRecurringServiceValues() {
		return new IteratorIterable<>(iterateRecurringServiceValues());
	}

    /**
     * Loads the set, ignores a value already present, fires an event and then points the child
     * back at this model.
     */
    public void addRecurringServiceValue(RecurringServiceValueModel recurringServiceValue) {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
		
		// As with service values, this early return also ends any callback that re-adds the same
		// child.
		if (recurringServiceValues.contains(recurringServiceValue)) return;
		recurringServiceValues.add(recurringServiceValue);
        fireValueChanged(StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES, recurringServiceValue, null);
		if (recurringServiceValue != null) {
			recurringServiceValue.setStaticChoiceValue(this);
		}
	}

    /**
     * Absent values return without an event; a null value is removed from the set but gets no
     * back-reference call.
     */
    public void removeRecurringServiceValue(RecurringServiceValueModel recurringServiceValue) {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
		
		if (!recurringServiceValues.contains(recurringServiceValue)) return;
		recurringServiceValues.remove(recurringServiceValue);
        fireValueChanged(StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES, recurringServiceValue, null);
		if (recurringServiceValue != null) {
			recurringServiceValue.setStaticChoiceValue(null);
		}
	}

    /**
     * Same steps as clearServiceValues: load, copy, clear, one event with null values, then cut
     * each old child's back-reference.
     */
    public void clearRecurringServiceValues() {
		if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
		
		ArrayList<RecurringServiceValueModel> oldRecurringServiceValues = new ArrayList<>(recurringServiceValues);
		recurringServiceValues.clear();
        fireValueChanged(StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES, null, null);
		for (RecurringServiceValueModel oldRecurringServiceValue : oldRecurringServiceValues) {
			if (oldRecurringServiceValue != null) {
				oldRecurringServiceValue.setStaticChoiceValue(null);
			}
		}
	}


	public boolean isRecurringServiceValuesEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
    	return recurringServiceValues.isEmpty();
    }

    public boolean containsRecurringServiceValue(RecurringServiceValueModel recurringServiceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
    	if (recurringServiceValues == null) {
    		recurringServiceValues = new LinkedHashSet<>();
    		if (this.getId() != null) {
            	Collection recurringServiceValuesCollection = commonCaller.fetchChildren(this, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        		recurringServiceValues.addAll(recurringServiceValuesCollection);
        	}
    	}
    	return recurringServiceValues.contains(recurringServiceValue);
    }	

	public boolean isRecurringServiceValuesInitialized() {
        return recurringServiceValues != null;
	}

    public static void attachRecurringServiceValues(Collection<? extends StaticChoiceValueModel> parents) {
        attachRecurringServiceValues(parents, false);
    }
    
    /**
     * Same batch logic as attachServiceValues, applied to the recurring service value sets, with
     * the same single-commonCaller rule.
     */
    public static void attachRecurringServiceValues(Collection<? extends StaticChoiceValueModel> parents, boolean forced) {
    	Set<StaticChoiceValueModelImpl> filteredParents = new HashSet<>();
    	CommonCaller commonCaller = null;
    	for (StaticChoiceValueModel parent : parents) {
    		if ((parent == null) || (parent.getId() == null) || (!(parent instanceof StaticChoiceValueModelImpl))) continue;
    		StaticChoiceValueModelImpl parentImpl = (StaticChoiceValueModelImpl) parent;
	        if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
	        // With forced false, already loaded parents are skipped and keep their current sets.
	        if (!forced && (parentImpl.recurringServiceValues != null)) continue;
	        filteredParents.add(parentImpl);
	        if (commonCaller == null) commonCaller = parentImpl.commonCaller;
	        else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
    	}
        if (!filteredParents.isEmpty()) {
            Collection<RecurringServiceValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, StaticChoiceValueModelEnum.RECURRING_SERVICE_VALUES.getPropertyName());
        	// Selected parents are reset to empty before children are distributed, so stale
        	// entries from a forced reload are dropped.
        	filteredParents.forEach(parent -> parent.recurringServiceValues = new LinkedHashSet<>());
        	// The child's own getStaticChoiceValue decides the owner, so a child whose parent is
        	// outside this batch but already loaded is added there too.
        	children.forEach(child -> { StaticChoiceValueModelImpl parent = (StaticChoiceValueModelImpl) child.getStaticChoiceValue(); if ((parent != null) && (parent.recurringServiceValues != null)) parent.recurringServiceValues.add(child); });
        }
    }

    
    /**
     * Turning a model back into a proxy discards both child sets, so the next accessor loads them
     * again; setting false keeps them.
     */
    public void setProxy(boolean proxy) {
    	super.setProxy(proxy);
    	if (proxy) {
    		this.serviceValues = null;
    		this.recurringServiceValues = null;
    	}
    }

	/**
	 * Copies the scalar fields straight into the fields, bypassing the setters, so no dirty flag,
	 * ChangeSet entry or event results.
	 */
	protected void updateByDto(StaticChoiceValueFullDto staticChoiceValueDto) {
		
		this.name = staticChoiceValueDto.getName();
		this.description = staticChoiceValueDto.getDescription();
		this.value = staticChoiceValueDto.getValue();
		this.sortOrder = staticChoiceValueDto.getSortOrder();
		// The descriptor DTO is turned into a model through the model cache, and no back-reference
		// is added on the descriptor here.
		this.serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(staticChoiceValueDto.getServiceValueDescriptor());
		
		// Where the DTO carries a child array, the matching set is created or emptied here;
		// filling it is done by updateMasterRelationsByDto from the same array.
		ServiceValueDto[] serviceValues = staticChoiceValueDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) this.serviceValues = new LinkedHashSet<>(); else this.serviceValues.clear();
		}
		RecurringServiceValueDto[] recurringServiceValues = staticChoiceValueDto.getRecurringServiceValues();
		if (recurringServiceValues != null) {
			if (this.recurringServiceValues == null) this.recurringServiceValues = new LinkedHashSet<>(); else this.recurringServiceValues.clear();
		}
	}
	
	/**
	 * Rebuilds each child set from the DTO's arrays, resolving every child DTO through the model
	 * cache; a null array sets the set back to null, marking the relation as not loaded.
	 */
	protected void updateMasterRelationsByDto(StaticChoiceValueFullDto staticChoiceValueDto) {
		
		ServiceValueDto[] serviceValues = staticChoiceValueDto.getServiceValues();
		// An empty array yields a loaded, empty set, which differs from the null array case.
		if (serviceValues != null) {
			if (this.serviceValues == null) this.serviceValues = new LinkedHashSet<>(); else this.serviceValues.clear();
			for (ServiceValueDto serviceValueDto : serviceValues) {
				ServiceValueModel serviceValueModel = (ServiceValueModel) getModelCache().getModel(serviceValueDto);
				this.serviceValues.add(serviceValueModel);
			}
		} else this.serviceValues = null;
		RecurringServiceValueDto[] recurringServiceValues = staticChoiceValueDto.getRecurringServiceValues();
		if (recurringServiceValues != null) {
			if (this.recurringServiceValues == null) this.recurringServiceValues = new LinkedHashSet<>(); else this.recurringServiceValues.clear();
			for (RecurringServiceValueDto recurringServiceValueDto : recurringServiceValues) {
				RecurringServiceValueModel recurringServiceValueModel = (RecurringServiceValueModel) getModelCache().getModel(recurringServiceValueDto);
				this.recurringServiceValues.add(recurringServiceValueModel);
			}
		} else this.recurringServiceValues = null;
	}
	
	/**
	 * Before accepting a DTO, checks each related model that the cache already holds against the
	 * DTO's version of it; related models not in the cache are skipped.
	 */
	protected void checkStaleByDto(StaticChoiceValueFullDto staticChoiceValueDto) throws StaleStateException {
		
		ServiceValueDescriptorDto serviceValueDescriptorDto = staticChoiceValueDto.getServiceValueDescriptor();
		// A descriptor DTO without an id is skipped.
		if ((serviceValueDescriptorDto != null) && serviceValueDescriptorDto.getId() != null) {
			ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
			if (serviceValueDescriptorModel != null) {
				serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
			}
		}
		
		// Every child DTO in either array is looked up by class and id and passed to
		// checkStaleState on its cached model, which may throw StaleStateException.
		ServiceValueDto[] serviceValueDtos = staticChoiceValueDto.getServiceValues();
		if (serviceValueDtos != null) {
			for (ServiceValueDto serviceValueDto : serviceValueDtos) {
				ServiceValueModelImpl serviceValueModel = (ServiceValueModelImpl) getModelCache().getModel(ServiceValueModel.class, serviceValueDto.getId());
				if (serviceValueModel != null) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}
		RecurringServiceValueDto[] recurringServiceValueDtos = staticChoiceValueDto.getRecurringServiceValues();
		if (recurringServiceValueDtos != null) {
			for (RecurringServiceValueDto recurringServiceValueDto : recurringServiceValueDtos) {
				RecurringServiceValueModelImpl recurringServiceValueModel = (RecurringServiceValueModelImpl) getModelCache().getModel(RecurringServiceValueModel.class, recurringServiceValueDto.getId());
				if (recurringServiceValueModel != null) {
					recurringServiceValueModel.checkStaleState(recurringServiceValueDto);
				}
			}
		}
	}
	
	/**
	 * Builds a full DTO from the getters, so a proxy is fetched before its values are copied.
	 */
	public StaticChoiceValueFullDto createDto() {
		Long id = getId();
		StaticChoiceValueFullDto staticChoiceValueDto;
		// A model never saved has no id and is identified by its temporary UUID instead; a saved
		// one sends id and version.
		if (id == null) staticChoiceValueDto = new StaticChoiceValueFullDto(getTempUUID());
		else staticChoiceValueDto = new StaticChoiceValueFullDto(id, getVersion());
		
		staticChoiceValueDto.setName(getName());
		staticChoiceValueDto.setDescription(getDescription());
		staticChoiceValueDto.setValue(getValue());
		staticChoiceValueDto.setSortOrder(getSortOrder());
		ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
		// The descriptor is sent as a proxy DTO holding only its identity, and neither child set
		// is written into the DTO.
		if (serviceValueDescriptor != null) staticChoiceValueDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
		return staticChoiceValueDto;
	}
	
	/**
	 * Holds only identity: the temporary UUID for an unsaved model, else id and version.
	 */
	public StaticChoiceValueProxyDto createProxy() {
		Long id = getId();
		StaticChoiceValueProxyDto staticChoiceValueDto;
		if (id == null) staticChoiceValueDto = new StaticChoiceValueProxyDto(getTempUUID());
		else staticChoiceValueDto = new StaticChoiceValueProxyDto(id, getVersion());
		
		return staticChoiceValueDto;
	}
	
}
