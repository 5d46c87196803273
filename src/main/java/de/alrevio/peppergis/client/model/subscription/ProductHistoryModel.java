/*
 * Declares a dated entry in a product's history: a start date, the product, a price, and three
 * spans (cancellation period, minimum duration and retention), each a count paired with its own
 * CalendarUnit. The entry also owns a collection of product-entity relations, kept in step by the
 * relation model's setters through the add and remove methods, plus an optional premium.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.CalendarUnit;

import java.util.Date;
import java.util.Iterator;

public interface ProductHistoryModel extends Model {

	public Date getValidFrom();

	public void setValidFrom(Date validFrom);

	public ProductModel getProduct();

	public void setProduct(ProductModel product);

	public Integer getPrice();

	public void setPrice(Integer price);

	public Integer getCancellationPeriod();

	public void setCancellationPeriod(Integer cancellationPeriod);

	public CalendarUnit getCancellationPeriodUnit();

	public void setCancellationPeriodUnit(CalendarUnit cancellationPeriodUnit);

	/**
	 * The duration count is paired with getDurationUnit, whose name drops the "min" prefix.
	 */
	public Integer getMinDuration();

	public void setMinDuration(Integer minDuration);

	public CalendarUnit getDurationUnit();

	public void setDurationUnit(CalendarUnit durationUnit);

	public Integer getRetention();

	public void setRetention(Integer retention);

	public CalendarUnit getRetentionUnit();

	public void setRetentionUnit(CalendarUnit retentionUnit);

	public int countProductEntityRelations();

	public Iterator<ProductEntityRelationModel> iterateProductEntityRelations();

	public Iterable<ProductEntityRelationModel> iterableProductEntityRelations();

	/**
	 * The relation model's setProductHistory calls this after its own field already points to this
	 * history.
	 */
	public void addProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	public void removeProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	public void clearProductEntityRelations();

	public boolean isProductEntityRelationsEmpty();

	public boolean containsProductEntityRelation(ProductEntityRelationModel productEntityRelation);

	public boolean isProductEntityRelationsInitialized();;

	public PremiumModel getPremium();

	public void setPremium(PremiumModel premium);

}
