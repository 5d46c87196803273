/*
 * Holds a map from a DistributionOrderPriceOrigin to an ordered list of pairs, each joining
 * another origin with a DiscountBehavior. The map is given once at construction, and the policy
 * counts as active only when the map has at least one key.
 */
package de.alrevio.peppergis.distributionorder.price;

import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderExceededWeightPolicy implements Serializable {

	private static final long serialVersionUID = -6106156770769480582L;

	/**
	 * Three cases rather than a boolean: TRUE_ON_INDIVIDUAL stands beside plain TRUE and FALSE.
	 */
	public static enum DiscountBehavior {
		TRUE, FALSE, TRUE_ON_INDIVIDUAL
	}

	private Map<DistributionOrderPriceOrigin, List<Tupel<DistributionOrderPriceOrigin, DiscountBehavior>>> origins;

	public DistributionOrderExceededWeightPolicy(
			Map<DistributionOrderPriceOrigin, List<Tupel<DistributionOrderPriceOrigin, DiscountBehavior>>> origins) {
		this.origins = origins;
	}

	public Map<DistributionOrderPriceOrigin, List<Tupel<DistributionOrderPriceOrigin, DiscountBehavior>>> getOrigins() {
		return origins;
	}

	/**
	 * A null map and an empty map both make the policy inactive. Checking isActive first avoids
	 * reading a null from getOrigins.
	 */
	public boolean isActive() {
		return origins != null && !origins.isEmpty();
	}
}
