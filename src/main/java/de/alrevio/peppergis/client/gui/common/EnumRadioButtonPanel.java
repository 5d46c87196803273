/*
 * Offers one radio button per enum constant, optionally preceded by an empty button that stands
 * for null. All buttons share one ButtonGroup, so only one can be chosen. Two maps link buttons
 * and constants in both directions: clicks go from button to constant through map, and setSelected
 * goes from constant to button through reverseMap. The current value is kept in selected, while
 * selectedReminder holds the last value reported to the ItemListeners in a private list that
 * selectedItemChanged notifies. Subclasses can change the layout axis and the empty button's text.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ralsarix.util.NameGenerator;

public class EnumRadioButtonPanel<E extends Enum<E>> extends JPanel
		implements ItemSelectable {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept, with the empty button first. This order fixes both the on-screen
	 * order and which button the constructor selects.
	 */
	private Map<JRadioButton, E> map;
	/**
	 * The empty button is stored under a null key, which HashMap allows.
	 */
	private Map<E, JRadioButton> reverseMap;

	private E selected;
	private E selectedReminder;

	private Collection<ItemListener> listeners;

	public EnumRadioButtonPanel(Class<E> clazz) {
		this(clazz, false);
	}

	public EnumRadioButtonPanel(Class<E> clazz, boolean withEmpty) {
		this(clazz, withEmpty, null);
	}

	public EnumRadioButtonPanel(Class<E> clazz, boolean withEmpty, NameGenerator<E> nameGenerator) {
		this(EnumSet.allOf(clazz), withEmpty, nameGenerator);
	}

	public EnumRadioButtonPanel(Set<E> items, boolean withEmpty, NameGenerator<E> nameGenerator) {
		// BoxLayout needs this panel as its target, so the layout can only be set after the super
		// call.
		super(null);
		setLayout(new BoxLayout(this, getAxis()));
		map = new LinkedHashMap<>();
		reverseMap = new HashMap<>();
		listeners = new ArrayList<>();
		createButtons(items, withEmpty, nameGenerator);
		map.keySet().forEach(b -> add(b));
		// The first button starts selected. With no empty button and no items there is no button,
		// so the exception is caught and the selection stays null.
		try {
			Map.Entry<JRadioButton, E> entry = map.entrySet().iterator().next();
			entry.getKey().setSelected(true);
			selectedReminder = selected = entry.getValue();
		} catch (NoSuchElementException e) {
		}
	}

	private void createButtons(final Set<E> items, boolean withEmpty, final NameGenerator<E> nameGenerator) {
		ButtonGroup group = new ButtonGroup();
		if (withEmpty) {
			final JRadioButton empty = new JRadioButton(getEmptyString());
			group.add(empty);
			map.put(empty, null);
			reverseMap.put(null, empty);
			empty.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Reads the constant back from the map, so the empty button sets null.
					setSelectedInternal(get(empty));
				}
			});
		}
		items.forEach(e -> {
			final JRadioButton butt = new JRadioButton(getEnumString(e, nameGenerator));
			group.add(butt);
			map.put(butt, e);
			reverseMap.put(e, butt);
			butt.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setSelectedInternal(get(butt));
				}
			});
		});
	}

	private String getEnumString(E e, NameGenerator<E> nameGenerator) {
		if (nameGenerator != null) {
			return nameGenerator.getName(e);
		} else {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
		}
	}

	/**
	 * Vertical by default. An override runs during construction, so it must not rely on subclass
	 * fields.
	 */
	protected int getAxis() {
		return BoxLayout.PAGE_AXIS;
	}

	protected String getEmptyString() {
		return "";
	}

	private E get(JRadioButton b) {
		return map.get(b);
	}

	public E getSelected() {
		return selected;
	}

	/**
	 * The button and the selection are set directly, so this also works while disabled. A value
	 * without a button is ignored, and null works only when the empty button exists.
	 */
	public void setSelected(E selected) {
		JRadioButton b = reverseMap.get(selected);
		if (b != null) {
			b.setSelected(true);
			setSelectedInternal(selected);
		}
	}

	private void setSelectedInternal(E selected) {
		this.selected = selected;
	}

	@Override
	public Object[] getSelectedObjects() {
		// Returns null rather than an empty array when nothing or the empty option is chosen.
		return selected == null ? null : new Object[]{ selected };
	}

	@Override
	public void addItemListener(ItemListener l) {
		listeners.add(l);
	}

	@Override
	public void removeItemListener(ItemListener l) {
		listeners.remove(l);
	}

	public void setEnabled(boolean enabled) {
		// JPanel does not pass its enabled state on to its children, so each button is switched as
		// well.
		map.keySet().forEach(b -> b.setEnabled(enabled));
		super.setEnabled(enabled);
	}

	/**
	 * Fires DESELECTED with the previous value, then stores the current value as the reminder and
	 * fires SELECTED with it, so each listener sees the old value before the new one.
	 */
	protected void selectedItemChanged() {
		fireItemStateChanged(
				new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedReminder, ItemEvent.DESELECTED));
		fireItemStateChanged(
				new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedReminder = selected, ItemEvent.SELECTED));
	}

	private void fireItemStateChanged(ItemEvent itemEvent) {
		listeners.forEach(l -> {
			l.itemStateChanged(itemEvent);
		});
	}
}
