/*
 * Declares the contract for a named model that holds two collections: relation models, which can
 * be reached by position, and area-layer relation models, which can only be added, removed,
 * checked and cleared. It also carries a modifiable flag. Each collection has an initialized check
 * next to its emptiness check.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface SubscriptionFilterPatternSetupModel extends Model {

	public String getName();

	public void setName(String name);

	public int countRelations();

	/**
	 * Gives two ways to walk the relations: an Iterator to step through by hand, and an Iterable
	 * for for-each loops.
	 */
	public Iterator<SubscriptionFilterPatternRelationModel> iterateRelations();
	
	public Iterable<SubscriptionFilterPatternRelationModel> iterableRelations();

	public void addRelation(SubscriptionFilterPatternRelationModel relation);

	public void removeRelation(SubscriptionFilterPatternRelationModel relation);

	/**
	 * The index methods address relations by position, while addRelation and removeRelation take
	 * the relation itself; insertRelation and setRelationAt take the relation first and the index
	 * second.
	 */
	public SubscriptionFilterPatternRelationModel getRelationAt(int index);

	public void insertRelation(SubscriptionFilterPatternRelationModel relation,
			int index);

	public void removeRelationAt(int index);

	public void setRelationAt(SubscriptionFilterPatternRelationModel relation,
			int index);

	public void clearRelations();
	
	public boolean isRelationsEmpty();
	
	public boolean containsRelation(
			SubscriptionFilterPatternRelationModel relation);
	
	public int indexOfRelation(
			SubscriptionFilterPatternRelationModel relation);
	
	public boolean isRelationsInitialized();

	/**
	 * This second collection has no index methods.
	 */
	public int countSubscriptionFilterPatternRelationAreaLayerRelations();

	public Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations();
	
	public Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations();

	public void addSubscriptionFilterPatternRelationAreaLayerRelation(
			SubscriptionFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);

	public void removeSubscriptionFilterPatternRelationAreaLayerRelation(
			SubscriptionFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);

	public void clearSubscriptionFilterPatternRelationAreaLayerRelations();
	
	public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsEmpty();
	
	public boolean containsSubscriptionFilterPatternRelationAreaLayerRelation(
			SubscriptionFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);
	
	public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized();

	/**
	 * Uses the Boolean wrapper, so it can be null as well as true or false.
	 */
	public Boolean getModifiable();

	public void setModifiable(Boolean modifiable);
}
