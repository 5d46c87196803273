/*
 * Checks how LogisticRoutingServicesImpl.optimizeTour orders stops in one tour part whose stops
 * lie on a west-east line at 50 degrees north, so the expected order is by longitude. The optimize
 * helpers build the part from stop ids in the given order, run the optimizer with a fixed random
 * seed, and read the ids back from the same stop list, which optimizeTour reorders in place.
 */
package de.alrevio.logistic.impl;

import static org.junit.Assert.assertEquals;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;

public class LogisticRoutingServicesImplTest {

	/**
	 * A stop on a west-east line, k hundredths of a degree east of the first.
	 */
	private static LogisticStopDto<Long> stop(long k) {
		// Stop k lies at longitude 7 + k/100, so stop 3 is at 7.03. The same point serves as both
		// points of the location, and k is both the stop id and the location id.
		ImmutablePointDto point = ImmutablePointDto.create(ImmutableGeoObjectFactory
				.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(7.0 + k / 100d, 50.0)));
		return new LogisticStopDto<>(k, new LogisticLocationDto<>(k, point, point, null, null, null, null, null,
				(Integer) null, null));
	}

	private static List<Long> optimize(OptimizationAlgorithmType type, long... order) throws Exception {
		return optimize(type, OptimizationType.BOTHPOINTFIX, null, order);
	}

	/**
	 * The last stop gets the given time window when it is not null.
	 */
	private static List<Long> optimize(OptimizationAlgorithmType type, OptimizationType routingType,
			LogisticTimeWindowDto lastWindow, long... order) throws Exception {
		LogisticTourPartDto<Long> part = new LogisticTourPartDto<>(1L);
		part.setRoutingType(routingType);
		for (long k : order) {
			part.getStopDtos().add(stop(k));
		}
		if (lastWindow != null) {
			// The window goes to the stop placed last in the given order, which ENDPOINTFIX in the
			// only caller keeps as the end.
			part.getStopDtos().get(order.length - 1).getTimeWindows().add(lastWindow);
		}
		LogisticTourDto<Long> tour = new LogisticTourDto<>(1L);
		tour.getTourParts().add(part);

		LogisticRoutingServicesImpl<Long> services = new LogisticRoutingServicesImpl<>();
		// A fixed seed makes runs of randomized algorithms repeatable.
		services.setRandomSeed("42");
		services.optimizeTour(tour, type);

		List<Long> ids = new ArrayList<>();
		for (LogisticStopDto<Long> s : part.getStopDtos()) {
			ids.add(s.getId());
		}
		return ids;
	}

	@Test
	public void optimizeTourOrdersStopsAlongTheLineBetweenFixedEnds() throws Exception {
		// Given 0,3,1,4,2,5 with 0 and 5 fixed, the only order that never doubles back along the
		// line is 0 through 5.
		assertEquals(List.of(0L, 1L, 2L, 3L, 4L, 5L), optimize(OptimizationAlgorithmType.DEFAULT, 0, 3, 1, 4, 2, 5));
	}

	@Test
	public void optimizeTourWithTimeWindowsKeepsFixedEnds() throws Exception {
		// The time window algorithm is only held to keeping both fixed ends in place and all six
		// stops in the part.
		List<Long> ids = optimize(OptimizationAlgorithmType.TIME_WINDOW, 0, 3, 1, 4, 2, 5);
		assertEquals(Long.valueOf(0), ids.get(0));
		assertEquals(Long.valueOf(5), ids.get(5));
		assertEquals(6, ids.size());
	}

	@Test
	public void optimizeTourWithTimeWindowsWhenOnlyTheFixedEndHasAWindow() throws Exception {
		List<Long> ids = optimize(OptimizationAlgorithmType.TIME_WINDOW, OptimizationType.ENDPOINTFIX,
				new LogisticTimeWindowDto(new Date(3600000L), new Date(7200000L)), 0, 3, 1, 4, 2, 5);
		assertEquals(Long.valueOf(5), ids.get(5));
		assertEquals(6, ids.size());
	}

	@Test
	public void optimizeTourLeavesShortPartsAsTheyAre() throws Exception {
		// With two stops the order 2,0 is kept, even though stop 0 lies west of stop 2.
		assertEquals(List.of(2L, 0L), optimize(OptimizationAlgorithmType.DEFAULT, 2, 0));
	}
}
