package de.alrevio.peppergis.client.model.interfaces.time;

import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

/**
 * This is the defined Interface for a Single Time Difference. This Difference represents only the time between one start and end time.
 * 
 */
public interface CommonSingleTimeDifferenceModel {

	/**
	 * gives a time interval for special working Times
	 * 
	 * @return a startingTime
	 */
	public Date getStartTime();

	/**
	 * gives a time interval for special working Times
	 * 
	 * @return a endingTime
	 */
	public Date getEndTime();

	/**
	 * this function returns what type of working time this certain working Time is.
	 * 
	 * @return the type of working Time specified in {@link WorkingTimeType}
	 */
	public WorkingTimeType getType();

}
