/*
 * Runs a batch of Runnables on a fixed-size pool and blocks until all of them have finished; the
 * one-argument form uses four threads.
 */
package de.alrevio.util.threading;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ParallelUtil
{
	private ParallelUtil()
	{}
	
	public static void executeParallel(Collection<Runnable> runs) throws InterruptedException
	{
		executeParallel(runs, 4);
	}

	public static void executeParallel(Collection<Runnable> runs, int threads) throws InterruptedException
	{
		// An empty batch returns at once without creating a pool.
		if (runs.isEmpty()) return;
		ExecutorService executor = Executors.newFixedThreadPool(threads);

		runs.forEach(r -> executor.submit(r));
		// shutdown lets the queued tasks finish but accepts no new ones, and the wait then lasts
		// until the pool has terminated.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}
}
