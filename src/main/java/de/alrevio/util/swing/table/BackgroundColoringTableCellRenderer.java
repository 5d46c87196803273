/*
 * Wraps another table cell renderer and recolours the background of the component it returns,
 * through SwingUtils.setBackgroundColorRek. Selected cells get selectedColor, or else the first
 * selected background the wrapped renderer produced; other cells get color where isChangeColor
 * allows it, or else the first unselected background seen.
 */
package de.alrevio.util.swing.table;

import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BackgroundColoringTableCellRenderer implements TableCellRenderer
{

	private Color defaultColor;
	private Color defaultSelectedColor;
	private Color color;
	private Color selectedColor;
	private TableCellRenderer parent;

	public BackgroundColoringTableCellRenderer(TableCellRenderer parent)
	{
		this(parent, null);
	}

	public BackgroundColoringTableCellRenderer(TableCellRenderer parent, Color color)
	{
		this(parent, color, null);
	}
	
	public BackgroundColoringTableCellRenderer(TableCellRenderer parent, Color color, Color selectedColor)
	{
		super();
		this.parent = parent;
		this.color = color;
		this.selectedColor = selectedColor;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component han = this.parent.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Each default is recorded only once, from the first cell rendered in that state, and is
		// reused for every later cell.
		if (isSelected && defaultSelectedColor == null)
		{
			defaultSelectedColor = han.getBackground();
		}
		if (!isSelected && defaultColor == null)
		{
			defaultColor = han.getBackground();
		}
		Color color;
		if (isSelected)
		{
			color = this.selectedColor == null ? defaultSelectedColor : this.selectedColor;
		}
		else
		{
			color = (this.color != null) && isChangeColor(table, value, isSelected, hasFocus, row, column) ? this.color : this.defaultColor;
		}
		
		SwingUtils.setBackgroundColorRek(han, color);
		
		return han;
	}
	
	/**
	 * Returning true recolours every unselected cell; a subclass can narrow this by row, column or
	 * value.
	 */
	protected boolean isChangeColor(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		return true;
	}

}
