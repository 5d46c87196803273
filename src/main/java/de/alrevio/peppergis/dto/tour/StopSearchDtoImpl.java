/*
 * Stores the stop search criteria of StopSearchDto in private fields with plain accessors that
 * neither copy nor check their arguments. Collection and Tupel fields start null and stay null
 * until set, while the two boolean switches start false. getIds and setIds are not declared here;
 * because the class is concrete, AbstractSearchDto must supply them.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.lucene.AbstractSearchDto;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

public class StopSearchDtoImpl extends AbstractSearchDto implements StopSearchDto {
    private static final long serialVersionUID = 7627367261592770436L;

    /**
     * A null collection and an empty one stay distinct, since the setters store exactly what they
     * receive, so readers have to handle both.
     */
    private Collection<String> stopNames;
    private Collection<String> tourNames;
    private Collection<PoiDto> pois;
    private Collection<Tupel<Date, Date>> estimatedTimeOfArrival;
    private Collection<Tupel<Date, Date>> timeWindows;
    private Collection<ServiceDto> services;
    /**
     * Pairs a descriptor with its value; the value is typed only as Serializable, so readers have
     * to check its runtime type before use.
     */
    private Collection<Tupel<ServiceValueDescriptorDto, Serializable>> serviceValues;
    private Collection<ServiceStatusType> serviceStatusTypes;
    private Collection<StaticChoiceValueDto> serviceStatus;
    private Collection<StaticChoiceValueDto> serviceSubStatus;
    private Collection<DelivererDto> deliverers;
    private Tupel<Date, Date> tourDate;
    private Tupel<Date, Date> importDate;
    /**
     * Primitive fields default to false, so a search that never calls setUnsorted or
     * setAllowWildcard reports false for both.
     */
    private boolean unsorted;
    private boolean allowWildcard;

    public Collection<String> getStopNames() {
        return stopNames;
    }

    /**
     * Stores the caller's collection itself, not a copy; adding to that collection later changes
     * this search's criteria as well, and the other collection setters work the same way.
     */
    public void setStopNames(Collection<String> stopNames) {
        this.stopNames = stopNames;
    }

    public Collection<String> getTourNames() {
        return tourNames;
    }

    public void setTourNames(Collection<String> tourNames) {
        this.tourNames = tourNames;
    }

    public Tupel<Date, Date> getTourDate() {
        return tourDate;
    }

    /**
     * Keeps the Tupel as given; this class neither orders nor checks its two dates.
     */
    public void setTourDate(Tupel<Date, Date> tourDate) {
        this.tourDate = tourDate;
    }

    public Tupel<Date, Date> getImportDate() {
        return importDate;
    }

    public void setImportDate(Tupel<Date, Date> importDate) {
        this.importDate = importDate;
    }

    public Collection<PoiDto>getPois() {
        return pois;
    }

    public void setPois(Collection<PoiDto> pois) {
        this.pois = pois;
    }

    public Collection<Tupel<Date, Date>> getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public void setEstimatedTimeOfArrival(Collection<Tupel<Date, Date>> estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public Collection<Tupel<Date, Date>> getTimeWindows() {
        return timeWindows;
    }
    
    public void setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
        this.timeWindows = timeWindows;
    }

    public Collection<ServiceDto> getServices() {
        return services;
    }

    public void setServices(Collection<ServiceDto> services) {
        this.services = services;
    }

    public Collection<Tupel<ServiceValueDescriptorDto, Serializable>> getServiceValues() {
        return serviceValues;
    }

    public void setServiceValues(Collection<Tupel<ServiceValueDescriptorDto, Serializable>> serviceValues) {
        this.serviceValues = serviceValues;
    }

    public Collection<ServiceStatusType> getServiceStatusTypes() {
        return serviceStatusTypes;
    }

    public void setServiceStatusTypes(Collection<ServiceStatusType> serviceStatusTypes) {
        this.serviceStatusTypes = serviceStatusTypes;
    }

    public Collection<StaticChoiceValueDto> getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Collection<StaticChoiceValueDto> serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Collection<StaticChoiceValueDto> getServiceSubStatus() {
        return serviceSubStatus;
    }

    public void setServiceSubStatus(Collection<StaticChoiceValueDto> serviceSubStatus) {
        this.serviceSubStatus = serviceSubStatus;
    }
    
    /**
     * Returns the stored collection directly, so a caller that changes it changes this search too.
     */
    public Collection<DelivererDto> getDeliverers()
    {
        return deliverers;
    }

    public void setDeliverers(Collection<DelivererDto> deliverers)
    {
        this.deliverers = deliverers;
    }

	/**
	 * The is prefix is valid for JavaBeans only because the field is a primitive boolean;
	 * switching the type to Boolean would need a get prefix for bean tools to find it.
	 */
	public boolean isUnsorted() {
		return unsorted;
	}

	public void setUnsorted(boolean unsorted) {
		this.unsorted = unsorted;
	}

	public boolean isAllowWildcard() {
		return allowWildcard;
	}

	public void setAllowWildcard(boolean allowWildcard) {
		this.allowWildcard = allowWildcard;
	}
	
}
