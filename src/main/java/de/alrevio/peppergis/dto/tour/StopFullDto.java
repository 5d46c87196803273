/*
 * Holds every attribute of one stop as a mutable bean: 45 private fields, each read and written
 * through a plain getter and setter that does no validation, conversion or copying. All fields are
 * reference types and start null, so a fresh instance carries only what its constructor hands to
 * AbstractSpecificDto. Links to other records use DTO types, and the StopHistoryDto and
 * TimeWindowDto arrays are typed by interfaces, so they can hold proxy entries as well as full
 * ones. No setter depends on another, so they may be called in any order.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.mobile.LocationCapturingDto;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;

import java.util.Date;

/**
 * Implementing StopDto lets this full form be stored wherever a StopProxyDto could go, for example
 * in the stop field of StopHistoryFullDto.
 */
public class StopFullDto extends AbstractSpecificDto implements StopDto {
	/**
	 * Java serialization compares this value when reading a stream, so changing it makes streams
	 * written with the old value fail to load.
	 */
	private static final long serialVersionUID = -521048314914342497L;

	/**
	 * Forwards id and version to the superclass unchanged and sets no stop field, so every getter
	 * below returns null until its setter is called.
	 */
	public StopFullDto(Long id, Long version) {
		super(id, version);
	}
    
    /**
     * Second constructor, handing only replaceId to the superclass; the stop fields start null
     * here as well.
     */
    public StopFullDto(Long replaceId) {
		super(replaceId);
	}

    private String name;
    private String information;
    private String parkingInformation;
    private String delivererInformation;
    private ParcelDto parcel;
    /**
     * Estimated and actual arrival live in separate fields; setting one never updates the other,
     * and no duration is worked out from the two dates.
     */
    private Date estimatedTimeOfArrival;
    /**
     * Boxed Integer, like the other counts and durations here, so null means not set; nothing
     * checks sign or range, and a caller unboxing a null value to int gets a NullPointerException.
     */
    private Integer estimatedDurationSeconds;
    private Integer streetMileageMetersFromTourStart;
    private Date actualTimeOfArrival;
    private Integer actualDurationSeconds;
    /**
     * This array, like locationCapturings, serviceValues, serviceValueHistoryEntries and historys,
     * is stored and returned as the same reference, so writing into an array obtained from a
     * getter changes this object too; null and empty arrays are both accepted.
     */
    private TimeWindowDto[] timeWindows;
    private TourPartDto tourPart;
    /**
     * Kept apart from importOrder below; setting either one does not change the other or reorder
     * anything, since this class only stores the number.
     */
    private Integer sortOrder;
    private PoiDto poi;
    private BranchDto branch;
    private Integer importOrder;
    /**
     * Boxed Boolean with three states, null, true and false; a caller that tests it directly in a
     * condition unboxes it and gets a NullPointerException when it is null.
     */
    private Boolean exportedByJob;
    private LocationCapturingDto [] locationCapturings;
    private StopStatus stopStatus;
    private Integer gpsDurationSeconds;
    private ServiceValueDto[] serviceValues;
    private Date mobileLastUpdateTime;
    private ImmutablePointDto  mobileLastPosition;
    private ServiceValueHistoryDto[] serviceValueHistoryEntries;
    private MobileGpsStatus gpsStatus;
    private Integer autoGpsPerimeter;
    /**
     * Nothing here keeps gpsExitTime after gpsEnterTime or ties either of them to
     * gpsDurationSeconds; each value is set on its own.
     */
    private Date gpsEnterTime;
    private Date gpsExitTime;
    private Integer minAutoGpsDuration;
    private Date incomingTime;
    private ServiceDto service;
    private CustomerDto customer;
    private DeliveryRoundDto deliveryRound;
    private AreaObjectDto areaObject;
    /**
     * Entries typed StopHistoryDto may be StopHistoryFullDto objects whose stop field points back
     * at this stop, so a fully filled stop and its history can form a reference cycle that any
     * deep copy or traversal has to allow for.
     */
    private StopHistoryDto[] historys;
    private CustomerContactDto customerContact;
    /**
     * recurringStop and recurringStopDate are set independently; nothing keeps the date null when
     * no recurring stop is set, or the other way round.
     */
    private RecurringStopDto recurringStop;
    private Date recurringStopDate;
    /**
     * externalPrefix and externalStopNumber are two separate strings; no combined number is built
     * from them in this class.
     */
    private String externalPrefix;
    private String externalStopNumber;
    private DeliveryTourType deliveryTourType;
    private Date deliveryDate;
    private PriorityLocation source;
	private AreaDelivererDto areaDeliverer;
	private ServiceOrderDto serviceOrder;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getParkingInformation() {
        return parkingInformation;
    }

