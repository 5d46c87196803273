/*
 * Declares a pane that supplies a tab title and its Swing component.
 */
package de.alrevio.peppergis.offer.gui.extension;

import java.awt.Component;

public interface ExtensionPane {
	String getTabName();
	
	Component getComponent();
	
}
