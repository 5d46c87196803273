/*
 * A combo box over Model items, with an optional null "empty item" always kept at index 0. Items
 * are shown as the string and colours returned by the subclass. All setModels overloads turn their
 * input into an Iterator and end in the Iterator version, which rebuilds the list and can restore
 * the previous selection. The selection helpers work by value or by id and keep the placeholder in
 * mind. An action listener records the last selected item after each action event.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.model.Model;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractModelComboBox<T extends Model> extends JComboBox<T> {

	private static final long serialVersionUID = 1111758354638552910L;

	private boolean emptyItem;

	private T lastSelected;

	public AbstractModelComboBox(Iterable<T> models, boolean emptyItem) {
		this.emptyItem = emptyItem;
		// Wraps the current default renderer so the look of the cells stays the same and only the
		// text and colours change.
		setRenderer(new Renderer(getRenderer()));
		setModels(models);
		addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Deferred to the event queue, so lastSelected reads the selection after the
				// current event has been fully handled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						lastSelected = getSelectedItem();
					}
				});
			}
		});
	}

	@Override
	protected void selectedItemChanged() {
		// Fires DESELECTED and then SELECTED whatever the old and new items are, including null,
		// so listeners also see moves to and from the empty item.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.DESELECTED));
		selectedItemReminder = dataModel.getSelectedItem();
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.SELECTED));
	}

	public void setModels(Iterable<T> models) {
		setModels(models, false);
	}

	public void setModels(Stream<T> models) {
		setModels(models, false);
	}

	public void setModels(Iterator<T> models) {
		setModels(models, false);
	}

	public void setModels(Stream<T> models, boolean keepSelection) {
		Iterator<T> iter = models == null ? null : models.iterator();
		setModels(iter, keepSelection);
	}

	public void setModels(Iterable<T> models, boolean keepSelection) {
		Iterator<T> iter = models == null ? null : models.iterator();
		setModels(iter, keepSelection);
	}

	public void setModels(Iterator<T> models, boolean keepSelection) {
		// The selection is read before removeAllItems clears it. With keepSelection false, or when
		// the selection is null, nothing is restored.
		T selected = keepSelection ? getSelectedItem() : null;

		removeAllItems();
		if (emptyItem) {
			// The null placeholder is inserted first so it always sits at index 0.
			addItem(null);
		}

		if (models != null) {
			while (models.hasNext()) {
				addItem(models.next());
			}
		}

		if (selected != null) {
			setSelectedValue(selected);
		}
	}

	public List<T> getModels() {
		int count = getItemCount();
		List<T> models = new ArrayList<T>(count);
		// Skips the placeholder. For example, with emptyItem true and four entries, only indices 1
		// to 3 are returned.
		for (int i = emptyItem ? 1 : 0; i < count; i++) {
			models.add(getItemAt(i));
		}
		return models;

	}

	public AbstractModelComboBox(boolean emptyItem) {
		this(null, emptyItem);
	}

	private class Renderer implements ListCellRenderer {

		private ListCellRenderer parent;

		public Renderer(ListCellRenderer parent) {
			this.parent = parent;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			boolean isString = value instanceof String;
			// A null value shows getEmptyItemString(). A String, such as text typed into an
			// editable box, is shown as it is, in black on white.
			String string = value == null ? getEmptyItemString() : isString ? value.toString() : getStringRepresentation((T) value);
			Component c = parent.getListCellRendererComponent(list, string, index, isSelected, cellHasFocus);

			Tupel<Color, Color> ct = isString ? new Tupel<Color, Color>(Color.BLACK, Color.WHITE) : getColor((T) value);
			c.setForeground(ct.getElement1());
			c.setBackground(ct.getElement2());
			return c;
		}

	}

	protected String getEmptyItemString() {
		return "";
	}

	protected abstract String getStringRepresentation(T t);

	protected Tupel<Color, Color> getColor(T t) {
		return new Tupel<Color, Color>(Color.BLACK, Color.WHITE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getSelectedItem() {
		// A String selection is reported as null, so callers only ever get a T or null.
		Object o = super.getSelectedItem();
		if (o instanceof String) {
			return null;
		} else {
			return (T) o;
		}
	}

	// only valid entries or -1
	@Override
	public void setSelectedIndex(int anIndex) {
		int size = dataModel.getSize();

		// Index -1 clears the selection through setSelectedItem(null). Any other index outside 0
		// to size-1 throws.
		if (anIndex == -1) {
			super.setSelectedItem(null);
		} else if (anIndex < -1 || anIndex >= size) {
			throw new IllegalArgumentException("setSelectedIndex: " + anIndex + " out of bounds");
		} else {
			super.setSelectedItem(dataModel.getElementAt(anIndex));
		}
	}

	public void setSelectedId(Long id) {
		// A null id with the empty item selects the null entry. Otherwise the first item whose id
		// equals the given id is chosen, and if none matches, index 0 is used. Index 0 is the
		// placeholder or the first model, and it throws when the box has no items.
		if (id != null || !emptyItem) {

			boolean found = false;
			for (int i = 0; i < getItemCount(); i++) {
				T t = getItemAt(i);
				// The null check skips the placeholder, and a null id never matches any item.
				if (t != null && id != null && id.equals(t.getId())) {
					setSelectedIndex(i);
					found = true;
					break;
				}
			}
			if (!found) {
				setSelectedIndex(0);
			}
		} else {
			setSelectedItem(null);
		}
	}

	public void setSelectedValueWithAddIfNecessary(T t) {
		if (t != null || !emptyItem) {
			int count = getItemCount();
			boolean found = false;

			for (int i = emptyItem ? 1 : 0; i < count; i++) {
				T item = getItemAt(i);
				// EqualsBuilder compares with a null-safe equals, so an item equal to t counts as
				// found even when it is not the same instance.
				if (new EqualsBuilder().append(t, item).isEquals()) {
					found = true;
					break;
				}
			}

			if (!found) {
				// An item not found is appended at the end, after all existing items.
				addItem(t);
			}

			setSelectedValue(t);

		} else {
			setSelectedIndex(-1);
		}
	}

	public void setSelectedValue(T t) {
		if (t == null && emptyItem) {
			setSelectedIndex(-1);
		} else {
			setSelectedItem(t);
		}
	}

	public void setSelectedItemById(Long id) {
		// Index 0 is the fallback when the id is null or matches nothing. Because the loop does
		// not break, the last match wins when several items share an id.
		int index = 0;

		if (id != null) {
			ComboBoxModel<T> model = getModel();
			for (int i = emptyItem ? 1 : 0; i < model.getSize(); i++) {
				T m = model.getElementAt(i);
				if (new EqualsBuilder().append(id, m.getId()).isEquals()) {
					index = i;
				}
			}

		}

		// Calls the base setSelectedIndex, so the -1 handling of this class's override is
		// bypassed.
		super.setSelectedIndex(index);

	}

	protected boolean isEmptyItem() {
		return emptyItem;
	}

	public T getLastSelected() {
		return lastSelected;
	}

}
