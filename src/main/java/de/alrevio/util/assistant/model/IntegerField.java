/*
 * Integer field edited through an IntegerFieldEditor; without a default the value starts as null.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.IntegerFieldEditor;

public class IntegerField extends AbstractField<Integer> {

	public IntegerField(String title) {
		super(title, new IntegerFieldEditor());
	}

	public IntegerField(String title, Integer defaultValue) {
		super(title, new IntegerFieldEditor(), defaultValue);
	}
}
