/*
 * Holds the client-side state of one record with a start point, a target point, a distance, a
 * duration, a line string, a route type and a vehicle type, and keeps that state in step with its
 * full and proxy DTOs. Each getter first asks commonCaller to fetch the model while it is still a
 * proxy, so reads and the old-value checks in the setters see loaded data. Public setters go
 * through private overloads that skip equal values, mark the model dirty, record the write in
 * ChangeSet and then fire a change event. updateByDto copies DTO values straight into the fields,
 * and createDto and createProxy build DTOs back out of the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix62FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix62ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix62ModelImpl extends AbstractModel<GeoDistanceMatrix62FullDto, GeoDistanceMatrix62ProxyDto> implements GeoDistanceMatrix62Model {
	
	/**
	 * Backing fields, written by the setters and by updateByDto and returned by the getters after
	 * any proxy fetch. Every one of them can hold null, including the boxed distance and duration.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * One constant per property. getPropertyName equals the field name and tags ChangeSet entries,
	 * while the constant itself is passed to fireValueChanged.
	 */
	public enum GeoDistanceMatrix62ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE("vehicleType");
	
		private String propertyName;
	
		private GeoDistanceMatrix62ModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}
	
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * For a new model without an id. It opens a ChangeSet change for this instance with a null
	 * property name and closes it at once, so no field write falls inside it.
	 */
	public GeoDistanceMatrix62ModelImpl() {
		ChangeSet.startChange( this, null );
		ChangeSet.finishChange();
	}
	
	/**
	 * For a model with a known id: hands AbstractModel the id and the caller that the getters use
	 * for the proxy fetch. Unlike the no-argument constructor it makes no ChangeSet call.
	 */
	public GeoDistanceMatrix62ModelImpl( Long id, CommonCaller commonCaller ) {
		super( id, commonCaller );
	}

	/**
	 * While isProxy() is true, commonCaller.fetchModel runs before the field is read. Every getter
	 * in this class opens with the same guard.
	 */
	@Override
	public ImmutablePoint getStart() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return start;
	}

	/**
	 * Always passes true, so a change made through the public setter marks the model dirty and is
	 * recorded.
	 */
	@Override
	public void setStart(ImmutablePoint start) {
		setStart( start, true );
	}
	
	/**
	 * Reads the old value through getStart, so a proxy is loaded before the comparison.
	 * EqualsBuilder treats two nulls as equal and a single null as unequal, so setting null over
	 * null returns with no dirty flag, no change entry and no event. With setDirty false the field
	 * is still written and the event still fired, but the model is not marked dirty and no change
	 * is opened.
	 */
	private void setStart( ImmutablePoint start, boolean setDirty ) {
		ImmutablePoint oldStart = getStart();
		if ( new EqualsBuilder().append( oldStart, start ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			// The model is marked dirty before the change opens, and the field is written between
			// startChange and finishChange so that ChangeSet sees the write under "start".
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.START.getPropertyName() );
		}
		this.start = start;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, with the new value first and the old value second, so
		// listeners read the updated field.
		fireValueChanged( GeoDistanceMatrix62ModelEnum.START, start, oldStart );
	}
	
	@Override
	public ImmutablePoint getTarget() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget( target, true );
	}
	
	private void setTarget( ImmutablePoint target, boolean setDirty ) {
		ImmutablePoint oldTarget = getTarget();
		if ( new EqualsBuilder().append( oldTarget, target ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.TARGET.getPropertyName() );
		}
		this.target = target;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.TARGET, target, oldTarget );
	}
	
	@Override
	public Integer getDistance() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance( distance, true );
	}
	
	/**
	 * Example: with distance 1200, setDistance(1200) stops at the equality check and nothing is
	 * fired. setDistance(1500) marks the model dirty, records a "distance" change, stores 1500 and
	 * fires (DISTANCE, 1500, 1200). Integers are compared with equals, not by identity.
	 */
	private void setDistance( Integer distance, boolean setDirty ) {
		Integer oldDistance = getDistance();
		if ( new EqualsBuilder().append( oldDistance, distance ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.DISTANCE.getPropertyName() );
		}
		this.distance = distance;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.DISTANCE, distance, oldDistance );
	}
	
	@Override
	public Integer getDuration() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return duration;
	}

	@Override
	public void setDuration(Integer duration) {
		setDuration( duration, true );
	}
	
	/**
	 * Follows the same steps as distance, under the "duration" name.
	 */
	private void setDuration( Integer duration, boolean setDirty ) {
		Integer oldDuration = getDuration();
		if ( new EqualsBuilder().append( oldDuration, duration ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.DURATION.getPropertyName() );
		}
		this.duration = duration;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.DURATION, duration, oldDuration );
	}
	
	@Override
	public ImmutableLineString getLineString() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString( lineString, true );
	}
	
	/**
	 * The line string is compared with its equals method, so an equal geometry held in a different
	 * object leaves the model clean and fires nothing.
	 */
	private void setLineString( ImmutableLineString lineString, boolean setDirty ) {
		ImmutableLineString oldLineString = getLineString();
		if ( new EqualsBuilder().append( oldLineString, lineString ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.LINE_STRING.getPropertyName() );
		}
		this.lineString = lineString;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.LINE_STRING, lineString, oldLineString );
	}
	
	@Override
	public RouteType getRouteType() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType( routeType, true );
	}
	
	/**
	 * Same guard, dirty marking, change bracket and event as the other setters, tagged
	 * "routeType".
	 */
	private void setRouteType( RouteType routeType, boolean setDirty ) {
		RouteType oldRouteType = getRouteType();
		if ( new EqualsBuilder().append( oldRouteType, routeType ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.ROUTE_TYPE.getPropertyName() );
		}
		this.routeType = routeType;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.ROUTE_TYPE, routeType, oldRouteType );
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType( vehicleType, true );
	}
	
	/**
	 * Same pattern again, tagged "vehicleType".
	 */
	private void setVehicleType( RouteVehicleType vehicleType, boolean setDirty ) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if ( new EqualsBuilder().append( oldVehicleType, vehicleType ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix62ModelEnum.VEHICLE_TYPE.getPropertyName() );
		}
		this.vehicleType = vehicleType;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( GeoDistanceMatrix62ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType );
	}

	/**
	 * Writes every DTO value straight into the fields and bypasses the setters, so there is no
	 * dirty flag, no ChangeSet entry and no value-change event. A null point or line-string DTO
	 * becomes a null field; otherwise the geometry from getGeoObject is stored. Distance,
	 * duration, route type and vehicle type are copied as they come, nulls included.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix62FullDto geoDistanceMatrix62Dto) {
		ImmutablePointDto startDto = geoDistanceMatrix62Dto.getStart();
		this.start = (startDto == null ? null : startDto.getGeoObject());
		ImmutablePointDto targetDto = geoDistanceMatrix62Dto.getTarget();
		this.target = (targetDto == null ? null : targetDto.getGeoObject());
		this.distance = geoDistanceMatrix62Dto.getDistance();
		this.duration = geoDistanceMatrix62Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix62Dto.getLineString();
		this.lineString = (lineStringDto == null ? null : lineStringDto.getGeoObject());
		this.routeType = geoDistanceMatrix62Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix62Dto.getVehicleType();
	}

	/**
	 * Empty body; the DTO is not read here.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix62FullDto geoDistanceMatrix62Dto) {
	}

	/**
	 * Empty body, so this check never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix62FullDto geoDistanceMatrix62Dto) throws StaleStateException {
	}

	/**
	 * A model without an id is identified by its temporary UUID, and one with an id by its id and
	 * version. Values are read through the getters, so a proxy is fetched before copying. The
	 * points and the line string are wrapped with their DTO create methods.
	 */
	@Override
	public GeoDistanceMatrix62FullDto createDto() {
		GeoDistanceMatrix62FullDto geoDistanceMatrix62Dto;
		Long id = getId();
		if ( id == null ) {
			geoDistanceMatrix62Dto = new GeoDistanceMatrix62FullDto( getTempUUID() );
		} else {
			geoDistanceMatrix62Dto = new GeoDistanceMatrix62FullDto( id, getVersion() );
		}
		ImmutablePoint start = getStart();
		geoDistanceMatrix62Dto.setStart( ImmutablePointDto.create( start ) );
		ImmutablePoint target = getTarget();
		geoDistanceMatrix62Dto.setTarget( ImmutablePointDto.create( target ) );
		geoDistanceMatrix62Dto.setDistance( getDistance() );
		geoDistanceMatrix62Dto.setDuration( getDuration() );
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix62Dto.setLineString( ImmutableLineStringDto.create( lineString ) );
		geoDistanceMatrix62Dto.setRouteType( getRouteType() );
		geoDistanceMatrix62Dto.setVehicleType( getVehicleType() );
		return geoDistanceMatrix62Dto;
	}

	/**
	 * Builds an identity-only DTO with the same id-or-UUID choice as createDto. It copies no field
	 * values and calls no getters, so it never triggers a fetch.
	 */
	@Override
	public GeoDistanceMatrix62ProxyDto createProxy() {
		GeoDistanceMatrix62ProxyDto geoDistanceMatrix62Dto;
		Long id = getId();
		if ( id == null ) {
			geoDistanceMatrix62Dto = new GeoDistanceMatrix62ProxyDto( getTempUUID() );
		} else {
			geoDistanceMatrix62Dto = new GeoDistanceMatrix62ProxyDto( id, getVersion() );
		}
		return geoDistanceMatrix62Dto;
	}

}
