/*
 * Swing action, labelled through the message resolver, that asks the editor panel's cover handler
 * to clear its coverage. It acts at once, without asking the user to confirm.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearCoverAction extends AbstractAction {

    private static final long serialVersionUID = -2038161399487965437L;
    private BaseLayerEditorPanel baseLayerEditorPanel;

    public ClearCoverAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.clearCover"));
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        baseLayerEditorPanel.getCoverHandler().clearCover();
    }

}
