/*
 * Contract for the client model of one area filter pattern parameter. It holds a key and value
 * pair linked to a pattern relation and an area filter, with a sort order, each exposed through a
 * getter and setter.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;

/**
 * Interface for AreaFilterPatternParameterDto
 *
 *
 */
public interface AreaFilterPatternParameterModel extends Model {

	public AreaFilterPatternRelationModel getRelation();

	public void setRelation(AreaFilterPatternRelationModel relation);

	public String getParameterKey();

	public void setParameterKey(String parameterKey);

	public AreaFilterModel getAreaFilter();

	public void setAreaFilter(AreaFilterModel areaFilter);

	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	public String getParameterValue();

	public void setParameterValue(String parameterValue);

}
