/*
 * Carries the result of a service tour: duration and distance sums plus one result entry per
 * location, on top of the tour fields it inherits. Both constructors give every instance the id 1.
 * The overridden sum accessors read and write this class's own fields, so the inherited fields of
 * the same names are never set through them.
 */
package de.alrevio.logistic.dto;

import java.io.Serializable;
import java.util.List;

public class LogisticServiceTourResultDto extends LogisticTourDto<Long> implements Serializable{
	private static final long serialVersionUID = 8512782789299261484L;
    
	private Integer durationSum;
    
    private Integer distanceSum;
    
    /**
     * Per-location results, stored as the list passed in; null after the no-argument constructor
     * until it is set.
     */
    private List<LogisticServiceLocationTourResultDto> logisticServiceTourLocationResultDtos;
    
    public LogisticServiceTourResultDto(Integer durationSum, Integer distanceSum, List<LogisticServiceLocationTourResultDto> logisticServiceTourLocationResultDtos) {
       super(1L);
        this.durationSum = durationSum;
        this.distanceSum = distanceSum;
        this.logisticServiceTourLocationResultDtos = logisticServiceTourLocationResultDtos;
    }
    
    public LogisticServiceTourResultDto() {
       super(1L);
    }

    @Override
    public Integer getDurationSum() {
        return durationSum;
    }

    @Override
    public void setDurationSum(Integer durationSum) {
        this.durationSum = durationSum;
    }

    @Override
    public Integer getDistanceSum() {
        return distanceSum;
    }

    @Override
    public void setDistanceSum(Integer distanceSum) {
        this.distanceSum = distanceSum;
    }

    public List<LogisticServiceLocationTourResultDto> getLogisticServiceTourLocationResultDtos() {
        return logisticServiceTourLocationResultDtos;
    }

    public void setLogisticServiceTourLocationResultDtos(List<LogisticServiceLocationTourResultDto> logisticServiceTourLocationResultDtos) {    
        this.logisticServiceTourLocationResultDtos = logisticServiceTourLocationResultDtos;
    }

    
}
