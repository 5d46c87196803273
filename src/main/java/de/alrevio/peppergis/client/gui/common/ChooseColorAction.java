/*
 * An abstract action labelled with a localised text. When triggered, it opens a modal
 * JColorChooser over the parent window, starting from getSelectedColor, and passes the result to
 * handleSelectedColor.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;

public abstract class ChooseColorAction  extends AbstractAction {
	private static final long serialVersionUID = 8574526825005187183L;
	private Window parent;

	public ChooseColorAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.chooseColor"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color color = JColorChooser.showDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.chooseColor"), getSelectedColor());
		// JColorChooser.showDialog returns null on cancel, so implementations must handle a null
		// color.
		handleSelectedColor(color);
	}

	protected abstract void handleSelectedColor(Color color);
	
	protected abstract Color getSelectedColor() ;
}
