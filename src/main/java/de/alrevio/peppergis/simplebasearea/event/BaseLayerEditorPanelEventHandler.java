/*
 * Declares a class with no fields or methods; it holds no state and defines no behaviour.
 */
package de.alrevio.peppergis.simplebasearea.event;

public class BaseLayerEditorPanelEventHandler {

}
