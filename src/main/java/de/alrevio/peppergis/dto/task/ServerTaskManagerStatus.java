/*
 * Tracks a task manager's load as task reports grouped per user id, together with a limit maxCount
 * used by isIdle. addTaskReport creates a user's list on first use. addUser registers a user with
 * an empty list, so that user appears in the map with no tasks. The running and waiting counts
 * walk every list on each call, so they always reflect the current map contents.
 */
package de.alrevio.peppergis.dto.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerTaskManagerStatus implements Serializable {
	private static final long serialVersionUID = -6298630674717084173L;
	private Map<Long, List<TaskReport>> userTaskMap = new HashMap<>();
	private int maxCount;

	public ServerTaskManagerStatus(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Does nothing when the user already has a list, so repeated calls keep the existing reports.
	 */
	public void addUser(Long userId) {
		List<TaskReport> list = userTaskMap.get(userId);
		if (list == null) {
			list = createEmptyList();
			userTaskMap.put(userId, list);
		}
	}

	public void addTaskReport(Long userId, Long id, TaskType type, TaskStatus status, Date creationTime, Date startTime) {
		List<TaskReport> list = userTaskMap.get(userId);
		if (list == null) {
			list = createEmptyList();
			userTaskMap.put(userId, list);
		}
		// A report whose id is already in this user's list is dropped, because TaskReport equality
		// compares ids only; the stored report keeps its old status.
		list.add(new TaskReport(userId, id, type, status, creationTime, startTime));
	}

	// list that ignores duplicate reports and keeps itself sorted by task id
	private ArrayList<TaskReport> createEmptyList() {
		return new ArrayList<TaskReport>() {
			private static final long serialVersionUID = -4445756193326326621L;

			@Override
			public boolean add(TaskReport e) {
				boolean b;
				// contains scans the list linearly and matches by id through TaskReport.equals.
				if (this.contains(e)) {
					b = false;
				} else {
					b = super.add(e);
					// The list is re-sorted after every insert. The comparison unboxes the ids, so
					// each report stored here needs a non-null id.
					Collections.sort(this, new Comparator<TaskReport>() {
						@Override
						public int compare(TaskReport o1, TaskReport o2) {
							return Long.compare(o1.getId(), o2.getId());
						}
					});
				}
				return b;
			}
		};
	}

	public boolean isIdle() {
		// Only READY and RUNNING count as load; TERMINATED and ERROR reports are ignored. Example
		// with maxCount 3: one running plus one ready gives 2, below 3, so true; two running plus
		// one ready gives 3, not below 3, so false.
		if (getRunningCount() + getWaitingCount() < maxCount) {
			return true;
		} else {
			return false;
		}
	}

	public int getRunningCount() {
		int count = 0;
		for (List<TaskReport> list : userTaskMap.values()) {
			for (TaskReport report : list) {
				if (report.getStatus() == TaskStatus.RUNNING) {
					count++;
				}
			}
		}
		return count;
	}

	public int getWaitingCount() {
		int count = 0;
		for (List<TaskReport> list : userTaskMap.values()) {
			for (TaskReport report : list) {
				if (report.getStatus() == TaskStatus.READY) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the live map, so changes made through it alter later counts and isIdle results.
	 */
	public Map<Long, List<TaskReport>> getUserTaskMap() {
		return userTaskMap;
	}
}
