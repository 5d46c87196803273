/*
 * Declares the client model contract for a tour identifier: its name, gap, type, one deliverer
 * reference, and two collections, one of area-tour-identifier relations and one of tours. Both
 * collections offer the same set of operations: count, two forms of iteration, add, remove, clear,
 * an emptiness test, a containment test and an initialized check.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.type.AreaPoiRelationTourIdentifierType;

import java.util.Iterator;

/**
 * DataObject AreaPoiRelationTourIdentifier
 */
public interface AreaPoiRelationTourIdentifierModel extends de.alrevio.peppergis.client.model.Model {

	
	public String getName();

	public void setName(String name);
	
	public Integer getGap();

	public void setGap(Integer gap);
	
	public DelivererModel getDeliverer();

	public void setDeliverer(DelivererModel deliverer);
	
	public int countAreaTourIdentifierRelations();

	/**
	 * The Iterator form suits manual stepping, while the Iterable form below fits a for-each loop.
	 */
	public Iterator<AreaTourIdentifierRelationModel> iterateAreaTourIdentifierRelations();

	public Iterable<AreaTourIdentifierRelationModel> iterableAreaTourIdentifierRelations();

	public void addAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

	public void removeAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

	public void clearAreaTourIdentifierRelations();

	public boolean isAreaTourIdentifierRelationsEmpty();

	public boolean containsAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

	/**
	 * Declared apart from the emptiness test, so callers can query the two states separately.
	 */
	public boolean isAreaTourIdentifierRelationsInitialized();
	/**
	 * The tour collection repeats the same operations for TourModel.
	 */
	public int countTours();

	public Iterator<TourModel> iterateTours();

	public Iterable<TourModel> iterableTours();

	public void addTour(TourModel tour);

	public void removeTour(TourModel tour);

	public void clearTours();

	public boolean isToursEmpty();

	public boolean containsTour(TourModel tour);

	public boolean isToursInitialized();
	
	public AreaPoiRelationTourIdentifierType getType();

	public void setType(AreaPoiRelationTourIdentifierType type);
	
}
