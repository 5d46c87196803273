/*
 * Groups an area's delivery round relations by weekday, keeping one DeliveryRoundRelations holder
 * per day. The constructor collects the relations for seven days starting today and files each
 * round's list through putValue into the matching day's holder. getValue hands that holder back,
 * which is how the weekday plan pane reads and writes the wage parameter of a column.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Helper class for Wegpramater for each DeliveryRound ordered by WeekDay */
public class DeliveryRoundEntity {
	protected DeliveryRoundRelations monday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations tuesday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations wednesday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations thursday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations friday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations saturday = new DeliveryRoundRelations();
	protected DeliveryRoundRelations sunday = new DeliveryRoundRelations();

	/** Parameters for 7 days from today.
	 * @param area For parameter changes at this area */
	public DeliveryRoundEntity(AreaObjectModel area) {
		// Seven consecutive dates cover every weekday exactly once; starting on a Wednesday, i = 0
		// gives Wednesday and i = 6 the following Tuesday.
		for (int i = 0; i < 7; i++) {
			Date d = TimeUtil.add(new Date(), Calendar.DATE, i);
			// The map holds one relation list per delivery round valid on that date, and each list
			// is filed by putValue.
			Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> drMap = AreaObjectModelUtil.getRoundRelations(area, d, true);
			for (List<DeliveryRoundRelationModel> ddrs : drMap.values()) {
				putValue(ddrs);
			}
		}
	}

	/** Set relations for the weekday of the first relation */
	public void putValue(List<DeliveryRoundRelationModel> drrs) {
		// Null or empty lists carry no weekday to file under, so they are skipped.
		if (drrs == null || drrs.isEmpty()) {
			return;
		}
		// The first relation decides the weekday and is the one handed to addRelation.
		DeliveryRoundRelationModel drr = drrs.get(0); // alle relationen gehören zum gleichen Tag drr
		WeekDay weekDay = drr.getWeekDay();
		// A null weekday makes this switch throw a NullPointerException.
		switch (weekDay) {
			case MONDAY :
				monday.addRelation(drr);
			break;
			case TUESDAY :
				tuesday.addRelation(drr);
			break;
			case WEDNESDAY :
				wednesday.addRelation(drr);
			break;
			case THURSDAY :
				thursday.addRelation(drr);
			break;
			case FRIDAY :
				friday.addRelation(drr);
			break;
			case SATURDAY :
				saturday.addRelation(drr);
			break;
			case SUNDAY :
				sunday.addRelation(drr);
			break;
			default :
			break;
		}
	}

	/** Relations for given day
	 * @return DeliveryRoundRelations from given day */
	public DeliveryRoundRelations getValue(WeekDay weekDay) {
		switch (weekDay) {
			case MONDAY :
				return monday;
			case TUESDAY :
				return tuesday;
			case WEDNESDAY :
				return wednesday;
			case THURSDAY :
				return thursday;
			case FRIDAY :
				return friday;
			case SATURDAY :
				return saturday;
			case SUNDAY :
				return sunday;
		}
		// Reached only for a weekday constant not listed above; a null weekDay throws at the
		// switch instead of returning here.
		return null;
	}
}
