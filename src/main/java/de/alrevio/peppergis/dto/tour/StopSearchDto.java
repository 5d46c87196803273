/*
 * Declares the filter criteria for a stop search on top of SearchDto, each as a getter and setter
 * pair. Most criteria are collections, so one search can name several stops, tours, services or
 * deliverers, and date criteria are Tupel pairs of two Dates. Two boolean switches and a
 * collection of ids complete the contract.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.lucene.SearchDto;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

public interface StopSearchDto  extends SearchDto
{
    Collection<String> getStopNames();
    void setStopNames(Collection<String> stopNames);

    Collection<String> getTourNames();
    void setTourNames(Collection<String> tourNames);
    
    Tupel<Date,Date> getTourDate();
    void setTourDate(Tupel<Date, Date> tourDate);
    
    Collection<PoiDto> getPois();
    void setPois(Collection<PoiDto> pois);

    Tupel<Date,Date> getImportDate();
    void setImportDate(Tupel<Date, Date> importDate);
    
    /**
     * Unlike tourDate and importDate, which hold a single pair, this takes a collection of date
     * pairs, so several can be given at once.
     */
    Collection<Tupel<Date,Date>> getEstimatedTimeOfArrival();
    void setEstimatedTimeOfArrival(Collection<Tupel<Date,Date>> estimatedTimeOfArrival);
    
    Collection<Tupel<Date,Date>> getTimeWindows();
    void setTimeWindows(Collection<Tupel<Date,Date>> timeWindows);
    
    
    Collection<ServiceDto> getServices();
    void setServices(Collection<ServiceDto> service);
    
    /**
     * Each entry pairs a value descriptor with a Serializable value, so one entry can carry any
     * value type that can be serialized.
     */
    Collection<Tupel<ServiceValueDescriptorDto, Serializable>> getServiceValues(); 
    void setServiceValues(Collection<Tupel<ServiceValueDescriptorDto, Serializable>> serviceValues);
    
    Collection<ServiceStatusType> getServiceStatusTypes();
    void setServiceStatusTypes(Collection<ServiceStatusType> serviceStatusTypes);
    
    Collection<StaticChoiceValueDto> getServiceStatus();
    void setServiceStatus( Collection<StaticChoiceValueDto> serviceStatus);
    
    Collection<StaticChoiceValueDto> getServiceSubStatus();
    void setServiceSubStatus( Collection<StaticChoiceValueDto> serviceSubStatus);
    
    Collection<DelivererDto> getDeliverers();
    void setDeliverers(Collection<DelivererDto> deliverers);
    
    /**
     * Primitive boolean, so unlike the collection criteria these switches can never be null.
     */
    boolean isUnsorted();
    void setUnsorted(boolean unsorted);
    
    boolean isAllowWildcard();
    void setAllowWildcard(boolean allowWildcard);
    
    /**
     * StopSearchDtoImpl declares no getIds or setIds, so these two methods must be provided by its
     * superclass AbstractSearchDto.
     */
    Collection<Long> getIds();
    void setIds(Collection<Long> ids);
}
