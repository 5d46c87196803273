/*
 * Declares the contract for a product entity with a name, a token and a validity range from
 * validFrom to validTo. It also holds two collections: its product entity relations and its
 * history entries. Each collection offers counting, iteration, adding, removing, clearing,
 * emptiness and membership checks, plus a query for whether it is initialized.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface ProductEntityModel extends Model {

	String getName();

	void setName(String name);

	String getToken();

	void setToken(String token);

	Date getValidFrom();

	void setValidFrom(Date validFrom);

	Date getValidTo();

	void setValidTo(Date validTo);

	int countProductEntityRelations();

	Iterator<ProductEntityRelationModel> iterateProductEntityRelations();

	Iterable<ProductEntityRelationModel> iterableProductEntityRelations();

	void addProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	void removeProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	void clearProductEntityRelations();

	boolean isProductEntityRelationsEmpty();

	boolean containsProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	boolean isProductEntityRelationsInitialized();

	int countHistories();

	Iterator<ProductEntityHistoryModel> iterateHistories();

	Iterable<ProductEntityHistoryModel> iterableHistories();

	/**
	 * ProductEntityHistoryModelImpl.setProductEntity calls addHistorie on the new entity and
	 * removeHistorie on the old one, so this collection follows each entry's productEntity field.
	 */
	void addHistorie(ProductEntityHistoryModel history);

	void removeHistorie(ProductEntityHistoryModel history);

	void clearHistories();

	boolean isHistoriesEmpty();

	boolean containsHistorie(ProductEntityHistoryModel history);

	boolean isHistoriesInitialized();

}
