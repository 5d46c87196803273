/*
 * Mutable holder linking a service to one status type and to that status's value configurations.
 * Fields are stored and returned as given, without copies or checks.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ServiceStatusType;

/**
 * Full Dto.
 * 
 */
public class ServiceStatusConfigurationFullDto extends AbstractSpecificDto implements ServiceStatusConfigurationDto {

	private static final long serialVersionUID = 1317379322987573483L;

	public ServiceStatusConfigurationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceStatusConfigurationFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * Typed by the interface, so this can be a ServiceProxyDto or a ServiceFullDto; in the full
	 * case its status configurations may include this object again.
	 */
	private ServiceDto service;
	private ServiceStatusType type;
	private ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations;

	public ServiceDto getService() {
		return this.service;
	}

	public void setService(ServiceDto service) {
		this.service = service;
	}

	public ServiceStatusType getType() {
		return this.type;
	}

	public void setType(ServiceStatusType type) {
		this.type = type;
	}

	/**
	 * Returns the stored array itself; element changes by callers affect this object.
	 */
	public ServiceStatusValueConfigurationDto[] getServiceStatusValueConfigurations() {
		return this.serviceStatusValueConfigurations;
	}

	public void setServiceStatusValueConfigurations(ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations) {
		this.serviceStatusValueConfigurations = serviceStatusValueConfigurations;
	}

}
