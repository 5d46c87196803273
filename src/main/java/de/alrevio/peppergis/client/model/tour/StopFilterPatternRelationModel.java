/*
 * Contract for a relation inside a stop filter pattern, covering its pattern setup, renderer type,
 * sort order and an ordered, index-addressable list of parameters. Parameter models keep this list
 * in step with their own relation field.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface StopFilterPatternRelationModel extends Model {

	public StopFilterPatternSetupModel getPatternSetup();

	public void setPatternSetup(StopFilterPatternSetupModel patternSetup);

	public RendererType getRendererType();

	public void setRendererType(RendererType rendererType);

	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);
	
	public int countParameters();

	public Iterator<StopFilterPatternParameterModel> iterateParameters();

	public Iterable<StopFilterPatternParameterModel> iterableParameters();

	/**
	 * StopFilterPatternParameterModelImpl.setRelation calls removeParameter on the old relation
	 * and addParameter on the new one, after assigning its own field and firing its event.
	 */
	public void addParameter(StopFilterPatternParameterModel stopFilterPatternParameter);

	public void removeParameter(StopFilterPatternParameterModel stopFilterPatternParameter);

	public StopFilterPatternParameterModel getParameterAt(int index);

	public void insertParameter(StopFilterPatternParameterModel stopFilterPatternParameter, int index);

	public void removeParameterAt(int index);

	public void setParameterAt(StopFilterPatternParameterModel stopFilterPatternParameter, int index);

	public void clearParameters();

	public boolean isParametersEmpty();

	public boolean containsParameter(StopFilterPatternParameterModel stopFilterPatternParameter);

	public int indexOfParameter(StopFilterPatternParameterModel stopFilterPatternParameter);

	/**
	 * Lets callers ask whether the parameter list has been set up, separately from whether it is
	 * empty.
	 */
	public boolean isParametersInitialized();

}
