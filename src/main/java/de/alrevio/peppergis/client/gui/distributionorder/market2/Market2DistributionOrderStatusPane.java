/*
 * Shows three read-only totals for a list of distribution orders: delivered count, calculated
 * count and manual oversheet value. setModels first calls prepare, which loads proxy areas and
 * products. For SUBSCRIPTION and LETTER orders, prepare also fills the count cache, either from
 * values already cached or from one batched area-count fetch. setModels then sums per-order counts
 * through DistributionOrderModelUtil, reading that same cache. The cache object is passed in by
 * the caller, so counts and mix counting types written here are visible to everyone else holding
 * it.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderStatusPane extends JPanel {

	private static final long serialVersionUID = 5911178899327957400L;

	/**
	 * Shared with the caller: prepare writes delivery counts and mix counting types into it, and
	 * setModels reads them back when summing.
	 */
	private DistributionOrderModelUtil.CountCache countCache;

	private JTextField totalRealCount;

	private JTextField totalCalculatedCount;
	
	private JTextField totalManualOversheetCount;
	

	private ModelEnviroment modelEnviroment;

	public Market2DistributionOrderStatusPane(ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		buildLayout();
	}

	private void buildLayout() {

		JPanel innerPanel = new JPanel(new FlowLayout());

		innerPanel.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.delivererdDeliveryCount")
				+ " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total") + "): "));
		// The fifteen-zero text only sizes the field: its preferred size is taken from this text
		// and pinned before the text becomes "0", so the field keeps that width as totals grow.
		String ref = "000000000000000";
		this.totalRealCount = new JTextField(ref);
		this.totalRealCount.setEditable(false);
		Dimension dim = this.totalRealCount.getPreferredSize();
		this.totalRealCount.setPreferredSize(new Dimension(dim));
		this.totalRealCount.setText("0");
		this.totalRealCount.setHorizontalAlignment(SwingConstants.RIGHT);
		innerPanel.add(this.totalRealCount);

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
				Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT) + " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total") + "): "));
		this.totalCalculatedCount = new JTextField(ref);
		this.totalCalculatedCount.setEditable(false);
		dim = this.totalCalculatedCount.getPreferredSize();
		this.totalCalculatedCount.setPreferredSize(new Dimension(dim));
		this.totalCalculatedCount.setText("0");
		this.totalCalculatedCount.setHorizontalAlignment(SwingConstants.RIGHT);
		innerPanel.add(this.totalCalculatedCount);
		
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
				Market2DistributionOrderColumns.MANUAL_OVERSHEET_VALUE) + " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total") + "): "));
		this.totalManualOversheetCount = new JTextField(ref);
		this.totalManualOversheetCount.setEditable(false);
		dim = this.totalManualOversheetCount.getPreferredSize();
		this.totalManualOversheetCount.setPreferredSize(new Dimension(dim));
		this.totalManualOversheetCount.setText("0");
		this.totalManualOversheetCount.setHorizontalAlignment(SwingConstants.RIGHT);
		innerPanel.add(this.totalManualOversheetCount);

		// The totals row sits right-aligned in the BorderLayout's EAST slot.
		add(innerPanel, BorderLayout.EAST);
	}

	/**
	 * Must run before any count is summed. Area relations are attached first because both later
	 * loops iterate them, and areas are fetched before their attribute values are attached.
	 */
	private void prepare(Collection<DistributionOrderModel> models) {
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(models);

		Set<AreaObjectModel> areas = new HashSet<>();
		Set<DistributionOrderProductModel> products = new HashSet<>();
		models.forEach(m -> {
			DistributionOrderProductModel product = m.getProduct();
			if (product != null)
				products.add(product);
			m.iterableDistributionOrderAreaRelations().forEach(r -> {
				AreaObjectModel area = r.getArea();
				// Only proxy areas are collected, since those are the ones fetchModelsIfProxy must
				// load.
				if (area.isProxy()) {
					areas.add(area);
				}
			});
		});
		modelEnviroment.getAllCaller().getCommonCaller().fetchModelsIfProxy(areas);
		AreaObjectModelImpl.attachAreaAttributeValues(areas);
		modelEnviroment.getAllCaller().getCommonCaller().fetchModelsIfProxy(products);

		// Holds the (area, day) pairs that still lack a cached count. Being a HashSet, an area
		// delivered on the same day by several orders is fetched only once.
		Set<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>> areaCountAreas = new HashSet<>();
		final DistributionOrderCountingType[] distributionOrderCountingTypes = new DistributionOrderCountingType[] {
				DistributionOrderCountingType.BRUTTO, DistributionOrderCountingType.NETTO };
		final DistributionOrderCountingUseType[] distributionOrderCountingUseTypes = new DistributionOrderCountingUseType[] {
				DistributionOrderCountingUseType.CALCULATION, DistributionOrderCountingUseType.PRODUCTION };
		models.forEach(m -> {
			DistributionOrderProductModel product = m.getProduct();
			// Only SUBSCRIPTION and LETTER base products take their counts from area data; orders
			// without a product or with other products are skipped here.
			if ((product != null) && EnumSet.of(Product.SUBSCRIPTION, Product.LETTER).contains(product.getBaseProduct())) {
				Date deliveryDate = m.getDeliveryDate();
				areaCountAreas.addAll(
						StreamSupport.stream(m.iterableDistributionOrderAreaRelations().spliterator(), false)
								.map(r -> new Tupel<>(r.getArea(), TimeUtil.getDateTripel(deliveryDate))).filter(t -> {
									// The filter returns false when a cached count is found, after
									// back-filling it, so that pair is not fetched. It returns
									// true to keep the pair for the server fetch.
									AreaObjectModel area = t.getElement1();
									Integer add = null;
									// take the first cached count of any counting type / use type
									for (DistributionOrderCountingType t1 : distributionOrderCountingTypes) {
										for (DistributionOrderCountingUseType t2 : distributionOrderCountingUseTypes) {
											add = countCache.getDeliveryCount(area, product, deliveryDate, t1, t2);
											if (add != null)
												break;
										}
										if (add != null)
											break;
									}
									// The first found count is copied to all four counting/use
									// combinations so any later lookup hits. For example,
									// NETTO/PRODUCTION cached as 120 makes BRUTTO/CALCULATION,
									// BRUTTO/PRODUCTION and NETTO/CALCULATION 120 too.
									if (add != null) {
										for (DistributionOrderCountingType t1 : distributionOrderCountingTypes) {
											for (DistributionOrderCountingUseType t2 : distributionOrderCountingUseTypes) {
												countCache.putDeliveryCount(area, product, deliveryDate, t1, t2, add);
											}
										}
										DistributionOrderCountingType countingType = countCache.getMixCountingType(area,
												product, deliveryDate);
										// BRUTTO is set only when no mix counting type exists yet,
										// so an earlier choice survives here.
										if (countingType == null) {
											countCache.putMixCountingType(area, product, deliveryDate,
													DistributionOrderCountingType.BRUTTO);
										}
										return false;
									} else
										return true;
								}).collect(Collectors.toList()));
			}
		});
		// The server call is skipped entirely when every pair was already cached.
		if (!areaCountAreas.isEmpty()) {
			// The fetch takes (area, Date) pairs rebuilt from the day key via TimeUtil.createDate.
			// The result map is keyed by the same (area, day) tuples as areaCountAreas, so the
			// lookups below match.
			Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> map = modelEnviroment
					.getAllCaller().getAreaCaller()
					.fetchMultiAreaCounts(areaCountAreas.stream()
							.map(t -> new Tupel<AreaObjectModel, Date>(t.getElement1(), TimeUtil.createDate(t.getElement2())))
							.collect(Collectors.toList()), true);
			// This second pass writes counts for every relation of a SUBSCRIPTION or LETTER order
			// whose (area, day) pair was requested. A requested area with no entry in the fetched
			// map gets 0.
			models.forEach(m -> {
				DistributionOrderProductModel product = m.getProduct();
				if ((product != null) && EnumSet.of(Product.SUBSCRIPTION, Product.LETTER).contains(product.getBaseProduct())) {
					Date deliveryDate = m.getDeliveryDate();
					Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(deliveryDate);
					m.iterableDistributionOrderAreaRelations().forEach(r -> {
						AreaObjectModel area = r.getArea();
						// Relations whose count came from the cache in the first pass are left
						// untouched.
						if (!areaCountAreas.contains(new Tupel<>(area, day)))
							return;
						AreaObjectCountsDto areaObjectCountsDto = map.get(new Tupel<>(area, day));
						// Unlike the first pass, the mix counting type is overwritten with BRUTTO
						// unconditionally for fetched pairs.
						countCache.putMixCountingType(area, product, deliveryDate, DistributionOrderCountingType.BRUTTO);
						Integer add = null;
						// The outer check lets only LETTER and SUBSCRIPTION reach this switch. A
						// missing map entry counts as 0, not as unknown.
						switch (product.getBaseProduct()) {
						case LETTER:
							add = areaObjectCountsDto == null ? 0 : areaObjectCountsDto.getLetterCount();
							break;
						case SUBSCRIPTION:
							add = areaObjectCountsDto == null ? 0 : areaObjectCountsDto.getPhysicalSubscriptionCount();
							break;
						default:
							break;
						}
						// Each fetched count is written to all four type combinations, the same as
						// for back-filled cached counts.
						for (DistributionOrderCountingType t1 : distributionOrderCountingTypes) {
							for (DistributionOrderCountingUseType t2 : distributionOrderCountingUseTypes) {
								countCache.putDeliveryCount(area, product, deliveryDate, t1, t2, add);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Entry point for showing new totals: prepare runs first so the sums below find their counts
	 * in the cache. An empty list yields 0 in every field.
	 */
	public void setModels(List<DistributionOrderModel> models) {
		prepare(models);

		AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();

		// All three sums use only the CALCULATION use type.
		DistributionOrderCountingUseType[] countingUseTypes = new DistributionOrderCountingUseType[] {
				DistributionOrderCountingUseType.CALCULATION };

		// Delivered total: each order's delivery count is computed from the cache and area caller,
		// then summed.
		int sum = models.stream()
				.collect(Collectors.summingInt(d -> DistributionOrderModelUtil.getTotalDeliveryCount(d, countingUseTypes,
						areaCaller, this.countCache)));
		this.totalRealCount.setText(FormUtil.intToString1000Dots(sum));

		sum = models.stream()
				.collect(Collectors.summingInt(d -> {
					// OFFER orders contribute their computed count. Every other status contributes
					// the delivery count set on the order itself.
					DistributionOrderStatus distributionOrderType = DistributionOrderModelUtil.getCurrentStatus(d);
					if (distributionOrderType == DistributionOrderStatus.OFFER)
						return DistributionOrderModelUtil.getTotalDeliveryCount(d, countingUseTypes,
								areaCaller, this.countCache);
					else
						return DistributionOrderModelUtil.getTotalSetDeliveryCount(d, null);
				}));
		this.totalCalculatedCount.setText(FormUtil.intToString1000Dots(sum));
		
		// Manual oversheet values are summed, with a missing value counted as 0.
		sum = models.stream()
				.collect(Collectors.summingInt(
						d -> PrimitiveUtil.nullToZero(d.getManualOversheetValue())));
		this.totalManualOversheetCount.setText(FormUtil.intToString1000Dots(sum));

	}

}
