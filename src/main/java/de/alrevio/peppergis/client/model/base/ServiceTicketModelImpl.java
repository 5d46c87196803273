/*
 * Client-side model of a service ticket that holds a name, an incoming time, a service, a
 * customer, an integer perimeter value and a lazily loaded set of stop relations, loading its
 * state through CommonCaller whenever it is still a proxy. Each public setter delegates to a
 * private variant that returns early on an unchanged value, marks the model dirty, wraps the field
 * write in a ChangeSet start/finish pair and then fires a value-change event. The stop-relation
 * set is filled on first access by fetchChildren and dropped again when the model becomes a proxy.
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto take server DTOs into the model,
 * while createDto and createProxy build DTOs from it.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.ServiceTicketStopRelationModel;
import de.alrevio.peppergis.client.model.tour.ServiceTicketStopRelationModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceTicketFullDto;
import de.alrevio.peppergis.dto.base.ServiceTicketProxyDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class ServiceTicketModelImpl extends AbstractModel<ServiceTicketFullDto, ServiceTicketProxyDto>
        implements ServiceTicketModel {

    /**
     * Scalar state is meant to be read through the getters, which load a proxy first; only the DTO
     * update methods write these fields directly.
     */
    private String name;

    private Date incomingTime;

    private ServiceModel service;

    /**
     * Maps each observable property to the string key used for ChangeSet entries and for
     * fetchChildren; the constant itself is what fireValueChanged receives.
     */
    public static enum ServiceTicketModelEnum {
        NAME("name"),
        INCOMING_TIME("incomingTime"),
        SERVICE("service"),
        SERVICE_TICKET_STOP_RELATION("serviceTicketStopRelation"),
        CUSTOMER("customer"),
        AUTO_SERVICE_PERIMETER("autoServicePerimeter"),;

        private String propertyName;

        ServiceTicketModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Constructor for a ticket created on the client: the start/finish pair with a null property
     * name records the creation as one change instead of a single field edit.
     */
    public ServiceTicketModelImpl() {
        super();
        // commit creation change
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for a ticket known by id; it records no change, and the given caller serves
     * every later fetchModel and fetchChildren call on this ticket.
     */
    public ServiceTicketModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * When this is only a proxy, the full state is loaded through commonCaller before the field is
     * read, so the returned name is the loaded one.
     */
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * EqualsBuilder compares with null handling, so two nulls or equal strings count as unchanged
     * and return without dirtying or firing. With setDirty false the field is still written and
     * the event still fires, but no dirty flag or ChangeSet entry is made. The old value comes
     * from getName, so a proxy is loaded first and the event carries the loaded previous name.
     */
    private void setName(String name, boolean setDirty) {
        final String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
                    // The assignment sits between startChange and finishChange so it is recorded
                    // under the NAME key; the event is fired only after the change is finished.
                    ChangeSet.startChange(this, ServiceTicketModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
        ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketModelEnum.NAME, name, oldName);
    }

    public Date getIncomingTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return incomingTime;
    }

    public void setIncomingTime(Date incomingTime) {
        setIncomingTime(incomingTime, true);
    }

    /**
     * Same pattern as setName; EqualsBuilder falls back to Date.equals, so a distinct Date with
     * the same millisecond time counts as unchanged and fires nothing.
     */
    private void setIncomingTime(Date incomingTime, boolean setDirty) {
        final Date oldIncomingTime = getIncomingTime();
        if (new EqualsBuilder().append(oldIncomingTime, incomingTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
                    ChangeSet.startChange(this, ServiceTicketModelEnum.INCOMING_TIME.getPropertyName());
        }
        this.incomingTime = incomingTime;
        if (setDirty) {
        ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketModelEnum.INCOMING_TIME, incomingTime, oldIncomingTime);
    }

    public ServiceModel getService() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return service;
    }

    public void setService(ServiceModel service) {
        setService(service, true);
    }

    /**
     * Unlike the name and time setters this compares by reference, so an equal but distinct
     * ServiceModel instance still counts as a change. No back-reference is kept on the service, in
     * contrast to setCustomer.
     */
    private void setService(ServiceModel service, boolean setDirty) {
        final ServiceModel oldService = getService();
        if (oldService == service) {
            return;
        } else
        if (setDirty) {
            setDirty(true);
                    ChangeSet.startChange(this, ServiceTicketModelEnum.SERVICE.getPropertyName());
        }
        this.service = service;
        if (setDirty) {
        ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketModelEnum.SERVICE, service, oldService);
    }

    /**
     * Null means not loaded yet, while an empty set means loaded with no entries. The
     * LinkedHashSet drops duplicates and keeps insertion order, so iteration follows fetch or add
     * order.
     */
    private Set<ServiceTicketStopRelationModel> serviceTicketStopRelation = null;

    /**
     * Kept in step with the customer's own ticket list by setCustomer, but not by updateByDto.
     */
    private CustomerModel customer;

    private Integer autoServicePerimeter;

    /**
     * Every collection accessor below repeats the same lazy load: after ensuring the ticket is not
     * a proxy, a null set is replaced by an empty LinkedHashSet and filled from fetchChildren only
     * when the ticket has an id.
     */
    public int countServiceTicketStopRelation() {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            // A ticket without an id has nothing stored on the server, so it starts with an empty
            // set and no fetch is made.
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        return serviceTicketStopRelation.size();
    }

    public Iterator<ServiceTicketStopRelationModel> iterateServiceTicketStopRelation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        // Callers get an iterator wrapper rather than the private set, so the set changes only
        // through the add, remove and clear methods here.
        return new ImmutableIterator<ServiceTicketStopRelationModel>(serviceTicketStopRelation);
    }

    public Iterable<ServiceTicketStopRelationModel> iterableServiceTicketStopRelation() {
        // The iterator is taken at call time, so the lazy load and any server fetch happen here
        // and not on first iteration.
        return new IteratorIterable<ServiceTicketStopRelationModel>(iterateServiceTicketStopRelation());
    }

    /**
     * A relation already in the set (by its equals and hashCode) is ignored with no event.
     * Otherwise it is added, the event fires with the relation as new value and null as old, and
     * then setServiceTicket(this) sets its back-reference. A null argument is stored in the set
     * but gets no back-reference.
     */
    public void addAServiceTicketStopRelation(ServiceTicketStopRelationModel aServiceTicketStopRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        if (serviceTicketStopRelation.contains(aServiceTicketStopRelation)) {
            return;
        }
        serviceTicketStopRelation.add(aServiceTicketStopRelation);
        fireValueChanged(ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION, aServiceTicketStopRelation, null);
        if (aServiceTicketStopRelation != null)
            aServiceTicketStopRelation.setServiceTicket(this);
    }

    /**
     * Mirror of the add method: an absent relation returns silently; otherwise it is removed, the
     * event fires with the same argument shape as for add (relation, null), and
     * setServiceTicket(null) clears its back-reference.
     */
    public void removeAServiceTicketStopRelation(ServiceTicketStopRelationModel aServiceTicketStopRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        if (!serviceTicketStopRelation.contains(aServiceTicketStopRelation)) {
            return;
        }
        serviceTicketStopRelation.remove(aServiceTicketStopRelation);
        fireValueChanged(ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION, aServiceTicketStopRelation, null);
        if (aServiceTicketStopRelation != null)
            aServiceTicketStopRelation.setServiceTicket(null);
    }

    /**
     * Fires a single event with null new and old values for the whole clear, even when the set was
     * already empty. For example, with three relations the set becomes empty, one event fires,
     * then three setServiceTicket(null) calls follow.
     */
    public void clearServiceTicketStopRelation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        // The copy is needed because the set is cleared before the loop that resets each former
        // entry's back-reference.
        final ArrayList<ServiceTicketStopRelationModel> oldServiceTicketStopRelation = new ArrayList<ServiceTicketStopRelationModel>(serviceTicketStopRelation);
        serviceTicketStopRelation.clear();
        fireValueChanged(ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION, null, null);
        for (final ServiceTicketStopRelationModel oldAServiceTicketStopRelation : oldServiceTicketStopRelation) {
            if (oldAServiceTicketStopRelation != null)
                oldAServiceTicketStopRelation.setServiceTicket(null);
        }
    }

    /**
     * Both this and the contains check run the lazy load, so even a read-only membership query may
     * call the server.
     */
    public boolean isServiceTicketStopRelationEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        return serviceTicketStopRelation.isEmpty();
    }

    public boolean containsAServiceTicketStopRelation(ServiceTicketStopRelationModel aServiceTicketStopRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (serviceTicketStopRelation == null) {
            serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            if (getId() != null) {
                final Collection<ServiceTicketStopRelationModel> serviceTicketStopRelationCollection = commonCaller.fetchChildren(
                        this, ServiceTicketModelEnum.SERVICE_TICKET_STOP_RELATION.getPropertyName());
                serviceTicketStopRelation.addAll(serviceTicketStopRelationCollection);
            }
        }
        return serviceTicketStopRelation.contains(aServiceTicketStopRelation);
    }

    /**
     * Only reports whether the set has been loaded; unlike the other accessors it neither loads
     * the model nor fetches children.
     */
    public boolean isServiceTicketStopRelationInitialized() {
        return serviceTicketStopRelation != null;
    }

    public CustomerModel getCustomer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        setCustomer(customer, true);
    }

    /**
     * Compares by reference. On a real change it first detaches from the old customer with
     * removeServiceTicket(this), then records and writes the new value, fires the event and
     * attaches to the new customer with addServiceTicket(this). For example, moving from customer
     * A to B gives A.removeServiceTicket, a CUSTOMER ChangeSet entry, the field set to B, the
     * event (B, A), then B.addServiceTicket; setting null only detaches.
     */
    private void setCustomer(CustomerModel customer, boolean setDirty) {
        final CustomerModel oldCustomer = getCustomer();
        if (oldCustomer == customer) {
            return;
        } else if (oldCustomer != null)
            oldCustomer.removeServiceTicket(this);
        if (setDirty) {
            setDirty(true);
                    ChangeSet.startChange(this, ServiceTicketModelEnum.CUSTOMER.getPropertyName());
        }
        this.customer = customer;
        if (setDirty) {
        ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketModelEnum.CUSTOMER, customer, oldCustomer);
        if (this.customer != null)
            this.customer.addServiceTicket(this);
    }

    public Integer getAutoServicePerimeter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return autoServicePerimeter;
    }

    public void setAutoServicePerimeter(Integer autoServicePerimeter) {
        setAutoServicePerimeter(autoServicePerimeter, true);
    }

    /**
     * Same value-based comparison as setName: boxed Integers with the same int value, or two
     * nulls, count as unchanged.
     */
    private void setAutoServicePerimeter(Integer autoServicePerimeter, boolean setDirty) {
        final Integer oldAutoServicePerimeter = getAutoServicePerimeter();
        if (new EqualsBuilder().append(oldAutoServicePerimeter, autoServicePerimeter).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
                    ChangeSet.startChange(this, ServiceTicketModelEnum.AUTO_SERVICE_PERIMETER.getPropertyName());
        }
        this.autoServicePerimeter = autoServicePerimeter;
        if (setDirty) {
        ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketModelEnum.AUTO_SERVICE_PERIMETER, autoServicePerimeter, oldAutoServicePerimeter);
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            this.serviceTicketStopRelation = null;
        }
    }

    /**
     * Copies scalar values and resolves the service and customer DTOs into cached models, writing
     * fields directly so no dirty flag, ChangeSet entry or event is produced. The stop-relation
     * set is only created or emptied here when the DTO carries an array, and left untouched when
     * it does not; its entries are added by updateMasterRelationsByDto.
     */
    protected void updateByDto(ServiceTicketFullDto serviceTicketDto) {
        this.name = serviceTicketDto.getName();
        this.incomingTime = serviceTicketDto.getIncomingTime();
        this.service = (ServiceModel) getModelCache().getModel(
                serviceTicketDto.getService());
        final ServiceTicketStopRelationDto[] serviceTicketStopRelation = serviceTicketDto.getServiceTicketStopRelation();
        if (serviceTicketStopRelation != null) {
            if (this.serviceTicketStopRelation == null) {
                this.serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            } else {
                this.serviceTicketStopRelation.clear();
            }
        }
        this.customer = (CustomerModel) getModelCache().getModel(
                serviceTicketDto.getCustomer());
        this.autoServicePerimeter = serviceTicketDto.getAutoServicePerimeter();
    }

    /**
     * Refills the set from the DTO array, looking each entry up in the model cache, so the order
     * follows the array. A null array resets the set to null so the next access fetches it lazily;
     * an empty array gives a loaded, empty set.
     */
    protected void updateMasterRelationsByDto(ServiceTicketFullDto serviceTicketDto) {
        final ServiceTicketStopRelationDto[] serviceTicketStopRelation = serviceTicketDto.getServiceTicketStopRelation();
        if (serviceTicketStopRelation != null) {
            if (this.serviceTicketStopRelation == null) {
                this.serviceTicketStopRelation = new LinkedHashSet<ServiceTicketStopRelationModel>();
            } else {
                this.serviceTicketStopRelation.clear();
            }
            for (final ServiceTicketStopRelationDto aServiceTicketStopRelationDto : serviceTicketStopRelation) {
                final ServiceTicketStopRelationModel aServiceTicketStopRelationModel = (ServiceTicketStopRelationModel) getModelCache().getModel(
                        aServiceTicketStopRelationDto);
                this.serviceTicketStopRelation.add(aServiceTicketStopRelationModel);
            }
        } else {
            this.serviceTicketStopRelation = null;
        }
    }

    /**
     * Checks referenced models that are already in the cache against their incoming DTOs; models
     * not in the cache are skipped, as are service and customer DTOs without an id. A
     * StaleStateException from any checkStaleState call propagates and skips the remaining checks.
     */
    protected void checkStaleByDto(ServiceTicketFullDto serviceTicketDto) throws StaleStateException {
        final ServiceDto serviceDto = serviceTicketDto.getService();
        if (serviceDto != null && serviceDto.getId() != null) {
            final ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(
                    ServiceModel.class, serviceDto.getId());
            if (serviceModel != null) {
                serviceModel.checkStaleState(serviceDto);
            }
        }
        final ServiceTicketStopRelationDto[] aServiceTicketStopRelationDtos = serviceTicketDto.getServiceTicketStopRelation();
        if (aServiceTicketStopRelationDtos != null) {
            for (final ServiceTicketStopRelationDto aServiceTicketStopRelationDto : aServiceTicketStopRelationDtos) {
                final ServiceTicketStopRelationModelImpl aServiceTicketStopRelationModel = (ServiceTicketStopRelationModelImpl) getModelCache().getModel(
                        ServiceTicketStopRelationModel.class, aServiceTicketStopRelationDto.getId());
                if (aServiceTicketStopRelationModel != null) {
                    aServiceTicketStopRelationModel.checkStaleState(aServiceTicketStopRelationDto);
                }
            }
        }
        final CustomerDto customerDto = serviceTicketDto.getCustomer();
        if (customerDto != null && customerDto.getId() != null) {
            final CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(
                    CustomerModel.class, customerDto.getId());
            if (customerModel != null) {
                customerModel.checkStaleState(customerDto);
            }
        }
    }

    /**
     * Uses the temporary UUID when the ticket has no id yet and id plus version otherwise. Service
     * and customer are attached as the DTOs their createProxy returns, stop relations are not
     * included, and since the getters load a proxy first this may call the server.
     */
    public ServiceTicketFullDto createDto() {
        final Long id = getId();
        final ServiceTicketFullDto serviceTicketDto;
        if (id == null) {
            serviceTicketDto = new ServiceTicketFullDto(getTempUUID());
        } else {
            serviceTicketDto = new ServiceTicketFullDto(id, getVersion());
        }
        serviceTicketDto.setName(getName());
        serviceTicketDto.setIncomingTime(getIncomingTime());
        final ServiceModelImpl service = (ServiceModelImpl) getService();
        if (service != null) {
            serviceTicketDto.setService(service.createProxy());
        }
        final CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null) {
            serviceTicketDto.setCustomer(customer.createProxy());
        }
        serviceTicketDto.setAutoServicePerimeter(getAutoServicePerimeter());
        return serviceTicketDto;
    }

    /**
     * Builds an identity-only DTO: id and version for a saved ticket, the temporary UUID
     * otherwise; no field getter is called, so no fetch occurs.
     */
    public ServiceTicketProxyDto createProxy() {
        final Long id = getId();
        final ServiceTicketProxyDto serviceTicketDto;
        if (id == null) {
            serviceTicketDto = new ServiceTicketProxyDto(getTempUUID());
        } else {
            serviceTicketDto = new ServiceTicketProxyDto(id, getVersion());
        }
        return serviceTicketDto;
    }

}
