/*
 * Mutable bean pairing a ServiceStatusType and a price with a service and an array of status value
 * configurations. Identity goes to AbstractSpecificDto through either constructor, and setters
 * assign as given, without checks or copies.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceStatusConfigurationFullDto extends AbstractSpecificDto implements ServiceStatusConfigurationDto {
  
  private static final long serialVersionUID = -5145785588656255479L;

  /**
   * Link to a service; setting it does not add this object to ServiceFullDto
   * serviceStatusConfigurations, which is set separately.
   */
  private de.alrevio.peppergis.dto.service.ServiceDto service;


  private de.alrevio.peppergis.type.ServiceStatusType type;


  /**
   * Boxed, so null is allowed; unboxing null into a double throws NullPointerException.
   */
  private Double price;


  private de.alrevio.peppergis.dto.service.ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations;


  public ServiceStatusConfigurationFullDto(Long id, Long version) {
	    super(id, version);
  }
    
  public ServiceStatusConfigurationFullDto(Long replaceId) {
	    super(replaceId);
  }
  
  public de.alrevio.peppergis.dto.service.ServiceDto getService() {
  	return service;
  }

  public void setService(de.alrevio.peppergis.dto.service.ServiceDto service) {
  	this.service = service;
  }

  public de.alrevio.peppergis.type.ServiceStatusType getType() {
  	return type;
  }

  public void setType(de.alrevio.peppergis.type.ServiceStatusType type) {
  	this.type = type;
  }

  public Double getPrice() {
  	return price;
  }

  public void setPrice(Double price) {
  	this.price = price;
  }

  public de.alrevio.peppergis.dto.service.ServiceStatusValueConfigurationDto[] getServiceStatusValueConfigurations() {
  	return serviceStatusValueConfigurations;
  }

  /**
   * Stores the caller's array reference, so later writes into that array show up here.
   */
  public void setServiceStatusValueConfigurations(de.alrevio.peppergis.dto.service.ServiceStatusValueConfigurationDto[] serviceStatusValueConfigurations) {
  	this.serviceStatusValueConfigurations = serviceStatusValueConfigurations;
  }
}
