/*
 * Client-side model of a service record that holds scalar properties plus three child collections:
 * value descriptors, status configurations and volume tiers. Every public accessor first calls
 * commonCaller.fetchModel when the instance is a proxy. Each collection is filled on first use by
 * fetchChildren, unless a static attach method or updateMasterRelationsByDto has already set it.
 * Scalar setters compare old and new values, mark the model dirty, record the assignment between
 * ChangeSet.startChange and finishChange, then fire a value-changed event keyed by
 * ServiceModelEnum. Collection mutators keep each child's back-reference through setService, and
 * for value descriptors also keep setSortOrder equal to the list position.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.service.ServiceVolumeTierModel;
import de.alrevio.peppergis.client.model.service.ServiceVolumeTierModelImpl;
import de.alrevio.peppergis.dto.base.ServiceFullDto;
import de.alrevio.peppergis.dto.base.ServiceProxyDto;
import de.alrevio.peppergis.dto.base.ServiceStatusConfigurationDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.service.ServiceVolumeTierDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ServiceQualityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * ServiceFullDto carries the complete state built by createDto and read by the update hooks.
 * ServiceProxyDto carries only identity and version, as built by createProxy.
 */
public class ServiceModelImpl extends AbstractModel<ServiceFullDto, ServiceProxyDto> implements ServiceModel {
	
	/**
	 * Scalar state is read through the getters, which load a proxy first. updateByDto writes these
	 * fields directly, without dirty marking, ChangeSet recording or events.
	 */
	private String serviceNumber;
	private String name;
	private String description;
	private String mobileInputMaskXml;
	

	/**
	 * One constant per property. Its string is the name passed to ChangeSet.startChange,
	 * fetchChildren and fetchChildrenByParents, and the constant itself is the key of
	 * fireValueChanged events. A mismatch between a string here and what the server side expects
	 * would make child fetches or change records target the wrong property.
	 */
	public enum ServiceModelEnum {
		SERVICE_NUMBER("serviceNumber"),
		NAME("name"),
		DESCRIPTION("description"),
		MOBILE_INPUT_MASK_XML("mobileInputMaskXml"),
		SERVICE_VALUE_DESCRIPTORS("serviceValueDescriptors"),
		SERVICE_STATUS_CONFIGURATIONS("serviceStatusConfigurations"),
		AUTO_SERVICE_PERIMETER("autoServicePerimeter"),
		AUTO_MIN_GPS_DURATION("autoMinGpsDuration"),
		DEFAULT_DURATION_SECONDS("defaultDurationSeconds"),
		DEFAULT_LOADING_WEIGHT_GRAMMS("defaultLoadingWeightGramms"),
		DEFAULT_UNLOADING_WEIGHT_GRAMMS("defaultUnloadingWeightGramms"),
		MODIFIABLE("modifiable"),
		QUALITY_TYPE("qualityType"), SERVICE_VOLUME_TIERS("serviceVolumeTiers");

		/**
		 * Fixed at construction and only exposed through getPropertyName.
		 */
		private String propertyName;
	
		private ServiceModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * No-argument construction opens and immediately closes a ChangeSet change for this instance
	 * with a null property name, so the new instance is recorded as a change in its own right
	 * rather than under any one property.
	 */
	public ServiceModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands the id and caller to AbstractModel; the commonCaller used by every fetch in this class
	 * is the one supplied here.
	 */
	public ServiceModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public String getServiceNumber() {
		// The getters below all follow this pattern: when isProxy() is true, fetchModel is called
		// before the field is read, so the value returned is the one present after that fetch.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return serviceNumber;
	}

	@Override
	public void setServiceNumber(String serviceNumber) {
		// Public setters always pass true, so every outside change marks the model dirty and is
		// recorded in ChangeSet.
		setServiceNumber(serviceNumber, true);
	}

	/**
	 * With setDirty false the field is still assigned and the event still fires, but neither the
	 * dirty flag nor a ChangeSet entry is produced.
	 */
	private void setServiceNumber(String serviceNumber, boolean setDirty) {
		// The old value is read through the getter rather than the field, so a proxy is fetched
		// before the comparison and the no-op check compares against loaded state.
		String oldServiceNumber = getServiceNumber();
		// EqualsBuilder compares null-safely: null to null, or "S-1" to an equal string, returns
		// here without dirty marking or an event; null to "S-1" goes on.
		if (new EqualsBuilder().append(oldServiceNumber, serviceNumber).isEquals()) {return;}
		// setDirty(true) and startChange run before the assignment, and finishChange after it, so
		// the ChangeSet entry is tied to the property name for exactly this write.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.SERVICE_NUMBER.getPropertyName());
		}
		this.serviceNumber = serviceNumber;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		// The event carries the new value first and the old value second, and fires whether or not
		// the change was recorded.
		fireValueChanged(ServiceModelEnum.SERVICE_NUMBER, serviceNumber, oldServiceNumber);
	}
	
