/*
 * Base Field that keeps a title, an editor, a current value and a fallback default, and notifies
 * ValueChangeListeners only when the value really changes. setValue replaces null with the
 * default, compares with EqualsBuilder, and on a difference stores the value and fires an UPDATE
 * event carrying the new and old values. Subclasses either pass an editor in or override
 * createEditor.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.Editor;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public abstract class AbstractField<T> implements Field<T> {

	private final String title;

	private final Editor<T, Field<T>> editor;

	private T value;

	private T defaultValue;

	private EventListenerList listeners;

	public AbstractField(String title, Editor<T, ? extends Field<T>> editor) {
		this(title, editor, null);
	}

	@SuppressWarnings("unchecked")
	public AbstractField(String title, Editor<T, ? extends Field<T>> editor, T defaultValue) {
		this.title = title;
		// createEditor runs inside this superclass constructor, so an override cannot rely on
		// subclass fields being set yet; the base version returns null.
		this.editor = editor != null ? (Editor<T, Field<T>>) editor : createEditor();
		this.defaultValue = defaultValue;
		this.value = defaultValue;
		this.listeners = new EventListenerList();
	}

	protected Editor<T, Field<T>> createEditor() {
		return null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Editor<T, Field<T>> getEditor() {
		return editor;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		if (value == null)
			value = defaultValue;

		// EqualsBuilder treats two nulls as equal, so clearing a field whose default is null fires
		// no event.
		if (!new EqualsBuilder().append(this.value, value).isEquals()) {
			T oldValue = this.value;
			this.value = value;
			fireChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, value, oldValue, null));
		}
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		listeners.add(ValueChangeListener.class, listener);
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		listeners.remove(ValueChangeListener.class, listener);
	}

	protected void fireChangeEvent(ValueChangeEvent event) {
		// A null event becomes one with only the source set, as ChoiceField.setChoices relies on.
		if (event == null)
			event = new ValueChangeEvent(this, null, null, null, null);

		// getListenerList alternates class tokens and listeners, so the instanceof check skips the
		// tokens.
		for (Object listener : listeners.getListenerList())
			if (listener instanceof ValueChangeListener)
				((ValueChangeListener) listener).valueChanged(event);
	}

	public void setEnabled(boolean b) {
		getEditor().setEnabled(b);
	}
}
