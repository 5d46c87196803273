package org.ralsarix.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * Starts loading an image scaled to the given size and lets a caller wait until it is loaded,
 * has failed, or the wait is stopped.
 */
public class ResourceObserver implements ImageObserver {

	private boolean done;

	public ResourceObserver(Image image, int width, int height) {
		boolean prepared = Toolkit.getDefaultToolkit().prepareImage(image, width, height, this);
		synchronized (this) {
			done |= prepared;
		}
	}

	@Override
	public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (ALLBITS | FRAMEBITS | ERROR | ABORT)) != 0) {
			done = true;
			notifyAll();
		}
		return !done;
	}

	/**
	 * Blocks until the image is loaded, has failed, or stopWaiting is called.
	 */
	public synchronized void joinThread() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void stopWaiting() {
		done = true;
		notifyAll();
	}
}
