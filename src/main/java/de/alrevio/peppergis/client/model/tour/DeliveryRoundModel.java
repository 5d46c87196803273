/*
 * Contract for a delivery round model with a name, a status, an information text and an appearance
 * calendar. It also has two collections, delivery products and delivery round relations. Each
 * collection gets the same set of operations: count, iterator, iterable, add, remove, clear,
 * emptiness check, contains and an initialized query.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.type.DeliveryRoundStatus;

import java.util.Iterator;

public interface DeliveryRoundModel extends Model {

	public String getName();

	public void setName(String name);

	public DeliveryRoundStatus getStatus();

	public void setStatus(DeliveryRoundStatus status);

	public AppearanceCalendarModel getAppearanceCalendar();

	public void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar);

	public String getInformation();

	public void setInformation(String information);

	public int countDeliveryProducts();

	/**
	 * The Iterator and Iterable forms both give access to the same product collection.
	 */
	public Iterator<DeliveryProductModel> iterateDeliveryProducts();

	public Iterable<DeliveryProductModel> iterableDeliveryProducts();

	/**
	 * DeliveryProductModelImpl.setDeliveryRound calls addDeliveryProduct on the round it joins,
	 * after switching its own link.
	 */
	public void addDeliveryProduct(DeliveryProductModel deliveryProduct);

	/**
	 * DeliveryProductModelImpl.setDeliveryRound calls this on the round it leaves, before
	 * switching its own link.
	 */
	public void removeDeliveryProduct(DeliveryProductModel deliveryProduct);

	public void clearDeliveryProducts();

	public boolean isDeliveryProductsEmpty();

	public boolean containsDeliveryProduct(DeliveryProductModel deliveryProduct);

	public boolean isDeliveryProductsInitialized();

	public int countDeliveryRoundRelations();

	public Iterator<DeliveryRoundRelationModel> iterateDeliveryRoundRelations();

	public Iterable<DeliveryRoundRelationModel> iterableDeliveryRoundRelations();

	public void addDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation);

	public void removeDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation);

	public void clearDeliveryRoundRelations();

	public boolean isDeliveryRoundRelationsEmpty();

	public boolean containsDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation);

	public boolean isDeliveryRoundRelationsInitialized();

}
