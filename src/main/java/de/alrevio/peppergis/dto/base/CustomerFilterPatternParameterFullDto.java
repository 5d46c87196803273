/*
 * Mutable holder for one filter pattern parameter: a key and value string pair, a sort order, and
 * links to its owning pattern relation and to a customer filter. Values go in through setters and
 * come back unchanged through getters, with no validation, so every field stays null until it is
 * set. The link fields are typed by interface, so either a full or a proxy DTO can be assigned to
 * them.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full DTO for CustomerFilterPatternParameter transfer object
 */
public class CustomerFilterPatternParameterFullDto extends AbstractSpecificDto implements CustomerFilterPatternParameterDto {

	private static final long serialVersionUID = -5549716691290210901L;
	/**
	 * Declared with the interface type, so a CustomerFilterPatternRelationProxyDto can stand in
	 * here when the full relation data is not needed.
	 */
	private CustomerFilterPatternRelationDto relation;
	private String parameterKey;
	private de.alrevio.peppergis.dto.filter.CustomerFilterDto customerFilter;
	private Integer sortOrder;
	private String parameterValue;
	
	public CustomerFilterPatternParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternParameterFullDto(Long replaceId) {
		super(replaceId);
	}
	
	
	public CustomerFilterPatternRelationDto getRelation() {
		return relation;
	}

	public void setRelation(CustomerFilterPatternRelationDto relation) {
		this.relation = relation;
	}
	
	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}
	
	public de.alrevio.peppergis.dto.filter.CustomerFilterDto getCustomerFilter() {
		return customerFilter;
	}

	public void setCustomerFilter(de.alrevio.peppergis.dto.filter.CustomerFilterDto customerFilter) {
		this.customerFilter = customerFilter;
	}
	
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
	

}
