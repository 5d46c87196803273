/*
 * A text field whose value is a String, edited by a TextFieldEditor, with an optional default.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.TextFieldEditor;

public class StringField extends AbstractField<String> {
	public StringField(String title, String defaultValue) {
		super(title, new TextFieldEditor(),defaultValue);
	}

	public StringField(String title) {
		super(title, new TextFieldEditor());
	}
}
