package de.alrevio.peppergis.client.data;

import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 *  Das hier dient nur als Basisklasse fuer diverse weitere Filter-Felder
 *
 */
public abstract class AbstractFilterField extends JPanel {
	private static final long serialVersionUID = 6359242323547328698L;

	public AbstractFilterField(LayoutManager layout) {
		super(layout);
	}

	public abstract String getText();
	public abstract Object getValue();
	public abstract void clear();
	public abstract void addValueChangeListener(PropertyChangeListener listener);
	public abstract void setValue(Object value);
	public abstract void setEditable(boolean editable);
	
	/**
	 * Defaults to never blocking. Subclasses return true to keep the details panel open on outside
	 * clicks.
	 */
	public boolean isExitBlocked() {
		return false;
	}

	/**
	 * Defaults to never blocking. Subclasses return true while Enter belongs to the field itself.
	 */
	public boolean isSearchOnEnterBlocked() {
		return false;
	}
}
