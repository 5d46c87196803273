/*
 * Application-modal dialog that edits objection cause configuration inside one undo transaction of
 * its own model environment. The constructor opens that transaction, builds the configuration pane
 * plus OK and Cancel buttons, and sizes the dialog against its parent. OK writes the pane's values
 * to the model, updates sort order, and finishes and stores the transaction. Cancel rolls the
 * transaction back. Both then close the environment and dispose the dialog, so every successful
 * exit ends the transaction before the window goes away.
 */
package de.alrevio.peppergis.configuration.objectioncause;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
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

public class ObjectionCauseConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ModelEnviroment modelEnviroment = new ModelEnviroment(this);

	public ObjectionCauseConfigDialog(Window parent, String title) {
		super(parent, title, ModalityType.APPLICATION_MODAL);
		// The transaction opened here is the one OK finishes and Cancel rolls back.
		modelEnviroment.getUndoManager().startTransaction();
		modelEnviroment.closeOnCloseWindow(this);

		buildLayout();
		// The dialog is packed to its preferred size, then each side is capped at 80% of the
		// parent; for example, a parent of 1000x700 and a packed size of 900x400 give 800x400.
		pack();
		Dimension dim = getSize();
		// The parent must not be null, since its size is read here.
		Dimension pDim = parent.getSize();
		int maxWidth = (int) (pDim.getWidth() * 0.8);
		int maxHeight = (int) (pDim.getHeight() * 0.8);
		int width = Math.min(dim.width, maxWidth);
		int height = Math.min(dim.height, maxHeight);
		setSize(new Dimension(width, height));
		SwingUtils.centerDialog(this, parent);

	}

	private void buildLayout() {
		
		try {
			setIconImage(ImageIO
					.read(ObjectionCauseConfigDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			// The read failure is rethrown unchecked so the constructor need not declare
			// IOException.
			throw new RuntimeException(ex);
		}

		// Assigns the field declared at the end of the class, which OkAction reads.
		pane = new ObjectionCauseConfigPane(modelEnviroment);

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
			super(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.ok"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ObjectionCauseConfigPane cPane = pane;
			// When the pane refuses its values, nothing else happens and the dialog stays open.
			if (cPane.adaptValuesToModel()) {
				cPane.updateSortOrder();
				try {
					modelEnviroment.getUndoManager().finishTransaction("");
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					// After a validation message the dialog stays open for corrections.
					JOptionPane.showMessageDialog(
							ObjectionCauseConfigDialog.this, ex.getMessage());
					// A fresh transaction is opened so that a later OK or Cancel again has one to
					// finish or roll back.
					modelEnviroment.getUndoManager().startTransaction();
					return;
				}
				// The environment is closed before the window is disposed.
				modelEnviroment.close();
				dispose();
			}
		}
	}

	private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private CancelAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The transaction started in the constructor is rolled back, discarding all changes
			// made in the pane, and the environment is closed as on OK.
			modelEnviroment.getUndoManager().rollbackTransaction();
			modelEnviroment.close();
			dispose();
		}
	}

	private ObjectionCauseConfigPane pane;
}
