/*
 * Builds TourPoiWrapper views over three sources: a tour point model, a plain point model, or a
 * branch's point shown under the branch's name. Each factory method returns null when its input is
 * null, or when the branch has no point, so callers must check the result. The inner classes only
 * delegate to the wrapped model and keep no state beyond it and the service flag. A shared
 * INSTANCE is provided for callers.
 */
package de.alrevio.peppergis.client.model.wrapper;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.TourPoiModel;
import de.alrevio.peppergis.client.model.tour.TourPoiServiceValueModel;

import java.util.Collections;
import java.util.Date;

public class TourPoiWrapperFactory {

	public static final TourPoiWrapperFactory INSTANCE = new TourPoiWrapperFactory();

	/**
	 * With withService false, the three information texts come back as empty strings, the time
	 * window dates and the service as null, and the service values as an empty list. Name, point,
	 * duration and time window type pass through unchanged either way.
	 */
	public TourPoiWrapper createTourPoiWrapper(TourPoiModel tourPoi,
			boolean withService) {
		return tourPoi == null ? null : new TourPoi(tourPoi, withService);
	}

	public TourPoiWrapper createTourPoiWrapper(PoiModel poi) {
		return poi == null ? null : new Poi(poi);
	}

	/**
	 * The point is read once here, but the name is read from the branch on every getName call. All
	 * other values come from the plain point view over the branch's point.
	 */
	public TourPoiWrapper createTourPoiWrapper(final BranchModel branch) {
		return branch != null && branch.getPoi() != null ? new Poi(
				branch.getPoi()) {
			@Override
			public String getName() {
				return branch.getName();
			}
		} : null;
	}

	/**
	 * Delegates every call to the wrapped tour point. The service flag is fixed at construction
	 * and cannot change later.
	 */
	private class TourPoi implements TourPoiWrapper {

		private TourPoiModel tourPoi;
		private boolean withService;

		public TourPoi(TourPoiModel tourPoi, boolean withService) {
			this.tourPoi = tourPoi;
			this.withService = withService;
		}

		@Override
		public PoiModel getPoi() {
			return tourPoi.getPoi();
		}

		@Override
		public String getName() {
			return tourPoi.getName();
		}

		@Override
		public String getInformation() {
			// Hidden text is an empty string here, while the plain point view returns null for
			// parking and deliverer text; callers see different values for "not shown" depending
			// on the source.
			return withService ? tourPoi.getInformation() : "";
		}

		@Override
		public String getParkingInformation() {
			return withService ? tourPoi.getParkingInformation() : "";
		}

		@Override
		public String getDelivererInformation() {
			return withService ? tourPoi.getDelivererInformation() : "";
		}

		@Override
		public Integer getEstimatedDurationSeconds() {
			return tourPoi.getEstimatedDurationSeconds();
		}

		@Override
		public Date getTimeWindowStart() {
			return withService ? tourPoi.getTimeWindowStart() : null;
		}

		@Override
		public Date getTimeWindowEnd() {
			return withService ? tourPoi.getTimeWindowEnd() : null;
		}

		@Override
		public TimeWindowType getTimeWindowType() {
			return tourPoi.getTimeWindowType();
		}

		@Override
		public ServiceModel getService() {
			return withService ? tourPoi.getService() : null;
		}

		@Override
		public Iterable<TourPoiServiceValueModel> iterableServiceValues() {
			return withService ? tourPoi.iterableServiceValues()
					: Collections.emptyList();
		}

	}

	/**
	 * Fills in the tour-only values that a plain point lacks. Parking text, deliverer text, time
	 * window, time window type and service are null, and the service values are empty. Only the
	 * name and the information text come from the point itself.
	 */
	private class Poi implements TourPoiWrapper {

		private PoiModel poi;

		public Poi(PoiModel poi) {
			this.poi = poi;
		}

		@Override
		public PoiModel getPoi() {
			return poi;
		}

		@Override
		public String getName() {
			return poi.getName();
		}

		@Override
		public String getInformation() {
			return poi.getInformation();
		}

		@Override
		public String getParkingInformation() {
			return null;
		}

		@Override
		public String getDelivererInformation() {
			return null;
		}

		@Override
		public Integer getEstimatedDurationSeconds() {
			// Zero rather than null, unlike the other values this class does not have.
			return 0;
		}

		@Override
		public Date getTimeWindowStart() {
			return null;
		}

		@Override
		public Date getTimeWindowEnd() {
			return null;
		}

		@Override
		public TimeWindowType getTimeWindowType() {
			return null;
		}

		@Override
		public ServiceModel getService() {
			return null;
		}

		@Override
		public Iterable<TourPoiServiceValueModel> iterableServiceValues() {
			return Collections.emptyList();
		}

	}

}
