/*
 * Client-side model of one stop: it keeps scalar values, two points, a link to a tour model and a
 * lazily loaded set of relation models, and keeps them in step with the server and with the linked
 * models. Every getter first calls commonCaller.fetchModel while the object is a proxy, so any
 * read may trigger loading. Public setters delegate to private variants that skip equal values,
 * mark the model dirty, bracket the field write with ChangeSet.startChange and finishChange, then
 * fire a value-changed event. The tour link and the relation set also update the other side of
 * each association. updateByDto copies incoming values, updateMasterRelationsByDto fills the
 * relation set, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopProxyDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class HistoryAreaStopModelImpl extends AbstractModel<HistoryAreaStopFullDto, HistoryAreaStopProxyDto> implements HistoryAreaStopModel {

	/**
	 * Each constant carries the property name string used as the ChangeSet key and, for
	 * SERVICE_ORDER_RELATIONS, as the child name passed to commonCaller.fetchChildren;
	 * fireValueChanged receives the constant itself.
	 */
	public static enum HistoryAreaStopModelEnum {
		STOP_TYPE("stopType"),
		STOP_ID("stopId"),
		LOCATION("location"),
		ACCESS_LOCATION("accessLocation"),
		ESTIMATED_DURATION_SECONDS("estimatedDurationSeconds"),
		METERS_FROM_START("metersFromStart"),
		SECONDS_FROM_START("secondsFromStart"),
		PART("part"),
		SORT_ORDER("sortOrder"),
		HISTORY_AREA_TOUR("historyAreaTour"), SERVICE_ORDER_RELATIONS("serviceOrderRelations");

		private String propertyName;

		HistoryAreaStopModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * These fields are written directly only by the setters and updateByDto; the rest of this
	 * class reads them through the getters so that a proxy is loaded first.
	 */
	private PointEntityId.PointEnityType stopType;
	private Long stopId;
	private ImmutablePoint location;
	private ImmutablePoint accessLocation;
	private Integer estimatedDurationSeconds;
	private Integer metersFromStart;
	private Integer secondsFromStart;
	private Integer part;
	private Integer sortOrder;
	private HistoryAreaTourModel historyAreaTour;

	/**
	* C'tor for Model pattern.
	*/
	public HistoryAreaStopModelImpl() {
		// Record creation of object in ChangeSet
		ChangeSet.startChange(this, null);
		// The start call uses null instead of a property name and finishChange closes it right
		// away; every startChange in this class is matched by a finishChange.
		ChangeSet.finishChange();
	}

	/**
	* C'tor for Model pattern.
	* @param id Id to instantiate entity
	* @param commonCaller CommonCaller for fetching the entity
	*/
	public HistoryAreaStopModelImpl(Long id, CommonCaller commonCaller) {
		// This constructor makes no ChangeSet call of its own; the id and caller go to the
		// superclass, and commonCaller is later used by every getter to load a proxy.
		super(id, commonCaller);
	}

	
	@Override
	public PointEntityId.PointEnityType getStopType() {
		// While isProxy() is true the entity is loaded through commonCaller.fetchModel before the
		// field is read, so the returned value comes from the loaded state.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stopType;
	}

	@Override
	public void setStopType(PointEntityId.PointEnityType stopType) {
		setStopType(stopType, true);
	}

	/**
	 * With setDirty false the field still changes and listeners are still told, but the model is
	 * neither marked dirty nor recorded in the ChangeSet.
	 */
	private void setStopType(PointEntityId.PointEnityType stopType, boolean setDirty) {
		// The old value is read through the getter so that a proxy is loaded before comparing,
		// rather than comparing against a field that was never filled.
		PointEntityId.PointEnityType oldStopType = getStopType();
		// EqualsBuilder compares null-safely: old null and new null, or two equal values, return
		// here with no dirty flag, ChangeSet entry or event.
		if ( new EqualsBuilder().append(oldStopType, stopType).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// Marking dirty and opening the ChangeSet entry happen before the assignment and
			// finishChange follows it, so the entry spans exactly this one field write.
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.STOP_TYPE.getPropertyName());
		}
		this.stopType = stopType;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		// The event is fired after the field holds the new value, with the new value first and the
		// old value second.
		fireValueChanged(HistoryAreaStopModelEnum.STOP_TYPE, stopType, oldStopType);
	}
	@Override
	public Long getStopId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stopId;
	}

	@Override
	public void setStopId(Long stopId) {
		setStopId(stopId, true);
	}

	/**
	 * Same compare, dirty, ChangeSet and event sequence as setStopType, keyed by STOP_ID.
	 */
	private void setStopId(Long stopId, boolean setDirty) {
		Long oldStopId = getStopId();
		if ( new EqualsBuilder().append(oldStopId, stopId).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.STOP_ID.getPropertyName());
		}
		this.stopId = stopId;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.STOP_ID, stopId, oldStopId);
	}
	@Override
	public ImmutablePoint getLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return location;
	}

	@Override
	public void setLocation(ImmutablePoint location) {
		setLocation(location, true);
	}

	/**
	 * Same sequence as setStopType, keyed by LOCATION; points are compared with their own equals.
	 */
	private void setLocation(ImmutablePoint location, boolean setDirty) {
		ImmutablePoint oldLocation = getLocation();
		if ( new EqualsBuilder().append(oldLocation, location).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.LOCATION.getPropertyName());
		}
		this.location = location;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.LOCATION, location, oldLocation);
	}
	@Override
	public ImmutablePoint getAccessLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return accessLocation;
	}

	@Override
	public void setAccessLocation(ImmutablePoint accessLocation) {
		setAccessLocation(accessLocation, true);
	}

	/**
	 * Same sequence as setStopType, keyed by ACCESS_LOCATION.
	 */
	private void setAccessLocation(ImmutablePoint accessLocation, boolean setDirty) {
		ImmutablePoint oldAccessLocation = getAccessLocation();
		if ( new EqualsBuilder().append(oldAccessLocation, accessLocation).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.ACCESS_LOCATION.getPropertyName());
		}
		this.accessLocation = accessLocation;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.ACCESS_LOCATION, accessLocation, oldAccessLocation);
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

	/**
	 * Same sequence as setStopType, keyed by ESTIMATED_DURATION_SECONDS.
	 */
	private void setEstimatedDurationSeconds(Integer estimatedDurationSeconds, boolean setDirty) {
		Integer oldEstimatedDurationSeconds = getEstimatedDurationSeconds();
		if ( new EqualsBuilder().append(oldEstimatedDurationSeconds, estimatedDurationSeconds).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.ESTIMATED_DURATION_SECONDS.getPropertyName());
		}
		this.estimatedDurationSeconds = estimatedDurationSeconds;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.ESTIMATED_DURATION_SECONDS, estimatedDurationSeconds, oldEstimatedDurationSeconds);
	}
	@Override
	public Integer getMetersFromStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return metersFromStart;
	}

	@Override
	public void setMetersFromStart(Integer metersFromStart) {
		setMetersFromStart(metersFromStart, true);
	}

	/**
	 * Same sequence as setStopType, keyed by METERS_FROM_START.
	 */
	private void setMetersFromStart(Integer metersFromStart, boolean setDirty) {
		Integer oldMetersFromStart = getMetersFromStart();
		if ( new EqualsBuilder().append(oldMetersFromStart, metersFromStart).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.METERS_FROM_START.getPropertyName());
		}
		this.metersFromStart = metersFromStart;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.METERS_FROM_START, metersFromStart, oldMetersFromStart);
	}
	@Override
	public Integer getSecondsFromStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return secondsFromStart;
	}

	@Override
	public void setSecondsFromStart(Integer secondsFromStart) {
		setSecondsFromStart(secondsFromStart, true);
	}

	/**
	 * Same sequence as setStopType, keyed by SECONDS_FROM_START.
	 */
	private void setSecondsFromStart(Integer secondsFromStart, boolean setDirty) {
		Integer oldSecondsFromStart = getSecondsFromStart();
		if ( new EqualsBuilder().append(oldSecondsFromStart, secondsFromStart).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.SECONDS_FROM_START.getPropertyName());
		}
		this.secondsFromStart = secondsFromStart;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.SECONDS_FROM_START, secondsFromStart, oldSecondsFromStart);
	}
	@Override
	public Integer getPart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return part;
	}

	@Override
	public void setPart(Integer part) {
		setPart(part, true);
	}

	/**
	 * Same sequence as setStopType, keyed by PART.
	 */
	private void setPart(Integer part, boolean setDirty) {
		Integer oldPart = getPart();
		if ( new EqualsBuilder().append(oldPart, part).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.PART.getPropertyName());
		}
		this.part = part;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.PART, part, oldPart);
	}
	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Same sequence as setStopType, keyed by SORT_ORDER.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if ( new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals() ) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}
	@Override
	public HistoryAreaTourModel getHistoryAreaTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyAreaTour;
	}

	@Override
	public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour) {
		setHistoryAreaTour(historyAreaTour, true);
	}

	/**
	 * Unlike the value setters, this compares by reference, so an equal but distinct tour model
	 * still counts as a change.
	 */
	private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour, boolean setDirty) {
		HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
		// Returning when the field already holds this tour also ends any call back into this
		// setter that passes the same tour.
		if (oldHistoryAreaTour == historyAreaTour) {
			return;
		}
		// The old tour is told to drop this stop before the field changes, so the stop is detached
		// even when the new tour is null.
		if (oldHistoryAreaTour != null) {
			oldHistoryAreaTour.removeAHistoryAreaTourStop(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, HistoryAreaStopModelEnum.HISTORY_AREA_TOUR.getPropertyName());
		}
		this.historyAreaTour = historyAreaTour;
		if (setDirty) {
			ChangeSet.finishChange();
		}		
		fireValueChanged(HistoryAreaStopModelEnum.HISTORY_AREA_TOUR, historyAreaTour, oldHistoryAreaTour);
		// Attaching to the new tour comes last, after the field write and the event, so at that
		// point getHistoryAreaTour already returns the new tour.
		if (this.historyAreaTour != null) {
			this.historyAreaTour.addAHistoryAreaTourStop(this);
		}
		
	}

	/**
	 * Null means the relations are not loaded yet; each collection method fills it on first use,
	 * and the LinkedHashSet keeps insertion order and drops duplicates.
	 */
	private Set<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelations = null;

	@Override
	public int countServiceOrderRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// First use creates an empty set and only asks commonCaller.fetchChildren when the stop
		// has an id, so an unsaved stop starts with no relations and no server call; the same
		// block opens every collection method below.
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		return serviceOrderRelations.size();
	}

	@Override
	public Iterator<HistoryAreaStopServiceOrderRelationModel> iterateServiceOrderRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		return new ImmutableIterator<HistoryAreaStopServiceOrderRelationModel>(serviceOrderRelations);
	}

	@Override
	public Iterable<HistoryAreaStopServiceOrderRelationModel> iterableServiceOrderRelations() {
		// Each call builds a new Iterable around a fresh iterator from
		// iterateServiceOrderRelations, which also triggers the lazy load.
		return new IteratorIterable<HistoryAreaStopServiceOrderRelationModel>(iterateServiceOrderRelations());
	}

	@Override
	public void addServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		// A relation already in the set returns here with no event and no back-reference call; a
		// null relation is added once and then also returns here.
		if (serviceOrderRelations.contains(serviceOrderRelation)) {
			return;
		}
		// The set is changed first, then listeners are told with the new relation and a null old
		// value, then the relation's back-reference is pointed at this stop; this method records
		// no dirty flag and no ChangeSet entry.
		serviceOrderRelations.add(serviceOrderRelation);
		fireValueChanged(HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS, serviceOrderRelation, null);
		if (serviceOrderRelation != null) {
			serviceOrderRelation.setHistoryAreaStop(this);
		}
	}

	@Override
	public void removeServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		// Removing a relation that is not in the set does nothing.
		if (!serviceOrderRelations.contains(serviceOrderRelation)) {
			return;
		}
		serviceOrderRelations.remove(serviceOrderRelation);
		// The event carries the removed relation as the new value and null as the old one; after
		// it the relation's back-reference is cleared.
		fireValueChanged(HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS, serviceOrderRelation, null);
		if (serviceOrderRelation != null) {
			serviceOrderRelation.setHistoryAreaStop(null);
		}
	}

	@Override
	public void clearServiceOrderRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		// The relations are copied before clearing so their back-references can be reset
		// afterwards while the set is already empty; removeServiceOrderRelation then finds none of
		// them and returns early.
		ArrayList<HistoryAreaStopServiceOrderRelationModel> oldServiceOrderRelations = new ArrayList<>(serviceOrderRelations);
		serviceOrderRelations.clear();
		// A single event with null for both values stands for the whole clear, whatever the number
		// of removed relations.
		fireValueChanged(HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS, null, null);
		for (HistoryAreaStopServiceOrderRelationModel old : oldServiceOrderRelations) {
			if (old != null) {
				old.setHistoryAreaStop(null);
			}
		}
	}

	@Override
	public boolean isServiceOrderRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		return serviceOrderRelations.isEmpty();
	}

	@Override
	public boolean containsServiceOrderRelation(HistoryAreaStopServiceOrderRelationModel serviceOrderRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (serviceOrderRelations == null) {
			serviceOrderRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<HistoryAreaStopServiceOrderRelationModel> serviceOrderRelationsCollection = commonCaller.fetchChildren(this, HistoryAreaStopModelEnum.SERVICE_ORDER_RELATIONS.getPropertyName());
				serviceOrderRelations.addAll(serviceOrderRelationsCollection);
			}
		}
		return serviceOrderRelations.contains(serviceOrderRelation);
	}

	/**
	 * This only reports whether the set has been built; it neither loads a proxy nor fetches
	 * children.
	 */
	@Override
	public boolean isServiceOrderRelationsInitialized() {
		return serviceOrderRelations != null;
	}


	/**
	 * Becoming a proxy drops the cached set, so the next collection call fetches the relations
	 * again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			serviceOrderRelations = null;
		}
	}

	/**
	 * Fields are written directly, so applying a DTO marks nothing dirty, records no ChangeSet
	 * entry and fires no event; a null point DTO gives a null point, otherwise getGeoObject
	 * supplies it.
	 */
	@Override
	protected void updateByDto(HistoryAreaStopFullDto historyAreaStopDto) {
		this.stopType = historyAreaStopDto.getStopType();
		this.stopId = historyAreaStopDto.getStopId();
		ImmutablePointDto location = historyAreaStopDto.getLocation();
		this.location = location == null ? null : location.getGeoObject();
		ImmutablePointDto accessLocation = historyAreaStopDto.getAccessLocation();
		this.accessLocation = accessLocation == null ? null : accessLocation.getGeoObject();
		this.estimatedDurationSeconds = historyAreaStopDto.getEstimatedDurationSeconds();
		this.metersFromStart = historyAreaStopDto.getMetersFromStart();
		this.secondsFromStart = historyAreaStopDto.getSecondsFromStart();
		this.part = historyAreaStopDto.getPart();
		this.sortOrder = historyAreaStopDto.getSortOrder();
		// The tour DTO is resolved to the cached model instance; the tour's own stop list is not
		// touched here.
		this.historyAreaTour = (HistoryAreaTourModel) getModelCache().getModel(historyAreaStopDto.getHistoryAreaTour());
		// Here the relation set is only created or emptied, never filled;
		// updateMasterRelationsByDto adds the child models. A DTO without a relation array leaves
		// the current set as it is.
		if (historyAreaStopDto.getServiceOrderRelations() != null) {
			if (this.serviceOrderRelations == null) {
				this.serviceOrderRelations = new LinkedHashSet<>();
			} else {
				this.serviceOrderRelations.clear();
			}
		}
	}
	
	
	@Override
	protected void updateMasterRelationsByDto(HistoryAreaStopFullDto historyAreaStopDto) {
		// A relation array rebuilds the set from cached models in array order; a null array resets
		// the set to not loaded, so the next access fetches it again.
		HistoryAreaStopServiceOrderRelationDto[] serviceOrderRelations = historyAreaStopDto.getServiceOrderRelations();
		if (serviceOrderRelations != null) {
			if (this.serviceOrderRelations == null) {
				this.serviceOrderRelations = new LinkedHashSet<>();
			} else {
				this.serviceOrderRelations.clear();
			}
			for (HistoryAreaStopServiceOrderRelationDto childDto : serviceOrderRelations) {
				this.serviceOrderRelations.add((HistoryAreaStopServiceOrderRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.serviceOrderRelations = null;
		}
	}

	
	/**
	 * Only related models already in the cache are checked; a tour DTO without id and relations
	 * not yet cached are skipped, and any checkStaleState call may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(HistoryAreaStopFullDto historyAreaStopDto) throws StaleStateException {
		HistoryAreaTourDto historyAreaTourDto = historyAreaStopDto.getHistoryAreaTour();
		if (historyAreaTourDto != null) {
			Long historyAreaTourId = historyAreaTourDto.getId();
			if (historyAreaTourId != null) {
				HistoryAreaTourModelImpl historyAreaTourModel = (HistoryAreaTourModelImpl) getModelCache().getModel(HistoryAreaTourModel.class, historyAreaTourId);
				if (historyAreaTourModel != null) {
					historyAreaTourModel.checkStaleState(historyAreaTourDto);
				}
			}
		}
		if (historyAreaStopDto.getServiceOrderRelations() != null) {
			for (HistoryAreaStopServiceOrderRelationDto childDto : historyAreaStopDto.getServiceOrderRelations()) {
				HistoryAreaStopServiceOrderRelationModelImpl model = (HistoryAreaStopServiceOrderRelationModelImpl) getModelCache().getModel(HistoryAreaStopServiceOrderRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * A stop without id is identified by its temporary UUID, a saved one by id and version; the
	 * getters used below load a proxy first.
	 */
	@Override
	public HistoryAreaStopFullDto createDto()
	{
		HistoryAreaStopFullDto historyAreaStopDto = null; 
		Long id = getId();
		if (id == null) {
			historyAreaStopDto = new HistoryAreaStopFullDto(this.getTempUUID());
		} else {
			historyAreaStopDto = new HistoryAreaStopFullDto(id, this.getVersion());
		}
		historyAreaStopDto.setStopType(getStopType());
		historyAreaStopDto.setStopId(getStopId());
		ImmutablePoint location = getLocation();
		historyAreaStopDto.setLocation(ImmutablePointDto.create(location));
		ImmutablePoint accessLocation = getAccessLocation();
		historyAreaStopDto.setAccessLocation(ImmutablePointDto.create(accessLocation));
		historyAreaStopDto.setEstimatedDurationSeconds(getEstimatedDurationSeconds());
		historyAreaStopDto.setMetersFromStart(getMetersFromStart());
		historyAreaStopDto.setSecondsFromStart(getSecondsFromStart());
		historyAreaStopDto.setPart(getPart());
		historyAreaStopDto.setSortOrder(getSortOrder());
		// Only a proxy DTO of the tour is sent, and the relation set is not written into the DTO.
		HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
		if (historyAreaTour != null) {
			historyAreaStopDto.setHistoryAreaTour(historyAreaTour.createProxy());
		}
		
		return historyAreaStopDto;
	}
	
	/**
	 * The proxy DTO holds identity only, with the same UUID or id-and-version choice as createDto.
	 */
	@Override
	public HistoryAreaStopProxyDto createProxy()
	{
		HistoryAreaStopProxyDto historyAreaStopDto = null; 
		Long id = getId();
		if (id == null) {
			historyAreaStopDto = new HistoryAreaStopProxyDto(this.getTempUUID());
		} else {
			historyAreaStopDto = new HistoryAreaStopProxyDto(id, this.getVersion());
		}
		return historyAreaStopDto;
	}


}
