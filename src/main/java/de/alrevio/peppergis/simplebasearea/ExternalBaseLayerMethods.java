/*
 * Calls other code can make on a base-layer editor: select areas by key, forward wheel scrolling,
 * read the area keys.
 */
package de.alrevio.peppergis.simplebasearea;

import java.awt.event.MouseWheelEvent;
import java.util.Collection;

public interface ExternalBaseLayerMethods {
	void selectAreas(Collection<String> keys);

	void mouseWheelMoved(MouseWheelEvent e);

	void mouseWheelMoved(int x, int y, int count);

	Collection<String> getAreaKeys();
}
