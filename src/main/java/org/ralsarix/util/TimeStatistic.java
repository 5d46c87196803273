/*
 * Tracks the progress of a batch of tasks and estimates the finish time by linear extrapolation.
 * Call start() first, then incDoneTasks as work completes; each call records the time and
 * recomputes endTime. toString reports done/total tasks, elapsed time, estimated remaining
 * milliseconds and the percentage of size done.
 */
package org.ralsarix.util;

public class TimeStatistic
{
	private long startTime;
	private volatile long currentTime;
	private volatile long endTime;
	private long todoTasks;
	private volatile long doneTasks;
	private double todoSize;
	private volatile double doneSize;

	public TimeStatistic(long todoTasks)
	{
		// Without a separate size, each task counts as one size unit.
		this(todoTasks, todoTasks);
	}

	public TimeStatistic(long todoTasks, long todoSize)
	{
		this.todoTasks = todoTasks;
		this.todoSize = todoSize;
	}

	public void start()
	{
		startTime = System.currentTimeMillis();
		// doneSize is still 0 here, so the estimate only becomes meaningful after the first
		// incDoneTasks.
		updateStats();
	}

	public void updateStats()
	{
		// Linear extrapolation: start 0, current 1000 ms and doneSize 25 of 100 give endTime 1000 +
		// 1000 * 75 / 25 = 4000.
		endTime = (long) (currentTime + (currentTime - startTime) * (todoSize - doneSize) / doneSize);
	}

	public void incDoneTasks()
	{
		incDoneTasks(1);
	}

	public void incDoneTasks(int count)
	{
		incDoneTasks(count, count);
	}

	
	public void incDoneTasks(int count, long sizediff)
	{
		doneTasks += count;
		doneSize += sizediff;
		currentTime = System.currentTimeMillis();

		updateStats();
	}

	@Override
	public String toString()
	{

		// The percentage keeps one decimal by truncation: doneSize 1 of 3 gives (int) 333.33 =
		// 333, shown as 33.3.
		return doneTasks + "/" + todoTasks + " in " + (currentTime - startTime) + "ms Remaining: " + (todoTasks - doneTasks) + " est. " + (endTime - currentTime)
				+ "ms " + ((int) (1000.0 * doneSize / todoSize)) / 10.0 + "%";
	}
}
