package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.type.WeekDay;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Criteria for subscription products: the products as they stand at the state date, narrowed by
 * entity, weekdays, validity bounds and description. A criterion left null is not applied.
 */
public class ProductSearchDto implements Serializable {

	private static final long serialVersionUID = -404162756061752489L;

	private Date state;
	private Long entityId;
	private Set<WeekDay> weekdays;
	private Date from;
	private Date till;
	private String description;

	public Date getState() {
		return state;
	}

	public void setState(Date state) {
		this.state = state;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Set<WeekDay> getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(Set<WeekDay> weekdays) {
		this.weekdays = weekdays;
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTill() {
		return till;
	}

	public void setTill(Date till) {
		this.till = till;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
