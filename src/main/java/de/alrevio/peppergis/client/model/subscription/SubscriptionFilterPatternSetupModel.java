/*
 * Defines the model of a pattern setup: a name, a modifiable flag, an ordered list of relation
 * models with index-based insert, remove and replace, and a second collection of area layer
 * relations that has add, remove and clear but no index operations. Each collection can report
 * whether it has been loaded yet. SubscriptionFilterPatternRelationModelImpl.setPatternSetup calls
 * removeRelation on the old setup and addRelation on the new one, so implementations of these two
 * methods share in keeping the link between a setup and its relations consistent.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Model Interface for {@link SubscriptionFilterPatternSetupDto}
 */
public interface SubscriptionFilterPatternSetupModel extends Model {

	String getName();
	
	void setName(String name);

	int countRelations();
	
	Iterator<SubscriptionFilterPatternRelationModel> iterateRelations();
	
	Iterable<SubscriptionFilterPatternRelationModel> iterableRelations();
	
	/**
	 * Called by the relation model after it has stored this setup as its own, while removeRelation
	 * is called before the relation switches away.
	 */
	void addRelation(SubscriptionFilterPatternRelationModel relation);
	
	void removeRelation(SubscriptionFilterPatternRelationModel relation);

	SubscriptionFilterPatternRelationModel getRelationAt(int index);
	
	void insertRelation(SubscriptionFilterPatternRelationModel relation, int index);
	
	void removeRelationAt(int index);
	
	void setRelationAt(SubscriptionFilterPatternRelationModel relation, int index);
	
	void clearRelations();
	
	boolean isRelationsEmpty();
	
	boolean containsRelation(SubscriptionFilterPatternRelationModel relation);
	
	int indexOfRelation(SubscriptionFilterPatternRelationModel relation);
	
	boolean isRelationsInitialized();
	
	int countSubscriptionFilterPatternRelationAreaLayerRelations();
	
	Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations();
	
	Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations();
	
	void addSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel relation);
	
	void removeSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel relation);
	
	void clearSubscriptionFilterPatternRelationAreaLayerRelations();
	
	boolean isSubscriptionFilterPatternRelationAreaLayerRelationsEmpty();
	
	boolean containsSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel relation);
	
	boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized();

	Boolean getModifiable();
	
	void setModifiable(Boolean modifiable);

}
