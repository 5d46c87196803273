/*
 * Declares one parameter of a Poi filter pattern, linking a PoiFilterPatternRelationModel and a
 * PoiFilterModel with a String key and value.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;

public interface PoiFilterPatternParameterModel extends Model  {

	public abstract PoiFilterPatternRelationModel getRelation();

	public abstract void setRelation(PoiFilterPatternRelationModel relation);

	public abstract String getParameterKey();

	public abstract void setParameterKey(String parameterKey);

	public abstract PoiFilterModel getFilter();

	public abstract void setFilter(PoiFilterModel filter);

	/**
	 * The sort order is a boxed Integer, so it may be null.
	 */
	public abstract Integer getSortOrder();

	public abstract void setSortOrder(Integer sortOrder);

	public abstract String getParameterValue();

	public abstract void setParameterValue(String parameterValue);
}
