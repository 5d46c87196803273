/*
 * Marker subtype of NavigatorRenderer that adds no methods.
 */
package org.ralsarix.swing.navigator;

public interface MapNavigatorRenderer extends NavigatorRenderer {
}
