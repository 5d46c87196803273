/*
 * Requires implementers to supply a NavigatorPanel through a single getter.
 */
package de.alrevio.util.geo;

import org.ralsarix.swing.navigator.NavigatorPanel;

public interface NavigatorContainer {
    NavigatorPanel getNavigatorPanel();
}
