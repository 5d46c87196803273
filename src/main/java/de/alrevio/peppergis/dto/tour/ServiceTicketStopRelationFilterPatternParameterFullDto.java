/*
 * Full form of one parameter in a stop relation filter pattern: a key and value string, a sort
 * order, the relation it belongs to and a filter reference. Related objects are typed by their
 * interfaces, so either a full or a proxy DTO can be stored there. The setters store whatever is
 * given, null included, without any checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.ServiceTicketStopRelationFilterDto;

public class ServiceTicketStopRelationFilterPatternParameterFullDto extends AbstractSpecificDto implements ServiceTicketStopRelationFilterPatternParameterDto {
	private static final long serialVersionUID = 832853952997547138L;
	/**
	 * Link back to the owning relation, which lists its parameters in an array; nothing here keeps
	 * the two sides in step.
	 */
	private ServiceTicketStopRelationFilterPatternRelationDto relation;
	private String parameterKey;
	/**
	 * Typed by the filter interface, so it accepts a full filter with its name and attribute
	 * filter or a proxy with only identity.
	 */
	private ServiceTicketStopRelationFilterDto parcelFilter;
	/**
	 * Boxed, so it reads null until set; nothing here checks its range or that it differs from
	 * other parameters' orders.
	 */
	private Integer sortOrder;
	private String parameterValue;

	
	public ServiceTicketStopRelationFilterPatternParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	public ServiceTicketStopRelationFilterPatternRelationDto getRelation() {
		return this.relation;
	}

	public void setRelation(ServiceTicketStopRelationFilterPatternRelationDto argValue) {
		this.relation = argValue;
	}

	public String getParameterKey() {
		return this.parameterKey;
	}

	public void setParameterKey(String argValue) {
		this.parameterKey = argValue;
	}

	public ServiceTicketStopRelationFilterDto getParcelFilter() {
		return this.parcelFilter;
	}

	public void setParcelFilter(ServiceTicketStopRelationFilterDto argValue) {
		this.parcelFilter = argValue;
	}


	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer argValue) {
		this.sortOrder = argValue;
	}

	public String getParameterValue() {
		return this.parameterValue;
	}

	public void setParameterValue(String argValue) {
		this.parameterValue = argValue;
	}

}
