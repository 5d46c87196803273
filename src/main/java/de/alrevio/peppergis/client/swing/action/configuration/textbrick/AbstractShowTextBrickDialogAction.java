/*
 * Base Swing action for text brick configuration dialogs, generic over the text brick model type,
 * with a shared message label. actionPerformed asks the subclass's createDialog factory for a
 * dialog bound to the stored parent and shows it. Subclasses therefore only decide which dialog to
 * build.
 */
package de.alrevio.peppergis.client.swing.action.configuration.textbrick;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;
import de.alrevio.peppergis.configuration.gui.textbrick.AbstractTextBrickConfigurationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractShowTextBrickDialogAction<T extends CommonTextBrickModel> extends AbstractAction{

	private static final long serialVersionUID = 3231979025856190999L;
	private Component parent;
	
	public AbstractShowTextBrickDialogAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.textBricks"));
		this.parent = parent;
	}
 
    public void actionPerformed(ActionEvent e) {
    	AbstractTextBrickConfigurationDialog<T> textBrickConfigurationDialog = createDialog(this.parent);
    	textBrickConfigurationDialog.setVisible(true);
    }

    /**
     * Called on every trigger with the parent given to the constructor. Its result is shown
     * directly, so returning null would make actionPerformed fail.
     */
    protected abstract AbstractTextBrickConfigurationDialog<T> createDialog(Component parent);
}
