package org.ralsarix.swing.navigator;

/**
 * Marker Interface for renderers, that get painted directly on screen co-ordinates.
 */
public interface UntransformedNavigatorRenderer extends NavigatorRenderer {

}
