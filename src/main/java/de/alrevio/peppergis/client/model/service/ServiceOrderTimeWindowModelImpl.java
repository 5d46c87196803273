/*
 * Client-side model of a service order time window, holding a start time, an end time, a week-days
 * string, a type and a link to a service order. While the instance is a proxy, every getter first
 * calls commonCaller.fetchModel. Each setter compares the old and new value, marks the model
 * dirty, wraps the assignment in a ChangeSet change and then notifies listeners. updateByDto fills
 * the fields straight from a server DTO. checkStaleByDto hands the stale check to the cached
 * service order. createDto and createProxy build outbound DTOs keyed either by id and version or
 * by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowFullDto;
import de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class ServiceOrderTimeWindowModelImpl extends
    AbstractModel<ServiceOrderTimeWindowFullDto, ServiceOrderTimeWindowProxyDto> implements
    ServiceOrderTimeWindowModel {
    
    // *************************** Properties ****************************
    
    public enum ServiceOrderTimeWindowModelEnum {
        /**
         * Each constant carries the property name that its setter passes to ChangeSet.startChange,
         * and the constant itself is what fireValueChanged receives.
         */
        START_TIME("startTime"), END_TIME("endTime"), WEEK_DAYS("weekDays"), TYPE("type"), SERVICE_ORDER(
            "serviceOrder");
        private String propertyName;
        
        private ServiceOrderTimeWindowModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    }
    
    private java.util.Date startTime;
    private java.util.Date endTime;
    private java.lang.String weekDays;
    private de.alrevio.logistic.type.TimeWindowType type;
    private de.alrevio.peppergis.client.model.service.ServiceOrderModel serviceOrder;
    
    // *************************** Initialization ****************************
    
    public ServiceOrderTimeWindowModelImpl() {
        // Starts and at once finishes a change for this instance with a null property name; unlike
        // the id constructor, this one passes nothing to super.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * The given caller is what the getters use to fetch the full state while isProxy() is true.
     */
    public ServiceOrderTimeWindowModelImpl(java.lang.Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    // *************************** JavaBean Accessors ('getters & setters') ****************************
    
    @Override
    public java.util.Date getStartTime() {
        // check is proxy
        if (isProxy()) {
            // Fetches before the field is read, so a proxy returns the loaded value rather than a
            // field that was never filled.
            commonCaller.fetchModel(this);
        }
        return startTime;
    }
    
    @Override
    public void setStartTime(java.util.Date startTime) {
        // Public setters always pass true, so a change made by a caller is marked dirty and
        // recorded in a ChangeSet.
        setStartTime(startTime, true);
    }
    
    private void setStartTime(java.util.Date startTime, boolean setDirty) {
        // The old value is read through the getter, so a proxy is fetched first and both the
        // comparison and the old value sent to listeners use the loaded state.
        java.util.Date oldStartTime = getStartTime();
        // EqualsBuilder treats two nulls as equal and compares Dates with equals; setting a new
        // Date with the same milliseconds returns here without marking dirty or firing an event.
        if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        // begin change set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceOrderTimeWindowModelEnum.START_TIME.getPropertyName());
        }
        // The assignment sits between startChange and finishChange so ChangeSet sees it as part of
        // the START_TIME change. With setDirty false, the field changes without being marked dirty
        // or recorded, but listeners are still told.
        this.startTime = startTime;
        // end change set
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // inform listeners
        fireValueChanged(ServiceOrderTimeWindowModelEnum.START_TIME, startTime, oldStartTime);
    }
    
    @Override
    public java.util.Date getEndTime() {
        // check is proxy
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return endTime;
    }
    
    @Override
    public void setEndTime(java.util.Date endTime) {
        setEndTime(endTime, true);
    }
    
    private void setEndTime(java.util.Date endTime, boolean setDirty) {
        java.util.Date oldEndTime = getEndTime();
        if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
            return;
        }
        // begin change set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceOrderTimeWindowModelEnum.END_TIME.getPropertyName());
        }
        this.endTime = endTime;
        // end change set
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // inform listeners
        fireValueChanged(ServiceOrderTimeWindowModelEnum.END_TIME, endTime, oldEndTime);
    }
    
    @Override
    public java.lang.String getWeekDays() {
        // check is proxy
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return weekDays;
    }
    
    @Override
    public void setWeekDays(java.lang.String weekDays) {
        setWeekDays(weekDays, true);
    }
    
    private void setWeekDays(java.lang.String weekDays, boolean setDirty) {
        java.lang.String oldWeekDays = getWeekDays();
        // Strings are compared by content, so an equal but distinct string counts as no change.
        if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldWeekDays, weekDays).isEquals()) {
            return;
        }
        // begin change set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceOrderTimeWindowModelEnum.WEEK_DAYS.getPropertyName());
        }
        this.weekDays = weekDays;
        // end change set
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // inform listeners
        fireValueChanged(ServiceOrderTimeWindowModelEnum.WEEK_DAYS, weekDays, oldWeekDays);
    }
    
    @Override
    public de.alrevio.logistic.type.TimeWindowType getType() {
        // check is proxy
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }
    
    @Override
    public void setType(de.alrevio.logistic.type.TimeWindowType type) {
        setType(type, true);
    }
    
    private void setType(de.alrevio.logistic.type.TimeWindowType type, boolean setDirty) {
        de.alrevio.logistic.type.TimeWindowType oldType = getType();
        // The type is compared with equals, and null against null counts as unchanged.
        if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        // begin change set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceOrderTimeWindowModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        // end change set
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // inform listeners
        fireValueChanged(ServiceOrderTimeWindowModelEnum.TYPE, type, oldType);
    }
    
    @Override
    public de.alrevio.peppergis.client.model.service.ServiceOrderModel getServiceOrder() {
        // check is proxy
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return serviceOrder;
    }
    
    @Override
    public void setServiceOrder(de.alrevio.peppergis.client.model.service.ServiceOrderModel serviceOrder) {
        setServiceOrder(serviceOrder, true);
    }
    
    private void setServiceOrder(de.alrevio.peppergis.client.model.service.ServiceOrderModel serviceOrder,
        boolean setDirty) {
        de.alrevio.peppergis.client.model.service.ServiceOrderModel oldServiceOrder = getServiceOrder();
        // Unlike the other setters, this one compares references: only the same model object
        // counts as unchanged.
        if (oldServiceOrder == serviceOrder) {
            return;
        }
        if (oldServiceOrder != null) {
            // Detaches this window from the previous order before reassigning, so the old order no
            // longer lists it.
            oldServiceOrder.removeTimeWindow(this);
        }
        // begin change set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceOrderTimeWindowModelEnum.SERVICE_ORDER.getPropertyName());
        }
        this.serviceOrder = serviceOrder;
        // end change set
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // inform listeners
        fireValueChanged(ServiceOrderTimeWindowModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);
        // The window is added to the new order only after the field is set and listeners have run.
        // Passing null leaves the window attached to no order.
        if (this.serviceOrder != null) {
            this.serviceOrder.addTimeWindow(this);
        }
    }
    
    // *************************** Server Dto <-> client model
    @Override
    protected void updateByDto(ServiceOrderTimeWindowFullDto serviceOrderTimeWindowDto) {
        // Fields are written directly rather than through setters, so there is no dirty flag, no
        // ChangeSet entry, no listener event and no call to addTimeWindow on the order.
        startTime = serviceOrderTimeWindowDto.getStartTime();
        endTime = serviceOrderTimeWindowDto.getEndTime();
        weekDays = serviceOrderTimeWindowDto.getWeekDays();
        type = serviceOrderTimeWindowDto.getType();
        // The order DTO is resolved through the model cache rather than turned into a new model
        // here.
        serviceOrder = (ServiceOrderModel)getModelCache().getModel(serviceOrderTimeWindowDto.getServiceOrder());
    }
    
    /**
     * Left empty: the only relation, the service order, is already set in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(ServiceOrderTimeWindowFullDto serviceOrderTimeWindowDto) {
    }
    
    @Override
    protected void checkStaleByDto(ServiceOrderTimeWindowFullDto serviceOrderTimeWindowDto)
        throws StaleStateException {
        
        {
            // Only an order that has an id and is found in the model cache is checked; a new or
            // uncached order is skipped. That cached model may throw StaleStateException.
            ServiceOrderDto serviceOrderDto = serviceOrderTimeWindowDto.getServiceOrder();
            if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
                ServiceOrderModelImpl model = (ServiceOrderModelImpl)getModelCache().getModel(ServiceOrderModel.class,
                    serviceOrderDto.getId());
                if (model != null) {
                    model.checkStaleState(serviceOrderDto);
                }
            }
        }
    }
    
    @Override
    public ServiceOrderTimeWindowFullDto createDto() {
        Long id = getId();
        de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowFullDto serviceOrderTimeWindowDto;
        // A model that has not been saved has no id, so the DTO is built from the temporary UUID
        // instead of id and version.
        if (id == null) {
            serviceOrderTimeWindowDto = new de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowFullDto(
                getTempUUID());
        } else {
            serviceOrderTimeWindowDto = new de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowFullDto(id,
                getVersion());
        }
        
        // Values are copied through the getters, so a proxy is fetched before its values are
        // copied.
        serviceOrderTimeWindowDto.setStartTime(this.getStartTime());
        serviceOrderTimeWindowDto.setEndTime(this.getEndTime());
        serviceOrderTimeWindowDto.setWeekDays(this.getWeekDays());
        serviceOrderTimeWindowDto.setType(this.getType());
        ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl)this.getServiceOrder();
        if (serviceOrder != null) {
            // The order goes out as its proxy DTO, not as its full DTO.
            serviceOrderTimeWindowDto.setServiceOrder(serviceOrder.createProxy());
        }
        return serviceOrderTimeWindowDto;
    }
    
    @Override
    public ServiceOrderTimeWindowProxyDto createProxy() {
        // Only identity is carried, either id and version or the temporary UUID. No property
        // getter runs, so no fetch is triggered.
        Long id = getId();
        de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowProxyDto serviceOrderTimeWindowDto;
        if (id == null) {
            serviceOrderTimeWindowDto = new de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowProxyDto(
                getTempUUID());
        } else {
            serviceOrderTimeWindowDto = new de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowProxyDto(id,
                getVersion());
        }
        return serviceOrderTimeWindowDto;
    }
    
}
