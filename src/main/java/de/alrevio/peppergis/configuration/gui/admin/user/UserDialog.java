/*
 * Shows a modal dialog for editing a user, with tabs for the user data, roles and background tile
 * sets. The user panel reads the current roles and tile sets from the other two panes through
 * overridden hooks. Change events from those panes, and every tab switch, refresh the user panel.
 * OK closes the three panes in turn and, if all agree, commits the undo manager's transaction,
 * disposes the dialog and runs the optional afterStoring callback. The constructor shows the
 * dialog itself, and because the dialog is application-modal that call blocks until it is closed.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.UserBackgroundTileSetPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserDialog extends JDialog {

    private static final long serialVersionUID = 6654627723472276960L;

    private ModelEnviroment modelEnviroment;

    private JTabbedPane tabPane;

    private UserPanel userPanel;

    private UserRolePane userRolePane;

    private UserBackgroundTileSetPane userBackgroundTileSetPane;

    /**
     * This callback may be null; it runs only after a successful store.
     */
    private Runnable afterStoring;

    public UserDialog(Window parent, ModelEnviroment modelEnviroment, Runnable afterStoring) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.title"), ModalityType.APPLICATION_MODAL);
        this.modelEnviroment = modelEnviroment;
        this.afterStoring = afterStoring;
        buildLayout();
        pack();
        SwingUtils.centerDialog(this, parent);
        // Making the dialog visible here blocks the constructor until the modal dialog is
        // disposed.
        setVisible(true);
    }

    private void buildLayout() {
        try {
            setIconImage(ImageIO.read(UserDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        // The user panel's overridden getters read these two fields, which are null until they are
        // assigned here.
        userRolePane = new UserRolePane(modelEnviroment);
        userBackgroundTileSetPane = new UserBackgroundTileSetPane(modelEnviroment);
        tabPane = new JTabbedPane();
        // The user panel is stored in its field inside this call, so the listeners below can
        // refresh it.
        tabPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.title"), userPanel = new UserPanel(
                modelEnviroment) {

                    private static final long serialVersionUID = -7574073415512062364L;

                    @Override
                    protected Collection<UserRoleModel> getUserRoles() {
                        return userRolePane.getUserRoles();
                    }

                    @Override
                    protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e) {
                        // Shows an update failure from the user panel as a plain message box and
                        // does not close the dialog.
                        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), e.getMessage(),
                                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
                    }

                    @Override
                    protected Collection<UserBackgroundTileSetModel> getBackgroundTileSets() {
                        return userBackgroundTileSetPane.getBackgroundTileSets();
                    }

                });
        tabPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.roles"), userRolePane);
        tabPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.user.backgroundTiles"), userBackgroundTileSetPane);
        userRolePane.addChangedListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                userPanel.refreshUserRoles();

            }
        });
        userBackgroundTileSetPane.addChangedListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                userPanel.refreshUserBackgroundTiles();

            }
        });
        // On every tab switch, pending edits in the role and tile-set panes are applied. Each pane
        // has its own try block, so a failure in one still lets the other apply its edits. The
        // user panel is refreshed afterwards either way.
        tabPane.addChangeListener(e -> {
            try {
                userRolePane.adaptValues();
            } catch (EditableSubComponent.UpdateFailedException ex1) {
                JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ex1.getMessage(),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
            }
            try {
                userBackgroundTileSetPane.adaptValues();
            } catch (EditableSubComponent.UpdateFailedException ex1) {
                JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ex1.getMessage(),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
            }
            userPanel.refreshUserRoles();
            userPanel.refreshUserBackgroundTiles();
        });
        getContentPane().add(tabPane, BorderLayout.CENTER);

        JPanel mainButtonPanel = new JPanel(new BorderLayout());
        mainButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel mainSubButtonPanel = new JPanel();
        JButton ok = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.ok")) {

            private static final long serialVersionUID = 4718399144264291044L;

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The && chain short-circuits, so if the user panel refuses to close, the
                    // other panes are not closed. An UpdateFailedException from any pane keeps the
                    // dialog open and shows its message.
                    if (userPanel.close() && userRolePane.close() && userBackgroundTileSetPane.close()) {
                        storeAndDispose();
                    }
                } catch (EditableSubComponent.UpdateFailedException ex) {
                    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(UserDialog.this), ex.getMessage(),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
                }
            }

            private void storeAndDispose() {
                UndoManager undoManager = modelEnviroment.getUndoManager();
                // Finishes the current transaction, with an empty label, before all transactions
                // are stored.
                undoManager.finishTransaction("");
                try {
                    undoManager.storeTransactions();
                    // The dialog is disposed only after storing succeeds. On a ValidateException
                    // it stays open and the undo manager handles the error.
                    dispose();
                    if (afterStoring != null) {
                        afterStoring.run();
                    }
                } catch (ValidateException e1) {
                    undoManager.handleValidateException(e1);
                }
            }
        });
        mainSubButtonPanel.add(ok);
        JButton cancel = new JButton(
                new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.cancel")) {

                    private static final long serialVersionUID = 6204734983424127581L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Cancel only disposes the dialog; nothing is stored and afterStoring does
                        // not run.
                        dispose();
                    }
                });
        mainSubButtonPanel.add(cancel);
        mainButtonPanel.add(mainSubButtonPanel, BorderLayout.EAST);
        getContentPane().add(mainButtonPanel, BorderLayout.SOUTH);
    }

}
