/*
 * Implements the distance model as a lazily loaded client object on AbstractModel. Every getter
 * first calls commonCaller.fetchModel(this) while isProxy() is true, then returns its field. Every
 * public setter goes through a private overload that compares the old and new value, marks the
 * model dirty, records the write inside a ChangeSet change and fires a value-changed event.
 * updateByDto copies a full DTO straight into the fields, while createDto and createProxy build
 * the outgoing full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix42FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix42ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix42ModelImpl extends AbstractModel<GeoDistanceMatrix42FullDto, GeoDistanceMatrix42ProxyDto> implements GeoDistanceMatrix42Model {
	
	/**
	 * Backing fields, written either by the setters, which track changes, or by updateByDto, which
	 * does not.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;	
	private Integer distance;	
	private Integer duration;	
	private ImmutableLineString lineString;	
	private RouteType routeType;	
	private RouteVehicleType vehicleType;
	
	/**
	 * Keys for the seven properties; each constant's name is handed to ChangeSet.startChange, and
	 * the constant itself to fireValueChanged.
	 */
	public static enum GeoDistanceMatrix42ModelEnum  {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");

		private String propertyName;
		
		GeoDistanceMatrix42ModelEnum(String propertyName) {
	        this.propertyName = propertyName;
	    }
		
		public String getPropertyName() {
	        return propertyName;
	    }
	}
		
	/**
	 * Opens and at once closes a ChangeSet change for this new instance with no property name; the
	 * id-based constructor below makes no such entry.
	 */
	public GeoDistanceMatrix42ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Passes the id and caller to AbstractModel; the getters use this commonCaller for fetchModel
	 * while the instance is a proxy.
	 */
	public GeoDistanceMatrix42ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// The field is read only after fetchModel(this) has been called for a proxy; the same
		// guard opens each getter below.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}
	
	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}
	
	/**
	 * Shared setter pattern, repeated for each property: with setDirty true the model is marked
	 * dirty and the field write sits between ChangeSet.startChange and finishChange under the name
	 * "start"; with false, only the field and the event change.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Read through the getter, not the field, so a proxy is fetched before the comparison and
		// oldStart is the loaded value.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal and null against a value as unequal, so setting
		// null twice, or an equal point, returns with no dirty flag, no ChangeSet entry and no
		// event.
		if(new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.START.getPropertyName());
		}		
		this.start = start;
		// Closes the change only when one was opened above, keeping startChange and finishChange
		// paired.
		if(setDirty) ChangeSet.finishChange();
		// Fired on every real change, tracked or not, with the new value passed before the old
		// one.
		fireValueChanged(GeoDistanceMatrix42ModelEnum.START, start, oldStart);
	}	

	@Override
	public ImmutablePoint getTarget() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}
	
	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}
	
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if(new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.TARGET.getPropertyName());
		}		
		this.target = target;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.TARGET, target, oldTarget);
	}	

	@Override
	public Integer getDistance() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}
	
	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}
	
	private void setDistance(Integer distance, boolean setDirty) {
		// Integer values compare with equals, so 5 replacing 5 returns early, while null replacing
		// 5 fires an event with new null and old 5.
		Integer oldDistance = getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.DISTANCE.getPropertyName());
		}		
		this.distance = distance;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.DISTANCE, distance, oldDistance);
	}	

	@Override
	public Integer getDuration() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}
	
	@Override
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}
	
	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.DURATION.getPropertyName());
		}		
		this.duration = duration;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.DURATION, duration, oldDuration);
	}	

	@Override
	public ImmutableLineString getLineString() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}
	
	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}
	
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		// Equality rests on ImmutableLineString.equals, so an equal line string held in a
		// different instance also returns early.
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.LINE_STRING.getPropertyName());
		}		
		this.lineString = lineString;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.LINE_STRING, lineString, oldLineString);
	}	

	@Override
	public RouteType getRouteType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}
	
	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}
	
	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.ROUTE_TYPE.getPropertyName());
		}		
		this.routeType = routeType;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}	

	@Override
	public RouteVehicleType getVehicleType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}
	
	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}
	
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}		
		if(setDirty) {			
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix42ModelEnum.VEHICLE_TYPE.getPropertyName());
		}		
		this.vehicleType = vehicleType;
		if(setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix42ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}	


	
	/**
	 * Copies every property straight into the fields, bypassing the setters, so incoming state
	 * neither marks the model dirty, nor enters ChangeSet, nor fires events.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix42FullDto geoDistanceMatrix42Dto) {
		
		ImmutablePointDto start = geoDistanceMatrix42Dto.getStart();
		// A missing point DTO becomes a null point; otherwise getGeoObject unwraps it into the
		// geometry type the model stores.
		this.start = start == null ? null : start.getGeoObject();
		
		ImmutablePointDto target = geoDistanceMatrix42Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		
		this.distance = geoDistanceMatrix42Dto.getDistance();
		
		this.duration = geoDistanceMatrix42Dto.getDuration();
		
		ImmutableLineStringDto lineString = geoDistanceMatrix42Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		
		this.routeType = geoDistanceMatrix42Dto.getRouteType();
		
		this.vehicleType = geoDistanceMatrix42Dto.getVehicleType();
		
	}

	/**
	 * Nothing to apply: none of the seven fields refers to another model.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix42FullDto geoDistanceMatrix42Dto) {
		
	}

	/**
	 * No version check is made here, so this method never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix42FullDto geoDistanceMatrix42Dto) throws StaleStateException {
		
	}
	
	/**
	 * Builds the full outgoing DTO through the getters, so a proxy is fetched before its values
	 * are copied.
	 */
	@Override
	public GeoDistanceMatrix42FullDto createDto() {		
		GeoDistanceMatrix42FullDto geoDistanceMatrix42Dto;
		Long id = getId();
		// A model without an id is identified by its temporary UUID; one with an id sends the id
		// and its version.
		if(id == null) {
			geoDistanceMatrix42Dto = new GeoDistanceMatrix42FullDto(getTempUUID());
		} else {
			geoDistanceMatrix42Dto = new GeoDistanceMatrix42FullDto(id, getVersion());
		}		
		
		ImmutablePoint start = getStart();
		geoDistanceMatrix42Dto.setStart(ImmutablePointDto.create(start));
		
		ImmutablePoint target = getTarget();
		geoDistanceMatrix42Dto.setTarget(ImmutablePointDto.create(target));
		
		geoDistanceMatrix42Dto.setDistance(getDistance());
		
		geoDistanceMatrix42Dto.setDuration(getDuration());
		
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix42Dto.setLineString(ImmutableLineStringDto.create(lineString));
		
		geoDistanceMatrix42Dto.setRouteType(getRouteType());
		
		geoDistanceMatrix42Dto.setVehicleType(getVehicleType());
		
		
		return geoDistanceMatrix42Dto;				
	}	

	/**
	 * Identity-only DTO: the same id-or-UUID choice as createDto, but no property values and no
	 * getter calls, hence no fetch.
	 */
	@Override
	public GeoDistanceMatrix42ProxyDto createProxy() {		
		GeoDistanceMatrix42ProxyDto geoDistanceMatrix42Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix42Dto = new GeoDistanceMatrix42ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix42Dto = new GeoDistanceMatrix42ProxyDto(id, getVersion());
		}		
		
		
		return geoDistanceMatrix42Dto;				
	}

}
