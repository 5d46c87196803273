/*
 * Field whose value is picked from an array of choices shown in a DropdownEditor, with a
 * NameGenerator turning each choice into display text. Collections are copied into an array, while
 * arrays are stored as given; constructors without a NameGenerator use ToStringNameGenerator.
 * setChoices swaps the options and fires a generic event but leaves the current value untouched.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.DropdownEditor;

import java.util.Collection;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.ToStringNameGenerator;

public class ChoiceField<T> extends AbstractField<T> {

	private T[] choices;

	private NameGenerator<T> nameGenerator;

	public ChoiceField(String title, Collection<T> choices, NameGenerator<T> nameGenerator) {
		// Without an explicit default, the first element of a non-empty collection becomes default
		// and initial value; an empty collection leaves both null.
		super(title, new DropdownEditor(), choices == null || choices.isEmpty() ? null : choices.iterator().next());
		@SuppressWarnings("unchecked")
		T[] choicesA = (T[]) choices.toArray();
		this.choices = choicesA;
		this.nameGenerator = nameGenerator;
	}

	public ChoiceField(String title, Collection<T> choices) {
		this(title, choices, new ToStringNameGenerator());
	}

	public ChoiceField(String title, Collection<T> choices, NameGenerator<T> nameGenerator, T defaultValue) {
		super(title, new DropdownEditor(), defaultValue);
		@SuppressWarnings("unchecked")
		T[] choicesA = (T[]) choices.toArray();
		this.choices = choicesA;
		this.nameGenerator = nameGenerator;
	}

	public ChoiceField(String title, Collection<T> choices, T defaultValue) {
		this(title, choices, new ToStringNameGenerator(), defaultValue);
	}

	public ChoiceField(String title, T[] choices, NameGenerator<T> nameGenerator) {
		// Unlike the collection variant, array constructors without a default start with a null
		// value.
		super(title, new DropdownEditor());
		this.choices = choices;
		this.nameGenerator = nameGenerator;
	}

	public ChoiceField(String title, T[] choices) {
		this(title, choices, new ToStringNameGenerator());
	}

	public ChoiceField(String title, T[] choices, NameGenerator<T> nameGenerator, T defaultValue) {
		super(title, new DropdownEditor(), defaultValue);
		this.choices = choices;
		this.nameGenerator = nameGenerator;
	}

	public ChoiceField(String title, T[] choices, T defaultValue) {
		this(title, choices, new ToStringNameGenerator(), defaultValue);
	}

	public void setChoices(T[] choices) {
		this.choices = choices;

		// The null event tells listeners the option list changed rather than the value.
		fireChangeEvent(null);
	}

	public void setChoices(Collection<T> choices) {
		@SuppressWarnings("unchecked")
		T[] choicesA = (T[]) choices.toArray();
		setChoices(choicesA);
	}

	public T[] getChoices() {
		return choices;
	}

	public NameGenerator<T> getNameGenerator() {
		return nameGenerator;
	}
}
