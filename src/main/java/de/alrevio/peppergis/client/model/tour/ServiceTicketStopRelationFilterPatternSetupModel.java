package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * A named pattern setup holding an ordered list of relation models plus a modifiable flag. When a
 * relation model changes its pattern setup, it calls removeRelation on the old setup and then
 * addRelation on the new one. Implementations therefore receive these calls from the relation
 * side, and must cope with a relation that already points to this setup when addRelation runs.
 */
public interface ServiceTicketStopRelationFilterPatternSetupModel extends Model {

	/**
	* Name
	*
	* @return the name
	*/
	String getName();

	/**
	* Name
	*
	* @param name the name to set
	*/
	void setName(String name);

	/**
	* Relations
	*
	* @return the number of relations
	*/
	int countRelations();

	/**
	* Relations
	*
	* @return the relations
	*/
	Iterator<ServiceTicketStopRelationFilterPatternRelationModel> iterateRelations();

	/**
	* Relations
	*
	* @return the relations
	*/
	Iterable<ServiceTicketStopRelationFilterPatternRelationModel> iterableRelations();

	/**
	* Relations
	*
	* @param relation the relation to add
	*/
	void addRelation(ServiceTicketStopRelationFilterPatternRelationModel relation);

	/**
	* Relations
	*
	* @param relation the relation to remove
	*/
	void removeRelation(ServiceTicketStopRelationFilterPatternRelationModel relation);

	/**
	* Relations
	*
	* @param index the index to get
	* @return the relation with the index
	*/
	ServiceTicketStopRelationFilterPatternRelationModel getRelationAt(int index);

	/**
	* Relations
	*
	* @param index the index to insert
	* @param relation the relation to insert
	*/
	void insertRelation(ServiceTicketStopRelationFilterPatternRelationModel relation, int index);

	/**
	* Relations
	*
	* @param index the index to remove
	*/
	void removeRelationAt(int index);

	/**
	* Relations
	*
	* @param relation the relation to set
	* @param index the index to set
	*/
	void setRelationAt(ServiceTicketStopRelationFilterPatternRelationModel relation, int index);

	/**
	* Relations
	*
	*/
	void clearRelations();

	/**
	* Relations
	*
	* @return the relations is empty
	*/
	boolean isRelationsEmpty();

	/**
	* Relations
	*
	* @param relation the relation to check
	* @return the relation is contained
	*/
	boolean containsRelation(ServiceTicketStopRelationFilterPatternRelationModel relation);

	/**
	* Relations
	*
	* @param relation the relation to get the index
	* @return the relation index
	*/
	int indexOfRelation(ServiceTicketStopRelationFilterPatternRelationModel relation);

	/**
	* Relations initialized
	*
	* @return whether the collection is initialized or not
	*/
	boolean isRelationsInitialized();

	/**
	* Modifiable
	*
	* @return the modifiable
	*/
	Boolean getModifiable();

	/**
	* Modifiable
	*
	* @param modifiable the modifiable to set
	*/
	void setModifiable(Boolean modifiable);

}
