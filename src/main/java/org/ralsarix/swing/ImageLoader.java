/*
 * Background thread, started by its constructor, that calls the listener's loadImage, waits out an
 * idle period and repeats forever. waitlonger resets the countdown to postpone the next call.
 * getImage fetches an image through the default Toolkit and hands it to a new ResourceObserver
 * after stopping the previous one.
 */
package org.ralsarix.swing;

import java.awt.Image;
import java.awt.Toolkit;

public class ImageLoader extends Thread {
	private Object loaderSemaphor = new Object();
	private ResourceObserver observer;
	/**
	 * wait is the remaining idle time in milliseconds, counted down by maxSleep per sleep; maxWait
	 * is the full idle time.
	 */
	private int wait, maxWait, maxSleep;
	private ImageLoaderListener listener;

	/**
	 * @param listener
	 * @param idleTime
	 * @param maxSleep
	 */
	public ImageLoader(ImageLoaderListener listener, int idleTime, int maxSleep) {
		this.listener = listener;
		this.maxWait = idleTime;
		this.maxSleep = maxSleep;
		this.start();
	}

	/**
	 * @param listener
	 * @param idleTime
	 */
	public ImageLoader(ImageLoaderListener listener, int idleTime) {
		this(listener, idleTime, 100);
	}

	/**
	 * @param listener
	 */
	public ImageLoader(ImageLoaderListener listener) {
		this(listener, 500, 100);
	}

	public void run() {
		while (true) {
			if (wait <= 0) {
				if (listener != null) {
					listener.loadImage();
				}
				wait = maxWait;
			}
			// With idleTime 500 and maxSleep 100, five sleeps bring wait to 0 unless waitlonger
			// resets it; an interrupt ends the wait at once.
			while (wait > 0) {
				try {
					sleep(maxSleep);
					wait -= maxSleep;
				} catch (InterruptedException e) {
					wait = 0;
					e.printStackTrace();
				}
			}
		}
	}

	public void waitlonger() {
		synchronized (loaderSemaphor) {
			wait = maxWait;
		}
	}

	public Image getImage(String url, int w, int h) {
		synchronized (loaderSemaphor) {
			// destroy the previous ResourceObserver
			if (observer != null) {
				observer.stopWaiting();
			}

			// now we can get the new image
			Image result = Toolkit.getDefaultToolkit().getImage(url);
			observer = new ResourceObserver(result, w, h);
			observer.joinThread();
			return result;
		}
	}
}
