/*
 * Client-side model of one recurring service value: it holds one value of each kind (string,
 * integer, long, boolean, text, image bytes, float, pdf bytes, two choice strings) plus references
 * to a static choice value, a recurring stop, a service value descriptor and a distribution order.
 * While the instance is still a proxy, every getter first asks commonCaller to fetch the full
 * state. Each public setter delegates to a private setter that compares old and new values, marks
 * the model dirty, records the change in ChangeSet, assigns the field and fires a value-changed
 * event. updateByDto fills the fields from a full DTO and resolves references through the model
 * cache, while createDto and createProxy turn the model back into DTOs keyed by id and version, or
 * by a temporary UUID when no id exists yet. checkStaleByDto runs each referenced cached model's
 * stale check against the matching DTO.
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
import de.alrevio.peppergis.dto.tour.RecurringServiceValueFullDto;
import de.alrevio.peppergis.dto.tour.RecurringServiceValueProxyDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO type carries the complete state for loading and saving; the proxy DTO type carries
 * only identity and is what other models embed when they reference this one.
 */
public class RecurringServiceValueModelImpl
  extends AbstractModel<RecurringServiceValueFullDto, RecurringServiceValueProxyDto>
  implements RecurringServiceValueModel {
	
	/**
	 * Each constant has two uses: its property name string is what the setters pass to
	 * ChangeSet.startChange, and the constant itself is what fireValueChanged receives.
	 */
	public enum RecurringServiceValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		RECURRING_STOP("recurringStop"),
		SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		DISTRIBUTION_ORDER("distributionOrder");

		/**
		 * Set once by the constructor and exposed through getPropertyName; for example,
		 * STRING_VALUE yields "stringValue".
		 */
		private String propertyName;
		
		private RecurringServiceValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
		
	}

  
    

    /**
     * These fields are only valid once the model is no longer a proxy, so code in this class reads
     * them through the getters, which trigger loading. updateByDto is the exception: it writes
     * them directly.
     */
    private String stringValue;
    private Integer integerValue;
    private Long longValue;
    private Boolean booleanValue;
    private String textValue;
    /**
     * Image and PDF bytes are stored as the array reference that was passed in. The setters
     * compare arrays by content, so passing a different array with the same bytes changes nothing.
     */
    private byte[] imageValue;
    private StaticChoiceValueModel staticChoiceValue;
    /**
     * These two choice fields are plain strings passed through unchanged. No parsing of their
     * content happens here.
     */
    private String multipleListChoiceValues;
    private String selectedMultipleListChoiceValues;
    /**
     * The static choice value and the recurring stop are kept in step with the referenced model's
     * own back-collection by their setters. The descriptor and the distribution order are not.
     */
    private RecurringStopModel recurringStop;
    private ServiceValueDescriptorModel serviceValueDescriptor;
    private Double floatValue;
    private byte[] pdfValue;
    private DistributionOrderModel distributionOrder;
  

	/**
	 * The startChange and finishChange calls must stay paired. The null property name marks the
	 * whole object as a new entry, not a single property change.
	 */
	public RecurringServiceValueModelImpl() {
		// Neuanlage => Auf Neuanlage kommt Änderung (für Cache-Handling notwendig)
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * This constructor is for an existing entity identified by id. commonCaller is what the
	 * getters later use to fetch the full state while isProxy() is true.
	 */
	public RecurringServiceValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
    public String getStringValue() {
        // On a proxy the first call loads every field through fetchModel, so reading one property
        // may cost a round trip. Once the state is loaded, later calls return the field directly.
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        return stringValue;
    }
    
	@Override
    public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
    }
    
    /**
     * Reading the old value through the getter makes a proxy load first, so both the equality
     * check and the old value in the event reflect the loaded state and not an unset field.
     * EqualsBuilder is null-safe: null to null returns early and fires nothing. For example, old
     * "A" and new "B" marks the model dirty, records "stringValue", assigns the field and fires
     * the event with ("B", "A").
     */
    private void setStringValue(String stringValue, boolean setDirty) {
        String oldStringValue = getStringValue();
        if(new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
            return;
        }
        // When setDirty is false, the field is still assigned and the event is still fired, but
        // the model is not marked dirty and no ChangeSet entry is made.
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.STRING_VALUE.getPropertyName());
        }
        this.stringValue = stringValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires only after the ChangeSet entry is closed, so listeners see the new field
        // value and a finished change.
        fireValueChanged(RecurringServiceValueModelEnum.STRING_VALUE, stringValue, oldStringValue);    	
    }

	@Override
    public Integer getIntegerValue() {
        if(isProxy()){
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
        // Integer values are compared with equals, so two distinct Integer objects holding 5 count
        // as equal and cause no event.
        if(new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.INTEGER_VALUE.getPropertyName());
        }
        this.integerValue = integerValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);    	
    }

	@Override
    public Long getLongValue() {
        if(isProxy()){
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
        if(new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.LONG_VALUE.getPropertyName());
        }
        this.longValue = longValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.LONG_VALUE, longValue, oldLongValue);    	
    }

	@Override
    public Boolean getBooleanValue() {
        if(isProxy()){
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
        // Boolean compares by value with null as its own case: setting null over FALSE is a
        // change, and setting FALSE over FALSE is not.
        if(new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.BOOLEAN_VALUE.getPropertyName());
        }
        this.booleanValue = booleanValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);    	
    }

	@Override
    public String getTextValue() {
        if(isProxy()){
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
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.TEXT_VALUE.getPropertyName());
        }
        this.textValue = textValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.TEXT_VALUE, textValue, oldTextValue);    	
    }

	@Override
    public byte[] getImageValue() {
        if(isProxy()){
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
        // EqualsBuilder compares arrays element by element. For example, old {1,2} and new {1,2}
        // as separate arrays return early, while old {1,2} and new {1,3} go on to record and fire.
        if(new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.IMAGE_VALUE.getPropertyName());
        }
        this.imageValue = imageValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);    	
    }

	@Override
    public StaticChoiceValueModel getStaticChoiceValue() {
        if(isProxy()){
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
        // Model references are compared by identity, not equals. Two different instances that
        // stand for the same entity are treated as a change.
        if(oldStaticChoiceValue == staticChoiceValue) {
            return;
        }
        // The old choice value drops this model from its collection before the field changes. The
        // new one adds it only after the event has fired, so listeners run while the new choice
        // value does not yet list this model.
        if(oldStaticChoiceValue != null) {
        	oldStaticChoiceValue.removeRecurringServiceValue(this);
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
        }
        this.staticChoiceValue = staticChoiceValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);    	
        // This reads the field that was just assigned, so a null argument clears the reference
        // without adding this model anywhere.
        if(this.staticChoiceValue != null) {
        	this.staticChoiceValue.addRecurringServiceValue(this);
        }
    }

	@Override
    public String getMultipleListChoiceValues() {
        if(isProxy()){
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
        if(new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
        }
        this.multipleListChoiceValues = multipleListChoiceValues;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);    	
    }

	@Override
    public String getSelectedMultipleListChoiceValues() {
        if(isProxy()){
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
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
        }
        this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);    	
    }

	@Override
    public RecurringStopModel getRecurringStop() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        return recurringStop;
    }
    
	@Override
    public void setRecurringStop(RecurringStopModel recurringStop) {
		setRecurringStop(recurringStop, true);
    }
    
    private void setRecurringStop(RecurringStopModel recurringStop, boolean setDirty) {
        RecurringStopModel oldRecurringStop = getRecurringStop();
        // This uses identity comparison, like the other reference setters. Passing the same stop
        // again returns before any remove or add, so the stop's collection is not touched.
        if(oldRecurringStop == recurringStop) {
            return;
        }
        // The bidirectional link is kept in this order: remove from the old stop, assign and fire,
        // then add to the new stop. Moving a value from stop S1 to S2 leaves S1 without it and S2
        // with it.
        if(oldRecurringStop != null) {
        	oldRecurringStop.removeServiceValue(this);
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.RECURRING_STOP.getPropertyName());
        }
        this.recurringStop = recurringStop;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.RECURRING_STOP, recurringStop, oldRecurringStop);    	
        if(this.recurringStop != null) {
        	this.recurringStop.addServiceValue(this);
        }
    }

	@Override
    public ServiceValueDescriptorModel getServiceValueDescriptor() {
        if(isProxy()){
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
        // Unlike the choice-value and stop setters, this one has no back-reference step. Only the
        // field, the dirty flag, the ChangeSet entry and the event change.
        if(oldServiceValueDescriptor == serviceValueDescriptor) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
        }
        this.serviceValueDescriptor = serviceValueDescriptor;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);    	
    }

	@Override
    public Double getFloatValue() {
        if(isProxy()){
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
        // Doubles compare through equals, so NaN counts as equal to NaN and causes no event, while
        // 0.0 and -0.0 count as different.
        if(new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.FLOAT_VALUE.getPropertyName());
        }
        this.floatValue = floatValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);    	
    }

	@Override
    public byte[] getPdfValue() {
        if(isProxy()){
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
        // PDF bytes compare by content, just as the image bytes do.
        if(new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.PDF_VALUE.getPropertyName());
        }
        this.pdfValue = pdfValue;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);    	
    }

	@Override
    public DistributionOrderModel getDistributionOrder() {
        if(isProxy()){
            commonCaller.fetchModel(this);
        }
        return distributionOrder;
    }
    
	@Override
    public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
    }
    
    private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
        DistributionOrderModel oldDistributionOrder = getDistributionOrder();
        // This is an identity check with no back-reference handling. The distribution order model
        // is not told that this value now points to it.
        if(oldDistributionOrder == distributionOrder) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, RecurringServiceValueModelEnum.DISTRIBUTION_ORDER.getPropertyName());
        }
        this.distributionOrder = distributionOrder;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(RecurringServiceValueModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);    	
    }

  
    	
	@Override
	protected void updateByDto(RecurringServiceValueFullDto recurringServiceValueDto) {
		stringValue = recurringServiceValueDto.getStringValue();
		integerValue = recurringServiceValueDto.getIntegerValue();
		longValue = recurringServiceValueDto.getLongValue();
		booleanValue = recurringServiceValueDto.getBooleanValue();
		textValue = recurringServiceValueDto.getTextValue();
		imageValue = recurringServiceValueDto.getImageValue();
        // Referenced DTOs are turned into the shared model instances held by the model cache. This
        // is what lets the identity checks in the setters work across models.
        staticChoiceValue = (StaticChoiceValueModel)getModelCache().getModel(recurringServiceValueDto.getStaticChoiceValue());
		multipleListChoiceValues = recurringServiceValueDto.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = recurringServiceValueDto.getSelectedMultipleListChoiceValues();
        recurringStop = (RecurringStopModel)getModelCache().getModel(recurringServiceValueDto.getRecurringStop());
        serviceValueDescriptor = (ServiceValueDescriptorModel)getModelCache().getModel(recurringServiceValueDto.getServiceValueDescriptor());
		floatValue = recurringServiceValueDto.getFloatValue();
		pdfValue = recurringServiceValueDto.getPdfValue();
        distributionOrder = (DistributionOrderModel)getModelCache().getModel(recurringServiceValueDto.getDistributionOrder());
	}

	/**
	 * It is left empty because this model has no master relations to refresh from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(RecurringServiceValueFullDto recurringServiceValueDto) {
	}

   
	@Override
	protected void checkStaleByDto(RecurringServiceValueFullDto dto) throws StaleStateException {
		StaticChoiceValueDto staticChoiceValueDto = dto.getStaticChoiceValue();
		if(staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			// The lookup is by interface class and id. Its result is cast to the Impl type to
			// reach checkStaleState, so a cached model of another implementation would throw
			// ClassCastException.
			StaticChoiceValueModelImpl model = (StaticChoiceValueModelImpl)getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
			if(model != null) {
				model.checkStaleState(staticChoiceValueDto);
			}
		}
		RecurringStopDto recurringStopDto = dto.getRecurringStop();
		if(recurringStopDto != null && recurringStopDto.getId() != null) {
			RecurringStopModelImpl model = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, recurringStopDto.getId());
			if(model != null) {
				model.checkStaleState(recurringStopDto);
			}
		}
		ServiceValueDescriptorDto serviceValueDescriptorDto = dto.getServiceValueDescriptor();
		if(serviceValueDescriptorDto != null && serviceValueDescriptorDto.getId() != null) {
			ServiceValueDescriptorModelImpl model = (ServiceValueDescriptorModelImpl)getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
			if(model != null) {
				model.checkStaleState(serviceValueDescriptorDto);
			}
		}
		DistributionOrderDto distributionOrderDto = dto.getDistributionOrder();
		if(distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl model = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if(model != null) {
				model.checkStaleState(distributionOrderDto);
			}
		}
	}

	
	@Override
	public RecurringServiceValueFullDto createDto() {
		Long id = getId();
		RecurringServiceValueFullDto recurringServiceValueDto;
		// A model that has never been saved has no id and is identified by its temporary UUID. A
		// saved one sends its id together with its version.
		if(id == null) {
			recurringServiceValueDto = new RecurringServiceValueFullDto(getTempUUID());
		}
		else {
			recurringServiceValueDto = new RecurringServiceValueFullDto(id, getVersion());
		}
		// Values are read through the getters, so building the DTO from a proxy fetches its state
		// first.
		recurringServiceValueDto.setStringValue(getStringValue());
		recurringServiceValueDto.setIntegerValue(getIntegerValue());
		recurringServiceValueDto.setLongValue(getLongValue());
		recurringServiceValueDto.setBooleanValue(getBooleanValue());
		recurringServiceValueDto.setTextValue(getTextValue());
		recurringServiceValueDto.setImageValue(getImageValue());
        // References are sent as proxy DTOs that carry identity only, and only when they are
        // non-null. A null reference leaves the DTO field unset.
        StaticChoiceValueModelImpl staticChoiceValue  = (StaticChoiceValueModelImpl)getStaticChoiceValue();
        if(staticChoiceValue != null) {
        	recurringServiceValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
        }
		recurringServiceValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		recurringServiceValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
        RecurringStopModelImpl recurringStop  = (RecurringStopModelImpl)getRecurringStop();
        if(recurringStop != null) {
        	recurringServiceValueDto.setRecurringStop(recurringStop.createProxy());
        }
        ServiceValueDescriptorModelImpl serviceValueDescriptor  = (ServiceValueDescriptorModelImpl)getServiceValueDescriptor();
        if(serviceValueDescriptor != null) {
        	recurringServiceValueDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
        }
		recurringServiceValueDto.setFloatValue(getFloatValue());
		recurringServiceValueDto.setPdfValue(getPdfValue());
        // This cast, like the three above it, requires the referenced model to be the Impl class.
        DistributionOrderModelImpl distributionOrder  = (DistributionOrderModelImpl)getDistributionOrder();
        if(distributionOrder != null) {
        	recurringServiceValueDto.setDistributionOrder(distributionOrder.createProxy());
        }
		return recurringServiceValueDto;
	}
	
	@Override
	public RecurringServiceValueProxyDto createProxy() {
	    Long id = getId();
	    RecurringServiceValueProxyDto recurringServiceValueDto;
	    if(id == null) {
	    	recurringServiceValueDto = new RecurringServiceValueProxyDto(getTempUUID());
	    }
	    else {
	    	recurringServiceValueDto = new RecurringServiceValueProxyDto(id, getVersion());
	    }
	    return recurringServiceValueDto;
	}

	
}
