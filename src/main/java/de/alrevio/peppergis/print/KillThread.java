/*
 * Thread that destroys a process after the given number of seconds unless unset clears it first.
 * An interrupt ends the wait early, and the process is still destroyed.
 */
package de.alrevio.peppergis.print;

public class KillThread extends Thread {
    private Process p;
    private long seconds;

    public KillThread(final Process p, final long seconds) {
	this.p = p;
	this.seconds = seconds;
    }

    @Override
    public void run() {
	try {
	    Thread.sleep(this.seconds * 1000);
	} catch (InterruptedException e) {
	}

	this.destroyProcess();
    }

    public synchronized void unset() {
	this.p = null;
    }

    private synchronized void destroyProcess() {
	if (this.p != null) {
	    this.p.destroy();
	}
    }
}
