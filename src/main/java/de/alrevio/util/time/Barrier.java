/*
 * Parks a thread that calls block() on this object's monitor; release() wakes one waiting thread
 * and releaseAll() wakes every waiting thread.
 */
package de.alrevio.util.time;

public class Barrier
{
	private boolean block = false;
	
	public synchronized void block() throws InterruptedException
	{
		block = true;
		wait();
	}

	public synchronized void release() throws InterruptedException
	{
		block = false;
		notify();
	}

	public synchronized void releaseAll() throws InterruptedException
	{
		block = false;
		notifyAll();
	}
	
	public boolean isBlock()
	{
		return block;
	}
	
}
