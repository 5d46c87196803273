/*
 * Client-side model holding, for a service value, its id and synced version, a stop sync status
 * link, and id and synced-version pairs for a service value descriptor and a static choice value.
 * Getters call commonCaller.fetchModel while the model is still a proxy. Public setters ignore
 * equal values, otherwise mark the model dirty, record the write under the property's name in a
 * ChangeSet and fire an event with new and old values. Setting the stop sync status also moves
 * this model between the old and new targets. updateByDto fills every field without these effects;
 * createDto and createProxy build full and id-only DTOs.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.ServiceValueSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.ServiceValueSyncStatusProxyDto;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceValueSyncStatusModelImpl extends AbstractModel<ServiceValueSyncStatusFullDto, ServiceValueSyncStatusProxyDto> implements ServiceValueSyncStatusModel {
	/**
	 * Seven constants, one per field; the property name goes to ChangeSet.startChange and the
	 * constant to fireValueChanged.
	 */
	public static enum ServiceValueSyncStatusModelEnum {
  	    SERVICE_VALUE_ID("serviceValueId"),
        SYNCED_VERSION("syncedVersion"), 
        STOP_SYNC_STATUS("stopSyncStatus"), 
        SERVICE_VALUE_DESCRIPTOR_ID("serviceValueDescriptorId"),
        SERVICE_VALUE_DESCRIPTOR_SYNCED_VERSION("serviceValueDescriptorSyncedVersion"),
        STATIC_CHOICE_VALUE_ID("staticChoiceValueId"),
        STATIC_CHOICE_SYNCED_VERSION("staticChoiceSyncedVersion");
  	    private String propertyName;
  	    private ServiceValueSyncStatusModelEnum(String propertyName) {
  	        this.propertyName = propertyName;
  	    }
  	    public String getPropertyName() {
  	        return propertyName;
  	    }
	}
	
	/**
	 * Every Long field may be null, and the setters treat null as equal only to null.
	 */
	private Long serviceValueId;
	private Long syncedVersion;
	private StopSyncStatusModel stopSyncStatus;
	private Long serviceValueDescriptorId;
	private Long serviceValueDescriptorSyncedVersion;
	private Long staticChoiceValueId;
	private Long staticChoiceSyncedVersion;
	
	/**
	 * Opens and at once finishes a ChangeSet change with a null property name, so creation is
	 * bracketed without naming any field; the second constructor defers to AbstractModel with id
	 * and commonCaller.
	 */
	public ServiceValueSyncStatusModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
    public ServiceValueSyncStatusModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    public Long getServiceValueId() 
    {
        // A proxy calls fetchModel on itself before the field is returned; every getter below
        // repeats this step.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return serviceValueId;
    }
    
    public void setServiceValueId(Long serviceValueId) 
    {
        setServiceValueId(serviceValueId, true);
    }
    
    private void setServiceValueId(Long serviceValueId, boolean setDirty) 
    {
        // The old value comes through the getter so a proxy is fetched before comparing;
        // EqualsBuilder compares the Longs by value, so 5 against 5 stops here with no dirty flag,
        // ChangeSet entry or event.
        Long oldServiceValueId = getServiceValueId();
        if (new EqualsBuilder().append(oldServiceValueId, serviceValueId).isEquals()) {
            return;
        }
        // When setDirty is false only the assignment and the event happen; the dirty flag and
        // ChangeSet are left alone.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.SERVICE_VALUE_ID.getPropertyName());
        }
        this.serviceValueId = serviceValueId;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Listeners receive the property constant, then the new and the old value.
        fireValueChanged(ServiceValueSyncStatusModelEnum.SERVICE_VALUE_ID, serviceValueId, oldServiceValueId);
    }
    public Long getSyncedVersion() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return syncedVersion;
    }
    
    public void setSyncedVersion(Long syncedVersion) 
    {
        setSyncedVersion(syncedVersion, true);
    }
    
    private void setSyncedVersion(Long syncedVersion, boolean setDirty) 
    {
        // Null against null counts as equal, so clearing an already null synced version returns
        // here.
        Long oldSyncedVersion = getSyncedVersion();
        if (new EqualsBuilder().append(oldSyncedVersion, syncedVersion).isEquals()) {
            return;
        }
        // The ChangeSet change wraps just the field write, named after SYNCED_VERSION.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.SYNCED_VERSION.getPropertyName());
        }
        this.syncedVersion = syncedVersion;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.SYNCED_VERSION, syncedVersion, oldSyncedVersion);
    }
    public StopSyncStatusModel getStopSyncStatus() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return stopSyncStatus;
    }
    
    public void setStopSyncStatus(StopSyncStatusModel stopSyncStatus) 
    {
        setStopSyncStatus(stopSyncStatus, true);
    }
    
    private void setStopSyncStatus(StopSyncStatusModel stopSyncStatus, boolean setDirty) 
    {
        StopSyncStatusModel oldStopSyncStatus = getStopSyncStatus();
        // Identity check: a distinct but equal stop sync status instance is still treated as a
        // change.
        if (oldStopSyncStatus == stopSyncStatus) {
            return;
        }
        if (oldStopSyncStatus != null) {
            // Removing this model from the previous stop sync status happens before the field
            // moves, so for a moment neither side links the two.
            oldStopSyncStatus.removeServiceValueSyncStatu(this);
        }        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
        }
        this.stopSyncStatus = stopSyncStatus;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.STOP_SYNC_STATUS, stopSyncStatus, oldStopSyncStatus);
        // The back-link to the new stop sync status is added only after the event; setting null
        // leaves this model attached to none.
        if (this.stopSyncStatus != null) {
            this.stopSyncStatus.addServiceValueSyncStatu(this);
        }        
    }
    public Long getServiceValueDescriptorId() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return serviceValueDescriptorId;
    }
    
    public void setServiceValueDescriptorId(Long serviceValueDescriptorId) 
    {
        setServiceValueDescriptorId(serviceValueDescriptorId, true);
    }
    
    private void setServiceValueDescriptorId(Long serviceValueDescriptorId, boolean setDirty) 
    {
        // E.g. an old descriptor id of null and a new id of 4 are unequal, so the model goes dirty
        // and listeners see 4 as new and null as old.
        Long oldServiceValueDescriptorId = getServiceValueDescriptorId();
        if (new EqualsBuilder().append(oldServiceValueDescriptorId, serviceValueDescriptorId).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.SERVICE_VALUE_DESCRIPTOR_ID.getPropertyName());
        }
        this.serviceValueDescriptorId = serviceValueDescriptorId;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.SERVICE_VALUE_DESCRIPTOR_ID, serviceValueDescriptorId, oldServiceValueDescriptorId);
    }

    public Long getServiceValueDescriptorSyncedVersion() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return serviceValueDescriptorSyncedVersion;
    }
    
    public void setServiceValueDescriptorSyncedVersion(Long serviceValueDescriptorSyncedVersion) 
    {
        setServiceValueDescriptorSyncedVersion(serviceValueDescriptorSyncedVersion, true);
    }
    
    private void setServiceValueDescriptorSyncedVersion(Long serviceValueDescriptorSyncedVersion, boolean setDirty) 
    {
        // Same skip-if-equal rule: replacing version 2 with 2 leaves the model clean.
        Long oldServiceValueDescriptorSyncedVersion = getServiceValueDescriptorSyncedVersion();
        if (new EqualsBuilder().append(oldServiceValueDescriptorSyncedVersion, serviceValueDescriptorSyncedVersion).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.SERVICE_VALUE_DESCRIPTOR_SYNCED_VERSION.getPropertyName());
        }
        this.serviceValueDescriptorSyncedVersion = serviceValueDescriptorSyncedVersion;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.SERVICE_VALUE_DESCRIPTOR_SYNCED_VERSION, serviceValueDescriptorSyncedVersion, oldServiceValueDescriptorSyncedVersion);
    }

    public Long getStaticChoiceValueId() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return staticChoiceValueId;
    }
    
    public void setStaticChoiceValueId(Long staticChoiceValueId) 
    {
        setStaticChoiceValueId(staticChoiceValueId, true);
    }
    
    private void setStaticChoiceValueId(Long staticChoiceValueId, boolean setDirty) 
    {
        // The getter call here also fetches a proxy before its static choice value id is compared.
        Long oldStaticChoiceValueId = getStaticChoiceValueId();
        if (new EqualsBuilder().append(oldStaticChoiceValueId, staticChoiceValueId).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.STATIC_CHOICE_VALUE_ID.getPropertyName());
        }
        this.staticChoiceValueId = staticChoiceValueId;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.STATIC_CHOICE_VALUE_ID, staticChoiceValueId, oldStaticChoiceValueId);
    }

    public Long getStaticChoiceSyncedVersion() 
    {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return staticChoiceSyncedVersion;
    }
    
    public void setStaticChoiceSyncedVersion(Long staticChoiceSyncedVersion) 
    {
        setStaticChoiceSyncedVersion(staticChoiceSyncedVersion, true);
    }
    
    private void setStaticChoiceSyncedVersion(Long staticChoiceSyncedVersion, boolean setDirty) 
    {
        // Last of the Long setters; like the others it only records a ChangeSet change when
        // setDirty is true.
        Long oldStaticChoiceSyncedVersion = getStaticChoiceSyncedVersion();
        if (new EqualsBuilder().append(oldStaticChoiceSyncedVersion, staticChoiceSyncedVersion).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueSyncStatusModelEnum.STATIC_CHOICE_SYNCED_VERSION.getPropertyName());
        }
        this.staticChoiceSyncedVersion = staticChoiceSyncedVersion;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueSyncStatusModelEnum.STATIC_CHOICE_SYNCED_VERSION, staticChoiceSyncedVersion, oldStaticChoiceSyncedVersion);
    }

    @Override
    protected void updateByDto(ServiceValueSyncStatusFullDto serviceValueSyncStatusDto) {
        // Assigns straight to the fields, bypassing the setters, so loading from a DTO leaves the
        // dirty flag, ChangeSet, listeners and stop sync status links as they were.
        serviceValueId = serviceValueSyncStatusDto.getServiceValueId();
        syncedVersion = serviceValueSyncStatusDto.getSyncedVersion();
        // The stop sync status DTO is turned into the cached model, not into a new instance.
        stopSyncStatus = (StopSyncStatusModel) getModelCache().getModel(serviceValueSyncStatusDto.getStopSyncStatus());
        serviceValueDescriptorId = serviceValueSyncStatusDto.getServiceValueDescriptorId();
        serviceValueDescriptorSyncedVersion = serviceValueSyncStatusDto.getServiceValueDescriptorSyncedVersion();
        staticChoiceValueId = serviceValueSyncStatusDto.getStaticChoiceValueId();
        staticChoiceSyncedVersion = serviceValueSyncStatusDto.getStaticChoiceSyncedVersion();

    }

    /**
     * This model has no master relations to refresh from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(ServiceValueSyncStatusFullDto serviceValueSyncStatusDto) {
    }
    
    @Override
    protected void checkStaleByDto(ServiceValueSyncStatusFullDto serviceValueSyncStatusDto) throws StaleStateException {
        StopSyncStatusDto stopSyncStatusDto = serviceValueSyncStatusDto.getStopSyncStatus();
        // Stale checking is passed on to the referenced stop sync status only when the DTO names
        // one with an id and the model cache holds it; StaleStateException from checkStaleState
        // propagates to the caller.
        if (stopSyncStatusDto != null && stopSyncStatusDto.getId() != null) {
          StopSyncStatusModelImpl stopSyncStatusModel = (StopSyncStatusModelImpl) getModelCache().getModel(StopSyncStatusModel.class, stopSyncStatusDto.getId());
          if (stopSyncStatusModel != null) {
            stopSyncStatusModel.checkStaleState(stopSyncStatusDto);
          }
        }
    }

    @Override
    public ServiceValueSyncStatusFullDto createDto() {
        ServiceValueSyncStatusFullDto serviceValueSyncStatusDto;
        Long id = getId();
        // Without an id the DTO is keyed by the temporary UUID; otherwise by id and version, e.g.
        // id 40 at version 1.
        if (id == null) {
            serviceValueSyncStatusDto =  new ServiceValueSyncStatusFullDto(getTempUUID());
        } else {
            serviceValueSyncStatusDto = new ServiceValueSyncStatusFullDto(id, getVersion());
        }
        serviceValueSyncStatusDto.setServiceValueId(getServiceValueId());
        serviceValueSyncStatusDto.setSyncedVersion(getSyncedVersion());
        
        // Only the proxy of the stop sync status goes into the DTO; if there is none the field
        // stays unset.
        StopSyncStatusModelImpl stopSyncStatus = (StopSyncStatusModelImpl) getStopSyncStatus();
        if (stopSyncStatus != null) {
            serviceValueSyncStatusDto.setStopSyncStatus(stopSyncStatus.createProxy());
        }
        // The four remaining values are read through their getters, like the first two.
        serviceValueSyncStatusDto.setServiceValueDescriptorId(getServiceValueDescriptorId());
        serviceValueSyncStatusDto.setServiceValueDescriptorSyncedVersion(getServiceValueDescriptorSyncedVersion());
        serviceValueSyncStatusDto.setStaticChoiceValueId(getStaticChoiceValueId());
        serviceValueSyncStatusDto.setStaticChoiceSyncedVersion(getStaticChoiceSyncedVersion());
        return serviceValueSyncStatusDto;
    }
    
    @Override
    public ServiceValueSyncStatusProxyDto createProxy() {
        ServiceValueSyncStatusProxyDto serviceValueSyncStatusDto;
        Long id = getId();
        if (id == null) {
            serviceValueSyncStatusDto =  new ServiceValueSyncStatusProxyDto(getTempUUID());
        } else {
            serviceValueSyncStatusDto = new ServiceValueSyncStatusProxyDto(id, getVersion());
        }
        return serviceValueSyncStatusDto;
    }	

}
