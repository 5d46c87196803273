/*
 * Builds the deliverer resources for the tour planning view and fetches their tours on demand. The
 * constructor loads document-type setups and all deliverers from the server, keeps those whose
 * field-worker flag is false, attaches status, document, branch and max-salary data, and wraps
 * each through the factory into the base class's collection. When the base bucket calls callback
 * with wrappers and a time window, tours are fetched per deliverer and wrapped as
 * TourScheduleWrapper objects that share the alreadyFoundDocs map. The time extractor files each
 * tour wrapper under its normalized date.
 */
package de.alrevio.peppergis.staff.tour;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapperBucket;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.util.ResourceWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.datatypes.Tupel;

public class TourResourceWrapperBucket extends
ResourceWrapperBucket<TourScheduleWrapper, TourResourceWrapper, StaffFilterOption> {

	private List<DelivererDocumentTypeSetupModel> documentTypeSetups;
	/**
	 * Starts as an empty mutable set; getFilters returns this same set, so callers add filters to
	 * it directly.
	 */
	private Collection<Filter<TourScheduleWrapper, TourResourceWrapper>> filters = new HashSet<>();
	/**
	 * Handed by reference to every TourScheduleWrapper that callback creates.
	 */
	private Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	/**
	 * Erzeugt die ResourceBucket.
	 *
	 * @param modelEnviroment
	 * @param costCalculator
	 * @param alreadyFoundDocs
	 */
	public TourResourceWrapperBucket(ModelEnviroment modelEnviroment,

			CostCalculator costCalculator,
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs) {
		super(createTimeExtractor(), modelEnviroment);
		this.alreadyFoundDocs = alreadyFoundDocs;
		AllCaller allCaller = this.modelEnviroment.getAllCaller();
		this.documentTypeSetups = allCaller.getStaffCaller().fetchAllDelivererDocumentTypeSetups();
		// BooleanUtils.isFalse is true only for Boolean.FALSE, so deliverers whose flag is null or
		// true are left out.
		List<DelivererModel> deliverers = allCaller.getTourCaller().fetchAllDeliverers(true).stream().filter(
				o -> BooleanUtils.isFalse(o.getFieldWorker())).collect(Collectors.toList());
		// Related data is attached to these model objects before the wrappers are built around the
		// same objects.
		DelivererModelImpl.attachADelivererStatusObjects(deliverers);
		DelivererModelImpl.attachDocuments(deliverers);
		DelivererModelImpl.attachBranchs(deliverers);
		DelivererModelImpl.attachAMaxSalarys(deliverers);

		// Wrappers are written straight into the base class's collection returned by getAllTs.
		CollectionUtil.transform(deliverers, super.getAllTs(), new Transformer<DelivererModel, TourResourceWrapper>() {

			@Override
			public TourResourceWrapper transform(DelivererModel t) {
				return ResourceWrapperFactory.INSTANCE.createWrapper(t, costCalculator);
			}

		});
		// Removes a null entry, which appears when the factory returns null for a deliverer.
		super.getAllTs().remove(null);

	}

	private static TimeExtractor<TourScheduleWrapper> createTimeExtractor() {
		return new TimeExtractor<TourScheduleWrapper>() {
			@Override
			public Date getTime(TourScheduleWrapper t) {
				// Uses the same TimeUtil.normalize that the TourScheduleWrapper constructor
				// applies to its date.
				return TimeUtil.normalize(t.getDate());
			}
		};
	}

	@Override
	protected Map<TourResourceWrapper, Collection<TourScheduleWrapper>> callback(Collection<TourResourceWrapper> ts,
			Date startTime,
			Date endTime, Object o) {
		// Hier wird vom Server ein Mapping der Tours zu den Date-DelivererWrappers angefordert
		Map<TourResourceWrapper, Collection<TourScheduleWrapper>> map = new HashMap<>();
		// One parameter map serves all deliverers; timeWindows and load stay fixed while
		// delivererId is overwritten on each pass.
		Map<String, Object> paras = new HashMap<>();
		// A single window from startTime to endTime.
		paras.put("timeWindows", CollectionUtil.buildHashSet(new Tupel<>(startTime, endTime)));
		paras.put("load", AbstractCaller.LOAD_TOUR);

		TourCaller tc = modelEnviroment.getAllCaller().getTourCaller();
		// Every wrapper gets an entry, even one without tours, so callers see an empty set rather
		// than a missing key.
		for (TourResourceWrapper t : ts) {
			Collection<TourScheduleWrapper> value = map.get(t);
			if (value == null) {
				value = new HashSet<>();
				map.put(t, value);
			}
			// A temp UUID of zero or below loads no tours, leaving that wrapper's set empty.
			if (t.getResource().getTempUUID() <= 0) {
				// Ohne gültige ID werden keine Touren geladen
			} else {
				paras.put("delivererId", t.getResource().getTempUUID());
				// Copying into a HashSet collapses tours that are equal by their own equals.
				Collection<TourModel> tms = new HashSet<>(tc.fetchTours(paras));
				Collection<TourScheduleWrapper> tsws = new HashSet<TourScheduleWrapper>(tms.size());
				CollectionUtil.transform(tms, tsws, new Transformer<TourModel, TourScheduleWrapper>() {
					@Override
					public TourScheduleWrapper transform(TourModel t) {
						// The tour's planned start time becomes the wrapper date, which the
						// TourScheduleWrapper constructor normalizes.
						return new TourScheduleWrapper(t.getPlannedStartTime(), t, getModelEnviroment(),
								TourResourceWrapperBucket.this.getAlreadyFoundDocumentForCheck());
					}
				});
				value.addAll(tsws);
			}

		}
		return map;
	}

	@Override
	public Collection<Filter<TourScheduleWrapper, TourResourceWrapper>> getFilters() {
		return filters;
	}

	public List<DelivererDocumentTypeSetupModel> getDocumentTypeSetups() {
		return documentTypeSetups;
	}

	public Map<DelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocumentForCheck() {
		return alreadyFoundDocs;
	}

}
