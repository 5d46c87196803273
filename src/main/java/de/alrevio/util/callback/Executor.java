package de.alrevio.util.callback;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Executor {
	public static void executeQueue(List<Runnable> runnables) {
		// Capacity is at least the list size, so add never overflows while the list is queued.
		final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(Math.max(1, runnables.size()));
		Thread t = new Thread(() -> {
			for (int i = runnables.size(); i > 0; i--) {
				try {
				queue.take().run();
				} catch (InterruptedException ex) {
					throw new RuntimeException(ex);
				}
			}
		},"Exceutor-Thread");
		// One thread runs the tasks one at a time, in list order.
		t.start();
		runnables.forEach((o)->queue.add(o));
	}
}
