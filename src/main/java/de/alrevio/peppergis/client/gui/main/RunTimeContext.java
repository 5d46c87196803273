/*
 * Exposes the currently selected objects of type O and clears them.
 */
package de.alrevio.peppergis.client.gui.main;

import java.util.Collection;

public interface RunTimeContext<O> {

    public Collection<O> getSelected();

    public void clear();

}
