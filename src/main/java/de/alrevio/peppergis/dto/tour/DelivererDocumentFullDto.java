/*
 * Mutable holder for a deliverer's stored document, its category and its dates, along with the
 * editor and the change type. Each field has a plain getter and setter with no validation, so
 * nothing here keeps validTill after date or requires a name or data. Both constructors only
 * forward their arguments to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererDocumentFullDto extends AbstractSpecificDto implements
		DelivererDocumentDto {

	private static final long serialVersionUID = -703471711469578437L;

	private String name;

	/**
	 * setData and getData pass the array reference through, so the caller and this DTO share one
	 * buffer, and an edit on either side shows on the other.
	 */
	private byte[] data;

	private DelivererDocumentType category;

	/**
	 * Both dates are stored by reference, and either may be null independently of the other.
	 */
	private Date date;

	private Date validTill;

	private DelivererDto deliverer;

	private UserDto editor;

	private HistoryChangeType historyChangeType;

	public DelivererDocumentFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererDocumentFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public DelivererDocumentType getCategory() {
		return category;
	}

	public void setCategory(DelivererDocumentType category) {
		this.category = category;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getValidTill() {
		return validTill;
	}

	public void setValidTill(Date validTill) {
		this.validTill = validTill;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
}
