package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

/**
 * Relation of a pattern setup with a renderer type, a sort order value and an indexed, ordered
 * list of parameters. The list may not be loaded from the server yet.
 */
public interface LetterFilterPatternRelationModel extends Model {
	LetterFilterPatternSetupModel getPatternSetup();
	void setPatternSetup(LetterFilterPatternSetupModel patternSetup);
	RendererType getRendererType();
	void setRendererType(RendererType rendererType);
	/**
	 * The value is boxed, so it may be null when no order has been set.
	 */
	Integer getSortOrder();
	void setSortOrder(Integer sortOrder);
	/**
	 * Get the size of the collection
	 */
	int countParameters();
	/**
	 * Get an iterator for the parameter
	 */
	Iterator<LetterFilterPatternParameterModel> iterateParameters();
	/**
	 * Get an iterable for the parameter
	 */
	Iterable<LetterFilterPatternParameterModel> iterableParameters();
	/**
	 * Add a parameter to the collection
	 */
	void addParameter(LetterFilterPatternParameterModel parameter);
	/**
	 * Remove a parameter from the collection
	 */
	void removeParameter(LetterFilterPatternParameterModel parameter);
	/**
	 * Get a specific parameter at the collection
	 */
	LetterFilterPatternParameterModel getParameterAt(int index);
	/**
	 * Insert a specific parameter at the collection
	 */
	void insertParameter(LetterFilterPatternParameterModel parameter, int index);
	/**
	 * Remove a specific parameter at the collection
	 */
	void removeParameterAt(int index);
	/**
	 * Replace a specific parameter at the collection
	 */
	void setParameterAt(LetterFilterPatternParameterModel parameter, int index);
	/**
	 * Remove all parameters from the collection
	 */
	void clearParameters();
	/**
	 * Returns true if the collection is empty
	 */
	boolean isParametersEmpty();
	/**
	 * Returns true if the collection contains a specific parameter
	 */
	boolean containsParameter(LetterFilterPatternParameterModel parameter);
	/**
	 * Get the position of the parameter in the collection; return -1 if not found
	 */
	int indexOfParameter(LetterFilterPatternParameterModel parameter);
	/**
	 * Checks if the collection is initialized from the server
	 */
	boolean isParametersInitialized();

}
