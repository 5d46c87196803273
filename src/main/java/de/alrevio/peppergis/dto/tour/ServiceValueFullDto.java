/*
 * Carries one service value between client and server as a mutable bean: both constructors pass
 * their ids straight to the superclass, and every field below stays null until a setter fills it.
 * Getters hand back exactly the reference last set. Nothing in the class checks, converts or
 * derives a value, so any rule about which slot is filled belongs to the code that builds or reads
 * the object.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;

/**
 * Full form of a service value: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class ServiceValueFullDto extends AbstractSpecificDto implements ServiceValueDto {

	/**
	 * Fixed serial version for Java serialization. Changing it makes objects written under the old
	 * value fail to deserialize. Adding or removing fields under the same value still reads, with
	 * missing fields left null.
	 */
	private static final long serialVersionUID = -4541534160069450802L;

	/**
	 * Each typed value slot is independent. Nothing stops several being set at once or all staying
	 * null, so a reader cannot infer the value's kind from which slot is non-null unless the
	 * writing side keeps to one.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * The array is stored and returned by reference, not copied. Changing its bytes after
	 * setImageValue, or after reading it, changes what this object holds.
	 */
	private byte[] imageValue;
	private StaticChoiceValueDto staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private StopDto stop;
	private ServiceValueDescriptorDto serviceValueDescriptor;
	private Double floatValue;
	/**
	 * Like imageValue, these bytes are kept by reference. The field is not transient, so the whole
	 * array travels with the object when it is serialized.
	 */
	private byte[] pdfValue;
	private DistributionOrderDto distributionOrder;
	private ServiceOrderDto serviceOrder;

	public ServiceValueFullDto(Long id, Long version) {
		// Only delegates and initialises no field here, so on a freshly built object every getter
		// returns null.
		super(id, version);
	}

	public ServiceValueFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public byte[] getImageValue() {
		return imageValue;
	}

	public void setImageValue(byte[] imageValue) {
		this.imageValue = imageValue;
	}

	public StaticChoiceValueDto getStaticChoiceValue() {
		return staticChoiceValue;
	}

	public void setStaticChoiceValue(StaticChoiceValueDto staticChoiceValue) {
		this.staticChoiceValue = staticChoiceValue;
	}

	public String getMultipleListChoiceValues() {
		return multipleListChoiceValues;
	}

	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		this.multipleListChoiceValues = multipleListChoiceValues;
	}

	public String getSelectedMultipleListChoiceValues() {
		return selectedMultipleListChoiceValues;
	}

	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
	}

	public StopDto getStop() {
		return stop;
	}

	public void setStop(StopDto stop) {
		this.stop = stop;
	}

	public ServiceValueDescriptorDto getServiceValueDescriptor() {
		return serviceValueDescriptor;
	}

	public void setServiceValueDescriptor(ServiceValueDescriptorDto serviceValueDescriptor) {
		this.serviceValueDescriptor = serviceValueDescriptor;
	}

	public Double getFloatValue() {
		return floatValue;
	}

	public void setFloatValue(Double floatValue) {
		this.floatValue = floatValue;
	}

	public byte[] getPdfValue() {
		return pdfValue;
	}

	public void setPdfValue(byte[] pdfValue) {
		this.pdfValue = pdfValue;
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public ServiceOrderDto getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrderDto serviceOrder) {
		this.serviceOrder = serviceOrder;
	}
}
