/*
 * Declares the client-side model contract for a subscription product entity. It carries a name, a
 * token and a validity range from validFrom to validTo, plus two child collections, product entity
 * relations and histories. Each collection offers the same count, iterate, add, remove, clear,
 * empty-check, contains and initialized operations.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface SubscriptionProductEntityModel extends Model
{
	public String getName();

	public void setName(String name);

	public String getToken();

	public void setToken(String token);

	public Date getValidFrom();

	public void setValidFrom(Date validFrom);

	public Date getValidTo();

	public void setValidTo(Date validTo);

	public int countProductEntityRelations();

	public Iterator<SubscriptionProductEntityRelationModel> iterateProductEntityRelations();

	public Iterable<SubscriptionProductEntityRelationModel> iterableProductEntityRelations();

	public void addProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);

	public void removeProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);

	public void clearProductEntityRelations();
	
	public boolean isProductEntityRelationsEmpty();

	public boolean containsProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);
	
	public boolean isProductEntityRelationsInitialized();
 
	public int countHistories();

	public Iterator<SubscriptionProductEntityHistoryModel> iterateHistories();

	public Iterable<SubscriptionProductEntityHistoryModel> iterableHistories();

	/**
	 * SubscriptionProductEntityHistoryModelImpl.setProductEntity first calls removeHistorie on the
	 * previous entity, then calls this on the newly assigned one. Reassigning a history therefore
	 * moves it from one entity's collection to the other's.
	 */
	public void addHistorie(
			SubscriptionProductEntityHistoryModel historie);

	public void removeHistorie(
			SubscriptionProductEntityHistoryModel historie);

	public void clearHistories();
	
	public boolean isHistoriesEmpty();

	public boolean containsHistorie(
			SubscriptionProductEntityHistoryModel historie);
	
	public boolean isHistoriesInitialized();
 
}
