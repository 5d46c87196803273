/*
 * Contract for a pane tile: a key for identity, a 225 x 225 component to place, and a close hook.
 */
package org.ralsarix.swing.desktop;

import java.awt.Component;

public interface DesktopBackgroundTile<T> {

	public static final int WIDTH = 225;
	public static final int HEIGHT = 225;

	public T getKey();
	public Component getComponent();
	public void setInnerSizes(int width, int height);
	public boolean isAllowed();
	public boolean last();
	public void close();
	public int getRows();
	public int getCols();

}
