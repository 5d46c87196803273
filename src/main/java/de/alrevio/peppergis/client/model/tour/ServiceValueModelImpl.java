/*
 * Holds the client-side state of one service value: scalar payloads (text, numbers, a boolean,
 * image and PDF bytes, list-choice strings) and references to a static choice value, a stop, a
 * descriptor, a distribution order and a service order. Every getter first asks commonCaller to
 * fetch the model while it is still a proxy, so reads see loaded state. Every public setter goes
 * through a private setter that ignores unchanged values, marks the model dirty, brackets the
 * assignment in ChangeSet.startChange and finishChange, and fires a value-changed event.
 * updateByDto and checkStaleByDto consume incoming DTOs, while createDto and createProxy build
 * outgoing ones.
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
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.tour.ServiceValueFullDto;
import de.alrevio.peppergis.dto.tour.ServiceValueProxyDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceValueModelImpl 
        extends AbstractModel<ServiceValueFullDto, ServiceValueProxyDto> 
        implements ServiceValueModel {

	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange,
	 * while fireValueChanged receives the constant itself, so listeners and the change set
	 * identify a property by the same entry.
	 */
	public enum ServiceValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		STOP("stop"),
		SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		DISTRIBUTION_ORDER("distributionOrder"), SERVICE_ORDER("serviceOrder");
		
		/**
		 * Name handed to ChangeSet.startChange; STRING_VALUE gives "stringValue".
		 */
		private String propertyName;
		
		private ServiceValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

    /**
     * Payload fields; nothing in this class limits a service value to one of them, so any
     * combination may be set at once.
     */
    private String stringValue;
    private Integer integerValue;
    private Long longValue;
    private Boolean booleanValue;
    private String textValue;
    private byte[] imageValue;
    private StaticChoiceValueModel staticChoiceValue;
    private String multipleListChoiceValues;
    private String selectedMultipleListChoiceValues;
    /**
     * The reference fields are model instances: updateByDto fills them from the model cache and
     * createDto sends them out as proxies.
     */
    private StopModel stop;
    private ServiceValueDescriptorModel serviceValueDescriptor;
    private Double floatValue;
    private byte[] pdfValue;
    private DistributionOrderModel distributionOrder;

    /**
     * Opens and at once closes a change for this instance with a null property name, so ChangeSet
     * records the new instance before any property is set; the id-based constructor below records
     * nothing.
     */
    public ServiceValueModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ServiceValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
	    // A proxy has identity only, so fetchModel is called before the field is returned and
	    // callers do not read an unloaded null; the same guard opens every getter below.
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return stringValue;
	}		

	@Override
	public void setStringValue(String stringValue) {
	    setStringValue(stringValue, true);
	}

	/**
	 * All private setters share this shape. The old value is read through the getter, so a proxy
	 * is fetched before comparing, and EqualsBuilder treats two nulls as equal, so null replacing
	 * null returns without an event. Example: old null, new "A" marks the model dirty, records a
	 * change under "stringValue" and fires (STRING_VALUE, "A", null), new value before old. With
	 * setDirty false only the assignment and the event happen.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
	    final String oldStringValue = getStringValue();
	    if (new EqualsBuilder()
            .append(oldStringValue, stringValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        // startChange must come before the assignment and finishChange after it, so ChangeSet
	        // sees the field update inside one bracketed change; both are skipped together when
	        // setDirty is false.
	        ChangeSet.startChange(this, ServiceValueModelEnum.STRING_VALUE.getPropertyName());
	    }
	    this.stringValue = stringValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		// Fired after finishChange, so listeners run once the change is closed, and fired even
		// when setDirty is false.
		fireValueChanged(ServiceValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return integerValue;
	}		

	@Override
	public void setIntegerValue(Integer integerValue) {
	    setIntegerValue(integerValue, true);
	}

	/**
	 * Integers compare by equals, so two distinct Integer objects holding 7 count as unchanged.
	 */
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
	    final Integer oldIntegerValue = getIntegerValue();
	    if (new EqualsBuilder()
            .append(oldIntegerValue, integerValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.INTEGER_VALUE.getPropertyName());
	    }
	    this.integerValue = integerValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return longValue;
	}		

	@Override
	public void setLongValue(Long longValue) {
	    setLongValue(longValue, true);
	}

	private void setLongValue(Long longValue, boolean setDirty) {
	    final Long oldLongValue = getLongValue();
	    if (new EqualsBuilder()
            .append(oldLongValue, longValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.LONG_VALUE.getPropertyName());
	    }
	    this.longValue = longValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return booleanValue;
	}		

	@Override
	public void setBooleanValue(Boolean booleanValue) {
	    setBooleanValue(booleanValue, true);
	}

	/**
	 * Boolean.equals compares values, so TRUE against a separately built true is no change, while
	 * null against FALSE counts as a change.
	 */
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
	    final Boolean oldBooleanValue = getBooleanValue();
	    if (new EqualsBuilder()
            .append(oldBooleanValue, booleanValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.BOOLEAN_VALUE.getPropertyName());
	    }
	    this.booleanValue = booleanValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return textValue;
	}		

	@Override
	public void setTextValue(String textValue) {
	    setTextValue(textValue, true);
	}

	private void setTextValue(String textValue, boolean setDirty) {
	    final String oldTextValue = getTextValue();
	    if (new EqualsBuilder()
            .append(oldTextValue, textValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.TEXT_VALUE.getPropertyName());
	    }
	    this.textValue = textValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return imageValue;
	}		

	@Override
	public void setImageValue(byte[] imageValue) {
	    setImageValue(imageValue, true);
	}

	/**
	 * EqualsBuilder compares byte arrays element by element, so a new array with the same bytes as
	 * the old one is ignored; the array itself is stored by reference, not copied.
	 */
	private void setImageValue(byte[] imageValue, boolean setDirty) {
	    final byte[] oldImageValue = getImageValue();
	    if (new EqualsBuilder()
            .append(oldImageValue, imageValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.IMAGE_VALUE.getPropertyName());
	    }
	    this.imageValue = imageValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}

	@Override
	public StaticChoiceValueModel getStaticChoiceValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return staticChoiceValue;
	}		

	@Override
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
	    setStaticChoiceValue(staticChoiceValue, true);
	}

	/**
	 * Model references are compared by identity, not equals, so two distinct instances standing
	 * for the same entity count as a change. The link is kept on both sides: the old static choice
	 * value drops this service value before the assignment, and the new one adds it after the
	 * event has fired.
	 */
	private void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue, boolean setDirty) {
	    final StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();
	    if (oldStaticChoiceValue == staticChoiceValue) {
	        return;
	    }
	    if (oldStaticChoiceValue != null) {
	        oldStaticChoiceValue.removeServiceValue(this);
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
	    }
	    this.staticChoiceValue = staticChoiceValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
		// Reads the field just assigned; when the new value is null only the removal above
		// happens, leaving this side linked to nothing.
		if (this.staticChoiceValue != null) {
			this.staticChoiceValue.addServiceValue(this);
		}
	}

	@Override
	public String getMultipleListChoiceValues() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return multipleListChoiceValues;
	}		

	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
	    setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	/**
	 * The list-choice strings are compared and stored as whole strings; this setter neither parses
	 * them nor checks them against each other.
	 */
	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
	    final String oldMultipleListChoiceValues = getMultipleListChoiceValues();
	    if (new EqualsBuilder()
            .append(oldMultipleListChoiceValues, multipleListChoiceValues)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
	    }
	    this.multipleListChoiceValues = multipleListChoiceValues;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return selectedMultipleListChoiceValues;
	}		

	@Override
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
	    setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}

	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
	    final String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
	    if (new EqualsBuilder()
            .append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
	    }
	    this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}

	@Override
	public StopModel getStop() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return stop;
	}		

	@Override
	public void setStop(StopModel stop) {
	    setStop(stop, true);
	}

	/**
	 * Same two-sided link as setStaticChoiceValue: replacing stop A by stop B first calls
	 * A.removeServiceValue(this), then assigns, fires STOP, and finally calls
	 * B.addServiceValue(this).
	 */
	private void setStop(StopModel stop, boolean setDirty) {
	    final StopModel oldStop = getStop();
	    if (oldStop == stop) {
	        return;
	    }
	    if (oldStop != null) {
	        oldStop.removeServiceValue(this);
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.STOP.getPropertyName());
	    }
	    this.stop = stop;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.STOP, stop, oldStop);
		if (this.stop != null) {
			this.stop.addServiceValue(this);
		}
	}

	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptor() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return serviceValueDescriptor;
	}		

	@Override
	public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
	    setServiceValueDescriptor(serviceValueDescriptor, true);
	}

	/**
	 * Unlike stop, static choice value and service order, the descriptor keeps no back-reference
	 * here: only this side's field changes.
	 */
	private void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
	    final ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
	    if (oldServiceValueDescriptor == serviceValueDescriptor) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
	    }
	    this.serviceValueDescriptor = serviceValueDescriptor;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return floatValue;
	}		

	@Override
	public void setFloatValue(Double floatValue) {
	    setFloatValue(floatValue, true);
	}

	/**
	 * EqualsBuilder uses Double.equals here, so NaN against NaN counts as unchanged while 0.0
	 * against -0.0 counts as a change.
	 */
	private void setFloatValue(Double floatValue, boolean setDirty) {
	    final Double oldFloatValue = getFloatValue();
	    if (new EqualsBuilder()
            .append(oldFloatValue, floatValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.FLOAT_VALUE.getPropertyName());
	    }
	    this.floatValue = floatValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return pdfValue;
	}		

	@Override
	public void setPdfValue(byte[] pdfValue) {
	    setPdfValue(pdfValue, true);
	}

	/**
	 * Same content comparison as setImageValue: a byte array equal to the old one leaves the model
	 * clean and fires nothing.
	 */
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
	    final byte[] oldPdfValue = getPdfValue();
	    if (new EqualsBuilder()
            .append(oldPdfValue, pdfValue)
            .isEquals()) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.PDF_VALUE.getPropertyName());
	    }
	    this.pdfValue = pdfValue;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
	    if (isProxy()) {
	        commonCaller.fetchModel(this);
	    }
	    return distributionOrder;
	}		

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
	    setDistributionOrder(distributionOrder, true);
	}

	/**
	 * Like the descriptor, the distribution order is not told about this service value; identity
	 * alone decides whether anything changes.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
	    final DistributionOrderModel oldDistributionOrder = getDistributionOrder();
	    if (oldDistributionOrder == distributionOrder) {
	        return;
	    }
	    if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, ServiceValueModelEnum.DISTRIBUTION_ORDER.getPropertyName());
	    }
	    this.distributionOrder = distributionOrder;
	    if (setDirty) {
	        ChangeSet.finishChange();
	    }
		fireValueChanged(ServiceValueModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
	}

	/**
	 * Declared apart from the other fields but handled the same way: lazy fetch on read, two-sided
	 * link on write.
	 */
	private ServiceOrderModel serviceOrder;

	@Override
	public ServiceOrderModel getServiceOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceOrder;
	}

	@Override
	public void setServiceOrder(ServiceOrderModel serviceOrder) {
		setServiceOrder(serviceOrder, true);
	}

	/**
	 * Follows setStop: the old service order releases this value before the change, and the new
	 * one adopts it after the event.
	 */
	private void setServiceOrder(ServiceOrderModel serviceOrder, boolean setDirty) {
		ServiceOrderModel oldServiceOrder = getServiceOrder();
		if (oldServiceOrder == serviceOrder) {
			return;
		}
		if (oldServiceOrder != null) {
			oldServiceOrder.removeServiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.SERVICE_ORDER.getPropertyName());
		}
		this.serviceOrder = serviceOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceValueModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);
		if (this.serviceOrder != null) {
			this.serviceOrder.addServiceValue(this);
		}
	}

	/**
	 * Copies every field straight from the full DTO, bypassing the setters: the model is not
	 * marked dirty, no ChangeSet entry or event is produced, and addServiceValue and
	 * removeServiceValue are not called on the referenced models. Each referenced DTO is turned
	 * into a model through the model cache and cast to its interface type.
	 */
	@Override
	protected void updateByDto(ServiceValueFullDto serviceValueDto) {
	    this.stringValue = serviceValueDto.getStringValue();
	    this.integerValue = serviceValueDto.getIntegerValue();
	    this.longValue = serviceValueDto.getLongValue();
	    this.booleanValue = serviceValueDto.getBooleanValue();
	    this.textValue = serviceValueDto.getTextValue();
	    this.imageValue = serviceValueDto.getImageValue();
	    this.staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(serviceValueDto.getStaticChoiceValue());
	    this.multipleListChoiceValues = serviceValueDto.getMultipleListChoiceValues();
	    this.selectedMultipleListChoiceValues = serviceValueDto.getSelectedMultipleListChoiceValues();
	    this.stop = (StopModel) getModelCache().getModel(serviceValueDto.getStop());
	    this.serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(serviceValueDto.getServiceValueDescriptor());
	    this.floatValue = serviceValueDto.getFloatValue();
	    this.pdfValue = serviceValueDto.getPdfValue();
	    this.distributionOrder = (DistributionOrderModel) getModelCache().getModel(serviceValueDto.getDistributionOrder());
    	serviceOrder = (ServiceOrderModel) getModelCache().getModel(serviceValueDto.getServiceOrder());
    }

	@Override
    protected void updateMasterRelationsByDto(ServiceValueFullDto serviceValueDto) {
    }	

    /**
     * Runs the stale check on each referenced model the cache already holds, in the order static
     * choice value, stop, descriptor, distribution order, service order. A reference is skipped
     * when its DTO is null, has no id, or has no cached model. A StaleStateException from any
     * check propagates at once and skips the checks after it.
     */
    @Override
    protected void checkStaleByDto(ServiceValueFullDto serviceValueDto)
            throws StaleStateException {
        StaticChoiceValueDto staticChoiceValueDto = serviceValueDto.getStaticChoiceValue();
        if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
            StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl)
                getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
            if (staticChoiceValueModel != null) {
                staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
            }
        }
        StopDto stopDto = serviceValueDto.getStop();
        if (stopDto != null && stopDto.getId() != null) {
            StopModelImpl stopModel = (StopModelImpl)
                getModelCache().getModel(StopModel.class, stopDto.getId());
            if (stopModel != null) {
                stopModel.checkStaleState(stopDto);
            }
        }
        ServiceValueDescriptorDto serviceValueDescriptorDto = serviceValueDto.getServiceValueDescriptor();
        if (serviceValueDescriptorDto != null && serviceValueDescriptorDto.getId() != null) {
            ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl)
                getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
            if (serviceValueDescriptorModel != null) {
                serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
            }
        }
        DistributionOrderDto distributionOrderDto = serviceValueDto.getDistributionOrder();
        if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
            DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl)
                getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
            if (distributionOrderModel != null) {
                distributionOrderModel.checkStaleState(distributionOrderDto);
            }
        }
    	{
			// The surrounding braces only scope these local variables; the check itself matches
			// the ones above.
			ServiceOrderDto serviceOrderDto = serviceValueDto.getServiceOrder();
			if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
				ServiceOrderModelImpl model = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, serviceOrderDto.getId());
				if (model != null) {
					model.checkStaleState(serviceOrderDto);
				}
			}
		}
    }

	
	/**
	 * Builds the outgoing full DTO. Without an id it is keyed by the temporary UUID; with an id it
	 * carries id and version. Scalars are read through the getters, so a proxy is fetched first.
	 * References are embedded only as proxies from createProxy, never as full DTOs, and the casts
	 * require the referenced models to be the Impl classes named here.
	 */
	@Override
	public ServiceValueFullDto createDto() {
		final Long id = getId();

	    ServiceValueFullDto serviceValueDto;
        if (id == null) {
	        serviceValueDto = new ServiceValueFullDto(getTempUUID());
	    } else {
	        serviceValueDto = new ServiceValueFullDto(id, getVersion());
	    }
        serviceValueDto.setStringValue(getStringValue());
        serviceValueDto.setIntegerValue(getIntegerValue());
        serviceValueDto.setLongValue(getLongValue());
        serviceValueDto.setBooleanValue(getBooleanValue());
        serviceValueDto.setTextValue(getTextValue());
        serviceValueDto.setImageValue(getImageValue());
        // A null static choice value leaves the DTO field unset, as with every reference below.
        StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
        if (staticChoiceValue != null) {
            serviceValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
        }
        serviceValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
        serviceValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
        StopModelImpl stop = (StopModelImpl) getStop();
        if (stop != null) {
            serviceValueDto.setStop(stop.createProxy());
        }
        ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
        if (serviceValueDescriptor != null) {
            serviceValueDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
        }
        serviceValueDto.setFloatValue(getFloatValue());
        serviceValueDto.setPdfValue(getPdfValue());
        DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
        if (distributionOrder != null) {
            serviceValueDto.setDistributionOrder(distributionOrder.createProxy());
        }

		ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
		if (serviceOrder != null) {
			serviceValueDto.setServiceOrder(serviceOrder.createProxy());
		}
		return serviceValueDto;
	}

	/**
	 * Carries identity alone, either the temporary UUID or id plus version, and no field values;
	 * createDto makes the same choice between the two keys.
	 */
	@Override
	public ServiceValueProxyDto createProxy() {
		final Long id = getId();

		ServiceValueProxyDto serviceValueDto;
        if (id == null) {
			serviceValueDto = new ServiceValueProxyDto(getTempUUID());
		} else {
			serviceValueDto = new ServiceValueProxyDto(id, getVersion());
		}

		return serviceValueDto;
	}
}
