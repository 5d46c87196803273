/*
 * Holds the client-side state of one service record: twelve scalar properties and four child
 * collections, read from and written to a full DTO and a proxy DTO through the AbstractModel hooks
 * at the end of the class. While the instance is a proxy, every scalar getter and most collection
 * methods first ask commonCaller to fetch the model. Each collection is loaded lazily by
 * fetchChildren on first use, or starts empty when the model has no id. Public setters compare old
 * and new values, mark the model dirty, write the field inside a ChangeSet start/finish bracket
 * keyed by the ServiceModelEnum property name, and then fire a value-changed event. The static
 * attach methods load one collection for many models with a single fetchChildrenByParents call,
 * and setProxy drops all four collections so they reload on next access.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.service.ServiceCustomerRelationDto;
import de.alrevio.peppergis.dto.service.ServiceFullDto;
import de.alrevio.peppergis.dto.service.ServiceProxyDto;
import de.alrevio.peppergis.dto.service.ServiceStatusConfigurationDto;
import de.alrevio.peppergis.dto.service.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.service.ServiceVolumeTierDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.type.service.ServiceUseType;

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
 * The first type argument is the DTO that updateByDto reads and createDto builds; the second is
 * the identity-only DTO that createProxy builds.
 */
public class ServiceModelImpl extends AbstractModel<ServiceFullDto, ServiceProxyDto> implements ServiceModel {
	/**
	 * The four text properties are null until a fetch or updateByDto writes them, so other code
	 * reads them through the getters, which fetch a proxy first.
	 */
	private String serviceNumber;
	private String name;
	private String description;
	private String mobileInputMaskXml;





	/**
	 * Maps each property and collection to the string handed to ChangeSet.startChange,
	 * fetchChildren and fetchChildrenByParents, while the constant itself goes to
	 * fireValueChanged. A rename of one of these strings changes the key that every such call
	 * receives.
	 */
	public static enum ServiceModelEnum {
        SERVICE_NUMBER("serviceNumber"), NAME("name"), DESCRIPTION("description"), MOBILE_INPUT_MASK_XML("mobileInputMaskXml"), SERVICE_VALUE_DESCRIPTORS("serviceValueDescriptors"), SERVICE_STATUS_CONFIGURATIONS("serviceStatusConfigurations"), SERVICE_VOLUME_TIERS("serviceVolumeTiers"), AUTO_SERVICE_PERIMETER("autoServicePerimeter"), AUTO_MIN_GPS_DURATION("autoMinGpsDuration"), DEFAULT_DURATION_SECONDS("defaultDurationSeconds"), DEFAULT_LOADING_WEIGHT_GRAMMS("defaultLoadingWeightGramms"), DEFAULT_UNLOADING_WEIGHT_GRAMMS("defaultUnloadingWeightGramms"), MODIFIABLE("modifiable"), QUALITY_TYPE("qualityType"), SERVICE_USE_TYPE("serviceUseType"), CUSTOMERS("customers");

        private String propertyName;

        private ServiceModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }


