/*
 * Shows enum constants in a combo box as EnumItem wrappers, optionally preceded by plain String
 * entries such as an empty option, and converts between wrappers and constants for callers.
 * Constructors either add items one by one to an empty model or build a whole model up front
 * through createEnumItems and createVector. Every constructor ends in doAfterInitialize. The name
 * generator and shortcut flag are kept in fields so that setElements can rebuild the list with the
 * same labelling. Any entry that is not an EnumItem reads back as null.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.ralsarix.util.NameGenerator;

/**
 * Combo box for enum values
 * 
 * The emptyItem given in the constructor is added as first element, so
 * for an extra empty option with an empty String
 * just create the EnumComboBox like this:
 * <code>
 *     EnumComboBox&lt;?&gt; combo = new EnumComboBox&lt;&gt;(MyClass.class,"");
 * </code>
 * 
 */
public class EnumComboBox<T extends Enum<T>> extends JComboBox<Object> {

	private static final long serialVersionUID = -8666309019194158792L;

	/**
	 * Reused when setElements rebuilds the model. Only the constructor that takes this flag sets
	 * it.
	 */
	private boolean shortcutIfPresent = false;

	private Class<T> clazz;

	private NameGenerator<T> nameGenerator;

	public EnumComboBox(Class<T> clazz, String emptyItem) {
		this(clazz, emptyItem, EnumSet.allOf(clazz));
	}

	public EnumComboBox(Class<T> clazz, String emptyItem, Collection<T> set) {
		this(clazz, emptyItem, set, (NameGenerator<T>) null);
	}

	public EnumComboBox(Class<T> clazz, String emptyItem, Collection<T> set, boolean orderByTitle) {
		this(clazz, emptyItem, set, (NameGenerator<T>) null, orderByTitle);
	}

	public EnumComboBox(Class<T> clazz, String emptyItem, NameGenerator<T> nameGenerator) {
		this(clazz, emptyItem, EnumSet.allOf(clazz), nameGenerator);
	}

	public EnumComboBox(Class<T> clazz, String emptyItem, Collection<T> set, NameGenerator<T> nameGenerator) {
		this(clazz, emptyItem, set, nameGenerator, false);
	}

	public EnumComboBox(Class<T> clazz, String emptyItem, Collection<T> set, NameGenerator<T> nameGenerator,
			boolean orderByTitle) {
		super(new DefaultComboBoxModel<>());
		this.clazz = clazz;
		this.nameGenerator = nameGenerator;
		// The empty item goes in first, so it sits at index 0, and setSelectedValue(null) selects
		// it.
		addItem(emptyItem);
		Collection<T> toAdd = set;
		// Sorts by the constants' toString text, not by their displayed labels, so a name
		// generator has no effect on the order.
		if (orderByTitle) {
			toAdd = toAdd.stream()
					.sorted((e1, e2) -> new ComparatorBuilder().append(e1.toString(), e2.toString()).compare())
					.collect(Collectors.toList());
		}
		for (T item : toAdd) {
			addItem(new EnumItem<T>(item, nameGenerator));
		}
		doAfterInitialize();
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty) {
		this(clazz, withEmpty, (NameGenerator<T>) null);
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty, String... preAdditonalElements) {
		this(clazz, withEmpty, (NameGenerator<T>) null, preAdditonalElements);
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty, NameGenerator<T> nameGenerator,
			String... preAdditonalElements) {

		// The model has to be built statically before super runs, which is why the fields are
		// assigned afterwards. The extra Strings follow the empty entry and come before the
		// constants.
		super(createEnumItems(clazz, EnumSet.allOf(clazz), withEmpty, false, nameGenerator, preAdditonalElements));
		this.nameGenerator = nameGenerator;
		this.clazz = clazz;
		doAfterInitialize();
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty, NameGenerator<T> nameGenerator) {

		super(createEnumItems(clazz, EnumSet.allOf(clazz), withEmpty, false, nameGenerator));
		this.nameGenerator = nameGenerator;
		this.clazz = clazz;
		doAfterInitialize();
	}

	/**
	 * This constructor leaves the name generator null, so labels come from the message resolver.
	 */
	public EnumComboBox(Class<T> clazz, boolean withEmpty, T... ts) {

		super(createEnumItems(clazz, Arrays.asList(ts), withEmpty, false, null));
		this.clazz = clazz;
		doAfterInitialize();
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty, Collection<T> ts) {

		super(createEnumItems(clazz, ts, withEmpty, false, (NameGenerator<T>) null));
		this.clazz = clazz;
		doAfterInitialize();
	}

	public EnumComboBox(Class<T> clazz, boolean withEmpty, boolean orderByTitle) {
		this(clazz, withEmpty, orderByTitle, false);
	}

