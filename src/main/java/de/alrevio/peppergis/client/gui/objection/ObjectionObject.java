/*
 * Wraps one objection model for display and computes derived values on demand: layer, order,
 * medium, causer, current staff, tours and several fields taken from the history entries. Each
 * getter computes its value on the first call and caches it, so later calls are cheap. A listener
 * added in the constructor calls clear on every UPDATE event of the model, and the next getter
 * call then recomputes from the changed model. The causer, current-staff and tour lookups need the
 * model bucket, and they can load schedules into it as a side effect.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectionObject {
	/**
	 * getTimes returns each history entry's date and creation date, and the comparator orders
	 * entries by them. getHistory keeps the first entry in this order among those that match its
	 * predicate.
	 */
	private static final TimeComparator<ObjectionHistoryModel> LAST_COMPARATOR = new TimeComparator<ObjectionHistoryModel>(false) {

		@Override
		protected List<Date> getTimes(ObjectionHistoryModel o) {
			return CollectionUtil.buildArrayList(o.getDate(), o.getCreationDate());
		}
	};
	private ObjectionModel objection;
	private AreaLayerModel layer;
	/**
	 * A null Holder field means the value has not been computed yet. A Holder whose element is
	 * null means it was computed and nothing was found, so an empty result is not looked up again.
	 */
	private Holder<DistributionOrderModel> order;
	private Holder<Medium> medium;
	private Holder<AreaDelivererModel> causer;
	private Holder<AreaDelivererModel> currentStaff;
	private Holder<List<TourModel>> tours;
	private ObjectionHistoryModel history;
	private Holder<String> cause;
	private Holder<String> description;
	private Holder<String> causeComment;
	private Holder<ObjectionReactionModel> reaction;
	private Holder<ObjectionDataSourceModel> dataSource;
	private Holder<String> multiple;
	private ModelBucket modelBucket;

	public ObjectionObject(ObjectionModel o, ModelBucket modelBucket) {
		super();
		this.objection = o;
		this.modelBucket = modelBucket;
		// Only UPDATE events reset the cache. Other event types leave the cached values in place.
		objection.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				if (e.getType() == ValueChangeEvent.Type.UPDATE) {
					ObjectionObject.this.clear();
				}

			}
		});
	}

	public ObjectionModel getModel() {
		return objection;
	}

	public AreaLayerModel getLayer() {
		// The layer is cached without a Holder, so a null layer is fetched from the model again on
		// every call.
		if (layer == null) {
			layer = objection.getAreaLayer();
		}
		return layer;
	}

	public DistributionOrderModel getOrder() {
		if (order == null) {
			order = new Holder<DistributionOrderModel>(objection.getDistributionOrder());
		}
		return order.getElement();
	}

	public Medium getMedium() {
		if (medium == null) {
			Medium m = objection.getMedium();
			// Falls back to the order's product. For example, an objection without its own medium
			// whose order's product has a base product gets the medium that
			// Medium.getProductMediumMap maps that base product to. Without an order or a product
			// the result is null.
			if (m == null && getOrder() != null) {
				DistributionOrderProductModel p = getOrder().getProduct();
				m = p == null ? null : Medium.getProductMediumMap().get(p.getBaseProduct());
			}
			medium = new Holder<Medium>(m);
		}
		return medium.getElement();
	}

	public CommonDelivererModel getCauser() {
		if (causer == null) {
			causer = new Holder<>(findCauser());
		}
		return causer.getElement();
	}

	/**
	 * The objection's own area deliverer comes first. Otherwise, when area, order and bucket are
	 * all present, the deliverer is searched in the bucket.
	 */
	private AreaDelivererModel findCauser() {
		AreaDelivererModel ad = objection.getAreaDeliverer();
		if (ad == null && modelBucket != null) {
			AreaObjectModel area = objection.getAreaObject();
			DistributionOrderModel dom = objection.getDistributionOrder();
			if (area != null && dom != null) {
				Holder<AreaDelivererModel> adH = AreaObjectModelUtil.findAreaDeliverer(area, dom, modelBucket);
				// A null Holder triggers loading the area's schedules for the week of the order's
				// delivery date, followed by exactly one retry. A Holder with a null element is
				// accepted as "no deliverer" and is not retried.
				if (adH == null) {
					modelBucket.loadSchedules(CollectionUtil.buildHashSet(area), TimeUtil.getWeekTupel(dom.getDeliveryDate()));
					adH = AreaObjectModelUtil.findAreaDeliverer(area, dom, modelBucket);
				}
				ad = adH == null ? null : adH.getElement();
			}
		}
		return ad;
	}

	public AreaDelivererModel getCurrentStaff() {
		if (currentStaff == null) {
			currentStaff = new Holder<>(findCurrentStaff());
		}
		return currentStaff.getElement();
	}

	/**
	 * Looks at the schedules from today until the end of today's week tuple and returns the first
	 * day's deliverer found. It returns null without an area, an order or a bucket.
	 */
	private AreaDelivererModel findCurrentStaff() {
		AreaDelivererModel result = null;
		AreaObjectModel area = objection.getAreaObject();
		DistributionOrderModel dom = objection.getDistributionOrder();
		if (area != null && dom != null && modelBucket != null) {
			DeliveryRoundModel dr = DistributionOrderModelUtil.getDeliveryRound(dom, area);
			Date now = TimeUtil.normalize(new Date());
			Date till = TimeUtil.getWeekTupel(now).getElement2();
			// The whole date range is loaded in one call before the day loop, so each
			// findDeliverer call can be answered from the bucket.
			modelBucket.loadSchedules(CollectionUtil.buildHashSet(area), new Tupel<Date, Date>(now, till));
			for (Date d : TimeUtil.getDays(now, till)) {
				Holder<AreaDelivererModel> h= modelBucket.findDeliverer(area, dr, d, false);
				// The loop stops at the first day that has a deliverer, so later days are never
				// looked at.
				if (h != null && h.getElement() != null) {
					result = h.getElement();
					break;
				}
			}
		}
		return result;
	}

	public List<TourModel> getTours() {
		if (tours == null) {
			tours = new Holder<List<TourModel>>(findTours());
		}
		return tours.getElement();
	}

	/**
	 * Uses the objection's own stop if it has one. Otherwise it fetches the stop scheduled for the
	 * incident date, but only when a causer, area, order and model bucket are present. Yields at
	 * most one tour and never null.
	 */
	private List<TourModel> findTours() {
		StopModel s = objection.getStop();
		if (s == null) {
			AreaObjectModel area = objection.getAreaObject();
			DistributionOrderModel dom = objection.getDistributionOrder();
			// Calling getCauser here also computes and caches the causer, which may load schedules
			// into the bucket.
			if (getCauser() == null || area == null || dom == null || modelBucket == null) {
				return Collections.emptyList();
			}
			DeliveryRoundModel dr = DistributionOrderModelUtil.getDeliveryRound(dom, area);
			Date date = objection.getIncidentDate();
			s = modelBucket.getModelEnviroment().getAllCaller().getTourCaller().fetchStopForSchedule(area, dr, date);
		}
		if (s != null) {
			TourPartModel tp = s.getTourPart();
			if (tp != null) {
				TourModel tour = tp.getTour();
				if (tour != null) {
					return Collections.singletonList(tour);
				}
			}
		}
		return Collections.emptyList();
	}

	public ObjectionHistoryModel getLastHistory() {
		if (history == null) {
			// Also cached without a Holder, so an objection without history repeats the lookup on
			// every call.
			history = ObjectionModelUtil.getLatestHistory(objection);
		}
		return history;
	}

	public String getCause() {
		if (cause == null) {
			// Takes the first entry in LAST_COMPARATOR order that has a cause, and caches the name
			// of that cause.
			ObjectionHistoryModel oh = getHistory(h -> h.getCause() != null);
			cause = new Holder<>(oh == null ? null : oh.getCause().getName());
		}
		return cause.getElement();
	}

	public String getDescription() {
		if (description == null) {
			ObjectionHistoryModel oh = getHistory(h -> !StringUtil.isEmpty(h.getDescription()));
			description = new Holder<>(oh == null ? null : oh.getDescription());
		}
		return description.getElement();
	}

	public String getCauseComment() {
		if (causeComment == null) {
			causeComment = new Holder<>(ObjectionModelUtil.getCauseCommentDisplay(objection));
		}
		return causeComment.getElement();
	}

	public ObjectionReactionModel getReaction() {
		if (reaction == null) {
			reaction = new Holder<>(ObjectionModelUtil.getLastReaction(objection));
		}
		return reaction.getElement();
	}

	public ObjectionDataSourceModel getDataSource() {
		if (dataSource == null) {
			ObjectionHistoryModel oh = getHistory(h -> h.getDataSource() != null);
			dataSource = new Holder<>(oh == null ? null : oh.getDataSource());
		}
		return dataSource.getElement();
	}

	public String getMultiple() {
		if (multiple == null) {
			// Only entries whose multiple value equals "X" match, so the cached result is either
			// "X" or null.
			ObjectionHistoryModel oh = getHistory(h -> "X".equals(h.getMultiple()));
			multiple = new Holder<>(oh == null ? null : oh.getMultiple());
		}
		return multiple.getElement();
	}

	/**
	 * Not cached. The customer comes from the objection first, then from the subscription. The
	 * letter is checked only when there is no subscription.
	 */
	public Tripel<String, String, String> getComplainant() {
		String cn = objection.getCompanyName();
		String ln = objection.getLastName();
		String fn = objection.getFirstName();

		CustomerModel c = objection.getCustomer();
		if (c == null && objection.getSubscription() != null) {
			c = objection.getSubscription().getCustomer();
		} else if (c == null && objection.getLetter() != null) {
			c = objection.getLetter().getCustomer();
		}
		// Once a customer is found, all three of its names replace the objection's own names, even
		// when some of the customer's names are null. Each value is then passed through
		// StringUtil.getNotNull.
		if (c != null) {
			cn = c.getCompanyName();
			ln = c.getLastName();
			fn = c.getFirstName();
		}
		return new Tripel<>(StringUtil.getNotNull(cn), StringUtil.getNotNull(ln), StringUtil.getNotNull(fn));
	}

	private ObjectionHistoryModel getHistory(Predicate<? super ObjectionHistoryModel> p) {
		// Streams every history entry, keeps the matches, sorts them with LAST_COMPARATOR and
		// takes the first. This sort runs on every call that is not cached.
		Optional<ObjectionHistoryModel> op = StreamSupport.stream(objection.iterableHistories().spliterator(), false).filter(p).sorted(LAST_COMPARATOR)
				.findFirst();
		return op.orElse(null);
	}

	/**
	 * Resets every cached value so the next getter recomputes it. The model and the bucket are
	 * kept.
	 */
	public void clear() {
		layer = null;
		order = null;
		medium = null;
		causer = null;
		currentStaff = null;
		tours = null;
		history = null;
		cause = null;
		description = null;
		causeComment = null;
		reaction = null;
		dataSource = null;
		multiple = null;
	}

}
