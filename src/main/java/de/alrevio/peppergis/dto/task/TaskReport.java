/*
 * Records one task's owner, id, type, status, creation time and start time, set once by the
 * constructor with no setters. Equality and hash use only the id, so two reports of the same task
 * in different states count as equal.
 */
package de.alrevio.peppergis.dto.task;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class TaskReport implements Serializable {
	private static final long serialVersionUID = -8828250328788879667L;
	private Long id;
	private Long userId;
	private TaskType type;
	private TaskStatus status;
	private Date creationTime;
	private Date startTime;

	public TaskReport(Long userId, Long id, TaskType type, TaskStatus status, Date creationTime, Date startTime) {
		this.userId = userId;
		this.id = id;
		this.type = type;
		this.status = status;
		this.creationTime = creationTime;
		this.startTime = startTime;
	}

	public Long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public TaskType getType() {
		return type;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException for a null id, while equals accepts null ids through
		// Objects.equals.
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskReport)) {
			return false;
		}
		return Objects.equals(id, ((TaskReport) obj).id);
	}
}
