/*
 * Models one stop of a tour: where it is, when it is reached, how long it lasts, its time windows,
 * services and extra properties. The collection getters and the stop-type getter create and store
 * a value on first access, so callers can add to them without null checks, and the mileage and
 * access-distance getters report 0 instead of null. Equality rests on the id and the stop type,
 * while the hash uses the id alone, so equal stops land in the same bucket. setStreetSide keeps a
 * two-way link with the side's stop collection, and clone builds a field-by-field copy under a new
 * id.
 */
package de.alrevio.logistic.dto;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.StreetSideEntity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.ToStringBuilder;

public class LogisticStopDto<T extends Serializable> extends AbstractLogisticDto<T>  {

    private static final long      serialVersionUID                          = -578977402539870688L;

    private StopType               stopType;

    private Date                   timeOfArrival;

    private Integer                durationInSecond;

    private Integer                streetMileageMetersFromStart;

    private Integer                secondsFromStart;

    private LogisticLocationDto<T> location;

    private StreetSideEntity<T>    streetSide;

    private List<LogisticTimeWindowDto>       timeWindows;

    private List<LogisticServiceDto> services;
    
    /**
     * Maps a service to a value of any type; HashMap lookups depend on the equals and hashCode of
     * LogisticServiceDto.
     */
    private Map<LogisticServiceDto, Object> serviceWeightMap;
    
    private Integer           sortOrder;
    
    private boolean badTimeWindow = false;
    
    private RouteVehicleType otherRouteVehicleType;
    
    private RouteType otherRouteType;
    
    private Double accessDistanceFromPred;
    
    private String name;

    /**
     * Stays null until getProperties runs; clone copies the reference, so once the map exists a
     * clone and its source share it.
     */
    private Map<PROP_KEY, Object> properties;

    /**
     * Keys of the further values a stop carries, e.g. for printing.
     */
    public enum PROP_KEY {
        PARCEL_VIP
    }

    public LogisticStopDto(T id) {
        super(id);
    }

    public LogisticStopDto(T id, LogisticLocationDto<T> location) {
        super(id);
        this.location = location;
    }

    public Integer getStreetMileageMetersFromStart() {
        return streetMileageMetersFromStart == null ? 0 : streetMileageMetersFromStart;
    }

    public void setStreetMileageMetersFromStart(Integer streetMileageMetersFromStart) {
        this.streetMileageMetersFromStart = streetMileageMetersFromStart;
    }

    public Integer getSecondsFromStart() {
        return secondsFromStart;
    }

    public void setSecondsFromStart(Integer secondsFromStart) {
        this.secondsFromStart = secondsFromStart;
    }

    public Date getTimeOfArrival() {
        return timeOfArrival;
    }

    public void setTimeOfArrival(Date timeOfArrival) {
        this.timeOfArrival = timeOfArrival;
    }

    public Integer getDurationInSecond() {
        return durationInSecond;
    }

    public void setDurationInSecond(Integer durationInSecond) {
        this.durationInSecond = durationInSecond;
    }

    public LogisticLocationDto<T> getLocation() {
        return location;
    }

    public void setLocation(LogisticLocationDto<T> location) {
        this.location = location;
    }

    public StreetSideEntity<T> getStreetSide() {
        return streetSide;
    }

    // keeps the street side's stop list in sync with this stop
    public void setStreetSide(StreetSideEntity<T> streetSide) {
        // Passing the current side again returns early; otherwise the stop would be taken out of
        // the side's collection and put back in.
        if (streetSide == this.streetSide) {
            return;
        }
        // Leaving the old side before joining the new one means this setter keeps the stop in at
        // most one side's collection; removal matches by equals, that is by id and stop type.
        if (this.streetSide != null) {
            this.streetSide.getStops().remove(this);
        }
        this.streetSide = streetSide;
        if (streetSide != null) {
            streetSide.getStops().add(this);
        }
    }

    public List<LogisticTimeWindowDto> getTimeWindows() {
        if (timeWindows == null) {
            timeWindows = new ArrayList<LogisticTimeWindowDto>();
        }
        return timeWindows;
    }

    public void setTimeWindows(List<LogisticTimeWindowDto> timeWindows) {
        this.timeWindows = timeWindows;
    }

    public List<LogisticServiceDto> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    public void setServices(List<LogisticServiceDto> services) {
        this.services = services;
    }

    public Map<LogisticServiceDto, Object> getServiceWeightMap() {
        if(serviceWeightMap == null){
            serviceWeightMap = new HashMap<>();
        }
        return serviceWeightMap;
    }

