/*
 * Mutable bean describing a service. Identity goes to AbstractSpecificDto through one of two
 * constructors, and everything else is set through plain getter and setter pairs. No setter
 * validates, copies or defaults: each assigns the argument as given, so null stays null and arrays
 * are shared with the caller. Related objects are held as marker-interface arrays, so each element
 * may be a full DTO or a proxy carrying only identity.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceFullDto extends AbstractSpecificDto implements ServiceDto {
  
  /**
   * Changing this value makes serialized instances written with the old value fail to deserialize.
   */
  private static final long serialVersionUID = -9005946631658901075L;

  private String serviceNumber;


  private String name;


  private String description;


  /**
   * Held as a raw string; nothing here parses or checks the XML.
   */
  private String mobileInputMaskXml;


  /**
   * Setter and getter pass the same array reference, so writing into the returned array changes
   * this DTO too; the two arrays below behave the same.
   */
  private ServiceValueDescriptorDto[] serviceValueDescriptors;


  private ServiceStatusConfigurationDto[] serviceStatusConfigurations;


  private ServiceVolumeTierDto[] serviceVolumeTiers;


  /**
   * Boxed, like every numeric field here: null means unset, and unboxing it into an int throws
   * NullPointerException.
   */
  private Integer autoServicePerimeter;


  /**
   * erlaubte Dauer innerhalb des autoServicePeriemters, bevor ein Auftrag "betreten" wird
   */
  private Integer autoMinGpsDuration;


  /**
   * Dauer in Sekunden
   */
  private Integer defaultDurationSeconds;


  /**
   * Grundwert Beladungsgewicht in Gramm
   */
  private Double defaultLoadingWeightGramms;


  /**
   * Grundwert Enladungsgewicht in Gramm
   */
  private Double defaultUnloadingWeightGramms;


  /**
   * Durch den Endanwender änderbar
   */
  private Boolean modifiable;


  /**
   * Kategorien
   */
  private de.alrevio.peppergis.type.ServiceQualityType qualityType;


  /**
   * Einordnung der beabsichtigten Verwendung
   */
  private de.alrevio.peppergis.type.service.ServiceUseType serviceUseType;


  /**
   * Element type is the ServiceCustomerRelationDto marker, so the array may hold
   * ServiceCustomerRelationProxyDto entries that carry only identity alongside any other
   * implementation.
   */
  private de.alrevio.peppergis.dto.service.ServiceCustomerRelationDto[] customers;


  /**
   * Passes id and version straight to AbstractSpecificDto; all other fields start as null.
   */
  public ServiceFullDto(Long id, Long version) {
	    super(id, version);
  }
    
  /**
   * Alternative entry taking only a replaceId, which is handed to AbstractSpecificDto unchanged;
   * fields again start as null.
   */
  public ServiceFullDto(Long replaceId) {
	    super(replaceId);
  }
  
  public String getServiceNumber() {
  	return serviceNumber;
  }

  public void setServiceNumber(String serviceNumber) {
  	this.serviceNumber = serviceNumber;
  }

  public String getName() {
  	return name;
  }

  public void setName(String name) {
  	this.name = name;
  }

  public String getDescription() {
  	return description;
  }

  public void setDescription(String description) {
  	this.description = description;
  }

  public String getMobileInputMaskXml() {
  	return mobileInputMaskXml;
  }

  public void setMobileInputMaskXml(String mobileInputMaskXml) {
  	this.mobileInputMaskXml = mobileInputMaskXml;
  }

  public ServiceValueDescriptorDto[] getServiceValueDescriptors() {
  	return serviceValueDescriptors;
  }

  public void setServiceValueDescriptors(ServiceValueDescriptorDto[] serviceValueDescriptors) {
  	this.serviceValueDescriptors = serviceValueDescriptors;
  }

  public ServiceStatusConfigurationDto[] getServiceStatusConfigurations() {
  	return serviceStatusConfigurations;
  }

  public void setServiceStatusConfigurations(ServiceStatusConfigurationDto[] serviceStatusConfigurations) {
  	this.serviceStatusConfigurations = serviceStatusConfigurations;
  }

  public ServiceVolumeTierDto[] getServiceVolumeTiers() {
  	return serviceVolumeTiers;
  }

  public void setServiceVolumeTiers(ServiceVolumeTierDto[] serviceVolumeTiers) {
  	this.serviceVolumeTiers = serviceVolumeTiers;
  }

  public Integer getAutoServicePerimeter() {
  	return autoServicePerimeter;
  }

  public void setAutoServicePerimeter(Integer autoServicePerimeter) {
  	this.autoServicePerimeter = autoServicePerimeter;
  }

  public Integer getAutoMinGpsDuration() {
  	return autoMinGpsDuration;
  }

  public void setAutoMinGpsDuration(Integer autoMinGpsDuration) {
  	this.autoMinGpsDuration = autoMinGpsDuration;
  }

  /**
   * Whole seconds, so a 90-minute default is stored as 5400; null means no default is set.
   */
  public Integer getDefaultDurationSeconds() {
  	return defaultDurationSeconds;
  }

  public void setDefaultDurationSeconds(Integer defaultDurationSeconds) {
  	this.defaultDurationSeconds = defaultDurationSeconds;
  }

  /**
   * Grams as a Double, so 1.5 kg is stored as 1500.0; the unloading weight below uses the same
   * unit.
   */
  public Double getDefaultLoadingWeightGramms() {
  	return defaultLoadingWeightGramms;
  }

  public void setDefaultLoadingWeightGramms(Double defaultLoadingWeightGramms) {
  	this.defaultLoadingWeightGramms = defaultLoadingWeightGramms;
  }

  public Double getDefaultUnloadingWeightGramms() {
  	return defaultUnloadingWeightGramms;
  }

  public void setDefaultUnloadingWeightGramms(Double defaultUnloadingWeightGramms) {
  	this.defaultUnloadingWeightGramms = defaultUnloadingWeightGramms;
  }

  /**
   * Returns the Boolean object itself, so callers testing it in a plain if must handle null first.
   */
  public Boolean getModifiable() {
  	return modifiable;
  }

  public void setModifiable(Boolean modifiable) {
  	this.modifiable = modifiable;
  }

  public de.alrevio.peppergis.type.ServiceQualityType getQualityType() {
  	return qualityType;
  }

  public void setQualityType(de.alrevio.peppergis.type.ServiceQualityType qualityType) {
  	this.qualityType = qualityType;
  }

  public de.alrevio.peppergis.type.service.ServiceUseType getServiceUseType() {
  	return serviceUseType;
  }

  public void setServiceUseType(de.alrevio.peppergis.type.service.ServiceUseType serviceUseType) {
  	this.serviceUseType = serviceUseType;
  }

  public de.alrevio.peppergis.dto.service.ServiceCustomerRelationDto[] getCustomers() {
  	return customers;
  }

  public void setCustomers(de.alrevio.peppergis.dto.service.ServiceCustomerRelationDto[] customers) {
  	this.customers = customers;
  }
}
