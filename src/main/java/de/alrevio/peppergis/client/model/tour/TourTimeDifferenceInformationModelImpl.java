/*
 * Client-side model for one tour time difference information record: a replacement deliverer,
 * three route vehicle types, the owning tour and three time difference entries. Every getter first
 * calls commonCaller.fetchModel while the instance is still a proxy, so reading a field pulls the
 * full data in before it is returned. Every public setter compares the old and new value, marks
 * the model dirty, wraps the field write in a ChangeSet start/finish pair and then fires a
 * value-changed event. updateByDto fills the fields from a server DTO, checkStaleByDto hands the
 * stale check on to the related cached models, and createDto/createProxy turn the model back into
 * DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceInformationFullDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceInformationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TourTimeDifferenceInformationModelImpl extends
		AbstractModel<TourTimeDifferenceInformationFullDto, TourTimeDifferenceInformationProxyDto>
		implements TourTimeDifferenceInformationModel {

	/**
	 * Each constant carries the property name that a setter passes to ChangeSet.startChange when
	 * that property changes, while fireValueChanged receives the constant itself.
	 */
	public enum TourTimeDifferenceInformationModelEnum {
		REPLACEMENT_DELIVERER("replacementDeliverer"), VEHICEL_TYPE_FROM_POI(
				"vehicelTypeFromPoi"), VEHICEL_TYPE_FROM_PICK_POINT(
				"vehicelTypeFromPickPoint"), VEHICEL_TYPE_IN_AREA(
				"vehicelTypeInArea"), TOUR("tour"), TOUR_TIME_DIFFERENCE1(
				"tourTimeDifference1"), TOUR_TIME_DIFFERENCE2(
				"tourTimeDifference2"), TOUR_TIME_DIFFERENCE3(
				"tourTimeDifference3");

		private String propertyName;

		private TourTimeDifferenceInformationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	};

	/**
	 * Related objects are held as model instances: updateByDto resolves them through the model
	 * cache, and createDto sends them back only as proxy DTOs.
	 */
	private DelivererModel replacementDeliverer;

	/**
	 * Vehicle types are plain values compared with EqualsBuilder (equals), whereas the model
	 * references below are compared by identity.
	 */
	private RouteVehicleType vehicelTypeFromPoi;

	private RouteVehicleType vehicelTypeFromPickPoint;

	private RouteVehicleType vehicelTypeInArea;

	private TourModel tour;

	private TourTimeDifferenceModel tourTimeDifference1;

	private TourTimeDifferenceModel tourTimeDifference2;

	private TourTimeDifferenceModel tourTimeDifference3;

	/**
	 * Constructor for an object created on the client. No property is marked dirty here. Because
	 * getId() yields no id for such an object, createDto and createProxy fall back to the
	 * temporary UUID.
	 */
	public TourTimeDifferenceInformationModelImpl() {
		// leere Aenderung fuer das neue Objekt im ChangeSet anlegen
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for an object known by server id; the given caller is what the getters use to
	 * fetch the full data while the model is a proxy.
	 */
	public TourTimeDifferenceInformationModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Reading through this getter, rather than the field, guarantees a proxy is fetched first; the
	 * setters and createDto rely on that.
	 */
	@Override
	public DelivererModel getReplacementDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return replacementDeliverer;
	}

	@Override
	public void setReplacementDeliverer(DelivererModel replacementDeliverer) {
		setReplacementDeliverer(replacementDeliverer, true);
	}

	/**
	 * The old value is read through the getter so that a proxy is fetched before comparing.
	 * Identity comparison means an equal but different instance still counts as a change, and
	 * passing the current instance again does nothing at all. With setDirty false the field still
	 * changes and the event still fires, but nothing is marked dirty or recorded in the ChangeSet.
	 */
	private void setReplacementDeliverer(DelivererModel replacementDeliverer,
			boolean setDirty) {
		DelivererModel oldReplacementDeliverer = getReplacementDeliverer();
		if (oldReplacementDeliverer != replacementDeliverer) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				// startChange must precede the field write and finishChange must follow it, so the
				// ChangeSet brackets exactly this one assignment; the event is fired only after
				// the bracket is closed.
				ChangeSet.startChange(this,
						TourTimeDifferenceInformationModelEnum.REPLACEMENT_DELIVERER
								.getPropertyName());
			}
			this.replacementDeliverer = replacementDeliverer;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.REPLACEMENT_DELIVERER,
					replacementDeliverer, oldReplacementDeliverer);
		}
	}

	@Override
	public RouteVehicleType getVehicelTypeFromPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return vehicelTypeFromPoi;
	}

	@Override
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		setVehicelTypeFromPoi(vehicelTypeFromPoi, true);
	}

	private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi,
			boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
		// EqualsBuilder compares null-safely: null to null is equal, so no event fires, while null
		// to a value or a value to null counts as a change.
		if (!new EqualsBuilder()
				.append(oldVehicelTypeFromPoi, vehicelTypeFromPoi).isEquals()) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this,
						TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_POI
								.getPropertyName());
			}
			this.vehicelTypeFromPoi = vehicelTypeFromPoi;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_POI,
					vehicelTypeFromPoi, oldVehicelTypeFromPoi);
		}
	}

	@Override
	public RouteVehicleType getVehicelTypeFromPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return vehicelTypeFromPickPoint;
	}

	@Override
	public void setVehicelTypeFromPickPoint(
			RouteVehicleType vehicelTypeFromPickPoint) {
		setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint, true);
	}

	private void setVehicelTypeFromPickPoint(
			RouteVehicleType vehicelTypeFromPickPoint, boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
		if (!new EqualsBuilder().append(oldVehicelTypeFromPickPoint,
				vehicelTypeFromPickPoint).isEquals()) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this,
						TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_PICK_POINT
								.getPropertyName());
			}
			this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_FROM_PICK_POINT,
					vehicelTypeFromPickPoint, oldVehicelTypeFromPickPoint);
		}
	}

	@Override
	public RouteVehicleType getVehicelTypeInArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return vehicelTypeInArea;
	}

	@Override
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		setVehicelTypeInArea(vehicelTypeInArea, true);
	}

	private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea,
			boolean setDirty) {
		RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
		if (!new EqualsBuilder().append(oldVehicelTypeInArea,
				vehicelTypeInArea).isEquals()) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this,
						TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_IN_AREA
								.getPropertyName());
			}
			this.vehicelTypeInArea = vehicelTypeInArea;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.VEHICEL_TYPE_IN_AREA,
					vehicelTypeInArea, oldVehicelTypeInArea);
		}
	}

	@Override
	public TourModel getTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tour;
	}

	@Override
	public void setTour(TourModel tour) {
		setTour(tour, true);
	}

	/**
	 * Keeps the link between this object and its tour consistent on both sides. The order is:
	 * detach from the old tour, write the field inside the ChangeSet bracket, fire the event, then
	 * attach to the new tour.
	 */
	private void setTour(TourModel tour, boolean setDirty) {
		TourModel oldTour = getTour();
		// Identity check: setting the tour that is already set returns at once, so the old tour is
		// not detached and relinked.
		if (oldTour != tour) {
			// Entferne mich bei dem alten Parent aus der Kette

			if (oldTour != null) {
				// The old tour is told to drop this object while this.tour still points at it,
				// before the new value is written.
				oldTour.setTourTimeDifferenceInformation(null);
			}

			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this,
						TourTimeDifferenceInformationModelEnum.TOUR
								.getPropertyName());
			}
			this.tour = tour;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(TourTimeDifferenceInformationModelEnum.TOUR,
					tour, oldTour);

			// Fuege mich beim neuen Parent ein
			if (this.tour != null) {
				// this.tour is read again rather than the parameter, so the tour linked here is
				// whatever the field holds after the event has fired.
				this.tour.setTourTimeDifferenceInformation(this);
			}
		}
	}

	@Override
	public TourTimeDifferenceModel getTourTimeDifference1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tourTimeDifference1;
	}

	@Override
	public void setTourTimeDifference1(
			TourTimeDifferenceModel tourTimeDifference1) {
		setTourTimeDifference1(tourTimeDifference1, true);
	}

	private void setTourTimeDifference1(
			TourTimeDifferenceModel tourTimeDifference1, boolean setDirty) {
		TourTimeDifferenceModel oldTourTimeDifference1 = getTourTimeDifference1();
		if (oldTourTimeDifference1 != tourTimeDifference1) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(
						this,
						TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE1
								.getPropertyName());
			}
			this.tourTimeDifference1 = tourTimeDifference1;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE1,
					tourTimeDifference1, oldTourTimeDifference1);
		}
	}

	@Override
	public TourTimeDifferenceModel getTourTimeDifference2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tourTimeDifference2;
	}

	@Override
	public void setTourTimeDifference2(
			TourTimeDifferenceModel tourTimeDifference2) {
		setTourTimeDifference2(tourTimeDifference2, true);
	}

	private void setTourTimeDifference2(
			TourTimeDifferenceModel tourTimeDifference2, boolean setDirty) {
		TourTimeDifferenceModel oldTourTimeDifference2 = getTourTimeDifference2();
		if (oldTourTimeDifference2 != tourTimeDifference2) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(
						this,
						TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE2
								.getPropertyName());
			}
			this.tourTimeDifference2 = tourTimeDifference2;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE2,
					tourTimeDifference2, oldTourTimeDifference2);
		}
	}

	@Override
	public TourTimeDifferenceModel getTourTimeDifference3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return tourTimeDifference3;
	}

	@Override
	public void setTourTimeDifference3(
			TourTimeDifferenceModel tourTimeDifference3) {
		setTourTimeDifference3(tourTimeDifference3, true);
	}

	private void setTourTimeDifference3(
			TourTimeDifferenceModel tourTimeDifference3, boolean setDirty) {
		TourTimeDifferenceModel oldTourTimeDifference3 = getTourTimeDifference3();
		if (oldTourTimeDifference3 != tourTimeDifference3) {
			// setze dirty Flag fuer den DTO
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(
						this,
						TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE3
								.getPropertyName());
			}
			this.tourTimeDifference3 = tourTimeDifference3;
			if (setDirty) {
				ChangeSet.finishChange();
			}
			// informiere ggf. abhaengige Models, dass
			// eine Veraenderung eingetreten ist
			fireValueChanged(
					TourTimeDifferenceInformationModelEnum.TOUR_TIME_DIFFERENCE3,
					tourTimeDifference3, oldTourTimeDifference3);
		}
	}

	@Override
	protected void updateByDto(
			TourTimeDifferenceInformationFullDto tourTimeDifferenceInformationDto) {

		// Fields are assigned directly, bypassing the setters. A server update therefore leaves no
		// dirty flag, no ChangeSet entry, no event and no tour back-link. For each related object,
		// getModelCache().getModel maps the nested DTO to its cached model instance.
		this.replacementDeliverer = (DelivererModel) getModelCache().getModel(
				tourTimeDifferenceInformationDto.getReplacementDeliverer());
		this.vehicelTypeFromPoi = tourTimeDifferenceInformationDto.getVehicelTypeFromPoi();
		this.vehicelTypeFromPickPoint = tourTimeDifferenceInformationDto.getVehicelTypeFromPickPoint();
		this.vehicelTypeInArea = tourTimeDifferenceInformationDto.getVehicelTypeInArea();
		this.tour = (TourModel) getModelCache().getModel(
				tourTimeDifferenceInformationDto.getTour());
		this.tourTimeDifference1 = (TourTimeDifferenceModel) getModelCache().getModel(
				tourTimeDifferenceInformationDto.getTourTimeDifference1());
		this.tourTimeDifference2 = (TourTimeDifferenceModel) getModelCache().getModel(
				tourTimeDifferenceInformationDto.getTourTimeDifference2());
		this.tourTimeDifference3 = (TourTimeDifferenceModel) getModelCache().getModel(
				tourTimeDifferenceInformationDto.getTourTimeDifference3());
	}

	/**
	 * This model has no master relations to refresh from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			TourTimeDifferenceInformationFullDto tourTimeDifferenceInformationDto) {
	}

	/**
	 * For each related DTO that has an id, looks up the cached model by interface class and id and
	 * lets that model check its own staleness against the DTO. DTOs without an id and models
	 * absent from the cache are skipped. The first StaleStateException propagates and stops the
	 * remaining checks. Vehicle types are plain values and take no part.
	 */
	@Override
	protected void checkStaleByDto(
			TourTimeDifferenceInformationFullDto tourTimeDifferenceInformationDto)
			throws StaleStateException {
		DelivererDto replacementDelivererDto = tourTimeDifferenceInformationDto
				.getReplacementDeliverer();
		if (replacementDelivererDto != null
				&& replacementDelivererDto.getId() != null) {
			// The cast requires the cached deliverer to be a DelivererModelImpl, because
			// checkStaleState is called on that class.
			DelivererModelImpl replacementDelivererModel = (DelivererModelImpl) getModelCache()
					.getModel(DelivererModel.class,
							replacementDelivererDto.getId());
			if (replacementDelivererModel != null) {
				replacementDelivererModel
						.checkStaleState(replacementDelivererDto);
			}
		}

		TourDto tourDto = tourTimeDifferenceInformationDto.getTour();
		if (tourDto != null && tourDto.getId() != null) {
			TourModelImpl tourModel = (TourModelImpl) getModelCache().getModel(
					TourModel.class, tourDto.getId());
			if (tourModel != null) {
				tourModel.checkStaleState(tourDto);
			}
		}

		TourTimeDifferenceDto tourTimeDifference1Dto = tourTimeDifferenceInformationDto
				.getTourTimeDifference1();
		if (tourTimeDifference1Dto != null
				&& tourTimeDifference1Dto.getId() != null) {
			TourTimeDifferenceModelImpl tourTimeDifference1Model = (TourTimeDifferenceModelImpl) getModelCache()
					.getModel(TourTimeDifferenceModel.class,
							tourTimeDifference1Dto.getId());
			if (tourTimeDifference1Model != null) {
				tourTimeDifference1Model
						.checkStaleState(tourTimeDifference1Dto);
			}
		}

		TourTimeDifferenceDto tourTimeDifference2Dto = tourTimeDifferenceInformationDto
				.getTourTimeDifference2();
		if (tourTimeDifference2Dto != null
				&& tourTimeDifference2Dto.getId() != null) {
			TourTimeDifferenceModelImpl tourTimeDifference2Model = (TourTimeDifferenceModelImpl) getModelCache()
					.getModel(TourTimeDifferenceModel.class,
							tourTimeDifference2Dto.getId());
			if (tourTimeDifference2Model != null) {
				tourTimeDifference2Model
						.checkStaleState(tourTimeDifference2Dto);
			}
		}

		TourTimeDifferenceDto tourTimeDifference3Dto = tourTimeDifferenceInformationDto
				.getTourTimeDifference3();
		if (tourTimeDifference3Dto != null
				&& tourTimeDifference3Dto.getId() != null) {
			TourTimeDifferenceModelImpl tourTimeDifference3Model = (TourTimeDifferenceModelImpl) getModelCache()
					.getModel(TourTimeDifferenceModel.class,
							tourTimeDifference3Dto.getId());
			if (tourTimeDifference3Model != null) {
				tourTimeDifference3Model
						.checkStaleState(tourTimeDifference3Dto);
			}
		}

	}

	/**
	 * With no id the DTO is keyed by the temporary UUID; otherwise it carries id and version.
	 * Related models are embedded only as proxy DTOs, and a null relation leaves that DTO field
	 * unset. The getters are used, so a proxy is fetched before its values are copied.
	 */
	@Override
	public TourTimeDifferenceInformationFullDto createDto() {
		Long id = this.getId();
		TourTimeDifferenceInformationFullDto tourTimeDifferenceInformationDto;
		if (id == null) {
			tourTimeDifferenceInformationDto = new TourTimeDifferenceInformationFullDto(
					getTempUUID());
		} else {
			tourTimeDifferenceInformationDto = new TourTimeDifferenceInformationFullDto(
					id, getVersion());
		}

		// The casts to the Impl classes throw ClassCastException if a related model is some other
		// implementation of its interface.
		DelivererModelImpl replacementDeliverer = (DelivererModelImpl) getReplacementDeliverer();
		if (replacementDeliverer != null) {
			tourTimeDifferenceInformationDto
					.setReplacementDeliverer(replacementDeliverer.createProxy());
		}
		tourTimeDifferenceInformationDto.setVehicelTypeFromPoi(getVehicelTypeFromPoi());
		tourTimeDifferenceInformationDto.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());
		tourTimeDifferenceInformationDto.setVehicelTypeInArea(getVehicelTypeInArea());
		TourModelImpl tour = (TourModelImpl) getTour();
		if (tour != null) {
			tourTimeDifferenceInformationDto.setTour(tour.createProxy());
		}
		TourTimeDifferenceModelImpl tourTimeDifference1 = (TourTimeDifferenceModelImpl) getTourTimeDifference1();
		if (tourTimeDifference1 != null) {
			tourTimeDifferenceInformationDto
					.setTourTimeDifference1(tourTimeDifference1.createProxy());
		}
		TourTimeDifferenceModelImpl tourTimeDifference2 = (TourTimeDifferenceModelImpl) getTourTimeDifference2();
		if (tourTimeDifference2 != null) {
			tourTimeDifferenceInformationDto
					.setTourTimeDifference2(tourTimeDifference2.createProxy());
		}
		TourTimeDifferenceModelImpl tourTimeDifference3 = (TourTimeDifferenceModelImpl) getTourTimeDifference3();
		if (tourTimeDifference3 != null) {
			tourTimeDifferenceInformationDto
					.setTourTimeDifference3(tourTimeDifference3.createProxy());
		}

		return tourTimeDifferenceInformationDto;
	}

	/**
	 * Carries identity only, either id and version or the temporary UUID when there is no id yet;
	 * createDto uses the createProxy of the related models in the same way to refer to them.
	 */
	@Override
	public TourTimeDifferenceInformationProxyDto createProxy() {
		Long id = this.getId();
		TourTimeDifferenceInformationProxyDto tourTimeDifferenceInformationDto;
		if (id == null) {
			tourTimeDifferenceInformationDto = new TourTimeDifferenceInformationProxyDto(
					getTempUUID());
		} else {
			tourTimeDifferenceInformationDto = new TourTimeDifferenceInformationProxyDto(
					id, getVersion());
		}
		return tourTimeDifferenceInformationDto;
	}
}
