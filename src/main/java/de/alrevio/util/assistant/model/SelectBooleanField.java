/*
 * Boolean field edited through a RadioButtonEditor; without a default the value starts as null.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.RadioButtonEditor;

public class SelectBooleanField extends AbstractField<Boolean> {

	public SelectBooleanField(String title, Boolean defaultValue) {
		super(title, new RadioButtonEditor(), defaultValue);
	}

	public SelectBooleanField(String title) {
		super(title, new RadioButtonEditor());
	}
}
