/*
 * Turns one tour record and its wage parameters into delivery time components: reception time per
 * product, letter sorting time and throw time per product. All of these are computed once in the
 * constructor from abstract getters that subclasses bind to concrete record, parameter and scaling
 * types. applyDelivererFactor then rescales those stored times, and the public sums combine them
 * with walking duration and a lazily computed reload count. Unless the tour has a fixed duration,
 * getTimeSum takes the total working time from the first available of an allowed difference entry,
 * the measured work time, or the computed sum. Distance and duration helpers subtract parcel and
 * approach legs from the record's totals.
 */
package de.alrevio.peppergis.dto.wage;

import static de.alrevio.util.common.PrimitiveUtil.nullToZero;
import static de.alrevio.util.common.PrimitiveUtil.signum;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.CalculateType;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.NumericUtil;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the tour record, S its wage parameter set, U a letter sort volume scaling entry and V a
 * throw leaflet scaling entry; each abstract getter reads one value from one of these.
 */
public abstract class AbstractHistoryAreaTourWageResult<T, S, U, V> {

	/**
	 * Record that every getter is asked about; getTimeSum returns an empty result when it is null.
	 */
	protected T historyAreaTourDo;

	/**
	 * Each time field is set by the constructor and changed afterwards only by
	 * applyDelivererFactor.
	 */
	private double receptionSubscriptionTime;
	private double receptionWeeklyPaperTime;
	private double receptionLeafletTime;
	private double receptionManualLeafletTime;
	private double receptionLetterTime;
	private double sortLetterTime;

	private double throwSubscriptionTime;
	private double throwWeeklyPaperTime;
	private double throwLeafletTime;
	private double throwLetterTime;
	/**
	 * Reload count; -1 means not yet computed, so getReloadTime calls calculateReload on first use
	 * and reuses the count after that, even for a different ProductWeightParameter.
	 */
	private int reload = -1;
	/**
	 * When true, the reception and throw sums report zero and getTimeSum keeps the raw duration.
	 */
	private boolean fixDuration;

	protected abstract S getParameter(T h);

	protected abstract Integer getStopCount(T h);

	protected abstract CalculateType getRoutingType(S p);

	protected abstract Double getReceptionSubscriptionFlatTime(S p);

	protected abstract Integer getSubscriptionAmount(T h);

	protected abstract Integer getSubscriptionPackageSize(T h);

	protected abstract Double getReceptionSubscriptionPieceTime(S p);

	protected abstract Double getReceptionWeeklyPaperFlatTime(S p);

	protected abstract Integer getWeeklyPaperAmount(T h);

	protected abstract Integer getWeeklyPaperPackageSize(T h);

	protected abstract Double getReceptionWeeklyPaperPieceTime(S p);

	protected abstract Double getReceptionLeafletFlatTime(S p);

	protected abstract Integer getDirectDeliveryLeafletAmount(T h);

	protected abstract Double getReceptionLeafletPieceTime(S p);

	protected abstract Integer getManualLeafletAmount(T h);

	protected abstract Double getManualLeafletPieceTime(S p);

	protected abstract Double getReceptionLetterFlatTime(S p);

	protected abstract Integer getLetterAmount(T h);

	protected abstract Collection<U> getSortVolumeScalings(S p);

	protected abstract Integer getMinVolume(U sort);

	protected abstract Integer getMaxVolume(U sort);

	protected abstract Double getPieceTime(U sort);

	protected abstract Integer getSubscriptionStopCount(T h);

	protected abstract Double getFirstThrowSubscriptionPieceTime(S p);

	protected abstract Double getThrowSubscriptionPieceTime(S p);

	protected abstract Integer getWeeklyPaperStopCount(T h);

	protected abstract Double getFirstThrowWeeklyPaperPieceTime(S p);

	protected abstract Double getThrowWeeklyPaperPieceTime(S p);

	protected abstract Integer getDirectDeliveryStopCount(T h);

	protected abstract Collection<V> getThrowLeafletScalings(S p);

