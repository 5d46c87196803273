/*
 * Adapts a ServiceValueModel to the AttributeValueModel interface by forwarding to the one wrapped
 * model. The typed value accessors (string, integer, long, boolean, text, float, image, PDF and
 * multiple list choice values) read and write that model directly, as do listeners, deletion state
 * and DTO creation. The validity and audit properties, meaning valid-from date, creating user,
 * deleting user and delete date, have no backing here: their getters return null and their setters
 * drop the value. getServiceValue gives callers that need the concrete model type the wrapped
 * instance back.
 */
package de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;

import java.util.Date;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class RealServiceValueWrapper implements AttributeValueModel  {

    /**
     * Sole state of the wrapper; every forwarding method acts on this reference.
     */
    private ServiceValueModel serviceValue;

    /**
     * Stores the model without a null check, so a null argument fails only when the first
     * forwarded method runs.
     */
    public RealServiceValueWrapper(ServiceValueModel sv) {
        this.serviceValue = sv;
    }

    /**
     * Listeners go onto the wrapped model, so they receive the model's own change events.
     */
    @Override
    public void addValueChangeListener(ValueChangeListener listener) {
        serviceValue.addValueChangeListener(listener);
    }

    @Override
    public void removeValueChangeListener(ValueChangeListener listener) {
        serviceValue.removeValueChangeListener(listener);
    }

    @Override
    public void removeAllValueChangeListener() {
        serviceValue.removeAllValueChangeListener();
    }

    @Override
    public Long getTempUUID() {
        return serviceValue.getTempUUID();
    }

    @Override
    public Long getId() {
        return serviceValue.getId();
    }

    @Override
    public Long getVersion() {
        return serviceValue.getVersion();
    }

    /**
     * Each typed getter and setter touches only the matching field of the wrapped model; the
     * wrapper does no conversion between value types.
     */
    @Override
    public String getStringValue() {
        return serviceValue.getStringValue();
    }

    @Override
    public boolean isDirty() {
        return serviceValue.isDirty();
    }

    @Override
    public void setStringValue(String stringValue) {
        serviceValue.setStringValue(stringValue);
    }

    @Override
    public void delete() {
        serviceValue.delete();
    }

    @Override
    public void undelete() {
        serviceValue.undelete();
    }

    @Override
    public Integer getIntegerValue() {
        return serviceValue.getIntegerValue();
    }

    @Override
    public boolean isDeleted() {
        return serviceValue.isDeleted();
    }

    @Override
    public boolean isProxy() {
        return serviceValue.isProxy();
    }

    @Override
    public void setIntegerValue(Integer integerValue) {
        serviceValue.setIntegerValue(integerValue);
    }

    /**
     * Proxies and DTOs come from the wrapped model and carry its data.
     */
    @Override
    public AbstractProxyDto createProxy() {
        return serviceValue.createProxy();
    }

    @Override
    public Long getLongValue() {
        return serviceValue.getLongValue();
    }

    @Override
    public AbstractSpecificDto createDto() {
        return serviceValue.createDto();
    }

    @Override
    public void setLongValue(Long longValue) {
        serviceValue.setLongValue(longValue);
    }

    @Override
    public Date getCreationDate() {
        return serviceValue.getCreationDate();
    }

    @Override
    public Boolean getBooleanValue() {
        return serviceValue.getBooleanValue();
    }

    @Override
    public Date getLastModifiedDate() {
        return serviceValue.getLastModifiedDate();
    }

    @Override
    public void setBooleanValue(Boolean booleanValue) {
        serviceValue.setBooleanValue(booleanValue);
    }

    @Override
    public void fireModelValueChangeEvent(ValueChangeEvent value) {
        serviceValue.fireModelValueChangeEvent(value);
    }

    @Override
    public String getTextValue() {
        return serviceValue.getTextValue();
    }

    /**
     * Overwrites the wrapped model's fields from the DTO, visible to every holder of the same
     * model.
     */
    @Override
    public void updateByDto(Dto dto) {
        serviceValue.updateByDto(dto);
    }

    @Override
    public void setTextValue(String textValue) {
        serviceValue.setTextValue(textValue);
    }

    @Override
    public void setProxy(boolean proxy) {
        serviceValue.setProxy(proxy);
    }

    /**
     * The byte array reference from the model is passed on as is; the wrapper itself makes no
     * copy.
     */
    @Override
    public byte[] getImageValue() {
        return serviceValue.getImageValue();
    }

    @Override
    public void setCreationDate(Date creationDate) {
        serviceValue.setCreationDate(creationDate);
    }

    @Override
    public void setImageValue(byte[] imageValue) {
        serviceValue.setImageValue(imageValue);
    }

    @Override
    public CommonCaller getCommonCaller() {
        return serviceValue.getCommonCaller();
    }

    /**
     * Returns the model's choice value object itself, not a wrapper around it.
     */
    @Override
    public StaticChoiceValueModel getStaticChoiceValue() {
        return serviceValue.getStaticChoiceValue();
    }

    @Override
    public void uncreate() {
        serviceValue.uncreate();
    }

    /**
     * Multiple list choices are held as a single String on the model; both getter and setter pass
     * it through unchanged.
     */
    @Override
    public String getMultipleListChoiceValues() {
        return serviceValue.getMultipleListChoiceValues();
    }

    @Override
    public void setMultipleListChoiceValues(String multipleListChoiceValues) {
        serviceValue.setMultipleListChoiceValues(multipleListChoiceValues);
    }

    @Override
    public String getSelectedMultipleListChoiceValues() {
        return serviceValue.getSelectedMultipleListChoiceValues();
    }

    @Override
    public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
        serviceValue.setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues);
    }

    @Override
    public Double getFloatValue() {
        return serviceValue.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        serviceValue.setFloatValue(floatValue);
    }

    @Override
    public byte[] getPdfValue() {
        return serviceValue.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] pdfValue) {
        serviceValue.setPdfValue(pdfValue);
    }

    /**
     * Always null; the wrapped model is never asked for a validity date.
     */
    @Override
    public Date getValidFrom() {
        return null;
    }

    /**
     * Value is dropped; getValidFrom still returns null.
     */
    @Override
    public void setValidFrom(Date validFrom) {

    }

    /**
     * Always null; creating user is not tracked through this wrapper.
     */
    @Override
    public UserModel getUserCreate() {
        return null;
    }

    /**
     * Value is dropped; getUserCreate still returns null.
     */
    @Override
    public void setUserCreate(UserModel userCreate) {

    }

    /**
     * Always null; deleting user is not tracked here, even after delete().
     */
    @Override
    public UserModel getUserDelete() {
        return null;
    }

    /**
     * Value is dropped; getUserDelete still returns null.
     */
    @Override
    public void setUserDelete(UserModel userDelete) {

    }

    /**
     * Always null, regardless of whether isDeleted() is true.
     */
    @Override
    public Date getDateDelete() {
        return null;
    }

    /**
     * Value is dropped; getDateDelete still returns null.
     */
    @Override
    public void setDateDelete(Date dateDelete) {

    }

    /**
     * Returns the same instance passed to the constructor, for callers that need ServiceValueModel
     * methods outside the interface.
     */
    public ServiceValueModel getServiceValue() {
        return serviceValue;
    }
}
