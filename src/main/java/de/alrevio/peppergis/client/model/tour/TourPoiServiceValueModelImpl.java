/*
 * Client-side model of one service value that belongs to a tour POI. It holds typed value slots
 * (string, integer, long, boolean, text, image bytes, list choices, float, PDF bytes) and
 * references to a static choice value, a service value descriptor, the owning tour POI and a
 * distribution order. A model built from an id and a CommonCaller can be a proxy: every getter
 * first calls commonCaller.fetchModel(this) while isProxy() is true, and then reads its field.
 * Every public setter goes through a private twin that drops unchanged values, marks the model
 * dirty, brackets the write in a ChangeSet start/finish pair named by the enum's property name,
 * and fires a value-changed event. updateByDto writes fields straight from a full DTO, while
 * createDto and createProxy turn the model back into full or identity-only transfer objects.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.tour.TourPoiDto;
import de.alrevio.peppergis.dto.tour.TourPoiServiceValueFullDto;
import de.alrevio.peppergis.dto.tour.TourPoiServiceValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TourPoiServiceValueModelImpl extends AbstractModel<TourPoiServiceValueFullDto, TourPoiServiceValueProxyDto> implements TourPoiServiceValueModel {
    
	/**
	 * Each constant pairs a property with the string passed to ChangeSet.startChange, and the
	 * constant itself is passed to fireValueChanged. Renaming a propertyName therefore changes the
	 * name under which change tracking records that property.
	 */
	public enum TourPoiServiceValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
		TOUR_POI("tourPoi"),
		DISTRIBUTION_ORDER("distributionOrder");
	    
        /**
         * Fixed per constant by the constructor and never reassigned.
         */
        private String propertyName;

        private TourPoiServiceValueModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

	/**
	 * The value fields below are written by their setters and by updateByDto. The getters read
	 * them only after any proxy fetch has happened.
	 */
	private String stringValue;
	
	private Integer integerValue;
	
	private Long longValue;
	
	private Boolean booleanValue;
	
	private String textValue;
	
	/**
	 * Held by reference, not copied. The setter compares old and new arrays element by element
	 * through EqualsBuilder, so a different array with the same bytes counts as no change.
	 */
	private byte[] imageValue;
	
	private String multipleListChoiceValues;
	
	private String selectedMultipleListChoiceValues;
	
	private Double floatValue;
	
	private byte[] pdfValue;
	
	/**
	 * The four model references from here on are compared by identity in their setters, not by
	 * equals. Two distinct instances standing for the same entity therefore still count as a
	 * change.
	 */
	private StaticChoiceValueModel staticChoiceValue;
	
	private ServiceValueDescriptorModel serviceValueDescriptor;
	
	private TourPoiModel tourPoi;
	
	private DistributionOrderModel distributionOrder;

	/**
	 * Opens and at once closes a ChangeSet change with a null property name and no write in
	 * between. ChangeSet thus sees this new instance once at construction. The id-taking
	 * constructor below makes no such call.
	 */
	public TourPoiServiceValueModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	  
    /**
     * Used for a model with a known id. Its getters rely on the commonCaller held by the
     * superclass whenever the model is still a proxy.
     */
    public TourPoiServiceValueModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
	@Override
	public String getStringValue() {
		// A proxy is fetched before the field is read. A null check on the field alone cannot tell
		// "not loaded" from "really null".
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return stringValue;
	}
	
	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}
	
	/**
	 * Shared body of setStringValue. With setDirty false the field is still written and the event
	 * still fires, but the model is not marked dirty and no ChangeSet change is opened. Example:
	 * current "a", new "a" returns early with no event. Current "a", new null passes on, because
	 * EqualsBuilder treats null and non-null as unequal.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		// The old value is read through the getter, not the field. A proxy is then loaded first,
		// and the equality test compares against real data rather than an unfetched null.
		String oldStringValue = getStringValue();
		if(new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    // startChange runs before the assignment and finishChange after it. Both sit under the
		    // same setDirty test, so the pair stays balanced; adding an early return between them
		    // would leave a change open.
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		// Listeners are told after the ChangeSet change is finished, with the new value first and
		// the old value second.
		fireValueChanged(TourPoiServiceValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}
	
	@Override
	public Integer getIntegerValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return integerValue;
	}
	
	@Override
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}
	
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// For Integer, EqualsBuilder uses equals. Two separate Integer objects holding 1000 are
		// equal, so no event fires, even though == would say they differ.
		if(new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}
	
	@Override
	public Long getLongValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return longValue;
	}
	
	@Override
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}
	
	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		// Compared by Long.equals, so boxing identity never matters.
		if(new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}
	
	@Override
	public Boolean getBooleanValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return booleanValue;
	}
	
	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}
	
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		// Three states are possible: TRUE, FALSE and null. Moving from null to FALSE is a change
		// and fires an event.
		if(new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}
	
	@Override
	public String getTextValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return textValue;
	}
	
	@Override
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}
	
	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if(new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}
	
	@Override
	public byte[] getImageValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return imageValue;
	}
	
	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}
	
	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		// EqualsBuilder.append with two byte arrays compares length and contents. Setting a
		// freshly built copy of the current image is therefore a no-op. Changing one byte inside
		// the array already held does not go through this path at all.
		if(new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		this.imageValue = imageValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}
	
	@Override
	public String getMultipleListChoiceValues() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return multipleListChoiceValues;
	}
	
	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}
	
	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		// The list of choices is one String, compared as a whole. Reordering its contents counts
		// as a change.
		if(new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}
	
	@Override
	public String getSelectedMultipleListChoiceValues() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return selectedMultipleListChoiceValues;
	}
	
	@Override
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}
	
	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if(new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}
	
	@Override
	public Double getFloatValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return floatValue;
	}
	
	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}
	
	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// EqualsBuilder falls back to Double.equals here. NaN set over NaN is no change. Setting
		// -0.0 over 0.0 is a change and fires an event.
		if(new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}
	
	@Override
	public byte[] getPdfValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return pdfValue;
	}
	
	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}
	
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		// Same element-by-element array comparison as for the image value.
		if(new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}
	
	@Override
	public StaticChoiceValueModel getStaticChoiceValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return staticChoiceValue;
	}
	
	@Override
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}
	
	private void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue, boolean setDirty) {
		StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Identity test: passing the same instance returns early. Null over null also returns
		// early.
		if(oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
	}
	
	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptor() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return serviceValueDescriptor;
	}
	
	@Override
	public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		setServiceValueDescriptor(serviceValueDescriptor, true);
	}
	
	private void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
		ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
		// Same identity rule as the static choice value. The descriptor keeps no back-reference to
		// this model.
		if(oldServiceValueDescriptor == serviceValueDescriptor) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.serviceValueDescriptor = serviceValueDescriptor;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);
	}
	
	@Override
	public TourPoiModel getTourPoi() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return tourPoi;
	}
	
	@Override
	public void setTourPoi(TourPoiModel tourPoi) {
		setTourPoi(tourPoi, true);
	}
	
	/**
	 * This setter also keeps the tour POI's own collection in step. Example, moving from POI A to
	 * POI B: A.removeServiceValue(this) runs, then the field becomes B, the event fires with (B,
	 * A), and then B.addServiceValue(this) runs. Setting null only removes the value from the old
	 * POI.
	 */
	private void setTourPoi(TourPoiModel tourPoi, boolean setDirty) {
		TourPoiModel oldTourPoi = getTourPoi();
		if(oldTourPoi == tourPoi) {
			return;
		}
		// The old POI is detached before the field changes, while getTourPoi still returns the old
		// owner.
		if(oldTourPoi != null) {
			oldTourPoi.removeServiceValue(this);
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.TOUR_POI.getPropertyName());
		}
		this.tourPoi = tourPoi;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.TOUR_POI, tourPoi, oldTourPoi);
		// This runs after the field is set. If addServiceValue calls back into setTourPoi with the
		// same POI, the identity check returns at once instead of looping.
		if(this.tourPoi != null) {
			this.tourPoi.addServiceValue(this);
		}
	}
	
	@Override
	public DistributionOrderModel getDistributionOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}		
		return distributionOrder;
	}
	
	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}
	
	/**
	 * Unlike setTourPoi, the distribution order's side is not updated here; only this model's
	 * field and listeners are.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if(oldDistributionOrder == distributionOrder) {
			return;
		}
		if(setDirty) {
			setDirty(true);
		    ChangeSet.startChange(this, TourPoiServiceValueModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		
        
		if(setDirty) {
		    ChangeSet.finishChange();
		}
		
		fireValueChanged(TourPoiServiceValueModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
	}
		
	/**
	 * Fills the model from a full DTO by direct field writes. Nothing is marked dirty, no
	 * ChangeSet change is opened, no events fire, and the tour POI's service value collection is
	 * not touched. Related DTOs are turned into model instances through the model cache, so
	 * references point at cached models and not at new copies.
	 */
	@Override
	protected void updateByDto(TourPoiServiceValueFullDto tourPoiServiceValueDto) {
		stringValue = tourPoiServiceValueDto.getStringValue();
		integerValue = tourPoiServiceValueDto.getIntegerValue();
		longValue = tourPoiServiceValueDto.getLongValue();
		booleanValue = tourPoiServiceValueDto.getBooleanValue();
		textValue = tourPoiServiceValueDto.getTextValue();
		imageValue = tourPoiServiceValueDto.getImageValue();
		multipleListChoiceValues = tourPoiServiceValueDto.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = tourPoiServiceValueDto.getSelectedMultipleListChoiceValues();
		floatValue = tourPoiServiceValueDto.getFloatValue();
		pdfValue = tourPoiServiceValueDto.getPdfValue();
		staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(tourPoiServiceValueDto.getStaticChoiceValue());
		serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(tourPoiServiceValueDto.getServiceValueDescriptor());
		tourPoi = (TourPoiModel) getModelCache().getModel(tourPoiServiceValueDto.getTourPoi());
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(tourPoiServiceValueDto.getDistributionOrder());
		
	}

	@Override
	protected void updateMasterRelationsByDto(TourPoiServiceValueFullDto tourPoiServiceValueDto) {
		
	}

	/**
	 * Checks staleness only for the four referenced objects, not for this model's own value
	 * fields. For each one, a reference whose DTO has no id, or whose model is not in the cache,
	 * is skipped. Otherwise the cached model's checkStaleState runs and may throw
	 * StaleStateException, which leaves the remaining references unchecked.
	 */
	@Override
	protected void checkStaleByDto(TourPoiServiceValueFullDto tourPoiServiceValueDto) throws StaleStateException {
		// staticChoiceValue -> StaticChoiceValueDto
		StaticChoiceValueDto staticChoiceValueDto = tourPoiServiceValueDto.getStaticChoiceValue();
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		// serviceValueDescriptor -> ServiceValueDescriptorDto
		ServiceValueDescriptorDto serviceValueDescriptorDto = tourPoiServiceValueDto.getServiceValueDescriptor();
		if (serviceValueDescriptorDto != null && serviceValueDescriptorDto.getId() != null) {
			ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
			if (serviceValueDescriptorModel != null) {
				serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
			}
		}
		// tourPoi -> TourPoiDto
		TourPoiDto tourPoiDto = tourPoiServiceValueDto.getTourPoi();
		if (tourPoiDto != null && tourPoiDto.getId() != null) {
			TourPoiModelImpl tourPoiModel = (TourPoiModelImpl) getModelCache().getModel(TourPoiModel.class, tourPoiDto.getId());
			if (tourPoiModel != null) {
				tourPoiModel.checkStaleState(tourPoiDto);
			}
		}
		// distributionOrder -> DistributionOrderDto
		DistributionOrderDto distributionOrderDto = tourPoiServiceValueDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
	}

	/**
	 * Builds a full DTO for sending. A model without an id is keyed by its temporary UUID;
	 * otherwise it is keyed by id and version. Every value is read through its getter, so a proxy
	 * is fetched before copying. References go out as proxy DTOs carrying identity only, not
	 * nested full data. The casts require the Impl classes and throw ClassCastException for any
	 * other implementation.
	 */
	@Override
	public TourPoiServiceValueFullDto createDto() {
		Long id = getId();
		TourPoiServiceValueFullDto tourPoiServiceValueDto;
		if(id == null) {
            tourPoiServiceValueDto = new TourPoiServiceValueFullDto(getTempUUID());      
		} else {
	        tourPoiServiceValueDto = new TourPoiServiceValueFullDto(id, getVersion());
		}
		tourPoiServiceValueDto.setStringValue(getStringValue());
		tourPoiServiceValueDto.setIntegerValue(getIntegerValue());
		tourPoiServiceValueDto.setLongValue(getLongValue());
		tourPoiServiceValueDto.setBooleanValue(getBooleanValue());
		tourPoiServiceValueDto.setTextValue(getTextValue());
		tourPoiServiceValueDto.setImageValue(getImageValue());
		tourPoiServiceValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		tourPoiServiceValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		tourPoiServiceValueDto.setFloatValue(getFloatValue());
		tourPoiServiceValueDto.setPdfValue(getPdfValue());
		   
		StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
		if(staticChoiceValue != null) {
			tourPoiServiceValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		}
		   
		ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
		if(serviceValueDescriptor != null) {
			tourPoiServiceValueDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
		}
		   
		TourPoiModelImpl tourPoi = (TourPoiModelImpl) getTourPoi();
		if(tourPoi != null) {
			tourPoiServiceValueDto.setTourPoi(tourPoi.createProxy());
		}
		   
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if(distributionOrder != null) {
			tourPoiServiceValueDto.setDistributionOrder(distributionOrder.createProxy());
		}
		return tourPoiServiceValueDto;
	}
	
    /**
     * Identity only: the temporary UUID when there is no id, otherwise id and version. No getter
     * is called, so a proxy is never fetched here.
     */
    @Override
    public TourPoiServiceValueProxyDto createProxy() {
    	Long id = getId();
    	TourPoiServiceValueProxyDto tourPoiServiceValueDto;
    	if(id == null) {
            tourPoiServiceValueDto = new TourPoiServiceValueProxyDto(getTempUUID());      
		} else {
	        tourPoiServiceValueDto = new TourPoiServiceValueProxyDto(id, getVersion());
		}
		return tourPoiServiceValueDto;
	}	
}
