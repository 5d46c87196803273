/*
 * Builds the deliverer resources shown in the staff view and maps each one to its missions for a
 * requested time range. The constructor fetches all regular and area deliverers, skips applicants
 * and wraps the rest. callback splits the requested wrappers by kind and fills one shared result
 * map: tour wrappers get tours from a monthly tour bucket, and area wrappers get wage history
 * records matched to area schedules. A POI selector lists deliverer location POIs, filtered by a
 * mutable set of allowed deliverer types.
 */
package de.alrevio.peppergis.staff.main;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiDialog;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapperBucket;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.util.ResourceWrapperFactory;
import de.alrevio.peppergis.tourmanager.util.TourTimeBucketModel;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Window;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Was the user is able to see in Staff-GUI.
 */
public class StaffResourceWrapperBucket extends
		ResourceWrapperBucket<MissionWrapper, ResourceWrapper<?, StaffFilterOption>, StaffFilterOption> {

	/* Tours */
	private TourTimeBucketModel tourBucket;
	/* Areas */
	private AreaScheduleWrapperBucket scheduleBucket;

	/**
	 * Built once by initPoiSelector in the constructor and starts hidden; callers reach it through
	 * getPoiSelector.
	 */
	private MultiInputFilteredListSelector<PoiModel> poiSelector;

	/**
	 * Starts as an empty set and getFilters returns this same instance, so anything a caller adds
	 * to it becomes a filter of this bucket.
	 */
	private Collection<Filter<MissionWrapper, ResourceWrapper<?, StaffFilterOption>>> filters;

	/**
	 * Only used to open PoiDialog when a POI is double clicked.
	 */
	private DateProvider dateProvider;

	/**
	 * Holds every DelivererType at first, so both POI location types are allowed;
	 * updateAllowedPoiTypes changes it and isAllowed reads it on each check.
	 */
	private Collection<DelivererType> allowedDelivererTypes;

	/*
	 * Documents already found for the regular deliverers.
	 */
	Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	/**
	 * Makes remote fetch calls for deliverers, area deliverers and POIs, so it blocks until they
	 * return. alreadyAreaFoundDocs goes to the area schedule bucket, and alreadyFoundDocs is
	 * handed to every TourScheduleWrapper built later.
	 */
	public StaffResourceWrapperBucket(ModelEnviroment modelEnviroment, DateProvider dateProvider,
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyAreaFoundDocs,
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs) {
		// The base bucket groups missions by the value returned here, so each mission's date is
		// passed through TimeUtil.normalize rather than used raw.
		super(new TimeExtractor<MissionWrapper>() {

			@Override
			public Date getTime(MissionWrapper t) {
				return TimeUtil.normalize(t.getDate());
			}
		}, modelEnviroment);

		this.filters = new HashSet<>();
		this.allowedDelivererTypes = CollectionUtil.buildHashSet(DelivererType.values());

		this.alreadyFoundDocs = alreadyFoundDocs;

		this.dateProvider = dateProvider;

		/*
		 * Tours
		 */
		this.tourBucket = new TourTimeBucketModel(new TimeDimension(Calendar.MONTH, 1), modelEnviroment, null,
				CollectionUtil.buildHashSet(new Class[0]));

		/*
		 * Areas
		 */
		this.scheduleBucket = new AreaScheduleWrapperBucket(new TimeDimension(Calendar.MONTH, 1), modelEnviroment,
				alreadyAreaFoundDocs, null, AbstractCaller.LOAD_WAGE) {

			// The empty map means the schedule bucket gets no distribution orders, so any code
			// reading prepared orders from it finds none.
			@Override
			public Map<AreaObjectModel, Collection<DistributionOrderModel>> prepare(Collection<AreaObjectModel> ts,
					Date startTime, Date endTime) {
				/*
				 * To less for cleaning data. But we only need the calculations.
				 */
				return Collections.emptyMap();
			}
		};

		/* Regular deliverer */
		Collection<DelivererModel> ds = modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModelsById(DelivererModel.class, null);
		// Status objects, max salaries and status time windows are attached before the applicant
		// check and wrapper creation, so both work on the enriched models.
		DelivererModelImpl.attachADelivererStatusObjects(ds);
		DelivererModelImpl.attachAMaxSalarys(ds);
		DelivererModelImpl.attachStatusTimeWindows(ds);
		for (DelivererModel d : ds) {
			// Applicants never become wrappers, so they never appear in the staff view.
			if (!DelivererModelUtil.isApplicant(d, null, true)) {
				super.getAllTs().add(
						ResourceWrapperFactory.INSTANCE.createWrapper(d, super.getModelEnviroment().getCostCalculator()));
			}
		}

		/* Area deliverer */
		Collection<AreaDelivererModel> ads = modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModelsById(AreaDelivererModel.class, null);
		AreaDelivererModelImpl.attachAAreaDelivererStatusObjects(ads);
		AreaDelivererModelImpl.attachAMaxSalarys(ads);
		AreaDelivererModelImpl.attachStatusTimeWindows(ads);
		// Same steps as for regular deliverers: attach the extra data, drop applicants, then wrap
		// each remaining one.
		for (AreaDelivererModel d : ads) {
			if (!DelivererModelUtil.isApplicant(d, null, true)) {
				super.getAllTs().add(
						ResourceWrapperFactory.INSTANCE.createWrapper(d, super.getModelEnviroment().getCostCalculator()));
			}
		}

		// Prints the number of regular deliverers fetched, the number of area deliverers fetched,
		// and then the size of the wrapper collection.
		System.out.println("StaffResourceWrapperBucket - " + ds.size() + " - " + ads.size() + " - "
				+ super.getAllTs().size());

		/*
		 * POIs
		 */
		initPoiSelector();
	}

	@Override
	public Collection<Filter<MissionWrapper, ResourceWrapper<?, StaffFilterOption>>> getFilters() {
		return filters;
	}

	/**
	 * Null entries are skipped, and wrappers that are neither tour nor area wrappers get no key at
	 * all. Every tour or area wrapper ends up with an entry, which may be an empty set when it has
	 * no missions in the range.
	 */
	@Override
	protected Map<ResourceWrapper<?, StaffFilterOption>, Collection<MissionWrapper>> callback(
			Collection<ResourceWrapper<?, StaffFilterOption>> ts, Date startTime, Date endTime, Object o) {
		Map<ResourceWrapper<?, StaffFilterOption>, Collection<MissionWrapper>> map = new HashMap<>();

		/*
		 * Split the resources
		 */
		Collection<TourResourceWrapper> trws = new HashSet<>();
		Collection<AreaResourceWrapper> arws = new HashSet<>();
		for (ResourceWrapper<?, StaffFilterOption> t : ts) {
			if (t == null) {
				continue;
			}
			if (t instanceof TourResourceWrapper) {
				trws.add((TourResourceWrapper) t);
			} else if (t instanceof AreaResourceWrapper) {
				arws.add((AreaResourceWrapper) t);
			}
		}

		/* Load the tours */
		loadTourResource(trws, startTime, endTime, map);

		/* Load the areas */
		loadAreaResource(arws, startTime, endTime, map);

		return map;
	}

	/*
	 * LOADING
	 */

	/* Tours */

	private void loadTourResource(Collection<TourResourceWrapper> wrappers, Date startTime, Date endTime,
			Map<ResourceWrapper<?, StaffFilterOption>, Collection<MissionWrapper>> map) {
		// Tours for the whole range are fetched once and then filtered per wrapper, instead of
		// making one fetch per deliverer.
		Collection<TourModel> ts = tourBucket.findObjects(startTime, endTime);
		for (TourResourceWrapper trw : wrappers) {
			// An existing entry is reused, so missions already in the map are merged rather than
			// replaced.
			Collection<MissionWrapper> value = map.get(trw);
			if (value == null) {
				value = new HashSet<>();
				map.put(trw, value);
			}
			value.addAll(findTours(ts, trw));
		}
	}

	/**
	 * The deliverer is null when the wrapper or its resource is null, and then only tours with no
	 * deliverer match. Tours without a planned start are always skipped. For example, with
	 * deliverer A and tours T1 (A, start 08:00), T2 (B) and T3 (A, no start), only T1 is returned.
	 */
	private Collection<TourScheduleWrapper> findTours(Collection<TourModel> tours, TourResourceWrapper wrapper) {
		Collection<TourScheduleWrapper> found = new HashSet<>();
		DelivererModel dm = wrapper == null ? null : wrapper.getResource();
		for (TourModel tm : tours) {
			DelivererModel dm1 = tm.getDeliverer();
			Date d = tm.getPlannedStartTime();
			if ((dm != null && !dm.equals(dm1)) || (dm == null && dm1 != null) || d == null) {
				continue;
			}

			// The tour's planned start becomes the mission date.
			found.add(new TourScheduleWrapper(d, tm, getModelEnviroment(), alreadyFoundDocs));
		}
		return found;
	}

	/* Areas */

	private void loadAreaResource(Collection<AreaResourceWrapper> wrappers, Date startTime, Date endTime,
			Map<ResourceWrapper<?, StaffFilterOption>, Collection<MissionWrapper>> map) {
		// Returning here avoids the remote wage search when there are no area wrappers.
		if (wrappers.isEmpty()) {
			return;
		}

		/* Load the data */
		Collection<AreaDelivererDto> adts = new HashSet<>();
		CollectionUtil.transform(wrappers, adts, new Transformer<AreaResourceWrapper, AreaDelivererDto>() {

			@Override
			public AreaDelivererDto transform(AreaResourceWrapper t) {
				// This cast requires the proxy of every area resource to be an AreaDelivererDto.
				return (AreaDelivererDto) t.getResource().createProxy();
			}
		});
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		// Only the time range and the deliverer list narrow the search; the other criteria are
		// left null.
		HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(null, null, (startTime), (endTime), adts, null);
		Map<String, Object> paras = new HashMap<>();
		paras.put("load", AbstractCaller.LOAD_WAGE); // Load just wage/distribs data
		Collection<HistoryAreaTourModel> histories = wageCaller.searchHistoryAreaTours(searchDto, paras);

		/*
		 * Load the schedules of the areas the histories belong to.
		 */
		Collection<AreaObjectModel> areas = histories.stream().map(e -> findArea(e.getLayerName(), e.getShortcut()))
				.collect(Collectors.toSet());
		// findArea returns null for areas it does not know, and that null is dropped before the
		// areas go to the schedule bucket.
		areas.remove(null);
		// The return value is ignored. The call runs for all areas over the whole range before the
		// per-day lookups in findHistories.
		scheduleBucket.findObjects(areas, startTime, endTime, false);
		for (AreaResourceWrapper arw : wrappers) {
			Collection<MissionWrapper> value = map.get(arw);
			if (value == null) {
				value = new HashSet<>();
				map.put(arw, value);
			}
			value.addAll(findHistories(histories, arw));
		}
	}

	/**
	 * Only histories of this wrapper's deliverer are used. Each one is resolved to its area, and
	 * that area's schedules for the history's day are searched for the one whose wage result model
	 * equals the history. A history with an unknown area, or with no schedules that day, adds
	 * nothing. The wrapper must not be null here.
	 */
	private Collection<AreaScheduleWrapper> findHistories(Collection<HistoryAreaTourModel> histories,
			AreaResourceWrapper wrapper) {
		Collection<AreaScheduleWrapper> found = new HashSet<>();

		/*
		 * Loop histories
		 */
		for (HistoryAreaTourModel history : histories) {
			if (history.getDeliverer() != null && history.getDeliverer().equals(wrapper.getResource())) {
				AreaObjectModel area = findArea(history.getLayerName(), history.getShortcut());
				if (area == null) {
					continue;
				}
				// The first element of the day tuple is also the key into the inner map of the
				// schedule lookup below.
				Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(history.getDate(), false);
				Collection<AreaScheduleWrapper> schedulers = scheduleBucket.findObjects(
						CollectionUtil.buildHashSet(area), dayTupel.getElement1(), dayTupel.getElement2(), false)
						.get(area).get(dayTupel.getElement1());
				if (schedulers != null) {

					/*
					 * AreaScheduleWrapper has Wage-Data from AREA/SHORTCUT/DATE
					 * ->AreaDelivererHistoryTour. Now find the one who contain
					 * the spezific delivererHisotry or model.
					 */
					for (AreaScheduleWrapper s : schedulers) {
						if (s.getHistory() != null && s.getHistory().getWageResult() != null
								&& s.getHistory().getWageResult().getModel().equals(history)) {
							found.add(s);
							// Stopping at the first match means each history adds at most one
							// schedule.
							break;
						}
					}
				}
			}
		}

		return found;
	}

	/**
	 * Find area with layer and shortcut in the areas of the schedule bucket.
	 * 
	 * @param layerName
	 * @param shortcut
	 * @return the area or null
	 */
	private AreaObjectModel findArea(String layerName, String shortcut) {
		AreaObjectModel found = null;
		// The first area with a matching shortcut wins. A null area shortcut is compared as an
		// empty string, and a null shortcut argument never matches.
		for (AreaObjectModel area : scheduleBucket.getAreas(layerName)) {
			if (StringUtil.getNotNull(area.getShortcut()).equals(shortcut)) {
				found = area;
				break;
			}
		}
		return found;
	}

	/**
	 * Fetches POIs of both deliverer location types, sorts them by POI number and wraps them in a
	 * hidden selector whose hooks define search text, double-click action, input fields and
	 * visibility rule.
	 */
	private void initPoiSelector() {
		TourCaller tc = getModelEnviroment().getAllCaller().getTourCaller();
		List<PoiModel> tourPois = tc.fetchPoisWithTypes(CollectionUtil.buildHashSet(new PoiType[] {
				PoiType.DELIVERER_LOCATION, PoiType.AREA_DELIVERER_LOCATION }));
		Collections.sort(tourPois, new StringComparator<PoiModel>(true) {

			@Override
			protected String getString(PoiModel o) {
				return o.getPoiNumber();
			}
		});
		this.poiSelector = new MultiInputFilteredListSelector<PoiModel>(tourPois, 5) {
			private static final long serialVersionUID = 6581507423314174170L;

			@Override
			protected List<String> getString(PoiModel t) {
				// A null POI yields empty strings. The two strings are in the same order as the
				// input fields built in createInputPane: number first, then name.
				String s1 = t == null ? "" : StringUtil.getNotNull(t.getPoiNumber());
				String s2 = t == null ? "" : StringUtil.getNotNull(t.getName());
				return CollectionUtil.<String> buildArrayList(s1, s2);
			}

			@Override
			protected void fireMouseDoubleClicked(PoiModel t) {
				// The dialog is opened for only the double-clicked POI, parented to the window
				// that contains the selector.
				Window parent = SwingUtils.findWindowParent(this);
				PoiDialog d = new PoiDialog(parent, CollectionUtil.<PoiModel> buildArrayList(t),
						getModelEnviroment(), dateProvider);
				d.setVisible(true);
			}

			@Override
			protected InputPane createInputPane() {
				// The order of these two fields must match the order of the strings from
				// getString.
				Tupel<JTextField, String> t1 = new Tupel<JTextField, String>(new JTextField(10), "messages.poi.poiNumber");
				Tupel<JTextField, String> t2 = new Tupel<JTextField, String>(new JTextField(10), "messages.poi.name");
				return createInputPane(t1, t2);
			}

			@Override
			protected boolean isAllowed(PoiModel t) {
				// POI types other than the two location types, and a null type, are never allowed.
				// The set is read at call time, so a later updateAllowedPoiTypes affects the
				// checks that follow. The POI itself must not be null.
				boolean b = false;
				if (t.getPoiType() != null) {
					switch (t.getPoiType()) {
					case AREA_DELIVERER_LOCATION:
						b = allowedDelivererTypes.contains(DelivererType.AREA_TOUR_DELIVERER);
						break;
					case DELIVERER_LOCATION:
						b = allowedDelivererTypes.contains(DelivererType.REGULAR_TOUR_DELIVERER);
						break;
					}
				}
				return b;
			}
		};
		this.poiSelector.setBorder(new EmptyBorder(10, 5, 5, 5));
		// Kept hidden until a caller shows it through getPoiSelector.
		this.poiSelector.setVisible(false);
	}

	public MultiInputFilteredListSelector<PoiModel> getPoiSelector() {
		return poiSelector;
	}

	/**
	 * Adding a type that is already present, or removing one that is absent, changes nothing. The
	 * selector is not refreshed here; only its later isAllowed checks see the change.
	 */
	public void updateAllowedPoiTypes(DelivererType type, boolean add) {
		if (add) {
			this.allowedDelivererTypes.add(type);
		} else {
			this.allowedDelivererTypes.remove(type);
		}
	}

	/**
	 * Adds the wrapper only if no existing wrapper holds an equal resource; this takes a linear
	 * scan. A wrapper whose resource is null matches nothing, so it is always added.
	 */
	public void addResource(ResourceWrapper<?, StaffFilterOption> wrapper) {
		ResourceWrapper<?, StaffFilterOption> found = null;
		found = super.getAllTs().stream()
				.filter(o -> o.getResource() != null && o.getResource().equals(wrapper.getResource())).findFirst()
				.orElse(null);

		if (found == null) {
			super.getAllTs().add(wrapper);
		}
	}
}
