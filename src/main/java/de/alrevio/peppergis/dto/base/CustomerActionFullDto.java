package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;

import java.util.Date;

/**
 * Carries the customer action data, alongside CustomerActionProxyDto. Every field starts null and
 * every setter stores its argument unchecked, so type, status and times can be set in any order.
 */
public class CustomerActionFullDto extends AbstractSpecificDto implements
		CustomerActionDto {

	/**
	 * Keep this value fixed while the serialized form stays compatible. Changing it makes
	 * instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7624461935775991433L;

	public CustomerActionFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerActionFullDto(final Long replaceId) {
		super(replaceId);
	}

	private CustomerActionType type;

	private CustomerActionStatus status;

	private String content;

	private String comment;

	/**
	 * planTime and executeTime are mutable Dates kept by reference, so changing an instance passed
	 * in or returned changes this DTO. Nothing here orders one before the other.
	 */
	private Date planTime;

	private Date executeTime;

	private String sender;

	private UserDto editor;

	private CustomerDto customer;

	private StopDto stop;

	/**
	 * Boxed, so null is possible. Code that sorts by it must handle null before unboxing.
	 */
	private Integer sortOrder;

	/**
	 * Gets type.
	 * @return the type
	 */
	public CustomerActionType getType() {
		return type;
	}

	/**
	 * Sets type.
	 * @param type the type
	 */
	public void setType(CustomerActionType type) {
		this.type = type;
	}

	/**
	 * Gets status.
	 * @return the status
	 */
	public CustomerActionStatus getStatus() {
		return status;
	}

	/**
	 * Sets status.
	 * @param status the status
	 */
	public void setStatus(CustomerActionStatus status) {
		this.status = status;
	}

	/**
	 * Gets content.
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets content.
	 * @param content the content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Gets comment.
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets comment.
	 * @param comment the comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets plan time.
	 * @return the plan time
	 */
	public Date getPlanTime() {
		return planTime;
	}

	/**
	 * Sets plan time.
	 * @param planTime the plan time
	 */
	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	/**
	 * Gets execute time.
	 * @return the execute time
	 */
	public Date getExecuteTime() {
		return executeTime;
	}

	/**
	 * Sets execute time.
	 * @param executeTime the execute time
	 */
	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}

	/**
	 * Gets sender.
	 * @return the sender
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * Sets sender.
	 * @param sender the sender
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * Gets editor.
	 * @return the editor
	 */
	public UserDto getEditor() {
		return editor;
	}

	/**
	 * Sets editor.
	 * @param editor the editor
	 */
	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	/**
	 * Gets customer.
	 * @return the customer
	 */
	public CustomerDto getCustomer() {
		return customer;
	}

	/**
	 * Sets customer.
	 * @param customer the customer
	 */
	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	/**
	 * Gets stop.
	 * @return the stop
	 */
	public StopDto getStop() {
		return stop;
	}

	/**
	 * Sets stop.
	 * @param stop the stop
	 */
	public void setStop(StopDto stop) {
		this.stop = stop;
	}

	/**
	 * Gets sort order.
	 * @return the sort order
	 */
	public Integer getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sets sort order.
	 * @param sortOrder the sort order
	 */
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}


}