	@Override
	public String getName() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Same compare, mark, record and notify sequence as setServiceNumber, keyed by NAME.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.NAME, name, oldName);
	}
	
	@Override
	public String getDescription() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return description;
	}

	@Override
	public void setDescription(String description) {
		setDescription(description, true);
	}

	/**
	 * Same sequence, keyed by DESCRIPTION; clearing a description to null is a real change only if
	 * the old value was not null.
	 */
	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.DESCRIPTION, description, oldDescription);
	}
	
	@Override
	public String getMobileInputMaskXml() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return mobileInputMaskXml;
	}

	@Override
	public void setMobileInputMaskXml(String mobileInputMaskXml) {
		setMobileInputMaskXml(mobileInputMaskXml, true);
	}

	/**
	 * Same sequence, keyed by MOBILE_INPUT_MASK_XML; the string is stored and compared as-is, with
	 * no parsing here.
	 */
	private void setMobileInputMaskXml(String mobileInputMaskXml, boolean setDirty) {
		String oldMobileInputMaskXml = getMobileInputMaskXml();
		if (new EqualsBuilder().append(oldMobileInputMaskXml, mobileInputMaskXml).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.MOBILE_INPUT_MASK_XML.getPropertyName());
		}
		this.mobileInputMaskXml = mobileInputMaskXml;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.MOBILE_INPUT_MASK_XML, mobileInputMaskXml, oldMobileInputMaskXml);
	}
	
	/**
	 * Null means not loaded yet. Once loaded, list position is the order, and each element's
	 * sortOrder is kept equal to its index by the mutators and reorderServiceValueDescriptors.
	 */
	private List<ServiceValueDescriptorModel> serviceValueDescriptors = null;
		
	@Override
	public int countServiceValueDescriptors() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		// The lazy-load block repeated in every collection accessor: the first access creates the
		// list, and only a saved instance (non-null id) asks the server for children. An unsaved
		// instance starts with an empty list and no call. Later accesses reuse the list until
		// setProxy(true) or updateMasterRelationsByDto sets it back to null.
		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				// fetchChildren returns a raw Collection, so its elements are added unchecked and
				// are assumed to be value descriptor models.
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		return serviceValueDescriptors.size();
	}
	
	@Override
	public Iterator<ServiceValueDescriptorModel> iterateServiceValueDescriptors() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// The iterator is built over the loaded list after the same lazy load as count.
		return new ImmutableIterator<>(serviceValueDescriptors);
	}
	
	@Override
	public Iterable<ServiceValueDescriptorModel> iterableServiceValueDescriptors() {
		// Each call builds a new Iterable around a newly created iterator.
		return new IteratorIterable<>(iterateServiceValueDescriptors());
	}
	
	@Override
	public void addServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// A descriptor already present is ignored, so adding twice neither duplicates it nor fires
		// a second event.
		if(serviceValueDescriptors.contains(serviceValueDescriptor)) {
			return;
		}
		serviceValueDescriptors.add(serviceValueDescriptor);
		// The event fires before the back-reference and sort order are set, so listeners see the
		// list change while the child still reports its previous service.
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);
		
		// A null argument is stored in the list and still announced, but gets no back-reference or
		// sort order.
		if(serviceValueDescriptor != null) {
			serviceValueDescriptor.setService(this);
            // The new element is last, so its sort order is size minus one: with three descriptors
            // loaded, the added one becomes the fourth and gets sort order 3.
            serviceValueDescriptor.setSortOrder(serviceValueDescriptors.size() - 1);
		}
	}

	@Override
	public void removeServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// Removing something not in the list is a no-op with no event.
		if(!serviceValueDescriptors.contains(serviceValueDescriptor)) {
			return;
		}
		
		serviceValueDescriptors.remove(serviceValueDescriptor);
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);

		if(serviceValueDescriptor != null) {
			// The removed child loses its service and its sort order, so it no longer claims a
			// position in this list.
			serviceValueDescriptor.setService(null);
            serviceValueDescriptor.setSortOrder(null);
		}
		// remove(Object) does not report the position it removed from, so the whole list is
		// renumbered: removing b from [a,b,c] leaves [a,c] with a=0 and c=1.
		reorderServiceValueDescriptors(0);
	}
	
	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptorAt(int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		// The index must be within 0 to size minus one; ArrayList.get throws
		// IndexOutOfBoundsException otherwise, after the lazy load has run.
		return serviceValueDescriptors.get(index);
	}
	
	@Override
	public void insertServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// Inserting an element that is already present first removes it, which clears its service
		// and renumbers the rest, so it ends up once at the new position.
		if(serviceValueDescriptors.contains(serviceValueDescriptor)) {
			removeServiceValueDescriptor(serviceValueDescriptor);
		}
		
		// The index is taken against the list after any such removal. Example: [a,b,c] with c
		// inserted at 0 becomes [a,b] and then [c,a,b], and the reorder below gives c=0, a=1, b=2.
		serviceValueDescriptors.add(index, serviceValueDescriptor);
		
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);

		if(serviceValueDescriptor != null) {
			// Unlike add, the sort order is not set here; reorderServiceValueDescriptors assigns
			// it together with every element after it.
			serviceValueDescriptor.setService(this);
		}
		
		// Only positions from index onward change, so renumbering starts there and leaves earlier
		// sort orders untouched.
		reorderServiceValueDescriptors(index);
	}
	
	@Override
	public void removeServiceValueDescriptorAt(int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// The element is read before removal so it can be announced and detached afterwards; an
		// out-of-range index throws here before anything changes.
		ServiceValueDescriptorModel oldServiceValueDescriptor = serviceValueDescriptors.get(index);

		serviceValueDescriptors.remove(index);
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, oldServiceValueDescriptor, null);
		
		if(oldServiceValueDescriptor != null) {
			oldServiceValueDescriptor.setService(null);
            oldServiceValueDescriptor.setSortOrder(null);
		}
		// Elements after the removed slot move down by one: removing index 1 from [a,b,c,d] leaves
		// [a,c,d], and renumbering from 1 gives c=1 and d=2.
		reorderServiceValueDescriptors(index);
	}
	
	@Override
	public void setServiceValueDescriptorAt(ServiceValueDescriptorModel serviceValueDescriptor, int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		ServiceValueDescriptorModel oldServiceValueDescriptor = serviceValueDescriptors.get(index);
		// set replaces in place, so no other element changes position and no reorder is needed.
		serviceValueDescriptors.set(index, serviceValueDescriptor);
		
		// Unlike add and remove, this event carries both the new and the replaced descriptor.
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, oldServiceValueDescriptor);
		if(oldServiceValueDescriptor != null) {
			oldServiceValueDescriptor.setService(null);
            oldServiceValueDescriptor.setSortOrder(null);
		}
		if(serviceValueDescriptor != null) {
			serviceValueDescriptor.setService(this);
            // The newcomer takes the sort order of the slot it fills, and the replaced one is
            // detached with a null sort order just above.
            serviceValueDescriptor.setSortOrder(index);
		}
	}
	
	@Override
	public void clearServiceValueDescriptors() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// A copy is taken before clearing so the former children can still be detached after the
		// list is emptied.
		ArrayList<ServiceValueDescriptorModel> oldServiceValueDescriptors = new ArrayList<>(serviceValueDescriptors);
		serviceValueDescriptors.clear();
		// A single event with null for both values stands for the whole clear rather than one
		// event per element.
		fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, null, null);
		
		for (ServiceValueDescriptorModel oldServiceValueDescriptor : oldServiceValueDescriptors) {
			if(oldServiceValueDescriptor != null) {
				oldServiceValueDescriptor.setService(null);
                oldServiceValueDescriptor.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isServiceValueDescriptorsEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// Emptiness is judged after the lazy load, so an unloaded saved service reports its
		// server-side children, not an empty placeholder.
		return serviceValueDescriptors.isEmpty();
	}

	@Override
	public boolean containsServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		return serviceValueDescriptors.contains(serviceValueDescriptor);
	}
	
	@Override
	public int indexOfServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		// Returns -1 when the descriptor is absent, as List.indexOf does.
		return serviceValueDescriptors.indexOf(serviceValueDescriptor);
	}
	
	/**
	 * Reports only whether the list has been loaded or set; it never fetches, so it can be used to
	 * decide whether a batch attach is still needed.
	 */
	@Override
	public boolean isServiceValueDescriptorsInitialized() {
		return serviceValueDescriptors != null;
	}

	/**
	 * Renumbers sort orders from startIndex to the end of the list, using list position as the
	 * value.
	 */
	private void reorderServiceValueDescriptors(int startIndex) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceValueDescriptors == null) {
			serviceValueDescriptors = new ArrayList<>();
			if(getId() != null) {
				Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
				serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
			}
		}
		
		// Example: for [x,y,z] with startIndex 1, y gets 1 and z gets 2 while x keeps its order;
		// startIndex equal to size renumbers nothing. A null element in the range would fail on
		// setSortOrder.
		ListIterator<ServiceValueDescriptorModel> listIterator = serviceValueDescriptors.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			ServiceValueDescriptorModel serviceValueDescriptor = listIterator.next();
            serviceValueDescriptor.setSortOrder(index++);
		}
	}

	public static void attachServiceValueDescriptors(Collection<? extends ServiceModel> parents) {
		// Without forcing, parents whose descriptors are already loaded keep them and are not
		// refetched.
		attachServiceValueDescriptors(parents, false);
	}
	
	/**
	 * Batch loader: one fetchChildrenByParents call loads the descriptors of many services instead
	 * of one fetchChildren call per service.
	 */
	public static void attachServiceValueDescriptors(Collection<? extends ServiceModel> parents, boolean forced) {
		Set<ServiceModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceModel parent : parents) {
			// Null entries, unsaved services (null id) and other ServiceModel implementations are
			// skipped silently, since only ServiceModelImpl fields can be filled here.
			if(parent == null || parent.getId() == null || !(parent instanceof ServiceModelImpl)) {
				continue;
			}
			ServiceModelImpl parentImpl = (ServiceModelImpl) parent;
			// Proxies are fetched before the loaded check and even if they are then skipped.
			if(parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// forced makes already loaded parents be reloaded, replacing their current lists.
			if(!forced && parentImpl.serviceValueDescriptors != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			
			// All selected parents must share one CommonCaller, since a single batch call is made
			// through it; a second, different caller throws a RuntimeException before anything is
			// fetched.
			if(commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if(commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// With nothing selected the caller stays null and no fetch is made.
		if(!filteredParents.isEmpty()) {
			Collection<ServiceValueDescriptorModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());
			// Every selected parent gets a fresh empty list before distribution, so a parent with
			// no children ends up loaded and empty rather than left unloaded.
			filteredParents.forEach((parent) -> {
				parent.serviceValueDescriptors = new ArrayList<>();
			});
			children.forEach((child) -> {
				// Children are grouped by their own service back-reference, so each lands in the
				// list of the parent it reports, in the order the batch returned them.
				ServiceModelImpl parent = (ServiceModelImpl) child.getService();
				// A child is added only to a parent whose list is non-null; children without a
				// parent are dropped.
				if(parent != null && parent.serviceValueDescriptors != null) {
					parent.serviceValueDescriptors.add(child);
				}
			});
		}
	}
	
	/**
	 * Null means not loaded. A LinkedHashSet keeps the insertion order and rejects duplicates, and
	 * these children carry no sort order.
	 */
	private Set<ServiceStatusConfigurationModel> serviceStatusConfigurations = null;

	@Override
	public int countServiceStatusConfigurations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Same lazy load as the descriptors, but into an insertion-ordered set.
		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		return serviceStatusConfigurations.size();
	}
	
	@Override
	public Iterator<ServiceStatusConfigurationModel> iterateServiceStatusConfigurations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		return new ImmutableIterator<>(serviceStatusConfigurations);
	}
	
	@Override
	public Iterable<ServiceStatusConfigurationModel> iterableServiceStatusConfigurations() {
		return new IteratorIterable<>(iterateServiceStatusConfigurations());
	}
	
	@Override
	public void addServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		// Duplicates are ignored before the set is touched, so no event fires for them.
		if(serviceStatusConfigurations.contains(serviceStatusConfiguration)) {
			return;
		}
		serviceStatusConfigurations.add(serviceStatusConfiguration);
		fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, serviceStatusConfiguration, null);
		
		if(serviceStatusConfiguration != null) {
			// Only the back-reference is kept here, since status configurations have no position
			// to maintain.
			serviceStatusConfiguration.setService(this);
		}
	}

	@Override
	public void removeServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		// Absent elements are ignored with no event; a present one is removed, announced and
		// detached.
		if(!serviceStatusConfigurations.contains(serviceStatusConfiguration)) {
			return;
		}
		
		serviceStatusConfigurations.remove(serviceStatusConfiguration);
		fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, serviceStatusConfiguration, null);

		if(serviceStatusConfiguration != null) {
			serviceStatusConfiguration.setService(null);
		}
	}
	
	@Override
	public void clearServiceStatusConfigurations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		// Copied to a list before clearing so the former children can be detached after the single
		// null/null event.
		ArrayList<ServiceStatusConfigurationModel> oldServiceStatusConfigurations = new ArrayList<>(serviceStatusConfigurations);
		serviceStatusConfigurations.clear();
		fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, null, null);
		
		for (ServiceStatusConfigurationModel oldServiceStatusConfiguration : oldServiceStatusConfigurations) {
			if(oldServiceStatusConfiguration != null) {
				oldServiceStatusConfiguration.setService(null);
			}
		}
	}

	@Override
	public boolean isServiceStatusConfigurationsEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		return serviceStatusConfigurations.isEmpty();
	}

	@Override
	public boolean containsServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		if(serviceStatusConfigurations == null) {
			serviceStatusConfigurations = new LinkedHashSet<>();
			if(getId() != null) {
				Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
				serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
			}
		}
		
		// Membership follows the elements' equals and hashCode, as LinkedHashSet does.
		return serviceStatusConfigurations.contains(serviceStatusConfiguration);
	}
	
	@Override
	public boolean isServiceStatusConfigurationsInitialized() {
		// Does not fetch; reports whether the set has been loaded or set.
		return serviceStatusConfigurations != null;
	}

	public static void attachServiceStatusConfigurations(Collection<? extends ServiceModel> parents) {
		attachServiceStatusConfigurations(parents, false);
	}
	
	/**
	 * Same batch procedure as attachServiceValueDescriptors, with the same skip rules, forced
	 * behaviour and single shared-caller requirement, filling LinkedHashSets instead of lists.
	 */
	public static void attachServiceStatusConfigurations(Collection<? extends ServiceModel> parents, boolean forced) {
		Set<ServiceModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ServiceModel parent : parents) {
			if(parent == null || parent.getId() == null || !(parent instanceof ServiceModelImpl)) {
				continue;
			}
			ServiceModelImpl parentImpl = (ServiceModelImpl) parent;
			if(parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if(!forced && parentImpl.serviceStatusConfigurations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			
			if(commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if(commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<ServiceStatusConfigurationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());
			filteredParents.forEach((parent) -> {
				// Fresh empty sets first, so selected parents with no children end up loaded and
				// empty.
				parent.serviceStatusConfigurations = new LinkedHashSet<>();
			});
			children.forEach((child) -> {
				ServiceModelImpl parent = (ServiceModelImpl) child.getService();
				if(parent != null && parent.serviceStatusConfigurations != null) {
					parent.serviceStatusConfigurations.add(child);
				}
			});
		}
	}
	
	/**
	 * Value is stored and compared as given; no range check is made here.
	 */
	private Integer autoServicePerimeter;

	@Override
	public Integer getAutoServicePerimeter() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return autoServicePerimeter;
	}

	@Override
	public void setAutoServicePerimeter(Integer autoServicePerimeter) {
		setAutoServicePerimeter(autoServicePerimeter, true);
	}

	private void setAutoServicePerimeter(Integer autoServicePerimeter, boolean setDirty) {
		Integer oldAutoServicePerimeter = getAutoServicePerimeter();
		// Integer values compare by equals through EqualsBuilder, so setting 50 when 50 is stored
		// is a no-op even if the two are different Integer objects.
		if (new EqualsBuilder().append(oldAutoServicePerimeter, autoServicePerimeter).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.AUTO_SERVICE_PERIMETER.getPropertyName());
		}
		this.autoServicePerimeter = autoServicePerimeter;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.AUTO_SERVICE_PERIMETER, autoServicePerimeter, oldAutoServicePerimeter);
	}
	
	private Integer autoMinGpsDuration;

	@Override
	public Integer getAutoMinGpsDuration() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return autoMinGpsDuration;
	}

	@Override
	public void setAutoMinGpsDuration(Integer autoMinGpsDuration) {
		setAutoMinGpsDuration(autoMinGpsDuration, true);
	}

	/**
	 * Same sequence as the other scalar setters, keyed by AUTO_MIN_GPS_DURATION.
	 */
	private void setAutoMinGpsDuration(Integer autoMinGpsDuration, boolean setDirty) {
		Integer oldAutoMinGpsDuration = getAutoMinGpsDuration();
		if (new EqualsBuilder().append(oldAutoMinGpsDuration, autoMinGpsDuration).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.AUTO_MIN_GPS_DURATION.getPropertyName());
		}
		this.autoMinGpsDuration = autoMinGpsDuration;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.AUTO_MIN_GPS_DURATION, autoMinGpsDuration, oldAutoMinGpsDuration);
	}
	
	private Integer defaultDurationSeconds;

	@Override
	public Integer getDefaultDurationSeconds() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return defaultDurationSeconds;
	}

	@Override
	public void setDefaultDurationSeconds(Integer defaultDurationSeconds) {
		setDefaultDurationSeconds(defaultDurationSeconds, true);
	}

	/**
	 * Same sequence, keyed by DEFAULT_DURATION_SECONDS; null is a valid value and differs from any
	 * number.
	 */
	private void setDefaultDurationSeconds(Integer defaultDurationSeconds, boolean setDirty) {
		Integer oldDefaultDurationSeconds = getDefaultDurationSeconds();
		if (new EqualsBuilder().append(oldDefaultDurationSeconds, defaultDurationSeconds).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_DURATION_SECONDS.getPropertyName());
		}
		this.defaultDurationSeconds = defaultDurationSeconds;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.DEFAULT_DURATION_SECONDS, defaultDurationSeconds, oldDefaultDurationSeconds);
	}
	
	private Double defaultLoadingWeightGramms;

	@Override
	public Double getDefaultLoadingWeightGramms() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return defaultLoadingWeightGramms;
	}

	@Override
	public void setDefaultLoadingWeightGramms(Double defaultLoadingWeightGramms) {
		setDefaultLoadingWeightGramms(defaultLoadingWeightGramms, true);
	}

	private void setDefaultLoadingWeightGramms(Double defaultLoadingWeightGramms, boolean setDirty) {
		Double oldDefaultLoadingWeightGramms = getDefaultLoadingWeightGramms();
		// EqualsBuilder falls back to Double.equals for these boxed values, so NaN to NaN counts
		// as unchanged, while 0.0 to -0.0 counts as a change and is recorded.
		if (new EqualsBuilder().append(oldDefaultLoadingWeightGramms, defaultLoadingWeightGramms).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_LOADING_WEIGHT_GRAMMS.getPropertyName());
		}
		this.defaultLoadingWeightGramms = defaultLoadingWeightGramms;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.DEFAULT_LOADING_WEIGHT_GRAMMS, defaultLoadingWeightGramms, oldDefaultLoadingWeightGramms);
	}
	
	private Double defaultUnloadingWeightGramms;

	@Override
	public Double getDefaultUnloadingWeightGramms() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return defaultUnloadingWeightGramms;
	}

	@Override
	public void setDefaultUnloadingWeightGramms(Double defaultUnloadingWeightGramms) {
		setDefaultUnloadingWeightGramms(defaultUnloadingWeightGramms, true);
	}

	private void setDefaultUnloadingWeightGramms(Double defaultUnloadingWeightGramms, boolean setDirty) {
		Double oldDefaultUnloadingWeightGramms = getDefaultUnloadingWeightGramms();
		// Same comparison rules as the loading weight: equal doubles are skipped, and a change
		// between 0.0 and -0.0 is recorded.
		if (new EqualsBuilder().append(oldDefaultUnloadingWeightGramms, defaultUnloadingWeightGramms).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_UNLOADING_WEIGHT_GRAMMS.getPropertyName());
		}
		this.defaultUnloadingWeightGramms = defaultUnloadingWeightGramms;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.DEFAULT_UNLOADING_WEIGHT_GRAMMS, defaultUnloadingWeightGramms, oldDefaultUnloadingWeightGramms);
	}
	
	private Boolean modifiable;

	@Override
	public Boolean getModifiable() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return modifiable;
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		// Null, TRUE and FALSE are three distinct states here; only a move between two of them is
		// recorded.
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}
	
	private ServiceQualityType qualityType;

	@Override
	public ServiceQualityType getQualityType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}

		return qualityType;
	}

	@Override
	public void setQualityType(ServiceQualityType qualityType) {
		setQualityType(qualityType, true);
	}

	private void setQualityType(ServiceQualityType qualityType, boolean setDirty) {
		ServiceQualityType oldQualityType = getQualityType();
		// Enum constants compare by identity through equals, so reassigning the same constant does
		// nothing.
		if (new EqualsBuilder().append(oldQualityType, qualityType).isEquals()) {return;}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceModelEnum.QUALITY_TYPE.getPropertyName());
		}
		this.qualityType = qualityType;
		if(setDirty) { 
			ChangeSet.finishChange();
		}
		
		fireValueChanged(ServiceModelEnum.QUALITY_TYPE, qualityType, oldQualityType);
	}
	
	
	/**
	 * Turning an instance back into a proxy drops all loaded collections, so the next access
	 * reloads them together with the scalar state.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Only the switch to proxy drops the collections; setting proxy to false leaves whatever
		// is loaded in place.
		if(proxy) {
			serviceValueDescriptors = null;
			serviceStatusConfigurations = null;
			serviceVolumeTiers = null;
		}
	}

	/**
	 * Null means not loaded; volume tiers are an insertion-ordered set with no position kept on
	 * the children.
	 */
	private Set<ServiceVolumeTierModel> serviceVolumeTiers = null;

	@Override
	public int countServiceVolumeTiers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load as the other collections, with the fetched collection typed rather than
		// raw.
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		return serviceVolumeTiers.size();
	}

	@Override
	public Iterator<ServiceVolumeTierModel> iterateServiceVolumeTiers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		return new ImmutableIterator<ServiceVolumeTierModel>(serviceVolumeTiers);
	}

	@Override
	public Iterable<ServiceVolumeTierModel> iterableServiceVolumeTiers() {
		return new IteratorIterable<ServiceVolumeTierModel>(iterateServiceVolumeTiers());
	}

	@Override
	public void addServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		// Duplicate adds are ignored without an event.
		if (serviceVolumeTiers.contains(serviceVolumeTier)) {
			return;
		}
		serviceVolumeTiers.add(serviceVolumeTier);
		fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, serviceVolumeTier, null);
		if (serviceVolumeTier != null) {
			serviceVolumeTier.setService(this);
		}
	}

	@Override
	public void removeServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		// Absent tiers are ignored; a present one is removed, announced and then detached from
		// this service.
		if (!serviceVolumeTiers.contains(serviceVolumeTier)) {
			return;
		}
		serviceVolumeTiers.remove(serviceVolumeTier);
		fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, serviceVolumeTier, null);
		if (serviceVolumeTier != null) {
			serviceVolumeTier.setService(null);
		}
	}

	@Override
	public void clearServiceVolumeTiers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		// Copy first, then clear, one null/null event, then detach each former tier.
		ArrayList<ServiceVolumeTierModel> oldServiceVolumeTiers = new ArrayList<>(serviceVolumeTiers);
		serviceVolumeTiers.clear();
		fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, null, null);
		for (ServiceVolumeTierModel old : oldServiceVolumeTiers) {
			if (old != null) {
				old.setService(null);
			}
		}
	}

	@Override
	public boolean isServiceVolumeTiersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		return serviceVolumeTiers.isEmpty();
	}

	@Override
	public boolean containsServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceVolumeTiers == null) {
			serviceVolumeTiers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<ServiceVolumeTierModel> serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());
				serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
			}
		}
		return serviceVolumeTiers.contains(serviceVolumeTier);
	}

	@Override
	public boolean isServiceVolumeTiersInitialized() {
		// Does not fetch; reports only whether the tier set has been loaded or set.
		return serviceVolumeTiers != null;
	}

	/**
	 * Copies every scalar straight from the DTO, bypassing setters, so no dirty flag, ChangeSet
	 * entry or event results. A null in the DTO overwrites a loaded value with null.
	 */
	@Override
	protected void updateByDto(ServiceFullDto serviceDto) {
		serviceNumber = serviceDto.getServiceNumber();
		name = serviceDto.getName();
		description = serviceDto.getDescription();
		mobileInputMaskXml = serviceDto.getMobileInputMaskXml();
		autoServicePerimeter = serviceDto.getAutoServicePerimeter();
		autoMinGpsDuration = serviceDto.getAutoMinGpsDuration();
		defaultDurationSeconds = serviceDto.getDefaultDurationSeconds();
		defaultLoadingWeightGramms = serviceDto.getDefaultLoadingWeightGramms();
		defaultUnloadingWeightGramms = serviceDto.getDefaultUnloadingWeightGramms();
		modifiable = serviceDto.getModifiable();
		qualityType = serviceDto.getQualityType();
		
		ServiceValueDescriptorDto[] serviceValueDescriptors = serviceDto.getServiceValueDescriptors();
		// When the DTO carries a child array, the collection is only emptied or created here;
		// filling it from the array happens in updateMasterRelationsByDto. A null array leaves the
		// current collection as it is.
		if(serviceValueDescriptors != null) {
			if(this.serviceValueDescriptors == null) {
				this.serviceValueDescriptors = new ArrayList<>();
			} else {
				this.serviceValueDescriptors.clear();
			}
		}
		ServiceStatusConfigurationDto[] serviceStatusConfigurations = serviceDto.getServiceStatusConfigurations();
		if(serviceStatusConfigurations != null) {
			if(this.serviceStatusConfigurations == null) {
				this.serviceStatusConfigurations = new LinkedHashSet<>();
			} else {
				this.serviceStatusConfigurations.clear();
			}
		}
		// Same emptying rule for volume tiers, keyed on whether the DTO's tier array is non-null.
		if (serviceDto.getServiceVolumeTiers() != null) {
			if (this.serviceVolumeTiers == null) {
				this.serviceVolumeTiers = new LinkedHashSet<>();
			} else {
				this.serviceVolumeTiers.clear();
			}
		}
	}

	/**
	 * Resolves each child DTO to a model through the model cache and rebuilds the collection in
	 * the DTO's order.
	 */
	@Override
	protected void updateMasterRelationsByDto(ServiceFullDto serviceDto) {
		ServiceValueDescriptorDto[] serviceValueDescriptors = serviceDto.getServiceValueDescriptors();
		if(serviceValueDescriptors != null) {
			if(this.serviceValueDescriptors == null) {
				this.serviceValueDescriptors = new ArrayList<>();
			} else {
				this.serviceValueDescriptors.clear();
			}
			for (ServiceValueDescriptorDto serviceValueDescriptorDto : serviceValueDescriptors) {
				// getModelCache().getModel maps the DTO to its model instance, and the result is
				// cast to the child model type expected by the collection.
				ServiceValueDescriptorModel serviceValueDescriptorModel = (ServiceValueDescriptorModel) getModelCache().getModel(serviceValueDescriptorDto);
				this.serviceValueDescriptors.add(serviceValueDescriptorModel);
			}
		} else {
			// Here a null array, unlike in updateByDto, unloads the collection, so the next access
			// fetches the children from the server again.
			this.serviceValueDescriptors = null;
		}
		ServiceStatusConfigurationDto[] serviceStatusConfigurations = serviceDto.getServiceStatusConfigurations();
		if(serviceStatusConfigurations != null) {
			if(this.serviceStatusConfigurations == null) {
				this.serviceStatusConfigurations = new LinkedHashSet<>();
			} else {
				this.serviceStatusConfigurations.clear();
			}
			for (ServiceStatusConfigurationDto serviceStatusConfigurationDto : serviceStatusConfigurations) {
				ServiceStatusConfigurationModel serviceStatusConfigurationModel = (ServiceStatusConfigurationModel) getModelCache().getModel(serviceStatusConfigurationDto);
				this.serviceStatusConfigurations.add(serviceStatusConfigurationModel);
			}
		} else {
			this.serviceStatusConfigurations = null;
		}
		ServiceVolumeTierDto[] serviceVolumeTiers = serviceDto.getServiceVolumeTiers();
		if (serviceVolumeTiers != null) {
			if (this.serviceVolumeTiers == null) {
				this.serviceVolumeTiers = new LinkedHashSet<>();
			} else {
				this.serviceVolumeTiers.clear();
			}
			for (ServiceVolumeTierDto childDto : serviceVolumeTiers) {
				// Tiers are resolved the same way, and a tier returned twice by the cache would be
				// kept once by the set.
				this.serviceVolumeTiers.add((ServiceVolumeTierModel) getModelCache().getModel(childDto));
			}
		} else {
			this.serviceVolumeTiers = null;
		}
	}
	
	/**
	 * Checks each child DTO against the model already cached for the same class and id, so a stale
	 * child can raise StaleStateException before any state is copied.
	 */
	@Override
	protected void checkStaleByDto(ServiceFullDto serviceDto) throws StaleStateException {
		ServiceValueDescriptorDto[] serviceValueDescriptorDtos = serviceDto.getServiceValueDescriptors();
		if(serviceValueDescriptorDtos != null) {
			for (ServiceValueDescriptorDto serviceValueDescriptorDto : serviceValueDescriptorDtos) {
				// Children not yet in the cache are skipped, since there is no local state for
				// them to conflict with.
				ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
				if(serviceValueDescriptorModel != null) {
					serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
				}
			}
		}
		ServiceStatusConfigurationDto[] serviceStatusConfigurationDtos = serviceDto.getServiceStatusConfigurations();
		if(serviceStatusConfigurationDtos != null) {
			for (ServiceStatusConfigurationDto serviceStatusConfigurationDto : serviceStatusConfigurationDtos) {
				ServiceStatusConfigurationModelImpl serviceStatusConfigurationModel = (ServiceStatusConfigurationModelImpl) getModelCache().getModel(ServiceStatusConfigurationModel.class, serviceStatusConfigurationDto.getId());
				if(serviceStatusConfigurationModel != null) {
					serviceStatusConfigurationModel.checkStaleState(serviceStatusConfigurationDto);
				}
			}
		}
		if (serviceDto.getServiceVolumeTiers() != null) {
			for (ServiceVolumeTierDto childDto : serviceDto.getServiceVolumeTiers()) {
				// The tier array is read from the DTO again rather than held in a local, with the
				// same cache lookup and skip rule.
				ServiceVolumeTierModelImpl model = (ServiceVolumeTierModelImpl) getModelCache().getModel(ServiceVolumeTierModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * Builds the full DTO for this service's scalars only; child collections are not included.
	 */
	@Override
	public ServiceFullDto createDto() {
		ServiceFullDto serviceDto;
		Long id = getId();
		// An unsaved model is identified by its temporary UUID, a saved one by id and version.
		if(id == null) {
			serviceDto = new ServiceFullDto(getTempUUID());
		} else {
			serviceDto = new ServiceFullDto(id, getVersion());
		}
		// Values are read through the getters, so calling this on a proxy fetches it before
		// anything is copied.
		serviceDto.setServiceNumber(getServiceNumber());
		serviceDto.setName(getName());
		serviceDto.setDescription(getDescription());
		serviceDto.setMobileInputMaskXml(getMobileInputMaskXml());
		serviceDto.setAutoServicePerimeter(getAutoServicePerimeter());
		serviceDto.setAutoMinGpsDuration(getAutoMinGpsDuration());
		serviceDto.setDefaultDurationSeconds(getDefaultDurationSeconds());
		serviceDto.setDefaultLoadingWeightGramms(getDefaultLoadingWeightGramms());
		serviceDto.setDefaultUnloadingWeightGramms(getDefaultUnloadingWeightGramms());
		serviceDto.setModifiable(getModifiable());
		serviceDto.setQualityType(getQualityType());
		return serviceDto;
	}
	
	/**
	 * Builds an identity-only DTO by the same id-or-temporary-UUID rule, with no property values
	 * and no fetch of a proxy.
	 */
	@Override
	public ServiceProxyDto createProxy() {
		ServiceProxyDto serviceDto;
		Long id = getId();
		if(id == null) {
			serviceDto = new ServiceProxyDto(getTempUUID());
		} else {
			serviceDto = new ServiceProxyDto(id, getVersion());
		}
		return serviceDto;
	}
}
