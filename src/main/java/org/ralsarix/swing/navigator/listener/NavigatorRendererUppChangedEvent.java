package org.ralsarix.swing.navigator.listener;

import java.util.EventObject;

/**
 * Carries the upp value before and after a change, so listeners can compare the two.
 */
public class NavigatorRendererUppChangedEvent extends EventObject {

    private static final long serialVersionUID = 1116372180977921972L;

    private double oldUpp;
    private double newUpp;

    public NavigatorRendererUppChangedEvent(Object source, double oldUpp, double newUpp) {
        super(source);
        this.oldUpp = oldUpp;
        this.newUpp = newUpp;
    }

    /**
     * @return the upp before the change occured
     */
    public double getOldUpp() {
        return oldUpp;
    }

    /**
     * @return the upp after the changed occured
     */
    public double getNewUpp() {
        return newUpp;
    }

}
