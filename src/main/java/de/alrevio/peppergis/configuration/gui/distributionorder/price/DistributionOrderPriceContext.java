/*
 * Holds every distribution order price in memory, indexed first by its format, product and medium
 * combination and then by price type, with each type's prices kept sorted by maximum weight. The
 * constructor loads all prices through the model environment's caller and files them with
 * addPrice, which also takes prices created later. getPrices hands out per-type lists of the
 * prices not marked deleted for one combination.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DistributionOrderPriceContext {

    /**
     * Maps a combination key to per-type sorted sets; both inner levels are created lazily by
     * addPrice.
     */
    private Map<PriceKey, Map<DistributionOrderPriceType, SortedSet<DistributionOrderPriceModel>>> priceMap;

    public DistributionOrderPriceContext(ModelEnviroment modelEnviroment) {
	Collection<DistributionOrderPriceModel> prices = modelEnviroment.getAllCaller()
										.getDistributionOrderCaller()
										.getAllDistributionOrderPrices();
	priceMap = new HashMap<PriceKey, Map<DistributionOrderPriceType, SortedSet<DistributionOrderPriceModel>>>();
	prices.forEach((p) -> addPrice(p));
    }

    /**
     * Files a price under its combination and type, creating the EnumMap and the sorted set on
     * first use. Because the set orders by max weight only, a price whose max weight equals one
     * already in that set counts as the same element and is not added.
     */
    public void addPrice(DistributionOrderPriceModel p) {
	PriceKey priceKey = new PriceKey(p);
	Map<DistributionOrderPriceType, SortedSet<DistributionOrderPriceModel>> map = priceMap.get(priceKey);
	if(map == null) {
	    map = new EnumMap<DistributionOrderPriceType, SortedSet<DistributionOrderPriceModel>>(
						    DistributionOrderPriceType.class);
	    priceMap.put(priceKey, map);
	}
	DistributionOrderPriceType orderPriceType = p.getOrderPriceType();
	SortedSet<DistributionOrderPriceModel> sortedSet = map.get(orderPriceType);
	if(sortedSet == null) {
	    sortedSet = new TreeSet<DistributionOrderPriceModel>(new PriceModelComparator());
	    map.put(orderPriceType, sortedSet);
	}
	sortedSet.add(p);
    }

    /**
     * Lookup key for a combination; equality and hash both use format, product and medium, so a
     * key built from a price matches one built from the same three values. Null members are
     * allowed and match only null.
     */
    private static class PriceKey {

	private DistributionOrderFormatModel format;

	private DistributionOrderProductModel product;

	private DistributionOrderMediumModel medium;

	public PriceKey(DistributionOrderPriceModel price) {
	    this(price.getFormat(), price.getProduct(), price.getMedium());
	}

	public PriceKey(DistributionOrderFormatModel format, DistributionOrderProductModel product,
					DistributionOrderMediumModel medium) {
	    this.format = format;
	    this.product = product;
	    this.medium = medium;
	}

	@Override
	public boolean equals(Object obj) {
	    if(obj instanceof PriceKey) {
		PriceKey other = (PriceKey) obj;
		return new EqualsBuilder().append(format, other.format).append(product, other.product)
						.append(medium, other.medium).isEquals();
	    }
	    return false;
	}

	@Override
	public int hashCode() {
	    return new HashCodeBuilder().append(format).append(product).append(medium).toHashCode();
	}

    }

    /**
     * Orders prices by max weight ascending, treating a null weight as 0.
     */
    private static class PriceModelComparator implements Comparator<DistributionOrderPriceModel> {

	@Override
	public int compare(DistributionOrderPriceModel o1,
		DistributionOrderPriceModel o2) {
	    int maxWeight1 = PrimitiveUtil.nullToZero(o1.getMaxWeight());
	    int maxWeight2 = PrimitiveUtil.nullToZero(o2.getMaxWeight());
	    return Integer.compare(maxWeight1, maxWeight2);
	}

    }

    /**
     * Returns the shared, unmodifiable empty map when the combination has no prices. Otherwise
     * every price type gets an entry: the shared empty list when nothing is stored, else a new
     * list of the prices not marked deleted, in ascending weight order.
     */
    public Map<DistributionOrderPriceType, List<DistributionOrderPriceModel>> getPrices(
					DistributionOrderFormatModel format, DistributionOrderProductModel product,
					DistributionOrderMediumModel medium) {
	PriceKey priceKey = new PriceKey(format, product, medium);
	Map<DistributionOrderPriceType, SortedSet<DistributionOrderPriceModel>> map = priceMap.get(priceKey);
	if(map == null) {
	    return Collections.emptyMap();
	}
	Map<DistributionOrderPriceType, List<DistributionOrderPriceModel>> result = new EnumMap<DistributionOrderPriceType, List<DistributionOrderPriceModel>>(
						DistributionOrderPriceType.class);
	for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
	    SortedSet<DistributionOrderPriceModel> sortedSet = map.get(type);
	    List<DistributionOrderPriceModel> list;
	    if(sortedSet == null) {
		list = Collections.emptyList();
	    } else {
		list = new ArrayList<DistributionOrderPriceModel>(sortedSet.size());
		sortedSet.forEach(p -> { if(!p.isDeleted()) {
		    list.add(p);
		} });
	    }
	    result.put(type, list);
	}
	return result;
    }

}
