/*
 * Wraps one deliverer model as a schedulable resource for the staff tour bucket. It supplies two
 * display columns, a normalized working-date range, an identity key, and filter status checks that
 * go to StaffFilterOption with the cost calculator's max-salary function. Reward, cost and
 * matching values are set from outside and only stored here. isOverPlanned asks the given bucket
 * for this deliverer's tours on one day and compares their summed duration with the deliverer's
 * day minutes. prepareStatus preloads, for the month of a date, which deliverers exceeded their
 * maximum salary, through the same cost calculator that containStatus reads.
 */
package de.alrevio.peppergis.staff.tour;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapperBucket;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Einfacher Delivererwrapper, für
 * die ResourceWrapperBucket
 *
 */
public class TourResourceWrapper
		extends ResourceWrapper<DelivererModel, StaffFilterOption> {

	private double monthReward;
	private CostDto cost;
	private double tourReward;
	/**
	 * Matching score is only stored through setMatching and returned by getMatching; nothing here
	 * computes it.
	 */
	private double matching;

	public TourResourceWrapper(DelivererModel resource,
			CostCalculator costCalculator) {
		super(resource, costCalculator);
	}

	@Override
	public Tupel<Date, Date> getWorkingDateTupel() {
		// Both ends go through TimeUtil.normalize; the end date is requested with the flag set to
		// true.
		Date sd = TimeUtil.normalize(
				DelivererModelUtil.getStartWorkingDate(resource));
		Date ed = TimeUtil.normalize(DelivererModelUtil
				.getEndWorkingDate(resource, true));
		return new Tupel<>(sd, ed);
	}

	@Override
	public List<String> getDisplay() {
		// A null resource still yields two entries (number, name) as empty strings, so display
		// columns stay aligned.
		if (resource == null) {
			return CollectionUtil.buildArrayList("", "");
		} else {
			String s1 = StringUtil.getNotNull(resource.getDelivererNumber());
			String s2 = StringUtil.getNotNull(
					DelivererModelUtil.getName(resource));
			return CollectionUtil.buildArrayList(s1, s2);
		}
	}

	@Override
	public String getRewardString() {
		// Formats the tour reward, not the month reward.
		return ClientFormUtil.getCurrency(getTourReward());
	}

	/**
	 * @return the matching
	 */
	@Override
	public double getMatching() {
		return matching;
	}

	/**
	 * Delegate zu StaffFilterOption.
	 */
	@Override
	public boolean containStatus(Date date,
			Collection<StaffFilterOption> statuses,
			ResourceWrapperBucket<MissionWrapper, ResourceWrapper<?, StaffFilterOption>, StaffFilterOption> resourceBucket) {
		// The bucket argument is not consulted; the result depends only on the deliverer, the
		// date, the wanted statuses and the calculator's max-salary function.
		return StaffFilterOption.hasStatus(resource, date, statuses,
				getCostCalculator().getDelivererMaxSalaryBiFunction());

	}

	/**
	 * Untersucht, ob der Mitarbeiter an diesem Tag überplant wird.
	 *
	 * @param date
	 * @param resourceBucket
	 */
	public boolean isOverPlanned(Date date,
			TourResourceWrapperBucket resourceBucket) {
		boolean b = false;
		// A deliverer with a customer relation on that date is never reported as over-planned,
		// whatever the tour load.
		if (DelivererModelUtil.hasCustomerRel(resource, date)) {
			// ist per kundenbeziehung, jeall geplant
			return b;
		}

		// The day bounds of the date; findObjects is asked for this wrapper alone, so the entry
		// for this holds date to tours for that day.
		Tupel<Date, Date> dt = TimeUtil.getDayTupel(date, false);
		Map<Date, Collection<TourScheduleWrapper>> map = resourceBucket
				.findObjects(
						CollectionUtil.buildHashSet(new TourResourceWrapper[] {
								this }),
						dt.getElement1(), dt.getElement2(), false)
				.get(this);
		// No entry means no tours were found, and the result stays false.
		if (map != null) {
			// Summieren
			double sum = 0;
			for (Collection<TourScheduleWrapper> c : map.values()) {
				for (TourScheduleWrapper w : c) {
					Long l = TourModelUtil.getDurationOfTour(w.getTour());
					// Durations are milliseconds; integer division truncates each tour to whole
					// minutes before summing, e.g. 5,459,000 ms becomes 90 minutes. A null
					// duration counts as zero.
					sum += l == null ? 0 : l / 1000 / 60;
				}
			}
			int max = DelivererModelUtil.getDayMinutes(resource, date);
			// Only strictly more minutes than allowed count: with 480 allowed, tours of 300 and
			// 200 minutes (500) give true, exactly 480 gives false.
			if (max < Math.round(sum)) {
				b = true;
			}
		}
		return b;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.util.wrapper.ResourceWrapper#showDialog(de.
	 * alrevio.peppergis.client.common.DateProvider, java.awt.Component,
	 * de.alrevio.peppergis.client.gui.main.ModelEnviroment, boolean)
	 */
	@Override
	public void showDialog(DateProvider dateProvider, Component parent,
			ModelEnviroment modelEnviroment, boolean editable) {
		// An anonymous subclass whose isStoreImmediatly returns true; the dialog gets this
		// deliverer and the editable flag.
		new DelivererDialog(parent, modelEnviroment,
				resource, editable, false, dateProvider, true) {
			private static final long serialVersionUID = 2988861122510160820L;

			@Override
			protected boolean isStoreImmediatly() {
				return true;
			}
		};
	}

	@Override
	protected Object getId() {
		// Every wrapper without a resource shares the id Long.MAX_VALUE; otherwise the id is the
		// model class name, a dash and the temp UUID.
		return resource == null ? Long.MAX_VALUE
				: getResource().getClass().getName() + "-"
						+ resource.getTempUUID();
	}

	@Override
	public DelivererModel getResource() {
		return resource;
	}

	public double getMonthReward() {
		return monthReward;
	}

	public void setMonthReward(double monthReward) {
		this.monthReward = monthReward;
	}

	public double getTourReward() {
		return tourReward;
	}

	public void setTourReward(double tourReward) {
		this.tourReward = tourReward;
	}

	/**
	 * @return the cost
	 */
	public CostDto getCost() {
		return cost;
	}

	/**
	 * @param cost
	 *            the cost to set
	 */
	public void setCost(CostDto cost) {
		this.cost = cost;
	}

	/**
	 * @param matching
	 *            the matching to set
	 */
	public void setMatching(double matching) {
		this.matching = matching;
	}

	@Override
	public void prepareStatus(Date date, Collection<StaffFilterOption> statuses,
			Collection<ResourceWrapper<DelivererModel, StaffFilterOption>> wrappers) {
		// Only the MAX_SALARY status needs preloading; with any other statuses the method does
		// nothing.
		if (statuses.contains(StaffFilterOption.MAX_SALARY)) {
			// Status für maximale Geld..
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			int year = gc.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
			int month = gc.get(Calendar.MONTH);
			// The resources of all given wrappers are collected into a set, so duplicates collapse
			// and the instanceof filter drops nulls; one call covers the whole set.
			getCostCalculator().loadMaxSalaryExceededDeliverers(
					wrappers.stream().map(w -> w.getResource())
							.filter(r -> r instanceof DelivererModel)
							.collect(Collectors.toSet()),
					year, month);
		}
	}

}
