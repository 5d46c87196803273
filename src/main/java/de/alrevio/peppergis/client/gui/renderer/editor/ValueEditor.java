/*
 * Base for panels that edit one value of type T, both as a typed object and as a string for
 * storage. The no-argument constructor gives a BorderLayout.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class ValueEditor<T> extends JPanel {

	private static final long serialVersionUID = -6797386035999629872L;

	public ValueEditor() {
		super(new BorderLayout());
	}

	public ValueEditor(LayoutManager layoutManager) {
		super(layoutManager);
	}

	public abstract void setValue(T value);

	public abstract T getValue();

	public abstract String getSerializedValue();

	public abstract void setSerializedValue(String value);
}
