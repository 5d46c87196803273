package org.ralsarix.swing.navigator.listener;

/**
 * Listener for changes on renderers objects
 */
public interface NavigatorRendererListener {

    /**
     * Called when the upp of a renderer changed
     * 
     * @param event
     */
    default void navigatorUppChanged(NavigatorRendererUppChangedEvent event) {
        // do nothing, can be overwritten
    }

}
