/*
 * Swing action that, when fired, replaces the shared clipboard's contents with the given objects.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class CopyAction<O> extends AbstractAction {

    private static final long serialVersionUID = -8496366774625014733L;
    /**
     * Only the reference is stored, so the clipboard receives the list's contents at the moment
     * the action fires.
     */
    private List<O> os;

    public CopyAction(String title, List<O> os) {
        super(title);
        this.os = os;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clearing first leaves the clipboard holding only this list's objects.
        ModelEnviroment.getClipboard().clear();
        ModelEnviroment.getClipboard().addAll(os);
    }

}
