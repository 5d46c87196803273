/*
 * A combo box for choosing true or false, with an optional null entry first. The values are
 * rendered as localized yes and no titles, and null is rendered as an empty string.
 * setSelectedValue looks up the index by null-safe equality and throws when the value is not
 * offered.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;

public class BooleanComboBox extends JComboBox<Boolean> {

	private static final long serialVersionUID = 5145411287392910290L;

	public BooleanComboBox(boolean withNull) {
		super(new DefaultComboBoxModel<Boolean>(createArray(withNull)));

		// The default renderer is captured before it is replaced, so the new renderer can delegate
		// to it using a display string.
		ListCellRenderer renderer = getRenderer();

		setRenderer(new ListCellRenderer<Boolean>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends Boolean> list, Boolean value, int index, boolean isSelected,
					boolean cellHasFocus) {

				String sValue = "";

				if (value != null) {
					if (value) {
						sValue = getYesTitle();
					} else {
						sValue = getNoTitle();
					}
				}

				return renderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
			}
		});
	}

	protected String getYesTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
	}

	protected String getNoTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
	}

	private static Boolean[] createArray(boolean withNull) {
		Boolean[] values;
		if (withNull) {
			values = new Boolean[] { null, true, false };
		} else {
			values = new Boolean[] { true, false };
		}
		return values;
	}

	public Boolean getSelectedValue() {
		return (Boolean) getSelectedItem();
	}

	public void setWithNull(boolean withNull) {
		// Replaces the whole model, so the previous selection is lost; the new model starts with
		// its first entry selected.
		setModel(new DefaultComboBoxModel<Boolean>(createArray(withNull)));
	}

	public void setSelectedValue(Boolean value) {
		ComboBoxModel<Boolean> model = getModel();
		for (int i = 0; i < model.getSize(); i++) {
			if (new EqualsBuilder().append(value, model.getElementAt(i)).isEquals()) {
				setSelectedIndex(i);
				return;
			}
		}
		// Reached when the value is not in the model, for example null on a box built without the
		// null entry.
		throw new RuntimeException();
	}

}
