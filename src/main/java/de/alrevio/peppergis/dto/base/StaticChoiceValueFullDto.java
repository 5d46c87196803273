/*
 * Holds one selectable entry of a service value descriptor, with its name, description, stored
 * value and sort position, plus arrays of the service values and recurring service values that
 * refer to it. Every accessor reads or writes one field, and the class does not keep these fields
 * in step with each other.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.RecurringServiceValueDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;

/**
 * Full form of a static choice value, with the values and relations its client model reads and
 * writes.
 */
public class StaticChoiceValueFullDto extends AbstractSpecificDto implements StaticChoiceValueDto {
	private static final long serialVersionUID = 536403294373983697L;

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	/**
	 * Setting the descriptor does not add this entry to that descriptor's staticChoiceValues
	 * array; the two sides are set separately.
	 */
	private ServiceValueDescriptorDto serviceValueDescriptor;
	/**
	 * Both arrays are kept and returned as the same reference and stay null until set. Nothing
	 * checks that their elements point back at this entry.
	 */
	private ServiceValueDto[] serviceValues;
	private RecurringServiceValueDto[] recurringServiceValues;

	public StaticChoiceValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public StaticChoiceValueFullDto(Long replaceId) {
		super(replaceId);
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public ServiceValueDescriptorDto getServiceValueDescriptor() {
		return serviceValueDescriptor;
	}

	public void setServiceValueDescriptor(ServiceValueDescriptorDto serviceValueDescriptor) {
		this.serviceValueDescriptor = serviceValueDescriptor;
	}

	public ServiceValueDto[] getServiceValues() {
		return serviceValues;
	}

	public void setServiceValues(ServiceValueDto[] serviceValues) {
		this.serviceValues = serviceValues;
	}

	public RecurringServiceValueDto[] getRecurringServiceValues() {
		return recurringServiceValues;
	}

	public void setRecurringServiceValues(RecurringServiceValueDto[] recurringServiceValues) {
		this.recurringServiceValues = recurringServiceValues;
	}
}
