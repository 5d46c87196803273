/*
 * Mutable holder for the full data of a service: its number, name, description and a mobile input
 * mask as XML text. It also holds value descriptors, status configurations and volume tiers,
 * several numeric defaults, a modifiable flag and a quality type. Each setter stores its argument
 * unchanged, null included, and each getter returns the stored value or array reference. A status
 * configuration given in full can point back to this service, so the two objects can form a cycle
 * that any deep walk over them must allow for.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.service.ServiceVolumeTierDto;
import de.alrevio.peppergis.type.ServiceQualityType;

/**
 * Full Dto.
 * 
 */
public class ServiceFullDto extends AbstractSpecificDto implements ServiceDto {

	/**
	 * Fixed serialization version; changing it makes data written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8872149090644671249L;

	public ServiceFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceFullDto(Long replaceId) {
		super(replaceId);
	}

	private String serviceNumber;
	private String name;
	private String description;
	/**
	 * Kept as raw text; nothing here parses the XML or checks that it is well formed.
	 */
	private String mobileInputMaskXml;
	private ServiceValueDescriptorDto[] serviceValueDescriptors;
	/**
	 * Element type is an interface, so proxies and ServiceStatusConfigurationFullDto objects may
	 * be mixed; the full ones hold a service field that may refer back here.
	 */
	private ServiceStatusConfigurationDto[] serviceStatusConfigurations;
	/**
	 * The numeric settings are boxed Integer or Double, so each can be null and unboxing null
	 * throws NullPointerException; no range is enforced.
	 */
	private Integer autoServicePerimeter;
	private Integer autoMinGpsDuration;
	private Integer defaultDurationSeconds;
	private Double defaultLoadingWeightGramms;
	private Double defaultUnloadingWeightGramms;
	/**
	 * Boxed, so null means the flag was never set and differs from false.
	 */
	private Boolean modifiable;
	private ServiceQualityType qualityType;
	private ServiceVolumeTierDto[] serviceVolumeTiers;

	public String getServiceNumber() {
		return this.serviceNumber;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobileInputMaskXml() {
		return this.mobileInputMaskXml;
	}

	public void setMobileInputMaskXml(String mobileInputMaskXml) {
		this.mobileInputMaskXml = mobileInputMaskXml;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ServiceValueDescriptorDto[] getServiceValueDescriptors() {
		return this.serviceValueDescriptors;
	}

	public void setServiceValueDescriptors(ServiceValueDescriptorDto[] serviceValueDescriptors) {
		this.serviceValueDescriptors = serviceValueDescriptors;
	}

	public ServiceStatusConfigurationDto[] getServiceStatusConfigurations() {
		return this.serviceStatusConfigurations;
	}

	public void setServiceStatusConfigurations(ServiceStatusConfigurationDto[] serviceStatusConfigurations) {
		this.serviceStatusConfigurations = serviceStatusConfigurations;
	}

	public Integer getAutoServicePerimeter() {
		return this.autoServicePerimeter;
	}

	public void setAutoServicePerimeter(Integer autoServicePerimeter) {
		this.autoServicePerimeter = autoServicePerimeter;
	}

	public Integer getAutoMinGpsDuration() {
		return this.autoMinGpsDuration;
	}

	public void setAutoMinGpsDuration(Integer autoMinGpsDuration) {
		this.autoMinGpsDuration = autoMinGpsDuration;
	}

	public Integer getDefaultDurationSeconds() {
		return this.defaultDurationSeconds;
	}

	public void setDefaultDurationSeconds(Integer defaultDurationSeconds) {
		this.defaultDurationSeconds = defaultDurationSeconds;
	}

	public Double getDefaultLoadingWeightGramms() {
		return this.defaultLoadingWeightGramms;
	}

	public void setDefaultLoadingWeightGramms(Double defaultLoadingWeightGramms) {
		this.defaultLoadingWeightGramms = defaultLoadingWeightGramms;
	}

	public Double getDefaultUnloadingWeightGramms() {
		return this.defaultUnloadingWeightGramms;
	}

	public void setDefaultUnloadingWeightGramms(Double defaultUnloadingWeightGramms) {
		this.defaultUnloadingWeightGramms = defaultUnloadingWeightGramms;
	}

	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}

	public ServiceQualityType getQualityType() {
		return this.qualityType;
	}

	public void setQualityType(ServiceQualityType qualityType) {
		this.qualityType = qualityType;
	}

	/**
	 * Returns null if never set; callers should expect null as well as an empty array.
	 */
	public ServiceVolumeTierDto[] getServiceVolumeTiers() {
		return serviceVolumeTiers;
	}

	public void setServiceVolumeTiers(ServiceVolumeTierDto[] serviceVolumeTiers) {
		this.serviceVolumeTiers = serviceVolumeTiers;
	}
}
