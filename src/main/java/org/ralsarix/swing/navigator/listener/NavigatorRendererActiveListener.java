/*
 * A single callback that receives a renderer activation or deactivation event.
 */
package org.ralsarix.swing.navigator.listener;

public interface NavigatorRendererActiveListener {

    void valueChanged(NavigatorRendererActivateEvent e);
}
