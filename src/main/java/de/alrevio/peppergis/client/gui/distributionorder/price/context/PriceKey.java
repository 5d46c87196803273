/*
 * Value key that combines format, product and area layer, so prices and amount discounts for the
 * same combination land on the same map entry. The two convenience constructors copy those three
 * fields from a price or a discount model, so a price and a discount can produce equal keys.
 * Equality and the hash are built from the same three fields in the same order, which keeps them
 * consistent for hash-based collections.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.context;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PriceKey {

	private DistributionOrderFormatModel format;
	private DistributionOrderProductModel product;
	private AreaLayerModel layer;

	/**
	 * Copies the references from the price as they are; a null field is kept as null and still
	 * takes part in equality.
	 */
	public PriceKey(DistributionOrderPriceModelInterface price) {
		this(price.getFormat(), price.getProduct(), price.getAreaLayer());
	}

	public PriceKey(DistributionOrderPriceAmountDiscountModelInterface discount) {
		this(discount.getFormat(), discount.getProduct(), discount.getAreaLayer());
	}

	public PriceKey(DistributionOrderFormatModel format, DistributionOrderProductModel product, AreaLayerModel layer) {
		this.format = format;
		this.product = product;
		this.layer = layer;
	}

	/**
	 * EqualsBuilder compares each field with equals and treats two nulls as equal, so keys whose
	 * fields are all null are equal to one another.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PriceKey) {
			PriceKey other = (PriceKey) obj;
			return new EqualsBuilder().append(this.format, other.format).append(this.product, other.product)
					.append(this.layer, other.layer).isEquals();
		}
		return false;
	}

	/**
	 * Uses the same fields as equals, so equal keys give equal hashes as long as the component
	 * models keep that contract.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.format).append(this.product).append(this.layer).toHashCode();
	}
}
