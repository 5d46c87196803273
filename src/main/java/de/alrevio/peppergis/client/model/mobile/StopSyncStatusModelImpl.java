/*
 * Holds the client-side state of one stop sync status: twenty-four Long id/version fields, an
 * owning TourPartSyncStatusModel, and three child sets that load only when first used. While the
 * instance is a proxy, most accessors first call commonCaller.fetchModel(this). A setter acts only
 * when the new value differs from the old one; it then marks the model dirty, wraps the write in a
 * ChangeSet start/finish pair and fires a value-changed event keyed by StopSyncStatusModelEnum. A
 * child set stays null until first touched, then is filled by fetchChildren, or by the static
 * attach methods for many parents in one request; setProxy(true) resets the sets to null. Incoming
 * full DTOs are applied in two passes, updateByDto for scalars and updateMasterRelationsByDto for
 * child sets, while createDto and createProxy build outgoing DTOs keyed by id and version or by a
 * temporary UUID.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.CustomerPhoneContactSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.ServiceValueSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusProxyDto;
import de.alrevio.peppergis.dto.mobile.TimeWindowSyncStatusDto;
import de.alrevio.peppergis.dto.mobile.TourPartSyncStatusDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Members such as isProxy, commonCaller, getId, setDirty, fireValueChanged, getModelCache,
 * getVersion and getTempUUID are not declared here and come from AbstractModel. Its first type
 * argument is the full DTO that updateByDto reads and createDto builds. The second is the proxy
 * DTO that createProxy builds.
 */
public class StopSyncStatusModelImpl extends AbstractModel<StopSyncStatusFullDto, StopSyncStatusProxyDto> implements StopSyncStatusModel
{
    /**
     * One constant per property. getPropertyName() gives the string key passed to
     * ChangeSet.startChange, and the constant itself is passed to fireValueChanged. The three
     * collection constants also name the relation for fetchChildren and fetchChildrenByParents.
     */
    public enum StopSyncStatusModelEnum
    {
        STOP_ID("stopId"),
        SYNCED_VERSION("syncedVersion"),
        TOUR_PART_SYNC_STATUS("tourPartSyncStatus"),
        LOCATION_ID("locationId"),
        LOCATION_SYNCED_VERSION("locationSyncedVersion"),
        PARCEL_ID("parcelId"),
        PARCEL_SYNCED_VERSION("parcelSyncedVersion"),
        STREET_ID("streetId"),
        STREET_SYNCED_VERSION("streetSyncedVersion"),
        POSTCODE_DISTRICT_RELATION_ID("postcodeDistrictRelationId"),
        POSTCODE_DISTRICT_RELATION_SYNCED_VERSION("postcodeDistrictRelationSyncedVersion"),
        POSTCODE_ID("postcodeId"),
        POSTCODE_SYNCED_VERSION("postcodeSyncedVersion"),
        DISTRICT_ID("districtId"),
        DISTRICT_SYNCED_VERSION("districtSyncedVersion"),
        CITY_ID("cityId"),
        CITY_SYNCED_VERSION("citySyncedVersion"),
        IMPORTED_LOCATION_ID("importedLocationId"),
        IMPORTED_LOCATION_SYNCED_VERSION("importedLocationSyncedVersion"),
        TIME_WINDOW_SYNC_STATUS("timeWindowSyncStatus"),
        POI_ID("poiId"),
        POI_SYNCED_VERSION("poiSyncedVersion"),
        SERVICE_ID("serviceId"),
        SERVICE_SYNCED_VERSION("serviceSyncedVersion"),
        CUSTOMER_ID("customerId"),
        CUSTOMER_SYNCED_VERSION("customerSyncedVersion"),
        SERVICE_VALUE_SYNC_STATUS("serviceValueSyncStatus"),
        CUSTOMER_PHONE_CONTACT_SYNC_STATUS("customerPhoneContactSyncStatus")
		;
        
        /**
         * Only this string, not the constant, reaches ChangeSet and the child fetch calls, so
         * changing it changes the key those calls receive.
         */
        private String propertyName;
        
        StopSyncStatusModelEnum(String propertyName)
        {
        	this.propertyName = propertyName;
        }
        
        public String getPropertyName()
        {
			return propertyName;
		}
    }

    /**
     * No-arg constructor. It opens a ChangeSet change for this model with a null property name and
     * closes it at once, so creation is registered as a whole rather than under one property. No
     * id is passed here, and the code below treats a null getId() as unsaved: child sets then
     * start empty without a fetch, and createDto and createProxy use getTempUUID().
     */
    public StopSyncStatusModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Binds the instance to an existing id and to the CommonCaller that later serves fetchModel,
     * fetchChildren and the batch attach methods. Unlike the no-arg constructor, it records
     * nothing in ChangeSet.
     */
    public StopSyncStatusModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

	/**
	 * Scalar state. The setters write these fields with dirty marking, a ChangeSet entry and an
	 * event. updateByDto writes them directly with none of those side effects.
	 */
	private Long stopId;
	private Long syncedVersion;
	private TourPartSyncStatusModel tourPartSyncStatus;
	private Long locationId;
	private Long locationSyncedVersion;
	private Long parcelId;
	private Long parcelSyncedVersion;
	private Long streetId;
	private Long streetSyncedVersion;
	private Long postcodeDistrictRelationId;
	private Long postcodeDistrictRelationSyncedVersion;
	private Long postcodeId;
	private Long postcodeSyncedVersion;
	private Long districtId;
	private Long districtSyncedVersion;
	private Long cityId;
	private Long citySyncedVersion;
	private Long importedLocationId;
	private Long importedLocationSyncedVersion;
	
