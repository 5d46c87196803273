/*
 * Renders list cells through a wrapped renderer, after replacing each value with the string the
 * subclass derives from it, so only the text of the cells changes.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class AbstractStringListCellRenderer implements ListCellRenderer {

	private ListCellRenderer listCellRenderer;

	public AbstractStringListCellRenderer(ListCellRenderer listCellRenderer) {
		this.listCellRenderer = listCellRenderer;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return listCellRenderer.getListCellRendererComponent(list, getString(value), index, isSelected, cellHasFocus);
	}

	protected abstract String getString(Object value);

}
