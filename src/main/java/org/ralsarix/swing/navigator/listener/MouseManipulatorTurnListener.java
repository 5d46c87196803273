/*
 * A callback pair for turn events, with one method for on and one for off.
 */
package org.ralsarix.swing.navigator.listener;

public interface MouseManipulatorTurnListener {

    void turnedOn(MouseManipulatorTurnEvent e);

    void turnedOff(MouseManipulatorTurnEvent e);
}
