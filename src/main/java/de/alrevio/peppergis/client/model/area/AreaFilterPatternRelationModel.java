/*
 * Contract for a model with a pattern setup, a renderer type, a sort order and an indexed list of
 * parameters. AreaFilterPatternParameterModelImpl.setRelation calls addParameter and
 * removeParameter on this type to keep a parameter's relation and this list in step.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface AreaFilterPatternRelationModel extends Model {
	AreaFilterPatternSetupModel getPatternSetup();
	void setPatternSetup(AreaFilterPatternSetupModel patternSetup);

	RendererType getRendererType();
	void setRendererType(RendererType rendererType);

	Integer getSortOrder();
	void setSortOrder(Integer sortOrder);

	
	/**
	 * Parameters can be read by count, iteration or index, and changed by add, insert, set or
	 * remove at an index, or by clearing the list.
	 */
	int countParameters();
	Iterator<AreaFilterPatternParameterModel> iterateParameters();
	Iterable<AreaFilterPatternParameterModel> iterableParameters();
	void addParameter(AreaFilterPatternParameterModel parameter);
	void removeParameter(AreaFilterPatternParameterModel parameter);
	AreaFilterPatternParameterModel getParameterAt(int index);
	void insertParameter(AreaFilterPatternParameterModel parameter, int index);
	void removeParameterAt(int index);
	void setParameterAt(AreaFilterPatternParameterModel parameter, int index);
	void clearParameters();
	boolean isParametersEmpty();
	boolean containsParameter(AreaFilterPatternParameterModel parameter);
	int indexOfParameter(AreaFilterPatternParameterModel parameter);
	boolean isParametersInitialized();
	
}
