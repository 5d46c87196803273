/*
 * Keeps tours on a time axis given by their planned start time, all stored under one constant key
 * in the inherited bucket model. callback answers a time-window request by asking TourCaller for
 * tours in that window, passing the DTO classes to load. findObjects reads the buckets for the key
 * and keeps only non-deleted tours whose planned start lies in the requested range. addObject
 * inserts a tour under the same key, so findObjects can return it.
 */
package de.alrevio.peppergis.tourmanager.util;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.AbstractTimeObjectBucketModel;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class TourTimeBucketModel extends
		AbstractTimeObjectBucketModel<TourModel, Integer, Object> {

	/**
	 * The single key under which every tour is stored and looked up.
	 */
	private static final Integer KEY = 1;
	/**
	 * Sent to the server as the "load" parameter with every fetch.
	 */
	private Collection<Class<? extends Dto>> classLoad;

	public TourTimeBucketModel(TimeDimension timeDimension,
			ModelEnviroment modelEnviroment, BusyHandler busyHandler,
			Collection<Class<? extends Dto>> classLoad) {
		// The time extractor makes the planned start time the time coordinate of each tour.
		super(createTimeExtractor(), timeDimension,
				modelEnviroment);
		this.classLoad = classLoad;
	}

	private static TimeExtractor<TourModel> createTimeExtractor() {
		return new TimeExtractor<TourModel>() {
			@Override
			public Date getTime(TourModel tour) {
				return tour.getPlannedStartTime();
			}
		};
	}

	@Override
	protected Map<Integer, Collection<TourModel>> callback(
			Collection<Integer> ts, Date startTime, Date endTime,
			Object extra) {

		Map<String, Object> paras = new HashMap<>();
		// The window is sent as a set holding one start/end tuple.
		paras.put("timeWindows",
				CollectionUtil.buildHashSet(new Tupel<>(startTime, endTime)));
		paras.put("load", classLoad);

		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		List<TourModel> toursInTimeWindows = tourCaller.fetchTours(paras);

		// The requested keys in ts are not consulted; the result always has exactly one entry,
		// under KEY.
		Map<Integer, Collection<TourModel>> map = new HashMap<>(1);
		map.put(KEY, toursInTimeWindows);

		return map;

	}

	public Collection<TourModel> findObjects(Date startTime, Date endTime) {
		Map<Integer, Collection<TourModel>> bucketMap = super.findBuckets(
				CollectionUtil.buildHashSet(KEY), startTime, endTime);

		// A HashSet keeps each tour once by its equals, even if it appears in more than one bucket
		// collection.
		Collection<TourModel> objects = new HashSet<>();
		for (Collection<TourModel> tours : bucketMap.values()) {
			for (TourModel tour : tours) {
				Date plannedTime = tour.getPlannedStartTime();
				// Deleted tours and tours with no planned start are dropped, even if they are
				// cached.
				if (!tour.isDeleted() && plannedTime != null
						&& TimeUtil.isBetween(plannedTime, startTime, endTime)) {
					objects.add(tour);
				}
			}
		}

		return objects;
	}

	public void addObject(TourModel tour) {
		super.addObject(KEY, tour);
	}

}
