package org.ralsarix.swing.navigator.listener;

/**
 * Both methods do nothing by default, so an implementer can override just one.
 */
public interface NavigatorRendererRendererListener {

    /**
     * Called when the renderer starts rendering.
     * 
     * @param rendererRendererEvent
     *            rendererEvent
     */
    default void startRendering(NavigatorRendererRendererEvent rendererRendererEvent) {
        // do nothing, can be overwritten
    };

    /**
     * Called when the renderer finishes rendering.
     * 
     * @param rendererRendererEvent
     *            rendererEvent
     */
    default void finishRendering(NavigatorRendererRendererEvent rendererRendererEvent) {
        // do nothing, can be overwritten
    };
}
