/*
 * A LayoutManager2 for a JTableHeader. It keeps each component's model column index, which
 * addLayoutComponent stores from the Integer constraint and removeLayoutComponent drops. On each
 * layout pass it turns that index into the current view index, so a component follows its column
 * when columns are moved or hidden. Components added by name alone are never placed.
 */
package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;

/**
 * Lays out components in a table header: each is added with the index of its column (an Integer)
 * and placed across the top of that column's header cell, at its preferred height.
 */
public class TableHeaderWithComponentLayout implements LayoutManager2 {

	/**
	 * Keys are the components and values are model column indexes, not view indexes; in a HashMap
	 * the components are visited in no set order.
	 */
	private Map<Component, Integer> columns = new HashMap<>();

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A non-Integer constraint throws ClassCastException here, while a null one is stored and
		// fails on unboxing at the next layout.
		columns.put(comp, (Integer) constraints);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		columns.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		JTableHeader header = (JTableHeader) parent;
		for (Map.Entry<Component, Integer> entry : columns.entrySet()) {
			Component component = entry.getKey();
			// convertColumnIndexToView gives -1 when the model column is not in the table's column
			// model.
			int column = header.getTable().convertColumnIndexToView(entry.getValue());
			if (column < 0) {
				// Zero bounds hide the component while its column is not shown.
				component.setBounds(0, 0, 0, 0);
				continue;
			}
			Rectangle rect = header.getHeaderRect(column);
			// Clamping to the header height keeps a tall component inside the header; for example,
			// a header 24 high and a preferred height of 18 give 18.
			component.setBounds(rect.x, rect.y, rect.width,
					Math.min(rect.height, component.getPreferredSize().height));
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Returning the header's current size means this layout never asks the header to grow or
		// shrink.
		return parent.getSize();
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return parent.getSize();
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
