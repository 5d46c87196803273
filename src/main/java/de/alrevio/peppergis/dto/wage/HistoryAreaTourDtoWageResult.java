/*
 * Binds the generic wage calculation in AbstractHistoryAreaTourWageResult to the DTO types: nearly
 * every override reads one field from the tour, from its wage parameters, or from a scaling entry.
 * Scaling arrays held as interface types are cast to their full types, and a null array becomes an
 * empty list. The deliverer factor comes from the deliverer's employment factors, which are
 * copied, sorted by last-modified date and filtered by day interval around the tour date. Each
 * missing factor falls back to 100. The constructor stores the deliverer before the inherited
 * applyDelivererFactor runs.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.time.DateIntervalChain;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourDtoWageResult
		extends AbstractHistoryAreaTourWageResult<HistoryAreaTourFullDto, WageParameterFullDto, SortVolumeScalingFullDto, ThrowLeafletScalingFullDto> {

	/**
	 * Null is allowed; getFactorWithDate then finds no factors, and getDelivererFactor returns 100
	 * for both elements.
	 */
	private AreaDelivererFullDto deliverer;

	/**
	 * The superclass receives the tour and fixDuration first; the deliverer is assigned only after
	 * that.
	 */
	public HistoryAreaTourDtoWageResult(HistoryAreaTourFullDto h, AreaDelivererFullDto deliverer, boolean fixDuration) {
		super(h, fixDuration);
		this.deliverer = deliverer;
		// Runs only after deliverer is set, so the factor lookup in this class can see the
		// deliverer.
		applyDelivererFactor();
	}

	/**
	 * The cast throws ClassCastException if the tour holds a parameter object of another
	 * WageParameterDto type.
	 */
	@Override
	protected WageParameterFullDto getParameter(HistoryAreaTourFullDto t) {
		return (WageParameterFullDto) t.getParameter();
	}

	@Override
	protected Integer getStopCount(HistoryAreaTourFullDto t) {
		return t.getStopCount();
	}

	@Override
	protected CalculateType getRoutingType(WageParameterFullDto s) {
		return s.getRoutingType();
	}

	@Override
	protected Double getReceptionSubscriptionFlatTime(WageParameterFullDto s) {
		return s.getReceptionSubscriptionFlatTime();
	}

	@Override
	protected Integer getSubscriptionAmount(HistoryAreaTourFullDto t) {
		return t.getSubscriptionAmount();
	}

	@Override
	protected Integer getSubscriptionPackageSize(HistoryAreaTourFullDto t) {
		return t.getSubscriptionPackageSize();
	}

	@Override
	protected Double getReceptionSubscriptionPieceTime(WageParameterFullDto s) {
		return s.getReceptionSubscriptionPieceTime();
	}

	@Override
	protected Double getReceptionWeeklyPaperFlatTime(WageParameterFullDto s) {
		return s.getReceptionWeeklyPaperFlatTime();
	}

	@Override
	protected Integer getWeeklyPaperAmount(HistoryAreaTourFullDto t) {
		return t.getWeeklyPaperAmount();
	}

	@Override
	protected Integer getWeeklyPaperPackageSize(HistoryAreaTourFullDto t) {
		return t.getWeeklyPaperPackageSize();
	}

	@Override
	protected Double getReceptionWeeklyPaperPieceTime(WageParameterFullDto s) {
		return s.getReceptionWeeklyPaperPieceTime();
	}

	@Override
	protected Double getReceptionLeafletFlatTime(WageParameterFullDto s) {
		return s.getReceptionLeafletFlatTime();
	}

	@Override
	protected Integer getDirectDeliveryLeafletAmount(HistoryAreaTourFullDto t) {
		return t.getDirectDeliveryLeafletAmount();
	}

	@Override
	protected Double getReceptionLeafletPieceTime(WageParameterFullDto s) {
		return s.getReceptionLeafletPieceTime();
	}

	@Override
	protected Integer getManualLeafletAmount(HistoryAreaTourFullDto t) {
		return t.getManualLeafletAmount();
	}

	@Override
	protected Double getManualLeafletPieceTime(WageParameterFullDto s) {
		return s.getManualLeafletPieceTime();
	}

	@Override
	protected Double getReceptionLetterFlatTime(WageParameterFullDto s) {
		return s.getReceptionLetterFlatTime();
	}

	@Override
	protected Integer getLetterAmount(HistoryAreaTourFullDto t) {
		return t.getLetterAmount();
	}

	/**
	 * A null array gives an empty list; otherwise each entry is cast to the full type, and a
	 * different implementation would throw ClassCastException.
	 */
	@Override
	protected Collection<SortVolumeScalingFullDto> getSortVolumeScalings(WageParameterFullDto s) {
		SortVolumeScalingDto[] array = s.getSortVolumeScalings();
		if (array == null) {
			return Collections.emptyList();
		}
		return Arrays.stream(array).map(d -> (SortVolumeScalingFullDto) d).collect(Collectors.toList());
	}

	@Override
	protected Integer getMinVolume(SortVolumeScalingFullDto u) {
		return u.getMinVolume();
	}

	@Override
	protected Integer getMaxVolume(SortVolumeScalingFullDto u) {
		return u.getMaxVolume();
	}

	@Override
	protected Double getPieceTime(SortVolumeScalingFullDto u) {
		return u.getPieceTime();
	}

	@Override
	protected Integer getSubscriptionStopCount(HistoryAreaTourFullDto t) {
		return t.getSubscriptionStopCount();
	}

	@Override
	protected Double getFirstThrowSubscriptionPieceTime(WageParameterFullDto s) {
		return s.getFirstThrowSubscriptionPieceTime();
	}

	@Override
	protected Double getThrowSubscriptionPieceTime(WageParameterFullDto s) {
		return s.getThrowSubscriptionPieceTime();
	}

	@Override
	protected Integer getWeeklyPaperStopCount(HistoryAreaTourFullDto t) {
		return t.getWeeklyPaperStopCount();
	}

	@Override
	protected Double getFirstThrowWeeklyPaperPieceTime(WageParameterFullDto s) {
		return s.getFirstThrowWeeklyPaperPieceTime();
	}

	@Override
	protected Double getThrowWeeklyPaperPieceTime(WageParameterFullDto s) {
		return s.getThrowWeeklyPaperPieceTime();
	}

	@Override
	protected Integer getDirectDeliveryStopCount(HistoryAreaTourFullDto t) {
		return t.getDirectDeliveryStopCount();
	}

	/**
	 * Handled the same way as getSortVolumeScalings: null gives an empty list, and each entry is
	 * cast to ThrowLeafletScalingFullDto.
	 */
	@Override
	protected Collection<ThrowLeafletScalingFullDto> getThrowLeafletScalings(WageParameterFullDto s) {
		ThrowLeafletScalingDto[] array = s.getThrowLeafletScalings();
		if (array == null) {
			return Collections.emptyList();
		}
		return Arrays.stream(array).map(d -> (ThrowLeafletScalingFullDto) d).collect(Collectors.toList());
	}

	@Override
	protected ThrowLeafletType getType(ThrowLeafletScalingFullDto v) {
		return v.getType();
	}

	@Override
	protected Integer getThrowLeafletMinVolume(ThrowLeafletScalingFullDto v) {
		return v.getMinVolume();
	}

	@Override
	protected Integer getThrowLeafletMaxVolume(ThrowLeafletScalingFullDto v) {
		return v.getMaxVolume();
	}

	@Override
	protected Double getThrowLeafletPieceTime(ThrowLeafletScalingFullDto v) {
		return v.getPieceTime();
	}

	@Override
	protected Integer getManualLeafletStopCount(HistoryAreaTourFullDto t) {
		return t.getManualLeafletStopCount();
	}

	@Override
	protected Integer getLeafletPackageSize(HistoryAreaTourFullDto t) {
		return t.getLeafletPackageSize();
	}

	@Override
	protected Integer getLetterStopCount(HistoryAreaTourFullDto t) {
		return t.getLetterStopCount();
	}

	@Override
	protected Double getFirstThrowLetterPieceTime(WageParameterFullDto s) {
		return s.getFirstThrowLetterPieceTime();
	}

	@Override
	protected Double getThrowLetterPieceTime(WageParameterFullDto s) {
		return s.getThrowLetterPieceTime();
	}

	@Override
	protected Integer getDuration(HistoryAreaTourFullDto t) {
		return t.getDuration();
	}

	@Override
	protected Integer getLength(HistoryAreaTourFullDto t) {
		return t.getLength();
	}

	@Override
	protected Integer getParcelLength(HistoryAreaTourFullDto t) {
		return t.getParcelLength();
	}

	@Override
	protected Integer getLengthFromPoi(HistoryAreaTourFullDto t) {
		return t.getLengthFromPoi();
	}

	@Override
	protected Integer getLengthFromPickPoint(HistoryAreaTourFullDto t) {
		return t.getLengthFromPickPoint();
	}

	@Override
	protected Integer getLengthToPoi(HistoryAreaTourFullDto t) {
		return t.getLengthToPoi();
	}

	@Override
	protected Integer getLengthToPickPoint(HistoryAreaTourFullDto t) {
		return t.getLengthToPickPoint();
	}

	@Override
	protected Integer getDurationFromPoi(HistoryAreaTourFullDto t) {
		return t.getDurationFromPoi();
	}

	@Override
	protected Integer getDurationFromPickPoint(HistoryAreaTourFullDto t) {
		return t.getDurationFromPickPoint();
	}

	@Override
	protected Integer getDurationToPoi(HistoryAreaTourFullDto t) {
		return t.getDurationToPoi();
	}

	@Override
	protected Integer getDurationToPickPoint(HistoryAreaTourFullDto t) {
		return t.getDurationToPickPoint();
	}

	/**
	 * Returns (street factor, mission factor) for the tour date. Each element is rounded to a
	 * whole number and kept as a double, and an element not found becomes 100. For example, a
	 * street factor of 87.6 and no mission factor give (88.0, 100.0).
	 */
	@Override
	protected Tupel<Double, Double> getDelivererFactor(HistoryAreaTourFullDto t) {
		Tupel<Double, Double> f = getFactorWithDate(t.getDate());
		// Math.round yields a long here, and the ternary with 100d widens it back to double.
		return new Tupel<>(f.getElement1() == null ? 100d : Math.round(f.getElement1()), f.getElement2() == null ? 100d : Math.round(f.getElement2()));
	}

	/**
	 * Walks the sorted factors and keeps only those whose day interval contains date. A factor
	 * with no last-modified date is taken, but the loop continues, so a later match overwrites it.
	 * A factor modified strictly before date, or any matching factor when date is null, is taken
	 * and ends the search. A factor modified on or after date is skipped. Example: if an undated
	 * factor with street 90 comes before a factor modified earlier with street 110, the result is
	 * 110. In the reverse order the loop stops at 110 and the undated factor is never read.
	 */
	private Tupel<Double, Double> getFactorWithDate(Date date) {
		Tupel<Double, Double> d = new Tupel<>();
		// The tuple is returned without elements set, which the caller maps to 100/100.
		if (deliverer == null) {
			return d;
		}
		List<AreaDelivererFactorFullDto> factors = getSortedDelivererFactors();
		for (AreaDelivererFactorFullDto factor : factors) {
			if (!TimeUtil.isInDayInterval(date, factor.getStartTime(), factor.getEndTime())) {
				continue;
			}
			if (factor.getLastModifiedDate() == null) {
				d.setElement1(factor.getStreetFactor());
				d.setElement2(factor.getMissionFactor());
				continue;
			}
			if (date == null || factor.getLastModifiedDate().before(date)) {
				d.setElement1(factor.getStreetFactor());
				d.setElement2(factor.getMissionFactor());
				break;
			}
		}
		return d;
	}

	/**
	 * Copies the employment's factors into a new list, so sorting never reorders the employment's
	 * own array. The sort key is getLastModifiedDate, compared by TimeComparator constructed with
	 * false. With no deliverer or no employment the result is an empty list.
	 */
	private List<AreaDelivererFactorFullDto> getSortedDelivererFactors() {
		// The cast throws ClassCastException if the employment is not an
		// AreaDelivererEmploymentFullDto.
		AreaDelivererEmploymentFullDto employment = (deliverer == null ? null : (AreaDelivererEmploymentFullDto) deliverer.getEmployment());
		if (employment == null) {
			return Collections.emptyList();
		}
		List<AreaDelivererFactorFullDto> list = new ArrayList<>();
		for (AreaDelivererFactorDto d : employment.getFactors()) {
			// Each factor must be the full type, or this cast throws ClassCastException.
			list.add((AreaDelivererFactorFullDto) d);
		}
		Collections.sort(list, new TimeComparator<AreaDelivererFactorFullDto>(false) {
			@Override
			protected Date getTime(AreaDelivererFactorFullDto o) {
				return o.getLastModifiedDate();
			}
		});
		return list;
	}

	@Override
	protected List<Tupel<Integer, EntryProcess>> getAllDifferenceTime() {
		Tupel<Integer, EntryProcess> difference1 = null;
		Tupel<Integer, EntryProcess> difference2 = null;
		Tupel<Integer, EntryProcess> difference3 = null;
		return Arrays.asList(difference1, difference2, difference3);
	}

	@Override
	protected Tupel<Long, Long> calcWorkTime() {
		DateIntervalChain workIntervalChain = new DateIntervalChain();
		DateIntervalChain pauseIntervalChain = new DateIntervalChain();
		pauseIntervalChain.getIntervals().forEach(t -> workIntervalChain.removeInterval(t.getElement1(), t.getElement2()));
		return new Tupel<>(workIntervalChain.getTimeSum(), pauseIntervalChain.getTimeSum());
	}
}
