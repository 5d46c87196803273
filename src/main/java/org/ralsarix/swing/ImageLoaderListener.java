/*
 * Callback invoked repeatedly by ImageLoader's background thread.
 */
package org.ralsarix.swing;

/**
 * ImageLoader Listener
 */
public interface ImageLoaderListener {
	public void loadImage();
}
