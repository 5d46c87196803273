/*
 * Client-side model of a tour point that holds scalar fields, references to a POI, a service and a
 * tour, and a lazily loaded set of service-value children. Every getter first calls
 * commonCaller.fetchModel when the model is still a proxy, so reads see fetched state. Public
 * setters compare the old and new value, mark the model dirty, wrap the assignment in a ChangeSet
 * change and then fire a value-changed event. The service-value set is filled per model on first
 * access or in batches by attachServiceValues. The DTO methods copy state in from server DTOs,
 * check referenced cached models for staleness, and build full or proxy DTOs for sending back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourPoiFullDto;
import de.alrevio.peppergis.dto.tour.TourPoiProxyDto;
import de.alrevio.peppergis.dto.tour.TourPoiServiceValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The fields are filled either by the setters or by updateByDto; the service-value set is filled
 * separately, so null there means "not loaded yet" rather than "empty".
 */
public class TourPoiModelImpl extends AbstractModel<TourPoiFullDto, TourPoiProxyDto>
		implements TourPoiModel {

	private PoiModel poi;

	private String name;

	private String information;

	private String parkingInformation;

	private String delivererInformation;

	private Integer estimatedDurationSeconds;

	private Date timeWindowStart;

	private Date timeWindowEnd;

	private TimeWindowType timeWindowType;

	private ServiceModel service;

	/**
	 * Null until first access, a batch attach, or a DTO that carries service values;
	 * setProxy(true) and a DTO without service values set it back to null so the next access
	 * reloads it.
	 */
	private Set<TourPoiServiceValueModel> serviceValues = null;

	private TourModel tour;

	/**
	 * The property names given here are the keys passed to ChangeSet.startChange and to the
	 * child-fetch calls, so renaming one changes what is recorded and requested.
	 */
	public static enum TourPoiModelEnum {

		POI("poi"),

		NAME("name"),

		INFORMATION("information"),

		PARKING_INFORMATION("parkingInformation"),

		DELIVERER_INFORMATION("delivererInformation"),

		ESTIMATED_DURATION_SECONDS("estimatedDurationSeconds"),

		TIME_WINDOW_START("timeWindowStart"),

		TIME_WINDOW_END("timeWindowEnd"),

		TIME_WINDOW_TYPE("timeWindowType"),

		SERVICE("service"),

		SERVICE_VALUES("serviceValues"),

		TOUR("tour");

		private String propertyName;

		private TourPoiModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * The constructor opens and closes a ChangeSet change with a null property name while no field
	 * is set yet, so the new model is recorded as a whole rather than one property at a time.
	 */
	public TourPoiModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public TourPoiModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public PoiModel getPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}

	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}

	/**
	 * Reference properties are compared by identity, so a different but equal PoiModel instance
	 * still counts as a change. The old value is read through getPoi so a proxy is fetched before
	 * the comparison. With setDirty false the value and event still change, but no dirty flag or
	 * ChangeSet entry is made.
	 */
	private void setPoi(PoiModel poi, boolean setDirty) {
		PoiModel oldPoi = getPoi();
		if (oldPoi == poi) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPoiModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			// finishChange closes the change opened above, and the event is fired only after that,
			// so listeners see a completed change.
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.POI, poi, oldPoi);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * String properties use EqualsBuilder, which compares by equals and treats two nulls as equal;
	 * for example setName("A") when the name is already "A" returns without marking dirty or
	 * firing an event.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new org.apache.commons.lang.builder.EqualsBuilder()
				.append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPoiModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.NAME, name, oldName);
	}

	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.INFORMATION, information,
				oldInformation);
	}

	@Override
	public String getParkingInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parkingInformation;
	}

	@Override
	public void setParkingInformation(String parkingInformation) {
		setParkingInformation(parkingInformation, true);
	}

	private void setParkingInformation(String parkingInformation,
			boolean setDirty) {
		String oldParkingInformation = getParkingInformation();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldParkingInformation, parkingInformation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.PARKING_INFORMATION.getPropertyName());
		}
		this.parkingInformation = parkingInformation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.PARKING_INFORMATION,
				parkingInformation, oldParkingInformation);
	}

	@Override
	public String getDelivererInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererInformation;
	}

	@Override
	public void setDelivererInformation(String delivererInformation) {
		setDelivererInformation(delivererInformation, true);
	}

	private void setDelivererInformation(String delivererInformation,
			boolean setDirty) {
		String oldDelivererInformation = getDelivererInformation();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldDelivererInformation, delivererInformation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.DELIVERER_INFORMATION.getPropertyName());
		}
		this.delivererInformation = delivererInformation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.DELIVERER_INFORMATION,
				delivererInformation, oldDelivererInformation);
	}

	@Override
	public Integer getEstimatedDurationSeconds() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return estimatedDurationSeconds;
	}

	@Override
	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
		setEstimatedDurationSeconds(estimatedDurationSeconds, true);
	}

	private void setEstimatedDurationSeconds(Integer estimatedDurationSeconds,
			boolean setDirty) {
		// Integer values are compared by value, so passing a new Integer(600) while 600 is stored
		// changes nothing.
		Integer oldEstimatedDurationSeconds = getEstimatedDurationSeconds();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldEstimatedDurationSeconds, estimatedDurationSeconds)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					TourPoiModelEnum.ESTIMATED_DURATION_SECONDS
							.getPropertyName());
		}
		this.estimatedDurationSeconds = estimatedDurationSeconds;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.ESTIMATED_DURATION_SECONDS,
				estimatedDurationSeconds, oldEstimatedDurationSeconds);
	}

	@Override
	public Date getTimeWindowStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeWindowStart;
	}

	@Override
	public void setTimeWindowStart(Date timeWindowStart) {
		setTimeWindowStart(timeWindowStart, true);
	}

	/**
	 * Date values are compared with equals, so a different Date object holding the same instant is
	 * not a change.
	 */
	private void setTimeWindowStart(Date timeWindowStart, boolean setDirty) {
		Date oldTimeWindowStart = getTimeWindowStart();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldTimeWindowStart, timeWindowStart).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.TIME_WINDOW_START.getPropertyName());
		}
		this.timeWindowStart = timeWindowStart;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.TIME_WINDOW_START, timeWindowStart,
				oldTimeWindowStart);
	}

	@Override
	public Date getTimeWindowEnd() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeWindowEnd;
	}

	@Override
	public void setTimeWindowEnd(Date timeWindowEnd) {
		setTimeWindowEnd(timeWindowEnd, true);
	}

	private void setTimeWindowEnd(Date timeWindowEnd, boolean setDirty) {
		Date oldTimeWindowEnd = getTimeWindowEnd();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldTimeWindowEnd, timeWindowEnd).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.TIME_WINDOW_END.getPropertyName());
		}
		this.timeWindowEnd = timeWindowEnd;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.TIME_WINDOW_END, timeWindowEnd,
				oldTimeWindowEnd);
	}

	@Override
	public TimeWindowType getTimeWindowType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeWindowType;
	}

	@Override
	public void setTimeWindowType(TimeWindowType timeWindowType) {
		setTimeWindowType(timeWindowType, true);
	}

	private void setTimeWindowType(TimeWindowType timeWindowType,
			boolean setDirty) {
		TimeWindowType oldTimeWindowType = getTimeWindowType();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(
				oldTimeWindowType, timeWindowType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.TIME_WINDOW_TYPE.getPropertyName());
		}
		this.timeWindowType = timeWindowType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.TIME_WINDOW_TYPE, timeWindowType,
				oldTimeWindowType);
	}

	@Override
	public ServiceModel getService() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return service;
	}

	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	/**
	 * Like the POI, the service is compared by identity rather than equals.
	 */
	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();
		if (oldService == service) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					TourPoiModelEnum.SERVICE.getPropertyName());
		}
		this.service = service;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.SERVICE, service, oldService);
	}

	@Override
	public int countServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: the set is created empty, and for a saved model (non-null id) the children
		// are fetched once from the server; a new, unsaved model starts with an empty set and
		// fetches nothing.
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.size();
	}

	@Override
	public Iterator<TourPoiServiceValueModel> iterateServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// The iterator walks the live set, so changes to the set made while iterating go through
		// this model's add, remove and clear methods only.
		return new ImmutableIterator<TourPoiServiceValueModel>(serviceValues);
	}

	@Override
	public Iterable<TourPoiServiceValueModel> iterableServiceValues() {
		// Each call to iterator() on the returned Iterable hands back the same single iterator, so
		// it can be walked once.
		return new IteratorIterable<TourPoiServiceValueModel>(
				iterateServiceValues());
	}

	/**
	 * Adding does not mark the model dirty or open a ChangeSet change; it only updates the set,
	 * fires an event and sets the child's back-reference. A value already in the set, checked with
	 * equals through the LinkedHashSet, is ignored, so no duplicate event is fired.
	 */
	@Override
	public void addServiceValue(TourPoiServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		if (serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.add(serviceValue);
		// The event passes the added value as the new value and null as the old one; the
		// back-reference is set only afterwards.
		fireValueChanged(TourPoiModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setTourPoi(this);
		}
	}

	@Override
	public void removeServiceValue(TourPoiServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// Removing an absent value, or removing from a set that loads empty, returns without an
		// event.
		if (!serviceValues.contains(serviceValue)) {
			return;
		}
		serviceValues.remove(serviceValue);
		// The event passes the removed value in the new-value slot and null as the old value, the
		// same shape as for an add.
		fireValueChanged(TourPoiModelEnum.SERVICE_VALUES, serviceValue, null);
		if (serviceValue != null) {
			serviceValue.setTourPoi(null);
		}
	}

	@Override
	public void clearServiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		// The contents are copied before clearing so that each former child's back-reference can
		// still be reset after the set is empty.
		ArrayList<TourPoiServiceValueModel> oldServiceValues = new ArrayList<TourPoiServiceValueModel>(
				serviceValues);
		serviceValues.clear();
		// A single event with null for both the new and the old value is fired for the whole
		// clear, not one per removed child.
		fireValueChanged(TourPoiModelEnum.SERVICE_VALUES, null, null);
		for (TourPoiServiceValueModel oldServiceValue : oldServiceValues) {
			if (oldServiceValue != null) {
				oldServiceValue.setTourPoi(null);
			}
		}
	}

	@Override
	public boolean isServiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.isEmpty();
	}

	@Override
	public boolean containsServiceValue(TourPoiServiceValueModel serviceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceValues == null) {
			serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			if (getId() != null) {
				Collection serviceValuesCollection = commonCaller
						.fetchChildren(
								this,
								TourPoiModelEnum.SERVICE_VALUES
										.getPropertyName());
				serviceValues.addAll(serviceValuesCollection);
			}
		}
		return serviceValues.contains(serviceValue);
	}

	@Override
	public boolean isServiceValuesInitialized() {
		// Reports only whether the set is loaded; unlike the other accessors it triggers neither a
		// fetch nor a load.
		return (serviceValues != null);
	}

	public static void attachServiceValues(
			Collection<? extends TourPoiModel> parents) {
		attachServiceValues(parents, false);
	}

	/**
	 * Batch loads service values for many models with one server call. Parents that are null,
	 * unsaved or not of this class are skipped; proxies are fetched first. Only parents whose set
	 * is unloaded are selected, unless forced is true, in which case every remaining parent is
	 * reloaded. Example: three saved parents, one already loaded, forced false, gives two selected
	 * parents and one fetchChildrenByParents call.
	 */
	public static void attachServiceValues(
			Collection<? extends TourPoiModel> parents, boolean forced) {
		final Set<TourPoiModelImpl> filteredParents = new HashSet<TourPoiModelImpl>();
		// Get common caller
		CommonCaller commonCaller = null;
		for (TourPoiModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (!(parent instanceof TourPoiModelImpl)) {
					continue;
				}
				TourPoiModelImpl parentImpl = (TourPoiModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.serviceValues == null) {
					filteredParents.add(parentImpl);
					// All selected parents have to share one CommonCaller, because the children
					// are fetched in one call; a second, different caller raises a
					// RuntimeException before anything is fetched.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// commonCaller is still null when no parent was selected, so this check also keeps the
		// fetch from running without a caller.
		if (!filteredParents.isEmpty()) {
			final Collection<TourPoiServiceValueModel> children = commonCaller
					.fetchChildrenByParents(filteredParents,
							TourPoiModelEnum.SERVICE_VALUES.getPropertyName());
			// Each selected set is replaced with an empty one before distribution, so a forced
			// reload drops earlier contents instead of merging with them.
			filteredParents
					.forEach(parent -> parent.serviceValues = new LinkedHashSet<TourPoiServiceValueModel>());
			// Children are sorted to their parent by the child's own getTourPoi reference; a child
			// whose parent is null or has no loaded set is dropped.
			children.forEach(child -> {
				final TourPoiModelImpl parent = (TourPoiModelImpl) child
						.getTourPoi();
				if (parent != null && parent.serviceValues != null) {
					parent.serviceValues.add(child);
				}
			});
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
	 * Tour and tour point form a two-way link: the old tour's POI link is cleared first, then this
	 * side is assigned, and finally the new tour is pointed back at this model.
	 */
	private void setTour(TourModel tour, boolean setDirty) {
		TourModel oldTour = getTour();
		if (oldTour == tour) {
			return;
		}
		if (oldTour != null) {
			oldTour.setPoi(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TourPoiModelEnum.TOUR.getPropertyName());
		}
		// The field is assigned before tour.setPoi(this) runs, so a call back into setTour with
		// the same tour stops at the identity check above.
		this.tour = tour;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TourPoiModelEnum.TOUR, tour, oldTour);
		if (this.tour != null) {
			this.tour.setPoi(this);
		}
	}

	/**
	 * Turning the model back into a proxy drops the loaded children, so the next access loads them
	 * again for the fetched state.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			serviceValues = null;
		}
	}

	@Override
	protected void updateByDto(TourPoiFullDto tourPoiDto) {
		// References are resolved through the model cache from the nested DTOs, so the fields
		// point at the shared cached instances rather than new copies.
		poi = (PoiModel) getModelCache().getModel(tourPoiDto.getPoi());
		name = tourPoiDto.getName();
		information = tourPoiDto.getInformation();
		parkingInformation = tourPoiDto.getParkingInformation();
		delivererInformation = tourPoiDto.getDelivererInformation();
		estimatedDurationSeconds = tourPoiDto.getEstimatedDurationSeconds();
		timeWindowStart = tourPoiDto.getTimeWindowStart();
		timeWindowEnd = tourPoiDto.getTimeWindowEnd();
		timeWindowType = tourPoiDto.getTimeWindowType();
		service = (ServiceModel) getModelCache().getModel(
				tourPoiDto.getService());
		// Only the container is reset here, and only when the DTO carries service values; the
		// actual children are added in updateMasterRelationsByDto. A DTO without them leaves the
		// current set unchanged in this step.
		TourPoiServiceValueDto[] serviceValues = tourPoiDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}
		}
		tour = (TourModel) getModelCache().getModel(tourPoiDto.getTour());
	}

	/**
	 * Unlike updateByDto, a DTO without service values sets the set to null, marking it unloaded
	 * for the next access; with values present the set is refilled from the cache in array order.
	 */
	@Override
	protected void updateMasterRelationsByDto(TourPoiFullDto tourPoiDto) {
		TourPoiServiceValueDto[] serviceValues = tourPoiDto.getServiceValues();
		if (serviceValues != null) {
			if (this.serviceValues == null) {
				this.serviceValues = new LinkedHashSet<TourPoiServiceValueModel>();
			} else {
				this.serviceValues.clear();
			}
			for (TourPoiServiceValueDto serviceValueDto : serviceValues) {
				TourPoiServiceValueModel serviceValueModel = (TourPoiServiceValueModel) getModelCache()
						.getModel(serviceValueDto);
				this.serviceValues.add(serviceValueModel);
			}
		} else {
			this.serviceValues = null;
		}
	}

	/**
	 * Each referenced object is checked only if it has an id and a model for that id is already
	 * cached; uncached references are skipped. A StaleStateException from any referenced model
	 * propagates to the caller and stops the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(TourPoiFullDto tourPoiDto)
			throws StaleStateException {
		PoiDto poiDto = tourPoiDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(
					PoiModel.class, poiDto.getId());
			if (poiModel != null) {
				poiModel.checkStaleState(poiDto);
			}
		}
		ServiceDto serviceDto = tourPoiDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache()
					.getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}
		TourPoiServiceValueDto[] serviceValueDtos = tourPoiDto
				.getServiceValues();
		// Service-value DTOs are looked up by id without a null-id check, unlike the POI, service
		// and tour references above.
		if (serviceValueDtos != null) {
			for (TourPoiServiceValueDto serviceValueDto : serviceValueDtos) {
				TourPoiServiceValueModelImpl serviceValueModel = (TourPoiServiceValueModelImpl) getModelCache()
						.getModel(TourPoiServiceValueModel.class,
								serviceValueDto.getId());
				if (serviceValueModel != null) {
					serviceValueModel.checkStaleState(serviceValueDto);
				}
			}
		}
		TourDto tourDto = tourPoiDto.getTour();
		if (tourDto != null && tourDto.getId() != null) {
			TourModelImpl tourModel = (TourModelImpl) getModelCache().getModel(
					TourModel.class, tourDto.getId());
			if (tourModel != null) {
				tourModel.checkStaleState(tourDto);
			}
		}
	}

	@Override
	public TourPoiFullDto createDto() {
		// An unsaved model is identified by its temporary UUID; a saved one by its id together
		// with its version.
		Long id = getId();
		TourPoiFullDto tourPoiDto;
		if (id == null) {
			tourPoiDto = new TourPoiFullDto(getTempUUID());
		} else {
			tourPoiDto = new TourPoiFullDto(id, getVersion());
		}
		// References go out as proxy DTOs that carry only identity; the service-value children are
		// not put into the full DTO. Reading through the getters fetches a proxy before its fields
		// are copied.
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			tourPoiDto.setPoi(poi.createProxy());
		}
		tourPoiDto.setName(getName());
		tourPoiDto.setInformation(getInformation());
		tourPoiDto.setParkingInformation(getParkingInformation());
		tourPoiDto.setDelivererInformation(getDelivererInformation());
		tourPoiDto
				.setEstimatedDurationSeconds(getEstimatedDurationSeconds());
		tourPoiDto.setTimeWindowStart(getTimeWindowStart());
		tourPoiDto.setTimeWindowEnd(getTimeWindowEnd());
		tourPoiDto.setTimeWindowType(getTimeWindowType());
		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			tourPoiDto.setService(service.createProxy());
		}
		TourModelImpl tour = (TourModelImpl) getTour();
		if (tour != null) {
			tourPoiDto.setTour(tour.createProxy());
		}
		return tourPoiDto;
	}
	/**
	 * The proxy DTO carries only identity: the temporary UUID for an unsaved model, or the id and
	 * version for a saved one.
	 */
	@Override
	public TourPoiProxyDto createProxy() {
		Long id = getId();
		TourPoiProxyDto tourPoiDto;
		if (id == null) {
			tourPoiDto = new TourPoiProxyDto(getTempUUID());
		} else {
			tourPoiDto = new TourPoiProxyDto(id, getVersion());
		}
		return tourPoiDto;
	}
}
