/*
 * Static helpers for regular delivery area relations: deriving default validity and weekdays from
 * a deliverer's working times, and splitting a relation around a new date range.
 * getAllowedDefaultSetting picks the working time in force at a start date, takes as end the start
 * of the entry after it in the reversed sorted list, and takes its weekdays from
 * getWorkingWeekdaySet. splitRegularRels builds up to three new relations with the private clone
 * helper, then detaches and deletes the original.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkingTimeStatus;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public final class AreaDelivererAreaRelUtil
{

	private AreaDelivererAreaRelUtil()
	{
		// nothing to do
	}

	/**
	 * Returns null when no working time is current at start. Otherwise it returns a pair of an end
	 * date, null when no later entry exists, and the set of working weekdays.
	 */
	public static Tupel<Date, Set<WeekDay>> getAllowedDefaultSetting(AreaDelivererModel deliverer, Date start)
	{
		CommonDelivererWorkingTimesModel current = DelivererModelUtil.getCurrentWorkingTime(deliverer, start);
		if (current == null)
		{
			return null;
		}
		List<CommonDelivererWorkingTimesModel> all = DelivererModelUtil.getSortedWorkingTimes(deliverer);
		// Reverses the sorted list, so the entry read right after current is the one it is
		// compared against as its follower.
		Collections.reverse(all);
		Iterator<CommonDelivererWorkingTimesModel> iter = all.iterator();
		CommonDelivererWorkingTimesModel next = null;
		CommonDelivererWorkingTimesModel follower = null;
		while (iter.hasNext())
		{
			next = iter.next();
			// EqualsBuilder compares with equals() and accepts nulls. Non-equal entries are
			// skipped until current is found.
			if (!new EqualsBuilder().append(current, next).isEquals())
			{
				continue;
			}
			if (iter.hasNext())
			{
				follower = iter.next();
			}
			break;
		}
		// If current is the last entry, or is never found, follower stays null and the end is
		// open.
		Date end = follower == null ? null : follower.getStartTime();

		Set<WeekDay> weekDays = getWorkingWeekdaySet(current);
		return new Tupel<Date, Set<WeekDay>>(end, weekDays);
	}

	public static Set<WeekDay> getWorkingWeekdaySet(CommonDelivererWorkingTimesModel current)
	{

		// Both values are overwritten in each weekday case before they are tested.
		int minutes = 0;
		WorkingTimeStatus status = null;
		Set<WeekDay> weekDays = EnumSet.noneOf(WeekDay.class);
		for (WeekDay weekDay : WeekDay.values())
		{
			switch (weekDay)
			{
			case MONDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesMonday());
				status = current.getStatusMonday();
				break;
			case TUESDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesTuesday());
				status = current.getStatusTuesday();
				break;
			case WEDNESDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesWednesday());
				status = current.getStatusWednesday();
				break;
			case THURSDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesThursday());
				status = current.getStatusThursday();
				break;
			case FRIDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesFriday());
				status = current.getStatusFriday();
				break;
			case SATURDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesSaturday());
				status = current.getStatusSaturday();
				break;
			case SUNDAY:
				minutes = PrimitiveUtil.nullToZero(current.getDayMinutesSunday());
				status = current.getStatusSunday();
				break;
			}
			// A day counts only when its status is set, the status is not NOT, and it has positive
			// minutes. For example, Monday with 240 minutes and a non-NOT status is added, while
			// Tuesday with null minutes counts as 0 and is left out.
			if (status != null)
				if (status != WorkingTimeStatus.NOT)
					if (minutes > 0)
					{
						weekDays.add(weekDay);
					}
		}
		return weekDays;
	}

	/**
	 * Replaces orig by its parts before start and after end and a new part from start to end for the given deliverer.
	 */
	public static void splitRegularRels(AreaDelivererRegularDeliveryAreaRelationModel orig, Date start, Date end, AreaDelivererModel deliverer,
			ParcelModel parcel, String information)
	{
		// For example, an open-ended original from day 1, split for days 10 to 20, yields a piece
		// starting on day 1 that ends at an offset before day 10, a piece from just after day 20
		// that stays open, and a middle piece for days 10 to 20.
		Date origStart = orig.getStartTime();
		if (!TimeUtil.isSameDay(start, origStart))
		{
			// servus, start beginnt nicht gleich, d. h. wir erzeugen Bruchstueck 1
			AreaDelivererRegularDeliveryAreaRelationModel clone = clone(orig);
			clone.setEndTime(TimeUtil.add(start, 6, -1));
			clone.setFinishTime(new Date());
			clone.setFinisher(ModelEnviroment.getUserInformation().getUserModel());
			clone.setFinishTime(new Date());
			clone.setFinishHistoryChangeType(HistoryChangeType.USER);
		}
		Date origEnd = orig.getEndTime();
		// A null original end means the relation is open-ended, so the trailing piece is always
		// created and keeps that null end.
		if (origEnd == null || !TimeUtil.isSameDay(origEnd, end))
		{
			// servus, end endet nicht gleich, d. h. wir erzeugen Bruchstueck 2
			AreaDelivererRegularDeliveryAreaRelationModel clone = clone(orig);
			clone.setStartTime(TimeUtil.add(end, 6, 1));
			clone.setFinishTime(new Date());
			clone.setCreationHistoryChangeType(orig.getCreationHistoryChangeType());
			clone.setFinisher(ModelEnviroment.getUserInformation().getUserModel());
			clone.setFinishTime(new Date());
			clone.setFinishHistoryChangeType(HistoryChangeType.USER);
		}
		// mittelstueck
		AreaDelivererRegularDeliveryAreaRelationModel clone = clone(orig);
		clone.setAreaDeliverer(deliverer);
		clone.setCreationHistoryChangeType(HistoryChangeType.USER);
		clone.setCreator(ModelEnviroment.getUserInformation().getUserModel());

		clone.setDelivererInformation(information);
		clone.setEndTime(end);
		clone.setFinisher(ModelEnviroment.getUserInformation().getUserModel());
		clone.setFinishHistoryChangeType(HistoryChangeType.USER);
		clone.setFinishTime(new Date());
		clone.setInitTime(new Date());
		clone.setParcel(parcel);
		clone.setTerminateFix(false);
		clone.setStartTime(start);

		// und zum Schluss loeschen wir orig
		orig.setAreaDeliverer(null);
		orig.setAreaObject(null);
		orig.setParcel(null);
		orig.setCreator(null);
		orig.setFinisher(null);
		orig.delete();
	}

	/**
	 * Copies each listed property into a new instance. No id is taken over from orig.
	 */
	private static AreaDelivererRegularDeliveryAreaRelationModel clone(AreaDelivererRegularDeliveryAreaRelationModel orig)
	{
		AreaDelivererRegularDeliveryAreaRelationModel clone = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
		clone.setAreaDeliverer(orig.getAreaDeliverer());
		clone.setAreaObject(orig.getAreaObject());
		clone.setCreationHistoryChangeType(orig.getCreationHistoryChangeType());
		clone.setCreator(orig.getCreator());
		clone.setDelivererInformation(orig.getDelivererInformation());
		clone.setEndTime(orig.getEndTime());
		clone.setFinisher(orig.getFinisher());
		clone.setFinishHistoryChangeType(orig.getFinishHistoryChangeType());
		clone.setFinishTime(orig.getFinishTime());
		clone.setFriday(orig.getFriday());
		clone.setInitTime(orig.getInitTime());
		clone.setMonday(orig.getMonday());
		clone.setParcel(orig.getParcel());
		clone.setSaturday(orig.getSaturday());
		clone.setStartTime(orig.getStartTime());
		clone.setSunday(orig.getSunday());
		clone.setTerminateFix(orig.getTerminateFix());
		clone.setThursday(orig.getThursday());
		clone.setTuesday(orig.getTuesday());
		clone.setWednesday(orig.getWednesday());
		return clone;
	}

}
