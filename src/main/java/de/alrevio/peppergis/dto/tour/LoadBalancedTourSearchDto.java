package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Every field starts null and no setter validates its input. Limits that are null, zero or
 * negative pass through unchanged.
 */
public class LoadBalancedTourSearchDto implements Serializable {

    private static final long serialVersionUID = 1483062359235750347L;

    /**
     * The list is kept by reference, so changes the caller makes after setStops are visible here.
     */
    private List<StopDto> stops;

    private Date startDate;

    /**
     * The three limits are boxed Longs; unboxing a null one throws NullPointerException.
     */
    private Long maxTourLength;

    private Long maxTourDuration;

    private Long maxWeight;

    /**
     * @return the stops
     */
    public List<StopDto> getStops() {
        return stops;
    }

    /**
     * @param stops
     *            the stops to set
     */
    public void setStops(List<StopDto> stops) {
        this.stops = stops;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param startDate
     *            the startDate to set
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the maxTourLength
     */
    public Long getMaxTourLength() {
        return maxTourLength;
    }

    /**
     * @param maxTourLength
     *            the maxTourLength to set
     */
    public void setMaxTourLength(Long maxTourLength) {
        this.maxTourLength = maxTourLength;
    }

    /**
     * @return the maxTourDuration
     */
    public Long getMaxTourDuration() {
        return maxTourDuration;
    }

    /**
     * @param maxTourDuration
     *            the maxTourDuration to set
     */
    public void setMaxTourDuration(Long maxTourDuration) {
        this.maxTourDuration = maxTourDuration;
    }

    /**
     * @return the maxWeight
     */
    public Long getMaxWeight() {
        return maxWeight;
    }

    /**
     * @param maxWeight
     *            the maxWeight to set
     */
    public void setMaxWeight(Long maxWeight) {
        this.maxWeight = maxWeight;
    }

}