    public void setParkingInformation(String parkingInformation) {
        this.parkingInformation = parkingInformation;
    }

    public String getDelivererInformation() {
        return delivererInformation;
    }

    public void setDelivererInformation(String delivererInformation) {
        this.delivererInformation = delivererInformation;
    }

    public ParcelDto getParcel() {
        return parcel;
    }

    public void setParcel(ParcelDto parcel) {
        this.parcel = parcel;
    }

    public Date getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    /**
     * The Date object is kept as given, not copied, so changing that Date after this call also
     * changes the stop's estimated arrival; the other Date fields behave the same way.
     */
    public void setEstimatedTimeOfArrival(Date estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public Integer getEstimatedDurationSeconds() {
        return estimatedDurationSeconds;
    }

    public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
        this.estimatedDurationSeconds = estimatedDurationSeconds;
    }

    public Integer getStreetMileageMetersFromTourStart() {
        return streetMileageMetersFromTourStart;
    }

    public void setStreetMileageMetersFromTourStart(Integer streetMileageMetersFromTourStart) {
        this.streetMileageMetersFromTourStart = streetMileageMetersFromTourStart;
    }

    public Date getActualTimeOfArrival() {
        return actualTimeOfArrival;
    }

    public void setActualTimeOfArrival(Date actualTimeOfArrival) {
        this.actualTimeOfArrival = actualTimeOfArrival;
    }

    public Integer getActualDurationSeconds() {
        return actualDurationSeconds;
    }

    public void setActualDurationSeconds(Integer actualDurationSeconds) {
        this.actualDurationSeconds = actualDurationSeconds;
    }

    public TimeWindowDto[] getTimeWindows() {
        return timeWindows;
    }

    public void setTimeWindows(TimeWindowDto[] timeWindows) {
        this.timeWindows = timeWindows;
    }

    public TourPartDto getTourPart() {
        return tourPart;
    }

