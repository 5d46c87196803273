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
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix29FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix29ProxyDto;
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
public class GeoDistanceMatrix29ModelImpl extends AbstractModel<GeoDistanceMatrix29FullDto,GeoDistanceMatrix29ProxyDto> implements GeoDistanceMatrix29Model {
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
	public static enum GeoDistanceMatrix29ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");
        private String propertyName ;
		GeoDistanceMatrix29ModelEnum(String propertyName) { this.propertyName = propertyName;	}
		public String getPropertyName() { return this.propertyName; }
	}

	public GeoDistanceMatrix29ModelImpl() {
		// opens and closes an empty change for this new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The getters use the inherited commonCaller to fetch state while isProxy() holds, so the
	 * caller given here must be usable whenever a getter runs.
	 */
	public GeoDistanceMatrix29ModelImpl(Long id,CommonCaller commonCaller) {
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if(setDirty){
			ChangeSet.finishChange();
		}
		// Listeners receive the new value, then the old one, after the change has finished and the
		// field already holds the new value.
		fireValueChanged(GeoDistanceMatrix29ModelEnum.START,start,oldStart);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.TARGET,target,oldTarget);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.DISTANCE,distance,oldDistance);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.DURATION,duration,oldDuration);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.LINE_STRING,lineString,oldLineString);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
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
			ChangeSet.startChange(this, GeoDistanceMatrix29ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix29ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
	}
	/**
	 * Copies each field straight from a server DTO, bypassing the setters: nothing is marked
	 * dirty, no change opens and no listener fires; nested point and line-string DTOs are
	 * unwrapped with getGeoObject, and a null nested DTO yields null.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix29FullDto geoDistanceMatrix29Dto) {
		ImmutablePointDto geoDistanceMatrix29StartDto = geoDistanceMatrix29Dto.getStart();
		this.start = geoDistanceMatrix29StartDto == null ? null : geoDistanceMatrix29StartDto.getGeoObject(); 
		ImmutablePointDto geoDistanceMatrix29TargetDto = geoDistanceMatrix29Dto.getTarget();
		this.target = geoDistanceMatrix29TargetDto == null ? null : geoDistanceMatrix29TargetDto.getGeoObject(); 
		this.distance = geoDistanceMatrix29Dto.getDistance();
		this.duration = geoDistanceMatrix29Dto.getDuration();
		ImmutableLineStringDto geoDistanceMatrix29LineStringDto = geoDistanceMatrix29Dto.getLineString();
		this.lineString = geoDistanceMatrix29LineStringDto == null ? null : geoDistanceMatrix29LineStringDto.getGeoObject(); 
		this.routeType = geoDistanceMatrix29Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix29Dto.getVehicleType();
	}
	
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix29FullDto dto){
		// Do nothing. No master relations
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix29FullDto dto) throws StaleStateException{
			//No stale check needed
	}

	/**
	 * A model without an id is keyed by its temporary UUID, one with an id carries id and version;
	 * the fields are read through the getters, so a proxy is fetched before it is serialised.
	 */
	@Override
	public GeoDistanceMatrix29FullDto createDto() {
		GeoDistanceMatrix29FullDto geoDistanceMatrix29Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix29Dto = new GeoDistanceMatrix29FullDto( getTempUUID());	
		} else {
			geoDistanceMatrix29Dto = new GeoDistanceMatrix29FullDto(id, getVersion());
		}
		ImmutablePoint geoDistanceMatrix29Start = getStart();
		// Points and line strings are wrapped with the DTO create factories, the counterpart of
		// getGeoObject in updateByDto.
		geoDistanceMatrix29Dto.setStart(ImmutablePointDto.create(geoDistanceMatrix29Start));
		ImmutablePoint geoDistanceMatrix29Target = getTarget();
		geoDistanceMatrix29Dto.setTarget(ImmutablePointDto.create(geoDistanceMatrix29Target));
		geoDistanceMatrix29Dto.setDistance(getDistance());
		geoDistanceMatrix29Dto.setDuration(getDuration());
		ImmutableLineString geoDistanceMatrix29LineString = getLineString();
		geoDistanceMatrix29Dto.setLineString(ImmutableLineStringDto.create(geoDistanceMatrix29LineString));
		geoDistanceMatrix29Dto.setRouteType(getRouteType());
		geoDistanceMatrix29Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix29Dto;
	}
	
	/**
	 * Carries only the identity, temporary UUID or id plus version, and calls none of the property
	 * getters, so it triggers no fetch.
	 */
	@Override
	public GeoDistanceMatrix29ProxyDto createProxy() {
		GeoDistanceMatrix29ProxyDto geoDistanceMatrix29Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix29Dto = new GeoDistanceMatrix29ProxyDto( getTempUUID());
		} else {
			geoDistanceMatrix29Dto = new GeoDistanceMatrix29ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix29Dto;
	}
}
