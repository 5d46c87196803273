/*
 * Wraps one area deliverer for the staff scheduling view. It supplies the generic resource-wrapper
 * code with display columns, a working date range, reward text and filter status, and hands cost
 * work to the CostCalculator given to the constructor. prepareStatus bulk-loads max-salary data
 * for all wrappers, and containStatus then checks each wrapper on its own. getPlanStatus asks an
 * AreaResourceWrapperBucket for the day's schedule wrappers and compares the time worked with the
 * deliverer's daily minutes. readyForSchedule collects localized messages giving each reason the
 * deliverer cannot take a schedule.
 */
package de.alrevio.peppergis.staff.area;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapperBucket;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaResourceWrapper
		extends ResourceWrapper<AreaDelivererModel, StaffFilterOption>
{

	/**
	 * Both rewards start at 0 until set from outside; getRewardString prints the area reward alone
	 * and then the sum of both.
	 */
	private double	areaReward;
	private double	monthReward;
	/**
	 * Returned by getMatching as is; it stays 0 until setMatching is called.
	 */
	private double	matching;
	private CostDto	cost;

	public AreaResourceWrapper(AreaDelivererModel resource, CostCalculator costCalculator)
	{
		super(resource, costCalculator);
	}

	@Override
	public Tupel<Date, Date> getWorkingDateTupel()
	{
		// Both bounds go through TimeUtil.normalize, so the tuple is comparable with other
		// normalized dates such as the bucket's time keys.
		Date sd = TimeUtil.normalize(DelivererModelUtil.getStartWorkingDate(resource));
		Date ed = TimeUtil.normalize(DelivererModelUtil.getEndWorkingDate(resource, true));
		return new Tupel<Date, Date>(sd, ed);
	}

	@Override
	public List<String> getDisplay()
	{
		// A null resource still yields two entries, so callers always get the number and name
		// columns.
		if (resource == null)
			return CollectionUtil.buildArrayList("","");

		String s1 = StringUtil.getNotNull(resource.getDelivererNumber());
		String s2 = DelivererModelUtil.getName(resource);
		return CollectionUtil.buildArrayList(s1, s2);
	}

	@Override
	public double getMatching()
	{
		return matching;
	}

	@Override
	public String getRewardString()
	{
		// The result has two lines: the area reward, then area plus month reward. For example, 10
		// and 5 give the currency forms of 10 and 15.
		return ClientFormUtil.getCurrency(getAreaReward()) + "\n" + ClientFormUtil.getCurrency((getAreaReward() + getMonthReward()));
	}

	@Override
	public boolean containStatus(Date date, Collection<StaffFilterOption> statuses,
			ResourceWrapperBucket<MissionWrapper, ResourceWrapper<?, StaffFilterOption>, StaffFilterOption> resourceBucket)
	{
		return StaffFilterOption.hasStatus(resource, date, statuses, getCostCalculator().getDelivererMaxSalaryBiFunction());
	}

	@Override
	public void prepareStatus(Date date, Collection<StaffFilterOption> statuses,
			Collection<ResourceWrapper<AreaDelivererModel, StaffFilterOption>> wrappers)
	{
		// Only MAX_SALARY needs preloading, and it is done once for all wrappers. Calendar.MONTH
		// is zero-based (January is 0) and is passed on unchanged.
		if (statuses.contains(StaffFilterOption.MAX_SALARY))
		{
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);

			int year = gc.get(Calendar.YEAR);
			int month = gc.get(Calendar.MONTH);

			// The instanceof filter drops null resources, and the set means each deliverer is
			// loaded once.
			getCostCalculator().loadMaxSalaryExceededAreaDeliverers(
					wrappers.stream().map(w -> w.getResource()).filter(r -> r instanceof AreaDelivererModel).collect(Collectors.toSet()), year,
					month);

		}
	}

	/**
	 * Returns null when the deliverer has a customer relation on the date, when the bucket has no
	 * schedules for it, or when the time stays within the day limit; otherwise it returns
	 * OVER_DONE.
	 */
	public AreaScheduleStatus getPlanStatus(Date date, AreaResourceWrapperBucket resourceBucket)
	{
		AreaScheduleStatus sst = null;
		if (DelivererModelUtil.hasCustomerRel(resource, date))
		{
			return sst;
		}
		else
		{
			Tupel<Date, Date> dt = TimeUtil.getDayTupel(date, false);
			// The lookup covers only this wrapper and the single day around date; the inner map is
			// keyed by date.
			Map<Date, Collection<AreaScheduleWrapper>> map = resourceBucket.findObjects(CollectionUtil.buildHashSet(this),
					dt.getElement1(), dt.getElement2(), false).get(this);

			if (map != null)
			{

				double sum = 0;
				for (Collection<AreaScheduleWrapper> c : map.values())
				{
					for (AreaScheduleWrapper w : c)
					{
						// A schedule without a history adds 0. Each calcTimeSum is divided by 60
						// before it is summed.
						sum += (w.getHistory() == null ? 0 : w.getHistory().calcTimeSum() / 60.0);
					}
				}

				int max = DelivererModelUtil.getDayMinutes(resource, date);

				// The sum is rounded and the comparison is strict. For example, 480 day minutes
				// against time sums of 29,000 give 483.3, which rounds to 483, and 483 is over
				// 480, so the status is OVER_DONE. A total of exactly 480 gives null.
				if (max < Math.round(sum))
					sst = AreaScheduleStatus.OVER_DONE;
			}
		}

		return sst;
	}

	@Override
	public void showDialog(DateProvider dateProvider, Component parent, ModelEnviroment modelEnviroment, boolean editable)
	{
		// The dialog is created and not kept; the anonymous subclass makes it store changes
		// immediately.
		new AreaDelivererDialog(parent, modelEnviroment, resource, editable, dateProvider, true)
		{
			private static final long serialVersionUID = -8147493313906555113L;

			@Override
			protected boolean isStoreImmediatly()
			{
				return true;
			}
		};
	}

	@Override
	protected Object getId()
	{
		// The id joins the class name and the temp UUID. All wrappers with a null resource share
		// the id Long.MAX_VALUE.
		return resource == null ? Long.MAX_VALUE : getResource().getClass().getName() + "-" + resource.getTempUUID();
	}

	public CostDto calcCost(AreaObjectModel area, HistoryAreaTourModel history)
	{
		// The cost is computed only from the history and this deliverer.
		return getCostCalculator().calculateHistoryAreaTourCost(history, resource);
	}

	/**
	 * Returns an empty list when the schedule, its round or its date is null. Otherwise each
	 * failed check adds one message.
	 */
	public List<String> readyForSchedule(AreaScheduleWrapper schedule, List<DelivererDocumentTypeSetupModel> docTypeSetups,
			ModelEnviroment modelEnviroment, Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments)
	{
		List<String> errors = new ArrayList<String>();
		if (schedule != null && schedule.getRound() != null && schedule.getDate() != null)
		{
			Date date = schedule.getDate();
			MessageResolver mr = ModelEnviroment.getMessageResolver();
			AreaTourScheduleModel s = schedule.getSchedule();
			// The deliverer already has an entry in this schedule.
			if (AreaTourScheduleModelUtil.hasEntry(s, resource))
			{
				errors.add(mr.resolveMessage("areadeliverer.schedule.asked", resource.getDelivererNumber()));
			}
			// Server-side switches for the parental consent check and the country check, passed to
			// isReady.
			boolean pcc = getCostCalculator().getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = getCostCalculator().getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> map;
			// Builds the document map for this deliverer alone and reuses the documents already
			// found.
			map = DelivererModelUtil.getDocumentsToCheckDocumentMap(Collections.singleton(resource), modelEnviroment, alreadyFoundDocuments);
			if (!DelivererModelUtil.isReady(resource, map.get(resource), date, docTypeSetups, pcc, cc))
			{
				errors.add(mr.resolveMessage("gui.areaDeliverer.noReadyDate", resource.getDelivererNumber(),
						ClientFormUtil.dateToString(date, FormUtil.DATEFORMAT)));
			}
			Collection<Product> rPs = DelivererModelUtil.getCurrentProducts(resource, date);
			Collection<Product> sPs = DeliveryRoundModelUtil.getProducts(schedule.getRound());
			// Every product of the round must be among the deliverer's current products on the
			// date.
			if (!rPs.containsAll(sPs))
			{
				sPs.removeAll(rPs);
				StringUtil.implode(sPs.stream().map(o -> mr.resolveMessageForEnum(o)).collect(Collectors.toSet()), ", ");
				errors.add(mr.resolveMessage("gui.areaDeliverer.noReadyProduct", resource.getDelivererNumber()));
			}
			if (s != null)
			{
				// The schedule's own vehicle types take priority; the wage parameter fills in only
				// when a type is null.
				WageParameterModel p = schedule.getParameter();
				RouteVehicleType va = s.getVehicelTypeInArea();
				if (va == null && p != null)
					va = p.getVehicelTypeInArea();
				RouteVehicleType vp = s.getVehicelTypeFromPoi();
				if (vp == null && p != null)
					vp = p.getVehicelTypeFromPoi();
				Collection<RouteVehicleType> vs = DelivererModelUtil.getCurrentVehicles(resource);
				// The POI vehicle is checked only when the area vehicle is available, so at most
				// one vehicle message is added.
				if (!vs.contains(va))
				{
					errors.add(mr.resolveMessage("gui.route.error.vehicle", mr.resolveMessageForEnum(va)));
				}
				else if (!vs.contains(vp))
				{
					errors.add(mr.resolveMessage("gui.route.error.vehicle", mr.resolveMessageForEnum(vp)));
				}
			}
		}
		return errors;
	}

	public double getAreaReward()
	{
		return areaReward;
	}

	public void setAreaReward(double areaReward)
	{
		this.areaReward = areaReward;
	}

	public double getMonthReward()
	{
		return monthReward;
	}

	public void setMonthReward(double monthReward)
	{
		this.monthReward = monthReward;
	}

	public void setMatching(double matching)
	{
		this.matching = matching;
	}

	public CostDto getCost()
	{
		return cost;
	}

	public void setCost(CostDto cost)
	{
		this.cost = cost;
	}

}
