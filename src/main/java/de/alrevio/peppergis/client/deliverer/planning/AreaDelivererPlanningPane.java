/*
 * Fills the monthly planning table of an area deliverer with one row per area tour schedule per
 * day. createData fetches the deliverer's area tour schedules for the month, then the distribution
 * order products for those schedules keyed by day, area and delivery round. It groups the
 * schedules by calendar day and pairs each day's statuses with each schedule of that day. Days
 * without schedules yield a row with a null ident, which the base pane filters out.
 * appendComparator orders same-day rows by layer, area and delivery round.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererPlanningPane extends
		AbstractDelivererPlanningPane<AreaDelivererModel, Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>> {

	private static final long serialVersionUID = -8031696334396061768L;

	public AreaDelivererPlanningPane(AreaDelivererModel t,
			DateProvider dateProvider, ModelEnviroment modelEnviroment,
			boolean editable) {
		super(t, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected void appendComparator(ComparatorBuilder comparatorBuilder,
			Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>> s1,
			Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>> s2) {

		// Identical references, including two nulls, add nothing, so they stay equal on this key.
		if (s1 != s2) {
			if (s1 == null) {
				comparatorBuilder.append(-1, 0);
			} else if (s2 == null) {
				comparatorBuilder.append(0, 1);
			} else {
				// Both sides are expected to carry an area with a layer and a delivery round, as
				// createData builds them.
				AreaObjectModel area1 = s1.getElement1();
				AreaObjectModel area2 = s2.getElement1();
				AreaLayerModel layer1 = area1.getAreaLayer();
				AreaLayerModel layer2 = area2.getAreaLayer();

				DeliveryRoundModel deliveryRound1 = s1.getElement2();
				DeliveryRoundModel deliveryRound2 = s2.getElement2();

				// The keys in order are layer name, layer id, area shortcut, area name, area id,
				// round name and round id; each id breaks ties when the names before it coincide.
				comparatorBuilder.append(layer1.getDisplayname(),
						layer2.getDisplayname())
						.append(layer1.getId(), layer2.getId())
						.append(area1.getShortcut(), area2.getShortcut())
						.append(area1.getDisplayname(), area2.getDisplayname())
						.append(area1.getId(), area2.getId())
						.append(deliveryRound1.getName(),
								deliveryRound2.getName())
						.append(deliveryRound1.getId(), deliveryRound2.getId());
			}
		}
	}

	@Override
	protected AbstractDelivererPlanningTableModel<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>> createTableModel() {
		return new AreaDelivererPlanningTableModel();
	}

	@Override
	protected List<Quad<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>, Date, DelivererWorkingStatus, DelivererStatus>> createData(
			AreaDelivererModel t, Date date,
			List<Tripel<Date, DelivererWorkingStatus, DelivererStatus>> statusTupels,
			ModelEnviroment modelEnviroment) {
		Tupel<Date, Date> monthTupel = TimeUtil.getMonthTupel(date, false);
		// A deliverer without an id has no stored schedules, so the fetch is skipped and the month
		// stays empty.
		Collection<AreaTourScheduleModel> schedules = t.getId() == null
				? Collections.emptyList()
				: modelEnviroment.getAllCaller().getTourCaller()
						.fetchAreaTourSchedules(t,
								Collections.singletonList(new Tupel<Date, Date>(
										monthTupel.getElement1(),
										monthTupel.getElement2())));

		// Products are only fetched when there are schedules; the map key is the day tripel plus
		// area plus delivery round, matching the key built below.
		Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel>, Collection<DistributionOrderProductModel>> productMap = schedules
				.isEmpty() ? Collections.emptyMap()
						: modelEnviroment.getAllCaller()
								.getDistributionOrderCaller()
								.fetchDistributionOrderProductsForSchedules(
										schedules);

		// Groups schedules by the calendar day of their planned start, as a day tripel from
		// TimeUtil, so each day in statusTupels can look up its schedules.
		Map<Tripel<Integer, Integer, Integer>, List<Tupel<AreaTourScheduleModel, Collection<DistributionOrderProductModel>>>> scheduleMap = new HashMap<>();

		schedules.forEach(s -> {
			Date cDate = s.getPlannedStartTime();
			Tripel<Integer, Integer, Integer> key = TimeUtil
					.getDateTripel(cDate);
			List<Tupel<AreaTourScheduleModel, Collection<DistributionOrderProductModel>>> scheduleList = scheduleMap
					.get(key);
			if (scheduleList == null) {
				scheduleList = new LinkedList<>();
				scheduleMap.put(key, scheduleList);
			}

			// Same key shape as productMap; a schedule with no matching entry gets an empty
			// product list, so later code never sees null products.
			Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel> productKey = new Tripel<>(
					key, s.getAreaObject(),
					s.getDeliveryRound().getDeliveryRound());
			Collection<DistributionOrderProductModel> products = productMap
					.get(productKey);

			scheduleList
					.add(new Tupel<>(s, products == null ? Collections
							.<DistributionOrderProductModel> emptyList()
							: products));
		});

		// Each day becomes either one placeholder row with a null ident, when it has no schedule,
		// or one row per schedule carrying that day's statuses. For example, 31 days with two
		// schedules on the 3rd give 30 placeholders plus two rows for the 3rd, and after the base
		// pane's null filter only those two remain.
		return statusTupels
				.stream()
				.map(tu -> {
					Date cDate = tu.getElement1();
					Tripel<Integer, Integer, Integer> key = TimeUtil
							.getDateTripel(cDate);
					List<Tupel<AreaTourScheduleModel, Collection<DistributionOrderProductModel>>> scheduleList = scheduleMap
							.get(key);

					List<Quad<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>, Date, DelivererWorkingStatus, DelivererStatus>> result;

					if (scheduleList == null) {
						result = Collections.singletonList(
								new Quad<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>, Date, DelivererWorkingStatus, DelivererStatus>(
										null, cDate, tu.getElement2(),
										tu.getElement3()));
					} else {
						result = scheduleList
								.stream()
								.map(s -> {
									AreaTourScheduleModel schedule = s
											.getElement1();
									return new Quad<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>, Date, DelivererWorkingStatus, DelivererStatus>(
											new Tripel<>(
													schedule.getAreaObject(),
													schedule.getDeliveryRound()
															.getDeliveryRound(),
													s.getElement2()), cDate,
											tu.getElement2(), tu.getElement3());
								}).collect(Collectors.toList());
					}
					return result;
				}).flatMap(l -> l.stream()).distinct().collect(Collectors.toList());
	}
}
