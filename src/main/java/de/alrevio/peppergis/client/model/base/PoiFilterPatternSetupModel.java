/*
 * Defines a pattern setup model: a name, a modifiable flag, an index-addressable list of relation
 * models, and a second collection of area layer relations with add, remove and query methods but
 * no index-based access. PoiFilterPatternRelationModelImpl calls addRelation and removeRelation
 * when its setup changes.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface PoiFilterPatternSetupModel extends Model {

	public String getName();

	public void setName(String name);

	public int countRelations();

	public Iterator<PoiFilterPatternRelationModel> iterateRelations();

	public Iterable<PoiFilterPatternRelationModel> iterableRelations();

	/**
	 * Called from PoiFilterPatternRelationModelImpl.setPatternSetup: removeRelation on the old
	 * setup before the change, and addRelation on the new setup after it.
	 */
	public void addRelation(PoiFilterPatternRelationModel relation);

	public void removeRelation(PoiFilterPatternRelationModel relation);

	public PoiFilterPatternRelationModel getRelationAt(int index);

	public void insertRelation(PoiFilterPatternRelationModel relation, int index);

	public void removeRelationAt(int index);

	public void setRelationAt(PoiFilterPatternRelationModel relation, int index);

	public void clearRelations();

	public boolean isRelationsEmpty();

	public boolean containsRelation(PoiFilterPatternRelationModel relation);

	public int indexOfRelation(PoiFilterPatternRelationModel relation);

	public boolean isRelationsInitialized();
	/**
	 * This collection offers no getAt, insert or setAt methods, unlike the relation list above.
	 */
	public int countPoiFilterPatternRelationAreaLayerRelations();

	public Iterator<PoiFilterPatternRelationAreaLayerRelationModel> iteratePoiFilterPatternRelationAreaLayerRelations();

	public Iterable<PoiFilterPatternRelationAreaLayerRelationModel> iterablePoiFilterPatternRelationAreaLayerRelations();

	public void addPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);

	public void removePoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);

	public void clearPoiFilterPatternRelationAreaLayerRelations();

	public boolean isPoiFilterPatternRelationAreaLayerRelationsEmpty();

	public boolean containsPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel relationAreaLayerRelation);

	public boolean isPoiFilterPatternRelationAreaLayerRelationsInitialized();
	public Boolean getModifiable();

	public void setModifiable(Boolean modifiable);

}
