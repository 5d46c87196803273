/*
 * Holds a service value snapshot together with the time and source of its change and links to the
 * service order, value descriptor, user, deliverer and distribution order. Each member is a plain
 * field with a getter and setter. Callers fill it field by field after one of the two constructors
 * passes identity data to AbstractSpecificDto. Links to other DTOs are typed by their interfaces,
 * so either a full or a proxy object may be stored in them.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.type.MobileChangeSource;

import java.util.Date;

public class ServiceValueHistoryFullDto extends AbstractSpecificDto implements ServiceValueHistoryDto {

	private static final long serialVersionUID = 4630345359084496933L;
	/**
	 * Value slots of different types follow; nothing here ties them to the descriptor or limits
	 * how many are set, so any of them may be null.
	 */
	private String stringValue;
    private Integer integerValue;
    private Long longValue;
    private Boolean booleanValue;
    private String textValue;
    /**
     * Raw image bytes; the getter and setter pass the same array reference, so later changes to it
     * by either side show through.
     */
    private byte[] imageValue;
    /**
     * Typed by the interface, so a StaticChoiceValueProxyDto or any other implementation may be
     * stored.
     */
    private StaticChoiceValueDto staticChoiceValue;
    /**
     * Both list choice fields are kept as single strings; this class neither parses nor checks
     * their content.
     */
    private String multipleListChoiceValues;
    private String selectedMultipleListChoiceValues;
    private ServiceOrderDto serviceOrder;
    private ServiceValueDescriptorDto serviceValueDescriptor;
    private Double floatValue;
    /**
     * changeTime and changeSource are stored exactly as given; the Date is mutable and kept by
     * reference.
     */
    private Date changeTime;
    private MobileChangeSource changeSource;
    private UserDto user;
    private DelivererDto deliverer;
    /**
     * PDF bytes, shared by reference in the same way as imageValue.
     */
    private byte[] pdfValue;
    private DistributionOrderDto distributionOrder;

    /**
     * Passes id and version to AbstractSpecificDto; every field declared here starts as null.
     */
    public ServiceValueHistoryFullDto(Long id, Long version) {
	super(id, version);
    }

    /**
     * Passes only the replacement id on; the fields here likewise start as null.
     */
    public ServiceValueHistoryFullDto(Long replaceId) {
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

    /**
     * Returns the stored array itself, not a copy.
     */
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

    public ServiceOrderDto getServiceOrder() {
	return serviceOrder;
    }

    public void setServiceOrder(ServiceOrderDto serviceOrder) {
	this.serviceOrder = serviceOrder;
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

    public Date getChangeTime() {
	return changeTime;
    }

    /**
     * Keeps the caller's Date instance, so mutating it afterwards also changes this object's
     * change time.
     */
    public void setChangeTime(Date changeTime) {
	this.changeTime = changeTime;
    }

    public MobileChangeSource getChangeSource() {
	return changeSource;
    }

    public void setChangeSource(MobileChangeSource changeSource) {
	this.changeSource = changeSource;
    }

    public UserDto getUser() {
	return user;
    }

    public void setUser(UserDto user) {
	this.user = user;
    }

    public DelivererDto getDeliverer() {
	return deliverer;
    }

    public void setDeliverer(DelivererDto deliverer) {
	this.deliverer = deliverer;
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

}
