/*
 * Tests how the area manager decides whether a history tour was changed against its plan, and how
 * a deliverer's salary is reckoned from the tours of a time bucket. model builds interface proxies
 * that answer getters from name/value pairs, and the renderer test uses it too. history and
 * relation build the two sides of a comparison from those proxies. The salary test replaces the
 * entity's elements and the bucket's lookup with fixed answers, so calculateSalary sees exactly
 * one tour.
 */
package de.alrevio.peppergis.areamanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The area manager marks a history tour as changed when its round, deliverer or vehicles no longer
 * match the plan.
 */
public class AreaTourScheduleModelUtilTest {

	/** A model answering its getters from the given name/value pairs, null otherwise. */
	public static <T> T model(Class<T> type, Object... getterValues) {
		// Pairs are read as name then value; a later pair with the same name replaces an earlier
		// one, and an odd count of arguments fails with ArrayIndexOutOfBoundsException.
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < getterValues.length; i += 2) {
			values.put((String) getterValues[i], getterValues[i + 1]);
		}
		// Any method without a pair answers null; for a method returning a primitive, that null
		// fails on unboxing with a NullPointerException.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("equals".equals(method.getName())) {
				// equals is identity, and hashCode matches it with identityHashCode, so two
				// proxies with the same values are still different objects.
				return proxy == args[0];
			}
			return "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : values.get(method.getName());
		}));
	}

	/**
	 * One shared deliverer: a history and a schedule only count as having the same deliverer when
	 * they hold this very instance.
	 */
	private final AreaDelivererModel deliverer = model(AreaDelivererModel.class);

	private HistoryAreaTourModel history(CalculateType routing, RouteVehicleType inArea, RouteVehicleType fromPoi) {
		WageParameterModel parameter = model(WageParameterModel.class, "getRoutingType", routing, "getVehicelTypeInArea", inArea,
				"getVehicelTypeFromPoi", fromPoi);
		// The history names its round as the plain text "Tour 1", while the relation's round is a
		// model whose getName gives the name.
		return model(HistoryAreaTourModel.class, "getDeliveryRound", "Tour 1", "getDeliverer", deliverer, "getParameter", parameter);
	}

	private DeliveryRoundRelationModel relation(String round, CalculateType routing, RouteVehicleType inArea) {
		WageParameterModel parameter = model(WageParameterModel.class, "getRoutingType", routing, "getVehicelTypeInArea", inArea);
		return model(DeliveryRoundRelationModel.class, "getDeliveryRound", model(DeliveryRoundModel.class, "getName", round), "getParameter",
				parameter);
	}

	@Test
	public void aHistoryTourIsChangedWhenRoundOrDelivererDiffer() {
		// The history was routed on foot inside the area and has no vehicle from the POI.
		HistoryAreaTourModel history = history(CalculateType.NONFIX, RouteVehicleType.FOOT, null);

		// Round "Tour 2" against the history's "Tour 1" counts as a change.
		assertTrue(AreaTourScheduleModelUtil.isChanged(relation("Tour 2", CalculateType.NONFIX, RouteVehicleType.FOOT), null, history));
		// The same round with no schedule given counts as unchanged.
		assertFalse(AreaTourScheduleModelUtil.isChanged(relation("Tour 1", CalculateType.NONFIX, RouteVehicleType.FOOT), null, history));
		AreaTourScheduleModel other = model(AreaTourScheduleModel.class, "getDeliverer", model(AreaDelivererModel.class));
		// A schedule with a new deliverer proxy counts as a change even though the round matches.
		assertTrue(AreaTourScheduleModelUtil.isChanged(relation("Tour 1", CalculateType.NONFIX, RouteVehicleType.FOOT), other, history));
	}

	@Test
	public void theScheduleVehicleOverridesTheRoundsAndAMissingPoiVehicleFallsBackToTheAreaOne() {
		// The relation names FOOT inside the area and gives no POI vehicle, so that getter answers
		// null.
		DeliveryRoundRelationModel rel = relation("Tour 1", CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT);
		AreaTourScheduleModel planned = model(AreaTourScheduleModel.class, "getDeliverer", deliverer);
		AreaTourScheduleModel byBike = model(AreaTourScheduleModel.class, "getDeliverer", deliverer, "getVehicelTypeInArea",
				RouteVehicleType.BIKE);

		// The planned schedule has no vehicle of its own, so the round's FOOT applies and matches
		// the history.
		assertFalse(AreaTourScheduleModelUtil.isChanged(rel, planned, history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, null)));
		// The schedule's BIKE replaces the round's FOOT, which no longer matches the history's
		// FOOT.
		assertTrue(AreaTourScheduleModelUtil.isChanged(rel, byBike, history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, null)));
		// The relation's missing POI vehicle falls back to its area vehicle FOOT, which differs
		// from the history's MOTORCAR.
		assertTrue(AreaTourScheduleModelUtil.isChanged(rel, planned,
				history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, RouteVehicleType.MOTORCAR)));
	}

	@Test
	public void onlyTheTourTimeInsideTheNightWindowEarnsTheNightSurcharge() {
		// DelivererModelUtil reads a server value when it loads.
		Properties properties = new Properties();
		// The communication type is given as a class name, which DelivererModelUtil needs as it
		// loads.
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		// 10 per hour, a night surcharge of 0.25 from 22:00 to 06:00, one tour from 20:00 to 21:00
		AreaDelivererModel worker = model(AreaDelivererModel.class,
				"iterableReward", Collections.singletonList(model(AreaDelivererRewardModel.class, "getStartTime", new Date(0), "getHourReward", 10d)),
				"iterableNightSurcharge", Collections.singletonList(model(AreaDelivererNightSurchargeModel.class, "getStartTime", new Date(0),
						"getStartTimeMinutes", 22 * 60, "getEndTimeMinutes", 6 * 60, "getValue", 0.25)));
		// GregorianCalendar counts months from 0, so 2 is March; the tour starts at 20:00.
		Date start = new GregorianCalendar(2024, 2, 12, 20, 0).getTime();
		AreaObjectModel area = model(AreaObjectModel.class, "iterableDeliveryRoundRelations", Collections.emptyList());
		Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tour = new Tupel<>(
				model(AreaTourScheduleModel.class, "getDeliverer", worker, "getPlannedStartTime", start),
				new HistoryAreaTourModelWageResult(model(HistoryAreaTourModel.class, "getDuration", 3600, "getDeliverer", worker), true));
		AreaScheduleEntity entity = new AreaScheduleEntity(area, start, true, null, null, null) {
			@Override
			public Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> getAllElements() {
				// One entry, keyed by a relation proxy with no values, holds the planned schedule
				// and its history.
				return Collections.singletonMap(model(DeliveryRoundRelationModel.class), tour);
			}
		};
		// findObjects ignores its dates and filter flag and always returns the one area with this
		// entity.
		AreaScheduleTimeBucketModel bucket = new AreaScheduleTimeBucketModel(null, null, null, null, null) {
			@Override
			public Map<AreaObjectModel, Collection<AreaScheduleEntity>> findObjects(Date startTime, Date endTime, boolean withFilters) {
				return Collections.singletonMap(area, Collections.singleton(entity));
			}
		};

		// One hour at 10 with no minute inside 22:00 to 06:00 gives 1 × 10 = 10, with no surcharge
		// added.
		assertEquals(10d, AreaTourScheduleModelUtil.calculateSalary(worker, start, bucket, false), 0.001);
	}
}
