/*
 * Contract for a disjunct class filter set. It holds a name, a relation, and for each of two
 * indexes a key, a special key, a distribution type and a class count. It also owns two
 * collections with the same operations: its filters and its area layer relations. Each collection
 * offers count, iterator, Iterable, add, remove, clear, empty, contains and initialized queries. A
 * distribution-order flag completes the contract.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;

import java.util.Iterator;

public interface DisjunctClassFilterSetModel extends Model {


	String getName();

	void setName(String name);

	DisjunctClassFilterRelation getRelation();

	void setRelation(DisjunctClassFilterRelation relation);

	String getKey1();

	void setKey1(String key1);

	String getKey2();

	void setKey2(String key2);

	DisjunctClassDistributionType getDisjunctClassDistributionType1();

	void setDisjunctClassDistributionType1(DisjunctClassDistributionType disjunctClassDistributionType1);

	DisjunctClassDistributionType getDisjunctClassDistributionType2();

	void setDisjunctClassDistributionType2(DisjunctClassDistributionType disjunctClassDistributionType2);

	Integer getClassCount1();

	void setClassCount1(Integer classCount1);

	Integer getClassCount2();

	void setClassCount2(Integer classCount2);

	/**
	 * Initialized and empty are separate queries, so an empty collection and an uninitialized one
	 * can be told apart.
	 */
	int countDisjunctClassFilters();

	Iterator<DisjunctClassFilterModel> iterateDisjunctClassFilters();

	Iterable<DisjunctClassFilterModel> iterableDisjunctClassFilters();

	void addDisjunctClassFilter(DisjunctClassFilterModel disjunctClassFilter);

	void removeDisjunctClassFilter(DisjunctClassFilterModel disjunctClassFilter);

	void clearDisjunctClassFilters();

	boolean isDisjunctClassFiltersEmpty();

	boolean containsDisjunctClassFilter(DisjunctClassFilterModel disjunctClassFilter);

	boolean isDisjunctClassFiltersInitialized();

	/**
	 * These are the far side of DisjunctClassFilterAreaLayerRelationModelImpl: its setter calls
	 * remove here on the old set and add on the new one each time its set reference changes.
	 */
	int countDisjunctClassFilterAreaLayerRelations();

	Iterator<DisjunctClassFilterAreaLayerRelationModel> iterateDisjunctClassFilterAreaLayerRelations();

	Iterable<DisjunctClassFilterAreaLayerRelationModel> iterableDisjunctClassFilterAreaLayerRelations();

	void addDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation);

	void removeDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation);

	void clearDisjunctClassFilterAreaLayerRelations();

	boolean isDisjunctClassFilterAreaLayerRelationsEmpty();

	boolean containsDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation);

	boolean isDisjunctClassFilterAreaLayerRelationsInitialized();

	Boolean getDistributionOrderActive();

	void setDistributionOrderActive(Boolean distributionOrderActive);

	/**
	 * One special key per index, alongside the plain String key1/key2.
	 */
	SpecialAttributeValueKey getSpecialKey1();

	void setSpecialKey1(SpecialAttributeValueKey specialKey1);

	SpecialAttributeValueKey getSpecialKey2();

	void setSpecialKey2(SpecialAttributeValueKey specialKey2);

}
