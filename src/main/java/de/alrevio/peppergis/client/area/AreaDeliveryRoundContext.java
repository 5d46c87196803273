/*
 * Caches the delivery round relations of a set of areas, keyed by area id, as fetched in one
 * server call for a start time. It also loads the delivery rounds, appearance calendars and wage
 * holiday sets behind them. loadDeliveryRounds refreshes this cache and getRoundRelations reads it
 * per area, date and weekday. If an area is not covered, getRoundRelations falls back to the
 * area's own relations. The fields are volatile and readers poll the loaded flag, so a load and a
 * lookup may run on different threads.
 */
package de.alrevio.peppergis.client.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.IteratorUtils;

public class AreaDeliveryRoundContext {
	private ModelEnviroment modelEnviroment;
	private volatile Date ddrValidFrom;
	private volatile Map<Long, Collection<DeliveryRoundRelationModel>> drrMap = new HashMap<>();
	private volatile boolean loaded = true;

	public AreaDeliveryRoundContext(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	public void loadDeliveryRounds(Collection<AreaObjectModel> areas, Date startTime) {
		// A cache loaded for day D is reused for any start on or after D. For example, with a
		// cache from day 10, a call for day 12 returns at once and a call for day 8 reloads.
		if (ddrValidFrom == null || ddrValidFrom.after(startTime)) {
			// Readers in getRoundRelations spin while this is false; the finally block resets it
			// even when a fetch throws.
			loaded = false;
			try {
			Collection<Long> areaIds = ModelUtil.getIds(areas);
			// The server gets the normalized start, while ddrValidFrom below keeps the raw
			// startTime.
			drrMap = modelEnviroment.getAllCaller().getAreaCaller().fetchValidDeliveryRounds(areaIds,
					TimeUtil.normalize(startTime));

			Set<DeliveryRoundModel> drs = drrMap.values().stream().flatMap(o -> o.stream())
					.map(o -> o.getDeliveryRound()).collect(Collectors.toSet());
			// Relations without a round give null here; removing it keeps null out of the
			// following fetch and attach steps.
			drs.remove(null);
			// Each level is resolved before the next reads from it: rounds before their calendars,
			// and calendars before their holiday sets.
			modelEnviroment.getAllCaller().getCommonCaller().fetchModelsIfProxy(drs);
			DeliveryRoundModelImpl.attachDeliveryProducts(drs);

			Set<AppearanceCalendarModel> acs = CollectionUtil.mapToSet(drs, o -> o.getAppearanceCalendar());
			modelEnviroment.getAllCaller().getCommonCaller().fetchModelsIfProxy(acs);
			AppearanceCalendarModelImpl.attachSpecials(acs);

			Set<WageHolidaySetModel> hss = CollectionUtil.mapToSet(acs, o -> o.getWageHolidaySet());
			modelEnviroment.getAllCaller().getCommonCaller().fetchModelsIfProxy(hss);
			WageHolidaySetModelImpl.attachAreaDelivererHolidaySettings(hss);
			WageHolidaySetModelImpl.attachSpecialWageHolidays(hss);

			// Set only after every step succeeds, so a failure leaves the old value and a later
			// call with the same start loads again.
			ddrValidFrom = startTime;
			} finally {
				loaded = true;
			}
		}
	}

	/**
	 * Uses the cache when it covers the date and contains the area; otherwise it iterates the
	 * area's own relations and logs to stderr. When active is false, null is passed instead of the
	 * date.
	 */
	public Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> getRoundRelations(AreaObjectModel area, Date date,
			boolean active) {
		// wait until a running load has finished
		while (!loaded) {
			try {
				// Polls every 10 ms; an interrupt is swallowed and the loop keeps waiting.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		Collection<DeliveryRoundRelationModel> drrs = drrMap.get(area.getId());
		// The fallback applies in three cases: nothing has been loaded, the date lies before the
		// cached start, or the area was not part of the loaded batch.
		if (ddrValidFrom == null || ddrValidFrom.after(date) || drrMap.get(area.getId()) == null) {
			drrs = IteratorUtils.toList(area.iterateDeliveryRoundRelations());
			System.err.println("area delivery round not loaded - " + date + " - " + area.getId());
		}

		WeekDay wd = WeekDay.valueOf(TimeUtil.getDayOfWeek(date));
		return AreaObjectModelUtil.getRoundRelations(area, active ? date : null, wd, false, drrs);
	}
}
