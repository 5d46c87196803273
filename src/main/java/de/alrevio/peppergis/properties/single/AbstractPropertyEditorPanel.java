/*
 * Base panel for editing one string-valued property: subclasses build the widget, convert values
 * in and out, and may take a list of allowed elements.
 */
package de.alrevio.peppergis.properties.single;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractPropertyEditorPanel extends JPanel {

	private static final long serialVersionUID = 7405848474566250915L;

	public AbstractPropertyEditorPanel() {
		super(new BorderLayout());
		// This calls the subclass's getEditorComponent before subclass field initializers run, so
		// subclasses assign their widget fields there and must not give those fields initializers,
		// which would reset them.
		add(getEditorComponent(),BorderLayout.NORTH);
	}

	protected abstract JComponent getEditorComponent();

	public abstract void setValue(String value);

	public abstract String getValue();
	
	public void setElements(List<String> elements) {
	}
}
