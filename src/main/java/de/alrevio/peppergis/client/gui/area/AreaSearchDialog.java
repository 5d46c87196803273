/*
 * Abstract dialog that wraps an AreaSearchPane so the user can pick one area object. OK passes the
 * pane's selection focus to setArea. The extra "all" button passes null instead. Cancel only
 * disposes the dialog, so setArea is not called. Subclasses decide what setArea does and may
 * supply a layer that locks the pane's layer choice.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AreaSearchDialog extends CommonDialog
{
    private static final long serialVersionUID = 1L;
    private ModelEnviroment modelEnvironment;

    private AreaSearchPane pane;

    public AreaSearchDialog(Component parent, ModelEnviroment modelEnvironment)
    {
        // Defaults to the "area" title text and application-modal behaviour.
        this(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"), Dialog.ModalityType.APPLICATION_MODAL, modelEnvironment);
    }

    public AreaSearchDialog(Component parent, String title, Dialog.ModalityType modalityType, ModelEnviroment modelEnvironment)
    {
        // Passes true as the button flag to CommonDialog.
        this(parent, title, modalityType, true, modelEnvironment);
    }

    public AreaSearchDialog(Component parent, String title, Dialog.ModalityType modalityType, boolean button, ModelEnviroment modelEnvironment)
    {
        super(parent, title, modalityType, button);
        this.modelEnvironment = modelEnvironment;
        buildLayout();
        pack();
        center();
    }

    @Override
    protected Action getOkAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"))
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Reports whatever the pane holds as its selection focus at the moment OK is
                // pressed, then closes the dialog.
                setArea(pane.getSelectionFocus());
                dispose();
            }
        };
    }

    @Override
    protected Action getCancelAction()
    {
        return new DialogDisposeAction(this);
    }

    @Override
    protected Component getMainComponent()
    {
        // Each call builds a new pane and replaces the field, so OK reads the most recently
        // created pane. The subclass's preselected layer is read at this point.
        pane = new AreaSearchPane(modelEnvironment, null,null, getPreselectedLayer());
        return pane;
    }

    @Override
    protected Action[] getAdditionalWestActions()
    {
        Action[] additionalSuperWestActions = super.getAdditionalWestActions();
        // The inherited west actions are kept in their order and the "all" action is appended as
        // the last one.
        Action[] actions = new Action[additionalSuperWestActions.length + 1];

        System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);

        actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"))
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Null stands for no single area, the choice behind the "all" button.
                setArea(null);
                dispose();
            }
        };

        return actions;
    }

    protected abstract void setArea(AreaObjectModel area);

    /**
     * A non-null result preselects that layer in the pane and disables the layer combo box.
     */
    protected abstract AreaLayerModel getPreselectedLayer();

}
