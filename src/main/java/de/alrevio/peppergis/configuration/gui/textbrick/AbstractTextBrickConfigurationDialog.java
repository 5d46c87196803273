/*
 * A base for modal dialogs that each edit one kind of text brick. A subclass supplies the list
 * pane. The dialog builds that pane as its main component and closes it before saving.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;

import java.awt.Component;
import java.awt.Dialog;

public abstract class AbstractTextBrickConfigurationDialog<T extends CommonTextBrickModel> extends AbstractCommonDialog {

    private AbstractTextBrickConfigurationPane<T> textBrickConfigurationPane;

    private static final long serialVersionUID = 4200641962459002876L;

    public AbstractTextBrickConfigurationDialog(Component parent, String title) {
        // APPLICATION_MODAL blocks input to every other window of the application while this
        // dialog is open. Each dialog gets its own model environment, built from the parent with
        // ALL_ALLOWED.
        super(new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED), parent, title, Dialog.ModalityType.APPLICATION_MODAL);
    }

    @Override
    protected Component getMainComponent() {
        textBrickConfigurationPane = createTextBrickConfigurationPane();
        return textBrickConfigurationPane;
    }

    @Override
    protected void doBeforeSave() {
        super.doBeforeSave();
        // The field is set only in getMainComponent, so getMainComponent must have run before a
        // save reaches this line.
        textBrickConfigurationPane.close();
    }

    protected abstract AbstractTextBrickConfigurationPane<T> createTextBrickConfigurationPane();

}