    public void setServiceWeightMap(Map<LogisticServiceDto, Object> serviceWeightMap) {
        this.serviceWeightMap = serviceWeightMap;
    }

    public StopType getStopType() {
        // A missing type becomes NORMAL and is stored, so the first read fixes the value that
        // equals later compares.
        if(stopType == null){
            stopType = StopType.NORMAL;
        }
        return stopType;
    }

    public void setStopType(StopType stopType) {
        this.stopType = stopType;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    

    public boolean isBadTimeWindow() {
        return badTimeWindow;
    }

    public void setBadTimeWindow(boolean badTimeWindow) {
        this.badTimeWindow = badTimeWindow;
    }

    public RouteVehicleType getOtherRouteVehicleType() {
        return otherRouteVehicleType;
    }

    public void setOtherRouteVehicleType(RouteVehicleType otherRouteVehicleType) {
        this.otherRouteVehicleType = otherRouteVehicleType;
    }

    public RouteType getOtherRouteType() {
        return otherRouteType;
    }

    public void setOtherRouteType(RouteType otherRouteType) {
        this.otherRouteType = otherRouteType;
    }

    public Double getAccessDistanceFromPred() {
        // Both branches widen to double, so a null distance yields 0.0 rather than a
        // NullPointerException.
        return accessDistanceFromPred == null ? 0 : accessDistanceFromPred;
    }

    public void setAccessDistanceFromPred(Double accessDistanceFromPred) {
        this.accessDistanceFromPred = accessDistanceFromPred;
    }

    /**
     * Never returns null, so callers can put values directly.
     */
    public Map<PROP_KEY, Object> getProperties() {
        if (properties == null) {
            properties = new HashMap<PROP_KEY, Object>();
        }
        return properties;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Without a location only the id is printed, e.g. 42 for id 42.
        if (location == null) {
            return "" + getId();
        }
        ToStringBuilder toStringBuilder = location.createToStringBuilder();

        // Reads the field, not the getter, so printing never creates an empty list; windows are
        // labelled from 0 as Window 0, Window 1 and follow the location's entries, giving the id,
        // a dash, then the builder text.
        if (timeWindows != null) {
            int counter = 0;
            for (LogisticTimeWindowDto logisticServiceTimeWindowDto : timeWindows) {
                toStringBuilder.append("Window " + counter, logisticServiceTimeWindowDto);
                counter++;
            }
        }

        return getId() + "-" + toStringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Any LogisticStopDto passes regardless of its type argument; the unchecked cast only
        // serves the getter calls.
        if (o != null && o instanceof LogisticStopDto<?>) {
            LogisticStopDto<T> logisticStopDto = (LogisticStopDto<T>) o;
            // EqualsBuilder compares the ids with equals and treats two null ids as equal; the
            // stop types must match as well, so two stops with one id but different types are
            // unequal.
            if (new EqualsBuilder().append(getId(), logisticStopDto.getId()).isEquals() && sameStopType(logisticStopDto)) {
                return true;
            }
        }
        return false;
    }

    private boolean sameStopType(LogisticStopDto<T> logisticStopDto) {
        // This compares both stops' getters, which turn null into NORMAL.
        return getStopType() == logisticStopDto.getStopType();
    }

    @Override
    public int hashCode() {
        // Uses the id only; stops that differ only in type share a hash code, which is allowed
        // because they are simply unequal.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }
    
    // copies all non-final fields, then gives the clone its own location with the new id
    public LogisticStopDto<T> clone(T id){
        // getDeclaredFields lists only fields declared in this class, so inherited state,
        // including whatever super(id) stores, is not copied; the id reaches the clone only
        // through this constructor.
        LogisticStopDto<T> clone = new LogisticStopDto<T>(id);
        
        for(Field field: LogisticStopDto.class.getDeclaredFields()){
            try {
                // The only final field declared here is serialVersionUID. Every other field
                // receives the same reference, so lists, maps and the street side are shared with
                // the source, and the side is set without setStreetSide, so the clone is not added
                // to that side's stop collection.
                if(!Modifier.isFinal(field.getModifiers())){
                    field.set(clone, field.get(this));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // Reflection failures are rethrown unchecked, so callers of clone need no checked
                // handling.
                throw new RuntimeException(e);
            }
            
        }
        
        // This replaces the shared location; a stop without a location gives a clone without one.
        clone.location =  location == null ? null : location.clone(id);
        
        return clone;
    }
    
    
}
