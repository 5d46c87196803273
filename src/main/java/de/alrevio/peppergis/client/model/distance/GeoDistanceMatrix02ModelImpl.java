/*
 * Implements a client-side model of one start/target route record whose seven properties can be
 * loaded lazily and whose edits are tracked. Each getter calls commonCaller.fetchModel(this) first
 * while isProxy() is true. Each public setter goes through a private overload that compares the
 * old and new values, marks the model dirty, wraps the field write in a ChangeSet change named by
 * the enum, and then fires a value-changed event. updateByDto fills the fields straight from a
 * full DTO with none of that tracking. createDto and createProxy turn the model back into a full
 * or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix02FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix02ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix02ModelImpl extends AbstractModel<GeoDistanceMatrix02FullDto, GeoDistanceMatrix02ProxyDto>
		implements GeoDistanceMatrix02Model {

	/**
	 * Maps each property to the string given to ChangeSet.startChange, while the constant itself
	 * is the key passed to fireValueChanged. A new property needs a constant here, a field, and
	 * lines in updateByDto and createDto.
	 */
	public enum GeoDistanceMatrix02ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE(
				"vehicleType");

		private String propertyName;

		private GeoDistanceMatrix02ModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	};

	/**
	 * The setters and updateByDto write these fields directly, but all other reads go through the
	 * getters, so a proxy is fetched first.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Takes no id or CommonCaller. The empty change, opened with a null property name, is finished
	 * at once, so no change is left open.
	 */
	public GeoDistanceMatrix02ModelImpl() {
		// Wir starten und beenden einen leeren Change.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Erzeugt einen LazyInit Proxy ohne Daten
	 */
	public GeoDistanceMatrix02ModelImpl(final Long id, final CommonCaller commonCaller) {
		// Only hands the id and caller to the super constructor and sets no property field; values
		// arrive later through updateByDto or the setters.
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// While isProxy() is true, fetchModel(this) runs before the field is read, and every
		// getter in this class repeats the check.
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.start;
	}

	@Override
	public void setStart(final ImmutablePoint start) {
		// Public setters always pass true, so every outside change is tracked.
		setStart(start, true);
	}

	private void setStart(final ImmutablePoint start, final boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched before the comparison
		// and the event carries the real previous value.
		final ImmutablePoint oldStart = getStart();
		// EqualsBuilder counts two nulls as equal, so setStart(null) on a null start returns here
		// with no dirty flag, no change and no event.
		if (new EqualsBuilder().append(oldStart, start).isEquals())
			return;
		// The dirty flag and startChange come before the assignment and finishChange comes after
		// it, so the recorded change encloses exactly the field write.
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty)
			ChangeSet.finishChange();
		// The event fires after finishChange. With setDirty false it still fires, but without a
		// dirty flag or a ChangeSet entry.
		fireValueChanged(GeoDistanceMatrix02ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.target;
	}

	@Override
	public void setTarget(final ImmutablePoint target) {
		setTarget(target, true);
	}

	private void setTarget(final ImmutablePoint target, final boolean setDirty) {
		final ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.distance;
	}

	@Override
	public void setDistance(final Integer distance) {
		setDistance(distance, true);
	}

	private void setDistance(final Integer distance, final boolean setDirty) {
		// Example: with distance null, setDistance(1200) marks the model dirty, records a change
		// named "distance" and fires an event with 1200 and null. Calling setDistance(1200) again
		// stops at the equality check.
		final Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.duration;
	}

	@Override
	public void setDuration(final Integer duration) {
		setDuration(duration, true);
	}

	private void setDuration(final Integer duration, final boolean setDirty) {
		final Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.lineString;
	}

	@Override
	public void setLineString(final ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
		final ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.routeType;
	}

	@Override
	public void setRouteType(final RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(final RouteType routeType, final boolean setDirty) {
		final RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.vehicleType;
	}

	@Override
	public void setVehicleType(final RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(final RouteVehicleType vehicleType, final boolean setDirty) {
		final RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
			return;
		if (setDirty) {
			super.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix02ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix02ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * The body is empty, so an incoming full DTO never raises StaleStateException from here.
	 */
	@Override
	protected void checkStaleByDto(final GeoDistanceMatrix02FullDto geoDistanceMatrix02Dto) throws StaleStateException {
		// keine Konfliktpruefung
	}

	@Override
	protected void updateMasterRelationsByDto(final GeoDistanceMatrix02FullDto geoDistanceMatrix02Dto) {
		// keine MasterRelations
	}

	/**
	 * Copies all seven values into the fields without going through the setters, so nothing is
	 * marked dirty, recorded in ChangeSet or sent through fireValueChanged.
	 */
	@Override
	protected void updateByDto(final GeoDistanceMatrix02FullDto geoDistanceMatrix02Dto) {
		// The point and line-string DTOs may be null, and a null wrapper gives a null field
		// instead of a getGeoObject call.
		final ImmutablePointDto startDto = geoDistanceMatrix02Dto.getStart();
		this.start = startDto == null ? null : startDto.getGeoObject();
		final ImmutablePointDto targetDto = geoDistanceMatrix02Dto.getTarget();
		this.target = targetDto == null ? null : targetDto.getGeoObject();
		this.distance = geoDistanceMatrix02Dto.getDistance();
		this.duration = geoDistanceMatrix02Dto.getDuration();
		final ImmutableLineStringDto lineStringDto = geoDistanceMatrix02Dto.getLineString();
		this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
		this.routeType = geoDistanceMatrix02Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix02Dto.getVehicleType();
	}

	/**
	 * A model with no id is identified by its temp UUID; otherwise it is identified by id plus
	 * version.
	 */
	@Override
	public GeoDistanceMatrix02FullDto createDto() {
		final Long id = getId();
		final GeoDistanceMatrix02FullDto geoDistanceMatrix02Dto;
		if (id == null)
			geoDistanceMatrix02Dto = new GeoDistanceMatrix02FullDto(getTempUUID());
		else
			geoDistanceMatrix02Dto = new GeoDistanceMatrix02FullDto(id, getVersion());
		// Values are read through the getters, so a proxy is fetched before the DTO is filled.
		final ImmutablePoint start = getStart();
		geoDistanceMatrix02Dto.setStart(ImmutablePointDto.create(start));
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix02Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix02Dto.setDistance(getDistance());
		geoDistanceMatrix02Dto.setDuration(getDuration());
		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix02Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix02Dto.setRouteType(getRouteType());
		geoDistanceMatrix02Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix02Dto;
	}

	/**
	 * Carries only identity, either the temp UUID when id is null or the id and version, and no
	 * property values.
	 */
	@Override
	public GeoDistanceMatrix02ProxyDto createProxy() {
		final Long id = getId();
		final GeoDistanceMatrix02ProxyDto geoDistanceMatrix02Dto;
		if (id == null)
			geoDistanceMatrix02Dto = new GeoDistanceMatrix02ProxyDto(getTempUUID());
		else
			geoDistanceMatrix02Dto = new GeoDistanceMatrix02ProxyDto(id, getVersion());
		return geoDistanceMatrix02Dto;
	}

}
