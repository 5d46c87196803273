/*
 * Combo box that stores each value wrapped in an Item, whose equality and text come from the
 * wrapped value, and unwraps it again in getSelectedItem. setSelectedItem wraps raw values so that
 * selecting a value matches the equal entry already in the list. Overriding getString sets both
 * the rendered text and Item.toString.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.commons.lang.builder.EqualsBuilder;

public class DefaultComboBox<T> extends JComboBox<DefaultComboBox.Item>
{
	private static final long serialVersionUID = 7150126282080711943L;
	/**
	 * When true, a null entry is put first so the selection can be left empty.
	 */
	private boolean empty;
	public DefaultComboBox(Iterable<T> ts,boolean empty)
	{
		this.empty=empty;

		super.setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = -8793554834139318577L;

			@Override
            public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				setText(getString(value));
				return this;
            }
			
		});
		setItems(ts,true);
	}


	
	@SuppressWarnings("unchecked")
	@Override
	public T getSelectedItem()
	{
		Item sel=(Item)super.getSelectedItem();
		return sel==null ? null : sel.t;
	}
	protected String getString(Object t)
    {
	    return t==null ? null : t.toString();
    }



	@Override
	public void setSelectedItem(Object o)
	{
		if (o==null || o instanceof DefaultComboBox.Item)
			super.setSelectedItem(o);
		else
			super.setSelectedItem(new Item((T)o));
	}
	
	public void setItems(Iterable<T> ts,boolean clear)
	{
		@SuppressWarnings("unchecked")
        T sel=clear ? (T)super.getSelectedItem() : null;
		removeAllItems();
		if (empty)
			addItem(null);
		CollectionUtil.iterableToList(ts).forEach( o -> super.addItem(new Item(o)));
		super.setSelectedItem(sel);;
	}
	public class Item
	{
		private T t;
		private Item(T t)
		{
			this.t=t;
		}
		@Override
		public String toString()
		{
			return getString(t);
		}
		@Override
		public boolean equals(Object o)
		{
			if (o instanceof DefaultComboBox.Item)
			{
				EqualsBuilder eq=new EqualsBuilder();
				return eq.append(((Item)o).t,t).isEquals();
			}
			return false;
        }
		@Override
		public int hashCode()
		{
			return t==null ? 0 : t.hashCode();
		}
	}

}
