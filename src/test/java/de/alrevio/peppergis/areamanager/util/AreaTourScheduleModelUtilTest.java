package de.alrevio.peppergis.areamanager.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The area manager marks a history tour as changed when its round, deliverer or vehicles no longer
 * match the plan.
 */
public class AreaTourScheduleModelUtilTest {

	/** A model answering its getters from the given name/value pairs, null otherwise. */
	private static <T> T model(Class<T> type, Object... getterValues) {
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < getterValues.length; i += 2) {
			values.put((String) getterValues[i], getterValues[i + 1]);
		}
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("equals".equals(method.getName())) {
				return proxy == args[0];
			}
			return "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : values.get(method.getName());
		}));
	}

	private final AreaDelivererModel deliverer = model(AreaDelivererModel.class);

	private HistoryAreaTourModel history(CalculateType routing, RouteVehicleType inArea, RouteVehicleType fromPoi) {
		WageParameterModel parameter = model(WageParameterModel.class, "getRoutingType", routing, "getVehicelTypeInArea", inArea,
				"getVehicelTypeFromPoi", fromPoi);
		return model(HistoryAreaTourModel.class, "getDeliveryRound", "Tour 1", "getDeliverer", deliverer, "getParameter", parameter);
	}

	private DeliveryRoundRelationModel relation(String round, CalculateType routing, RouteVehicleType inArea) {
		WageParameterModel parameter = model(WageParameterModel.class, "getRoutingType", routing, "getVehicelTypeInArea", inArea);
		return model(DeliveryRoundRelationModel.class, "getDeliveryRound", model(DeliveryRoundModel.class, "getName", round), "getParameter",
				parameter);
	}

	@Test
	public void aHistoryTourIsChangedWhenRoundOrDelivererDiffer() {
		HistoryAreaTourModel history = history(CalculateType.NONFIX, RouteVehicleType.FOOT, null);

		assertTrue(AreaTourScheduleModelUtil.isChanged(relation("Tour 2", CalculateType.NONFIX, RouteVehicleType.FOOT), null, history));
		assertFalse(AreaTourScheduleModelUtil.isChanged(relation("Tour 1", CalculateType.NONFIX, RouteVehicleType.FOOT), null, history));
		AreaTourScheduleModel other = model(AreaTourScheduleModel.class, "getDeliverer", model(AreaDelivererModel.class));
		assertTrue(AreaTourScheduleModelUtil.isChanged(relation("Tour 1", CalculateType.NONFIX, RouteVehicleType.FOOT), other, history));
	}

	@Test
	public void theScheduleVehicleOverridesTheRoundsAndAMissingPoiVehicleFallsBackToTheAreaOne() {
		DeliveryRoundRelationModel rel = relation("Tour 1", CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT);
		AreaTourScheduleModel planned = model(AreaTourScheduleModel.class, "getDeliverer", deliverer);
		AreaTourScheduleModel byBike = model(AreaTourScheduleModel.class, "getDeliverer", deliverer, "getVehicelTypeInArea",
				RouteVehicleType.BIKE);

		assertFalse(AreaTourScheduleModelUtil.isChanged(rel, planned, history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, null)));
		assertTrue(AreaTourScheduleModelUtil.isChanged(rel, byBike, history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, null)));
		assertTrue(AreaTourScheduleModelUtil.isChanged(rel, planned,
				history(CalculateType.BOTHWITHPOI, RouteVehicleType.FOOT, RouteVehicleType.MOTORCAR)));
	}
}
