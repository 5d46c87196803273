/*
 * Client-side model of one start/target pair with distance, duration, line geometry, route type
 * and vehicle type, converted to and from GeoDistanceMatrix37FullDto and ProxyDto through
 * AbstractModel. Each getter calls commonCaller.fetchModel(this) first whenever isProxy() is true.
 * Each public setter delegates to a private overload that takes the old value from the getter,
 * stops on equality, marks the model dirty, wraps the field write in ChangeSet.startChange and
 * finishChange, and then notifies listeners. updateByDto fills the fields directly, and createDto
 * copies them out through the getters.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix37FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix37ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix37ModelImpl
extends AbstractModel<GeoDistanceMatrix37FullDto, GeoDistanceMatrix37ProxyDto>
implements GeoDistanceMatrix37Model
{
        /**
         * The enum constant is passed to fireValueChanged, and its propertyName, spelled like the
         * matching field, is passed to ChangeSet.startChange.
         */
        public static enum GeoDistanceMatrix37ModelEnum {
            START("start"),
            TARGET("target"),
            DISTANCE("distance"),
            DURATION("duration"),
            LINE_STRING("lineString"),
            ROUTE_TYPE("routeType"),
            VEHICLE_TYPE("vehicleType");

            private String propertyName;

            private GeoDistanceMatrix37ModelEnum(String propertyName) {
                this.propertyName = propertyName;
            }

            public String getPropertyName() {
                return propertyName;
            }
        }

        /**
         * None of these fields is guarded against null: the setters accept null, and updateByDto
         * copies null values from the DTO as they are.
         */
        private ImmutablePoint start;
        private ImmutablePoint target;
        private Integer distance;
        private Integer duration;
        private ImmutableLineString lineString;
        private RouteType routeType;
        private RouteVehicleType vehicleType;

        /**
         * Starts a change for this instance with a null property name and finishes it straight
         * away, with nothing assigned in between; the id-taking constructor skips this.
         */
        public GeoDistanceMatrix37ModelImpl() {
            ChangeSet.startChange(this, null);
            ChangeSet.finishChange();
        }

        /**
         * Passes id and commonCaller to AbstractModel; the getters call fetchModel on that
         * commonCaller.
         */
        public GeoDistanceMatrix37ModelImpl(Long id, CommonCaller commonCaller) {
            super(id, commonCaller);
        }

	/**
	 * isProxy() is checked again on every call, so the fetch comes before the read only while that
	 * check is true.
	 */
	@Override
        public ImmutablePoint getStart() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.start;
	}

	@Override
        public void setStart(ImmutablePoint start) {
            setStart(start, true);
        }

        /**
         * Shared path for setStart. When setDirty is false, only the assignment and the event
         * happen, without marking the model dirty or touching ChangeSet. Example: if start holds P
         * and Q is passed, dirty is set, the change is recorded under "start", start becomes Q,
         * and listeners receive (Q, P).
         */
        private void setStart(ImmutablePoint start, boolean setDirty) {
            // Going through getStart makes a proxy load before the comparison, so the old value
            // sent in the event is real data.
            ImmutablePoint oldStart = getStart();
            if (new EqualsBuilder().append(oldStart, start).isEquals()) {
                return;
            }
            // The dirty flag and startChange come before the assignment so that the ChangeSet
            // bracket encloses the write.
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.START.getPropertyName());
            }
            this.start = start;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.START, start, oldStart);
        }

	@Override
        public ImmutablePoint getTarget() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.target;
	}

	@Override
        public void setTarget(ImmutablePoint target) {
            setTarget(target, true);
        }

        private void setTarget(ImmutablePoint target, boolean setDirty) {
            // EqualsBuilder sees null and null as equal: passing null to an unset target returns
            // at once, while passing null to a set target clears it and fires the event.
            ImmutablePoint oldTarget = getTarget();
            if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.TARGET.getPropertyName());
            }
            this.target = target;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            // Fired after finishChange, with the new value first and the old value second.
            fireValueChanged(GeoDistanceMatrix37ModelEnum.TARGET, target, oldTarget);
        }

	@Override
        public Integer getDistance() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.distance;
	}

	@Override
        public void setDistance(Integer distance) {
            setDistance(distance, true);
        }

        private void setDistance(Integer distance, boolean setDirty) {
            Integer oldDistance = getDistance();
            // Integer values are compared with equals: an old distance of 500 and a new boxed 500
            // are equal, so nothing changes.
            if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.DISTANCE.getPropertyName());
            }
            this.distance = distance;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.DISTANCE, distance, oldDistance);
        }

	/**
	 * No unit or range is checked, so zero or negative durations are stored as given.
	 */
	@Override
        public Integer getDuration() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.duration;
	}

	@Override
        public void setDuration(Integer duration) {
            setDuration(duration, true);
        }

        private void setDuration(Integer duration, boolean setDirty) {
            Integer oldDuration = getDuration();
            if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.DURATION.getPropertyName());
            }
            this.duration = duration;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.DURATION, duration, oldDuration);
        }

	@Override
        public ImmutableLineString getLineString() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.lineString;
	}

	@Override
        public void setLineString(ImmutableLineString lineString) {
            setLineString(lineString, true);
        }

        private void setLineString(ImmutableLineString lineString, boolean setDirty) {
            ImmutableLineString oldLineString = getLineString();
            // Line strings count as equal when ImmutableLineString.equals says so; only then is
            // the change skipped.
            if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.LINE_STRING.getPropertyName());
            }
            this.lineString = lineString;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.LINE_STRING, lineString, oldLineString);
        }

	@Override
        public RouteType getRouteType() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.routeType;
	}

	@Override
        public void setRouteType(RouteType routeType) {
            setRouteType(routeType, true);
        }

        private void setRouteType(RouteType routeType, boolean setDirty) {
            RouteType oldRouteType = getRouteType();
            // If the route type it already holds is passed again, the method returns before
            // setting the dirty flag or firing an event.
            if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.ROUTE_TYPE.getPropertyName());
            }
            this.routeType = routeType;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
        }

	@Override
        public RouteVehicleType getVehicleType() {
            if (isProxy()) {
                commonCaller.fetchModel(this);
            }
	    return this.vehicleType;
	}

	@Override
        public void setVehicleType(RouteVehicleType vehicleType) {
            setVehicleType(vehicleType, true);
        }

        private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
            RouteVehicleType oldVehicleType = getVehicleType();
            if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
                return;
            }
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, GeoDistanceMatrix37ModelEnum.VEHICLE_TYPE.getPropertyName());
            }
            this.vehicleType = vehicleType;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(GeoDistanceMatrix37ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
        }

    /**
     * Assigns the fields without using the setters, so no dirty flag, ChangeSet entry or event
     * comes from a DTO update. A null point or line-string DTO leaves its field null; otherwise
     * getGeoObject() is stored. The remaining four values are copied unchanged.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix37FullDto geoDistanceMatrix37Dto) {
	ImmutablePointDto startDTO;
	startDTO = geoDistanceMatrix37Dto.getStart();
	this.start = (startDTO == null) ? null : startDTO.getGeoObject();
	ImmutablePointDto targetDTO;
	targetDTO = geoDistanceMatrix37Dto.getTarget();
	this.target = (targetDTO == null) ? null : targetDTO.getGeoObject();
	this.distance = geoDistanceMatrix37Dto.getDistance();
	this.duration = geoDistanceMatrix37Dto.getDuration();
	ImmutableLineStringDto lineStringDTO;
	lineStringDTO = geoDistanceMatrix37Dto.getLineString();
	this.lineString = (lineStringDTO == null) ? null : lineStringDTO.getGeoObject();
	this.routeType = geoDistanceMatrix37Dto.getRouteType();
	this.vehicleType = geoDistanceMatrix37Dto.getVehicleType();
    }


    /**
     * Does nothing; the DTO is not read.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix37FullDto geoDistanceMatrix37Dto) {
    }

    /**
     * Left empty, so this method never raises StaleStateException for any DTO.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix37FullDto geoDistanceMatrix37Dto) throws StaleStateException {
    }

    /**
     * Keyed by getTempUUID() while there is no id, and by id plus getVersion() once there is one.
     * The getters are used, so a proxy is fetched before its values are copied, and the geometries
     * go through the DTO create factories.
     */
    @Override
    public GeoDistanceMatrix37FullDto createDto() {
	GeoDistanceMatrix37FullDto geoDistanceMatrix37Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix37Dto = new GeoDistanceMatrix37FullDto(getTempUUID());
        } else {
            geoDistanceMatrix37Dto = new GeoDistanceMatrix37FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix37Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix37Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix37Dto.setDistance(getDistance());
        geoDistanceMatrix37Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix37Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix37Dto.setRouteType(getRouteType());
        geoDistanceMatrix37Dto.setVehicleType(getVehicleType());
	return geoDistanceMatrix37Dto;
    }

    /**
     * Only identity is filled in, picked the same way as in createDto, and no property values are
     * copied; no getter is called, so nothing is fetched.
     */
    @Override
    public GeoDistanceMatrix37ProxyDto createProxy() {
	GeoDistanceMatrix37ProxyDto geoDistanceMatrix37Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix37Dto = new GeoDistanceMatrix37ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix37Dto = new GeoDistanceMatrix37ProxyDto(id, getVersion());
        }
	return geoDistanceMatrix37Dto;
    }
}
