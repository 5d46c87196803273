/*
 * Task states; ServerTaskManagerStatus counts READY and RUNNING as load.
 */
package de.alrevio.peppergis.dto.task;

public enum TaskStatus {
	READY, RUNNING, TERMINATED, ERROR
}
