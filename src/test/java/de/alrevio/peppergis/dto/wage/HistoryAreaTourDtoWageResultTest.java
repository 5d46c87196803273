/*
 * Computes wage times for one history tour and compares them with numbers worked out by hand. The
 * base tour has 20 stops and 25 subscriptions in packs of 10. Its wage parameter holds a reception
 * flat time of 60, a reception piece time of 10, a first-throw time of 4 and a follow-up throw
 * time of 2. Other helpers add throw-leaflet scalings, or a deliverer whose employment carries
 * dated factors. The tests cover the manual leaflet throw time, scaling by the mission factor, and
 * which factor applies on the tour's day.
 */
package de.alrevio.peppergis.dto.wage;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.type.ThrowLeafletType;

import java.util.Date;

import org.junit.Test;

public class HistoryAreaTourDtoWageResultTest {

	/**
	 * Milliseconds in a day, 86,400,000. Every date here is a whole number of days after the
	 * epoch.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static HistoryAreaTourFullDto tour(Date date) {
		WageParameterFullDto parameter = new WageParameterFullDto(1L, 0L);
		parameter.setReceptionSubscriptionFlatTime(60.0);
		parameter.setReceptionSubscriptionPieceTime(10.0);
		parameter.setFirstThrowSubscriptionPieceTime(4.0);
		parameter.setThrowSubscriptionPieceTime(2.0);
		HistoryAreaTourFullDto tour = new HistoryAreaTourFullDto(2L, 0L);
		tour.setParameter(parameter);
		tour.setDate(date);
		tour.setStopCount(20);
		tour.setSubscriptionAmount(25);
		tour.setSubscriptionPackageSize(10);
		return tour;
	}

	private static AreaDelivererFactorFullDto factor(Date lastModified, double missionFactor) {
		AreaDelivererFactorFullDto factor = new AreaDelivererFactorFullDto(3L, 0L);
		factor.setLastModifiedDate(lastModified);
		// The street factor is fixed at 100, so only the mission factor differs between factors.
		factor.setStreetFactor(100.0);
		factor.setMissionFactor(missionFactor);
		return factor;
	}

	private static AreaDelivererFullDto deliverer(AreaDelivererFactorDto... factors) {
		AreaDelivererEmploymentFullDto employment = new AreaDelivererEmploymentFullDto(4L, 0L);
		employment.setFactors(factors);
		AreaDelivererFullDto deliverer = new AreaDelivererFullDto(5L, 0L);
		deliverer.setEmployment(employment);
		return deliverer;
	}

	private static ThrowLeafletScalingFullDto scaling(ThrowLeafletType type, double pieceTime) {
		ThrowLeafletScalingFullDto scaling = new ThrowLeafletScalingFullDto(6L, 0L);
		scaling.setType(type);
		scaling.setPieceTime(pieceTime);
		return scaling;
	}

	@Test
	public void aTourWithoutManualLeafletsGetsNoManualThrowTime() {
		// Only a MANUAL_FIRST scaling is present, and neither a manual leaflet amount nor a
		// leaflet package size is set.
		HistoryAreaTourFullDto tour = tour(new Date(100 * DAY));
		((WageParameterFullDto) tour.getParameter()).setThrowLeafletScalings(
				new ThrowLeafletScalingDto[] { scaling(ThrowLeafletType.MANUAL_FIRST, 3.0) });
		// no manual leaflets and no package size: no package is thrown
		assertEquals(0.0, new HistoryAreaTourDtoWageResult(tour, null, false).getThrowLeafletTime(), 1e-9);
	}

	@Test
	public void manualPackagesBeyondTheManualStopsUseTheManualPieceTime() {
		HistoryAreaTourFullDto tour = tour(new Date(100 * DAY));
		// 30 manual leaflets in packs of 10 make 3 packages, all on 1 manual stop.
		tour.setManualLeafletAmount(30);
		tour.setLeafletPackageSize(10);
		tour.setManualLeafletStopCount(1);
		((WageParameterFullDto) tour.getParameter()).setThrowLeafletScalings(new ThrowLeafletScalingDto[] {
				scaling(ThrowLeafletType.MANUAL_FIRST, 3.0), scaling(ThrowLeafletType.MANUAL, 1.0),
				scaling(ThrowLeafletType.DIRECT, 5.0) });
		// 3 packages on 1 stop: the first at the first-throw time, the other 2 at the manual time
		assertEquals(3.0 + 2 * 1.0, new HistoryAreaTourDtoWageResult(tour, null, false).getThrowLeafletTime(), 1e-9);
	}

	@Test
	public void wageTimesOfATourAreScaledByTheDelivererMissionFactor() {
		Date day = new Date(100 * DAY);
		// With no deliverer, the times stay unscaled.
		HistoryAreaTourDtoWageResult plain = new HistoryAreaTourDtoWageResult(tour(day), null, false);
		// 25 pieces in packs of 10 are 3 packages: 60 + 3 * 10
		assertEquals(90.0, plain.getReceptionSubscriptionTime(), 1e-9);
		// one piece per stop at the first-throw time, the other 5 at the follow-up time
		assertEquals(20 * 4.0 + 5 * 2.0, plain.getThrowSubscriptionTime(), 1e-9);

		// A mission factor of 80 divides each time by 0.8, so 90 becomes 112.5. Reception and
		// throw times are both 90 unscaled, so both give 112.5.
		HistoryAreaTourDtoWageResult slow = new HistoryAreaTourDtoWageResult(tour(day), deliverer(factor(null, 80.0)), false);
		assertEquals(90.0 / 0.8, slow.getReceptionSubscriptionTime(), 1e-9);
		assertEquals(90.0 / 0.8, slow.getThrowSubscriptionTime(), 1e-9);
	}

	@Test
	public void delivererFactorIsTheLatestOneModifiedBeforeTheTourDay() {
		Date day = new Date(100 * DAY);
		HistoryAreaTourFullDto tour = tour(day);
		// The tour is on day 100, and factors are dated day 90 with 70, day 99 with 97.6, day 101
		// with 50, and undated with 60.
		AreaDelivererFullDto deliverer = deliverer(factor(new Date(90 * DAY), 70.0), factor(new Date(99 * DAY), 97.6),
				factor(new Date(101 * DAY), 50.0), factor(null, 60.0));
		HistoryAreaTourDtoWageResult result = new HistoryAreaTourDtoWageResult(tour, deliverer, false);
		// the factor modified after the tour day is skipped, the newest one before it wins, rounded
		assertEquals(98.0, result.getDelivererFactor(tour).getElement2(), 0.0);
		// an undated factor counts only while no dated one qualifies
		assertEquals(60.0, new HistoryAreaTourDtoWageResult(tour, deliverer(factor(null, 60.0), factor(new Date(101 * DAY), 50.0)), false)
				.getDelivererFactor(tour).getElement2(), 0.0);
		// Without a deliverer, the factor is 100.
		assertEquals(100.0, new HistoryAreaTourDtoWageResult(tour, null, false).getDelivererFactor(tour).getElement2(), 0.0);
	}
}
