/*
 * Shows a modal dialog around ObjectionStatusConfigPane, using its own ModelEnviroment with every
 * module allowed. An undo-manager transaction is opened in the constructor and stays open while
 * the dialog is shown. OK writes the pane's values into the models, finishes the transaction and
 * stores it. Cancel rolls the transaction back. Both buttons then close the environment and
 * dispose the dialog. A validation failure on OK keeps the dialog open.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ObjectionStatusConfigDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Field initializers run before the constructor body, so the environment already exists when
     * the transaction is started there.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(this,PeppergisModuleContext.ALL_ALLOWED);

    private ObjectionStatusConfigPane pane;

    public ObjectionStatusConfigDialog(Window parent, String title) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        // The transaction is opened before the pane is created, so every model change made through
        // the pane falls into it.
        modelEnviroment.getUndoManager().startTransaction();
        buildLayout();
        pack();
        SwingUtils.centerDialog(this, parent);
    }

    private void buildLayout() {
        try {
            // A failure to read the icon is rethrown unchecked, so the dialog is never constructed
            // without it.
            setIconImage(ImageIO.read(ObjectionCauseConfigDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        pane = new ObjectionStatusConfigPane(modelEnviroment);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane,BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        JPanel subButtonPanel = new JPanel(new FlowLayout());
        subButtonPanel.add(new JButton(new ObjectionStatusConfigDialog.OkAction()));
        subButtonPanel.add(new JButton(new ObjectionStatusConfigDialog.CancelAction()));
        // Placing the button row in the EAST slot of a BorderLayout panel right-aligns the
        // buttons.
        buttonPanel.add(subButtonPanel, BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    private class CancelAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private CancelAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Rolling back first undoes every change made since the last transaction start, before
            // the environment is closed.
            modelEnviroment.getUndoManager().rollbackTransaction();
            modelEnviroment.close();
            dispose();
        }
    }

    private class OkAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private OkAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ObjectionStatusConfigPane cPane = pane;
            // The pane's values must be written before the transaction is finished, or they would
            // not be part of what is stored.
            cPane.adaptValuesToModel();
            try {
                modelEnviroment.getUndoManager().finishTransaction("");
                modelEnviroment.getUndoManager().storeTransactions();
            } catch (ValidateException ex) {
                JOptionPane.showMessageDialog(ObjectionStatusConfigDialog.this, ex.getMessage());
                // On validation failure the message is shown, a new transaction is opened and the
                // dialog stays open. A later OK or Cancel then again has a transaction to finish
                // or roll back.
                modelEnviroment.getUndoManager().startTransaction();
                return;
            }

            ObjectionStatusConfigDialog.this.modelEnviroment.close();
            dispose();
        }
    }
}
