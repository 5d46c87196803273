/*
 * Holds one deliverer attribute value together with the deliverer and descriptor it belongs to,
 * plus validity and deletion bookkeeping. The value itself has a separate slot per kind: string,
 * integer, long, boolean, text, float, image bytes, PDF bytes, a static choice and two strings for
 * multiple-list choices. Nothing in the class keeps these slots consistent, so several may be
 * filled at once or none, and no getter or setter consults the descriptor.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of a deliverer attribute value: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class DelivererAttributeValueFullDto extends AbstractSpecificDto implements DelivererAttributeValueDto {

	/**
	 * Serialization identity; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -3982874500874950071L;

	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * imageValue and pdfValue keep the caller's array itself: the setter stores the reference and
	 * the getter returns it, so writing into the array afterwards changes the DTO's content as
	 * well.
	 */
	private byte[] imageValue;
	private DelivererStaticChoiceAttributeValueDto staticChoiceValue;
	/**
	 * multipleListChoiceValues and selectedMultipleListChoiceValues are plain strings with no
	 * parsing here; any list format is the concern of the code that writes and reads them.
	 */
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private DelivererDto deliverer;
	private DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptor;
	/**
	 * floatValue is declared as Double despite its name, so it holds double precision and may be
	 * null.
	 */
	private Double floatValue;
	private byte[] pdfValue;
	/**
	 * Date is mutable and returned without copying, so calling setTime on the Date returned by
	 * getValidFrom or getDateDelete alters this object.
	 */
	private Date validFrom;
	private UserDto userCreate;
	/**
	 * userDelete and dateDelete are independent slots; setting one does not fill or clear the
	 * other.
	 */
	private UserDto userDelete;
	private Date dateDelete;
	private HistoryChangeType historyChangeType;

	public DelivererAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererAttributeValueFullDto(Long replaceId) {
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

	public DelivererStaticChoiceAttributeValueDto getStaticChoiceValue() {
		return staticChoiceValue;
	}

	public void setStaticChoiceValue(DelivererStaticChoiceAttributeValueDto staticChoiceValue) {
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

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public DelivererAttributeValueDescriptorDto getDelivererAttributeValueDescriptor() {
		return delivererAttributeValueDescriptor;
	}

	public void setDelivererAttributeValueDescriptor(DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptor) {
		this.delivererAttributeValueDescriptor = delivererAttributeValueDescriptor;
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

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public UserDto getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(UserDto userCreate) {
		this.userCreate = userCreate;
	}

	public UserDto getUserDelete() {
		return userDelete;
	}

	public void setUserDelete(UserDto userDelete) {
		this.userDelete = userDelete;
	}

	public Date getDateDelete() {
		return dateDelete;
	}

	public void setDateDelete(Date dateDelete) {
		this.dateDelete = dateDelete;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
}
