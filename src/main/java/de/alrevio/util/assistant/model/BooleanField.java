/*
 * Boolean field edited through a CheckboxEditor created with a null argument; without a default
 * the value starts as null.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.CheckboxEditor;

public class BooleanField extends AbstractField<Boolean> {

	public BooleanField(String title, Boolean defaultValue, String checkBoxTitle) {
		super(title, new CheckboxEditor(null), defaultValue);
	}

	public BooleanField(String title, Boolean defaultValue) {
		super(title, new CheckboxEditor(null), defaultValue);
	}

	public BooleanField(String title) {
		super(title, new CheckboxEditor(null));
	}
}
