/*
 * Declares the client-side contract for a named customer filter pattern setup that holds two
 * collections of child models. The relations support ordered, index-based access: get, insert, set
 * and remove at a position, plus indexOf. The area-layer relations offer only add, remove, clear,
 * contains, count and iteration. Each collection has an isInitialized query next to its accessors.
 * The modifiable flag is a Boolean object, so it may be null as well as true or false.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Client model of a customer filter pattern setup: a named set of filter pattern relations.
 */
public interface CustomerFilterPatternSetupModel extends Model {

	String getName();

	void setName(String name);

	int countRelations();

	Iterator<CustomerFilterPatternRelationModel> iterateRelations();

	/**
	 * Offers the same relations as iterateRelations in a form usable in a for-each loop.
	 */
	Iterable<CustomerFilterPatternRelationModel> iterableRelations();

	void addRelation(CustomerFilterPatternRelationModel relation);

	void removeRelation(CustomerFilterPatternRelationModel relation);

	CustomerFilterPatternRelationModel getRelationAt(int index);

	void insertRelation(CustomerFilterPatternRelationModel relation, int index);

	void removeRelationAt(int index);

	void setRelationAt(CustomerFilterPatternRelationModel relation, int index);

	void clearRelations();

	boolean isRelationsEmpty();

	boolean containsRelation(CustomerFilterPatternRelationModel relation);

	int indexOfRelation(CustomerFilterPatternRelationModel relation);

	boolean isRelationsInitialized();

	int countCustomerFilterPatternRelationAreaLayerRelations();

	Iterator<CustomerFilterPatternRelationAreaLayerRelationModel> iterateCustomerFilterPatternRelationAreaLayerRelations();

	Iterable<CustomerFilterPatternRelationAreaLayerRelationModel> iterableCustomerFilterPatternRelationAreaLayerRelations();

	void addCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation);

	void removeCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation);

	void clearCustomerFilterPatternRelationAreaLayerRelations();

	boolean isCustomerFilterPatternRelationAreaLayerRelationsEmpty();

	boolean containsCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation);

	boolean isCustomerFilterPatternRelationAreaLayerRelationsInitialized();

	Boolean getModifiable();

	void setModifiable(Boolean modifiable);

}
