/*
 * Base for editors that pick one enum constant from a combo box. Subclasses supply the enum class
 * and turn a stored string back into a constant. The stored form is the constant's name.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;

import java.awt.BorderLayout;

public abstract class AbstractEnumValueEditor<T extends Enum<T>> extends
		ValueEditor<T> {

	private static final long serialVersionUID = -1578200897432571853L;

	private EnumComboBox<T> comboBox;

	public AbstractEnumValueEditor(T value, boolean withEmpty) {
		// getEnumClass runs inside this constructor, before subclass fields are initialised, so
		// implementations must not depend on instance state.
		comboBox = new EnumComboBox<T>(getEnumClass(), withEmpty);
		comboBox.setSelectedValue(value);
		add(comboBox, BorderLayout.CENTER);
	}

	@Override
	public void setValue(T value) {
		comboBox.setSelectedValue(value);
	}

	@Override
	public T getValue() {
		return comboBox.getSelectedValue();
	}

	@Override
	public String getSerializedValue() {
		T t = getValue();
		// A null selection, possible when the box has an empty entry, is stored as an empty
		// string.
		return t == null ? "" : t.name();
	}

	@Override
	public void setSerializedValue(String value) {
		T t = getValueFromString(value);
		setValue(t);
	}

	protected abstract Class<T> getEnumClass();

	protected abstract T getValueFromString(String value);

}
