/*
 * Holds the full data of one product assignment for an area deliverer: which product, whether it
 * is active, the employment it belongs to, who edited it, the kind of history change and when it
 * starts. Id and version handling comes from AbstractSpecificDto, and the class can be passed
 * wherever AreaDelivererProductDto is expected. Each setter stores its argument as given, with no
 * checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Product;

import java.util.Date;

public class AreaDelivererProductFullDto extends AbstractSpecificDto implements
		AreaDelivererProductDto {

	/**
	 * Kept fixed so serialized instances stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1639639589002451842L;
	private Product type;
	/**
	 * Boxed Boolean, so null is possible and getActive can return null as well as true or false.
	 */
	private Boolean active;
	private AreaDelivererEmploymentDto delivererEmployment;
	private UserDto editor;
	private HistoryChangeType historyChangeType;
	private Date startTime;

	/**
	 * Both constructors only hand their arguments to AbstractSpecificDto; every other field starts
	 * as null.
	 */
	public AreaDelivererProductFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererProductFullDto(Long replaceId) {
		super(replaceId);
	}

	public Product getType() {
		return type;
	}

	public void setType(Product type) {
		this.type = type;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public AreaDelivererEmploymentDto getDelivererEmployment() {
		return delivererEmployment;
	}

	public void setDelivererEmployment(
			AreaDelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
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

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
