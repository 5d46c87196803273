/*
 * Declares the accessor contract for a stop filter pattern parameter: its relation, parameter key
 * and value, sort order, and an associated stop filter exposed as the parcel filter.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.StopFilterModel;

public interface StopFilterPatternParameterModel extends Model {

	StopFilterPatternRelationModel getRelation();
	
	void setRelation(StopFilterPatternRelationModel relation);
	
	String getParameterKey();
	
	void setParameterKey(String parameterKey);
	
    StopFilterModel getParcelFilter();
	
	void setParcelFilter(StopFilterModel parcelFilter);
	
	Integer getSortOrder();
	
	void setSortOrder(Integer sortOrder);
	
	String getParameterValue();
	
	void setParameterValue(String parameterValue);
}
