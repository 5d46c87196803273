package org.ralsarix.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Uses toString of the object for both the label and the title, so a null object throws
 * NullPointerException in getComponent and getTitle.
 */
public class DefaultTabbedPaneRenderer implements TabbedPaneRenderer {
    @Override
    public Component getComponent(Object o) {
        // default implementation just returns a component with text of the
        // object
        return new JLabel(o.toString());
    }

    @Override
    public Icon getIcon(Object o) {
        // no icon per default
        return null;
    }

    @Override
    public String getTitle(Object o) {
        return o.toString();
    }

    @Override
    public String getTooltip(Object o) {
        // no tooltip per default
        return null;
    }
}
