/*
 * Wraps a JComboBox as a filter field and turns its action events into "value" property-change
 * notifications. The action listener remembers the last reported selection. It calls the "value"
 * listeners registered through addValueChangeListener only when the selection really changes.
 * getValue and getText read the current selection, while clear and setValue choose an index and
 * fall back to the first item.
 */
package de.alrevio.peppergis.client.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;

import org.apache.commons.lang.builder.EqualsBuilder;

public class FilterChoiceField<T> extends AbstractFilterField {

	private static final long serialVersionUID = -6748295435240198680L;
	private JComboBox<T> comboBox;

	public FilterChoiceField(JComboBox<T> comboBox) {
		super(null);

		if (comboBox == null) {
			throw new RuntimeException("No ComboBox Provided");
		}

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		this.comboBox = comboBox;
		this.comboBox.addActionListener(new ActionListener() {
			// Last selection passed to the listeners. It starts as null, so the first non-null
			// selection is reported with null as the old value.
			private T selected;

			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent e) {
				T cSelected = (T) comboBox.getSelectedItem();
				// EqualsBuilder treats two nulls as equal and otherwise compares with equals, so
				// selecting the same item again fires nothing.
				if (!new EqualsBuilder().append(selected, cSelected).isEquals()) {
					// Each listener is called directly with the previous and the new selection,
					// instead of going through the combo box's own property firing.
					for (PropertyChangeListener pcl : comboBox.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(comboBox, "value", selected, cSelected));
					}

					selected = cSelected;
				}
			}
		});

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(this.comboBox));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(this.comboBox, GroupLayout.PREFERRED_SIZE,
				GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getText() {
		T cSelected = (T) comboBox.getSelectedItem();
		return cSelected == null ? "" : cSelected.toString();
	}

	@Override
	public Object getValue() {
		return comboBox.getSelectedItem();
	}

	@Override
	public void clear() {
		// An empty model has no index 0, so clear does nothing in that case.
		int size = comboBox.getModel().getSize();
		if (size > 0) {
			comboBox.setSelectedIndex(0);
		}
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		comboBox.addPropertyChangeListener("value", listener);
	}

	@Override
	public void setValue(Object value) {
		ComboBoxModel<T> model = comboBox.getModel();
		// Defaults to 0: a value that is not found in the model selects the first item rather than
		// clearing the selection.
		int index = 0;
		for (int i = 0; i < model.getSize(); i++) {
			if (new EqualsBuilder().append(value, model.getElementAt(i)).isEquals()) {
				index = i;
				break;
			}
		}

		// Skipped on an empty model, where setSelectedIndex(0) would be out of range and throw.
		if (model.getSize() > 0) {
			comboBox.setSelectedIndex(index);
		}
	}

	@Override
	public boolean isExitBlocked() {
		// Adds an open popup list to whatever the base class already counts as blocking.
		return super.isExitBlocked() || comboBox.isPopupVisible();
	}

	protected JComboBox<T> getComboBox() {
		return comboBox;
	}

	@Override
	public void setEditable(boolean b) {
		comboBox.setEnabled(b);
	}
}
