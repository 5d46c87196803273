/*
 * Holds client-side state for one mobile mask preview: an Integer preview id and an XML string.
 * Getters call commonCaller.fetchModel(this) first whenever isProxy() is true. Setters skip
 * unchanged values; otherwise they mark the model dirty, write inside a ChangeSet change named by
 * ServiceMobileMaskPreviewModelEnum, and fire a value-changed event with new and old values.
 * updateByDto fills both fields from a full DTO without those side effects, while createDto and
 * createProxy produce DTOs from the model.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ServiceMobileMaskPreviewFullDto;
import de.alrevio.peppergis.dto.base.ServiceMobileMaskPreviewProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceMobileMaskPreviewModelImpl extends AbstractModel<ServiceMobileMaskPreviewFullDto, ServiceMobileMaskPreviewProxyDto> implements
		ServiceMobileMaskPreviewModel {
 	 	 	 	 	 	
    private Integer previewId;
    private String mobileInputMaskXml;
    
    /**
     * Maps each property to the name string used for ChangeSet changes. The constants themselves
     * identify the property in fired events.
     */
    public enum ServiceMobileMaskPreviewModelEnum {
    	 	 	 	 	 	 	
    	PREVIEW_ID ("previewId"),
	    MOBILE_INPUT_MASK_XML ("mobileInputMaskXml");
    	 	 	 	 	 	 	
    	private String propertyName;
    	
    	ServiceMobileMaskPreviewModelEnum(String propertyName) {
    		this.propertyName = propertyName;
    	}

		public String getPropertyName() {
			return propertyName;
		}
    }
    
    /**
     * Starts and finishes a ChangeSet change with a null property name before any field is set.
     */
    public ServiceMobileMaskPreviewModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

    public ServiceMobileMaskPreviewModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
 	 	 	 	 	 	
	public Integer getPreviewId() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return previewId;
	}

	public void setPreviewId(Integer previewId) {
		setPreviewId(previewId, true);
	}

	/**
	 * The old id is read via the getter, so a proxy is fetched first. For example, with 4 stored,
	 * setting 4 returns at once, while setting 5 marks the model dirty, records a previewId
	 * change, and fires with 5 and 4.
	 */
	private void setPreviewId(Integer previewId, boolean setDirty) {
    	Integer oldPreviewId = getPreviewId();
    	if (new EqualsBuilder().append(oldPreviewId, previewId).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, ServiceMobileMaskPreviewModelEnum.PREVIEW_ID.getPropertyName());
    	}
		this.previewId = previewId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceMobileMaskPreviewModelEnum.PREVIEW_ID, previewId, oldPreviewId);
	}
 	 	 	 	 	 	
	public String getMobileInputMaskXml() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return mobileInputMaskXml;
	}

	public void setMobileInputMaskXml(String mobileInputMaskXml) {
		setMobileInputMaskXml(mobileInputMaskXml, true);
	}

	/**
	 * The whole XML string is compared with equals and is not parsed here. Any textual difference,
	 * even in whitespace, therefore marks the model dirty and fires an event.
	 */
	private void setMobileInputMaskXml(String mobileInputMaskXml, boolean setDirty) {
    	String oldMobileInputMaskXml = getMobileInputMaskXml();
    	if (new EqualsBuilder().append(oldMobileInputMaskXml, mobileInputMaskXml).isEquals())
    	{
    		return;
    	}
    	if (setDirty) {
    		setDirty(true);
    		ChangeSet.startChange(this, ServiceMobileMaskPreviewModelEnum.MOBILE_INPUT_MASK_XML.getPropertyName());
    	}
		this.mobileInputMaskXml = mobileInputMaskXml;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceMobileMaskPreviewModelEnum.MOBILE_INPUT_MASK_XML, mobileInputMaskXml, oldMobileInputMaskXml);
	}

	/**
	 * Direct field assignment, so loading from a DTO neither dirties the model nor records a
	 * change nor fires events.
	 */
	@Override
	protected void updateByDto(ServiceMobileMaskPreviewFullDto serviceMobileMaskPreviewDto) {
		previewId = serviceMobileMaskPreviewDto.getPreviewId();
		mobileInputMaskXml = serviceMobileMaskPreviewDto.getMobileInputMaskXml();
	}

	@Override
	protected void updateMasterRelationsByDto(
			ServiceMobileMaskPreviewFullDto serviceMobileMaskPreviewDto) {

	}

	@Override
	protected void checkStaleByDto(ServiceMobileMaskPreviewFullDto serviceMobileMaskPreviewDto)
			throws StaleStateException {

	}

	/**
	 * Uses the temp UUID when getId() is null, and the id with version otherwise. Both values are
	 * copied through the getters, so a proxy triggers fetchModel first.
	 */
	@Override
	public ServiceMobileMaskPreviewFullDto createDto() {
    	Long id = getId();
	    ServiceMobileMaskPreviewFullDto serviceMobileMaskPreviewDto;
	    if (id == null) {
	        serviceMobileMaskPreviewDto = new ServiceMobileMaskPreviewFullDto(getTempUUID());
	    } else {
	        serviceMobileMaskPreviewDto = new ServiceMobileMaskPreviewFullDto(id, getVersion());
	    }
	    serviceMobileMaskPreviewDto.setPreviewId(getPreviewId());
	    serviceMobileMaskPreviewDto.setMobileInputMaskXml(getMobileInputMaskXml());
	    return serviceMobileMaskPreviewDto;
	}

	/**
	 * Builds an identity-only DTO with the same null-id choice. No getter is called, so no fetch
	 * runs.
	 */
	@Override
	public ServiceMobileMaskPreviewProxyDto createProxy() {
	    Long id = getId();
	    ServiceMobileMaskPreviewProxyDto serviceMobileMaskPreviewDto;
	    if (id == null) {
	        serviceMobileMaskPreviewDto = new ServiceMobileMaskPreviewProxyDto(getTempUUID());
	    } else {
	        serviceMobileMaskPreviewDto = new ServiceMobileMaskPreviewProxyDto(id, getVersion());
	    }
	    return serviceMobileMaskPreviewDto;
	}
 	 	 	 	 	 	
}
