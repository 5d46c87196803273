/*
 * A Swing action that opens a modal dialog for entering new parcels one at a time and records each
 * one through the undo manager. Opening the dialog finishes any open undo transaction and starts a
 * new one. Each successful add finishes the transaction under a label naming the parcel and starts
 * another, so cancel rolls back only the changes made since the last successful add. Before a
 * parcel is stored it needs a street with a name and a house number, and its address must not
 * already be listed for the chosen street. Subclasses supply update, which stores the parcel and
 * reports whether that worked.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.ralsarix.util.StringUtil;

public abstract class AbstractAddParcelAction extends AbstractAction {

	private static final 	long serialVersionUID = -5807939822081022361L;

	private					ModelEnviroment modelEnviroment;
	private 				Component parent;

	private AddParcelPane addParcelPane;

	
	public AbstractAddParcelAction(ModelEnviroment modelEnviroment, Component parent) {

		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.add"));

		this.modelEnviroment 	= modelEnviroment;
		this.parent 			= parent;
	}
	
	/**
	 * Return true only when the parcel was stored. Only then is the undo transaction finished, and
	 * only then does the dialog reset its form or close.
	 */
	protected abstract boolean update(ParcelModel p);



	@Override
	public 	void 		actionPerformed(ActionEvent e) {



		// The dialog has no owner and is application-modal, so setVisible below blocks until a
		// button disposes it.
		final 	JDialog dialog = new JDialog((java.awt.Window) null, "", Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// If the icon cannot be read, the IOException is rethrown unchecked and the dialog is
			// never shown.
			dialog.setIconImage(ImageIO.read(AbstractAddParcelAction.class.getResourceAsStream("/images/pepper.png")));
			
		} 
		catch (IOException ex) { 

			throw new RuntimeException(ex);
		}

		final JPanel panel = new JPanel(new BorderLayout());
		
		// Finishing with an empty label records any pending earlier changes first, so a later
		// cancel cannot roll them back.
		modelEnviroment.getUndoManager().finishTransaction("");
		modelEnviroment.getUndoManager().startTransaction();
		
		
		addParcelPane = new AddParcelPane(modelEnviroment);
		panel.add(addParcelPane, BorderLayout.CENTER);

        /*
         * button panel
         */
        JPanel buttonPanel = new JPanel(new FlowLayout());


        buttonPanel.add(new JButton(
        		
        		new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

					private static final long serialVersionUID = 709827446597346756L;

					@Override
					public void actionPerformed(ActionEvent e) {

						rollback();
						dialog.dispose();
					}
				}
        		));

        buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.addAndContinue")) {

			private static final long serialVersionUID = 3963482407922456906L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The form is reset to a new empty parcel only after a successful add; after a
				// failure the entered values stay in place for correction.
				if (addParcel()) {

					addParcelPane.setParcel(new ParcelModelImpl());
				}
			}

		}));
		
        buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.add")) {

			private static final long serialVersionUID = 709827446597346756L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (addParcel()) {
					
					dialog.dispose();
				}
				
				
			}
		}));
        
      
        
        
        
        buttonPanel.setBorder(new TitledBorder(""));
        panel.add(buttonPanel, BorderLayout.SOUTH);

	    dialog.getContentPane().add(panel);

		dialog.pack();
		SwingUtils.centerDialog(dialog, parent);
	    dialog.setVisible(true);
	}

	/**
	 * Returns false when the form values cannot be applied, when the address is incomplete or
	 * already present, or when update returns false.
	 */
	private boolean addParcel() {
		
		boolean result = false;


		try {
			// Writes the form's values into its parcel. Any exception is reported as invalid
			// coordinates, whatever its cause.
			addParcelPane.adaptValuesToModel(true);
			
		}
		catch (Exception ex) {
			
			JOptionPane.showMessageDialog(addParcelPane, 
					ModelEnviroment.getMessageResolver().resolveMessage("errors.import.coordsNotValid"), 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), 
					JOptionPane.ERROR_MESSAGE);
			
			return false;
			
		}

		final 	ParcelModel 	parcel 			= addParcelPane.getParcel();

		// The null street is checked first so that getName is never called on null. This check
		// also meets the non-null street and house number that hasAddress needs.
		if ((parcel.getStreet() == null) ||
				StringUtil.isBlank(parcel.getStreet().getName()) ||
				StringUtil.isBlank(parcel.getHouseNumber())) {
			
			JOptionPane.showMessageDialog(addParcelPane, 
					"Die Adresse ist nicht vollst\u00e4ndig.", 
					"", 
					JOptionPane.WARNING_MESSAGE);
		}
		else if (hasAddress(parcel)) {
			
			JOptionPane.showMessageDialog(addParcelPane, 
					"Die Adresse ist vorhanden.", 
					"", 
					JOptionPane.WARNING_MESSAGE);

		}
		else { 


			boolean b = update(parcel);
			if (b) { 

				
				modelEnviroment.getUndoManager().finishTransaction("Neues Geb\u00e4ude - " + ParcelModelUtil.getDisplayString(parcel));
				modelEnviroment.getUndoManager().startTransaction();
				
			}
			
			
			result = b;
		}

		return result;
	}
	
	/**
	 * Rollback discards only the changes since the last finished transaction. A new transaction is
	 * started so that later edits are recorded again.
	 */
	private void rollback() {

		modelEnviroment.getUndoManager().rollbackTransaction();
		modelEnviroment.getUndoManager().startTransaction();
	}
	
	
	private boolean hasAddress(ParcelModel parcel) {
	
		return addParcelPane.hasAddress(parcel);
	}
}
