/*
 * Supplies the title, icon, content component and tooltip for each element shown as a tab.
 */
package org.ralsarix.swing;

import java.awt.Component;

import javax.swing.Icon;

public interface TabbedPaneRenderer {

    String getTitle(Object tabElement);

    Icon getIcon(Object tabElement);

    Component getComponent(Object tabElement);

    String getTooltip(Object tabElement);

}