	/**
	 * With shortcutIfPresent set, each constant that supports a shortcut is labelled by it, and no
	 * name generator is used.
	 */
	public EnumComboBox(Class<T> clazz, boolean withEmpty, boolean orderByTitle, boolean shortcutIfPresent) {

		super(createEnumItems(clazz, EnumSet.allOf(clazz), withEmpty, shortcutIfPresent, (NameGenerator<T>) null));
		this.shortcutIfPresent = shortcutIfPresent;
		this.clazz = clazz;
		// Sorting builds a fresh vector and replaces the model made in the super call. Strings
		// sort ahead of EnumItems, and EnumItems order by their displayed label, so labels Road
		// and Lake come out as Lake, Road.
		if (orderByTitle) {
			Vector<Object> items = createVector(EnumSet.allOf(clazz), withEmpty, shortcutIfPresent, null);
			items.sort(new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					// strings come first
					if (o1 instanceof String) {
						return -1;
					}
					if (o2 instanceof String) {
						return 1;
					}
					if (!(o1 instanceof EnumItem) || !(o2 instanceof EnumItem)) {
						return 0; // should never happen
					}
					return o1.toString().compareTo(o2.toString());
				}
			});
			DefaultComboBoxModel<Object> dcm = new DefaultComboBoxModel<>(items);
			setModel(dcm);
		}
		doAfterInitialize();
	}

	protected EnumComboBox(Class<T> clazz, boolean withEmpty, Collection<T> ts, String... preAdditonalElements) {

		super(createEnumItems(clazz, ts, withEmpty, false, (NameGenerator<T>) null, preAdditonalElements));
		this.clazz = clazz;
		doAfterInitialize();
	}

	/**
	 * The DESELECTED event must carry the old item, so the reminder is updated only between the
	 * two events.
	 */
	@Override
	protected void selectedItemChanged() {

		// same implementation as in super but also fires for null items
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.DESELECTED));

		selectedItemReminder = dataModel.getSelectedItem();

		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.SELECTED));
	}

	private static <T extends Enum<T>> DefaultComboBoxModel<Object> createEnumItems(Class<T> clazz, Collection<T> items,
			boolean withEmpty, boolean shortcutIfPresent, NameGenerator<T> nameGenerator,
			String... preAdditonalElements) {
		Vector<Object> vector = createVector(items, withEmpty, shortcutIfPresent, nameGenerator, preAdditonalElements);
		return new DefaultComboBoxModel<>(vector);
	}

	private static <T extends Enum<T>> Vector<Object> createVector(Collection<T> items, boolean withEmpty,
			boolean shortcutIfPresent, NameGenerator<T> nameGenerator, String... preAdditonalElements) {
		Vector<Object> vector = new Vector<>(items.size() + (withEmpty ? 1 : 0));
		// The empty entry is always the first element, ahead of any extra Strings.
		if (withEmpty) {
			vector.addElement("");
		}
		for (String add : preAdditonalElements) {
			vector.add(add);
		}
		for (T t : items) {
			// The shortcut flag wins here; the name generator is used only when the flag is false.
			EnumItem<T> enumItem = shortcutIfPresent ? new EnumItem<>(t, shortcutIfPresent)
					: new EnumItem<>(t, nameGenerator);
			vector.addElement(enumItem);
		}
		return vector;
	}

	/**
	 * Runs at the end of every constructor, after the model and fields are set. A subclass
	 * override runs before the subclass's own fields are initialised.
	 */
	protected void doAfterInitialize() {
	}

	/**
	 * A String entry such as the empty item, or no selection at all, reads as null.
	 */
	public T getSelectedValue() {
		Object o = super.getSelectedItem();
		if (o != null && !(o instanceof String)) {
			return (T) (((EnumItem<?>) o).getT());
		} else {
			return null;
		}
	}

	/**
	 * Null selects index 0. That is the empty item when one was added, but otherwise the first
	 * constant. A constant is matched through EnumItem equality, which compares only the constant.
	 */
	public void setSelectedValue(T t) {
		if (t == null) {
			if (dataModel.getSize() > 0)
				super.setSelectedIndex(0);
		} else {
			super.setSelectedItem(new EnumItem<T>(t));
		}
	}

	public void setElements(boolean withEmpty, T... t) {
		setElements(withEmpty, false, t);
	}

	/**
	 * Refills the existing model in place. Unlike the other overloads it uses the given emptyItem
	 * text and ignores the shortcut flag. The old selection is read before clearing because
	 * removeAllItems discards it.
	 */
	public void setElements(String emptyItem, boolean keepSelection, Set<T> set) {
		T selected = getSelectedValue();
		removeAllItems();
		addItem(emptyItem);
		for (T item : set) {
			addItem(new EnumItem<T>(item, nameGenerator));
		}
		if (keepSelection) {
			setSelectedValue(selected);
		}
	}

	/**
	 * Replaces the whole model, reusing the stored flag and generator. With keepSelection, a
	 * former value that is missing from the new list cannot be selected, so the new model's first
	 * entry stays selected.
	 */
	public void setElements(boolean withEmpty, boolean keepSelection, Collection<T> items) {
		T selected = getSelectedValue();
		DefaultComboBoxModel<Object> dcm = createEnumItems(clazz, items, withEmpty, shortcutIfPresent, nameGenerator);
		setModel(dcm);
		if (keepSelection) {
			setSelectedValue(selected);
		}
	}

	public void setElements(boolean withEmpty, boolean keepSelection, T... t) {
		setElements(withEmpty, keepSelection, Arrays.asList(t));
	}

	/**
	 * Collects only EnumItem entries, in display order, so the empty item and any extra Strings
	 * are left out.
	 */
	public List<T> getElements() {
		DefaultComboBoxModel<?> dcm = (DefaultComboBoxModel<?>) getModel();
		List<T> result = new ArrayList<>(dcm.getSize());
		for (int i = 0; i < dcm.getSize(); i++) {
			Object o = dcm.getElementAt(i);
			if (o instanceof EnumItem) {
				EnumItem<T> e = (EnumItem<T>) o;
				result.add(e.getT());
			}
		}
		return result;
	}
}
