package de.alrevio.peppergis.client.util.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

/**
 * Shows an enum constant by its message text, e.g. as an option of a dialog. Two wrappers of the
 * same constant are equal.
 */
public class EnumWrapper<E extends Enum<E>> {

	private final E value;

	public EnumWrapper(E value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EnumWrapper && ((EnumWrapper<?>) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(value);
	}
}
