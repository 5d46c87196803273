/*
 * Wraps one area POI relation for a single normalized date so it can appear as a mission in
 * planning views. It works out which parcel serves the POI, from a static delivery tour location
 * when one is given, otherwise from the schedule and a default POI. The chosen parcel and the tour
 * identifier relation then set a planning status, which drives the node colors. A changed flag
 * records replacement of the POI or identifier relation and any refresh from the model cache.
 */
package de.alrevio.peppergis.client.util.wrapper.poi;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.StaticDeliveryTourAreaLocationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.AreaPoiPlanningStatus;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;

import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiScheduleWrapper implements MissionWrapper {

	private Date date;
	private AreaPoiRelationModel poiRel;
	private AreaTourScheduleModel schedule;
	private Collection<DistributionOrderModel> orders;
	private PoiModel defaultPoi;
	private AreaTourIdentifierRelationModel identRel;
	private StaticDeliveryTourAreaLocationModel staticDeliveryTourAreaLocation;

	/**
	 * Set to true by setPoiRel, setIdentRel and refreshRek; only setChanged clears it, so callers
	 * must reset it themselves once they have handled a change.
	 */
	private boolean changed = false;

	public AreaPoiScheduleWrapper(Date date, AreaPoiRelationModel poiRel, AreaTourIdentifierRelationModel identRel,
			StaticDeliveryTourAreaLocationModel staticDeliveryTourAreaLocation) {
		// Used when a static delivery tour location decides the parcel and deliverer. Schedule,
		// orders and default POI stay null, so isOrderReady returns false.
		this(date, poiRel, identRel, null, null, null, staticDeliveryTourAreaLocation);
	}

	public AreaPoiScheduleWrapper(Date date, AreaPoiRelationModel poiRel, AreaTourIdentifierRelationModel identRel,
			AreaTourScheduleModel schedule, Collection<DistributionOrderModel> orders, PoiModel defaultPoi,
			StaticDeliveryTourAreaLocationModel staticDeliveryTourAreaLocation) {
		super();
		// The date is stored normalized, and getDate and both parcel lookups use only this
		// normalized value.
		this.date = TimeUtil.normalize(date);
		this.poiRel = poiRel;
		this.identRel = identRel;
		this.schedule = schedule;
		this.orders = orders;
		this.defaultPoi = defaultPoi;
		this.staticDeliveryTourAreaLocation = staticDeliveryTourAreaLocation;
	}

	@Override
	public String toString() {
		return DeliveryRoundModelUtil.getProductDisplay(poiRel.getDeliveryRound(), true);
	}

	public AreaPoiPlanningStatus getStatus(ModelBucket modelBucket) {
		// NO_ADDRESS stays the result whenever no parcel is found. The tour checks below run only
		// once a parcel exists.
		AreaPoiPlanningStatus status = AreaPoiPlanningStatus.NO_ADDRESS;
		Tupel<ParcelModel, PriorityLocation> parcel = getParcel(modelBucket);
		if (parcel.getElement1() != null) {
			// A tour counts as assigned only if the identifier relation, its tour identifier and
			// its sort order are all non-null. If any one is missing the result is NO_TOUR, even
			// when a parcel exists.
			if (identRel != null && identRel.getTourIdentifier() != null && identRel.getSortOrder() != null) {
				PriorityLocation poiStatus = parcel.getElement2();
				status = AreaPoiPlanningStatus.valueOf(poiStatus);
			} else {
				status = AreaPoiPlanningStatus.NO_TOUR;
			}
		}
		return status;
	}

	public RendererNode createRendererNode(boolean selected, AreaPoiPlanningStatus status) {
		Color color = null;
		if (selected) {
			color = PeppergisConstants.SELECTION_COLOR;
		} else if (status != null) {
			color = status.getColor();
		}
		return new RendererNode(toString(), null, null, color, 0.0);
	}

	public RendererNode createD1Node(boolean selected, ModelBucket modelBucket) {
		Color color = null;
		String text = "";
		if (selected) {
			color = PeppergisConstants.SELECTION_COLOR;
		} else {
			// In this column a mark appears only if a service-provider POI is found for the area,
			// round and date. A selected row shows an empty text in the selection color instead.
			ParcelModel parcel = AreaObjectModelUtil.getPoi(getArea(), getRound(), date, AreaTourParameter.PoiSelection.SERVICE_PROVIDER, modelBucket);
			if (parcel != null) {
				text = "X";
				color = AreaPoiPlanningStatus.SUB_CONTRACTOR.getColor();
			}
		}
		return new RendererNode(text, null, null, color, 0.0, SwingConstants.CENTER);
	}

	public AreaObjectModel getArea() {
		return poiRel.getAreaObject();
	}

	@Override
	public Date getDate() {
		return date;
	}

	public final AreaPoiRelationModel getPoiRel() {
		return poiRel;
	}

	public void setPoiRel(AreaPoiRelationModel poiRel) {
		this.poiRel = poiRel;
		setChanged(true);
	}

	public void setIdentRel(AreaTourIdentifierRelationModel identRel) {
		this.identRel = identRel;
		setChanged(true);
	}

	public AreaTourIdentifierRelationModel getIdentRel() {
		return identRel;
	}

	public DeliveryRoundModel getRound() {
		return poiRel.getDeliveryRound();
	}

	public AreaDelivererModel getDeliverer() {
		// A static delivery tour location takes precedence over the schedule. Without either one,
		// the deliverer is null.
		if (staticDeliveryTourAreaLocation == null) {
			return schedule == null ? null : schedule.getDeliverer();
		}
		return staticDeliveryTourAreaLocation.getAreaDeliverer();
	}

	public Tupel<ParcelModel, PriorityLocation> getParcel(ModelBucket modelBucket) {
		if (staticDeliveryTourAreaLocation == null) {
			return AreaObjectModelUtil.getPoi(getPoiRel(), schedule, getDate(), defaultPoi, modelBucket);
		}
		// For a static location, the parcel and its source come straight from that location, with
		// no lookup.
		return new Tupel<ParcelModel, PriorityLocation>(staticDeliveryTourAreaLocation.getParcel(), staticDeliveryTourAreaLocation.getSource());
	}

	public boolean isOrderReady() {
		// Orders is null when the four-argument constructor was used, and the result is then
		// false.
		boolean found = false;
		if (orders != null) {
			DeliveryRoundModel round = poiRel.getDeliveryRound();
			foundLabel: for (DistributionOrderModel distributionOrderModel : orders) {
				Collection<DeliveryRoundModel> rounds = DistributionOrderModelUtil.getDeliveryRound(distributionOrderModel);
				DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(distributionOrderModel);

				// found is reassigned on each pass, so it ends up true only when the loop breaks.
				// That happens at the first order that covers this round and whose current status
				// is one of the finish statuses.
				if (found = rounds.contains(round) && DistributionOrderStatus.getFinishs().contains(status)) {
					break foundLabel;
				}
			}
		}
		return found;
	}

	/**
	 * Each reference that is not null is refreshed recursively in the cache. The wrapper is marked
	 * changed even if every reference was null.
	 */
	public void refreshRek(ModelCache cache) {
		if (poiRel != null) {
			cache.refreshRek(poiRel);
		}
		if (schedule != null) {
			cache.refreshRek(schedule);
		}
		if (defaultPoi != null) {
			cache.refreshRek(defaultPoi);
		}
		if (staticDeliveryTourAreaLocation != null) {
			cache.refreshRek(staticDeliveryTourAreaLocation);
		}
		setChanged(true);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

}