	protected abstract ThrowLeafletType getType(V throwLeaflet);

	protected abstract Integer getThrowLeafletMinVolume(V throwLeaflet);

	protected abstract Integer getThrowLeafletMaxVolume(V throwLeaflet);

	protected abstract Double getThrowLeafletPieceTime(V throwLeaflet);

	protected abstract Integer getManualLeafletStopCount(T h);

	protected abstract Integer getLeafletPackageSize(T h);

	protected abstract Integer getLetterStopCount(T h);

	protected abstract Double getFirstThrowLetterPieceTime(S p);

	protected abstract Double getThrowLetterPieceTime(S p);

	protected abstract Integer getDuration(T h);

	protected abstract Integer getLength(T h);

	protected abstract Integer getParcelLength(T h);

	protected abstract Integer getLengthFromPoi(T h);

	protected abstract Integer getLengthFromPickPoint(T h);

	protected abstract Integer getLengthToPoi(T h);

	protected abstract Integer getLengthToPickPoint(T h);

	protected abstract Integer getDurationFromPoi(T h);

	protected abstract Integer getDurationFromPickPoint(T h);

	protected abstract Integer getDurationToPoi(T h);

	protected abstract Integer getDurationToPickPoint(T h);

	protected abstract Tupel<Double, Double> getDelivererFactor(T h);

	/**
	 * Scanned from the end by getDifferenceTime, so the last ALLOWED entry wins.
	 */
	protected abstract List<Tupel<Integer, EntryProcess>> getAllDifferenceTime();

	/**
	 * Only element1 is used; getTimeSum divides it by 1000 and rounds up.
	 */
	protected abstract Tupel<Long, Long> calcWorkTime();

	public AbstractHistoryAreaTourWageResult(T h, boolean fixDuration) {
		this(h, fixDuration, null);
	}

