/*
 * Holds one distance-matrix entry on the client: start and target points, distance, duration,
 * route geometry, route type and vehicle type. Each getter first asks commonCaller to fetch the
 * model while isProxy() reports true, then returns its field. Each public setter compares with the
 * old value, marks the model dirty, writes the field inside a ChangeSet change named by the enum
 * property, then fires a value-changed event. updateByDto fills the fields from a server DTO
 * without those side effects, and createDto and createProxy build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix28FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix28ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Fields are read through the getters so that a proxy is fetched before first use; updateByDto is
 * the one shown path that writes them without a setter.
 */
public class GeoDistanceMatrix28ModelImpl extends AbstractModel<GeoDistanceMatrix28FullDto,GeoDistanceMatrix28ProxyDto> implements GeoDistanceMatrix28Model {
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Gives each property the name passed to ChangeSet.startChange, equal to its field name; the
	 * constant itself goes to fireValueChanged, so a new property needs a constant, a field, a
	 * getter and setter, and lines in updateByDto and createDto.
	 */
	public static enum GeoDistanceMatrix28ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");
        private String propertyName ;
		GeoDistanceMatrix28ModelEnum(String propertyName) { this.propertyName = propertyName;	}
		public String getPropertyName() { return this.propertyName; }
	}

	public GeoDistanceMatrix28ModelImpl() {
		// opens and closes an empty change for this new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The getters use the inherited commonCaller to fetch state while isProxy() holds, so the
	 * caller given here must be usable whenever a getter runs.
	 */
	public GeoDistanceMatrix28ModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}
	
	@Override
	public ImmutablePoint getStart() {
		// A proxy has only its identity loaded; fetchModel is asked to load the state first, and
		// code that reads the field directly instead of this getter may see an unfilled value.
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
	 * The old value is read through getStart, which loads a proxy before comparing; EqualsBuilder
	 * treats two nulls as equal and null against a point as different, so setting null over null
	 * returns without dirtying or firing.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		ImmutablePoint oldStart = getStart();
		if(new EqualsBuilder().append(oldStart, start).isEquals()){
			return;
		}
		// With setDirty false the field still changes and listeners still hear of it, but the
		// model is not marked dirty and no change is opened.
		if(setDirty){
			setDirty(true);
			// The assignment has to sit between startChange and finishChange so that the write
			// happens inside the change for this property.
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if(setDirty){
			ChangeSet.finishChange();
		}
		// Listeners receive the new value, then the old one, after the change has finished and the
		// field already holds the new value.
		fireValueChanged(GeoDistanceMatrix28ModelEnum.START,start,oldStart);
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
		if(new EqualsBuilder().append(oldTarget, target).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.TARGET,target,oldTarget);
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
	/**
	 * Integers compare with equals, so replacing 5 with another Integer object holding 5 is a
	 * no-op.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.DISTANCE,distance,oldDistance);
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
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.DURATION,duration,oldDuration);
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
	/**
	 * Line strings compare with their own equals through EqualsBuilder; an equal geometry is not
	 * written and raises no event.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.LINE_STRING,lineString,oldLineString);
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
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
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
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix28ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix28ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
	}
	/**
	 * Copies each field straight from a server DTO, bypassing the setters: nothing is marked
	 * dirty, no change opens and no listener fires; nested point and line-string DTOs are
	 * unwrapped with getGeoObject, and a null nested DTO yields null.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix28FullDto geoDistanceMatrix28Dto) {
		ImmutablePointDto geoDistanceMatrix28StartDto = geoDistanceMatrix28Dto.getStart();
		this.start = geoDistanceMatrix28StartDto == null ? null : geoDistanceMatrix28StartDto.getGeoObject(); 
		ImmutablePointDto geoDistanceMatrix28TargetDto = geoDistanceMatrix28Dto.getTarget();
		this.target = geoDistanceMatrix28TargetDto == null ? null : geoDistanceMatrix28TargetDto.getGeoObject(); 
		this.distance = geoDistanceMatrix28Dto.getDistance();
		this.duration = geoDistanceMatrix28Dto.getDuration();
		ImmutableLineStringDto geoDistanceMatrix28LineStringDto = geoDistanceMatrix28Dto.getLineString();
		this.lineString = geoDistanceMatrix28LineStringDto == null ? null : geoDistanceMatrix28LineStringDto.getGeoObject(); 
		this.routeType = geoDistanceMatrix28Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix28Dto.getVehicleType();
	}
	
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix28FullDto dto){
		// Do nothing. No master relations
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix28FullDto dto) throws StaleStateException{
			//No stale check needed
	}

	/**
	 * A model without an id is keyed by its temporary UUID, one with an id carries id and version;
	 * the fields are read through the getters, so a proxy is fetched before it is serialised.
	 */
	@Override
	public GeoDistanceMatrix28FullDto createDto() {
		GeoDistanceMatrix28FullDto geoDistanceMatrix28Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix28Dto = new GeoDistanceMatrix28FullDto( getTempUUID());	
		} else {
			geoDistanceMatrix28Dto = new GeoDistanceMatrix28FullDto(id, getVersion());
		}
		ImmutablePoint geoDistanceMatrix28Start = getStart();
		// Points and line strings are wrapped with the DTO create factories, the counterpart of
		// getGeoObject in updateByDto.
		geoDistanceMatrix28Dto.setStart(ImmutablePointDto.create(geoDistanceMatrix28Start));
		ImmutablePoint geoDistanceMatrix28Target = getTarget();
		geoDistanceMatrix28Dto.setTarget(ImmutablePointDto.create(geoDistanceMatrix28Target));
		geoDistanceMatrix28Dto.setDistance(getDistance());
		geoDistanceMatrix28Dto.setDuration(getDuration());
		ImmutableLineString geoDistanceMatrix28LineString = getLineString();
		geoDistanceMatrix28Dto.setLineString(ImmutableLineStringDto.create(geoDistanceMatrix28LineString));
		geoDistanceMatrix28Dto.setRouteType(getRouteType());
		geoDistanceMatrix28Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix28Dto;
	}
	
	/**
	 * Carries only the identity, temporary UUID or id plus version, and calls none of the property
	 * getters, so it triggers no fetch.
	 */
	@Override
	public GeoDistanceMatrix28ProxyDto createProxy() {
		GeoDistanceMatrix28ProxyDto geoDistanceMatrix28Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix28Dto = new GeoDistanceMatrix28ProxyDto( getTempUUID());
		} else {
			geoDistanceMatrix28Dto = new GeoDistanceMatrix28ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix28Dto;
	}
}
