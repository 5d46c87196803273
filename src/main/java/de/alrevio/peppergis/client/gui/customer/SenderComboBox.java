/*
 * A combo box of all sender models from the offer caller, with an optional empty-string entry.
 * Senders are shown by name, and getSelectedItem yields a SenderModel or null.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.SenderModel;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class SenderComboBox extends JComboBox {
	private static final long serialVersionUID = 4215528150341663967L;

	private ModelEnviroment modelEnviroment;
	private boolean allowEmpty;

	public SenderComboBox(ModelEnviroment modelEnviroment, boolean allowEmpty) {
		super(new DefaultComboBoxModel());
		this.modelEnviroment = modelEnviroment;
		this.allowEmpty = allowEmpty;
		setRenderer(new SenderRenderer());
		loadSenders();
	}

	/**
	 * Clears the model before filling it, so a repeated call would not duplicate entries. With
	 * allowEmpty, an empty string goes first.
	 */
	private void loadSenders() {
		List<SenderModel> senders = modelEnviroment.getAllCaller().getOfferCaller().getAllSenders();
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) getModel();
		dcm.removeAllElements();
		if(allowEmpty) {
			dcm.addElement("");
		}
		for(SenderModel senderModel : senders) {
			dcm.addElement(senderModel);
		}
	}
	
	private class SenderRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 4658876020891955949L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Null and the empty string entry are rendered unchanged; any other value is cast to
			// SenderModel and shown by its name.
			if(value == null || value instanceof String) {
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			} else {
				SenderModel senderModel = (SenderModel) value;
				return super.getListCellRendererComponent(list, senderModel.getName(), index, isSelected, cellHasFocus);
			}
		}
	}

	/**
	 * Narrows the return type to SenderModel. The empty string entry and no selection both map to
	 * null, so callers must handle null.
	 */
	@Override
	public SenderModel getSelectedItem() {
		Object object = super.getSelectedItem();
		if(object == null || object instanceof String) {
			return null;
		} else {
			return (SenderModel) object;
		}
	}
}
