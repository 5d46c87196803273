/*
 * Dialog that owns its own ModelEnviroment and opens an undo transaction before the pane is built,
 * so every edit made in the pane falls inside it. After packing, the dialog is capped at 80
 * percent of the parent's size and centred on the parent. OK only proceeds when the pane accepts
 * its values; it then updates the sort order and finishes and stores the transaction, or shows the
 * validation message and starts a new transaction if that fails.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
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

/**
 * Modal dialog that edits objection causes inside one undo transaction. OK stores the transaction
 * and Cancel, or closing the window, rolls it back.
 */
public class ObjectionCauseConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Created at field initialisation with this dialog, so it exists before the constructor body
	 * starts the transaction.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
	private ObjectionCauseConfigPane pane;

	public ObjectionCauseConfigDialog(Window parent, String title) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		modelEnviroment.getUndoManager().startTransaction();
		modelEnviroment.closeOnCloseWindow(this);
		buildLayout();
		pack();
		// set size and position

		Dimension dim = this.getSize();
		// The parent must be non-null, since its size bounds the dialog.
		Dimension pDim = parent.getSize();
		// Example: a 1000x700 parent gives limits of 800x560, so a packed size of 900x400 becomes
		// 800x400.
		int maxWidth = (int) (pDim.getWidth() * .8);
		int maxHeight = (int) (pDim.getHeight() * .8);
		int width = Math.min(dim.width, maxWidth);
		int height = Math.min(dim.height, maxHeight);
		this.setSize(new Dimension(width, height));
		SwingUtils.centerDialog(this, parent);
	}

	private void buildLayout() {
		try {
			// The icon is loaded from the classpath; a read failure is rethrown unchecked and
			// aborts construction.
			setIconImage(ImageIO.read(ObjectionCauseConfigDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		pane = new ObjectionCauseConfigPane(modelEnviroment) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void updateParentDialog() {
				super.updateParentDialog();
			}
		};
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel subButtonPanel = new JPanel(new FlowLayout());
		subButtonPanel.add(new JButton(new OkAction()));
		subButtonPanel.add(new JButton(new CancelAction()));
		buttonPanel.add(subButtonPanel, BorderLayout.EAST);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private class OkAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private OkAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ObjectionCauseConfigPane cPane = pane;
			// When the pane rejects its values, nothing else happens: the dialog stays open and
			// the transaction stays open.
			if (cPane.adaptValuesToModel()) {
				// Done before finishing the transaction so the sort order changes are part of it.
				cPane.updateSortOrder();
				try {
					modelEnviroment.getUndoManager().finishTransaction("");
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					// After a validation message the dialog stays open for corrections.
					JOptionPane.showMessageDialog(ObjectionCauseConfigDialog.this, ex.getMessage());
					// Starting a new transaction keeps later corrections recorded and leaves
					// Cancel a transaction to roll back.
					modelEnviroment.getUndoManager().startTransaction();
					return;
				}
				// The environment is closed before the dialog is disposed.
				modelEnviroment.close();
				ObjectionCauseConfigDialog.this.dispose();
			}
		}
	}

	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private CancelAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Rolls back whatever transaction is current, including one restarted after a
			// validation failure.
			modelEnviroment.getUndoManager().rollbackTransaction();
			modelEnviroment.close();
			ObjectionCauseConfigDialog.this.dispose();
		}
	}

}
