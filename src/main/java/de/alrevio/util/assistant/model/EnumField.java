/*
 * Wraps an enum in a Field by passing every Field method to an inner field chosen once in the
 * constructor. Enums with fewer than five constants get a SmallEnumField, larger ones a
 * ChoiceField over all constants in declaration order, optionally led by a null entry.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.Editor;

import java.util.ArrayList;

import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.NameGenerator;

/**
 * A {@link Field} for easy processing of an {@code enum E}
 *
 * @param <E> The enum type over which this field works
 */
public class EnumField<E extends Enum<E>> implements Field<E> {

	private final Field<E> field;

	public EnumField(Class<E> clazz, String title, NameGenerator<E> nameGenerator) {
		// This short form has no default and no empty entry.
		this(clazz, title, nameGenerator, null, false);
	}

	public EnumField(Class<E> clazz, String title, NameGenerator<E> nameGenerator, E defaultValue, boolean withEmpty) {
		// For example, four constants give a SmallEnumField and five a ChoiceField; both receive
		// defaultValue and withEmpty.
		int enumLength = clazz.getEnumConstants().length;

		// If the enum is large use a choice field
		if (enumLength < 5)
			field = new SmallEnumField<>(clazz, title, nameGenerator, defaultValue, withEmpty);
		else {
			// The extra slot holds the leading null entry when withEmpty is set.
			ArrayList<E> list = new ArrayList<>(withEmpty ? enumLength + 1 : enumLength);

			if (withEmpty)
				list.add(null);
			for (E e : clazz.getEnumConstants())
				list.add(e);

			// The explicit-default constructor keeps the first list entry from becoming the
			// default.
			field = new ChoiceField<>(title, list, nameGenerator, defaultValue);
		}
	}

	@Override
	public String getTitle() {
		return field.getTitle();
	}

	@Override
	public Editor<E, Field<E>> getEditor() {
		return field.getEditor();
	}

	@Override
	public E getValue() {
		return field.getValue();
	}

	@Override
	public void setValue(E value) {
		field.setValue(value);
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		field.addValueChangeListener(listener);
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		field.removeValueChangeListener(listener);
	}
}
