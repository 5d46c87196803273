/*
 * Holds the elements in a list and the selection in its own field, which may be any object and
 * need not be one of the elements. Each change fires the matching interval event, or a contents
 * event for the selection, so the combo box redraws.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Combo box model like DefaultComboBoxModel, except that adding the first element does not select
 * it: a filtering combo box refills its list while the user types, and a selection there would
 * overwrite the typed text.
 */
public class MyDefaultComboBoxModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E> {

	private static final long serialVersionUID = 3864710255183427305L;

	private final List<E> elements = new ArrayList<>();

	private Object selectedItem;

	@Override
	public int getSize() {
		return elements.size();
	}

	@Override
	public E getElementAt(int index) {
		// Out-of-range indexes, including -1, give null instead of an exception.
		return index >= 0 && index < elements.size() ? elements.get(index) : null;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Fires only when the selection really changes by equals. The range -1 to -1 is the usual
		// signal of a selection change rather than a list change.
		if (selectedItem == null ? anItem != null : !selectedItem.equals(anItem)) {
			selectedItem = anItem;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void addElement(E item) {
		elements.add(item);
		fireIntervalAdded(this, elements.size() - 1, elements.size() - 1);
	}

	@Override
	public void insertElementAt(E item, int index) {
		elements.add(index, item);
		fireIntervalAdded(this, index, index);
	}

	@Override
	public void removeElement(Object obj) {
		int index = elements.indexOf(obj);
		if (index >= 0) {
			removeElementAt(index);
		}
	}

	@Override
	public void removeElementAt(int index) {
		// This is an identity check, not equals, so only the very object selected clears the
		// selection. An invalid index throws from get before anything changes.
		if (elements.get(index) == selectedItem) {
			setSelectedItem(null);
		}
		elements.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void removeAllElements() {
		if (!elements.isEmpty()) {
			int last = elements.size() - 1;
			elements.clear();
			fireIntervalRemoved(this, 0, last);
		}
		// The selection is cleared without any event, unlike setSelectedItem(null).
		selectedItem = null;
	}
}
