/*
 * Declares the client model of a service status configuration: its owning service, a
 * ServiceStatusType, a price and a collection of ServiceStatusValueConfigurationModel entries. The
 * collection is reached through count, iterator, iterable, add, remove, clear, empty and contains
 * methods, plus a check on whether it is initialized. As an interface it fixes no behaviour for
 * null or duplicate entries.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.util.Iterator;

public interface ServiceStatusConfigurationModel extends Model {

	public ServiceModel getService();

	public void setService(ServiceModel service);

	public ServiceStatusType getType();

	public void setType(ServiceStatusType type);

	public Double getPrice();

	public void setPrice(Double price);
	
	public int countServiceStatusValueConfigurations();

	public Iterator<ServiceStatusValueConfigurationModel> iterateServiceStatusValueConfigurations();
	
	public Iterable<ServiceStatusValueConfigurationModel> iterableServiceStatusValueConfigurations();

	public void addServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);

	public void removeServiceStatusValueConfiguration(
			ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);

	public void clearServiceStatusValueConfigurations();

	public boolean isServiceStatusValueConfigurationsEmpty();

	public boolean containsServiceStatusValueConfiguration(
			ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);

	public boolean isServiceStatusValueConfigurationsInitialized();

}
