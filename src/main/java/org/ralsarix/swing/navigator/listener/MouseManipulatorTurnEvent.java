/*
 * An event holding a source and a turned flag, both fixed at construction; isTurned reads the flag
 * back.
 */
package org.ralsarix.swing.navigator.listener;

import java.util.EventObject;

public class MouseManipulatorTurnEvent extends EventObject {

    private static final long serialVersionUID = 4404741433464947448L;
    private boolean turned;

    public MouseManipulatorTurnEvent(Object source, boolean turned) {
        super(source);
        this.turned = turned;
    }

    public boolean isTurned() {
        return turned;
    }
}