	/**
	 * The abstract getters run from this constructor, so overrides must not rely on fields of the
	 * subclass, which are not yet assigned; the deliverer factor is applied later by
	 * applyDelivererFactor. A non-null param replaces getParameter(h).
	 */
	public AbstractHistoryAreaTourWageResult(T h, boolean fixDuration, S param) {
		this.historyAreaTourDo = h;
		this.fixDuration = fixDuration;

		S p = param == null ? getParameter(h) : param;

		int stopCount = NumericUtil.getIntegerValue(getStopCount(h));
		CalculateType routingType = getRoutingType(p);
		if (routingType == null) {
			routingType = CalculateType.NONFIX;
		}
		// Stops at a point of interest are not delivery stops: BOTHWITHPOI drops two and
		// STARTWITHPOI or ENDWITHPOI drop one, so 12 stops with BOTHWITHPOI leave 10; a missing
		// routing type counts as NONFIX and keeps all stops.
		switch (routingType) {
		case BOTHWITHPOI:
			stopCount -= 2;
			break;
		case STARTWITHPOI:
		case ENDWITHPOI:
			stopCount--;
			break;
		default:
			break;
		}
		// Clamped so that a tour with fewer stops than POI legs gives 0 rather than a negative
		// count, since this count is the fallback for every product stop count below.
		stopCount = stopCount < 0 ? 0 : stopCount;

		this.receptionSubscriptionTime = NumericUtil.getDoubleValue(getReceptionSubscriptionFlatTime(p));
		int subscriptionAmount = NumericUtil.getIntegerValue(getSubscriptionAmount(h));
		// Without pieces there is no reception, so the flat time is dropped as well.
		if (subscriptionAmount < 1) {
			this.receptionSubscriptionTime = 0.0;
		} else {
			int subscriptionPackageSize = nullToZero(getSubscriptionPackageSize(h));
			// Ceiling division: 25 pieces in packages of 10 give 25/10 + signum(5) = 2 + 1 = 3
			// packages, and 20 pieces give exactly 2; a package size of 0 counts as one package.
			// Reception costs the flat time plus one piece time per package.
			int subscriptionPackage = subscriptionPackageSize == 0 ? 1 : subscriptionAmount / subscriptionPackageSize + signum(subscriptionAmount % subscriptionPackageSize);
			this.receptionSubscriptionTime += subscriptionPackage * NumericUtil.getDoubleValue(getReceptionSubscriptionPieceTime(p));
		}
		this.receptionWeeklyPaperTime = NumericUtil.getDoubleValue(getReceptionWeeklyPaperFlatTime(p));
		int weeklyPaperAmount = NumericUtil.getIntegerValue(getWeeklyPaperAmount(h));
		if (weeklyPaperAmount < 1) {
			this.receptionWeeklyPaperTime = 0.0;
		} else {
			int weeklyPaperPackageSize = nullToZero(getWeeklyPaperPackageSize(h));
			// Same package rounding as for subscriptions, e.g. 7 papers in packages of 5 give 2
			// packages.
			int weeklyPaperPackage = weeklyPaperPackageSize == 0 ? 1 : weeklyPaperAmount / weeklyPaperPackageSize + signum(weeklyPaperAmount % weeklyPaperPackageSize);
			this.receptionWeeklyPaperTime += weeklyPaperPackage * NumericUtil.getDoubleValue(getReceptionWeeklyPaperPieceTime(p));
		}
		this.receptionLeafletTime = NumericUtil.getDoubleValue(getReceptionLeafletFlatTime(p));
		int directDeliveryLeafletAmount = NumericUtil.getIntegerValue(getDirectDeliveryLeafletAmount(h));
		if (directDeliveryLeafletAmount < 1) {
			this.receptionLeafletTime = 0.0;
		} else {
			// Direct delivery leaflets are charged per piece, not per package.
			this.receptionLeafletTime += directDeliveryLeafletAmount * NumericUtil.getDoubleValue(getReceptionLeafletPieceTime(p));
		}
		int manualLeafletAmount = NumericUtil.getIntegerValue(getManualLeafletAmount(h));
		// Manual leaflets carry no flat time and have no zero-amount branch; with an amount of 0
		// the product is 0 anyway.
		this.receptionManualLeafletTime = manualLeafletAmount * NumericUtil.getDoubleValue(getManualLeafletPieceTime(p));
		this.receptionLetterTime = NumericUtil.getDoubleValue(getReceptionLetterFlatTime(p));
		double sortPieceTime = 0.0;
		int letterAmount = NumericUtil.getIntegerValue(getLetterAmount(h));
		if (letterAmount < 1) {
			this.receptionLetterTime = 0.0;
			this.sortLetterTime = 0.0;
		} else {
			// Takes the piece time of the first scaling whose range contains the letter amount, in
			// the collection's iteration order; a null bound is open, so min 1 with max null
			// matches every amount from 1 upwards. If no range matches, sorting costs 0.
			for (U s : getSortVolumeScalings(p)) {
				Integer minVolume = getMinVolume(s);
				if (minVolume == null) {
					minVolume = Integer.MIN_VALUE;
				}
				Integer maxVolume = getMaxVolume(s);
				if (maxVolume == null) {
					maxVolume = Integer.MAX_VALUE;
				}
				if (minVolume <= letterAmount && maxVolume >= letterAmount) {
					sortPieceTime = NumericUtil.getDoubleValue(getPieceTime(s));
					break;
				}
			}
			this.sortLetterTime = letterAmount * sortPieceTime;
		}

		int subscriptionStopCount = NumericUtil.getIntegerValue(getSubscriptionStopCount(h));
		// A stop count below 1 falls back to the tour's adjusted stop count; the same rule applies
		// to every product below.
		subscriptionStopCount = subscriptionStopCount < 1 ? stopCount : subscriptionStopCount;
		// Each stop gets one piece at the first-throw rate and the rest go at the normal rate: 30
		// pieces on 20 stops cost 20 first throws plus 10 further throws, while with 30 or more
		// stops all 30 are first throws.
		if (subscriptionStopCount >= subscriptionAmount) {
			this.throwSubscriptionTime = subscriptionAmount * NumericUtil.getDoubleValue(getFirstThrowSubscriptionPieceTime(p));
		} else {
			this.throwSubscriptionTime = subscriptionStopCount * NumericUtil.getDoubleValue(getFirstThrowSubscriptionPieceTime(p));
			this.throwSubscriptionTime += (subscriptionAmount - subscriptionStopCount) * NumericUtil.getDoubleValue(getThrowSubscriptionPieceTime(p));
		}
		int weeklyPaperStopCount = NumericUtil.getIntegerValue(getWeeklyPaperStopCount(h));
		weeklyPaperStopCount = weeklyPaperStopCount < 1 ? stopCount : weeklyPaperStopCount;
		if (weeklyPaperStopCount >= weeklyPaperAmount) {
			this.throwWeeklyPaperTime = weeklyPaperAmount * NumericUtil.getDoubleValue(getFirstThrowWeeklyPaperPieceTime(p));
		} else {
			this.throwWeeklyPaperTime = weeklyPaperStopCount * NumericUtil.getDoubleValue(getFirstThrowWeeklyPaperPieceTime(p));
			this.throwWeeklyPaperTime += (weeklyPaperAmount - weeklyPaperStopCount) * NumericUtil.getDoubleValue(getThrowWeeklyPaperPieceTime(p));
		}
		int directDeliveryStopCount = NumericUtil.getIntegerValue(getDirectDeliveryStopCount(h));
		directDeliveryStopCount = directDeliveryStopCount < 1 ? stopCount : directDeliveryStopCount;
		// Leaflet piece times come from the throw leaflet scalings through WageDeltaDtoUtil,
		// passing the type and a volume of 1; DIRECT_FIRST prices one piece per stop and DIRECT
		// prices the surplus.
		if (directDeliveryStopCount >= directDeliveryLeafletAmount) {
			Double throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), 1, ThrowLeafletType.DIRECT_FIRST, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));

			this.throwLeafletTime = directDeliveryLeafletAmount * NumericUtil.getDoubleValue(throwLeafletPieceTime);
		} else {
			Double throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), 1, ThrowLeafletType.DIRECT_FIRST, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));
			this.throwLeafletTime = directDeliveryStopCount * NumericUtil.getDoubleValue(throwLeafletPieceTime);
			throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), 1, ThrowLeafletType.DIRECT, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));

			throwLeafletTime += (directDeliveryLeafletAmount - directDeliveryStopCount) * NumericUtil.getDoubleValue(throwLeafletPieceTime);
		}
		int manualStopCount = NumericUtil.getIntegerValue(getManualLeafletStopCount(h));
		int manualPackageSize = nullToZero(getLeafletPackageSize(h));
		// Manual leaflets are thrown per package, not per piece: 45 leaflets in packages of 20
		// give 3 packages, no leaflets give 0, and a package size of 0 gives 1. The scaling
		// lookups below pass the package size instead of 1.
		int manualPackage = manualLeafletAmount < 1 ? 0 : manualPackageSize == 0 ? 1 : manualLeafletAmount / manualPackageSize + signum(manualLeafletAmount % manualPackageSize);
		manualStopCount = manualStopCount < 1 ? stopCount : manualStopCount;
		if (manualStopCount >= manualPackage) {
			Double throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), manualPackageSize, ThrowLeafletType.MANUAL_FIRST, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));
			// Added to the direct leaflet time, so throwLeafletTime covers both leaflet kinds.
			this.throwLeafletTime += manualPackage * NumericUtil.getDoubleValue(throwLeafletPieceTime);
		} else {
			Double throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), manualPackageSize, ThrowLeafletType.MANUAL_FIRST, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));
			this.throwLeafletTime += manualStopCount * NumericUtil.getDoubleValue(throwLeafletPieceTime);
			throwLeafletPieceTime = WageDeltaDtoUtil.getThrowLeafletPieceTime(getThrowLeafletScalings(p), manualPackageSize, ThrowLeafletType.MANUAL, v -> getType(v),
					v -> getThrowLeafletMinVolume(v), v -> getThrowLeafletMaxVolume(v), v -> getThrowLeafletPieceTime(v));

			this.throwLeafletTime += (manualPackage - manualStopCount) * NumericUtil.getDoubleValue(throwLeafletPieceTime);
		}
		Integer letterStopCount = NumericUtil.getIntegerValue(getLetterStopCount(h));
		letterStopCount = letterStopCount < 1 ? stopCount : letterStopCount;
		// Letters follow the same first-throw split; the field is still 0 at this point, so +=
		// acts as a plain assignment.
		if (letterStopCount >= letterAmount) {
			this.throwLetterTime += letterAmount * NumericUtil.getDoubleValue(getFirstThrowLetterPieceTime(p));
		} else {
			this.throwLetterTime = letterStopCount * NumericUtil.getDoubleValue(getFirstThrowLetterPieceTime(p));
			this.throwLetterTime += (letterAmount - letterStopCount) * NumericUtil.getDoubleValue(getThrowLetterPieceTime(p));
		}
	}

	/**
	 * Scales every stored time by the deliverer factor. A subclass calls it once at the end of its
	 * constructor, after the fields that getDelivererFactor reads are set.
	 */
	protected void applyDelivererFactor() {
		// Element2 is a percentage, and each time is divided by it over 100, so a factor of 80
		// turns 100 into 125 and a factor of 125 turns 100 into 80.
		Double fullMf = getDelivererFactor(this.historyAreaTourDo).getElement2();
		double mf = fullMf / 100.0d;
		receptionSubscriptionTime /= mf;
		receptionWeeklyPaperTime /= mf;
		receptionLeafletTime /= mf;
		receptionManualLeafletTime /= mf;
		receptionLetterTime /= mf;
		sortLetterTime /= mf;
		throwSubscriptionTime /= mf;
		throwWeeklyPaperTime /= mf;
		throwLeafletTime /= mf;
		throwLetterTime /= mf;
	}

	public T getDto() {
		return historyAreaTourDo;
	}

	public double getReceptionSubscriptionTime() {
		return receptionSubscriptionTime;
	}

	public double getReceptionWeeklyPaperTime() {
		return receptionWeeklyPaperTime;
	}

	public double getReceptionLeafletTime() {
		return receptionLeafletTime;
	}

	public double getReceptionManualLeafletTime() {
		return receptionManualLeafletTime;
	}

	public double getReceptionLetterTime() {
		return receptionLetterTime;
	}

	public double getSortLetterTime() {
		return sortLetterTime;
	}

	public double getThrowSubscriptionTime() {
		return throwSubscriptionTime;
	}

	public double getThrowWeeklyPaperTime() {
		return throwWeeklyPaperTime;
	}

	public double getThrowLeafletTime() {
		return throwLeafletTime;
	}

	public double getThrowLetterTime() {
		return throwLetterTime;
	}

	public double getReceptionTimeSum() {
		// Adds reception and sorting time; a fixed-duration tour reports 0 because its time is its
		// duration alone.
		return fixDuration ? 0.0 : receptionSubscriptionTime + receptionWeeklyPaperTime + receptionLeafletTime + receptionManualLeafletTime + receptionLetterTime + sortLetterTime;
	}

	public double getThrowTimeSum(ProductWeightParameter productWeightParameter) {
		// Reload time is part of this sum, so the first call here computes and caches the reload
		// count.
		return fixDuration ? 0.0
				: throwSubscriptionTime + throwWeeklyPaperTime + throwLeafletTime + throwLetterTime + getReloadTime(productWeightParameter);
	}

	public double getWalkTimeSum() {
		// Raw record duration, or 0 when absent; unlike getStreetDuration, it keeps the parcel
		// part.
		Integer duration = getDuration(historyAreaTourDo);
		return duration == null ? 0d : duration;
	}

	/**
	 * get length of walked streets within area
	 * 
	 * @return length
	 */
	public int getStreetDistanceInArea() {
		Integer length = getLength(historyAreaTourDo);
		if (length == null) {
			return 0;
		}
		Integer parcelLength = getParcelLength(historyAreaTourDo);
		Integer lengthFromPoi = getLengthFromPoi(historyAreaTourDo);
		Integer lengthFromPickPoint = getLengthFromPickPoint(historyAreaTourDo);
		Integer lengthToPoi = getLengthToPoi(historyAreaTourDo);
		Integer lengthToPickPoint = getLengthToPickPoint(historyAreaTourDo);
		// Removes the parcel walk and the four approach legs from the total, with each missing
		// part counting as 0; for example, 5000 total with 800 parcel and 300 from a pick point
		// leaves 3900.
		return length - nullToZero(parcelLength) - nullToZero(lengthFromPoi) - nullToZero(lengthFromPickPoint) - nullToZero(lengthToPoi) - nullToZero(lengthToPickPoint);
	}

	/**
	 * get time needed to walk the parcel length (at 5 km/h, in m/s)
	 * 
	 * @return the parcel location duration
	 */
	public double getDurationParcelLocation() {
		Integer parcelLength = getParcelLength(historyAreaTourDo);
		// Converts parcel length to a time by dividing it by the walking speed constant.
		return nullToZero(parcelLength) / LogisticRoute.TEMPOWITHFOOT;
	}

	/**
	 * get total time between stop2stop
	 * 
	 * @return the street duration
	 */
	public double getStreetDuration() {
		Integer duration = getDuration(historyAreaTourDo);
		if (duration == null) {
			return 0d;
		}
		// Total duration minus the parcel walking time derived from the parcel length.
		return duration - getDurationParcelLocation();
	}

	/**
	 * get time between stop2stop within area
	 * 
	 * @return the street duration in area
	 */
	public double getStreetDurationInArea() {
		Integer duration = getDuration(historyAreaTourDo);
		if (duration == null) {
			return 0d;
		}
		Integer durationFromPoi = getDurationFromPoi(historyAreaTourDo);
		Integer durationFromPickPoint = getDurationFromPickPoint(historyAreaTourDo);
		Integer durationToPoi = getDurationToPoi(historyAreaTourDo);
		Integer durationToPickPoint = getDurationToPickPoint(historyAreaTourDo);
		// Starts from getStreetDuration, so the parcel part is already gone before the approach
		// legs are subtracted.
		return getStreetDuration() - nullToZero(durationFromPoi) - nullToZero(durationFromPickPoint) - nullToZero(durationToPoi) - nullToZero(durationToPickPoint);
	}

	public double getReloadTime(ProductWeightParameter productWeightParameter) {
		if (reload == -1) {
			// The parameter's max weights are read only for this first computation, but its flat
			// time is read on every call.
			this.calculateReload(productWeightParameter.getProductMaxWeight());
		}
		// Reload count times flat time, e.g. 2 reloads at a flat time of 180 give 360.
		return productWeightParameter.getReloadFlatTime() * reload;
	}

	protected void calculateReload(Map<Product, Integer> productMaxWeight) {
		this.reload = 0;
		// Each product with a non-null max weight adds amount / weight reloads, rounded down, so
		// 250 leaflets at a weight of 100 give 2. A product counts only when its throw time is
		// positive, and keys outside the four cases add 0.
		for (Product product : productMaxWeight.keySet()) {
			Integer weight = productMaxWeight.get(product);
			if (weight == null) {
				continue;
			}
			int amount = 0;
			switch (product) {
			case LEAFLET:
				if (this.throwLeafletTime > 0.0) {
					amount = NumericUtil.getIntegerValue(getDirectDeliveryLeafletAmount(historyAreaTourDo))
							+ NumericUtil.getIntegerValue(getManualLeafletAmount(historyAreaTourDo));
				}
				break;
			case LETTER:
				if (this.throwLetterTime > 0.0) {
					amount = NumericUtil.getIntegerValue(getLetterAmount(historyAreaTourDo));
				}
				break;
			case SUBSCRIPTION:
				if (this.throwSubscriptionTime > 0.0) {
					amount = NumericUtil.getIntegerValue(getSubscriptionAmount(historyAreaTourDo));
				}
				break;
			case WEEKLY_PAPER:
				if (this.throwWeeklyPaperTime > 0.0) {
					amount = NumericUtil.getIntegerValue(getWeeklyPaperAmount(historyAreaTourDo));
				}
				break;
			default:
				break;
			}
			this.reload += amount / weight;
		}
	}

	/**
	 * Still -1 before the first call to getReloadTime.
	 */
	protected int getReload() {
		return this.reload;
	}
	
	public Tupel<Double, Integer> getTimeSum(ProductWeightParameter productWeight) {
		return getTimeSum(productWeight, false);
	}

	public Tupel<Double, Integer> getTimeSum(ProductWeightParameter productWeight, boolean ignoreDifference) {
		// A null record yields a tuple of two nulls.
		Tupel<Double, Integer> result = new Tupel<>(null, null);
		if (historyAreaTourDo == null) {
			return result;
		}
		double d = NumericUtil.getDoubleValue(getDuration(historyAreaTourDo));
		result.setElement1(d);
		// With a fixed duration the raw duration stands. Otherwise each source below is used only
		// when the one before gave 0, so a genuine zero also falls through to the next source.
		if (!fixDuration) {
			result.setElement1(ignoreDifference ? 0d : NumericUtil.getDoubleValue(getDifferenceTime()));
			if (result.getElement1() == 0d) {
				Long l = calcWorkTime().getElement1();
				// Divided by 1000 and rounded up, so 61500 becomes 62.
				result.setElement1(l == null ? 0d : Math.ceil(l / 1000.0));
			}
			if (result.getElement1() == 0d) {
				result.setElement1(d + this.getThrowTimeSum(productWeight)
						+ this.getReceptionTimeSum());
			}
		}
		// Rounds the time up to a whole minute in the same unit, so 125 becomes 180 and 120 stays
		// 120.
		result.setElement2((int) (Math.ceil(result.getElement1() / 60.0) * 60));
		return result;
	}

	public Integer getDifferenceTime() {
		Integer duration = getDuration(historyAreaTourDo);
		// Without a duration no difference counts, even when entries exist.
		if (duration != null) {
			List<Tupel<Integer, EntryProcess>> differences = getAllDifferenceTime();
			// Walks backwards so that the latest ALLOWED entry is returned; null entries and other
			// processes are skipped.
			for (ListIterator<Tupel<Integer, EntryProcess>> iter = differences.listIterator(differences.size()); iter.hasPrevious();) {
				Tupel<Integer, EntryProcess> previous = iter.previous();
				if (previous != null && previous.getElement2() == EntryProcess.ALLOWED) {
					return previous.getElement1();
				}
			}
		}
		return null;
	}

	/**
	 * get summated delivery count
	 * 
	 * @return the product amount of all products
	 */
	public int getDeliveryCount() {
		// Sums over all Product values; values outside the four handled cases add 0.
		return getDeliveryCount(Product.values());
	}

	public int getDeliveryCount(Product... products) {
		int result = 0;
		// Each listed product is added as often as it appears, so a duplicate counts twice;
		// leaflets include both direct and manual amounts.
		for (Product p : products) {
			switch (p) {
			case LEAFLET:
				result += nullToZero(getDirectDeliveryLeafletAmount(historyAreaTourDo));
				result += nullToZero(getManualLeafletAmount(historyAreaTourDo));
				break;
			case LETTER:
				result += nullToZero(getLetterAmount(historyAreaTourDo));
				break;
			case SUBSCRIPTION:
				result += nullToZero(getSubscriptionAmount(historyAreaTourDo));
				break;
			case WEEKLY_PAPER:
				result += nullToZero(getWeeklyPaperAmount(historyAreaTourDo));
				break;
			default:
				break;
			}
		}
		return result;
	}
}
