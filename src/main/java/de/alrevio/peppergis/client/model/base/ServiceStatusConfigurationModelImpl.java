/*
 * Client-side model of a service status configuration: it holds the owning service, a status type
 * and a lazily loaded set of child value configurations. Every read on a proxy first lets
 * commonCaller fetch the full model. The child set is loaded on first use through fetchChildren,
 * or for many parents at once through attachServiceStatusValueConfigurations. Setters and the
 * add/remove methods keep both ends of each relation in step by calling back into the service or
 * the child. The DTO methods move state between this model and the full and proxy transfer
 * objects.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceStatusConfigurationFullDto;
import de.alrevio.peppergis.dto.base.ServiceStatusConfigurationProxyDto;
import de.alrevio.peppergis.dto.base.ServiceStatusValueConfigurationDto;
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
 * Basis-Implementierungsklasse für das Model <code>ServiceStatusConfiguration</code>.<br>
 * <br>
 * This is the model variant containing base functionality.<br>
 * It should not be used directly by other compilation units, because it lacks business logic.<br>
 * This base class only can be used by {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration the complete variant}.<br>
 * <br>
 * 
 */
@SuppressWarnings("unused")
public class ServiceStatusConfigurationModelImpl 
		extends AbstractModel<ServiceStatusConfigurationFullDto, ServiceStatusConfigurationProxyDto>
		implements ServiceStatusConfigurationModel {

	/**
	 * Enumeration über alle Eigenschaften des Models <code>ServiceStatusConfiguration</code>.
	 *
	 */
	public static enum ServiceStatusConfigurationModelEnum {
	
		/**Der Propertyname für die Eigenschaft service*/
		SERVICE("service"),
		/**Der Propertyname für die Eigenschaft type*/
		TYPE("type"),
		/**Der Propertyname für die Eigenschaft serviceStatusValueConfigurations*/
		SERVICE_STATUS_VALUE_CONFIGURATIONS("serviceStatusValueConfigurations"),
		/**
		 * The lone semicolon ends the constant list; Java accepts the trailing comma before it.
		 */
		;
		
		/**
		 * The string passed to ChangeSet.startChange and used as the relation key in fetchChildren
		 * and fetchChildrenByParents.
		 */
		private String propertyName;

		/**
		 * Erzeugt eine neue Verwaltungsstruktur für alle Model-Eigenschaften.
		 *
		 */
		private ServiceStatusConfigurationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	
		/**
		 * Gibt einen String-Wert für den korrespondierenden Propertynamen.
		 *
		 */
		public String getPropertyName() {
			return propertyName;
		}
	
	
	}

	/**
	 * Read directly only by methods that have already resolved the proxy; other code should go
	 * through getService so that a proxy is fetched first.
	 */
	private ServiceModel service;

	/**
	 * Same access rule as service: read it through getType.
	 */
	private ServiceStatusType type;

	/**
	 * Initialer Konstuktor für ServiceStatusConfigurationModelImpl
	 * Ertzeugt ein neues leeres Element
	 */
	public ServiceStatusConfigurationModelImpl() {
		// A change with a null property name is started and finished at once for the new empty
		// element; the id-based constructor does not do this.
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Initialer Konstuktor für ServiceStatusConfigurationModelImpl mit Id und CommonCaller.
	 *
	 */
	public ServiceStatusConfigurationModelImpl(Long id, CommonCaller commonCaller) {
		// An element built from an id starts without a ChangeSet entry, and its child set stays
		// null until first access.
		super(id, commonCaller);
	}

	@Override
	public ServiceModel getService() {
		// A proxy has only identity data, so the full model is fetched before the field is read;
		// otherwise service could still be null.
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
		// Uses getService rather than the field, so a proxy is resolved before the old value is
		// compared.
		ServiceModel oldService = this.getService();
		
		// Compares references, not equals; passing the service that is already set returns with no
		// unlink, no event and no re-add.
		if (oldService == service) {
			return;
		}
		
		if (oldService != null) {
			// The old service drops this configuration from its own set before the field changes,
			// so no service keeps listing a configuration it no longer owns.
			oldService.removeServiceStatusConfiguration(this);
		}
		
		// With setDirty false, the dirty flag and the ChangeSet entry are skipped, but the field,
		// the event and the back-link are still updated.
		if (setDirty) {
			setDirty(true);
			// The ChangeSet change opens before the assignment and closes after it, so it covers
			// exactly the change of "service".
			ChangeSet.startChange(this, ServiceStatusConfigurationModelEnum.SERVICE.getPropertyName());
		}
		
		this.service = service;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// Listeners get the new value first and the old one second, and the field is already
		// updated when they run.
		fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE, service, oldService);
	
		// Registering with the new service comes last, after the event, so the service sees the
		// finished state of this side.
		if (this.service != null) {
			this.service.addServiceStatusConfiguration(this);
		}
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
		// getType is used so that a proxy is fetched before comparing.
		ServiceStatusType oldType = this.getType();
		
		// EqualsBuilder compares null safely: two nulls count as equal and return early, and null
		// against a value counts as a change.
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceStatusConfigurationModelEnum.TYPE.getPropertyName());
		}
		
		this.type = type;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// Fired only when the type really changed, with the new value before the old one.
		fireValueChanged(ServiceStatusConfigurationModelEnum.TYPE, type, oldType);
	
	}
	

	/**
	 * Verknüpfungen.
	 * Beinhaltet alle <code>ServiceStatusValueConfiguration</code>-Objekte, die mit dem Wert im gleichen Attribut in diesem Datensatz referenziert werden [<code>SERVICE_STATUS_CONFIGURATION</code>].
	 */
	private Set<ServiceStatusValueConfigurationModel> serviceStatusValueConfigurations = null;
	
	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#countServiceStatusValueConfigurations()
	 */
	@Override
	public int countServiceStatusValueConfigurations() {
		// Same lazy pattern as every child-set method below: resolve the proxy, then load the set
		// once.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		// Null means never loaded. An unsaved element (id null) gets an empty set without a server
		// call; a saved one fills it from fetchChildren.
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				// fetchChildren returns a raw Collection, so the cast to the child model type is
				// unchecked.
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}		
	
		// The count reflects local adds and removes, not a fresh server count.
		return serviceStatusValueConfigurations.size();
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#iterateServiceStatusValueConfigurations()
	 */
	@Override
	public Iterator<ServiceStatusValueConfigurationModel> iterateServiceStatusValueConfigurations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}		
	
		// The set is returned wrapped in ImmutableIterator; changes should go through add and
		// remove so events and back-links stay correct.
		return new ImmutableIterator<ServiceStatusValueConfigurationModel>(serviceStatusValueConfigurations);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#iterableServiceStatusValueConfigurations()
	 */
	@Override
	public Iterable<ServiceStatusValueConfigurationModel> iterableServiceStatusValueConfigurations() {
		// Delegates to iterateServiceStatusValueConfigurations, so the proxy fetch and lazy load
		// run when this method is called.
		return new IteratorIterable<ServiceStatusValueConfigurationModel>(iterateServiceStatusValueConfigurations());
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#addServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel ServiceStatusValueConfiguration)
	 */
	@Override
	public void addServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}
		
		// contains uses the child models' equals and hashCode, so adding the same child twice does
		// nothing and fires no second event.
		if (serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration)) {
			return; // Not to set an object that's already in the list, to avoid unnecessary events

		} else {
			// LinkedHashSet keeps insertion order for iteration and accepts null, which is why the
			// back-link below checks for null.
			serviceStatusValueConfigurations.add(serviceStatusValueConfiguration);
		}
		
		// Add events carry the child as new value and null as old value.
		fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, serviceStatusValueConfiguration, null);
	
		if (serviceStatusValueConfiguration != null) {
			// Points the child at this configuration so that both sides agree.
			serviceStatusValueConfiguration.setServiceStatusConfiguration(this);
		}
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#removeServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel ServiceStatusValueConfiguration)
	 */
	@Override
	public void removeServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}
		
		// Removing a child that is not in the set returns with no event and leaves the child's
		// back-link untouched.
		if (!serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration)) {
			return ; // Not to remove an object that's not in the list, to avoid unnecessary events

		}
		
		serviceStatusValueConfigurations.remove(serviceStatusValueConfiguration);
		
		// Remove events carry null as new value and the removed child as old value.
		fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, null, serviceStatusValueConfiguration);

		if (serviceStatusValueConfiguration != null) {
			// Clears the child's back-link only after it has left the set.
			serviceStatusValueConfiguration.setServiceStatusConfiguration(null);
		}
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#clearServiceStatusValueConfigurations()
	 */
	@Override
	public void clearServiceStatusValueConfigurations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}	
	
		// The children are copied before the clear so that each former child can still be unlinked
		// afterwards.
		ArrayList<ServiceStatusValueConfigurationModel> oldServiceStatusValueConfigurations = new ArrayList<ServiceStatusValueConfigurationModel>(serviceStatusValueConfigurations);
		serviceStatusValueConfigurations.clear();

		// A single event with null for both values stands for the whole clear; there are no
		// per-child events.
		fireValueChanged(ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS, null, null);
	
		// Unlinks every former child. On an empty set, only the event fires.
		for (ServiceStatusValueConfigurationModel oldServiceStatusValueConfiguration : oldServiceStatusValueConfigurations) {
			if (oldServiceStatusValueConfiguration != null) {
				oldServiceStatusValueConfiguration.setServiceStatusConfiguration(null);
			}
		}
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#isServiceStatusValueConfigurationsEmpty()
	 */
	@Override
	public boolean isServiceStatusValueConfigurationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}		

		return serviceStatusValueConfigurations.isEmpty();
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#containsServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel ServiceStatusValueConfiguration)
	 */
	@Override
	public boolean containsServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (serviceStatusValueConfigurations == null) {
			serviceStatusValueConfigurations = new LinkedHashSet<>();
			if (getId() != null) {
				java.util.Collection serviceStatusValueConfigurationsCollection = commonCaller.fetchChildren(this, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
				serviceStatusValueConfigurations.addAll((java.util.Collection<ServiceStatusValueConfigurationModel>) serviceStatusValueConfigurationsCollection);
			}
		}		

		return serviceStatusValueConfigurations.contains(serviceStatusValueConfiguration);
	}

	/**
	 * @see de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel#isServiceStatusValueConfigurationsInitialized()
	 */
	@Override
	public boolean isServiceStatusValueConfigurationsInitialized() {
		// Only checks whether the set was ever loaded; no proxy fetch and no server call. An empty
		// loaded set also returns true.
		return serviceStatusValueConfigurations != null;
	}
	
	/**
	 * Befüllen der Liste von populierten Daten-Kindern.
	 * Diese Methode lädt die Listen von Kindobjekten in einem Aufruf für alle übergebenen Eltern.
	 *
	 * @param parents Eine Liste von konkreten Models, zu denen die Liste von <code>ServiceStatusValueConfiguration</code>-Models aufgezogen und zugewiesen werden soll.
	 */
	public static void attachServiceStatusValueConfigurations(Collection<? extends ServiceStatusConfigurationModel> parents) {
		attachServiceStatusValueConfigurations(parents, false);
	}
		
	/**
	 * Befüllen der Liste von populierten Daten-Kindern.
	 * Diese Methode lädt die Listen von Kindobjekten in einem Aufruf für alle übergebenen Eltern.
	 *
	 * @param parents Eine Liste von konkreten Models, zu denen die Liste von <code>ServiceStatusValueConfiguration</code>-Models aufgezogen und zugewiesen werden soll.
	 * @param forced  Das Neuholen der <code>ServiceStatusValueConfiguration</code>-Models erzwingen, selbst wenn sie bereits geholt wurden.
	 */
	@SuppressWarnings("rawtypes")
	public static void attachServiceStatusValueConfigurations(Collection<? extends ServiceStatusConfigurationModel> parents, boolean forced) {
		// The HashSet drops duplicates, so each parent is loaded at most once per call.
		Set<ServiceStatusConfigurationModelImpl> filteredParents = new HashSet<ServiceStatusConfigurationModelImpl>();
		CommonCaller commonCaller = null;
		Iterator<? extends ServiceStatusConfigurationModel> iterator = parents.iterator();
		while (iterator.hasNext()) {
			ServiceStatusConfigurationModel parent = iterator.next();
			// Skips nulls, unsaved parents (no id) and parents of other implementations; these
			// never get their sets filled here.
			if (parent == null || parent.getId() == null || !(parent instanceof ServiceStatusConfigurationModelImpl)) {
				continue;
			}
			
			ServiceStatusConfigurationModelImpl parentImpl = (ServiceStatusConfigurationModelImpl) parent;
			// Resolves a proxy parent before the set check below.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// Without forced, parents whose set is already loaded are left alone and keep any
			// local changes.
			if(forced || parentImpl.serviceStatusValueConfigurations == null) {
				filteredParents.add(parentImpl);
				
				// All parents must share the same CommonCaller
				if (commonCaller == null) {
					// The first parent that passes the filter fixes the caller; a later parent
					// with a different caller throws RuntimeException before anything is fetched.
					commonCaller = ((ServiceStatusConfigurationModelImpl) parent).commonCaller;
				} else if (commonCaller != ((ServiceStatusConfigurationModelImpl) parent).commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		
		// If every parent was filtered out, nothing is fetched and commonCaller may still be null.
		if (!filteredParents.isEmpty()) {
			// One call fetches the children of all filtered parents together.
			Collection<ServiceStatusValueConfigurationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceStatusConfigurationModelEnum.SERVICE_STATUS_VALUE_CONFIGURATIONS.getPropertyName());
			// Every filtered parent gets a fresh empty set, so a parent with no children ends up
			// marked as loaded rather than null, and forced reloads drop the old contents.
			filteredParents.forEach(filteredParent -> (filteredParent).serviceStatusValueConfigurations = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is sorted to the parent it names itself. A child whose parent is
				// already loaded but was not in this batch is also added to that parent's set.
				ServiceStatusConfigurationModelImpl parent = (ServiceStatusConfigurationModelImpl) child.getServiceStatusConfiguration();
				if (parent != null && parent.serviceStatusValueConfigurations != null) {
					parent.serviceStatusValueConfigurations.add(child);
				}
			});
		}
	}
	
	/**
	 * Setzt den Proxy-Status der Entität; beim Wechsel zum Proxy-Status wird die zwischengespeicherte Liste verworfen.
	 *
	 */
	@Override
	public void setProxy(boolean proxy) {
		// Leaving proxy state keeps the set; only switching to proxy drops it.
		super.setProxy(proxy);
		
		if (proxy) {
			// Zwischengespeicherte Liste entsorgen, damit sie beim nächsten Zugriff neu geholt wird
			serviceStatusValueConfigurations = null; 
		}
	}
	
	/**
	 * Fields are assigned directly, so no events, dirty flag, ChangeSet entries or back-links
	 * result. The service comes from the model cache.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void updateByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) {
		
		// Rohattribute
		service = (ServiceModel)getModelCache().getModel(serviceStatusConfigurationDto.getService());
		
		// The type is copied as is.
		type = serviceStatusConfigurationDto.getType();
			

			
			
	// This method only empties or creates the child set when the DTO carries a child array;
	// updateMasterRelationsByDto fills it. Without an array the set is left unchanged here.
	ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
	if (serviceStatusValueConfigurations != null) {
		if (this.serviceStatusValueConfigurations == null) {
			this.serviceStatusValueConfigurations = new LinkedHashSet<ServiceStatusValueConfigurationModel>();
		} else {
			this.serviceStatusValueConfigurations.clear();
		}
		
		
		}
	

		
	}
	
	@Override
	protected void updateMasterRelationsByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) {
		
	// With an array, the set is rebuilt from the DTO; without one it becomes null, so the next
	// access loads it again through fetchChildren.
	ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
	if (serviceStatusValueConfigurations != null) {
		if (this.serviceStatusValueConfigurations == null) {
			this.serviceStatusValueConfigurations = new LinkedHashSet<ServiceStatusValueConfigurationModel>();
		} else {
			this.serviceStatusValueConfigurations.clear();
		}
		
		for (ServiceStatusValueConfigurationDto serviceStatusValueConfigurationDto : serviceStatusValueConfigurations) {
			// The model cache maps each child DTO to its model instance.
			ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel = (ServiceStatusValueConfigurationModel) getModelCache().getModel(serviceStatusValueConfigurationDto);
			this.serviceStatusValueConfigurations.add(serviceStatusValueConfigurationModel);
		}
		} else {
			// An empty array gives an empty loaded set; a missing array gives an unloaded one.
			this.serviceStatusValueConfigurations = null;
		}
		

		
	}

	@Override
	protected void checkStaleByDto(ServiceStatusConfigurationFullDto serviceStatusConfigurationDto) throws StaleStateException {
		
		// The stale check is passed on to the service and the children that are already in the
		// model cache; models not in the cache are skipped.
		ServiceDto serviceDto = serviceStatusConfigurationDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}
		
		ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurationDtos = serviceStatusConfigurationDto.getServiceStatusValueConfigurations();
		if (serviceStatusValueConfigurationDtos != null) {
			for (ServiceStatusValueConfigurationDto serviceStatusValueConfigurationDto : serviceStatusValueConfigurationDtos) {
				// Child DTOs are looked up by id, so each is checked against its own cached model.
				ServiceStatusValueConfigurationModelImpl serviceStatusValueConfigurationModel = (ServiceStatusValueConfigurationModelImpl) getModelCache().getModel(ServiceStatusValueConfigurationModel.class, serviceStatusValueConfigurationDto.getId());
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
		// An unsaved element is identified by its temporary UUID; a saved one by id and version.
		if (id == null) {
			serviceStatusConfigurationDto = new ServiceStatusConfigurationFullDto(getTempUUID());
		} else {
			serviceStatusConfigurationDto = new ServiceStatusConfigurationFullDto(id, getVersion());	
		}

        // Rohattribute
        ServiceModelImpl service = (ServiceModelImpl)getService();
        // The service is sent only as its proxy DTO, and the child configurations are not part of
        // this DTO.
        if (service != null) {
        	serviceStatusConfigurationDto.setService(service.createProxy());
        }
		// getType resolves a proxy before the value is copied.
		serviceStatusConfigurationDto.setType(getType());

		
		return serviceStatusConfigurationDto;
	}

	@Override
	public ServiceStatusConfigurationProxyDto createProxy() {
		ServiceStatusConfigurationProxyDto serviceStatusConfigurationDto;

		Long id = getId();
		// The proxy DTO uses the same identity rule as createDto and carries nothing else.
		if (id == null) {
			serviceStatusConfigurationDto = new ServiceStatusConfigurationProxyDto(getTempUUID());
		} else {
			serviceStatusConfigurationDto = new ServiceStatusConfigurationProxyDto(id, getVersion());	
		}
		// Relations are not included in the proxy
		
		return serviceStatusConfigurationDto;
	}

	
}
