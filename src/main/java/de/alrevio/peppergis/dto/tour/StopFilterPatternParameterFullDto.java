package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.StopFilterDto;

/**
 * Full form of one parameter of a stop filter pattern relation.
 */
public class StopFilterPatternParameterFullDto
  extends AbstractSpecificDto
  implements StopFilterPatternParameterDto
{
  private static final long serialVersionUID = -8639660451358776255L;

  /**
   * This link back to the relation is not kept in step with the relation's parameters array. Both
   * sides must be set separately.
   */
  private StopFilterPatternRelationDto relation;
  private String parameterKey;
  private StopFilterDto parcelFilter;
  /**
   * May be null. Nothing here orders parameters by this value or checks it for duplicates.
   */
  private Integer sortOrder;
  /**
   * The key and value are kept as given, with no check that either is non-null or that the key is
   * unique.
   */
  private String parameterValue;

  public StopFilterPatternParameterFullDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternParameterFullDto(Long replaceId) {
  	super(replaceId);
  }

	/**
   * @return the relation
   */
  public StopFilterPatternRelationDto getRelation() {
  	return relation;
  }

	/**
   * @param relation the relation to set
   */
  public void setRelation(StopFilterPatternRelationDto relation) {
  	this.relation = relation;
  }

	/**
   * @return the parameterKey
   */
  public String getParameterKey() {
  	return parameterKey;
  }

	/**
   * @param parameterKey the parameterKey to set
   */
  public void setParameterKey(String parameterKey) {
  	this.parameterKey = parameterKey;
  }

	/**
   * @return the parcelFilter
   */
  public StopFilterDto getParcelFilter() {
  	return parcelFilter;
  }

	/**
   * @param parcelFilter the parcelFilter to set
   */
  public void setParcelFilter(StopFilterDto parcelFilter) {
  	this.parcelFilter = parcelFilter;
  }

	/**
   * @return the sortOrder
   */
  public Integer getSortOrder() {
  	return sortOrder;
  }

	/**
   * @param sortOrder the sortOrder to set
   */
  public void setSortOrder(Integer sortOrder) {
  	this.sortOrder = sortOrder;
  }

	/**
   * @return the parameterValue
   */
  public String getParameterValue() {
  	return parameterValue;
  }

	/**
   * @param parameterValue the parameterValue to set
   */
  public void setParameterValue(String parameterValue) {
  	this.parameterValue = parameterValue;
  }
}
