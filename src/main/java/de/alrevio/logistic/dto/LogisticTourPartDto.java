/*
 * Describes one part of a tour: vehicle and route type, routing mode, times, sums, its ordered
 * stops, the route geometry and scores. Several getters store a default on first read (motor car,
 * fastest route, non-fixed routing, NO_LINK, and 100.0 for difficulty level and parcel location),
 * so a later setter call replaces that default. The start and end block sizes, which begin at 0,
 * feed isAllFix together with the stop count.
 */
package de.alrevio.logistic.dto;

import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogisticTourPartDto<T extends Serializable> extends AbstractLogisticDto<Long>{
    
    private static final long serialVersionUID = -3949886747202992002L;

    private RouteVehicleType   routeVehicleType;

    private RouteType          routeType;

    private Date               startTime;

    private Date               endTime;

    private Integer            durationSum;

    private Integer            distanceSum;

    private Integer            accessSum;

    private RoutingType        routingType;
    
    private List<LogisticStopDto<T>> stopDtos;
    
    /**
     * Both block sizes begin at 0; isAllFix adds them as unboxed ints, so a null set here makes
     * that method throw a NullPointerException.
     */
    private Integer sizeOfStartBlock = 0;
    
    private Integer sizeOfEndBlock = 0;
    
    private ImmutableLineStringDto lineString;
    
    private Double difficultLevel;
    
    private Double difficultyWeight;
    
    private Double parcelLocation;
    
    private Integer sizeOfStartPoi = 0;
    
    private Integer sizeOfEndPoi = 0;
    
    private TourPartType tourPartType;
    
    private Long areaId;
    
    public LogisticTourPartDto(Long id) {
       super(id);
    }
    
    // fixed if so configured or if the start and end blocks cover all stops
    public boolean isAllFix(){
        boolean b = false;
        // Compares by reference with the ALLFIX constant; getRoutingType turns an unset value into
        // NONFIX first, so an unset part never matches here.
        if(getRoutingType() == OptimizationType.ALLFIX){
            b = true;
        } else if((sizeOfStartBlock + sizeOfEndBlock) >= getStopDtos().size()){
            b = true;
        }
        return b;
    }

    public RouteVehicleType getRouteVehicleType() {
        if(routeVehicleType == null){
            // An unset vehicle type becomes MOTORCAR on first read and an unset route type becomes
            // FASTEST; both are stored.
            routeVehicleType = RouteVehicleType.MOTORCAR;
        }
        return routeVehicleType;
    }
    public void setRouteVehicleType(RouteVehicleType routeVehicleType) {
        this.routeVehicleType = routeVehicleType;
    }
    public RouteType getRouteType() {
        if(routeType == null){
            routeType = RouteType.FASTEST;
        }
        return routeType;
    }
    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }
    public Date getStartTime() {
        return startTime;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public Integer getDurationSum() {
        return durationSum;
    }
    public void setDurationSum(Integer durationSum) {
        this.durationSum = durationSum;
    }
    public Integer getDistanceSum() {
        return distanceSum;
    }
    public void setDistanceSum(Integer distanceSum) {
        this.distanceSum = distanceSum;
    }
    public Integer getAccessSum() {
        return accessSum;
    }
    public void setAccessSum(Integer accessSum) {
        this.accessSum = accessSum;
    }
    public RoutingType getRoutingType() {
        if(routingType == null){
            routingType = OptimizationType.NONFIX;
        }
        return routingType;
    }
    public void setRoutingType(RoutingType routingType) {
        this.routingType = routingType;
    }
    public List<LogisticStopDto<T>> getStopDtos() {
        // Creates and stores an empty list on first read, so stops can be added through the
        // returned list.
        if(stopDtos == null){
            stopDtos = new ArrayList<>();
        }
        return stopDtos;
    }
    public void setStopDtos(List<LogisticStopDto<T>> stopDtos) {
        this.stopDtos = stopDtos;
    }
    public Integer getSizeOfStartBlock() {
        return sizeOfStartBlock;
    }
    public void setSizeOfStartBlock(Integer sizeOfStartBlock) {
        this.sizeOfStartBlock = sizeOfStartBlock;
    }
    public Integer getSizeOfEndBlock() {
        return sizeOfEndBlock;
    }
    public void setSizeOfEndBlock(Integer sizeOfEndBlock) {
        this.sizeOfEndBlock = sizeOfEndBlock;
    }

    public ImmutableLineStringDto getLineString() {
        return lineString;
    }

    public void setLineString(ImmutableLineStringDto lineString) {
        this.lineString = lineString;
    }
    
    
    public Double getDifficultLevel() {
        // An unset level reads as 100.0 and is stored, matching what the tour reports when it has
        // no parts.
        if(difficultLevel == null){
            difficultLevel = 100.0;
        }
        return difficultLevel;
    }
    
    public void setDifficultLevel(Double difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    
    /**
     * No default here: returns null until set, and the tour passes that on unchanged.
     */
    public Double getDifficultyWeight() {
       
        return difficultyWeight;
    }
    
    public void setDifficultyWeight(Double difficultyWeight) {
        this.difficultyWeight = difficultyWeight;
    }

    
    public Double getParcelLocation() {
        // The same stored 100.0 default as the difficulty level.
        if(parcelLocation == null){
            parcelLocation = 100.0;
        }
        return parcelLocation;
    }
    
    public void setParcelLocation(Double parcelLocation) {
        this.parcelLocation = parcelLocation;
    }

    public Integer getSizeOfStartPoi() {
        return sizeOfStartPoi;
    }

    public void setSizeOfStartPoi(Integer sizeOfStartPoi) {
        this.sizeOfStartPoi = sizeOfStartPoi;
    }

    public Integer getSizeOfEndPoi() {
        return sizeOfEndPoi;
    }

    public void setSizeOfEndPoi(Integer sizeOfEndPoi) {
        this.sizeOfEndPoi = sizeOfEndPoi;
    }

    public TourPartType getTourPartType() {
        // Unset parts read as NO_LINK, for which both isLinkPred and isLinkNext are false.
        if(tourPartType == null){
            tourPartType = TourPartType.NO_LINK;
        }
        return tourPartType;
    }

    public void setTourPartType(TourPartType tourPartType) {
        this.tourPartType = tourPartType;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }
    
   
    
    
    
}