    public void setTourPart(TourPartDto tourPart) {
        this.tourPart = tourPart;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public PoiDto getPoi() {
        return poi;
    }

    public void setPoi(PoiDto poi) {
        this.poi = poi;
    }

    public BranchDto getBranch() {
        return branch;
    }
    
    public void setBranch(BranchDto branch) {
        this.branch = branch;
    }

    public Integer getImportOrder() {
        return importOrder;
    }

    public void setImportOrder(Integer importOrder) {
        this.importOrder = importOrder;
    }

    /**
     * Uses the get prefix because the type is boxed Boolean; JavaBeans introspection accepts the
     * is prefix only for primitive boolean, so renaming this to isExportedByJob would hide the
     * property from bean-based tools.
     */
    public Boolean getExportedByJob() {
        return exportedByJob;
    }

    public void setExportedByJob(Boolean exportedByJob) {
        this.exportedByJob = exportedByJob;
    }
    
    public LocationCapturingDto[] getLocationCapturings() {
        return locationCapturings;
    }
    
    public void setLocationCapturings(LocationCapturingDto[] locationCapturings) {
        this.locationCapturings = locationCapturings;
    }

    public StopStatus getStopStatus()
    {
        return stopStatus;
    }

    public void setStopStatus(StopStatus stopStatus)
    {
        this.stopStatus = stopStatus;
    }

	public Integer getGpsDurationSeconds() {
		return gpsDurationSeconds;
	}

	public void setGpsDurationSeconds(Integer gpsDurationSeconds) {
		this.gpsDurationSeconds = gpsDurationSeconds;
	}

	public ServiceValueDto [] getServiceValues()
	{
		return serviceValues;
	}

	public void setServiceValues(ServiceValueDto [] serviceValues)
	{
		this.serviceValues = serviceValues;
	}

	public Date getMobileLastUpdateTime() {
		return mobileLastUpdateTime;
	}

	public void setMobileLastUpdateTime(Date mobileLastUpdateTime) {
		this.mobileLastUpdateTime = mobileLastUpdateTime;
	}

	public ImmutablePointDto getMobileLastPosition() {
		return mobileLastPosition;
	}

	public void setMobileLastPosition(ImmutablePointDto mobileLastPosition) {
		this.mobileLastPosition = mobileLastPosition;
	}

	public ServiceValueHistoryDto[] getServiceValueHistoryEntries() {
		return serviceValueHistoryEntries;
	}

	public void setServiceValueHistoryEntries(ServiceValueHistoryDto[] serviceValueHistoryEntries) {
		this.serviceValueHistoryEntries = serviceValueHistoryEntries;
	}

	public MobileGpsStatus getGpsStatus() {
		return gpsStatus;
	}

	public void setGpsStatus(MobileGpsStatus gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public Integer getAutoGpsPerimeter() {
		return autoGpsPerimeter;
	}

	public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
		this.autoGpsPerimeter = autoGpsPerimeter;
	}

	public Date getGpsEnterTime() {
		return gpsEnterTime;
	}

	public void setGpsEnterTime(Date gpsEnterTime) {
		this.gpsEnterTime = gpsEnterTime;
	}

	public Date getGpsExitTime() {
		return gpsExitTime;
	}

	public void setGpsExitTime(Date gpsExitTime) {
		this.gpsExitTime = gpsExitTime;
	}

	public Integer getMinAutoGpsDuration() {
		return minAutoGpsDuration;
	}

	public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
		this.minAutoGpsDuration = minAutoGpsDuration;
	}

	public Date getIncomingTime() {
		return incomingTime;
	}

	public void setIncomingTime(Date incomingTime) {
		this.incomingTime = incomingTime;
	}

	public ServiceDto getService() {
		return service;
	}

	public void setService(ServiceDto service) {
		this.service = service;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public StopHistoryDto[] getHistorys() {
		return historys;
	}

	/**
	 * Replaces the whole array at once; no method adds a single history entry, so callers build
	 * the complete array first.
	 */
	public void setHistorys(StopHistoryDto[] historys) {
		this.historys = historys;
	}

	public CustomerContactDto getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(CustomerContactDto customerContact) {
		this.customerContact = customerContact;
	}

	public RecurringStopDto getRecurringStop() {
		return recurringStop;
	}

	public void setRecurringStop(RecurringStopDto recurringStop) {
		this.recurringStop = recurringStop;
	}

	public Date getRecurringStopDate() {
		return recurringStopDate;
	}

	public void setRecurringStopDate(Date recurringStopDate) {
		this.recurringStopDate = recurringStopDate;
	}

	public String getExternalPrefix() {
		return externalPrefix;
	}

	public void setExternalPrefix(String externalPrefix) {
		this.externalPrefix = externalPrefix;
	}

	public String getExternalStopNumber() {
		return externalStopNumber;
	}

	public void setExternalStopNumber(String externalStopNumber) {
		this.externalStopNumber = externalStopNumber;
	}

	public DeliveryTourType getDeliveryTourType() {
		return deliveryTourType;
	}

	public void setDeliveryTourType(DeliveryTourType deliveryTourType) {
		this.deliveryTourType = deliveryTourType;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public PriorityLocation getSource() {
		return source;
	}

	public void setSource(PriorityLocation source) {
		this.source = source;
	}

	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}

	public ServiceOrderDto getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrderDto serviceOrder) {
		this.serviceOrder = serviceOrder;
	}
}
