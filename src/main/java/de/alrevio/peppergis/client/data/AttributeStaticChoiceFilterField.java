/*
 * Filter field with a drop-down of an attribute descriptor's static choice values, headed by an
 * entry that means no constraint. Each entry is a StaticChoiceValueItem wrapping one choice value,
 * or null for the head entry. getValue returns the wrapped value, so choosing the head entry
 * yields null. setValue and clear select entries by matching the wrapped values, and value
 * listeners hear about each newly selected entry.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;

import org.apache.commons.lang.builder.EqualsBuilder;

public class AttributeStaticChoiceFilterField<T extends AttributeValueDescriptorModel, S extends StaticChoiceAttributeModel>
		extends AbstractFilterField {
	private static final long serialVersionUID = 1L;

	private JComboBox<StaticChoiceValueItem> comboBox;
	private StaticChoiceValueItem noConstraintItem;

	public AttributeStaticChoiceFilterField(T descriptor) {
		super(null);
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		comboBox = new JComboBox<>();
		// Head entry: it has no choice value, is labelled with the resolved text and sits at index
		// 0.
		this.noConstraintItem = new StaticChoiceValueItem(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.all"));
		comboBox.addItem(noConstraintItem);

		// Unchecked cast; the descriptor's values are taken to be of type S.
		Iterable<S> iterableStaticChoiceValues = (Iterable<S>) descriptor
				.iterableStaticChoiceValues();

		for (S staticChoiceValueModel : iterableStaticChoiceValues) {
			comboBox.addItem(new StaticChoiceValueItem(staticChoiceValueModel));
		}

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
				comboBox));
		layout.setVerticalGroup(layout.createParallelGroup().addComponent(
				comboBox));
	}

	@Override
	public String getText() {
		// Gives "" for the head entry and the choice's name otherwise.
		return ((StaticChoiceValueItem) comboBox.getSelectedItem()).getText();
	}

	@Override
	public Object getValue() {
		return ((StaticChoiceValueItem) comboBox.getSelectedItem())
				.getStaticChoiceValue();
	}

	@Override
	public void clear() {
		comboBox.setSelectedItem(noConstraintItem);
	}

	@Override
	public void addValueChangeListener(final PropertyChangeListener listener) {
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change also raises a DESELECTED event for the old entry. Only the
				// SELECTED event is passed on, with null as the old value.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					listener.propertyChange(new PropertyChangeEvent(
							AttributeStaticChoiceFilterField.this, "value", null, getValue()));
				}
			}
		});
	}

	@Override
	public boolean isExitBlocked() {
		// Keeps the field from being left while its list is open.
		return comboBox.isPopupVisible();
	}

	public class StaticChoiceValueItem {
		private S staticChoiceValue;
		/**
		 * Label shown for the head entry; it stays "" for items that wrap a choice.
		 */
		private String emptyItem = "";

		public StaticChoiceValueItem(S staticChoiceValue) {
			this.staticChoiceValue = staticChoiceValue;
		}

		public StaticChoiceValueItem(String emptyItem) {
			this.staticChoiceValue = null;
			this.emptyItem = emptyItem;
		}

		public S getStaticChoiceValue() {
			return staticChoiceValue;
		}

		@Override
		public String toString() {
			final S staticChoiceValue = getStaticChoiceValue();
			return staticChoiceValue == null ? emptyItem : staticChoiceValue
					.getName();
		}

		public String getText() {
			String string = toString();
			// Maps the head entry's label to "" so it adds no text to a filter description.
			return string.equals(emptyItem) ? "" : string;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Object value) {

		S sValue = (S) value;

		if (sValue != null) {
			ComboBoxModel<?> model = comboBox.getModel();
			Integer found = null;
			// Linear search by equality of the wrapped values. The head entry holds null and so
			// never matches a non-null value. If nothing matches, the current selection stays as
			// it is.
			for (int i = 0; i < model.getSize(); i++) {
				StaticChoiceValueItem parcelStaticChoiceValueItem = (StaticChoiceValueItem) model
						.getElementAt(i);
				if (new EqualsBuilder().append(sValue,
						parcelStaticChoiceValueItem.getStaticChoiceValue())
						.isEquals()) {
					found = i;
					break;
				}
			}
			if (found != null) {
				comboBox.setSelectedIndex(found);
			}
		} else {
			// A null value selects the no-constraint head entry.
			comboBox.setSelectedIndex(0);
		}

	}

	@Override
	public void setEditable(boolean b) {
		comboBox.setEnabled(b);
	}
}
