/*
 * Derives a stop's ids by following its links: area object to layer, the branch, tour part to tour
 * to POI, and parcel to postcode. Delivery round ids stay empty from the base class.
 */
package de.alrevio.peppergis.client.modules.wrapper;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.model.location.ParcelLocationWrapper;

import java.util.Collection;

public class StopAccessModel extends EmptyAccessModel<StopModel> {

	public StopAccessModel(StopModel t) {
		super(t);
	}

	@Override
	public Collection<Long> getAreaLayerIds() {
		// Each step is null-checked, so a stop without an area object gives an empty set. The
		// wrapped stop itself must not be null.
		AreaLayerModel o = t.getAreaObject() == null ? null : t.getAreaObject().getAreaLayer();
		return super.getIds(o);
	}

	@Override
	public Collection<Long> getBranchIds() {
		BranchModel o = t.getBranch() == null ? null : t.getBranch();
		return super.getIds(o);
	}

	@Override
	public Collection<Long> getPoiIds() {
		TourModel tm = t.getTourPart() == null ? null : t.getTourPart().getTour();
		// A missing tour part, a missing tour, or a tour without a POI link each give an empty
		// set.
		PoiModel o = tm == null || tm.getPoi()== null ? null : tm.getPoi().getPoi();
		return super.getIds(o);
	}

	@Override
	public Collection<Long> getPostcodeIds() {
		// The postcode is read through a ParcelLocationWrapper built around the stop's parcel, and
		// a null postcode gives an empty set.
		ParcelLocationWrapper w = new ParcelLocationWrapper(t.getParcel());
		PostcodeModel o = w == null ? null : w.getPostcodeModel();
		return super.getIds(o);
	}
}
