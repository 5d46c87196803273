/*
 * An event carrying only its source, passed to the start and finish rendering callbacks.
 */
package org.ralsarix.swing.navigator.listener;

import java.util.EventObject;

public class NavigatorRendererRendererEvent extends EventObject {

    private static final long serialVersionUID = -4298508337242475207L;

    public NavigatorRendererRendererEvent(Object source) {
        super(source);
    }

}
