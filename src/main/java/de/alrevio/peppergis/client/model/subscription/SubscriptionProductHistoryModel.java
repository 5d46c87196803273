/*
 * Interface of a dated version of a subscription product's terms: a valid-from date, the owning
 * product, a price, a cancellation period, a minimum duration and a retention, each period paired
 * with a CalendarUnit, plus a premium. It also exposes the collection of product-entity relations
 * tied to this history, with count, iteration, add, remove, clear and membership operations and a
 * flag for whether that collection is initialized.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.CalendarUnit;

import java.util.Date;
import java.util.Iterator;

public interface SubscriptionProductHistoryModel extends Model {

	public Date getValidFrom();

	public void setValidFrom(Date validFrom);

	public SubscriptionProductModel getProduct();

	public void setProduct(SubscriptionProductModel product);

	public Integer getPrice();

	public void setPrice(Integer price);

	public Integer getCancellationPeriod();

	public void setCancellationPeriod(Integer cancellationPeriod);

	public CalendarUnit getCancellationPeriodUnit();

	public void setCancellationPeriodUnit(
			CalendarUnit cancellationPeriodUnit);

	public Integer getMinDuration();

	public void setMinDuration(Integer minDuration);

	public CalendarUnit getDurationUnit();

	public void setDurationUnit(CalendarUnit durationUnit);

	public Integer getRetention();

	public void setRetention(Integer retention);

	public CalendarUnit getRetentionUnit();

	public void setRetentionUnit(CalendarUnit retentionUnit);

	// collection productEntityRelations
	public int countProductEntityRelations();

	public Iterator<SubscriptionProductEntityRelationModel> iterateProductEntityRelations();

	public Iterable<SubscriptionProductEntityRelationModel> iterableProductEntityRelations();
	
	/**
	 * SubscriptionProductEntityRelationModelImpl calls this on the new history after assigning it
	 * in its productHistory setter, and calls removeProductEntityRelation on the previous history
	 * before the change.
	 */
	public void addProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);

	public void removeProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);

	public void clearProductEntityRelations();

	public boolean isProductEntityRelationsEmpty();

	public boolean containsProductEntityRelation(
			SubscriptionProductEntityRelationModel productEntityRelation);
	
	boolean isProductEntityRelationsInitialized();
	
	public PremiumModel getPremium();
	
	public void setPremium(PremiumModel premium);

}
