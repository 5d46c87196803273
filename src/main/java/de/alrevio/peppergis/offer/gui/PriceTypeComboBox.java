/*
 * Combo box of price types, each shown by its name, with a helper that selects an entry by name.
 */
package de.alrevio.peppergis.offer.gui;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.offer.PriceType1Model;

import java.util.Collection;

import javax.swing.ComboBoxModel;

public class PriceTypeComboBox extends AbstractModelComboBox<PriceType1Model> {

	private static final long serialVersionUID = -7633151930893971432L;

	public PriceTypeComboBox(boolean emptyItem) {
		super(emptyItem);
	}

	public PriceTypeComboBox(Collection<PriceType1Model> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(PriceType1Model t) {
		return t.getName();
	}

	/**
	 * Scans from the top and selects the first price type whose name equals the argument, skipping
	 * entries of other types. If nothing matches, the current selection stays unchanged.
	 */
	public void setSelectedByName(String name) {
		ComboBoxModel model = getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object o = model.getElementAt(i);
			if (o instanceof PriceType1Model) {
				PriceType1Model priceType1Model = (PriceType1Model) o;
				if (priceType1Model.getName().equals(name)) {
					setSelectedIndex(i);
					return;
				}
			}
		}
	}

}
