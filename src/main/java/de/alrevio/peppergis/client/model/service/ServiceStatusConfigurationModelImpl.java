/*
 * Client-side model of a service status configuration. It holds a link to a ServiceModel, a status
 * type, a price and a lazily loaded set of value configurations, and it keeps both sides of each
 * link in step. Each getter first loads a proxy instance through commonCaller.fetchModel. The
 * child set is fetched through commonCaller.fetchChildren on first use, or for many parents at
 * once through attachServiceStatusValueConfigurations. Public setters mark the model dirty, wrap
 * the field write in ChangeSet.startChange/finishChange and fire a value-changed event. The DTO
 * methods copy server state in, check cached related models for staleness, and build full or proxy
 * DTOs to send.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.service.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceStatusConfigurationFullDto;
import de.alrevio.peppergis.dto.service.ServiceStatusConfigurationProxyDto;
import de.alrevio.peppergis.dto.service.ServiceStatusValueConfigurationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ServiceStatusType;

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
 * The model extends AbstractModel, typed with the full DTO it is updated from and the proxy DTO
 * that only identifies it. The commonCaller, isProxy, setDirty and fireValueChanged members used
 * below come from that base.
 */
public class ServiceStatusConfigurationModelImpl extends AbstractModel<ServiceStatusConfigurationFullDto, ServiceStatusConfigurationProxyDto>
        implements ServiceStatusConfigurationModel {

    //region ServiceStatusConfigurationModelEnum
    public static enum ServiceStatusConfigurationModelEnum {
        /**
         * Each constant's propertyName string serves two purposes: it names the property passed to
         * ChangeSet.startChange, and it is the key passed to fetchChildren and
         * fetchChildrenByParents.
         */
        SERVICE("service"),
        TYPE("type"),
        PRICE("price"),
        SERVICE_STATUS_VALUE_CONFIGURATIONS("serviceStatusValueConfigurations");

        private String propertyName;

        ServiceStatusConfigurationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }
    //endregion

    //region Attributes
    private ServiceModel service;

    /**
     * The three attribute fields are written directly by updateByDto, with no event or dirty flag.
     * The setters write them with both.
     */
    private ServiceStatusType type;

    private Double price;

    //endregion

    //region Constructors
    public ServiceStatusConfigurationModelImpl() {
        // Opens and at once closes a ChangeSet change for this new instance under a null property
        // name, with no field write in between.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ServiceStatusConfigurationModelImpl(Long id, CommonCaller commonCaller) {
        // Builds a model that is known only by id; its fields stay unset until a getter triggers
        // fetchModel.
        super(id, commonCaller);
    }
    //endregion

    //region Getter / Setter
    @Override
    public ServiceModel getService() {
        // When isProxy() is true, fetchModel is called first, so the field is read only after that
        // call returns. The other getters and collection methods begin the same way.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return service;
    }

    @Override
    public void setService(ServiceModel service) {
        setService(service, true);
    }

    private void setService(ServiceModel service, boolean setDirty) {
        ServiceModel oldService = getService();
        // Uses reference identity, not equals. A repeated call with the service already linked
        // returns here, which stops a call back into setService from the service side.
        if( oldService == service ) {
            return;  // Attribute not changed
        }
        // Unlinks this from the previous service before the new link is made, so this object is
        // never left in two services' collections.
        if( oldService != null) oldService.removeServiceStatusConfiguration(this);
        if (setDirty) {
            setDirty(true);
            // startChange must come before the field write and finishChange after it, so the
            // ChangeSet sees exactly this assignment under the "service" property.
            ChangeSet.startChange(this, ServiceStatusConfigurationModelEnum.SERVICE.getPropertyName());
        }
        this.service = service;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE, service, oldService);
        // The new service is told only after the field is set and the event has fired. Any call
        // back into setService then finds oldService == service and stops.
        if( this.service != null) this.service.addServiceStatusConfiguration(this);
    }

    @Override
    public ServiceStatusType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(ServiceStatusType type) {
        setType(type, true);
    }

    private void setType(ServiceStatusType type, boolean setDirty) {
        ServiceStatusType oldType = getType();
        // EqualsBuilder compares by equals and treats two nulls as equal, so setting the same enum
        // value again, or null over null, changes nothing and fires no event.
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return; // Attribute not changed
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceStatusConfigurationModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceStatusConfigurationModelEnum.TYPE, type, oldType);
    }

    @Override
    public Double getPrice() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return price;
    }

    @Override
    public void setPrice(Double price) {
        setPrice(price, true);
    }

    private void setPrice(Double price, boolean setDirty) {
        Double oldPrice = getPrice();
        // Because the comparison uses equals, setting a price of 12.5 over an existing 12.5, even
        // from a different Double instance, returns here with no dirty flag and no event.
        if (new EqualsBuilder().append(oldPrice, price).isEquals()) {
            return; // Attribute not changed
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceStatusConfigurationModelEnum.PRICE.getPropertyName());
        }
        this.price = price;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceStatusConfigurationModelEnum.PRICE, price, oldPrice);
    }

    //endregion

    //region Collections
    private Set<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurations = null;

    @Override
    public int countServiceStatusValueConfigurations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        // A null set means "not loaded yet". The first access creates it. Children are fetched
        // only when the model has an id, so a model not yet saved starts with an empty set. Every
        // collection method below repeats this block.
        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                // LinkedHashSet keeps the fetched order and drops any child returned twice.
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        return serviceStatusValueConfigurations.size();
    }

    @Override
    public Iterator<ServiceStatusValueConfigurationModel> iterateServiceStatusValueConfigurations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        // The set is wrapped in an ImmutableIterator, so callers cannot change the collection
        // through the iterator and must go through add and remove.
        return new ImmutableIterator<>(serviceStatusValueConfigurations);
    }

    @Override
    public Iterable<ServiceStatusValueConfigurationModel> iterableServiceStatusValueConfigurations() {
        // Each call of iterableServiceStatusValueConfigurations wraps one fresh iterator.
        return new IteratorIterable<>(iterateServiceStatusValueConfigurations());
    }

    @Override
    public void addServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        // The early return for an element already present ends the loop that would otherwise start
        // when the child's setServiceStatusConfiguration(this) calls back into this method.
        if( serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration)) {
            return; // Collection already contains the specified value
        }
        // A null argument is stored too, since LinkedHashSet accepts null, and the event fires for
        // it; only the back link on the child is skipped below.
        serviceStatusValueConfigurations.add(serviceStatusValueConfiguration);
        fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, serviceStatusValueConfiguration, null);

        if (serviceStatusValueConfiguration != null) {
            serviceStatusValueConfiguration.setServiceStatusConfiguration(this);
        }
    }

    @Override
    public void removeServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        if( !serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration)) {
            return;  // Collection does not contain specified value
        }
        // The element leaves the set before the child is unlinked. A call back from
        // setServiceStatusConfiguration(null) therefore fails the contains check and returns.
        serviceStatusValueConfigurations.remove(serviceStatusValueConfiguration);
        // The event passes the removed element as the new value and null as the old value.
        fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, serviceStatusValueConfiguration, null);

        if (serviceStatusValueConfiguration != null) {
            serviceStatusValueConfiguration.setServiceStatusConfiguration(null);
        }
    }

    @Override
    public void clearServiceStatusValueConfigurations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }

        // The snapshot is taken before clearing because the loop below still needs the former
        // children after the set is empty.
        ArrayList<ServiceStatusValueConfigurationModel> oldServiceStatusValueConfigurations = new ArrayList<>(serviceStatusValueConfigurations);
        serviceStatusValueConfigurations.clear();
        // A single event with null values stands for the whole clear, rather than one event per
        // element.
        fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, null, null);

        // Remove in this way -> avoids "ConcurrentModificationException"
        for (ServiceStatusValueConfigurationModel oldServiceStatusValueConfiguration : oldServiceStatusValueConfigurations) {
            // By now the set is already empty. Any call back into
            // removeServiceStatusValueConfiguration therefore stops at its contains check.
            if (oldServiceStatusValueConfiguration != null) {
                oldServiceStatusValueConfiguration.setServiceStatusConfiguration(null);
            }
        }
    }

    @Override
    public boolean isServiceStatusValueConfigurationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        return serviceStatusValueConfigurations.isEmpty();
    }

    @Override
    public boolean containsServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceStatusValueConfigurations == null) {
            serviceStatusValueConfigurations = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurationsCollection
                        = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
                serviceStatusValueConfigurations.addAll(serviceStatusValueConfigurationsCollection);
            }
        }
        return serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration);
    }

    @Override
    public boolean isServiceStatusValueConfigurationsInitialized() {
        // Unlike the other collection methods, this check never triggers a fetch. It only reports
        // whether the set has been loaded.
        return (serviceStatusValueConfigurations != null);
    }

    public static void attachServiceStatusValueConfigurations(Collection<? extends ServiceStatusConfigurationModel> parents) {
        attachServiceStatusValueConfigurations(parents, false);
    }

    /**
     * Loads children for many parents with one fetchChildrenByParents call. Take three parents:
     * one with a null id, one already loaded and one not loaded. Only the third is fetched, unless
     * forced is true, in which case the loaded one is reloaded as well.
     */
    public static void attachServiceStatusValueConfigurations(Collection<? extends ServiceStatusConfigurationModel> parents, boolean forced) {
        Set<ServiceStatusConfigurationModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for( ServiceStatusConfigurationModel parent : parents ) {
            // Nulls, unsaved parents and other ServiceStatusConfigurationModel implementations are
            // skipped, because the code below reads and writes this class's private field.
            if( (parent != null) && (parent.getId() != null) && (parent instanceof ServiceStatusConfigurationModelImpl) ) {
                ServiceStatusConfigurationModelImpl parentImpl = (ServiceStatusConfigurationModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if( forced || (parentImpl.serviceStatusValueConfigurations == null) ) {
                    filteredParents.add(parentImpl);
                    // Every selected parent must share the same CommonCaller instance, because the
                    // single bulk call goes through the first parent's caller. A parent with a
                    // different caller throws RuntimeException.
                    if( commonCaller == null ) {
                        commonCaller = parentImpl.commonCaller;
                    } else if( commonCaller != parentImpl.commonCaller ) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // When nothing was selected, no fetch happens and commonCaller is still null. That is why
        // the call is guarded.
        if( !filteredParents.isEmpty() ) {
            Collection<ServiceStatusValueConfigurationModel> children = commonCaller.fetchChildrenByParents
                    (filteredParents, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
            // Every selected parent gets a fresh empty set, so a parent with no children ends up
            // loaded and empty instead of staying null.
            filteredParents.forEach( parent -> parent.serviceStatusValueConfigurations = new LinkedHashSet<>() );
            children.forEach( child -> {
                // Children are sorted into sets by their own getServiceStatusConfiguration link.
                // The cast assumes that link is this implementation class.
                ServiceStatusConfigurationModelImpl parent = (ServiceStatusConfigurationModelImpl) child.getServiceStatusConfiguration();
                if( (parent != null) && (parent.serviceStatusValueConfigurations != null) ) {
                    parent.serviceStatusValueConfigurations.add(child);
                }
            } );
        }
    }

    //endregion

    //region implementation details
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            // Turning back into a proxy drops the loaded child set, so the next collection access
            // fetches it again.
            serviceStatusValueConfigurations = null;
        }
    }

    //endregion

    //region DTO Update / Check / create
    @Override
    protected void updateByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) {
        // Mit Parent Model verlinken
        service = (ServiceModel) getModelCache().getModel(serviceStatusConfigurationDto.getService());
        // Attribute update
        type = serviceStatusConfigurationDto.getType();
        // These direct writes skip the setters, so loading server state fires no events and does
        // not mark the model dirty.
        price = serviceStatusConfigurationDto.getPrice();

        // Child Collection zurücksetzen
        ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
        // A null child array leaves the set as it is. A non-null array only empties the set here;
        // updateMasterRelationsByDto fills it.
        if (serviceStatusValueConfigurations != null) {
            if (this.serviceStatusValueConfigurations == null) {
                this.serviceStatusValueConfigurations = new LinkedHashSet<>();
            } else {
                this.serviceStatusValueConfigurations.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) {
        // Mit Parent Model verlinken
        // (nicht benötigt)

        // Foreign Keys auf child Seite updaten -> Mit Parent Model verlinken
        ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
        if (serviceStatusValueConfigurations != null) {
            if (this.serviceStatusValueConfigurations == null) {
                this.serviceStatusValueConfigurations = new LinkedHashSet<>();
            } else {
                this.serviceStatusValueConfigurations.clear();
            }
            // Each child DTO is turned into its model through the model cache. Elements are added
            // straight to the set, with no event and no back link call.
            for (ServiceStatusValueConfigurationDto serviceStatusValueConfigurationDto : serviceStatusValueConfigurations) {
                ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel =
                        (ServiceStatusValueConfigurationModel) getModelCache().getModel(serviceStatusValueConfigurationDto);
                this.serviceStatusValueConfigurations.add(serviceStatusValueConfigurationModel);
            }
        } else {
            // A null array makes the set "not loaded" again, so the next access fetches the
            // children.
            this.serviceStatusValueConfigurations = null;
        }
    }

    @Override
    protected void checkStaleByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) throws StaleStateException {
        // To-One Beziehungen
        ServiceDto serviceDto = serviceStatusConfigurationDto.getService();
        // Only related models already held in the model cache are checked. A service DTO without
        // an id, or one not cached, is passed over, and checkStaleState may throw
        // StaleStateException.
        if (serviceDto != null && serviceDto.getId() != null) {
            ServiceModelImpl serviceModel = (ServiceModelImpl)
                    getModelCache().getModel(ServiceModel.class, serviceDto.getId());
            if (serviceModel != null) {
                serviceModel.checkStaleState(serviceDto);
            }
        }

        // To-Many Beziehungen (Collections)
        ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurationDtos = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
        if (serviceStatusValueConfigurationDtos != null) {
            // The child lookup uses each DTO's id with no null check, and only cached children are
            // checked.
            for (ServiceStatusValueConfigurationDto serviceStatusValueConfigurationDto : serviceStatusValueConfigurationDtos) {
                ServiceStatusValueConfigurationModelImpl serviceStatusValueConfigurationModel =
                        (ServiceStatusValueConfigurationModelImpl) getModelCache().getModel
                                (ServiceStatusValueConfigurationModel.class, serviceStatusValueConfigurationDto.getId());
                if (serviceStatusValueConfigurationModel != null) {
                    serviceStatusValueConfigurationModel.checkStaleState(serviceStatusValueConfigurationDto);
                }
            }
        }

    }

    @Override
    public ServiceStatusConfigurationFullDto createDto() {
        ServiceStatusConfigurationFullDto serviceStatusConfigurationDto;
        Long id = getId();
        // A model not yet saved is identified by its temporary UUID. A saved one is identified by
        // id plus version.
        if (id == null) {
            serviceStatusConfigurationDto = new ServiceStatusConfigurationFullDto(this.getTempUUID());
        } else {
            serviceStatusConfigurationDto = new ServiceStatusConfigurationFullDto(id, getVersion());
        }

        ServiceModelImpl service = (ServiceModelImpl) getService();
        if (service != null) {
            // The service is sent only as a proxy DTO. The child collection is not copied into the
            // full DTO at all.
            serviceStatusConfigurationDto.setService(service.createProxy());
        }
        serviceStatusConfigurationDto.setType(getType());
        serviceStatusConfigurationDto.setPrice(getPrice());

        return serviceStatusConfigurationDto;
    }

    @Override
    public ServiceStatusConfigurationProxyDto createProxy() {
        ServiceStatusConfigurationProxyDto serviceStatusConfigurationDto;
        Long id = getId();
        if (id == null) {
            // The proxy DTO carries only identity: the temporary UUID, or the id and version.
            serviceStatusConfigurationDto = new ServiceStatusConfigurationProxyDto(this.getTempUUID());
        } else {
            serviceStatusConfigurationDto = new ServiceStatusConfigurationProxyDto(id, getVersion());
        }

        return serviceStatusConfigurationDto;
    }

    //endregion
}
