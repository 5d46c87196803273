/*
 * A combo box that lists every media model from the offer caller, optionally preceded by a blank
 * entry, and shows each medium by its name.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.MediaModel;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MediaComboBox extends JComboBox {
	
	private static final long serialVersionUID = -2313205314301893886L;
	private ModelEnviroment modelEnviroment;
	private boolean allowEmpty;

	public MediaComboBox(ModelEnviroment modelEnviroment, boolean allowEmpty) {
		super(new DefaultComboBoxModel());
		this.modelEnviroment = modelEnviroment;
		this.allowEmpty = allowEmpty;
		setRenderer(new MediaRenderer(getRenderer()));
		loadValues();
	}

	/**
	 * Runs only from the constructor, so the list is not refreshed later. With allowEmpty, a
	 * single-space string is added first as the empty choice.
	 */
	private void loadValues() {
		Collection<MediaModel> media = modelEnviroment.getAllCaller().getOfferCaller().getAllMedia();
		DefaultComboBoxModel dlm = (DefaultComboBoxModel) getModel();
		if(allowEmpty) {
			dlm.addElement(" ");
		}
		for(MediaModel med : media) {
			dlm.addElement(med);
		}
	}
	
	/**
	 * Returns null for the blank string entry or when nothing is selected.
	 */
	public MediaModel getSelectedMediaModel() {
		Object value = getSelectedItem();
		if(value instanceof MediaModel) {
			return (MediaModel) value;
		} else {
			return null;
		}
	}

	/**
	 * Wraps the combo's original renderer and hands it the medium's name instead of the
	 * MediaModel, so items keep the default look.
	 */
	private class MediaRenderer implements ListCellRenderer {

		private ListCellRenderer parent;

		public MediaRenderer(ListCellRenderer parent) {
			this.parent = parent;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object sValue = value;
			if(value instanceof MediaModel) {
				sValue = ((MediaModel) value).getName();
			}
			return parent.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
		}
	}
}
