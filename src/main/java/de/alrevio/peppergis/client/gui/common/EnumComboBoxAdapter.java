/*
 * Combo box that reports each selection to doAfterSelect when editable; read-only instances are
 * disabled and report nothing.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class EnumComboBoxAdapter<T extends Enum<T>> extends EnumComboBox<T> implements ItemListener {

	private static final long serialVersionUID = 5253903619453380430L;

	private boolean editable;

	public EnumComboBoxAdapter(Class<T> clazz, T t, boolean withEmpty, boolean editable) {
		super(clazz, withEmpty);
		this.editable = editable;
		// Selecting before the listener is registered keeps the initial value from reaching
		// doAfterSelect.
		setSelectedValue(t);
		setEnabled(editable);
		addItemListener(this);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (editable) {
			// Only SELECTED events pass, so one change calls doAfterSelect once rather than also
			// for its DESELECTED event.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				doAfterSelect(super.getSelectedValue());
			}
		}
	}

	protected abstract void doAfterSelect(T selected);
}
