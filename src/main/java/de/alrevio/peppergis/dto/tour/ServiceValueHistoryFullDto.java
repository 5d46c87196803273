/*
 * Holds one recorded state of a service value together with when, from where and by whom it was
 * changed, as a mutable bean whose fields all start null. The value slots repeat those of the
 * current service value form. The fields changeTime, changeSource, user, account and deliverer sit
 * beside them, and no code ties them together. Constructors only hand their ids to the superclass,
 * getters return the stored reference unchanged, and setters overwrite it without checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.type.MobileChangeSource;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;

import java.util.Date;

/**
 * Full form of a service value history: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class ServiceValueHistoryFullDto extends AbstractSpecificDto implements ServiceValueHistoryDto {

	/**
	 * Serial version pinned for Java serialization. A new value makes entries written under the
	 * old one unreadable, while field additions under the same value deserialize with the new
	 * fields null.
	 */
	private static final long serialVersionUID = 4602772183606627055L;

	/**
	 * None of the value slots below is required or exclusive. An entry with every slot null is as
	 * acceptable to this class as one with several filled.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * Arrays here and in pdfValue are kept by reference, so the history entry shares its bytes
	 * with whoever set or read them. Copy first if the recorded state must stay unchanged.
	 */
	private byte[] imageValue;
	private StaticChoiceValueDto staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private StopDto stop;
	private ServiceValueDescriptorDto serviceValueDescriptor;
	private Double floatValue;
	/**
	 * java.util.Date is mutable and stored as passed. Calling setTime on the instance given to
	 * setChangeTime, or on the one returned by getChangeTime, also alters the recorded time of
	 * this entry.
	 */
	private Date changeTime;
	private MobileChangeSource changeSource;
	/**
	 * user, account and deliverer are separate nullable slots, and nothing here requires exactly
	 * one of them. A reader that picks who made the change must handle all of them being null, or
	 * several being set.
	 */
	private UserDto user;
	private AccountDto account;
	private byte[] pdfValue;
	private DistributionOrderDto distributionOrder;
	private DelivererDto deliverer;
	private ServiceOrderDto serviceOrder;

	public ServiceValueHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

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

	public Date getChangeTime() {
		return changeTime;
	}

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

	public AccountDto getAccount() {
		return account;
	}

	public void setAccount(AccountDto account) {
		this.account = account;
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

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public ServiceOrderDto getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrderDto serviceOrder) {
		this.serviceOrder = serviceOrder;
	}
}
