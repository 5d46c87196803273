/*
 * Contract for a client model of a named pattern setup that has a modifiable flag and two child
 * collections. Relations are kept as an ordered list with index-based access. Area-layer relations
 * offer only add, remove, clear and membership tests. Each collection has its own initialized
 * check.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface ParcelFilterPatternSetupModel extends Model {

	String getName();

	void setName(String name);

	
		int countRelations();

		
		Iterator<ParcelFilterPatternRelationModel> iterateRelations();
		
		Iterable<ParcelFilterPatternRelationModel> iterableRelations();

		
		/**
		 * Called from ParcelFilterPatternRelationModelImpl.setPatternSetup: removeRelation on the
		 * old setup before the field changes, and addRelation on the new one after the change
		 * event.
		 */
		void addRelation(final ParcelFilterPatternRelationModel relation) ;
		
		void removeRelation(final ParcelFilterPatternRelationModel relation);
		
		
		ParcelFilterPatternRelationModel getRelationAt(int index);
		
		
		void insertRelation(final ParcelFilterPatternRelationModel relation, final int index);
		
		
		void removeRelationAt(final int index);

		
		void setRelationAt(final ParcelFilterPatternRelationModel relation, final int index);
		
		void clearRelations();
		
		boolean isRelationsEmpty();
		
		boolean containsRelation(final ParcelFilterPatternRelationModel relation);
		
		int indexOfRelation(final ParcelFilterPatternRelationModel relation);
	
	
	
	
		boolean isRelationsInitialized();
	

	
		int countParcelFilterPatternRelationAreaLayerRelations();

		
		Iterator<ParcelFilterPatternRelationAreaLayerRelationModel> iterateParcelFilterPatternRelationAreaLayerRelations();
		
		Iterable<ParcelFilterPatternRelationAreaLayerRelationModel> iterableParcelFilterPatternRelationAreaLayerRelations();

		
		void addParcelFilterPatternRelationAreaLayerRelation(final ParcelFilterPatternRelationAreaLayerRelationModel relation) ;
		
		void removeParcelFilterPatternRelationAreaLayerRelation(final ParcelFilterPatternRelationAreaLayerRelationModel relation);
		
		void clearParcelFilterPatternRelationAreaLayerRelations();
		
		boolean isParcelFilterPatternRelationAreaLayerRelationsEmpty();
		
		boolean containsParcelFilterPatternRelationAreaLayerRelation(final ParcelFilterPatternRelationAreaLayerRelationModel relation);
		
	
	
	
		boolean isParcelFilterPatternRelationAreaLayerRelationsInitialized();
	

	Boolean getModifiable();

	void setModifiable(Boolean modifiable);

}