	/**
	 * Calls the no-argument super constructor implicitly and assigns no commonCaller here; it only
	 * opens and at once finishes a ChangeSet change for this instance, with null where the other
	 * methods pass a property name.
	 */
	public ServiceModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}


    /**
     * Create a new instance of {@code ServiceModelImpl} with the given ID.
     *
     * @param id                    the model ID
     * @param commonCaller          the common caller
     */
    public ServiceModelImpl(Long id, CommonCaller commonCaller) {
        // All scalar fields and all four collections start as null; a collection stays null until
        // first access, an attach call or updateMasterRelationsByDto gives it a value.
        super(id, commonCaller);
    }



    /**
     * While isProxy() is true the getter asks commonCaller to fetch this model before reading the
     * field; without that step a proxy built by the id constructor would return the field's
     * initial null. The same guard opens every scalar getter below.
     */
    @Override
    public String getServiceNumber() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return serviceNumber;
    }

    /**
     * Routes through the private overload with setDirty true, so every public change marks the
     * model dirty and is recorded in a ChangeSet change.
     */
    @Override
    public void setServiceNumber(String serviceNumber) {
        setServiceNumber(serviceNumber, true);
    }

    /**
     * With setDirty false the field is still written and the event still fired, but the model is
     * not marked dirty and no ChangeSet change is opened.
     */
    private void setServiceNumber(String serviceNumber, boolean setDirty) {
        // The old value is read through the getter, so a proxy is fetched before the comparison;
        // reading the field directly would compare against an unloaded null and report null as the
        // old value.
        String oldServiceNumber = getServiceNumber();
        // EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting "A1" over
        // "A1" or null over null returns here with no dirty flag, no ChangeSet entry and no event,
        // while null over "A1" or "A1" over null goes on.
        if (new EqualsBuilder().append(oldServiceNumber, serviceNumber).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            // The change is opened before the assignment and finished right after it, so the write
            // falls inside the ChangeSet bracket under the name serviceNumber.
            ChangeSet.startChange(this, ServiceModelEnum.SERVICE_NUMBER.getPropertyName());
        }

        this.serviceNumber = serviceNumber;

        if (setDirty) ChangeSet.finishChange();

        // The event goes out after the ChangeSet change is finished, with the new value before the
        // old one, the order all setters here use.
        fireValueChanged(ServiceModelEnum.SERVICE_NUMBER, serviceNumber, oldServiceNumber);
    }

    @Override
    public String getName() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        // Same early return as for the number: assigning the current name again, or a different
        // String object with equal text, produces no event.
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.NAME, name, oldName);
    }

    @Override
    public String getDescription() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return description;
    }

    @Override
    public void setDescription(String description) {
        setDescription(description, true);
    }

    private void setDescription(String description, boolean setDirty) {
        String oldDescription = getDescription();
        if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.DESCRIPTION.getPropertyName());
        }

        this.description = description;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.DESCRIPTION, description, oldDescription);
    }

    @Override
    public String getMobileInputMaskXml() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return mobileInputMaskXml;
    }

    @Override
    public void setMobileInputMaskXml(String mobileInputMaskXml) {
        setMobileInputMaskXml(mobileInputMaskXml, true);
    }

    private void setMobileInputMaskXml(String mobileInputMaskXml, boolean setDirty) {
        String oldMobileInputMaskXml = getMobileInputMaskXml();
        // The mask text is compared as a whole with String.equals, so a mask that differs only in
        // whitespace or line breaks counts as a change and fires an event.
        if (new EqualsBuilder().append(oldMobileInputMaskXml, mobileInputMaskXml).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.MOBILE_INPUT_MASK_XML.getPropertyName());
        }

        this.mobileInputMaskXml = mobileInputMaskXml;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.MOBILE_INPUT_MASK_XML, mobileInputMaskXml, oldMobileInputMaskXml);
    }

    /**
     * Null means the descriptors have not been loaded; an empty list means loaded with no entries.
     * A descriptor's list position is its sort order, which add, insert, remove and set keep in
     * step through setSortOrder.
     */
    private List<ServiceValueDescriptorModel> serviceValueDescriptors = null;

    @Override
    public int countServiceValueDescriptors() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        // Lazy load that runs only when the field is still null. A model whose getId() is null
        // skips the fetch and starts with an empty list; the same block opens every collection
        // method below.
        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                // The raw Collection from fetchChildren is added unchecked, so its elements are
                // taken as ServiceValueDescriptorModel instances, and the order the caller returns
                // them in becomes their list position.
                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Counting forces the lazy load, so the first count on a model with an id costs one
        // fetchChildren call; later calls read the cached list.
        return serviceValueDescriptors.size();
    }

    @Override
    public Iterator<ServiceValueDescriptorModel> iterateServiceValueDescriptors() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Callers get the list wrapped in ImmutableIterator, not the list itself; the add, insert,
        // remove and set methods below are the ones that fire events and set back-references.
        return new ImmutableIterator<>(serviceValueDescriptors);
    }

    @Override
    public Iterable<ServiceValueDescriptorModel> iterableServiceValueDescriptors() {
        // iterateServiceValueDescriptors runs at this call, so any fetch and lazy load happen now
        // rather than when the returned Iterable is first looped over.
        return new IteratorIterable<>(iterateServiceValueDescriptors());
    }

    @Override
    public void addServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Adding a descriptor that is already present, by equals, changes nothing and fires no
        // event; a null argument is not rejected and can enter the list once.
        if (serviceValueDescriptors.contains(serviceValueDescriptor)) {
            return;
        }

        serviceValueDescriptors.add(serviceValueDescriptor);

        // The event carries the added descriptor as the new value and null as the old one.
        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);

        if (serviceValueDescriptor != null) {
            // The back-reference and sort order are set after the add, so the sort order is the
            // new last index: a list of three grows to four and the descriptor gets 3.
            serviceValueDescriptor.setService(this);
            serviceValueDescriptor.setSortOrder(serviceValueDescriptors.size() - 1);
        }
    }

    @Override
    public void removeServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Removing a descriptor that is not in the list returns without an event or any
        // renumbering.
        if (!serviceValueDescriptors.contains(serviceValueDescriptor)) {
            return;
        }

        // remove(Object) drops the first entry equal to the argument.
        serviceValueDescriptors.remove(serviceValueDescriptor);

        // The removed descriptor is passed as the first value with null as the second, the same
        // argument order add uses.
        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);

        if (serviceValueDescriptor != null) {
            // The descriptor is detached by clearing both its service and its sort order.
            serviceValueDescriptor.setService(null);
            serviceValueDescriptor.setSortOrder(null);
        }

        // The removed entry's index is not kept, so renumbering starts at 0; for [a0, b1, c2],
        // removing b leaves a at 0 and c at 1.
        reorderServiceValueDescriptors(0);
    }

    @Override
    public ServiceValueDescriptorModel getServiceValueDescriptorAt(int index) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // An index outside 0 to size - 1 throws IndexOutOfBoundsException, after the lazy load has
        // already run.
        return serviceValueDescriptors.get(index);
    }

    @Override
    public void insertServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, int index) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // An entry already in the list is first taken out through removeServiceValueDescriptor,
        // which fires its own event, clears its service and sort order and renumbers, so the
        // descriptor ends up in the list once. The index then counts against the shortened list:
        // inserting a at 2 into [a, b, c] gives [b, c] and then [b, c, a].
        if (serviceValueDescriptors.contains(serviceValueDescriptor)) {
            removeServiceValueDescriptor(serviceValueDescriptor);
        }

        // add(index, ...) accepts 0 to size; a larger index throws, and in the move case above the
        // removal has already happened by then.
        serviceValueDescriptors.add(index, serviceValueDescriptor);

        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, null);

        if (serviceValueDescriptor != null) {
            // Only the back-reference is set here; the sort order comes from the renumbering
            // below.
            serviceValueDescriptor.setService(this);
        }

        // Renumbers from the insert point onward, which covers the new entry and each one it
        // pushed right: inserting x at 1 into [a0, b1, c2] gives a0, x1, b2, c3.
        reorderServiceValueDescriptors(index);
    }

    @Override
    public void removeServiceValueDescriptorAt(int index) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // The entry is read before removal so it can be detached and reported; an out-of-range
        // index throws here, before anything changes.
        ServiceValueDescriptorModel oldServiceValueDescriptor = serviceValueDescriptors.get(index);

        serviceValueDescriptors.remove(index);

        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, oldServiceValueDescriptor, null);

        if (oldServiceValueDescriptor != null) {
            oldServiceValueDescriptor.setService(null);
            oldServiceValueDescriptor.setSortOrder(null);
        }

        // Entries before index keep their numbers; those after it move left by one and are
        // renumbered from index: removing at 1 from [a0, b1, c2] gives a0, c1.
        reorderServiceValueDescriptors(index);
    }

    @Override
    public void setServiceValueDescriptorAt(ServiceValueDescriptorModel serviceValueDescriptor, int index) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // get throws for an index outside 0 to size - 1 before the list is changed.
        ServiceValueDescriptorModel oldServiceValueDescriptor = serviceValueDescriptors.get(index);

        serviceValueDescriptors.set(index, serviceValueDescriptor);

        // Unlike add and remove, this event carries both the new descriptor and the one it
        // replaced.
        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, serviceValueDescriptor, oldServiceValueDescriptor);

        // The replaced descriptor is detached before the new one is attached; no other entry
        // moves, so only the new one needs its sort order set to index and no renumbering runs.
        if (oldServiceValueDescriptor != null) {
            oldServiceValueDescriptor.setService(null);
            oldServiceValueDescriptor.setSortOrder(null);
        }

        if (serviceValueDescriptor != null) {
            serviceValueDescriptor.setService(this);
            serviceValueDescriptor.setSortOrder(index);
        }
    }

    @Override
    public void clearServiceValueDescriptors() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // The copy keeps the old entries reachable after clear() so they can still be detached
        // below.
        ArrayList<ServiceValueDescriptorModel> oldServiceValueDescriptors = new ArrayList<>(serviceValueDescriptors);

        serviceValueDescriptors.clear();

        // A whole clear produces one event with null for both values, not one event per entry.
        fireValueChanged(ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS, null, null);

        // Each former entry that is not null loses its service and sort order only after listeners
        // have been told of the clear.
        for (ServiceValueDescriptorModel oldServiceValueDescriptor : oldServiceValueDescriptors) {
            if (oldServiceValueDescriptor != null) {
                oldServiceValueDescriptor.setService(null);
                oldServiceValueDescriptor.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isServiceValueDescriptorsEmpty() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Emptiness is judged after loading, so a model with an id whose descriptors were never
        // iterated still answers from the fetched list.
        return serviceValueDescriptors.isEmpty();
    }

    @Override
    public boolean containsServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        return serviceValueDescriptors.contains(serviceValueDescriptor);
    }

    @Override
    public int indexOfServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // Returns -1 when absent; for entries changed only through the methods here, the index
        // equals the sort order they were given.
        return serviceValueDescriptors.indexOf(serviceValueDescriptor);
    }

    @Override
    public boolean isServiceValueDescriptorsInitialized() {
        // Reports whether the list exists, from a lazy load, an attach call or a DTO, without
        // fetching or loading anything itself.
        return (serviceValueDescriptors != null);
    }

    /**
     * Sets each entry's sort order to its list position from startIndex to the end; callers pass
     * the first position whose number may have changed. setSortOrder is called on every entry in
     * that range, so the range is expected to hold no null entries.
     */
    private void reorderServiceValueDescriptors(int startIndex) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceValueDescriptors == null) {
            serviceValueDescriptors = new ArrayList<>();

            if (getId() != null) {
                Collection serviceValueDescriptorsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

                serviceValueDescriptors.addAll(serviceValueDescriptorsCollection);
            }
        }

        // startIndex may range from 0 to size; at size the loop does nothing, as after removing
        // the last entry.
        ListIterator<ServiceValueDescriptorModel> listIterator = serviceValueDescriptors.listIterator(startIndex);
        int index = startIndex;

        while (listIterator.hasNext()) {
            ServiceValueDescriptorModel serviceValueDescriptor = listIterator.next();

            serviceValueDescriptor.setSortOrder(index++);
        }
    }
        /**
         * Same as the two-argument form with forced false, so models whose descriptors are already
         * loaded are left alone.
         */
        public static void attachServiceValueDescriptors(Collection<? extends ServiceModel> parents) {
        attachServiceValueDescriptors(parents, false);
    }

    /**
     * Loads the descriptors of many models with one fetchChildrenByParents call instead of one
     * fetchChildren per model, then hands each child to the model its getService() returns.
     */
    @SuppressWarnings("unchecked")
    public static void attachServiceValueDescriptors(Collection<? extends ServiceModel> parents, boolean forced) {
        Set<ServiceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (ServiceModel parent : parents) {
            // Null entries, models with no id and ServiceModel implementations other than this
            // class are skipped without notice.
            if (parent != null && parent.getId() != null && parent instanceof ServiceModelImpl) {
                ServiceModelImpl parentImpl = (ServiceModelImpl)parent;

		        // Each proxy parent is fetched on its own before the batch load.
		        if (parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }

                // Unless forced, a model whose list is already non-null keeps it and is left out
                // of the batch; with forced true its list is replaced.
                if (!forced && parentImpl.serviceValueDescriptors != null) {
                    continue;
                }

                // The HashSet keeps one entry per parent under the models' equals and hashCode, so
                // a model listed twice is loaded once.
                filteredParents.add(parentImpl);

                // All selected parents must share one CommonCaller instance, compared by identity;
                // a second instance throws a RuntimeException with no message. That happens before
                // the batch fetch, so no list has been replaced yet, though the proxy fetches
                // above have already run.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        // With no parent selected the method returns here, before commonCaller, still null in that
        // case, is used.
        if (!filteredParents.isEmpty()) {
            Collection<ServiceValueDescriptorModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.SERVICE_VALUE_DESCRIPTORS.getPropertyName());

            // Each selected parent gets a fresh empty list before distribution, so one with no
            // children ends loaded and empty rather than null, and a forced reload drops what it
            // held. The lists are replaced only after the fetch has returned, so a fetch that
            // throws leaves them as they were.
            filteredParents.forEach((ServiceModel filteredParent) -> ((ServiceModelImpl)filteredParent).serviceValueDescriptors = new ArrayList<ServiceValueDescriptorModel>());

            children.forEach((ServiceValueDescriptorModel child) -> {
                // Each child goes to the model its getService() returns, cast to this class, and
                // is added only if that model's list is non-null. Children keep the order of the
                // fetched collection, and their sort orders are not touched here.
                ServiceModelImpl childParent = (ServiceModelImpl)(child.getService());
                if (childParent != null && childParent.serviceValueDescriptors != null) {
                    childParent.serviceValueDescriptors.add(child);
                }
            });
        }
    }

    /**
     * Null means not loaded. The LinkedHashSet holds each configuration once, under equals and
     * hashCode, and iterates in insertion order.
     */
    private Set<ServiceStatusConfigurationModel> serviceStatusConfigurations = null;

    @Override
    public int countServiceStatusConfigurations() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                // Same lazy load as for the descriptors: one fetchChildren call on first use, none
                // when getId() is null.
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        return serviceStatusConfigurations.size();
    }

    @Override
    public Iterator<ServiceStatusConfigurationModel> iterateServiceStatusConfigurations() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        // The iterator follows the set's insertion order, which for loaded entries is the order
        // fetchChildren returned them in.
        return new ImmutableIterator<>(serviceStatusConfigurations);
    }

    @Override
    public Iterable<ServiceStatusConfigurationModel> iterableServiceStatusConfigurations() {
        return new IteratorIterable<>(iterateServiceStatusConfigurations());
    }

    @Override
    public void addServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        // A second add of an equal configuration returns here without an event.
        if (serviceStatusConfigurations.contains(serviceStatusConfiguration)) {
            return;
        }

        serviceStatusConfigurations.add(serviceStatusConfiguration);

        fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, serviceStatusConfiguration, null);

        if (serviceStatusConfiguration != null) {
            // Only the back-reference is set; a set has no positions, so no sort order is kept for
            // these entries.
            serviceStatusConfiguration.setService(this);
        }
    }

    @Override
    public void removeServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        if (!serviceStatusConfigurations.contains(serviceStatusConfiguration)) {
            return;
        }

        serviceStatusConfigurations.remove(serviceStatusConfiguration);

        // The removed entry is reported as the new value with null as old, as add does; nothing is
        // renumbered afterwards.
        fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, serviceStatusConfiguration, null);

        if (serviceStatusConfiguration != null) {
            serviceStatusConfiguration.setService(null);
        }
    }

    @Override
    public void clearServiceStatusConfigurations() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        // The set is copied to a list before clear() so the removed entries can still be detached
        // after the single event.
        ArrayList<ServiceStatusConfigurationModel> oldServiceStatusConfigurations = new ArrayList<>(serviceStatusConfigurations);

        serviceStatusConfigurations.clear();

        fireValueChanged(ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS, null, null);

        for (ServiceStatusConfigurationModel oldServiceStatusConfiguration : oldServiceStatusConfigurations) {
            if (oldServiceStatusConfiguration != null) {
                oldServiceStatusConfiguration.setService(null);
            }
        }
    }

    @Override
    public boolean isServiceStatusConfigurationsEmpty() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        return serviceStatusConfigurations.isEmpty();
    }

    @Override
    public boolean containsServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceStatusConfigurations == null) {
            serviceStatusConfigurations = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceStatusConfigurationsCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

                serviceStatusConfigurations.addAll(serviceStatusConfigurationsCollection);
            }
        }

        return serviceStatusConfigurations.contains(serviceStatusConfiguration);
    }

    @Override
    public boolean isServiceStatusConfigurationsInitialized() {
        // No fetch or load; true once the set exists, even if it is empty.
        return (serviceStatusConfigurations != null);
    }

    /**
     * Defaults forced to false, so models whose configurations are already loaded are skipped.
     */
    public static void attachServiceStatusConfigurations(Collection<? extends ServiceModel> parents) {
        attachServiceStatusConfigurations(parents, false);
    }

    /**
     * Same batch load as attachServiceValueDescriptors, applied to the status configurations: same
     * filtering, the same one-CommonCaller rule and a fresh LinkedHashSet for each selected
     * parent.
     */
    @SuppressWarnings("unchecked")
    public static void attachServiceStatusConfigurations(Collection<? extends ServiceModel> parents, boolean forced) {
        Set<ServiceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (ServiceModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof ServiceModelImpl) {
                ServiceModelImpl parentImpl = (ServiceModelImpl)parent;

		        if (parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }

                if (!forced && parentImpl.serviceStatusConfigurations != null) {
                    continue;
                }

                filteredParents.add(parentImpl);

                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Parents carrying different CommonCaller instances stop the whole call here,
                    // before any set is replaced.
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<ServiceStatusConfigurationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.SERVICE_STATUS_CONFIGURATIONS.getPropertyName());

            // Sets are replaced only after the fetch returns; parents with no children end with an
            // empty set rather than null.
            filteredParents.forEach((ServiceModel filteredParent) -> ((ServiceModelImpl)filteredParent).serviceStatusConfigurations = new LinkedHashSet<ServiceStatusConfigurationModel>());

            children.forEach((ServiceStatusConfigurationModel child) -> {
                ServiceModelImpl childParent = (ServiceModelImpl)(child.getService());
                // A child is placed only if its getService() model already has a non-null set,
                // which after the line above holds for each selected parent.
                if (childParent != null && childParent.serviceStatusConfigurations != null) {
                    childParent.serviceStatusConfigurations.add(child);
                }
            });
        }
    }

    /**
     * Volume tiers follow the same set rules as the status configurations: null until loaded, one
     * entry per equal element, insertion order kept, no sort order.
     */
    private Set<ServiceVolumeTierModel> serviceVolumeTiers = null;

    @Override
    public int countServiceVolumeTiers() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceVolumeTiers == null) {
            serviceVolumeTiers = new LinkedHashSet<>();

            if (getId() != null) {
                // Loaded once on first use through fetchChildren; a model without id starts with
                // an empty set.
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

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
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

                serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
            }
        }

        return new ImmutableIterator<>(serviceVolumeTiers);
    }

    @Override
    public Iterable<ServiceVolumeTierModel> iterableServiceVolumeTiers() {
        return new IteratorIterable<>(iterateServiceVolumeTiers());
    }

    @Override
    public void addServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (serviceVolumeTiers == null) {
            serviceVolumeTiers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

                serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
            }
        }

        // An equal tier already in the set makes this a no-op with no event.
        if (serviceVolumeTiers.contains(serviceVolumeTier)) {
            return;
        }

        serviceVolumeTiers.add(serviceVolumeTier);

        fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, serviceVolumeTier, null);

        if (serviceVolumeTier != null) {
            // The added tier's service is pointed at this model after the event has been fired.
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
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

                serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
            }
        }

        if (!serviceVolumeTiers.contains(serviceVolumeTier)) {
            return;
        }

        serviceVolumeTiers.remove(serviceVolumeTier);

        fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, serviceVolumeTier, null);

        if (serviceVolumeTier != null) {
            // The tier's back-reference is cleared only when it was actually in the set.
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
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

                serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
            }
        }

        // Copy taken so each removed tier can be detached once the set is empty.
        ArrayList<ServiceVolumeTierModel> oldServiceVolumeTiers = new ArrayList<>(serviceVolumeTiers);

        serviceVolumeTiers.clear();

        fireValueChanged(ServiceModelEnum.SERVICE_VOLUME_TIERS, null, null);

        for (ServiceVolumeTierModel oldServiceVolumeTier : oldServiceVolumeTiers) {
            if (oldServiceVolumeTier != null) {
                oldServiceVolumeTier.setService(null);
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
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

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
                Collection serviceVolumeTiersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

                serviceVolumeTiers.addAll(serviceVolumeTiersCollection);
            }
        }

        return serviceVolumeTiers.contains(serviceVolumeTier);
    }

    @Override
    public boolean isServiceVolumeTiersInitialized() {
        // Answers without fetching, so it is a cheap way to see whether a load or attach has
        // already happened.
        return (serviceVolumeTiers != null);
    }

    public static void attachServiceVolumeTiers(Collection<? extends ServiceModel> parents) {
        attachServiceVolumeTiers(parents, false);
    }

    /**
     * Batch counterpart for the volume tiers, with the same filtering, forced flag,
     * shared-CommonCaller rule and distribution by getService().
     */
    @SuppressWarnings("unchecked")
    public static void attachServiceVolumeTiers(Collection<? extends ServiceModel> parents, boolean forced) {
        Set<ServiceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (ServiceModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof ServiceModelImpl) {
                ServiceModelImpl parentImpl = (ServiceModelImpl)parent;

		        if (parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }

                if (!forced && parentImpl.serviceVolumeTiers != null) {
                    continue;
                }

                filteredParents.add(parentImpl);

                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<ServiceVolumeTierModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.SERVICE_VOLUME_TIERS.getPropertyName());

            // Each selected parent receives an empty LinkedHashSet before its tiers are added, so
            // a parent with no tiers ends empty rather than null.
            filteredParents.forEach((ServiceModel filteredParent) -> ((ServiceModelImpl)filteredParent).serviceVolumeTiers = new LinkedHashSet<ServiceVolumeTierModel>());

            children.forEach((ServiceVolumeTierModel child) -> {
                ServiceModelImpl childParent = (ServiceModelImpl)(child.getService());
                if (childParent != null && childParent.serviceVolumeTiers != null) {
                    childParent.serviceVolumeTiers.add(child);
                }
            });
        }
    }

    /**
     * Second group of scalar properties; all are boxed types, so each can hold null, and null is
     * compared like any other value by the setters.
     */
    private Integer autoServicePerimeter;
    private Integer autoMinGpsDuration;
    private Integer defaultDurationSeconds;
    private Double defaultLoadingWeightGramms;
    private Double defaultUnloadingWeightGramms;
    private Boolean modifiable;
    private ServiceQualityType qualityType;
    private ServiceUseType serviceUseType;

    @Override
    public Integer getAutoServicePerimeter() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return autoServicePerimeter;
    }

    @Override
    public void setAutoServicePerimeter(Integer autoServicePerimeter) {
        setAutoServicePerimeter(autoServicePerimeter, true);
    }

    private void setAutoServicePerimeter(Integer autoServicePerimeter, boolean setDirty) {
        // Integers compare by equals, so two separate Integer objects both holding 500 count as
        // equal and return early.
        Integer oldAutoServicePerimeter = getAutoServicePerimeter();
        if (new EqualsBuilder().append(oldAutoServicePerimeter, autoServicePerimeter).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.AUTO_SERVICE_PERIMETER.getPropertyName());
        }

        this.autoServicePerimeter = autoServicePerimeter;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.AUTO_SERVICE_PERIMETER, autoServicePerimeter, oldAutoServicePerimeter);
    }

    @Override
    public Integer getAutoMinGpsDuration() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return autoMinGpsDuration;
    }

    @Override
    public void setAutoMinGpsDuration(Integer autoMinGpsDuration) {
        setAutoMinGpsDuration(autoMinGpsDuration, true);
    }

    private void setAutoMinGpsDuration(Integer autoMinGpsDuration, boolean setDirty) {
        Integer oldAutoMinGpsDuration = getAutoMinGpsDuration();
        if (new EqualsBuilder().append(oldAutoMinGpsDuration, autoMinGpsDuration).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.AUTO_MIN_GPS_DURATION.getPropertyName());
        }

        this.autoMinGpsDuration = autoMinGpsDuration;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.AUTO_MIN_GPS_DURATION, autoMinGpsDuration, oldAutoMinGpsDuration);
    }

    @Override
    public Integer getDefaultDurationSeconds() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return defaultDurationSeconds;
    }

    @Override
    public void setDefaultDurationSeconds(Integer defaultDurationSeconds) {
        setDefaultDurationSeconds(defaultDurationSeconds, true);
    }

    private void setDefaultDurationSeconds(Integer defaultDurationSeconds, boolean setDirty) {
        // The same early return applies: assigning the current duration again produces no dirty
        // flag and no event.
        Integer oldDefaultDurationSeconds = getDefaultDurationSeconds();
        if (new EqualsBuilder().append(oldDefaultDurationSeconds, defaultDurationSeconds).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_DURATION_SECONDS.getPropertyName());
        }

        this.defaultDurationSeconds = defaultDurationSeconds;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.DEFAULT_DURATION_SECONDS, defaultDurationSeconds, oldDefaultDurationSeconds);
    }

    @Override
    public Double getDefaultLoadingWeightGramms() {
    	if (isProxy()) {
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
        // Double.equals is used, so NaN over NaN counts as no change, while 0.0 over -0.0 counts
        // as a change and fires an event.
        if (new EqualsBuilder().append(oldDefaultLoadingWeightGramms, defaultLoadingWeightGramms).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_LOADING_WEIGHT_GRAMMS.getPropertyName());
        }

        this.defaultLoadingWeightGramms = defaultLoadingWeightGramms;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.DEFAULT_LOADING_WEIGHT_GRAMMS, defaultLoadingWeightGramms, oldDefaultLoadingWeightGramms);
    }

    @Override
    public Double getDefaultUnloadingWeightGramms() {
    	if (isProxy()) {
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
        // Same Double comparison as for the loading weight: 1500.0 over 1500.0 returns early,
        // 1500.0 over 1500.5 goes on.
        if (new EqualsBuilder().append(oldDefaultUnloadingWeightGramms, defaultUnloadingWeightGramms).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.DEFAULT_UNLOADING_WEIGHT_GRAMMS.getPropertyName());
        }

        this.defaultUnloadingWeightGramms = defaultUnloadingWeightGramms;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.DEFAULT_UNLOADING_WEIGHT_GRAMMS, defaultUnloadingWeightGramms, oldDefaultUnloadingWeightGramms);
    }

    @Override
    public Boolean getModifiable() {
    	if (isProxy()) {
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
        // null and Boolean.FALSE are different values here, so switching from one to the other
        // marks the model dirty and fires an event.
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.MODIFIABLE.getPropertyName());
        }

        this.modifiable = modifiable;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.MODIFIABLE, modifiable, oldModifiable);
    }

    @Override
    public ServiceQualityType getQualityType() {
    	if (isProxy()) {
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
        // Enum constants are equal only to themselves, so only a different constant or a switch
        // between null and a constant goes on.
        if (new EqualsBuilder().append(oldQualityType, qualityType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.QUALITY_TYPE.getPropertyName());
        }

        this.qualityType = qualityType;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.QUALITY_TYPE, qualityType, oldQualityType);
    }

    @Override
    public ServiceUseType getServiceUseType() {
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

    	return serviceUseType;
    }

    @Override
    public void setServiceUseType(ServiceUseType serviceUseType) {
        setServiceUseType(serviceUseType, true);
    }

    private void setServiceUseType(ServiceUseType serviceUseType, boolean setDirty) {
        ServiceUseType oldServiceUseType = getServiceUseType();
        if (new EqualsBuilder().append(oldServiceUseType, serviceUseType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceModelEnum.SERVICE_USE_TYPE.getPropertyName());
        }

        this.serviceUseType = serviceUseType;

        if (setDirty) ChangeSet.finishChange();

        fireValueChanged(ServiceModelEnum.SERVICE_USE_TYPE, serviceUseType, oldServiceUseType);
    }

    /**
     * Customer relations are held like the other sets: null until loaded, each element once,
     * insertion order kept.
     */
    private Set<ServiceCustomerRelationModel> customers = null;

    @Override
    public int countCustomers() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                // One fetchChildren call on first use when the model has an id; without an id the
                // set starts empty.
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        // Counting forces the load, so the first count may cost a fetch.
        return customers.size();
    }

    @Override
    public Iterator<ServiceCustomerRelationModel> iterateCustomers() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        return new ImmutableIterator<>(customers);
    }

    @Override
    public Iterable<ServiceCustomerRelationModel> iterableCustomers() {
        return new IteratorIterable<>(iterateCustomers());
    }

    @Override
    public void addCustomer(ServiceCustomerRelationModel customer) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        // Adding a relation that is already present, by equals, fires nothing and leaves its
        // service as it is.
        if (customers.contains(customer)) {
            return;
        }

        customers.add(customer);

        fireValueChanged(ServiceModelEnum.CUSTOMERS, customer, null);

        if (customer != null) {
            // The relation's service is set to this model only after the add and its event.
            customer.setService(this);
        }
    }

    @Override
    public void removeCustomer(ServiceCustomerRelationModel customer) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        if (!customers.contains(customer)) {
            return;
        }

        customers.remove(customer);

        // The event names the removed relation first with null second, the same shape add uses.
        fireValueChanged(ServiceModelEnum.CUSTOMERS, customer, null);

        if (customer != null) {
            // The back-reference is cleared only for a relation that was found and removed.
            customer.setService(null);
        }
    }

    @Override
    public void clearCustomers() {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        // Copy made so the former relations can be detached after the set is emptied.
        ArrayList<ServiceCustomerRelationModel> oldCustomers = new ArrayList<>(customers);

        customers.clear();

        // One event with null for both values stands for the whole clear.
        fireValueChanged(ServiceModelEnum.CUSTOMERS, null, null);

        for (ServiceCustomerRelationModel oldCustomer : oldCustomers) {
            if (oldCustomer != null) {
                oldCustomer.setService(null);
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

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        return customers.isEmpty();
    }

    @Override
    public boolean containsCustomer(ServiceCustomerRelationModel customer) {
        if (isProxy()) {
    		commonCaller.fetchModel(this);
    	}

        if (customers == null) {
            customers = new LinkedHashSet<>();

            if (getId() != null) {
                Collection customersCollection = commonCaller.fetchChildren(this, ServiceModelEnum.CUSTOMERS.getPropertyName());

                customers.addAll(customersCollection);
            }
        }

        // Membership uses the relations' equals and hashCode after the lazy load.
        return customers.contains(customer);
    }

    @Override
    public boolean isCustomersInitialized() {
        // No fetch or load; reports only whether the set exists.
        return (customers != null);
    }

    public static void attachCustomers(Collection<? extends ServiceModel> parents) {
        attachCustomers(parents, false);
    }

    /**
     * Batch counterpart for customer relations: selects models with an id that are not yet loaded,
     * or all with forced true, and requires one shared CommonCaller before the single fetch.
     */
    @SuppressWarnings("unchecked")
    public static void attachCustomers(Collection<? extends ServiceModel> parents, boolean forced) {
        Set<ServiceModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (ServiceModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof ServiceModelImpl) {
                ServiceModelImpl parentImpl = (ServiceModelImpl)parent;

		        if (parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }

                if (!forced && parentImpl.customers != null) {
                    continue;
                }

                filteredParents.add(parentImpl);

                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Mixed CommonCaller instances end the call here, before the batch fetch.
                    throw new RuntimeException();
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<ServiceCustomerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceModelEnum.CUSTOMERS.getPropertyName());

            // Each selected parent gets an empty set after the fetch returns, then receives the
            // relations whose getService() points to it.
            filteredParents.forEach((ServiceModel filteredParent) -> ((ServiceModelImpl)filteredParent).customers = new LinkedHashSet<ServiceCustomerRelationModel>());

            children.forEach((ServiceCustomerRelationModel child) -> {
                ServiceModelImpl childParent = (ServiceModelImpl)(child.getService());
                if (childParent != null && childParent.customers != null) {
                    childParent.customers.add(child);
                }
            });
        }
    }





    /**
     * Switching to proxy drops all four collections to null, so the next access reloads them
     * through fetchChildren or an attach call; the scalar fields are not cleared here. Switching
     * back to non-proxy leaves the collections as they are.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);

        if (proxy) {
            serviceValueDescriptors = null;
            serviceStatusConfigurations = null;
            serviceVolumeTiers = null;
            customers = null;
        }
    }

	/**
	 * Writes the scalar fields straight from the DTO with no event, no dirty flag and no ChangeSet
	 * entry. For each child array the DTO carries, the matching collection is made to exist and
	 * emptied; a null array leaves that collection as it was. The entries themselves are added by
	 * updateMasterRelationsByDto from the same arrays.
	 */
	@Override
	protected void updateByDto(ServiceFullDto serviceDto) {
		serviceNumber = serviceDto.getServiceNumber();
		name = serviceDto.getName();
		description = serviceDto.getDescription();
		mobileInputMaskXml = serviceDto.getMobileInputMaskXml();

		// The local array shadows the field of the same name, so the field is reached through
		// this.
		ServiceValueDescriptorDto[] serviceValueDescriptors = serviceDto.getServiceValueDescriptors();
        if (serviceValueDescriptors != null) {
            if (this.serviceValueDescriptors == null) {
                this.serviceValueDescriptors = new ArrayList<>();
            } else {
                this.serviceValueDescriptors.clear();
            }
        }

		ServiceStatusConfigurationDto[] serviceStatusConfigurations = serviceDto.getServiceStatusConfigurations();
        if (serviceStatusConfigurations != null) {
            if (this.serviceStatusConfigurations == null) {
                this.serviceStatusConfigurations = new LinkedHashSet<>();
            } else {
                this.serviceStatusConfigurations.clear();
            }
        }

		ServiceVolumeTierDto[] serviceVolumeTiers = serviceDto.getServiceVolumeTiers();
        if (serviceVolumeTiers != null) {
            if (this.serviceVolumeTiers == null) {
                this.serviceVolumeTiers = new LinkedHashSet<>();
            } else {
                this.serviceVolumeTiers.clear();
            }
        }

		// The remaining scalars are copied the same way, without comparing against the current
		// values.
		autoServicePerimeter = serviceDto.getAutoServicePerimeter();
		autoMinGpsDuration = serviceDto.getAutoMinGpsDuration();
		defaultDurationSeconds = serviceDto.getDefaultDurationSeconds();
		defaultLoadingWeightGramms = serviceDto.getDefaultLoadingWeightGramms();
		defaultUnloadingWeightGramms = serviceDto.getDefaultUnloadingWeightGramms();
		modifiable = serviceDto.getModifiable();
		qualityType = serviceDto.getQualityType();
		serviceUseType = serviceDto.getServiceUseType();

		ServiceCustomerRelationDto[] customers = serviceDto.getCustomers();
        if (customers != null) {
            if (this.customers == null) {
                this.customers = new LinkedHashSet<>();
            } else {
                this.customers.clear();
            }
        }

	}

	/**
	 * Rebuilds the four collections from the DTO arrays, in array order, turning each child DTO
	 * into its model through the model cache. A null array sets the collection to null instead, so
	 * the next access loads it lazily again, unlike updateByDto, which leaves it untouched.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void updateMasterRelationsByDto(ServiceFullDto serviceDto) {
		ServiceValueDescriptorDto[] serviceValueDescriptors = serviceDto.getServiceValueDescriptors();
        if (serviceValueDescriptors != null) {
            if (this.serviceValueDescriptors == null) {
                this.serviceValueDescriptors = new ArrayList<>();
            } else {
                this.serviceValueDescriptors.clear();
            }

            for (ServiceValueDescriptorDto serviceValueDescriptorDto : serviceValueDescriptors) {
                ServiceValueDescriptorModel serviceValueDescriptorModel = getModelCache().getModel(serviceValueDescriptorDto);

                // Descriptors enter the list in array order, which becomes their list position;
                // their sort orders are not set here. A DTO with three descriptors gives a list of
                // three models at positions 0, 1 and 2.
                this.serviceValueDescriptors.add(serviceValueDescriptorModel);
            }
        } else {
            // Null marks the descriptors as not loaded, so isServiceValueDescriptorsInitialized
            // turns false.
            this.serviceValueDescriptors = null;
        }

		ServiceStatusConfigurationDto[] serviceStatusConfigurations = serviceDto.getServiceStatusConfigurations();
        if (serviceStatusConfigurations != null) {
            if (this.serviceStatusConfigurations == null) {
                this.serviceStatusConfigurations = new LinkedHashSet<>();
            } else {
                this.serviceStatusConfigurations.clear();
            }

            for (ServiceStatusConfigurationDto serviceStatusConfigurationDto : serviceStatusConfigurations) {
                ServiceStatusConfigurationModel serviceStatusConfigurationModel = getModelCache().getModel(serviceStatusConfigurationDto);

                // A set keeps one entry per equal model, so two DTOs resolving to equal models
                // leave a single configuration.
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

            for (ServiceVolumeTierDto serviceVolumeTierDto : serviceVolumeTiers) {
                ServiceVolumeTierModel serviceVolumeTierModel = getModelCache().getModel(serviceVolumeTierDto);

                this.serviceVolumeTiers.add(serviceVolumeTierModel);
            }
        } else {
            // Setting null here makes the next tier access fetch the tiers from commonCaller
            // again.
            this.serviceVolumeTiers = null;
        }

		ServiceCustomerRelationDto[] customers = serviceDto.getCustomers();
        if (customers != null) {
            if (this.customers == null) {
                this.customers = new LinkedHashSet<>();
            } else {
                this.customers.clear();
            }

            for (ServiceCustomerRelationDto customerDto : customers) {
                ServiceCustomerRelationModel customerModel = getModelCache().getModel(customerDto);

                this.customers.add(customerModel);
            }
        } else {
            // Same rule for the relations: a DTO without a customer array leaves the set unloaded.
            this.customers = null;
        }

	}

	/**
	 * Checks only children already in the model cache, looked up by class and id; children not
	 * cached are skipped. Each found model checks itself against its DTO, and the first
	 * StaleStateException ends the method, so later children go unchecked. This model's own scalar
	 * fields are not compared here.
	 */
	@Override
    protected void checkStaleByDto(ServiceFullDto serviceDto) throws StaleStateException {

		ServiceValueDescriptorDto[] serviceValueDescriptorDtos = serviceDto.getServiceValueDescriptors();
        if (serviceValueDescriptorDtos != null) {
            for (ServiceValueDescriptorDto serviceValueDescriptorDto : serviceValueDescriptorDtos) {
                // The cast assumes the cache holds the implementation class for a descriptor id.
                ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl)(getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId()));

                if (serviceValueDescriptorModel != null) {
                    serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
                }
            }
        }

		ServiceStatusConfigurationDto[] serviceStatusConfigurationDtos = serviceDto.getServiceStatusConfigurations();
        if (serviceStatusConfigurationDtos != null) {
            for (ServiceStatusConfigurationDto serviceStatusConfigurationDto : serviceStatusConfigurationDtos) {
                ServiceStatusConfigurationModelImpl serviceStatusConfigurationModel = (ServiceStatusConfigurationModelImpl)(getModelCache().getModel(ServiceStatusConfigurationModel.class, serviceStatusConfigurationDto.getId()));

                if (serviceStatusConfigurationModel != null) {
                    serviceStatusConfigurationModel.checkStaleState(serviceStatusConfigurationDto);
                }
            }
        }

		ServiceVolumeTierDto[] serviceVolumeTierDtos = serviceDto.getServiceVolumeTiers();
        if (serviceVolumeTierDtos != null) {
            for (ServiceVolumeTierDto serviceVolumeTierDto : serviceVolumeTierDtos) {
                ServiceVolumeTierModelImpl serviceVolumeTierModel = (ServiceVolumeTierModelImpl)(getModelCache().getModel(ServiceVolumeTierModel.class, serviceVolumeTierDto.getId()));

                if (serviceVolumeTierModel != null) {
                    serviceVolumeTierModel.checkStaleState(serviceVolumeTierDto);
                }
            }
        }

		ServiceCustomerRelationDto[] customerDtos = serviceDto.getCustomers();
        if (customerDtos != null) {
            for (ServiceCustomerRelationDto customerDto : customerDtos) {
                ServiceCustomerRelationModelImpl customerModel = (ServiceCustomerRelationModelImpl)(getModelCache().getModel(ServiceCustomerRelationModel.class, customerDto.getId()));

                if (customerModel != null) {
                    customerModel.checkStaleState(customerDto);
                }
            }
        }

	}

	/**
	 * Builds a full DTO from the current values: a model without id is keyed by its temporary
	 * UUID, one with an id by id and version. Only the twelve scalar properties are copied; the
	 * four collections are not put into the DTO.
	 */
	@Override
	public ServiceFullDto createDto() {
		ServiceFullDto serviceDto;

		Long id = getId();
        if (id == null) {
            serviceDto = new ServiceFullDto(getTempUUID());
        } else {
            serviceDto = new ServiceFullDto(id, getVersion());
        }

		// Values are read through the getters, so a proxy is fetched before its values are copied.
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
		serviceDto.setServiceUseType(getServiceUseType());

		return serviceDto;
	}

	/**
	 * Builds an identity-only DTO, keyed like createDto by temporary UUID when there is no id and
	 * by id and version otherwise, with no property values.
	 */
	@Override
	public ServiceProxyDto createProxy() {
		ServiceProxyDto serviceDto;

		Long id = getId();
        if (id == null) {
            serviceDto = new ServiceProxyDto(getTempUUID());
        } else {
            serviceDto = new ServiceProxyDto(id, getVersion());
        }

		return serviceDto;
	}

}
