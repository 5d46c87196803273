/*
 * Adapts a ServiceValueDescriptorModel to the AttributeValueDescriptorModel interface from the
 * model interfaces package by forwarding almost every call to the one wrapped descriptor. Listener
 * registration, dirty and deleted state, DTO and proxy creation, and the print and limit settings
 * all act on that descriptor, so a change made through the wrapper is seen by every other holder
 * of the same descriptor. The attribute value type is read from the descriptor's service value
 * type. The obligatory flag has no backing: it always reads false and writes are dropped.
 */
package de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Date;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class RealServiceValueDescriptorModelAttributeWrapper implements AttributeValueDescriptorModel {

    /**
     * Sole state of the wrapper; every forwarding method reads or writes through this reference
     * and nothing is cached here.
     */
    private ServiceValueDescriptorModel desc;

    /**
     * Stores the descriptor as given with no null check, so a null argument only fails with a
     * NullPointerException at the first forwarded call.
     */
    public RealServiceValueDescriptorModelAttributeWrapper(ServiceValueDescriptorModel desc) {
        this.desc = desc;
    }


    /**
     * Listeners are registered on the descriptor itself, so events the descriptor fires reach
     * them, and removal must go through this wrapper or the same descriptor.
     */
    @Override
    public void addValueChangeListener(ValueChangeListener listener) {
        this.desc.addValueChangeListener(listener);
    }

    @Override
    public void removeValueChangeListener(ValueChangeListener listener) {
        this.desc.removeValueChangeListener(listener);
    }

    @Override
    public void removeAllValueChangeListener() {
        this.desc.removeAllValueChangeListener();
    }

    @Override
    public String getName() {
        return desc.getName();
    }

    @Override
    public void setName(String name) {
        desc.setName(name);
    }

    @Override
    public String getDescription() {
        return desc.getDescription();
    }

    @Override
    public Long getTempUUID() {
        return desc.getTempUUID();
    }

    @Override
    public void setDescription(String description) {
        desc.setDescription(description);
    }

    @Override
    public Long getId() {
        return desc.getId();
    }

    @Override
    public Long getVersion() {
        return desc.getVersion();
    }

    @Override
    public String getKey() {
        return desc.getKey();
    }

    @Override
    public boolean isDirty() {
        return desc.isDirty();
    }

    @Override
    public void setKey(String key) {
        desc.setKey(key);
    }

    /**
     * Deletion state lives in the descriptor, so delete, undelete and isDeleted agree with calls
     * made on the descriptor directly.
     */
    @Override
    public void delete() {
        desc.delete();
    }

    @Override
    public void undelete() {
        desc.undelete();
    }

    @Override
    public boolean isDeleted() {
        return desc.isDeleted();
    }

    @Override
    public boolean isProxy() {
        return desc.isProxy();
    }

    /**
     * Proxies and DTOs are built by the descriptor, so they describe the descriptor's data; the
     * wrapper adds nothing to them.
     */
    @Override
    public AbstractProxyDto createProxy() {
        return desc.createProxy();
    }

    @Override
    public AbstractSpecificDto createDto() {
        return desc.createDto();
    }

    @Override
    public Date getCreationDate() {
        return desc.getCreationDate();
    }

    @Override
    public Boolean getEditable() {
        return desc.getEditable();
    }

    @Override
    public Date getLastModifiedDate() {
        return desc.getLastModifiedDate();
    }

    @Override
    public void setEditable(Boolean editable) {
        desc.setEditable(editable);
    }

    /**
     * Events are fired through the descriptor, so they reach listeners added via this wrapper and
     * those added to the descriptor directly.
     */
    @Override
    public void fireModelValueChangeEvent(ValueChangeEvent value) {
        desc.fireModelValueChangeEvent(value);
    }

    @Override
    public Integer getSortOrder() {
        return desc.getSortOrder();
    }

    /**
     * Overwrites the wrapped descriptor's fields from the DTO, which every holder of the
     * descriptor then sees.
     */
    @Override
    public void updateByDto(Dto dto) {
        desc.updateByDto(dto);
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        desc.setSortOrder(sortOrder);
    }

    @Override
    public void setProxy(boolean proxy) {
        desc.setProxy(proxy);
    }

    @Override
    public Boolean getCanPrint() {
        return desc.getCanPrint();
    }

    @Override
    public void setCreationDate(Date creationDate) {
        desc.setCreationDate(creationDate);
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        desc.setCanPrint(canPrint);
    }

    @Override
    public CommonCaller getCommonCaller() {
        return desc.getCommonCaller();
    }

    @Override
    public Integer getPrintSortOrder() {
        return desc.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        desc.setPrintSortOrder(printSortOrder);
    }

    @Override
    public void uncreate() {
        desc.uncreate();
    }

    @Override
    public Integer getPrintLength() {
        return desc.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        desc.setPrintLength(printLength);
    }

    /**
     * Hands out the descriptor's own iterable without building a new collection.
     */
    @Override
    public Iterable<StaticChoiceValueModel> iterableStaticChoiceValues() {
        return desc.iterableStaticChoiceValues();
    }

    @Override
    public Boolean getModifiable() {
        return desc.getModifiable();
    }

    @Override
    public Double getLowerLimit() {
        return desc.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        desc.setLowerLimit(lowerLimit);
    }

    @Override
    public Double getUpperLimit() {
        return desc.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        desc.setUpperLimit(upperLimit);
    }

    @Override
    public AttributeGroupModel getGroup() {
        return desc.getGroup();
    }

    @Override
    public void setGroup(AttributeGroupModel group) {
        desc.setGroup(group);
    }

    /**
     * The interface's attribute value type is the descriptor's service value type.
     */
    @Override
    public AttributeValueType getAttributeValueType() {
        return desc.getServiceValueType();
    }

    /**
     * Constant false, so a service value descriptor seen through this wrapper is never reported as
     * required.
     */
    @Override
    public Boolean getObligatory() {
        return false;
    }

    /**
     * The argument is discarded; getObligatory still returns false afterwards.
     */
    @Override
    public void setObligatory(Boolean obligatory) {

    }
}
