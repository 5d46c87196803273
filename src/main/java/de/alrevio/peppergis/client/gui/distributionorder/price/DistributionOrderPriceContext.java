/*
 * Keeps price models in memory, grouped by a pair of PriceKey and an extra parameter S, then by
 * price type, with each group held in a sorted set. Subclasses supply the prices through
 * fetchPrices, and refresh passes each one to addPrice. Callers can also call addPrice and
 * removePrice directly to keep the cache in step with edits. getPrices reads one group back for a
 * format, product and layer, skipping prices marked deleted, and refresh adds to the cache without
 * clearing it first.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceKey;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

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

import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderPriceContext<T extends DistributionOrderPriceModelInterface, S> {

	/**
	 * The outer key pairs the PriceKey built from a price with the caller's S, so a lookup only
	 * finds a map when a newly built Tupel equals the stored one; the inner EnumMap splits each
	 * group by price type.
	 */
	private Map<Tupel<PriceKey, S>, Map<DistributionOrderPriceType, SortedSet<T>>> priceMap = new HashMap<Tupel<PriceKey, S>, Map<DistributionOrderPriceType, SortedSet<T>>>();

	public DistributionOrderPriceContext(ModelEnviroment modelEnviroment) {
		// Calls fetchPrices with a null S during construction, before any subclass field
		// initialisers have run, so an overriding fetchPrices can rely only on its arguments at
		// this point.
		refresh(modelEnviroment, null);
	}

	public void refresh(ModelEnviroment modelEnviroment, S s) {
		Collection<T> prices = fetchPrices(modelEnviroment, s);
		// Existing entries are kept, so calling refresh again for the same S adds to the same
		// sets, and the TreeSet drops any price that its comparator reports as equal to one
		// already held.
		prices.forEach(p -> addPrice(p, s));
	}

	protected abstract Collection<T> fetchPrices(ModelEnviroment modelEnviroment, S optionalParameter);

	/**
	 * Fuege den Preis unter seinem Schluessel und Preistyp hinzu
	 */
	public void addPrice(T p, S s) {
		PriceKey priceKey = new PriceKey(p);

		Map<DistributionOrderPriceType, SortedSet<T>> map = priceMap.get(new Tupel<PriceKey, S>(priceKey, s));
		if (null == map) {
			map = new EnumMap<>(DistributionOrderPriceType.class);
			// A second Tupel is built for the put, and later lookups find this map only if they
			// build a Tupel that equals it.
			priceMap.put(new Tupel<PriceKey, S>(priceKey, s), map);
		}
		DistributionOrderPriceType orderPriceType = p.getOrderPriceType();
		SortedSet<T> sortedSet = map.get(orderPriceType);
		if (null == sortedSet) {
			sortedSet = new TreeSet<T>(new PriceModelComparator());
			map.put(orderPriceType, sortedSet);
		}

		// TreeSet.add does nothing when an element with the same max weight and temp UUID is
		// already present.
		sortedSet.add(p);
	}

	/**
	 * Entferne den Preis unter seinem Schluessel und Preistyp
	 */
	public void removePrice(T p, S s) {
		PriceKey priceKey = new PriceKey(p);
		Map<DistributionOrderPriceType, SortedSet<T>> map = priceMap.get(new Tupel<PriceKey, S>(priceKey, s));
		if( null != map) {
		DistributionOrderPriceType orderPriceType = p.getOrderPriceType();
		SortedSet<T> sortedSet = map.get(orderPriceType);
		if (null != sortedSet) {
			// The TreeSet finds the element through the comparator, so p is removed only if its
			// max weight and temp UUID still match the values it had when added.
			sortedSet.remove(p);
		}
		}
		}

	/**
	 * Sorts by max weight in ascending order, for example 100 and 50 give 50 first, and prices
	 * with the same weight are ordered by temp UUID.
	 */
	private class PriceModelComparator implements Comparator<T> {
		@Override
		public int compare(T o1, T o2) {
			int maxWeight1 = PrimitiveUtil.nullToZero(o1.getMaxWeight());
			int maxWeight2 = PrimitiveUtil.nullToZero(o2.getMaxWeight());
			int d = Integer.compare(maxWeight1, maxWeight2);
			if ( 0 == d )
				d = new ComparatorBuilder()
							.append(o1.getTempUUID(), o2.getTempUUID())
							.compare();
			return d;
		}
	};

	/**
	 * Preise je Preistyp fuer Format, Produkt und Layer, ohne geloeschte Preise
	 */
	public Map<DistributionOrderPriceType, List<T>> getPrices(DistributionOrderFormatModel format,
			DistributionOrderProductModel product, AreaLayerModel layer,S s) {
		PriceKey priceKey = new PriceKey(format, product, layer);
		Map<DistributionOrderPriceType, SortedSet<T>> map = priceMap.get(new Tupel<PriceKey, S>(priceKey, s));
		// When no group exists for this key and S, the result is an empty map with no entry for
		// any price type.
		if (null == map)
			return Collections.emptyMap();
		Map<DistributionOrderPriceType, List<T>> result = new EnumMap<>(DistributionOrderPriceType.class);
		// Otherwise every price type gets an entry: an empty list where no set exists, or else the
		// set's prices in ascending weight order with deleted ones left out.
		for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
			SortedSet<T> sortedSet = map.get(type);
			List<T> list;
			if ( null == sortedSet )
				list = Collections.emptyList();
			else {
				list = new ArrayList<T>(sortedSet.size());
				sortedSet.forEach(p -> { if ( false == p.isDeleted() ) list.add(p); });
			}
			result.put(type, list);
		}
		return result;
	}
	
	
}
