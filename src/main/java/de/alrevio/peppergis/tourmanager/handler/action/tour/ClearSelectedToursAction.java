/*
 * A menu action, labelled through the message resolver and bound to Ctrl+Delete, that clears the
 * tour selection on the given map GUI. It does this by passing an empty set to setSelectedTours.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ClearSelectedToursAction extends AbstractAction {
	private static final long serialVersionUID = 1713334375564424063L;

	private TourMapGui tourMapGui;

	public ClearSelectedToursAction(TourMapGui tourMapGui) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.removeToursOnMap"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK));
		this.tourMapGui = tourMapGui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Collections.EMPTY_SET is a shared, immutable, raw-typed empty set.
		tourMapGui.setSelectedTours(Collections.EMPTY_SET);
	}
}
