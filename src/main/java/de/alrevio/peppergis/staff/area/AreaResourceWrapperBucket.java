/*
 * Holds the area deliverers that can be planned for one area layer. For a time range, it finds
 * which schedule wrappers each deliverer worked by loading history area tours from the wage
 * service and matching them against an AreaScheduleWrapperBucket. The constructor fetches all area
 * deliverers, attaches their related data, and keeps only those whose branches carry the schedule
 * bucket's area layer. callback matches each history back to a schedule wrapper through layer
 * name, area shortcut and day. getResource, getApplicants and getDocumentTypeSetups load wrappers,
 * applicants and setups on demand, and clearTs calls clear for wrappers of changed deliverers.
 */
package de.alrevio.peppergis.staff.area;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapperBucket;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.staff.util.ResourceWrapperFactory;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaResourceWrapperBucket
		extends ResourceWrapperBucket<AreaScheduleWrapper, AreaResourceWrapper, StaffFilterOption>
{

	/**
	 * Supplies the areas, schedule wrappers, area layer and model environment used for matching.
	 */
	private AreaScheduleWrapperBucket									scheduleBucket;
	/**
	 * getFilters returns this set itself, so anything added through that reference changes the
	 * filters here.
	 */
	private Collection<Filter<AreaScheduleWrapper, AreaResourceWrapper>>	filters		= new HashSet<Filter<AreaScheduleWrapper, AreaResourceWrapper>>();
	private Map<AreaDelivererModel, AreaResourceWrapper>				resourceCache	= new HashMap<AreaDelivererModel, AreaResourceWrapper>();
	/**
	 * Stays null until the first call to getApplicants; after that the same list is returned.
	 */
	private List<AreaResourceWrapper>									applicants;
	private List<DelivererDocumentTypeSetupModel>						delivererDocumentSetups;
	/**
	 * The map is shared with the caller and passed to getDocumentsToCheckDocumentMap, which can
	 * fill it in.
	 */
	private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	public AreaResourceWrapperBucket(AreaScheduleWrapperBucket scheduleBucket,
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs)
	{
		// createTimeExtractor is static because an argument to super cannot use the instance that
		// is still under construction.
		super(createTimeExtractor(), scheduleBucket.getModelEnviroment());
		this.scheduleBucket = scheduleBucket;
		this.alreadyFoundDocs = alreadyFoundDocs;

		AllCaller allCaller = modelEnviroment.getAllCaller();
		List<AreaDelivererModel> deliverers = allCaller.getTourCaller().fetchAllAreaDeliverers(true);
		AreaDelivererModelImpl.attachAAreaDelivererStatusObjects(deliverers);
		DelivererModelUtil.getDocumentsToCheckDocumentMap(deliverers, modelEnviroment, alreadyFoundDocs);

		// The attach calls must run before the filter below, since getBranchs reads the attached
		// branches.
		AreaDelivererModelImpl.attachBranchs(deliverers);
		AreaDelivererModelImpl.attachAMaxSalarys(deliverers);
		AreaDelivererModelImpl.attachRegularDeliveryAreaRelations(deliverers);

		Set<BranchModel> bs = deliverers.stream().flatMap(d -> DelivererModelUtil.getBranchs(d).stream()).collect(Collectors.toSet());
		// Proxy branches are fetched first, so attachLayers and iterableLayers work on loaded
		// branch models.
		allCaller.getCommonCaller().fetchModelsIfProxy(bs);

		BranchModelImpl.attachLayers(bs);
		// keep only deliverers whose branches serve the schedule bucket's area layer
		super.getAllTs().addAll(deliverers.stream().filter(d -> {

			Collection<AreaLayerModel> als = DelivererModelUtil.getBranchs(d).stream().map(o -> {
				Collection<AreaLayerModel> c = new HashSet<AreaLayerModel>();
				o.iterableLayers().forEach(l -> c.add(l.getLayer()));
				// Dropping null keeps a null area layer from matching branch layers that have no
				// layer.
				c.remove(null);
				return c;
			}).flatMap(Collection::stream).collect(Collectors.toSet());


			return als.contains(scheduleBucket.getAreaLayer());
		}).map(o -> ResourceWrapperFactory.INSTANCE.createWrapper(o, super.getModelEnviroment().getCostCalculator()))
				.collect(Collectors.toList()));

	}

	private static TimeExtractor<AreaScheduleWrapper> createTimeExtractor()
	{
		return new TimeExtractor<AreaScheduleWrapper>()
		{
			@Override
			public Date getTime(AreaScheduleWrapper t)
			{
				// Schedules are keyed by normalized date, so all wrappers of one day share a key.
				return TimeUtil.normalize(t.getDate());
			}
		};
	}

	@Override
	protected Map<AreaResourceWrapper, Collection<AreaScheduleWrapper>> callback(Collection<AreaResourceWrapper> ts, Date startTime,
			Date endTime, Object o)
	{
		// A new map is built on each call. Every non-null wrapper gets an entry, which may be an
		// empty set.
		Map<AreaResourceWrapper, Collection<AreaScheduleWrapper>> map = new HashMap<AreaResourceWrapper, Collection<AreaScheduleWrapper>>();
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		Collection<AreaDelivererDto> dtos = new HashSet<AreaDelivererDto>();
		// This removes null from the caller's collection itself before the DTO conversion.
		ts.remove(null);
		CollectionUtil.transform(ts, dtos, new Transformer<AreaResourceWrapper, AreaDelivererDto>()
		{
			@Override
			public AreaDelivererDto transform(AreaResourceWrapper t)
			{
				// The search takes deliverer proxies cast to AreaDelivererDto; duplicates collapse
				// in the HashSet.
				return (AreaDelivererDto) t.getResource().createProxy();
			}
		});
		HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(null, null, startTime, endTime, dtos, null);

		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("load", AbstractCaller.LOAD_WAGE);


		Collection<HistoryAreaTourModel> histories = wageCaller.searchHistoryAreaTours(searchDto, paras);

//		step 1

		Collection<AreaObjectModel> areas = histories.stream().map(e -> findArea(e.getLayerName(), e.getShortcut())).collect(Collectors.toSet());
		// findArea returns null for histories with no matching area, so null is removed before the
		// bucket lookup.
		areas.remove(null);
		scheduleBucket.findObjects(areas, startTime, endTime, false);

//		step 2
		for (AreaResourceWrapper t : ts)
		{
			Collection<AreaScheduleWrapper> value = map.get(t);
			if (value == null)
			{
				value = new HashSet<AreaScheduleWrapper>();
				map.put(t, value);
			}
			value.addAll(findHistories(histories, t));
		}

		return map;

	}

	@Override
	public Collection<Filter<AreaScheduleWrapper, AreaResourceWrapper>> getFilters()
	{
		return filters;
	}

	/**
	 * For each history of this deliverer, it finds the area, loads that day's schedule wrappers
	 * and takes the first one whose history's wage result model equals the history. Histories with
	 * an unknown area are skipped.
	 */
	private Collection<AreaScheduleWrapper> findHistories(Collection<HistoryAreaTourModel> histories, AreaResourceWrapper t)
	{
		Collection<AreaScheduleWrapper> found = new HashSet<AreaScheduleWrapper>();
		for (HistoryAreaTourModel history : histories)
		{
			if (history.getDeliverer() != null && history.getDeliverer().equals(t.getResource()))
			{
				AreaObjectModel area = findArea(history.getLayerName(), history.getShortcut());
				if (area == null)
					continue;
				Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(history.getDate(), false);
				// The lookup returns area, then day start, then wrappers; the day start is the
				// same normalized key the time extractor produces.
				Collection<AreaScheduleWrapper> schedulers = scheduleBucket
						.findObjects(CollectionUtil.buildHashSet(area), dayTupel.getElement1(), dayTupel.getElement2(), false).get(area)
						.get(dayTupel.getElement1());
				if (schedulers != null)
					for (AreaScheduleWrapper s : schedulers)
					{
						if (s.getHistory() != null && s.getHistory().getWageResult() != null
								&& s.getHistory().getWageResult().getModel().equals(history))
						{
							found.add(s);
							break;
						}
					}
			}
		}


		return found;
	}

	/**
	 * A linear search over the layer's areas that returns the first area whose shortcut matches
	 * exactly. A null area shortcut counts as an empty string, and the result is null when nothing
	 * matches.
	 */
	private AreaObjectModel findArea(String layerName, String shortcut)
	{

		AreaObjectModel found = null;
		for (AreaObjectModel area : scheduleBucket.getAreas(layerName))
		{
			if (StringUtil.getNotNull(area.getShortcut()).equals(shortcut))
			{
				found = area;
				break;
			}
		}
		return found;
	}

	/**
	 * Looks in resourceCache first, then scans all wrappers by deliverer equality. Only then does
	 * it create a wrapper and add it to all wrappers, so later calls find the same wrapper. A null
	 * schedule or deliverer gives null.
	 */
	public AreaResourceWrapper getResource(AreaTourScheduleModel schedule)
	{
		AreaDelivererModel dm = schedule == null ? null : schedule.getDeliverer();

		if (dm == null)
			return null;

		AreaResourceWrapper rw = resourceCache.get(dm);

		if (rw == null)
			for (AreaResourceWrapper t : getAllTs())
			{
				if (t != null && dm.equals(t.getResource()))
				{
					rw = t;
					break;
				}
			}

		if (rw == null && dm != null)
		{
			rw = ResourceWrapperFactory.INSTANCE.createWrapper(dm, super.getModelEnviroment().getCostCalculator());
			getAllTs().add(rw);
		}

		return rw;


	}

	public List<DelivererDocumentTypeSetupModel> getDocumentTypeSetups()
	{
		// Fetched on the first call only and never refreshed afterwards.
		if (delivererDocumentSetups == null)
			delivererDocumentSetups = modelEnviroment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();

		return delivererDocumentSetups;
	}

	public AreaScheduleWrapperBucket getScheduleBucket()
	{
		return scheduleBucket;
	}

	public List<AreaResourceWrapper> getApplicants()
	{
		if (applicants == null)
		{
			// Applicants are read once for the current date. Only area deliverers are kept,
			// wrapped and sorted by deliverer name.
			applicants = DelivererModelUtil.getApplicants(modelEnviroment, new Date(), true, PeppergisConstants.APPLICANT_STATUS).stream()
					.filter(o -> o instanceof AreaDelivererModel)
					.map(o -> ResourceWrapperFactory.INSTANCE.createWrapper((AreaDelivererModel) o, super.getModelEnviroment().getCostCalculator()))
					.sorted(new StringComparator<AreaResourceWrapper>(true)
			{
				@Override
				protected String getString(AreaResourceWrapper o)
				{
					return DelivererModelUtil.getName(o.getResource());
				}
			}).collect(Collectors.toList());

		}
		return applicants;
	}

	public Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocs()
	{
		return alreadyFoundDocs;
	}

	public void clearTs(Set<Model> models)
	{
		// Models of any other type are ignored, and each wrapper whose deliverer is in the set is
		// cleared.
		Set<AreaDelivererModel> ads = models.stream().filter(o -> o instanceof AreaDelivererModel).map(o -> (AreaDelivererModel) o)
				.collect(Collectors.toSet());
		super.getAllTs().forEach(o -> {
			if (ads.contains(o.getResource()))
				super.clear(o);
		});
	}
}
