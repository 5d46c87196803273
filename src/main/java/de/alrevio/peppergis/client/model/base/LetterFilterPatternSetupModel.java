/*
 * Interface of a pattern setup model with a name, a modifiable flag, an ordered list of relation
 * models with index access, and a set of area-layer relations that has add, remove and contains
 * but no index methods. LetterFilterPatternRelationModelImpl.setPatternSetup calls removeRelation
 * on the old setup and addRelation on the new one, so implementations keep this list matched to
 * each relation's owner. The is...Initialized methods mirror the relation model's
 * isParametersInitialized, which tells whether a child list is loaded.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface LetterFilterPatternSetupModel extends Model {

	public java.lang.String getName();

	public void setName(java.lang.String name);

	public int countRelations();

	public Iterator<LetterFilterPatternRelationModel> iterateRelations();

	public Iterable<LetterFilterPatternRelationModel> iterableRelations();

	/**
	 * Called from the relation side when a relation changes owner, so an implementation that also
	 * calls setPatternSetup back must rely on that setter returning early when the setup is
	 * unchanged.
	 */
	public void addRelation(LetterFilterPatternRelationModel relation);

	public void removeRelation(LetterFilterPatternRelationModel relation);

	public LetterFilterPatternRelationModel getRelationAt(int index);

	public void insertRelation(LetterFilterPatternRelationModel relation, int index);

	public void removeRelationAt(int index);

	public void setRelationAt(LetterFilterPatternRelationModel relation, int index);

	public void clearRelations();

	public boolean isRelationsEmpty();

	public boolean containsRelation(LetterFilterPatternRelationModel relation);

	public int indexOfRelation(LetterFilterPatternRelationModel relation);

	public boolean isRelationsInitialized();

	/**
	 * Unlike relations, area-layer relations have no getAt, insert or set by index, so their order
	 * is not part of this contract.
	 */
	public int countLetterFilterPatternRelationAreaLayerRelations();

	public Iterator<LetterFilterPatternRelationAreaLayerRelationModel> iterateLetterFilterPatternRelationAreaLayerRelations();

	public Iterable<LetterFilterPatternRelationAreaLayerRelationModel> iterableLetterFilterPatternRelationAreaLayerRelations();

	public void addLetterFilterPatternRelationAreaLayerRelation(
			LetterFilterPatternRelationAreaLayerRelationModel areaLayerRelation);

	public void removeLetterFilterPatternRelationAreaLayerRelation(
			LetterFilterPatternRelationAreaLayerRelationModel areaLayerRelation);

	public void clearLetterFilterPatternRelationAreaLayerRelations();

	public boolean isLetterFilterPatternRelationAreaLayerRelationsEmpty();

	public boolean containsLetterFilterPatternRelationAreaLayerRelation(
			LetterFilterPatternRelationAreaLayerRelationModel areaLayerRelation);

	public boolean isLetterFilterPatternRelationAreaLayerRelationsInitialized();

	public java.lang.Boolean getModifiable();

	public void setModifiable(java.lang.Boolean modifiable);

}
