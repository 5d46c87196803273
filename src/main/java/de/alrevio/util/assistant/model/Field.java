/*
 * Contract for an assistant input: a title, an editor, a typed value and listeners told about
 * value changes.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.Editor;

import org.ralsarix.model.ValueChangeListener;

public interface Field<T> {

	public String getTitle();

	public Editor<T, Field<T>> getEditor();

	public T getValue();

	public void setValue(T value);

	public void addValueChangeListener(ValueChangeListener listener);

	public void removeValueChangeListener(ValueChangeListener listener);
}
