/*
 * An Action with an on and off state whose selection changes registered listeners can veto, as
 * ToggleGroup does.
 */
package org.ralsarix.swing;

import java.beans.VetoableChangeListener;

import javax.swing.Action;

public interface ToggleAction extends Action {

    void turnOn();

    void turnOff();

    void setSelected(boolean isSelected);

    boolean isSelected();

    void addVetoableChangeListener(VetoableChangeListener l);

    void removeVetoableChangeListener(VetoableChangeListener l);

}
