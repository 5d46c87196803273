/*
 * Holds a planned tour: its start and end times, duration, distance and access sums, the assigned
 * deliverer, an ordered list of tour parts and the stops left out. The type argument is the id
 * type of the stops, while the tour itself is keyed by a Long. A map from pairs of stop ids to
 * distance entries caches travel data between stops, and putDistanceEntity fills it. Difficulty
 * and parcel-location figures come from the first tour part and are formatted as percentages for
 * display.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.NumericUtil;
import de.alrevio.util.format.FormUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class LogisticTourDto<T extends Serializable> extends AbstractLogisticDto<Long>{
    
    private static final long                         serialVersionUID = -9089739338313971165L;

    private Date                                      startTime;
    
    private Date                                      endTime;
    
    private Integer                                   durationSum;
    
    private Integer                                   fixDurationSum;
    
    private Integer                                   distanceSum;
    
    private Integer accessSum;
    
    private LogisticDelivererDto                      deliverer;
    
    private List<LogisticTourPartDto<T>>                     tourParts; 
    
    /**
     * Created in the constructor and again lazily by getDistanceMap if it was set to null.
     */
    private Map<Tupel<T, T>, DistanceEntityDto> distanceMap;
    
    /**
     * Starts as true; only setSaved changes it.
     */
    private boolean saved = true;

    private Collection<LogisticStopDto<T>> ignored;
    
    public LogisticTourDto(Long id) {
       super(id);
       distanceMap = new HashMap<>();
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
    public List<LogisticTourPartDto<T>> getTourParts() {
        if(tourParts == null){
            tourParts = new ArrayList<>();
        }
        return tourParts;
    }
    public void setTourParts(List<LogisticTourPartDto<T>> tourParts) {
        this.tourParts = tourParts;
    }
    public LogisticDelivererDto getDeliverer() {
        return deliverer;
    }
    public void setDeliverer(LogisticDelivererDto deliverer) {
        this.deliverer = deliverer;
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

    public Integer getFixDurationSum() {
        return fixDurationSum;
    }


    public void setFixDurationSum(Integer fixDurationSum) {
        this.fixDurationSum = fixDurationSum;
    }

    // seconds, and the same rounded up to whole minutes
    public Tupel<Integer, Integer> getFinalDurationSum(){
        // A fixed duration wins over the computed one whenever it is set.
        Integer i = fixDurationSum == null? durationSum: fixDurationSum;
        int result = NumericUtil.getIntegerValue(i);
        // The second element stays in seconds but is rounded up to a full minute: 125 seconds
        // gives ceil(125/60.0) = 3, times 60 = 180, while 120 stays 120.
        return new Tupel<Integer, Integer>(result, (int) (Math.ceil((double) (result)/60.0)*60));
    }
    
    public String getTimeSumString(){
        // Formats the exact seconds first and puts the minute-rounded value in parentheses.
        Tupel<Integer, Integer> t = getFinalDurationSum();
        return FormUtil.getSecondTimeString(t.getElement1()) + " ("+ FormUtil.getMinuteTimeString(t.getElement2()) + ")";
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


    public Map<Tupel<T, T>, DistanceEntityDto> getDistanceMap() {
        if(distanceMap == null){
            distanceMap = new HashMap<>();
        }
        return distanceMap;
    }


    /**
     * Synchronized on the tour, so concurrent puts do not interleave inside the HashMap;
     * getDistanceMap and setDistanceMap are not synchronized. The key is built from the start's
     * id, then the target's id.
     */
    public synchronized void putDistanceEntity(LogisticStopDto<T> start, LogisticStopDto<T> target, DistanceEntityDto entity) {
        getDistanceMap().put(new Tupel<T, T>(start.getId(), target.getId()), entity);
    }
    
    public void setDistanceMap(Map<Tupel<T, T>, DistanceEntityDto> distanceMap) {
        this.distanceMap = distanceMap;
    }
    
    public Integer countStopDto(){
        // Counts stops across all parts; a tour with no parts returns 0, and the call creates the
        // empty part list.
        Integer count = 0;
        for(LogisticTourPartDto<T> tourPart: getTourParts()){
            count += tourPart.getStopDtos().size();
        }
        return count;
    }

   
    public boolean isSaved() {
        return saved;
    }


   
    public void setSaved(boolean saved) {
        this.saved = saved;
    }
    
    public Double getDifficultLevel(){
        // Reads the field directly, so no part list is created; without parts it returns 100.0,
        // the same default a part reports for an unset level.
        if(tourParts == null || tourParts.isEmpty()){
            return 100.0;
        }
        return tourParts.get(0).getDifficultLevel();
    }
    
    public Double getDifficultyWeight(){
        if(tourParts == null || tourParts.isEmpty()){
            return 100.0;
        }
        // Unlike the other two figures, a part's weight has no default, so this can return null.
        return tourParts.get(0).getDifficultyWeight();
        
    }
    public Double getParcelLocation(){
        if(tourParts == null || tourParts.isEmpty()){
            return 100.0;
        }
        return tourParts.get(0).getParcelLocation();
     
    }
    

    
    
    
    /**
     * The stops left out of the tour. Never returns null, so callers can add to it directly.
     */
    public Collection<LogisticStopDto<T>> getIgnored() {
        if (ignored == null) {
            ignored = new ArrayList<>();
        }
        return ignored;
    }

    public String getDifficultLevelString() {
        return formatPercentage(getDifficultLevel());
    }

    public String getParcelLocationString() {
        return formatPercentage(getParcelLocation());
    }

    private static String formatPercentage(Double value) {
        // Null gives an empty string; otherwise up to two decimals with trailing zeros dropped,
        // using the default locale's symbols, so 100.0 becomes 100 % and 12.5 becomes 12.5 %.
        return value == null ? "" : new DecimalFormat("0.##").format(value) + " %";
    }
}
