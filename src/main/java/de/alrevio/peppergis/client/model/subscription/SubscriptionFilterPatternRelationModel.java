/*
 * Contract for a client model of a filter pattern relation: it has a link to a pattern setup, a
 * renderer type, a sort order, and an ordered list of parameter models. The list supports append,
 * insert, replace and remove by index or by element, plus count, search and emptiness checks.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface SubscriptionFilterPatternRelationModel  extends Model {
	SubscriptionFilterPatternSetupModel getPatternSetup();

	void setPatternSetup(SubscriptionFilterPatternSetupModel patternSetup);

	RendererType getRendererType();

	void setRendererType(RendererType rendererType);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	int countParameters();

	/**
	 * The parameters can be walked either with an Iterator or with an Iterable; the Iterable form
	 * is the one a for-each loop can use directly.
	 */
	Iterator<SubscriptionFilterPatternParameterModel> iterateParameters();

	Iterable<SubscriptionFilterPatternParameterModel> iterableParameters();

	void addParameter(SubscriptionFilterPatternParameterModel parametersModel);

	void removeParameter(SubscriptionFilterPatternParameterModel parametersModel);

	/**
	 * The index-based methods below take positions in the same ordered list that countParameters
	 * counts.
	 */
	SubscriptionFilterPatternParameterModel getParameterAt(int index);

	void insertParameter(SubscriptionFilterPatternParameterModel parametersModel, int index);

	void removeParameterAt(int index);

	void setParameterAt(SubscriptionFilterPatternParameterModel parametersModel, int index);

	void clearParameters();

	boolean isParametersEmpty();

	boolean containsParameter(SubscriptionFilterPatternParameterModel parametersModel);

	int indexOfParameter(SubscriptionFilterPatternParameterModel parametersModel);

	boolean isParametersInitialized();

}
