/*
 * Swing Action contract that adds addExtended for registering extra ActionEvent consumers.
 */
package de.alrevio.peppergis.client.gui.common.action;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.Action;

public interface ExtendableAction extends Action {

	void addExtended(Consumer<ActionEvent> c);

}
