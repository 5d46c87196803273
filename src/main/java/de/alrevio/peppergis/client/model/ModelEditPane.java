/*
 * Abstract Swing panel with a BorderLayout for editing one model: fillValues shows the model's
 * values, adaptValuesToModel writes them back and may throw UpdateFailedException, and markErrors
 * and resetErrorColor color invalid input.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public abstract class ModelEditPane<M extends Model> extends JPanel {
	private static final long serialVersionUID = -501126479604281135L;

	public ModelEditPane() {
		super(new BorderLayout());
	}

	public abstract void adaptValuesToModel(M model) throws EditableSubComponent.UpdateFailedException;

	public void adaptValuesToModelIgnoreErrors(M m) {

	}

	public abstract void fillValues(M model);

	public abstract void resetErrorColor();

	public abstract void markErrors(Color errorColor);
}
