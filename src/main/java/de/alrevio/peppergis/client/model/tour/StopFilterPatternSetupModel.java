/*
 * Declares a pattern setup model with a name, a modifiable flag and an ordered relation list with
 * the same list operations that StopFilterPatternRelationModelImpl offers for parameters.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface StopFilterPatternSetupModel extends Model {
	
	String getName();	
	void setName(String name);


	int countRelations();
	

	Iterator<StopFilterPatternRelationModel> iterateRelations();
	

	Iterable<StopFilterPatternRelationModel> iterableRelations();
	

	/**
	 * StopFilterPatternRelationModelImpl calls removeRelation on its old setup and addRelation on
	 * its new one whenever its pattern setup changes.
	 */
	void addRelation(StopFilterPatternRelationModel relation);
	
	void removeRelation(StopFilterPatternRelationModel relation);


	StopFilterPatternRelationModel getRelationAt(int index);


	void insertRelation(StopFilterPatternRelationModel relation, int index);
	void removeRelationAt(int index);
	void setRelationAt(StopFilterPatternRelationModel relation, int index);


	void clearRelations();
	boolean isRelationsEmpty();
	boolean containsRelation(StopFilterPatternRelationModel relation);
	int indexOfRelation(StopFilterPatternRelationModel relation);
	boolean isRelationsInitialized();


	Boolean getModifiable();	
	void setModifiable(Boolean modifiable);


}
