/*
 * Client-side model of one start-to-target route entry: two points, an integer distance and
 * duration, a line geometry, a route type and a vehicle type. Each public setter goes through a
 * private setter. That setter compares the old and new values, marks the model dirty, wraps the
 * assignment in a ChangeSet change named after the property, and then fires a value-changed event.
 * While the model is still a proxy, getters first load the full state through the shared
 * commonCaller. updateByDto fills the fields from a full DTO without any of that bookkeeping,
 * while createDto and createProxy turn the model back into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix30FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix30ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix30ModelImpl extends AbstractModel< GeoDistanceMatrix30FullDto, GeoDistanceMatrix30ProxyDto > implements GeoDistanceMatrix30Model {

	/**
	 * Outside updateByDto, the backing fields are read only through the getters; reading one
	 * directly on a proxy would skip the fetch the getters perform.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * Names each property: the string goes to ChangeSet.startChange and the constant itself to
	 * fireValueChanged, so changing a string changes what ChangeSet records for that property.
	 */
	public enum GeoDistanceMatrix30ModelEnum {
		START( "start" ),
		TARGET( "target" ),
		DISTANCE( "distance" ),
		DURATION( "duration" ),
		LINE_STRING( "lineString" ),
		ROUTE_TYPE( "routeType" ),
		VEHICLE_TYPE( "vehicleType" );

		private String propertyName;

		GeoDistanceMatrix30ModelEnum( String propertyName ) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for a new model: it opens a ChangeSet change for this instance with a null
	 * property name and closes it at once, before any field is set.
	 */
	public GeoDistanceMatrix30ModelImpl() {
		ChangeSet.startChange( this, null );
		ChangeSet.finishChange();
	}

	/**
	 * Model with a known id and the caller that the getters use to fetch its state while isProxy
	 * reports true.
	 */
	public GeoDistanceMatrix30ModelImpl( Long id, CommonCaller commonCaller ) {
		super( id, commonCaller );
	}

	/**
	 * Lazy read: while the model is a proxy, fetchModel loads it before the field is returned;
	 * every getter below follows this pattern.
	 */
	@Override
	public ImmutablePoint getStart() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return start;
	}

	@Override
	public void setStart( ImmutablePoint start ) {
		setStart( start, true );
	}

	/**
	 * The old value is read through getStart, so a proxy is fetched before the comparison.
	 * EqualsBuilder compares without failing on null, so null against null counts as equal and
	 * returns early with no dirty flag, no change and no event.
	 */
	private void setStart( ImmutablePoint start, boolean setDirty ) {
		final ImmutablePoint oldStart = getStart();
		if ( new EqualsBuilder().append( oldStart, start ).isEquals() )
			return;

		// With tracking on, the dirty flag is set before the change opens, and the assignment runs
		// between startChange and finishChange so the ChangeSet ties it to the start property.
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.START.getPropertyName() );
		}
		this.start = start;
		if ( setDirty )
			ChangeSet.finishChange();
		// Listeners are told only after the value is stored and any change is closed, and they
		// receive both the new and the old value.
		fireValueChanged( GeoDistanceMatrix30ModelEnum.START, start, oldStart );
	}

	@Override
	public ImmutablePoint getTarget() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return target;
	}

	@Override
	public void setTarget( ImmutablePoint target ) {
		setTarget( target, true );
	}

	private void setTarget( ImmutablePoint target, boolean setDirty ) {
		final ImmutablePoint oldTarget = getTarget();
		if ( new EqualsBuilder().append( oldTarget, target ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.TARGET.getPropertyName() );
		}
		this.target = target;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.TARGET, target, oldTarget );
	}

	@Override
	public Integer getDistance() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return distance;
	}

	@Override
	public void setDistance( Integer distance ) {
		setDistance( distance, true );
	}

	/**
	 * Example: with distance 1200, setDistance(Integer.valueOf(1200)) finds the values equal by
	 * equals, even for two distinct Integer objects, and returns without marking the model dirty
	 * or firing an event.
	 */
	private void setDistance( Integer distance, boolean setDirty ) {
		final Integer oldDistance = getDistance();
		if ( new EqualsBuilder().append( oldDistance, distance ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.DISTANCE.getPropertyName() );
		}
		this.distance = distance;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.DISTANCE, distance, oldDistance );
	}

	@Override
	public Integer getDuration() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return duration;
	}

	@Override
	public void setDuration( Integer duration ) {
		setDuration( duration, true );
	}

	private void setDuration( Integer duration, boolean setDirty ) {
		final Integer oldDuration = getDuration();
		if ( new EqualsBuilder().append( oldDuration, duration ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.DURATION.getPropertyName() );
		}
		this.duration = duration;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.DURATION, duration, oldDuration );
	}

	@Override
	public ImmutableLineString getLineString() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return lineString;
	}

	@Override
	public void setLineString( ImmutableLineString lineString ) {
		setLineString( lineString, true );
	}

	private void setLineString( ImmutableLineString lineString, boolean setDirty ) {
		final ImmutableLineString oldLineString = getLineString();
		if ( new EqualsBuilder().append( oldLineString, lineString ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.LINE_STRING.getPropertyName() );
		}
		this.lineString = lineString;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.LINE_STRING, lineString, oldLineString );
	}

	@Override
	public RouteType getRouteType() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return routeType;
	}

	@Override
	public void setRouteType( RouteType routeType ) {
		setRouteType( routeType, true );
	}

	private void setRouteType( RouteType routeType, boolean setDirty ) {
		final RouteType oldRouteType = getRouteType();
		if ( new EqualsBuilder().append( oldRouteType, routeType ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.ROUTE_TYPE.getPropertyName() );
		}
		this.routeType = routeType;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.ROUTE_TYPE, routeType, oldRouteType );
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if ( isProxy() )
			commonCaller.fetchModel( this );
		return vehicleType;
	}

	@Override
	public void setVehicleType( RouteVehicleType vehicleType ) {
		setVehicleType( vehicleType, true );
	}

	private void setVehicleType( RouteVehicleType vehicleType, boolean setDirty ) {
		final RouteVehicleType oldVehicleType = getVehicleType();
		if ( new EqualsBuilder().append( oldVehicleType, vehicleType ).isEquals() )
			return;

		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, GeoDistanceMatrix30ModelEnum.VEHICLE_TYPE.getPropertyName() );
		}
		this.vehicleType = vehicleType;
		if ( setDirty )
			ChangeSet.finishChange();
		fireValueChanged( GeoDistanceMatrix30ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType );
	}

	/**
	 * Copies server state straight into the fields and bypasses the setters, so there is no proxy
	 * fetch, no dirty flag, no ChangeSet entry and no event. A null point or line string DTO gives
	 * a null field; otherwise its geo object is taken.
	 */
	@Override
	protected void updateByDto( final GeoDistanceMatrix30FullDto geoDistanceMatrix30Dto ) {
		final ImmutablePointDto start = geoDistanceMatrix30Dto.getStart();
		this.start = start == null ? null : start.getGeoObject();
		final ImmutablePointDto target = geoDistanceMatrix30Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		distance = geoDistanceMatrix30Dto.getDistance();
		duration = geoDistanceMatrix30Dto.getDuration();
		final ImmutableLineStringDto lineString = geoDistanceMatrix30Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		routeType = geoDistanceMatrix30Dto.getRouteType();
		vehicleType = geoDistanceMatrix30Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto( GeoDistanceMatrix30FullDto geoDistanceMatrix30Dto ) {
	}

	/**
	 * The body is empty, so this class never rejects a DTO with StaleStateException.
	 */
	@Override
	protected void checkStaleByDto( GeoDistanceMatrix30FullDto geoDistanceMatrix30Dto ) throws StaleStateException {
	}

	/**
	 * Builds a full DTO through the getters, so a proxy is fetched first. A model whose id is null
	 * is identified by its temporary UUID, any other by id and version; for example id 42 at
	 * version 3 gives a DTO built from 42 and 3.
	 */
	@Override
	public GeoDistanceMatrix30FullDto createDto() {
		GeoDistanceMatrix30FullDto geoDistanceMatrix30Dto;
		final Long id = getId();
		if ( id == null )
			geoDistanceMatrix30Dto = new GeoDistanceMatrix30FullDto( getTempUUID() );
		else
			geoDistanceMatrix30Dto = new GeoDistanceMatrix30FullDto( id, getVersion() );
		final ImmutablePoint start = getStart();
		geoDistanceMatrix30Dto.setStart( ImmutablePointDto.create( start ) );
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix30Dto.setTarget( ImmutablePointDto.create( target ) );
		geoDistanceMatrix30Dto.setDistance( getDistance() );
		geoDistanceMatrix30Dto.setDuration( getDuration() );
		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix30Dto.setLineString( ImmutableLineStringDto.create( lineString ) );
		geoDistanceMatrix30Dto.setRouteType( getRouteType() );
		geoDistanceMatrix30Dto.setVehicleType( getVehicleType() );
		return geoDistanceMatrix30Dto;
	}

	/**
	 * Chooses identity the same way as createDto but copies no property values and calls no
	 * getters, so it never triggers a fetch.
	 */
	@Override
	public GeoDistanceMatrix30ProxyDto createProxy() {
		GeoDistanceMatrix30ProxyDto geoDistanceMatrix30Dto;
		final Long id = getId();
		if ( id == null )
			geoDistanceMatrix30Dto = new GeoDistanceMatrix30ProxyDto( getTempUUID() );
		else
			geoDistanceMatrix30Dto = new GeoDistanceMatrix30ProxyDto( id, getVersion() );
		return geoDistanceMatrix30Dto;
	}

}
