/*
 * Declares the POI filter pattern relation model: a pattern setup, a renderer type and a sort
 * order, plus an ordered list of parameter models read and changed through count, iteration,
 * positional get, insert, remove and set, clear, contains and index methods.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface PoiFilterPatternRelationModel extends Model {
	de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel getPatternSetup();
	void setPatternSetup(de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel patternSetup);
	RendererType getRendererType();
	void setRendererType(RendererType rendererType);
	Integer getSortOrder();
	void setSortOrder(Integer sortOrder);

	/**
	 * PoiFilterPatternParameterModelImpl.setRelation calls removeParameter on the old relation and
	 * addParameter on the new one, so these list methods keep the relation's side in step with
	 * each parameter's relation field.
	 */
	int countParameters();
	Iterator<PoiFilterPatternParameterModel> iterateParameters();
	Iterable<PoiFilterPatternParameterModel> iterableParameters();
	void addParameter(PoiFilterPatternParameterModel poiFilterPatternParameterModel);
	void removeParameter(PoiFilterPatternParameterModel poiFilterPatternParameterModel);
	PoiFilterPatternParameterModel getParameterAt(int idx);
	void insertParameter(PoiFilterPatternParameterModel poiFilterPatternParameterModel,int idx);
	void removeParameterAt(int idx);
	void setParameterAt(PoiFilterPatternParameterModel poiFilterPatternParameterModel,int idx);
	void clearParameters();
	boolean isParametersEmpty();
	boolean containsParameter(PoiFilterPatternParameterModel poiFilterPatternParameterModel);
	int indexOfParameter(PoiFilterPatternParameterModel poiFilterPatternParameterModel);
	boolean isParametersInitialized();
}
