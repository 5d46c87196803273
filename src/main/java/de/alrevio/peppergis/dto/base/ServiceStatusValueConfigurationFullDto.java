/*
 * Links one service status configuration to one service value descriptor and pairs them with a
 * Relation and a value held in one of several typed slots. The class only stores these parts. It
 * does not evaluate the relation, pick a slot, or check that the filled slot matches the
 * descriptor's value type. Each accessor reads or writes a single field unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.Relation;

/**
 * Full form of a service status value configuration, with the values and relations its client
 * model reads and writes.
 */
public class ServiceStatusValueConfigurationFullDto extends AbstractSpecificDto implements ServiceStatusValueConfigurationDto {
	/**
	 * Java serialization compares this value when it reads an instance back, so changing it makes
	 * streams written with the old value unreadable.
	 */
	private static final long serialVersionUID = 3094367341077452749L;

	private ServiceStatusConfigurationDto serviceStatusConfiguration;
	private ServiceValueDescriptorDto serviceValueDescriptor;
	/**
	 * The typed slots all start null and are set independently: setting floatValue to 2.5 and
	 * longValue to 3 leaves both readable, so readers must decide which one counts.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	private StaticChoiceValueDto staticChoiceValue;
	/**
	 * The relation is stored as given, null included, and nothing here checks it against the
	 * filled value slot.
	 */
	private Relation relation;
	private Double floatValue;

	public ServiceStatusValueConfigurationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceStatusValueConfigurationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ServiceStatusConfigurationDto getServiceStatusConfiguration() {
		return serviceStatusConfiguration;
	}

	public void setServiceStatusConfiguration(ServiceStatusConfigurationDto serviceStatusConfiguration) {
		this.serviceStatusConfiguration = serviceStatusConfiguration;
	}

	public ServiceValueDescriptorDto getServiceValueDescriptor() {
		return serviceValueDescriptor;
	}

	public void setServiceValueDescriptor(ServiceValueDescriptorDto serviceValueDescriptor) {
		this.serviceValueDescriptor = serviceValueDescriptor;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public StaticChoiceValueDto getStaticChoiceValue() {
		return staticChoiceValue;
	}

	public void setStaticChoiceValue(StaticChoiceValueDto staticChoiceValue) {
		this.staticChoiceValue = staticChoiceValue;
	}

	public Relation getRelation() {
		return relation;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public Double getFloatValue() {
		return floatValue;
	}

	public void setFloatValue(Double floatValue) {
		this.floatValue = floatValue;
	}
}