	/**
	 * When the instance is still a proxy, commonCaller.fetchModel(this) is called before the field
	 * is returned. The private setter also reads the old value through this getter, so setting a
	 * value on a proxy triggers the same fetch.
	 */
	@Override
	public Long getStopId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return stopId;
    }	

    /**
     * The public path always passes setDirty=true, so a change made from outside is marked dirty
     * and recorded in ChangeSet.
     */
    @Override
    public void setStopId(Long stopId)
	{
    	setStopId(stopId, true);
	}
	
    /**
     * The shared change routine for stopId. With setDirty=false it would still store the value and
     * fire the event, but it would skip setDirty(true) and the ChangeSet bracket.
     */
    private void setStopId(Long stopId, boolean setDirty)
    {
    	// The old value is read through the getter rather than the field. A proxy is therefore
    	// fetched first, and both the equality test and the event's old value reflect fetched
    	// state.
    	Long oldStopId = getStopId();
    	
    	// EqualsBuilder compares the two Longs by value and accepts nulls. Old 12 with new 12, or
    	// null with null, count as equal, and the method returns without marking dirty or firing.
    	// Old 12 with new 13, or 12 with null, carry on.
    	if (new EqualsBuilder().append(oldStopId, stopId).isEquals())
		{
			return;
		}
    	
        // setDirty(true) and startChange come before the assignment and finishChange comes after
        // it. ChangeSet therefore brackets exactly the write to stopId under the key "stopId".
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.STOP_ID.getPropertyName());
        }
		
        this.stopId = stopId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        // The event is fired after the change is closed and whatever setDirty was, with the new
        // value before the old one. Going from 12 to 13, listeners receive (STOP_ID, 13, 12).
        fireValueChanged(StopSyncStatusModelEnum.STOP_ID, stopId, oldStopId);
    }
    
	/**
	 * Same proxy-fetch-then-return pattern as getStopId.
	 */
	@Override
	public Long getSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return syncedVersion;
    }	

    @Override
    public void setSyncedVersion(Long syncedVersion)
	{
    	setSyncedVersion(syncedVersion, true);
	}
	
    /**
     * Follows the same sequence as the stopId routine. Moving from version 3 to 4 marks the model
     * dirty, records "syncedVersion" and fires (SYNCED_VERSION, 4, 3); setting 4 a second time
     * does nothing.
     */
    private void setSyncedVersion(Long syncedVersion, boolean setDirty)
    {
    	Long oldSyncedVersion = getSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldSyncedVersion, syncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.SYNCED_VERSION.getPropertyName());
        }
		
        this.syncedVersion = syncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.SYNCED_VERSION, syncedVersion, oldSyncedVersion);
    }
    
	/**
	 * Returns the owning tour part after the proxy check. updateByDto sets this field from the
	 * model cache without touching the owner's collection. setTourPartSyncStatus also updates the
	 * owner's collection through addStopSyncStatu and removeStopSyncStatu.
	 */
	@Override
	public TourPartSyncStatusModel getTourPartSyncStatus() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return tourPartSyncStatus;
    }	

    @Override
    public void setTourPartSyncStatus(TourPartSyncStatusModel tourPartSyncStatus)
	{
    	setTourPartSyncStatus(tourPartSyncStatus, true);
	}
	
    /**
     * Changes the owner and keeps both sides linked. It detaches this from the old owner, records
     * the change, fires the event, and then attaches this to the new owner.
     */
    private void setTourPartSyncStatus(TourPartSyncStatusModel tourPartSyncStatus, boolean setDirty)
    {
    	TourPartSyncStatusModel oldTourPartSyncStatus = getTourPartSyncStatus();
    	
    	// The test is identity (==), not EqualsBuilder: only the very same instance counts as no
    	// change. A repeat call with the owner already in place returns here before any side
    	// effect.
    	if (oldTourPartSyncStatus == tourPartSyncStatus)
		{
			return;
		}
    	
    	// The old owner is told to drop this model before the field changes. A null old owner, as
    	// on a first assignment, skips this step.
    	if (oldTourPartSyncStatus != null)
		{
			oldTourPartSyncStatus.removeStopSyncStatu(this);
		}
        
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.TOUR_PART_SYNC_STATUS.getPropertyName());
        }
		
        // From here until the add call below, this model points at the new owner but is not yet in
        // that owner's collection.
        this.tourPartSyncStatus = tourPartSyncStatus;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        // The event goes out before the new owner is told. Listeners therefore see the new value
        // while the new owner's collection may not yet include this model.
        fireValueChanged(StopSyncStatusModelEnum.TOUR_PART_SYNC_STATUS, tourPartSyncStatus, oldTourPartSyncStatus);
        
        // This reads the field rather than the parameter. With a null new owner nothing is
        // attached, so setTourPartSyncStatus(null) only detaches this model from its current
        // owner.
        if (this.tourPartSyncStatus != null)
        {
        	this.tourPartSyncStatus.addStopSyncStatu(this);
        }
    }
    
	/**
	 * Returns the location id after the proxy check.
	 */
	@Override
	public Long getLocationId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return locationId;
    }	

    @Override
    public void setLocationId(Long locationId)
	{
    	setLocationId(locationId, true);
	}
	
    /**
     * Follows the stopId sequence for locationId. From null to 88, the model is marked dirty,
     * "locationId" is recorded and (LOCATION_ID, 88, null) is fired. From 88 back to null the same
     * steps run with the values swapped.
     */
    private void setLocationId(Long locationId, boolean setDirty)
    {
    	Long oldLocationId = getLocationId();
    	
    	if (new EqualsBuilder().append(oldLocationId, locationId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.LOCATION_ID.getPropertyName());
        }
		
        this.locationId = locationId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.LOCATION_ID, locationId, oldLocationId);
    }
    
	@Override
	public Long getLocationSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return locationSyncedVersion;
    }	

    @Override
    public void setLocationSyncedVersion(Long locationSyncedVersion)
	{
    	setLocationSyncedVersion(locationSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for locationSyncedVersion. Equal Longs return early, even when
     * they are two distinct Long objects, because EqualsBuilder compares them with equals.
     */
    private void setLocationSyncedVersion(Long locationSyncedVersion, boolean setDirty)
    {
    	Long oldLocationSyncedVersion = getLocationSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldLocationSyncedVersion, locationSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.LOCATION_SYNCED_VERSION.getPropertyName());
        }
		
        this.locationSyncedVersion = locationSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.LOCATION_SYNCED_VERSION, locationSyncedVersion, oldLocationSyncedVersion);
    }
    
	/**
	 * Returns the parcel id after the proxy check.
	 */
	@Override
	public Long getParcelId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return parcelId;
    }	

    @Override
    public void setParcelId(Long parcelId)
	{
    	setParcelId(parcelId, true);
	}
	
    /**
     * Follows the stopId sequence for parcelId. The event fires only after ChangeSet.finishChange,
     * so listeners run outside the open change.
     */
    private void setParcelId(Long parcelId, boolean setDirty)
    {
    	Long oldParcelId = getParcelId();
    	
    	if (new EqualsBuilder().append(oldParcelId, parcelId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.PARCEL_ID.getPropertyName());
        }
		
        this.parcelId = parcelId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.PARCEL_ID, parcelId, oldParcelId);
    }
    
	@Override
	public Long getParcelSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return parcelSyncedVersion;
    }	

    @Override
    public void setParcelSyncedVersion(Long parcelSyncedVersion)
	{
    	setParcelSyncedVersion(parcelSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for parcelSyncedVersion. From 1 to 2 the event is
     * (PARCEL_SYNCED_VERSION, 2, 1).
     */
    private void setParcelSyncedVersion(Long parcelSyncedVersion, boolean setDirty)
    {
    	Long oldParcelSyncedVersion = getParcelSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldParcelSyncedVersion, parcelSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.PARCEL_SYNCED_VERSION.getPropertyName());
        }
		
        this.parcelSyncedVersion = parcelSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.PARCEL_SYNCED_VERSION, parcelSyncedVersion, oldParcelSyncedVersion);
    }
    
	/**
	 * Returns the street id after the proxy check.
	 */
	@Override
	public Long getStreetId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return streetId;
    }	

    @Override
    public void setStreetId(Long streetId)
	{
    	setStreetId(streetId, true);
	}
	
    /**
     * Follows the stopId sequence for streetId. Setting null on a field that is already null is a
     * no-op, because EqualsBuilder treats two nulls as equal.
     */
    private void setStreetId(Long streetId, boolean setDirty)
    {
    	Long oldStreetId = getStreetId();
    	
    	if (new EqualsBuilder().append(oldStreetId, streetId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.STREET_ID.getPropertyName());
        }
		
        this.streetId = streetId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.STREET_ID, streetId, oldStreetId);
    }
    
	@Override
	public Long getStreetSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return streetSyncedVersion;
    }	

    @Override
    public void setStreetSyncedVersion(Long streetSyncedVersion)
	{
    	setStreetSyncedVersion(streetSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for streetSyncedVersion, keyed "streetSyncedVersion" in
     * ChangeSet.
     */
    private void setStreetSyncedVersion(Long streetSyncedVersion, boolean setDirty)
    {
    	Long oldStreetSyncedVersion = getStreetSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldStreetSyncedVersion, streetSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.STREET_SYNCED_VERSION.getPropertyName());
        }
		
        this.streetSyncedVersion = streetSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.STREET_SYNCED_VERSION, streetSyncedVersion, oldStreetSyncedVersion);
    }
    
	/**
	 * Returns the postcode-district relation id after the proxy check.
	 */
	@Override
	public Long getPostcodeDistrictRelationId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return postcodeDistrictRelationId;
    }	

    @Override
    public void setPostcodeDistrictRelationId(Long postcodeDistrictRelationId)
	{
    	setPostcodeDistrictRelationId(postcodeDistrictRelationId, true);
	}
	
    /**
     * Follows the stopId sequence for postcodeDistrictRelationId. The old value comes from the
     * getter, so a proxy is fetched before the comparison.
     */
    private void setPostcodeDistrictRelationId(Long postcodeDistrictRelationId, boolean setDirty)
    {
    	Long oldPostcodeDistrictRelationId = getPostcodeDistrictRelationId();
    	
    	if (new EqualsBuilder().append(oldPostcodeDistrictRelationId, postcodeDistrictRelationId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POSTCODE_DISTRICT_RELATION_ID.getPropertyName());
        }
		
        this.postcodeDistrictRelationId = postcodeDistrictRelationId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POSTCODE_DISTRICT_RELATION_ID, postcodeDistrictRelationId, oldPostcodeDistrictRelationId);
    }
    
	@Override
	public Long getPostcodeDistrictRelationSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return postcodeDistrictRelationSyncedVersion;
    }	

    @Override
    public void setPostcodeDistrictRelationSyncedVersion(Long postcodeDistrictRelationSyncedVersion)
	{
    	setPostcodeDistrictRelationSyncedVersion(postcodeDistrictRelationSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for postcodeDistrictRelationSyncedVersion, keyed
     * "postcodeDistrictRelationSyncedVersion".
     */
    private void setPostcodeDistrictRelationSyncedVersion(Long postcodeDistrictRelationSyncedVersion, boolean setDirty)
    {
    	Long oldPostcodeDistrictRelationSyncedVersion = getPostcodeDistrictRelationSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldPostcodeDistrictRelationSyncedVersion, postcodeDistrictRelationSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POSTCODE_DISTRICT_RELATION_SYNCED_VERSION.getPropertyName());
        }
		
        this.postcodeDistrictRelationSyncedVersion = postcodeDistrictRelationSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POSTCODE_DISTRICT_RELATION_SYNCED_VERSION, postcodeDistrictRelationSyncedVersion, oldPostcodeDistrictRelationSyncedVersion);
    }
    
	/**
	 * Returns the postcode id after the proxy check.
	 */
	@Override
	public Long getPostcodeId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return postcodeId;
    }	

    @Override
    public void setPostcodeId(Long postcodeId)
	{
    	setPostcodeId(postcodeId, true);
	}
	
    /**
     * Follows the stopId sequence for postcodeId. From 40 to 41 the model is marked dirty and
     * (POSTCODE_ID, 41, 40) is fired.
     */
    private void setPostcodeId(Long postcodeId, boolean setDirty)
    {
    	Long oldPostcodeId = getPostcodeId();
    	
    	if (new EqualsBuilder().append(oldPostcodeId, postcodeId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POSTCODE_ID.getPropertyName());
        }
		
        this.postcodeId = postcodeId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POSTCODE_ID, postcodeId, oldPostcodeId);
    }
    
	@Override
	public Long getPostcodeSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return postcodeSyncedVersion;
    }	

    @Override
    public void setPostcodeSyncedVersion(Long postcodeSyncedVersion)
	{
    	setPostcodeSyncedVersion(postcodeSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for postcodeSyncedVersion.
     */
    private void setPostcodeSyncedVersion(Long postcodeSyncedVersion, boolean setDirty)
    {
    	Long oldPostcodeSyncedVersion = getPostcodeSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldPostcodeSyncedVersion, postcodeSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POSTCODE_SYNCED_VERSION.getPropertyName());
        }
		
        this.postcodeSyncedVersion = postcodeSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POSTCODE_SYNCED_VERSION, postcodeSyncedVersion, oldPostcodeSyncedVersion);
    }
    
	/**
	 * Returns the district id after the proxy check.
	 */
	@Override
	public Long getDistrictId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return districtId;
    }	

    @Override
    public void setDistrictId(Long districtId)
	{
    	setDistrictId(districtId, true);
	}
	
    /**
     * Follows the stopId sequence for districtId, keyed "districtId" in ChangeSet.
     */
    private void setDistrictId(Long districtId, boolean setDirty)
    {
    	Long oldDistrictId = getDistrictId();
    	
    	if (new EqualsBuilder().append(oldDistrictId, districtId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.DISTRICT_ID.getPropertyName());
        }
		
        this.districtId = districtId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.DISTRICT_ID, districtId, oldDistrictId);
    }
    
	@Override
	public Long getDistrictSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return districtSyncedVersion;
    }	

    @Override
    public void setDistrictSyncedVersion(Long districtSyncedVersion)
	{
    	setDistrictSyncedVersion(districtSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for districtSyncedVersion. An unchanged value causes neither a
     * dirty flag nor an event.
     */
    private void setDistrictSyncedVersion(Long districtSyncedVersion, boolean setDirty)
    {
    	Long oldDistrictSyncedVersion = getDistrictSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldDistrictSyncedVersion, districtSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.DISTRICT_SYNCED_VERSION.getPropertyName());
        }
		
        this.districtSyncedVersion = districtSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.DISTRICT_SYNCED_VERSION, districtSyncedVersion, oldDistrictSyncedVersion);
    }
    
	/**
	 * Returns the city id after the proxy check.
	 */
	@Override
	public Long getCityId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return cityId;
    }	

    @Override
    public void setCityId(Long cityId)
	{
    	setCityId(cityId, true);
	}
	
    /**
     * Follows the stopId sequence for cityId. From 5 to null the event is (CITY_ID, null, 5).
     */
    private void setCityId(Long cityId, boolean setDirty)
    {
    	Long oldCityId = getCityId();
    	
    	if (new EqualsBuilder().append(oldCityId, cityId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.CITY_ID.getPropertyName());
        }
		
        this.cityId = cityId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.CITY_ID, cityId, oldCityId);
    }
    
	@Override
	public Long getCitySyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return citySyncedVersion;
    }	

    @Override
    public void setCitySyncedVersion(Long citySyncedVersion)
	{
    	setCitySyncedVersion(citySyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for citySyncedVersion.
     */
    private void setCitySyncedVersion(Long citySyncedVersion, boolean setDirty)
    {
    	Long oldCitySyncedVersion = getCitySyncedVersion();
    	
    	if (new EqualsBuilder().append(oldCitySyncedVersion, citySyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.CITY_SYNCED_VERSION.getPropertyName());
        }
		
        this.citySyncedVersion = citySyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.CITY_SYNCED_VERSION, citySyncedVersion, oldCitySyncedVersion);
    }
    
	/**
	 * Returns the imported location id after the proxy check.
	 */
	@Override
	public Long getImportedLocationId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return importedLocationId;
    }	

    @Override
    public void setImportedLocationId(Long importedLocationId)
	{
    	setImportedLocationId(importedLocationId, true);
	}
	
    /**
     * Follows the stopId sequence for importedLocationId, keyed "importedLocationId".
     */
    private void setImportedLocationId(Long importedLocationId, boolean setDirty)
    {
    	Long oldImportedLocationId = getImportedLocationId();
    	
    	if (new EqualsBuilder().append(oldImportedLocationId, importedLocationId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.IMPORTED_LOCATION_ID.getPropertyName());
        }
		
        this.importedLocationId = importedLocationId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.IMPORTED_LOCATION_ID, importedLocationId, oldImportedLocationId);
    }
    
	@Override
	public Long getImportedLocationSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return importedLocationSyncedVersion;
    }	

    @Override
    public void setImportedLocationSyncedVersion(Long importedLocationSyncedVersion)
	{
    	setImportedLocationSyncedVersion(importedLocationSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for importedLocationSyncedVersion. As everywhere in this
     * pattern, the event fires whatever setDirty was.
     */
    private void setImportedLocationSyncedVersion(Long importedLocationSyncedVersion, boolean setDirty)
    {
    	Long oldImportedLocationSyncedVersion = getImportedLocationSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldImportedLocationSyncedVersion, importedLocationSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.IMPORTED_LOCATION_SYNCED_VERSION.getPropertyName());
        }
		
        this.importedLocationSyncedVersion = importedLocationSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.IMPORTED_LOCATION_SYNCED_VERSION, importedLocationSyncedVersion, oldImportedLocationSyncedVersion);
    }
    
    /**
     * Time window children. Null means not loaded yet, or reset by setProxy(true) or
     * updateMasterRelationsByDto; a set means loaded. LinkedHashSet keeps insertion order and
     * drops duplicate elements.
     */
    private Set<TimeWindowSyncStatusModel> timeWindowSyncStatus = null;
    
    /**
     * Counting needs the whole set, so a null field is loaded first. An unsaved instance (getId()
     * null) starts with an empty set without calling fetchChildren. A saved instance gets its
     * children fetched under "timeWindowSyncStatus".
     */
    @Override
    public int countTimeWindowSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        // After this block the field is non-null, so later calls on this relation skip
        // fetchChildren until the field is reset to null.
        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            // Without an id no fetch is attempted, and the set starts empty.
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }

        return timeWindowSyncStatus.size(); 
    }

    /**
     * Loads the set like countTimeWindowSyncStatus, then returns an ImmutableIterator built over
     * the set held in the field.
     */
    @Override
    public Iterator<TimeWindowSyncStatusModel> iterateTimeWindowSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }

        return new ImmutableIterator<TimeWindowSyncStatusModel>(timeWindowSyncStatus);
    }

    /**
     * iterateTimeWindowSyncStatus() runs right away here, so any proxy fetch and child load happen
     * when the Iterable is created, not when a loop later starts on it.
     */
    @Override
    public Iterable<TimeWindowSyncStatusModel> iterableTimeWindowSyncStatus()
    {
    	return new IteratorIterable<TimeWindowSyncStatusModel>(iterateTimeWindowSyncStatus());
    }

    /**
     * Adds a child and links it back: load, skip if already present, store, fire, then point the
     * child at this model. Unlike the scalar setters, this method calls neither setDirty nor
     * ChangeSet.
     */
    @Override
    public void addTimeWindowSyncStatu(TimeWindowSyncStatusModel timeWindowSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }
        
        // Returning on an element that is already present ends a repeated or nested add for the
        // same child, so setStopSyncStatus(this) is not called twice for it.
        if (timeWindowSyncStatus.contains(timeWindowSyncStatu))
        {
            return;
        }

        timeWindowSyncStatus.add(timeWindowSyncStatu);
        
        // The event carries the added child as the new value and null as the old value.
        fireValueChanged(StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS, timeWindowSyncStatu, null);
        
        // A null argument is stored in the set like any other element, but there is no child to
        // link back.
        if (timeWindowSyncStatu != null)
        {
        	timeWindowSyncStatu.setStopSyncStatus(this);
        }
    }

    /**
     * Works like addTimeWindowSyncStatu in reverse. After loading, a child not in the set returns
     * at once; otherwise it is removed, an event is fired, and the child's back-reference is
     * cleared.
     */
    @Override
    public void removeTimeWindowSyncStatu(TimeWindowSyncStatusModel timeWindowSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }
        
        // This early return ends a nested remove for a child that has already been taken out.
        if (!timeWindowSyncStatus.contains(timeWindowSyncStatu))
        {
            return;
        }

        timeWindowSyncStatus.remove(timeWindowSyncStatu);
        
        // The event has the same shape as on add: the removed child as the new value and null as
        // the old value.
        fireValueChanged(StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS, timeWindowSyncStatu, null);
        
        if (timeWindowSyncStatu != null)
        {
        	timeWindowSyncStatu.setStopSyncStatus(null);
        }
    }

    /**
     * Empties the relation after loading it, fires one event, and then clears each former child's
     * back-reference.
     */
    @Override
    public void clearTimeWindowSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();

            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }
        
        // The members are copied before clearing so the loop below can still reach each child once
        // the set is empty. If detaching a child leads back to removeTimeWindowSyncStatu, that
        // call finds the child missing and returns early.
        ArrayList<TimeWindowSyncStatusModel> oldTimeWindowSyncStatus = new ArrayList<TimeWindowSyncStatusModel>(timeWindowSyncStatus);

        timeWindowSyncStatus.clear();
        
        // A single event covers the whole clear, with both values null, rather than one event per
        // child.
        fireValueChanged(StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS, null, null);
        
        for (TimeWindowSyncStatusModel oldTimeWindowSyncStatu : oldTimeWindowSyncStatus)
        {
        	if (oldTimeWindowSyncStatu != null)
            {
        		oldTimeWindowSyncStatu.setStopSyncStatus(null);
            }
        }
    }

    /**
     * Loads first, so a saved instance whose children were never fetched does not report empty
     * just because the field was still null.
     */
    @Override
    public boolean isTimeWindowSyncStatusEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }

        return timeWindowSyncStatus.isEmpty(); 
    }

    /**
     * Membership uses the set's equals/hashCode after the lazy load, so a child that has not been
     * loaded yet is still found.
     */
    @Override
    public boolean containsTimeWindowSyncStatu(TimeWindowSyncStatusModel timeWindowSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (timeWindowSyncStatus == null)
        {
            timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<TimeWindowSyncStatusModel> timeWindowSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());
                
                timeWindowSyncStatus.addAll(timeWindowSyncStatusCollection);
            }
        }

        return timeWindowSyncStatus.contains(timeWindowSyncStatu);
    }

    /**
     * Tests only whether the set is loaded. It neither fetches a proxy nor starts a load, so it
     * can decide whether attachTimeWindowSyncStatus still has work to do.
     */
    @Override
    public boolean isTimeWindowSyncStatusInitialized() 
    {
		return timeWindowSyncStatus != null;
	}

    /**
     * Loads the time window children of many parents with one fetchChildrenByParents request
     * instead of one fetchChildren call per parent. Parents that were already loaded keep their
     * sets.
     */
    @SuppressWarnings("unchecked")
    public static void attachTimeWindowSyncStatus(Collection<StopSyncStatusModelImpl> parents)
    {
        // A HashSet, so the same parent passed twice is requested and assigned only once.
        Set<StopSyncStatusModelImpl> filteredParents = new HashSet<StopSyncStatusModelImpl>();
        
        CommonCaller commonCaller = null;
        
        for (StopSyncStatusModelImpl parent : parents)
        {
            // Proxies are fetched first so that getId() below reflects fetched state.
            if (parent.isProxy())
            {
                parent.commonCaller.fetchModel(parent);
            }
            
            // Only parents that have an id and whose set is not loaded are batched. Example: with
            // A already loaded, B unloaded with id 7 and C having a null id, only B is sent.
            if (parent.timeWindowSyncStatus == null && parent.getId() != null)
            {
                filteredParents.add(parent);
                
                // All batched parents must share one CommonCaller because one request serves them
                // all. The first one found is kept, and a different instance aborts with a
                // RuntimeException before any set is assigned.
                if (commonCaller == null)
                {
                    commonCaller = parent.commonCaller;
                }
                else if (commonCaller != parent.commonCaller)
                {
                    throw new RuntimeException();
                }
            }
        }
        
        // If no parent qualifies, no request is made.
        if (filteredParents.isEmpty())
        {
            // nothing to do
            return;
        }

        // The single request for every selected parent, under the "timeWindowSyncStatus" relation
        // key.
        Collection<TimeWindowSyncStatusModel> children = commonCaller.fetchChildrenByParents(filteredParents, StopSyncStatusModelEnum.TIME_WINDOW_SYNC_STATUS.getPropertyName());

        // Groups children by the parent each one reports through getStopSyncStatus(). The lookups
        // below therefore depend on that parent matching one of these instances under
        // equals/hashCode.
        Map<StopSyncStatusModel, Set<TimeWindowSyncStatusModel>> childMap = new HashMap<StopSyncStatusModel, Set<TimeWindowSyncStatusModel>>(); 
        
        for (TimeWindowSyncStatusModel child : children)
        {
            StopSyncStatusModel parent = child.getStopSyncStatus();
            
            Set<TimeWindowSyncStatusModel> col = childMap.get(parent);
            
            if (col == null)
            {
               col = new LinkedHashSet<TimeWindowSyncStatusModel>(); 
               childMap.put(parent, col);
            }
            
            // A LinkedHashSet per parent keeps children in the order the request returned them.
            col.add(child);
        }
        
        // Each batched parent gets its group, or a new empty set when no child named it, so it
        // counts as loaded either way. The field is assigned directly and no event is fired.
        for (StopSyncStatusModelImpl parent : filteredParents)
        {
        	Set<TimeWindowSyncStatusModel> col = childMap.get(parent);
        
            if (col == null)
            {
                col = new LinkedHashSet<TimeWindowSyncStatusModel>(); 
            }
            
            parent.timeWindowSyncStatus = col;
        }
    }
    /**
     * Second group of scalar fields. Their getters and setters follow the same fetch, compare,
     * ChangeSet and event steps as the first group.
     */
    private Long poiId;
	private Long poiSyncedVersion;
	private Long serviceId;
	private Long serviceSyncedVersion;
	private Long customerId;
	private Long customerSyncedVersion;
	
	/**
	 * Returns the POI id after the proxy check.
	 */
	@Override
	public Long getPoiId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return poiId;
    }	

    @Override
    public void setPoiId(Long poiId)
	{
    	setPoiId(poiId, true);
	}
	
    /**
     * Follows the stopId sequence for poiId. From null to 301, the model is marked dirty, "poiId"
     * is recorded and (POI_ID, 301, null) is fired.
     */
    private void setPoiId(Long poiId, boolean setDirty)
    {
    	Long oldPoiId = getPoiId();
    	
    	if (new EqualsBuilder().append(oldPoiId, poiId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POI_ID.getPropertyName());
        }
		
        this.poiId = poiId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POI_ID, poiId, oldPoiId);
    }
    
	@Override
	public Long getPoiSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return poiSyncedVersion;
    }	

    @Override
    public void setPoiSyncedVersion(Long poiSyncedVersion)
	{
    	setPoiSyncedVersion(poiSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for poiSyncedVersion.
     */
    private void setPoiSyncedVersion(Long poiSyncedVersion, boolean setDirty)
    {
    	Long oldPoiSyncedVersion = getPoiSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldPoiSyncedVersion, poiSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.POI_SYNCED_VERSION.getPropertyName());
        }
		
        this.poiSyncedVersion = poiSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.POI_SYNCED_VERSION, poiSyncedVersion, oldPoiSyncedVersion);
    }
    
	/**
	 * Returns the service id after the proxy check.
	 */
	@Override
	public Long getServiceId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return serviceId;
    }	

    @Override
    public void setServiceId(Long serviceId)
	{
    	setServiceId(serviceId, true);
	}
	
    /**
     * Follows the stopId sequence for serviceId. An equal value returns before setDirty, so it
     * never marks the model dirty.
     */
    private void setServiceId(Long serviceId, boolean setDirty)
    {
    	Long oldServiceId = getServiceId();
    	
    	if (new EqualsBuilder().append(oldServiceId, serviceId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.SERVICE_ID.getPropertyName());
        }
		
        this.serviceId = serviceId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.SERVICE_ID, serviceId, oldServiceId);
    }
    
	@Override
	public Long getServiceSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return serviceSyncedVersion;
    }	

    @Override
    public void setServiceSyncedVersion(Long serviceSyncedVersion)
	{
    	setServiceSyncedVersion(serviceSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for serviceSyncedVersion, keyed "serviceSyncedVersion".
     */
    private void setServiceSyncedVersion(Long serviceSyncedVersion, boolean setDirty)
    {
    	Long oldServiceSyncedVersion = getServiceSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldServiceSyncedVersion, serviceSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.SERVICE_SYNCED_VERSION.getPropertyName());
        }
		
        this.serviceSyncedVersion = serviceSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.SERVICE_SYNCED_VERSION, serviceSyncedVersion, oldServiceSyncedVersion);
    }
    
	/**
	 * Returns the customer id after the proxy check.
	 */
	@Override
	public Long getCustomerId() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return customerId;
    }	

    @Override
    public void setCustomerId(Long customerId)
	{
    	setCustomerId(customerId, true);
	}
	
    /**
     * Follows the stopId sequence for customerId. From 9 to 10 the event is (CUSTOMER_ID, 10, 9).
     */
    private void setCustomerId(Long customerId, boolean setDirty)
    {
    	Long oldCustomerId = getCustomerId();
    	
    	if (new EqualsBuilder().append(oldCustomerId, customerId).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.CUSTOMER_ID.getPropertyName());
        }
		
        this.customerId = customerId;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.CUSTOMER_ID, customerId, oldCustomerId);
    }
    
	@Override
	public Long getCustomerSyncedVersion() 
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return customerSyncedVersion;
    }	

    @Override
    public void setCustomerSyncedVersion(Long customerSyncedVersion)
	{
    	setCustomerSyncedVersion(customerSyncedVersion, true);
	}
	
    /**
     * Follows the stopId sequence for customerSyncedVersion, the last scalar property in this
     * class.
     */
    private void setCustomerSyncedVersion(Long customerSyncedVersion, boolean setDirty)
    {
    	Long oldCustomerSyncedVersion = getCustomerSyncedVersion();
    	
    	if (new EqualsBuilder().append(oldCustomerSyncedVersion, customerSyncedVersion).isEquals())
		{
			return;
		}
    	
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, StopSyncStatusModelEnum.CUSTOMER_SYNCED_VERSION.getPropertyName());
        }
		
        this.customerSyncedVersion = customerSyncedVersion;
        
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        
        fireValueChanged(StopSyncStatusModelEnum.CUSTOMER_SYNCED_VERSION, customerSyncedVersion, oldCustomerSyncedVersion);
    }
    
    /**
     * Service value children. They use the same loaded/not-loaded rule as the time window set:
     * null means unloaded, and a LinkedHashSet means loaded in insertion order.
     */
    private Set<ServiceValueSyncStatusModel> serviceValueSyncStatus = null;
    
    /**
     * Loads the set on first use, from fetchChildren under "serviceValueSyncStatus" when an id
     * exists, and returns its size.
     */
    @Override
    public int countServiceValueSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }

        return serviceValueSyncStatus.size(); 
    }

    /**
     * After the lazy load, returns an ImmutableIterator built over the set held in the field.
     */
    @Override
    public Iterator<ServiceValueSyncStatusModel> iterateServiceValueSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }

        return new ImmutableIterator<ServiceValueSyncStatusModel>(serviceValueSyncStatus);
    }

    /**
     * Calls iterateServiceValueSyncStatus() immediately, so loading happens here rather than on
     * first iteration.
     */
    @Override
    public Iterable<ServiceValueSyncStatusModel> iterableServiceValueSyncStatus()
    {
    	return new IteratorIterable<ServiceValueSyncStatusModel>(iterateServiceValueSyncStatus());
    }

    /**
     * Adds a service value child. An element already present returns early; otherwise it is
     * stored, an event is fired with the child as the new value, and the child is pointed at this
     * model. No dirty flag or ChangeSet entry is set.
     */
    @Override
    public void addServiceValueSyncStatu(ServiceValueSyncStatusModel serviceValueSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }
        
        if (serviceValueSyncStatus.contains(serviceValueSyncStatu))
        {
            return;
        }

        // The element is stored before the event and before setStopSyncStatus(this), so a nested
        // add for the same child finds it already present.
        serviceValueSyncStatus.add(serviceValueSyncStatu);
        
        fireValueChanged(StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS, serviceValueSyncStatu, null);
        
        if (serviceValueSyncStatu != null)
        {
        	serviceValueSyncStatu.setStopSyncStatus(this);
        }
    }

    /**
     * Removes a service value child. An element not present returns early; otherwise it is
     * removed, an event carrying it is fired, and its back-reference is set to null.
     */
    @Override
    public void removeServiceValueSyncStatu(ServiceValueSyncStatusModel serviceValueSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }
        
        if (!serviceValueSyncStatus.contains(serviceValueSyncStatu))
        {
            return;
        }

        serviceValueSyncStatus.remove(serviceValueSyncStatu);
        
        fireValueChanged(StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS, serviceValueSyncStatu, null);
        
        if (serviceValueSyncStatu != null)
        {
        	serviceValueSyncStatu.setStopSyncStatus(null);
        }
    }

    /**
     * Clears the service value children. The former members are copied first, the set is emptied,
     * one event with null values is fired, and then each former child is detached.
     */
    @Override
    public void clearServiceValueSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();

            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }
        
        // The copy lets the loop below reach the children after clear(), and any nested remove
        // finds the set already empty.
        ArrayList<ServiceValueSyncStatusModel> oldServiceValueSyncStatus = new ArrayList<ServiceValueSyncStatusModel>(serviceValueSyncStatus);

        serviceValueSyncStatus.clear();
        
        fireValueChanged(StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS, null, null);
        
        for (ServiceValueSyncStatusModel oldServiceValueSyncStatu : oldServiceValueSyncStatus)
        {
        	if (oldServiceValueSyncStatu != null)
            {
        		oldServiceValueSyncStatu.setStopSyncStatus(null);
            }
        }
    }

    /**
     * Loads the set before testing it, so an unloaded saved parent is not reported empty by
     * mistake.
     */
    @Override
    public boolean isServiceValueSyncStatusEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }

        return serviceValueSyncStatus.isEmpty(); 
    }

    /**
     * Loads the set, then tests membership with the set's equals/hashCode.
     */
    @Override
    public boolean containsServiceValueSyncStatu(ServiceValueSyncStatusModel serviceValueSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (serviceValueSyncStatus == null)
        {
            serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<ServiceValueSyncStatusModel> serviceValueSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());
                
                serviceValueSyncStatus.addAll(serviceValueSyncStatusCollection);
            }
        }

        return serviceValueSyncStatus.contains(serviceValueSyncStatu);
    }

    /**
     * Tests only whether the set is loaded, with no proxy fetch and no load.
     */
    @Override
    public boolean isServiceValueSyncStatusInitialized() 
    {
		return serviceValueSyncStatus != null;
	}

    /**
     * Batch loader for service value children, with the same steps as attachTimeWindowSyncStatus.
     * It selects unloaded parents that have an id, requires one shared CommonCaller, sends one
     * request, groups the children by their reported parent, and assigns a set to every selected
     * parent.
     */
    @SuppressWarnings("unchecked")
    public static void attachServiceValueSyncStatus(Collection<StopSyncStatusModelImpl> parents)
    {
        Set<StopSyncStatusModelImpl> filteredParents = new HashSet<StopSyncStatusModelImpl>();
        
        CommonCaller commonCaller = null;
        
        for (StopSyncStatusModelImpl parent : parents)
        {
            if (parent.isProxy())
            {
                parent.commonCaller.fetchModel(parent);
            }
            
            if (parent.serviceValueSyncStatus == null && parent.getId() != null)
            {
                filteredParents.add(parent);
                
                if (commonCaller == null)
                {
                    commonCaller = parent.commonCaller;
                }
                else if (commonCaller != parent.commonCaller)
                {
                    // Thrown while parents are still being filtered, so no parent's set has been
                    // changed yet; proxies fetched before this point stay fetched.
                    throw new RuntimeException();
                }
            }
        }
        
        if (filteredParents.isEmpty())
        {
            // nothing to do
            return;
        }

        // One request for every selected parent, under the "serviceValueSyncStatus" relation key.
        Collection<ServiceValueSyncStatusModel> children = commonCaller.fetchChildrenByParents(filteredParents, StopSyncStatusModelEnum.SERVICE_VALUE_SYNC_STATUS.getPropertyName());

        Map<StopSyncStatusModel, Set<ServiceValueSyncStatusModel>> childMap = new HashMap<StopSyncStatusModel, Set<ServiceValueSyncStatusModel>>(); 
        
        for (ServiceValueSyncStatusModel child : children)
        {
            StopSyncStatusModel parent = child.getStopSyncStatus();
            
            Set<ServiceValueSyncStatusModel> col = childMap.get(parent);
            
            if (col == null)
            {
               col = new LinkedHashSet<ServiceValueSyncStatusModel>(); 
               childMap.put(parent, col);
            }
            
            col.add(child);
        }
        
        // A selected parent with no returned children still receives an empty set, so a later
        // access does not fetch again.
        for (StopSyncStatusModelImpl parent : filteredParents)
        {
        	Set<ServiceValueSyncStatusModel> col = childMap.get(parent);
        
            if (col == null)
            {
                col = new LinkedHashSet<ServiceValueSyncStatusModel>(); 
            }
            
            parent.serviceValueSyncStatus = col;
        }
    }
    /**
     * Customer phone contact children, with the same null-means-unloaded rule as the other two
     * child sets.
     */
    private Set<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatus = null;
    
    /**
     * Loads the set on first use, from fetchChildren under "customerPhoneContactSyncStatus" when
     * an id exists, and returns its size.
     */
    @Override
    public int countCustomerPhoneContactSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }

        return customerPhoneContactSyncStatus.size(); 
    }

    /**
     * After the lazy load, returns an ImmutableIterator built over the set held in the field.
     */
    @Override
    public Iterator<CustomerPhoneContactSyncStatusModel> iterateCustomerPhoneContactSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }

        return new ImmutableIterator<CustomerPhoneContactSyncStatusModel>(customerPhoneContactSyncStatus);
    }

    /**
     * Wraps the iterator created immediately by iterateCustomerPhoneContactSyncStatus(), so
     * loading happens at this call.
     */
    @Override
    public Iterable<CustomerPhoneContactSyncStatusModel> iterableCustomerPhoneContactSyncStatus()
    {
    	return new IteratorIterable<CustomerPhoneContactSyncStatusModel>(iterateCustomerPhoneContactSyncStatus());
    }

    /**
     * Adds a customer phone contact child. A duplicate is skipped; a new element is stored,
     * announced with itself as the new value and null as the old, and linked back unless it is
     * null.
     */
    @Override
    public void addCustomerPhoneContactSyncStatu(CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }
        
        if (customerPhoneContactSyncStatus.contains(customerPhoneContactSyncStatu))
        {
            return;
        }

        customerPhoneContactSyncStatus.add(customerPhoneContactSyncStatu);
        
        fireValueChanged(StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS, customerPhoneContactSyncStatu, null);
        
        if (customerPhoneContactSyncStatu != null)
        {
        	customerPhoneContactSyncStatu.setStopSyncStatus(this);
        }
    }

    /**
     * Removes a customer phone contact child. An element that is absent ends the call early; a
     * present element is removed, announced, and has its back-reference cleared.
     */
    @Override
    public void removeCustomerPhoneContactSyncStatu(CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }
        
        if (!customerPhoneContactSyncStatus.contains(customerPhoneContactSyncStatu))
        {
            return;
        }

        customerPhoneContactSyncStatus.remove(customerPhoneContactSyncStatu);
        
        fireValueChanged(StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS, customerPhoneContactSyncStatu, null);
        
        if (customerPhoneContactSyncStatu != null)
        {
        	customerPhoneContactSyncStatu.setStopSyncStatus(null);
        }
    }

    /**
     * Clears the customer phone contact children in the same order as the other clear methods:
     * copy, clear, one event, then detach each former child.
     */
    @Override
    public void clearCustomerPhoneContactSyncStatus()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();

            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }
        
        // Snapshot of the members taken before clear(), so detaching does not iterate over the set
        // it changes.
        ArrayList<CustomerPhoneContactSyncStatusModel> oldCustomerPhoneContactSyncStatus = new ArrayList<CustomerPhoneContactSyncStatusModel>(customerPhoneContactSyncStatus);

        customerPhoneContactSyncStatus.clear();
        
        fireValueChanged(StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS, null, null);
        
        for (CustomerPhoneContactSyncStatusModel oldCustomerPhoneContactSyncStatu : oldCustomerPhoneContactSyncStatus)
        {
        	if (oldCustomerPhoneContactSyncStatu != null)
            {
        		oldCustomerPhoneContactSyncStatu.setStopSyncStatus(null);
            }
        }
    }

    /**
     * Loads the set before answering.
     */
    @Override
    public boolean isCustomerPhoneContactSyncStatusEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }

        return customerPhoneContactSyncStatus.isEmpty(); 
    }

    /**
     * Loads the set before answering.
     */
    @Override
    public boolean containsCustomerPhoneContactSyncStatu(CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatu)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if (customerPhoneContactSyncStatus == null)
        {
            customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            
            if (getId() != null)
            {
                Collection<CustomerPhoneContactSyncStatusModel> customerPhoneContactSyncStatusCollection =
                    commonCaller.fetchChildren(this, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());
                
                customerPhoneContactSyncStatus.addAll(customerPhoneContactSyncStatusCollection);
            }
        }

        return customerPhoneContactSyncStatus.contains(customerPhoneContactSyncStatu);
    }

    /**
     * Tests only whether the set is loaded, with no proxy fetch and no load.
     */
    @Override
    public boolean isCustomerPhoneContactSyncStatusInitialized() 
    {
		return customerPhoneContactSyncStatus != null;
	}

    /**
     * Batch loader for customer phone contact children. It follows the same selection,
     * shared-CommonCaller check, single request and per-parent grouping as the other attach
     * methods.
     */
    @SuppressWarnings("unchecked")
    public static void attachCustomerPhoneContactSyncStatus(Collection<StopSyncStatusModelImpl> parents)
    {
        Set<StopSyncStatusModelImpl> filteredParents = new HashSet<StopSyncStatusModelImpl>();
        
        CommonCaller commonCaller = null;
        
        for (StopSyncStatusModelImpl parent : parents)
        {
            if (parent.isProxy())
            {
                parent.commonCaller.fetchModel(parent);
            }
            
            if (parent.customerPhoneContactSyncStatus == null && parent.getId() != null)
            {
                filteredParents.add(parent);
                
                if (commonCaller == null)
                {
                    commonCaller = parent.commonCaller;
                }
                else if (commonCaller != parent.commonCaller)
                {
                    throw new RuntimeException();
                }
            }
        }
        
        if (filteredParents.isEmpty())
        {
            // nothing to do
            return;
        }

        // One request for every selected parent, under the "customerPhoneContactSyncStatus"
        // relation key.
        Collection<CustomerPhoneContactSyncStatusModel> children = commonCaller.fetchChildrenByParents(filteredParents, StopSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_SYNC_STATUS.getPropertyName());

        Map<StopSyncStatusModel, Set<CustomerPhoneContactSyncStatusModel>> childMap = new HashMap<StopSyncStatusModel, Set<CustomerPhoneContactSyncStatusModel>>(); 
        
        for (CustomerPhoneContactSyncStatusModel child : children)
        {
            StopSyncStatusModel parent = child.getStopSyncStatus();
            
            Set<CustomerPhoneContactSyncStatusModel> col = childMap.get(parent);
            
            if (col == null)
            {
               col = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>(); 
               childMap.put(parent, col);
            }
            
            col.add(child);
        }
        
        // Returned children that name a parent outside the selected set are grouped but never
        // assigned.
        for (StopSyncStatusModelImpl parent : filteredParents)
        {
        	Set<CustomerPhoneContactSyncStatusModel> col = childMap.get(parent);
        
            if (col == null)
            {
                col = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>(); 
            }
            
            parent.customerPhoneContactSyncStatus = col;
        }
    }

    /**
     * Switching back to proxy also drops the three loaded child sets, so the next access to each
     * set loads it again. The scalar fields are left as they are. super.setProxy runs first.
     */
    @Override
    public void setProxy(boolean proxy)
    {
    	super.setProxy(proxy);
    	
    	if (proxy)
    	{
    		timeWindowSyncStatus = null;
    		serviceValueSyncStatus = null;
    		customerPhoneContactSyncStatus = null;
    	}
    }
    
    /**
     * Copies the scalar fields from a full DTO straight into the fields, bypassing the setters: no
     * proxy fetch, dirty flag, ChangeSet entry or event happens. The child sets are only prepared
     * here; updateMasterRelationsByDto fills them from the same arrays.
     */
    @Override
	protected void updateByDto(StopSyncStatusFullDto stopSyncStatusDto)
	{
		stopId = stopSyncStatusDto.getStopId();
		syncedVersion = stopSyncStatusDto.getSyncedVersion();
		// The owner is resolved through the model cache and assigned directly. Unlike
		// setTourPartSyncStatus, neither the old nor the new owner's collection is updated here.
		tourPartSyncStatus = (TourPartSyncStatusModel) getModelCache().getModel(stopSyncStatusDto.getTourPartSyncStatus());
		locationId = stopSyncStatusDto.getLocationId();
		locationSyncedVersion = stopSyncStatusDto.getLocationSyncedVersion();
		parcelId = stopSyncStatusDto.getParcelId();
		parcelSyncedVersion = stopSyncStatusDto.getParcelSyncedVersion();
		streetId = stopSyncStatusDto.getStreetId();
		streetSyncedVersion = stopSyncStatusDto.getStreetSyncedVersion();
		postcodeDistrictRelationId = stopSyncStatusDto.getPostcodeDistrictRelationId();
		postcodeDistrictRelationSyncedVersion = stopSyncStatusDto.getPostcodeDistrictRelationSyncedVersion();
		postcodeId = stopSyncStatusDto.getPostcodeId();
		postcodeSyncedVersion = stopSyncStatusDto.getPostcodeSyncedVersion();
		districtId = stopSyncStatusDto.getDistrictId();
		districtSyncedVersion = stopSyncStatusDto.getDistrictSyncedVersion();
		cityId = stopSyncStatusDto.getCityId();
		citySyncedVersion = stopSyncStatusDto.getCitySyncedVersion();
		importedLocationId = stopSyncStatusDto.getImportedLocationId();
		importedLocationSyncedVersion = stopSyncStatusDto.getImportedLocationSyncedVersion();
        // A non-null array means the DTO carries this relation, so the set is made present and
        // empty. A null array leaves the current field, loaded or not, unchanged in this pass.
        TimeWindowSyncStatusDto[] timeWindowSyncStatus = stopSyncStatusDto.getTimeWindowSyncStatus();

        if (timeWindowSyncStatus != null)
        {
            if (this.timeWindowSyncStatus == null)
            {
                this.timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            }
            else
            {
                this.timeWindowSyncStatus.clear();
            }
        }
		poiId = stopSyncStatusDto.getPoiId();
		poiSyncedVersion = stopSyncStatusDto.getPoiSyncedVersion();
		serviceId = stopSyncStatusDto.getServiceId();
		serviceSyncedVersion = stopSyncStatusDto.getServiceSyncedVersion();
		customerId = stopSyncStatusDto.getCustomerId();
		customerSyncedVersion = stopSyncStatusDto.getCustomerSyncedVersion();
        // Same preparation for the service value set: present and empty when the DTO carries the
        // array, otherwise left unchanged.
        ServiceValueSyncStatusDto[] serviceValueSyncStatus = stopSyncStatusDto.getServiceValueSyncStatus();

        if (serviceValueSyncStatus != null)
        {
            if (this.serviceValueSyncStatus == null)
            {
                this.serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            }
            else
            {
                this.serviceValueSyncStatus.clear();
            }
        }
        // Same preparation for the customer phone contact set.
        CustomerPhoneContactSyncStatusDto[] customerPhoneContactSyncStatus = stopSyncStatusDto.getCustomerPhoneContactSyncStatus();

        if (customerPhoneContactSyncStatus != null)
        {
            if (this.customerPhoneContactSyncStatus == null)
            {
                this.customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            }
            else
            {
                this.customerPhoneContactSyncStatus.clear();
            }
        }
    }

    /**
     * Fills the three child sets from the DTO arrays, turning each child DTO into its cached model
     * through getModelCache().getModel. Children are added to the set directly, without events and
     * without calling the children's setStopSyncStatus.
     */
    @Override
    protected void updateMasterRelationsByDto(StopSyncStatusFullDto stopSyncStatusDto)
    {
        TimeWindowSyncStatusDto[] timeWindowSyncStatus = stopSyncStatusDto.getTimeWindowSyncStatus();

        if (timeWindowSyncStatus != null)
        {
            if (this.timeWindowSyncStatus == null)
            {
                this.timeWindowSyncStatus = new LinkedHashSet<TimeWindowSyncStatusModel>();
            }
            else
            {
                this.timeWindowSyncStatus.clear();
            }
            
	        // Array order becomes set order, and two DTOs that resolve to equal models are kept
	        // once.
	        for (TimeWindowSyncStatusDto timeWindowSyncStatuDto : timeWindowSyncStatus)
	        {
	            TimeWindowSyncStatusModel timeWindowSyncStatuModel = (TimeWindowSyncStatusModel) getModelCache().getModel(timeWindowSyncStatuDto);
	            this.timeWindowSyncStatus.add(timeWindowSyncStatuModel);
	        }
        }
        else
        {
            // A null array marks the relation as unloaded here, so the next accessor call fetches
            // it. updateByDto, by contrast, leaves the field unchanged for a null array.
            this.timeWindowSyncStatus = null;
        }
        ServiceValueSyncStatusDto[] serviceValueSyncStatus = stopSyncStatusDto.getServiceValueSyncStatus();

        if (serviceValueSyncStatus != null)
        {
            if (this.serviceValueSyncStatus == null)
            {
                this.serviceValueSyncStatus = new LinkedHashSet<ServiceValueSyncStatusModel>();
            }
            else
            {
                this.serviceValueSyncStatus.clear();
            }
            
	        for (ServiceValueSyncStatusDto serviceValueSyncStatuDto : serviceValueSyncStatus)
	        {
	            ServiceValueSyncStatusModel serviceValueSyncStatuModel = (ServiceValueSyncStatusModel) getModelCache().getModel(serviceValueSyncStatuDto);
	            this.serviceValueSyncStatus.add(serviceValueSyncStatuModel);
	        }
        }
        else
        {
            // A missing service value array also resets the field to the unloaded state.
            this.serviceValueSyncStatus = null;
        }
        CustomerPhoneContactSyncStatusDto[] customerPhoneContactSyncStatus = stopSyncStatusDto.getCustomerPhoneContactSyncStatus();

        if (customerPhoneContactSyncStatus != null)
        {
            if (this.customerPhoneContactSyncStatus == null)
            {
                this.customerPhoneContactSyncStatus = new LinkedHashSet<CustomerPhoneContactSyncStatusModel>();
            }
            else
            {
                this.customerPhoneContactSyncStatus.clear();
            }
            
	        for (CustomerPhoneContactSyncStatusDto customerPhoneContactSyncStatuDto : customerPhoneContactSyncStatus)
	        {
	            CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatuModel = (CustomerPhoneContactSyncStatusModel) getModelCache().getModel(customerPhoneContactSyncStatuDto);
	            this.customerPhoneContactSyncStatus.add(customerPhoneContactSyncStatuModel);
	        }
        }
        else
        {
            // A missing customer phone contact array also resets the field to the unloaded state.
            this.customerPhoneContactSyncStatus = null;
        }
    }

    /**
     * Before a DTO is applied, runs checkStaleState on each related model already in the cache:
     * the owning tour part and every child listed in the three arrays. That call may throw
     * StaleStateException. Related models that are not cached are skipped.
     */
    @Override
    protected void checkStaleByDto(StopSyncStatusFullDto stopSyncStatusDto) 
    		throws StaleStateException
    {
        TourPartSyncStatusDto tourPartSyncStatusDto = stopSyncStatusDto.getTourPartSyncStatus();

        if (tourPartSyncStatusDto != null)
        {
            // The owner is looked up only when its DTO has an id; a DTO without an id is skipped.
            if (tourPartSyncStatusDto.getId() != null)
            {
	            TourPartSyncStatusModelImpl tourPartSyncStatusModel = (TourPartSyncStatusModelImpl) getModelCache().getModel(TourPartSyncStatusModel.class, tourPartSyncStatusDto.getId());
	
	            if (tourPartSyncStatusModel != null)
	            {
	                tourPartSyncStatusModel.checkStaleState(tourPartSyncStatusDto);
	            }
            }
        }
        
        // Each listed time window child is looked up by class and id; one absent from the cache is
        // not checked.
        TimeWindowSyncStatusDto[] timeWindowSyncStatuDtos = stopSyncStatusDto.getTimeWindowSyncStatus();
        
        if (timeWindowSyncStatuDtos != null)
        {
            for (TimeWindowSyncStatusDto timeWindowSyncStatuDto : timeWindowSyncStatuDtos)
            {
	            TimeWindowSyncStatusModelImpl timeWindowSyncStatuModel =
                        (TimeWindowSyncStatusModelImpl) getModelCache().getModel(TimeWindowSyncStatusModel.class, timeWindowSyncStatuDto.getId());
	            
	            if (timeWindowSyncStatuModel != null)
	            {
	                timeWindowSyncStatuModel.checkStaleState(timeWindowSyncStatuDto);
	            }
            }
        }
        // Same per-child check for service value children.
        ServiceValueSyncStatusDto[] serviceValueSyncStatuDtos = stopSyncStatusDto.getServiceValueSyncStatus();
        
        if (serviceValueSyncStatuDtos != null)
        {
            for (ServiceValueSyncStatusDto serviceValueSyncStatuDto : serviceValueSyncStatuDtos)
            {
	            ServiceValueSyncStatusModelImpl serviceValueSyncStatuModel =
                        (ServiceValueSyncStatusModelImpl) getModelCache().getModel(ServiceValueSyncStatusModel.class, serviceValueSyncStatuDto.getId());
	            
	            if (serviceValueSyncStatuModel != null)
	            {
	                serviceValueSyncStatuModel.checkStaleState(serviceValueSyncStatuDto);
	            }
            }
        }
        // Same per-child check for customer phone contact children.
        CustomerPhoneContactSyncStatusDto[] customerPhoneContactSyncStatuDtos = stopSyncStatusDto.getCustomerPhoneContactSyncStatus();
        
        if (customerPhoneContactSyncStatuDtos != null)
        {
            for (CustomerPhoneContactSyncStatusDto customerPhoneContactSyncStatuDto : customerPhoneContactSyncStatuDtos)
            {
	            CustomerPhoneContactSyncStatusModelImpl customerPhoneContactSyncStatuModel =
                        (CustomerPhoneContactSyncStatusModelImpl) getModelCache().getModel(CustomerPhoneContactSyncStatusModel.class, customerPhoneContactSyncStatuDto.getId());
	            
	            if (customerPhoneContactSyncStatuModel != null)
	            {
	                customerPhoneContactSyncStatuModel.checkStaleState(customerPhoneContactSyncStatuDto);
	            }
            }
        }
    }

    /**
     * Builds a full DTO from the current state. Every value is read through the getters, so a
     * proxy is fetched first.
     */
    @Override
    public StopSyncStatusFullDto createDto()
    {
        Long id = getId();

        StopSyncStatusFullDto stopSyncStatusDto;
        
        // An unsaved model (null id) is identified by getTempUUID(); a saved one by its id
        // together with getVersion().
        if (id == null)
		{
			stopSyncStatusDto = new StopSyncStatusFullDto(getTempUUID());
		}
		else
		{
			stopSyncStatusDto = new StopSyncStatusFullDto(id, getVersion());
		}
        stopSyncStatusDto.setStopId(getStopId());
        stopSyncStatusDto.setSyncedVersion(getSyncedVersion());
		{
            // The owner is written only as a proxy DTO built by its own createProxy, not as a full
            // DTO. A null owner leaves the field unset.
            TourPartSyncStatusModelImpl tourPartSyncStatus = (TourPartSyncStatusModelImpl) getTourPartSyncStatus();
            if (tourPartSyncStatus != null)
            {
	            stopSyncStatusDto.setTourPartSyncStatus(tourPartSyncStatus.createProxy());
            }
		}
        stopSyncStatusDto.setLocationId(getLocationId());
        stopSyncStatusDto.setLocationSyncedVersion(getLocationSyncedVersion());
        stopSyncStatusDto.setParcelId(getParcelId());
        stopSyncStatusDto.setParcelSyncedVersion(getParcelSyncedVersion());
        stopSyncStatusDto.setStreetId(getStreetId());
        stopSyncStatusDto.setStreetSyncedVersion(getStreetSyncedVersion());
        stopSyncStatusDto.setPostcodeDistrictRelationId(getPostcodeDistrictRelationId());
        stopSyncStatusDto.setPostcodeDistrictRelationSyncedVersion(getPostcodeDistrictRelationSyncedVersion());
        stopSyncStatusDto.setPostcodeId(getPostcodeId());
        stopSyncStatusDto.setPostcodeSyncedVersion(getPostcodeSyncedVersion());
        stopSyncStatusDto.setDistrictId(getDistrictId());
        stopSyncStatusDto.setDistrictSyncedVersion(getDistrictSyncedVersion());
        stopSyncStatusDto.setCityId(getCityId());
        stopSyncStatusDto.setCitySyncedVersion(getCitySyncedVersion());
        stopSyncStatusDto.setImportedLocationId(getImportedLocationId());
        stopSyncStatusDto.setImportedLocationSyncedVersion(getImportedLocationSyncedVersion());
        stopSyncStatusDto.setPoiId(getPoiId());
        stopSyncStatusDto.setPoiSyncedVersion(getPoiSyncedVersion());
        stopSyncStatusDto.setServiceId(getServiceId());
        stopSyncStatusDto.setServiceSyncedVersion(getServiceSyncedVersion());
        stopSyncStatusDto.setCustomerId(getCustomerId());
        stopSyncStatusDto.setCustomerSyncedVersion(getCustomerSyncedVersion());

        // The child sets are not written into this DTO; only the scalars and the owner proxy are.
        return stopSyncStatusDto;
    }

    /**
     * Builds only the identity part of a DTO, with no property values: the temporary UUID for an
     * unsaved model, or the id with getVersion() for a saved one.
     */
    @Override
    public StopSyncStatusProxyDto createProxy()
    {
        Long id = getId();
        
        StopSyncStatusProxyDto stopSyncStatusDto;
        
        if (id == null)
		{
			stopSyncStatusDto = new StopSyncStatusProxyDto(getTempUUID());
		}
		else
		{
			stopSyncStatusDto = new StopSyncStatusProxyDto(id, getVersion());
		}
        return stopSyncStatusDto;
    }
}
