/*
 * Holds the changed tours, a value per criteria type and the error messages, all set once by the
 * constructor with no setters.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class TourResultDto implements Serializable
{
    private static final long serialVersionUID = 2314718873395421558L;
    /**
     * Getters return the stored references and give back null if null was passed; unlike
     * TourChange, nothing here is created lazily.
     */
    private Collection<TourChange> tours;
    private Map<CriteriaType, Double> capacityMap;
    private ErrorMessages errorMessages;

    public TourResultDto(Collection<TourChange> tours, Map<CriteriaType, Double> capacityMap, ErrorMessages errorMessages)
    {
        super();
        this.tours = tours;
        this.capacityMap = capacityMap;
        this.errorMessages = errorMessages;
    }

    public Collection<TourChange> getTours()
    {
        return tours;
    }

    public Map<CriteriaType, Double> getCapacityMap()
    {
        return capacityMap;
    }

    public ErrorMessages getErrorMessages()
    {
        return errorMessages;
    }
}
