/*
 * Client-side model holding a customer phone contact id, a synced version and a link to a stop
 * sync status model. Getters first call commonCaller.fetchModel while the model is still a proxy.
 * Public setters skip equal values, mark the model dirty, record the write in a ChangeSet and fire
 * a value-changed event. The stop sync status link is kept two-way by detaching from the old
 * target and attaching to the new one. updateByDto loads DTO values silently, while createDto and
 * createProxy build full and id-only DTOs.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.CustomerPhoneContactSyncStatusFullDto;
import de.alrevio.peppergis.dto.mobile.CustomerPhoneContactSyncStatusProxyDto;
import de.alrevio.peppergis.dto.mobile.StopSyncStatusDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerPhoneContactSyncStatusModelImpl extends AbstractModel<CustomerPhoneContactSyncStatusFullDto, CustomerPhoneContactSyncStatusProxyDto> implements CustomerPhoneContactSyncStatusModel {
    /**
     * getPropertyName supplies the name the setters pass to ChangeSet.startChange, while the
     * constants themselves are passed to fireValueChanged.
     */
    public static enum CustomerPhoneContactSyncStatusModelEnum {
        CUSTOMER_PHONE_CONTACT_ID("customerPhoneContactId"),
        SYNCED_VERSION("syncedVersion"), 
        STOP_SYNC_STATUS("stopSyncStatus");
        private String propertyName;
        private CustomerPhoneContactSyncStatusModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        public String getPropertyName() {
            return propertyName;
        }
    }
    
    private Long customerPhoneContactId;
    private Long syncedVersion;
    private StopSyncStatusModel stopSyncStatus;
    
    /**
     * Brackets creation in a ChangeSet change with a null property name, so no single field is
     * named; the id-taking constructor below skips this and hands id and commonCaller to
     * AbstractModel instead.
     */
    public CustomerPhoneContactSyncStatusModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    public CustomerPhoneContactSyncStatusModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    public Long getCustomerPhoneContactId()
    {
        // A proxy calls fetchModel on itself first, so the field is read only after that fetch.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customerPhoneContactId;
    }
    
    public void setCustomerPhoneContactId(Long customerPhoneContactId) 
    {
        setCustomerPhoneContactId(customerPhoneContactId, true);
    }
    
    private void setCustomerPhoneContactId(Long customerPhoneContactId, boolean setDirty) 
    {
        // Going through the getter fetches a proxy first, so the comparison uses the current
        // value; EqualsBuilder treats two nulls as equal and null against a value as different, so
        // setting 7 over 7 returns here with no dirty flag, change or event.
        Long oldCustomerPhoneContactId = getCustomerPhoneContactId();
        if (new EqualsBuilder().append(oldCustomerPhoneContactId, customerPhoneContactId).isEquals()) {
            return;
        }
        // With setDirty false the field still changes and the event still fires, but nothing is
        // marked dirty or recorded in the ChangeSet.
        if (setDirty) {
            setDirty(true);
            // startChange and finishChange bracket only the assignment, so the ChangeSet sees the
            // write under this property's name.
            ChangeSet.startChange(this, CustomerPhoneContactSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_ID.getPropertyName());
        }
        this.customerPhoneContactId = customerPhoneContactId;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event carries the new value before the old one, e.g. (9, 7) when 7 is replaced by 9.
        fireValueChanged(CustomerPhoneContactSyncStatusModelEnum.CUSTOMER_PHONE_CONTACT_ID, customerPhoneContactId, oldCustomerPhoneContactId);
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
        Long oldSyncedVersion = getSyncedVersion();
        if (new EqualsBuilder().append(oldSyncedVersion, syncedVersion).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactSyncStatusModelEnum.SYNCED_VERSION.getPropertyName());
        }
        this.syncedVersion = syncedVersion;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerPhoneContactSyncStatusModelEnum.SYNCED_VERSION, syncedVersion, oldSyncedVersion);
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
        // Compared by identity, not equals, so an equal but different instance still goes through
        // the relinking below.
        if (oldStopSyncStatus == stopSyncStatus) {
            return;
        }
        if (oldStopSyncStatus != null) {
            // Detaches this model from the old stop sync status before the field changes; passing
            // null therefore only detaches.
            oldStopSyncStatus.removeCustomerPhoneContactSyncStatu(this);
        }        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, CustomerPhoneContactSyncStatusModelEnum.STOP_SYNC_STATUS.getPropertyName());
        }
        this.stopSyncStatus = stopSyncStatus;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(CustomerPhoneContactSyncStatusModelEnum.STOP_SYNC_STATUS, stopSyncStatus, oldStopSyncStatus);
        // This model is added to the new stop sync status only after listeners have been told;
        // with null nothing is added.
        if (this.stopSyncStatus != null) {
            this.stopSyncStatus.addCustomerPhoneContactSyncStatu(this);
        }        
    }
    
    @Override
    protected void updateByDto(CustomerPhoneContactSyncStatusFullDto customerPhoneContactSyncStatusDto) {
        // Fields are written directly rather than through the setters, so a DTO update marks
        // nothing dirty, records no ChangeSet change, fires no event and leaves the stop sync
        // status' add and remove calls untouched.
        this.customerPhoneContactId = customerPhoneContactSyncStatusDto.getCustomerPhoneContactId();
        this.syncedVersion = customerPhoneContactSyncStatusDto.getSyncedVersion();
        // The DTO's stop sync status reference is resolved through the model cache rather than
        // built into a new model.
        this.stopSyncStatus = (StopSyncStatusModel) getModelCache().getModel(customerPhoneContactSyncStatusDto.getStopSyncStatus());
    
    }
    
    @Override
    protected void updateMasterRelationsByDto(CustomerPhoneContactSyncStatusFullDto customerPhoneContactSyncStatusDto) {
    
    }
    
    @Override
    protected void checkStaleByDto(CustomerPhoneContactSyncStatusFullDto customerPhoneContactSyncStatusDto) throws StaleStateException {
        StopSyncStatusDto stopSyncStatusDto = customerPhoneContactSyncStatusDto.getStopSyncStatus();
        // Only a referenced stop sync status with an id that the model cache already holds is
        // checked; a missing reference, null id or uncached model is skipped, and checkStaleState
        // may throw StaleStateException.
        if (stopSyncStatusDto != null && stopSyncStatusDto.getId() != null) {
          StopSyncStatusModelImpl stopSyncStatusModel = (StopSyncStatusModelImpl) getModelCache().getModel(StopSyncStatusModel.class, stopSyncStatusDto.getId());
          if (stopSyncStatusModel != null) {
            stopSyncStatusModel.checkStaleState(stopSyncStatusDto);
          }
        }
    }
    
    @Override
    public CustomerPhoneContactSyncStatusFullDto createDto() {
        CustomerPhoneContactSyncStatusFullDto customerPhoneContactSyncStatusDto;
        Long id = getId();
        // An unsaved model has no id, so the DTO carries its temporary UUID; a saved one carries
        // id and version, e.g. id 12 with version 3.
        if (id == null) {
            customerPhoneContactSyncStatusDto =  new CustomerPhoneContactSyncStatusFullDto(getTempUUID());
        } else {
            customerPhoneContactSyncStatusDto = new CustomerPhoneContactSyncStatusFullDto(id, getVersion());
        }
        customerPhoneContactSyncStatusDto.setCustomerPhoneContactId(getCustomerPhoneContactId());
        customerPhoneContactSyncStatusDto.setSyncedVersion(getSyncedVersion());
        
        // The stop sync status is sent only as its proxy DTO, and left unset when there is none.
        StopSyncStatusModelImpl stopSyncStatus = (StopSyncStatusModelImpl) getStopSyncStatus();
        if (stopSyncStatus != null) {
            customerPhoneContactSyncStatusDto.setStopSyncStatus(stopSyncStatus.createProxy());
        }
        return customerPhoneContactSyncStatusDto;
    }
    
    @Override
    public CustomerPhoneContactSyncStatusProxyDto createProxy() {
        CustomerPhoneContactSyncStatusProxyDto customerPhoneContactSyncStatusDto;
        Long id = getId();
        if (id == null) {
            customerPhoneContactSyncStatusDto =  new CustomerPhoneContactSyncStatusProxyDto(getTempUUID());
        } else {
            customerPhoneContactSyncStatusDto = new CustomerPhoneContactSyncStatusProxyDto(id, getVersion());
        }
        return customerPhoneContactSyncStatusDto;
    }   
}
