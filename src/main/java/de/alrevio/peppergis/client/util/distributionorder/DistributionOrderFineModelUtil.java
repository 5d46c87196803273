/*
 * Works out the fines and exceeded-weight surcharges of a distribution order and turns them into
 * money totals. calculateFines runs four steps in a fixed order: it reconciles the selection-based
 * fines, creates automatic fines from each POI's fine blocks, deletes fines whose value is not
 * positive, and then stores exceeded base prices on the order's POI relations. One amountMapHolder
 * is passed through these steps, so that when a manual oversheet value is set, the scaled
 * per-relation amounts are computed once and reused. calculateTotalValue and
 * calculateExceededWeightFines later read those stored fine fields and prices back into totals.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy;
import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy.DiscountBehavior;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public final class DistributionOrderFineModelUtil {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private DistributionOrderFineModelUtil() {
	}

	/**
	 * The first step deletes every regular fine whose limit type is not SELECTION before the
	 * second step creates new automatic fines. The zero-value cleanup runs after the automatic
	 * fines are created, so blocks with a null or non-positive fine value leave no fine behind.
	 * The holder starts empty and is filled lazily by getAmount.
	 */
	protected static void calculateFines(DistributionOrderModel d, ModelEnviroment modelEnviroment) {
		// Load amount map
		Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder = new Holder<>();

		// Select fines
		calculateSelectFines(d, amountMapHolder);

		// Automated fines
		calculateAutoFines(d, amountMapHolder);

		// Delete zero fines
		clearZeroFines(d);

		// Exceeded customer price
		addExceededCustomerPrice(d, modelEnviroment, modelEnviroment.getModelEnviromentServerValues()
				.getDistributionOrderExceededWeightPolicy(), amountMapHolder);
	}

	/**
	 * Stores an exceeded and a real base price on each POI relation whose delivered weight,
	 * reduced by the customer tolerance, is above the order's estimated weight. For example, with
	 * an estimated weight of 20 and a tolerance of 2, a delivery weight of 23 qualifies (23 - 2 =
	 * 21 > 20), but 22 does not (20 is not greater than 20).
	 */
	private static void addExceededCustomerPrice(DistributionOrderModel d, ModelEnviroment modelEnviroment,
			DistributionOrderExceededWeightPolicy distributionOrderExceededWeightPolicy,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		// Check for activity, origin and weight
		if (!distributionOrderExceededWeightPolicy.isActive())
			return;

		DistributionOrderPriceOrigin origin = d.getDistributionOrderPriceOrigin();

		// The policy maps this order's price origin to an ordered list of price origins to search,
		// each paired with a discount behavior; with no list there is nothing to price.
		List<Tupel<DistributionOrderPriceOrigin, DiscountBehavior>> targets = distributionOrderExceededWeightPolicy
				.getOrigins().get(origin);

		if (targets == null || targets.isEmpty())
			return;

		Integer weight = d.getWeight();

		if (weight == null)
			return;

		// Get tolerance
		DistributionOrderPriceType priceType = d.getOrderPriceType();
		// The tolerance stays 0 when the order has no price type, when the selected customer is
		// missing, or when its tolerance is null.
		int tolerance = 0;

		if (priceType != null) {
			CustomerModel customer = null;

			// AGENCY orders take their tolerance from the agency; every other price type uses the
			// order's customer. getBasePrice picks the customer the same way.
			switch (priceType) {
			case AGENCY:
				customer = d.getAgency();
				break;
			default:
				customer = d.getCustomer();
				break;
			}

			if (customer != null)
				tolerance = PrimitiveUtil.nullToZero(customer.getExceededWeightFineTolerance());
		}

		/*
		 * Attach DistributionOrderAreaPoiRelationModels to the
		 * DistributionOrderAreaRelationModels
		 */
		List<DistributionOrderAreaRelationModel> rels = new ArrayList<>(d.countDistributionOrderAreaRelations());

		for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations()) {
			rels.add(rel);
		}

		// The relations are copied into a list first because the attach call takes a list.
		DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(rels);

		// Save default prices
		Holder<Collection<DistributionOrderPriceModel>> defaultPrices = new Holder<>();

		// defaultPrices is filled by getBasePrice on the first REGULAR lookup and shared across
		// all relations, so the regular price list is fetched from the server at most once per
		// call.
		for (DistributionOrderAreaRelationModel rel : rels) {
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				Integer deliveryWeight = rel2.getWeight();

				// Relations with a null delivery weight are never priced.
				if (deliveryWeight != null && deliveryWeight - tolerance > weight) {
					// Load prices
					Tripel<Integer, Integer, Boolean> exceededPriceTripel = getBasePrice(d, deliveryWeight,
							modelEnviroment, defaultPrices, targets);

					// Set price if any
					if (exceededPriceTripel != null) {
						// Relations that do not exceed, or for which no price is found, are left
						// untouched by this method.
						rel2.setExceededBasePrice(exceededPriceTripel.getElement1());
						rel2.setRealBasePrice(exceededPriceTripel.getElement2());
						rel2.setConsiderExceededDiscount(exceededPriceTripel.getElement3());
					}
				}
			}
		}
	}

	/**
	 * Returns the exceeded price, the real price and the discount flag taken from the first price
	 * list, in target order, whose price for the delivered weight is strictly higher than its
	 * price for the estimated weight. Returns null when no list qualifies.
	 */
	private static Tripel<Integer, Integer, Boolean> getBasePrice(DistributionOrderModel d, Integer deliveryWeight,
			ModelEnviroment modelEnviroment,
			Holder<Collection<DistributionOrderPriceModel>> defaultPrices, List<Tupel<DistributionOrderPriceOrigin, DistributionOrderExceededWeightPolicy.DiscountBehavior>> targets) {
		// Load price type
		DistributionOrderPriceType priceType = d.getOrderPriceType();

		// Without a price type, the customer cannot be chosen and prices cannot be matched, so no
		// surcharge applies.
		if (priceType == null)
			return null;

		// Load customer
		CustomerModel customer = null;

		switch (priceType) {
		case AGENCY:
			customer = d.getAgency();
			break;
		default:
			customer = d.getCustomer();
			break;
		}

		// A null flag counts as false, so only customers that explicitly enable individual prices
		// contribute their own price lists.
		boolean hasIndividualPrices = (customer != null && PrimitiveUtil
				.nullToFalse(customer.getIndividualDistributionOrderPricesActive()));

		// Load prices
		List<Tupel<Collection<? extends DistributionOrderPriceModelInterface>, DiscountBehavior>> priceList = new LinkedList<>();

		// Candidate lists are collected in target order. An AGENCY origin adds the agency's
		// individual prices only for AGENCY orders. A CUSTOMER origin adds the customer's
		// individual prices only for non-AGENCY orders. REGULAR always adds the global price list.
		for (Tupel<DistributionOrderPriceOrigin, DiscountBehavior> origin : targets) {
			switch (origin.getElement1()) {
			case AGENCY:
				switch (priceType) {
				case AGENCY:
					if (hasIndividualPrices) {
						Collection<? extends DistributionOrderPriceModelInterface> prices = CollectionUtil
								.iterableToList(customer.iterableDistributionOrderCustomerPrices());

						priceList.add(new Tupel<>(prices, origin.getElement2()));
					}
					break;
				}
				break;
			case CUSTOMER:
				switch (priceType) {
				case AGENCY:
					break;
				default:
					if (hasIndividualPrices) {
						Collection<? extends DistributionOrderPriceModelInterface> prices = CollectionUtil
								.iterableToList(customer.iterableDistributionOrderCustomerPrices());

						priceList.add(new Tupel<>(prices, origin.getElement2()));
					}
					break;
				}
				break;
			case REGULAR:
				// Check if a price list was cached already
				Collection<? extends DistributionOrderPriceModelInterface> prices = defaultPrices.getElement();

				// On a cache miss the global list is loaded once and stored in the shared holder
				// for later relations.
				if (prices == null) {
					// Load prices
					Collection<DistributionOrderPriceModel> defaultPrices2 = modelEnviroment.getAllCaller()
							.getDistributionOrderCaller().getAllDistributionOrderPrices();
					defaultPrices.setElement(defaultPrices2);
					prices = defaultPrices2;
				}

				priceList.add(new Tupel<>(prices, origin.getElement2()));
				break;
			}
		}

		// Calculate price for each list
		for (Tupel<Collection<? extends DistributionOrderPriceModelInterface>, DiscountBehavior> tupel : priceList) {
			// Get layer
			AreaLayerModel layer = CollectionUtil.createStream(d.iterableDistributionOrderAreaRelations())
					.map(r -> r.getArea()).filter(a -> a != null).map(a -> a.getAreaLayer()).findAny().orElse(null);

			// Search for matching prices
			Collection<? extends DistributionOrderPriceModelInterface> prices = tupel
					.getElement1()
					.stream()
					.filter(p -> new EqualsBuilder().append(p.getAreaLayer(), layer)
							.append(p.getFormat(), d.getFormat()).append(p.getProduct(), d.getProduct())
							.append(priceType, p.getOrderPriceType()).isEquals())
					.collect(Collectors.toList());

			// Find nearest price
			DistributionOrderPriceModelInterface exceededFoundPrice = null, realFoundPrice = null;
			// Before this, each list is narrowed to the prices whose area layer, format, product
			// and price type equal the order's. EqualsBuilder treats two nulls as equal. The layer
			// is taken from any area relation that has a non-null area.
			Integer estimatedWeight = d.getWeight();

			// Picks, for each weight, the price with the smallest maxWeight that still covers it.
			// For example, with tiers at 20, 30 and 40, a delivery weight of 23 selects the 30
			// tier and an estimated weight of 20 selects the 20 tier.
			for (DistributionOrderPriceModelInterface price : prices) {
				// Check exceeded weight
				if (deliveryWeight <= price.getMaxWeight()
						&& (exceededFoundPrice == null || exceededFoundPrice.getMaxWeight() > price.getMaxWeight()))
					exceededFoundPrice = price;

				// Check estimated weight
				if (estimatedWeight <= price.getMaxWeight()
						&& (realFoundPrice == null || realFoundPrice.getMaxWeight() > price.getMaxWeight()))
					realFoundPrice = price;
			}

			// Check price
			if (exceededFoundPrice == null)
				continue;

			int exceededFoundPriceValue = PrimitiveUtil.nullToZero(exceededFoundPrice.getPrice());
			// A missing real price counts as 0, so any positive exceeded price then qualifies.
			int realFoundPriceValue = realFoundPrice == null ? 0 : PrimitiveUtil.nullToZero(realFoundPrice.getPrice());

			// When the delivered weight is not dearer in this list, the search moves on to the
			// next list instead of returning.
			if (exceededFoundPriceValue <= realFoundPriceValue)
				continue;

			// Apply discount
			boolean considerDiscount = false;

			// TRUE always applies the order discounts to the surcharge. TRUE_ON_INDIVIDUAL applies
			// them only when the customer has individual prices. FALSE and any other value never
			// apply them.
			switch (tupel.getElement2()) {
			case TRUE:
				considerDiscount = true;
				break;
			case TRUE_ON_INDIVIDUAL:
				considerDiscount = hasIndividualPrices;
				break;
			case FALSE:
			default:
				// Already set to false
				break;
			}

			// Price found
			return new Tripel<>(exceededFoundPriceValue, realFoundPriceValue, considerDiscount);
		}

		return null;
	}

	/**
	 * Fines with a null or non-positive value are collected first and deleted afterwards, so
	 * deletion does not run while the fines are being streamed.
	 */
	private static void clearZeroFines(DistributionOrderModel d) {
		List<DistributionOrderFineModel> toDelete = StreamSupport.stream(d.iterableRegularFines().spliterator(), false)
				.filter(f -> PrimitiveUtil.nullToZero(f.getFineValue()) <= 0).collect(Collectors.toList());

		// Delete fines
		toDelete.forEach(f -> {
			// Each fine's links to the order, block and select are cleared before delete is
			// called.
			f.setDistributionOrder(null);
			f.setFineBlock(null);
			f.setSelect(null);
			f.delete();
		});
	}

	/**
	 * Creates one new fine per qualifying fine block and per production type that yields a charge.
	 * Keying the map by POI means each POI's blocks are evaluated once, even when several
	 * relations point at that POI.
	 */
	private static void calculateAutoFines(DistributionOrderModel d,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		// Get unique pois and relations
		Map<PoiModel, DistributionOrderAreaPoiRelationModel> map = new HashMap<>();

		StreamSupport
				.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)
				.forEach(
						r -> r.iterableDistributionOrderAreaPoiRelations().forEach(r2 -> map.put(r2.getPoi(), r2)));

		// Apply to each entry
		map.forEach((p, r) -> {
			// A block applies only if it is not a SELECTION block (those are handled by
			// calculateSelectFines), if the order's delivery date lies in its validity interval,
			// and if it lists the order's product. A block with no product relations never
			// applies.
			StreamSupport
					.stream(p.iterableDistributionOrderFineBlocks().spliterator(), false)
					.filter(b -> {
						// Filter "selection" conditions
						if (b.getLimitType() == DistributionOrderFineConditionType.SELECTION)
							return false;

						// Filter time
						if (!TimeUtil.isInDayInterval(d.getDeliveryDate(), b.getValidFrom(), b.getValidTill()))
							return false;

						// Filter product
						DistributionOrderProductModel product = d.getProduct();

						for (DistributionOrderFineBlockProductRelationModel pr : b.iterableProductRelations()) {
							if (new EqualsBuilder().append(pr.getProduct(), product).isEquals())
								return true;
						}

						// Not found
						return false;
					}).forEach(b -> {
						// The block's limit type must be exceeded before its fine type is charged;
						// the two are checked separately.
						if (!checkFineLimit(d, b, amountMapHolder))
							return;

						// A null production type makes calculatePerCount return up to one price
						// per distinct production type of the block's POI.
						Collection<FinePrice> prices = calculatePerCount(d, b, b.getFineType(), b.getPer(), null,
								amountMapHolder);

						// The fine value comes from the block, while the amount, per, difference
						// and unit per come from the computed FinePrice.
						prices.forEach(fp -> {
							DistributionOrderFineModel f = new DistributionOrderFineModelImpl();
							f.setDistributionOrder(d);
							f.setFineBlock(b);
							f.setFineType(b.getFineType());
							f.setFineValue(b.getFineValue());
							f.setLimitType(b.getLimitType());
							f.setAmount(fp.getAmount());
							f.setPer(fp.getPer());
							f.setDifference(fp.getDifference());
							f.setUnitPer(fp.getPerUnit());
						});
					});
		});
	}

	/**
	 * Finds the first relation of the order whose POI equals the block's POI and returns true only
	 * if that relation exceeds the block's limit; later relations of the same POI are not looked
	 * at. It returns false if the POI is not in the order.
	 */
	private static boolean checkFineLimit(DistributionOrderModel d, DistributionOrderFineBlockModel block,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		PoiModel poi = block.getPoi();
		DistributionOrderPoiSettings settings = new DistributionOrderPoiSettings(poi.getSpecialData());

		for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations())
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				if (new EqualsBuilder().append(poi, rel2.getPoi()).isEquals()) {
					// Calculate difference
					int singleDiff = 0;

					// HEIGHT, LENGTH and WIDTH compare against the POI settings, WEIGHT against
					// the order's estimated weight, and AMOUNT against the relation's (possibly
					// scaled) amount. For example, a delivery height of 35 against a max of 30
					// gives 5, so the limit is exceeded. A null operand leaves the difference at
					// 0, which counts as not exceeded.
					switch (block.getLimitType()) {
					case AMOUNT: {
						Integer deliveryAmount = rel2.getDeliveryAmount();

						if (deliveryAmount != null) {
							int amount = getAmount(rel2, d, amountMapHolder);

							singleDiff = deliveryAmount - amount;
						}
					}
						break;
					case HEIGHT: {
						Integer deliveryHeight = rel2.getHeight();
						Integer maxHeight = settings.getMaxHeight();

						if (deliveryHeight != null && maxHeight != null)
							singleDiff = deliveryHeight - maxHeight;
					}
						break;
					case LENGTH: {
						Integer deliveryLength = rel2.getLength();
						Integer maxLength = settings.getMaxLength();

						if (deliveryLength != null && maxLength != null)
							singleDiff = deliveryLength - maxLength;

					}
						break;
					case WEIGHT: {
						Integer deliveryWeight = rel2.getWeight();
						Integer maxWeight = d.getWeight();

						if (deliveryWeight != null && maxWeight != null)
							singleDiff = deliveryWeight - maxWeight;
					}
						break;
					case WIDTH: {
						Integer deliveryWidth = rel2.getWidth();
						Integer maxWidth = settings.getMaxWidth();

						if (deliveryWidth != null && maxWidth != null)
							singleDiff = deliveryWidth - maxWidth;
					}
						break;
					case SELECTION:
					default:
						// "selection" and other conditions are ignored here
						break;
					}

					// Check for limit difference
					return (singleDiff > 0);
				}
			}

		// POI not found in relation
		return false;
	}

	/**
	 * Keeps only the selection fines that are still valid and recomputes their charge from their
	 * select. A fine whose recomputation gives no price is deleted as well.
	 */
	private static void calculateSelectFines(DistributionOrderModel d,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		// Search and delete fines without matching selection
		List<DistributionOrderFineModel> toDelete = StreamSupport.stream(d.iterableRegularFines().spliterator(), false)
				.filter(f -> ((f.getLimitType() != DistributionOrderFineConditionType.SELECTION)
						|| !checkSelectionFineAllowed(f))).collect(Collectors.toList());

		// Delete fines
		toDelete.forEach(f -> {
			f.setDistributionOrder(null);
			f.setFineBlock(null);
			f.setSelect(null);
			f.delete();
		});

		// The list is emptied so it can collect the second round of deletions.
		toDelete.clear();

		// Iterate over matching and set values
		d.iterableRegularFines().forEach(f -> {
			DistributionOrderFineBlockModel block = f.getFineBlock();
			DistributionOrderFineSelectModel select = f.getSelect();
			// Passing the fine's own production type restricts the result to the first relation of
			// that type, so at most one price comes back and only it is used.
			Collection<FinePrice> finePrices = calculatePerCount(d, block, select.getFineType(), select.getPer(),
					f.getDeliveryProductionPoiType(), amountMapHolder);

			if (!finePrices.isEmpty()) {
				// Assign
				FinePrice tupel = finePrices.iterator().next();
				DistributionOrderFineConditionType conditionType = f.getLimitType();
				f.setLimitType(conditionType);
				DistributionOrderFineType fineType = select.getFineType();
				f.setFineType(fineType);
				f.setFineValue(select.getFineValue());
				f.setAmount(tupel.getAmount());
				f.setPer(tupel.getPer());
				f.setDifference(tupel.getDifference());
				f.setUnitPer(tupel.getPerUnit());
			} else {
				// Delete, because difference is zero, so no fine applies
				toDelete.add(f);
			}
		});

		// Delete fines without a charge
		toDelete.forEach(f -> {
			f.setDistributionOrder(null);
			f.setFineBlock(null);
			f.setSelect(null);
			f.delete();
		});
	}

	/**
	 * Collects at most one FinePrice per production type for the block's POI. With a null type,
	 * the set of already-used types starts empty, so the first relation of each type is evaluated.
	 * With a given type, all other types are pre-marked, so only the first relation of that type
	 * is evaluated.
	 */
	private static Collection<FinePrice> calculatePerCount(DistributionOrderModel d,
			DistributionOrderFineBlockModel block, DistributionOrderFineType distributionOrderFineType,
			Integer unitPer, DistributionOrderDeliveryProductionPoiType distributionOrderDeliveryProductionPoiType,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		PoiModel poi = block.getPoi();
		Set<DistributionOrderDeliveryProductionPoiType> already;

		if (distributionOrderDeliveryProductionPoiType == null)
			already = EnumSet.noneOf(DistributionOrderDeliveryProductionPoiType.class);
		else {
			already = EnumSet.allOf(DistributionOrderDeliveryProductionPoiType.class);
			already.remove(distributionOrderDeliveryProductionPoiType);
		}

		DistributionOrderPoiSettings settings = new DistributionOrderPoiSettings(poi.getSpecialData());

		List<FinePrice> result = new LinkedList<>();

		for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations())
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				if (new EqualsBuilder().append(poi, rel2.getPoi()).isEquals()) {
					DistributionOrderDeliveryProductionPoiType type = rel2.getType();

					// A type is marked as used even when its relation yields no price, so a later
					// relation of the same type is never tried.
					if (already.contains(type))
						continue;

					// Calculate difference
					FinePrice finePrice = calculatePerCount(d, distributionOrderFineType, unitPer, settings, rel2,
							amountMapHolder);

					if (finePrice != null)
						result.add(finePrice);

					// Mark type as used
					already.add(type);
				}
			}

		return result;
	}

	/**
	 * Turns one relation into a FinePrice of (amount, per, difference, perUnit), or null when
	 * nothing is charged. AMOUNT and EXCEEDED_AMOUNT charge the count per 1000, FLAT charges once,
	 * and PALETTE charges once per pallet. The dimension and weight types fall through to the
	 * shared rule below.
	 */
	private static FinePrice calculatePerCount(DistributionOrderModel d,
			DistributionOrderFineType distributionOrderFineType, Integer unitPer,
			DistributionOrderPoiSettings settings, DistributionOrderAreaPoiRelationModel rel2,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		// Calculate difference
		int singleDiff = 0;

		switch (distributionOrderFineType) {
		case AMOUNT: {
			int amount = getAmount(rel2, d, amountMapHolder);

			if (amount > 0)
				return new FinePrice(amount, 1000, 1, 1);
			return null;
		}
		case EXCEEDED_AMOUNT: {
			Integer deliveryAmount = rel2.getDeliveryAmount();

			if (deliveryAmount != null) {
				int amount = getAmount(rel2, d, amountMapHolder);

				// The charge covers only the part of the delivered amount above the relation's
				// amount. For example, 1200 delivered against 1000 charges 200 per 1000.
				singleDiff = deliveryAmount - amount;

				if (singleDiff > 0)
					return new FinePrice(singleDiff, 1000, 1, 1);
			}
			return null;
		}
		case FLAT:
			return new FinePrice(1, 1, 1, 1);
		case HEIGHT: {
			Integer deliveryHeight = rel2.getHeight();
			Integer maxHeight = settings.getMaxHeight();

			if (deliveryHeight != null && maxHeight != null)
				singleDiff = deliveryHeight - maxHeight;
		}
			break;
		case LENGTH: {
			Integer deliveryLength = rel2.getLength();
			Integer maxLength = settings.getMaxLength();

			if (deliveryLength != null && maxLength != null)
				singleDiff = deliveryLength - maxLength;

		}
			break;
		case PALETTE: {
			Integer deliveryPaletteAmount = rel2.getPaletteAmount();
			return (deliveryPaletteAmount != null && deliveryPaletteAmount > 0) ? (new FinePrice(
					deliveryPaletteAmount, 1, 1, 1)) : null;
		}
		case WEIGHT: {
			Integer deliveryWeight = rel2.getWeight();
			Integer maxWeight = d.getWeight();

			if (deliveryWeight != null && maxWeight != null)
				singleDiff = deliveryWeight - maxWeight;
		}
			break;
		case WIDTH: {
			Integer deliveryWidth = rel2.getWidth();
			Integer maxWidth = settings.getMaxWidth();

			if (deliveryWidth != null && maxWidth != null)
				singleDiff = deliveryWidth - maxWidth;
		}
			break;
		default:
			break;
		}

		// A positive difference is charged per amount
		if (singleDiff > 0) {
			Integer amount = getAmount(rel2, d, amountMapHolder);

			if (amount != null) {
				int count = amount;

				if (count > 0)
					return new FinePrice(amount, 1000, singleDiff, unitPer);
			}
		}

		return null;
	}

	/**
	 * @param amountMapHolder
	 *            pass a place where to cache the rel amounts. write default
	 *            value, if none is existing yet. Will only be used if oversheet
	 *            is set manually for {@link DistributionOrderModel}
	 */
	public static int getAmount(DistributionOrderAreaPoiRelationModel rel2, DistributionOrderModel d,
			Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder) {
		// Get value from cache
		Map<DistributionOrderAreaPoiRelationModel, Integer> amountMap = amountMapHolder.getElement();

		// Without a manual oversheet value, the relation's own amount (null as 0) is returned and
		// nothing is cached. Otherwise the scaled map is computed on first use and stored in the
		// holder; later calls with the same holder reuse it without checking the oversheet value
		// again.
		if (amountMap == null) {
			Integer manualOversheetValue = d.getManualOversheetValue();

			if (manualOversheetValue == null) {
				// Get regular order amount
				return PrimitiveUtil.nullToZero(rel2.getAmount());
			}

			// Calculate amount map
			amountMap = calculateAmountMap(d);
			amountMapHolder.setElement(amountMap);
		}

		return amountMap.get(rel2);
	}

	/**
	 * Distributes the manual oversheet value over the order's (POI, production type) pairs in
	 * proportion to their amounts, then corrects rounding so the scaled values add up exactly to
	 * the oversheet value.
	 */
	private static Map<DistributionOrderAreaPoiRelationModel, Integer> calculateAmountMap(DistributionOrderModel d) {
		Integer manualOversheetValue = d.getManualOversheetValue();

		// Get original amounts
		Map<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>, Integer> amountMap = new HashMap<>();

		for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations())
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				PoiModel poi = rel2.getPoi();
				DistributionOrderDeliveryProductionPoiType type = rel2.getType();
				Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key = new Tupel<>(poi, type);

				// Relations with the same POI and type share one key, so only the last relation's
				// amount counts for that key.
				amountMap.put(key, PrimitiveUtil.nullToZero(rel2.getAmount()));
			}

		if (amountMap.isEmpty())
			return Collections.emptyMap();

		// Sum
		int sum = amountMap.values().stream().collect(Collectors.summingInt(i -> i));

		// Calculate diff
		double diff = manualOversheetValue.doubleValue() / sum;

		// Calculate scaled values
		Map<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>, Integer> mAmountMap = new HashMap<>();

		amountMap.forEach((t, i) -> {
			// For example, amounts 1, 1 and 1 (sum 3) with an oversheet of 10 give a factor of
			// 3.33, and each scales to 3, for a total of 9.
			int scaledValue = (int) Math.round(i.doubleValue() * diff);
			mAmountMap.put(t, scaledValue);
		});

		// Get sum
		int scaledSum = mAmountMap.values().stream().collect(Collectors.summingInt(i -> i));

		// Check difference
		int mDiff = manualOversheetValue - scaledSum;
		// The rounding gap is spread as an equal share for every key plus one extra unit for the
		// first keys. In the example above, the gap is 1, the equal share is 0 and the first key
		// in sort order gets +1, giving 4, 3 and 3. A negative gap subtracts in the same way.
		int aMDiff = Math.abs(mDiff);

		int size = mAmountMap.size();
		int addToAll = aMDiff / size;
		int singleAdds = aMDiff % size;
		int mul = mDiff < 0 ? -1 : 1;

		// Sort
		List<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>> keys = new ArrayList<>(mAmountMap.keySet());
		// Sorting by POI id and then by type ordinal makes the keys that receive the extra units
		// deterministic, independent of hash map order.
		Collections
				.sort(keys,
						(t1, t2) -> new ComparatorBuilder()
								.append(t1.getElement1().getId(), t2.getElement1().getId())
								.append(t1.getElement2().ordinal(), t2.getElement2().ordinal())
								.compare());

		for (Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key : keys) {
			Integer value = mAmountMap.get(key);

			int add = addToAll;

			if (singleAdds > 0) {
				add += 1;
				singleAdds -= 1;
			}

			add *= mul;

			value += add;

			mAmountMap.put(key, value);
		}

		// Check for rels again
		Map<DistributionOrderAreaPoiRelationModel, Integer> relAmountMap = new HashMap<>();

		// Each relation gets the scaled value of its key, so relations that share a key get the
		// same amount.
		for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations())
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				PoiModel poi = rel2.getPoi();
				DistributionOrderDeliveryProductionPoiType type = rel2.getType();
				Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key = new Tupel<>(poi, type);

				relAmountMap.put(rel2, mAmountMap.get(key));
			}

		return relAmountMap;
	}

	/**
	 * A selection fine stays only if its block and select are present, the block is a SELECTION
	 * block, the select belongs to that block, the delivery date lies in the block's interval, the
	 * block lists the order's product, and the block's POI appears in the order's relations.
	 */
	private static boolean checkSelectionFineAllowed(DistributionOrderFineModel f) {
		DistributionOrderFineBlockModel block = f.getFineBlock();
		DistributionOrderFineSelectModel select = f.getSelect();
		DistributionOrderModel d = f.getDistributionOrder();

		// Check nulls
		boolean allowed = (block != null && select != null);

		// Check condition type
		allowed = allowed && block.getLimitType() == DistributionOrderFineConditionType.SELECTION;

		// Check connection
		allowed = allowed && new EqualsBuilder().append(block, select.getFineBlock()).isEquals();

		// Check time
		allowed = allowed && TimeUtil.isInDayInterval(d.getDeliveryDate(), block.getValidFrom(), block.getValidTill());

		// Check product
		if (allowed) {
			DistributionOrderProductModel p = d.getProduct();

			allowed = false;

			for (DistributionOrderFineBlockProductRelationModel r : block.iterableProductRelations()) {
				if (new EqualsBuilder().append(r.getProduct(), p).isEquals()) {
					allowed = true;
					break;
				}
			}

			// Check poi
			if (allowed) {
				allowed = StreamSupport
						.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)
						.flatMap(
								r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(),
										false)).map(r -> r.getPoi())
						.anyMatch(poi -> new EqualsBuilder().append(poi, block.getPoi()).isEquals());
			}
		}

		return allowed;
	}

	/**
	 * Multiplies the amount in units of per by the fine value and by the difference rounded up to
	 * whole units of unitPer. A null per or unitPer counts as 1.
	 */
	public static int calculateTotalValue(DistributionOrderFineModel t,
			DistributionOrderPriceCalculationType priceCalculationType) {
		// Calculate count
		int count = PrimitiveUtil.nullToZero(t.getAmount());
		Integer per = t.getPer();

		if (per == null)
			per = 1;

		double rCount = 0;

		// EXACT keeps fractions and ROUND_TO_THOUSAND rounds up; for example, amount 2500 per 1000
		// gives 2.5 or 3. A calculation type not handled here leaves rCount at 0, so the total is
		// 0.
		switch (priceCalculationType) {
		case EXACT:
			rCount = (count) / per.doubleValue();
			break;
		case ROUND_TO_THOUSAND:
			int iCount = count / per;
			if (count % per != 0)
				iCount++;
			rCount = iCount;
			break;
		}

		// Calculate diff count
		int diffCount = PrimitiveUtil.nullToZero(t.getDifference());
		Integer unitPer = t.getUnitPer();

		if (unitPer == null)
			unitPer = 1;

		// The difference is rounded up; for example, 5 with unitPer 2 counts as 3. A FLAT fine (1,
		// 1, 1, 1) therefore totals exactly its fine value.
		int rDiffCount = diffCount / unitPer;
		if (diffCount % unitPer != 0)
			rDiffCount++;

		// Calculate value
		double fineValue = PrimitiveUtil.nullToZero(t.getFineValue());

		return (int) Math.round(rCount * fineValue * rDiffCount);
	}

	/**
	 * Calculates {@link ExceededWeightFine}s for each remaining
	 * {@link DistributionOrderAreaPoiRelationModel} with exceededBasePrice set.
	 */
	public static Collection<ExceededWeightFine> calculateExceededWeightFines(DistributionOrderModel t,
			DistributionOrderPriceCalculationType distributionOrderPriceCalculationType) {
		// Get elements
		List<DistributionOrderAreaRelationModel> rels = CollectionUtil.iterableToList(t
				.iterableDistributionOrderAreaRelations());

		// Builds one row for each (POI, production type) pair whose relation carries an exceeded
		// base price, as stored earlier by addExceededCustomerPrice.
		DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(rels);

		// When several relations share a key, the row of the last one replaces the earlier rows.
		Map<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>, ExceededWeightFine> rowMap = new HashMap<>();
		// A null estimated weight counts as 0, so the weight difference then equals the full
		// delivered weight; for example, real 23 against estimated 20 gives 3.
		int estimatedWeight = PrimitiveUtil.nullToZero(t.getWeight());
		// A fresh holder per call means the oversheet scaling is computed at most once for all
		// rows of this call.
		Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder = new Holder<>();

		for (DistributionOrderAreaRelationModel rel : rels) {
			for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
				Integer exceededBasePrice = rel2.getExceededBasePrice();

				if (exceededBasePrice != null) {
					// Add to map
					PoiModel poi = rel2.getPoi();
					DistributionOrderDeliveryProductionPoiType type = rel2.getType();
					Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key = new Tupel<>(poi, type);

					// Get weight difference
					int realWeight = PrimitiveUtil.nullToZero(rel2.getWeight());
					int weightDiff = realWeight - estimatedWeight;

					// Calculate price difference
					int priceDiff = PrimitiveUtil.nullToZero(rel2.getExceededBasePrice())
							- PrimitiveUtil.nullToZero(rel2.getRealBasePrice());

					// Get amount
					int amount = getAmount(rel2, t, amountMapHolder);

					// Calculate total
					int total = DistributionOrderPriceResult.calculatePrice(amount, priceDiff,
							distributionOrderPriceCalculationType);

					// Calculate total after discounts
					int totalAfterDiscounts = total;

					// Discounts are applied only where the price lookup allowed them; an agency
					// discount adds a fixed 15.0 on top of the order's amount and regular
					// discounts.
					if (PrimitiveUtil.nullToFalse(rel2.getConsiderExceededDiscount())) {
						totalAfterDiscounts = DistributionOrderPriceResult.substractDiscounts(total,
								PrimitiveUtil.nullToZero(t.getAmountDiscount()),
								PrimitiveUtil.nullToZero(t.getDiscount()),
								PrimitiveUtil.nullToFalse(t.getAgencyDiscount()) ? 15.0 : 0.0);
					}

					// Create row
					ExceededWeightFine row = new ExceededWeightFine(poi, type, weightDiff, amount, priceDiff, total,
							totalAfterDiscounts);

					rowMap.put(key, row);
				}
			}
		}

		return rowMap.values();
	}

	/**
	 * Immutable result row of calculateExceededWeightFines for one POI and production type,
	 * holding both the undiscounted and the discounted surcharge.
	 */
	public static class ExceededWeightFine {
		/**
		 * Pickup point
		 */
		private PoiModel poi;

		/**
		 * type
		 */
		private DistributionOrderDeliveryProductionPoiType distributionOrderDeliveryProductionPoiType;

		/**
		 * weight difference
		 */
		private int weightDifference;

		/**
		 * estimated amount
		 */
		private int amount;

		/**
		 * { CENT }
		 */
		private int priceDiff;

		/**
		 * total exceeded price, calculated via
		 * {@link DistributionOrderPriceResult}, before discounts
		 */
		private int total;

		/**
		 * discounted total
		 */
		private int totalAfterDiscounts;

		public ExceededWeightFine(PoiModel poi,
				DistributionOrderDeliveryProductionPoiType distributionOrderDeliveryProductionPoiType,
				int weightDifference, int amount, int priceDiff, int total, int totalAfterDiscounts) {
			super();
			this.poi = poi;
			this.distributionOrderDeliveryProductionPoiType = distributionOrderDeliveryProductionPoiType;
			this.weightDifference = weightDifference;
			this.amount = amount;
			this.priceDiff = priceDiff;
			this.total = total;
			this.totalAfterDiscounts = totalAfterDiscounts;
		}

		public PoiModel getPoi() {
			return poi;
		}

		public DistributionOrderDeliveryProductionPoiType getDistributionOrderDeliveryProductionPoiType() {
			return distributionOrderDeliveryProductionPoiType;
		}

		public int getWeightDifference() {
			return weightDifference;
		}

		public int getAmount() {
			return amount;
		}

		public int getPriceDiff() {
			return priceDiff;
		}

		public int getTotal() {
			return total;
		}

		public int getTotalAfterDiscounts() {
			return totalAfterDiscounts;
		}
	}

	/**
	 * Holds the values copied onto a fine: amount is divided by per, and difference is rounded up
	 * in units of perUnit, exactly as calculateTotalValue reads them back.
	 */
	private static class FinePrice {
		private int amount;
		private int per;
		private int difference;
		private int perUnit;

		public FinePrice(int amount, int per, int difference, int perUnit) {
			super();
			this.amount = amount;
			this.per = per;
			this.difference = difference;
			this.perUnit = perUnit;
		}

		public int getAmount() {
			return amount;
		}

		public int getPer() {
			return per;
		}

		public int getDifference() {
			return difference;
		}

		public int getPerUnit() {
			return perUnit;
		}
	}
}
