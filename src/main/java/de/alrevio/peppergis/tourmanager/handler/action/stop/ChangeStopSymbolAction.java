/*
 * Toggles how stops are drawn on the tour map and is bound to F5 without modifiers. When it fires
 * from a JButton, it also flips that button's text between the collapse and open labels by
 * comparing it with the resolved collapse text.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public class ChangeStopSymbolAction extends AbstractAction {

	private static final long serialVersionUID = -5728119053379119553L;
	private TourMapGui tourMapGui;

	public ChangeStopSymbolAction(TourMapGui tourMapGui) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.collapse"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5,0));
		this.tourMapGui = tourMapGui;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton){
			JButton button = (JButton) e.getSource();
			if (button.getText().equals(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.collapse"))) {
				button.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.open"));
			} else {
				button.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.collapse"));
			}
		}

		// Runs for every source, so the map switches even when no button label changes.
		tourMapGui.changeStopSymbol();

	}

}
