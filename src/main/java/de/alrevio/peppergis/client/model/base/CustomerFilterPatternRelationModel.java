/*
 * Declares a pattern relation with a setup, renderer type, sort order and parameter list. Its
 * implementation loads the list on first access, keeps each parameter's sort order equal to its
 * index after add, remove and insert, and mirrors the setup link in the setup's own relations.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

/**
 * A pattern relation holding an ordered, indexable list of parameters.
 */
public interface CustomerFilterPatternRelationModel extends Model {
	de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel getPatternSetup();
	void setPatternSetup(de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel patternSetup);
	RendererType getRendererType();
	void setRendererType(RendererType rendererType);
	Integer getSortOrder();
	void setSortOrder(Integer sortOrder);

	int countParameters();
	Iterator<CustomerFilterPatternParameterModel> iterateParameters();
	Iterable<CustomerFilterPatternParameterModel> iterableParameters();
	/**
	 * CustomerFilterPatternParameterModelImpl.setRelation calls removeParameter on the old relation and
	 * addParameter on the new one, keeping this list matching each parameter's relation.
	 */
	void addParameter(CustomerFilterPatternParameterModel customerFilterPatternParameterModel);
	void removeParameter(CustomerFilterPatternParameterModel customerFilterPatternParameterModel);
	CustomerFilterPatternParameterModel getParameterAt(int idx);
	/**
	 * An element already present is removed first, so the index counts positions after that
	 * removal.
	 */
	void insertParameter(CustomerFilterPatternParameterModel customerFilterPatternParameterModel,int idx);
	/**
	 * An index outside 0..size-1 throws before anything changes; later entries are renumbered.
	 */
	void removeParameterAt(int idx);
	/**
	 * The new element takes the slot and its index as sort order, the old one is detached, and
	 * nothing else is renumbered.
	 */
	void setParameterAt(CustomerFilterPatternParameterModel customerFilterPatternParameterModel,int idx);
	void clearParameters();
	boolean isParametersEmpty();
	boolean containsParameter(CustomerFilterPatternParameterModel customerFilterPatternParameterModel);
	int indexOfParameter(CustomerFilterPatternParameterModel customerFilterPatternParameterModel);
	/**
	 * Reports whether the list is loaded, without loading it.
	 */
	boolean isParametersInitialized();
}
