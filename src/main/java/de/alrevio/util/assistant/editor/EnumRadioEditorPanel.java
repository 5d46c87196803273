/*
 * Shows enum constants as radio buttons in one ButtonGroup, optionally with an extra empty option
 * that stands for null, and exposes the choice as an ItemSelectable. A button click goes through
 * setSelectedInternal, which records the value. On a real change only, it sends a DESELECTED event
 * for the previous value and then a SELECTED event for the new one. Programmatic setSelected
 * reuses that path by clicking the matching button. Two maps link buttons and constants in both
 * directions, and the axis and empty label are overridable hooks.
 */
package de.alrevio.util.assistant.editor;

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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.NameGenerator;

public class EnumRadioEditorPanel<E extends Enum<E>> extends JPanel implements ItemSelectable {
	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order fixes both the order of the buttons in the panel and which one is
	 * preselected.
	 */
	private Map<JRadioButton, E> map;
	private Map<E, JRadioButton> reverseMap;
	private E selected;
	/**
	 * The value sent in the last SELECTED event, reused as the item of the next DESELECTED event.
	 */
	private E selectedReminder;
	
	private Collection<ItemListener> listeners;
	
	public EnumRadioEditorPanel(Class<E> clazz, NameGenerator<E> nameGenerator) {
		this(clazz, nameGenerator, false);
	}

	public EnumRadioEditorPanel(Class<E> clazz, NameGenerator<E> nameGenerator, boolean withEmpty) {
		this(EnumSet.allOf(clazz), withEmpty, nameGenerator);
	}

	public EnumRadioEditorPanel(Set<E> items, boolean withEmpty, NameGenerator<E> nameGenerator) {
		// BoxLayout needs a reference to this panel, so it can only be set after the super
		// constructor runs.
		super(null);
		setLayout(new BoxLayout(this, getAxis()));
		this.map = new LinkedHashMap<JRadioButton, E>();
		reverseMap = new HashMap<>();
		listeners = new ArrayList<>();
		createButtons(items,withEmpty,nameGenerator);
		// The empty button, when present, was inserted first and so appears at the top.
		map.keySet().forEach(b->add(b));
		// preselect the first button, if there is any
		try{
			// The first button is selected directly rather than clicked, so no item events fire.
			// With no items and no empty option there are no buttons, the exception is swallowed,
			// and selected stays null.
			Map.Entry<JRadioButton, E> entry = map.entrySet().iterator().next();
			entry.getKey().setSelected(true);
			this.selectedReminder = this.selected = entry.getValue();
		}catch (NoSuchElementException e) {}
	}
	private void createButtons(Set<E> items, boolean withEmpty, final NameGenerator<E> nameGenerator) {
		ButtonGroup group = new ButtonGroup();
		if(withEmpty){
			final JRadioButton empty=new JRadioButton(getEmptyString());
			group.add(empty);
			// The empty option is stored under a null key, which both HashMap and LinkedHashMap
			// accept.
			map.put(empty, null);
			reverseMap.put(null, empty);
			empty.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicks record the selection, and setSelectedInternal notifies item listeners
					// through selectedItemChanged when the value changes.
					setSelectedInternal(get(empty));
				}
			});
		}
		items.forEach(e->{
			JRadioButton butt = new JRadioButton(getEnumString(e,nameGenerator));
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
		return nameGenerator.getName(e);
	}
	protected int getAxis() {
		return BoxLayout.PAGE_AXIS;
	}
	
	protected String getEmptyString(){
		return "";
	}

	private E get(JRadioButton b) {
		return map.get(b);
	}
	public E getSelected() {
		return selected;
	}
	public void setSelected(E selected) {
		// EqualsBuilder compares null-safely. A value that is already selected does nothing, and a
		// value without a button, such as null with no empty option, is ignored.
		if(!new EqualsBuilder().append(selected, this.selected).isEquals()){
			JRadioButton b = reverseMap.get(selected);
			if(b!=null)
				b.doClick();
		}
	}
	protected void setSelectedInternal(E selected) {
		// The change is judged before the assignment so the comparison uses the old value.
		boolean changed = !new EqualsBuilder().append(selected, this.selected).isEquals();
		this.selected = selected;
		if(changed)
			selectedItemChanged();
	}
	@Override
	public Object[] getSelectedObjects() {
		// Returns null rather than an empty array when nothing is selected.
		return this.selected==null?null:new Object[]{this.selected};
	}

	@Override
	public void addItemListener(ItemListener l) {
		listeners.add(l);
	}

	@Override
	public void removeItemListener(ItemListener l) {
		listeners.remove(l);
	}
	@Override
	public void setEnabled(boolean enabled) {
		// Each button is switched individually, because disabling the panel alone does not disable
		// its children.
		this.map.keySet().forEach(b->{
			b.setEnabled(enabled);
		});
		super.setEnabled(enabled);
	}
	protected void selectedItemChanged() {
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedReminder, ItemEvent.DESELECTED));
		// The assignment inside the call moves the reminder forward. For example, A to B fires
		// DESELECTED A and SELECTED B, and a later B to C fires DESELECTED B.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedReminder=selected, ItemEvent.SELECTED));
	}
	private void fireItemStateChanged(ItemEvent itemEvent) {
		listeners.forEach(l -> l.itemStateChanged(itemEvent));
	}
}
