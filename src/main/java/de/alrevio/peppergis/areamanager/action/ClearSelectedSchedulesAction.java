/*
 * Swing action for removing tours from the map, labelled from a message key, with Ctrl plus Delete
 * as its accelerator; it keeps the map view it was built for.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.areamanager.gui.AreaManagerMapGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

@Deprecated
public class ClearSelectedSchedulesAction extends AbstractAction {

    private static final long serialVersionUID = 1713334375564424063L;
    private AreaManagerMapGui areaManagerMapGui;

    public ClearSelectedSchedulesAction(AreaManagerMapGui areaManagerMapGui) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.removeToursOnMap"));
        // Ctrl plus Delete keeps it apart from the Alt Gr plus Delete of the remove-filter action.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK));
        this.areaManagerMapGui = areaManagerMapGui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
