/*
 * A Box with one check box per element, sorted by display string and preselected from a given
 * collection. Protected hooks set the label, the wrapping component, per-element enabled state and
 * an optional select-all box. A map from element to check box backs getSelection and setSelection.
 * The hooks are called from the constructor, so overrides run before subclass fields are
 * initialised and must not rely on them.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckBoxPane<T> extends Box{
	private static final long	serialVersionUID	= 5103165722050349234L;
	private Map<T,JCheckBox> map;
	public CheckBoxPane(Collection<T> ts, Collection<T> selected, int axis) {
		super(axis);
		map = new HashMap<T, JCheckBox>(ts.size());
		initialize(ts, selected);
	}
	
	private void initialize(Collection<T> ts, Collection<T> selected) {
		if (selectAll()){
			JCheckBox jcb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"));
			jcb.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Copies the select-all state to every element box, including boxes disabled
					// by isEnabled.
					map.forEach((k,v)->{v.setSelected(jcb.isSelected());});
				}
			});
			
			super.add(jcb);
			super.add(new JLabel("-------------------------------"));
		}
		List<T> list = new ArrayList<>(ts);
		Collections.sort(list, new StringComparator<T>(true) {
			@Override
			protected String getString(T o) {
				return getDisplayString(o);
			}
		});
		
		// Equal elements each get a box, but the map keeps only the last one, so only that box
		// counts for getSelection and setSelection.
		for (T t:list){
			JCheckBox jcb = new JCheckBox(getDisplayString(t));
			// Membership uses the selected collection's contains, so elements need matching equals
			// and hashCode.
			jcb.setSelected(selected.contains(t));
			jcb.setEnabled(isEnabled(t));
			super.add(createComponent(t, jcb));
			map.put(t, jcb);
		}
	}

	protected String getDisplayString(T t){
		return t.toString();
	}

	protected Component createComponent(T t, JCheckBox checkBox) {
		return checkBox;
	}

	protected boolean isEnabled(T t) {
		return true;
	}

	protected boolean selectAll() {
		return false;
	}

	/**
	 * Returns a new set on each call; changing it does not affect the boxes.
	 */
	public Collection<T> getSelection(){
		Collection<T> selected = new HashSet<T>();
		for (T t:map.keySet()){
			JCheckBox jcb = map.get(t);
			if (jcb.isSelected())
				selected.add(t);
		}
		return selected;
	}
	
	public void setSelection(Collection<T> selected){
		for (T t:map.keySet()){
			JCheckBox jcb = map.get(t);
			// Elements missing from the collection are cleared, not left as they were.
			jcb.setSelected(selected.contains(t));
		}
		this.repaint(10);
	}

	public void setEditable(boolean editable) {
		// Overrides the per-element result of isEnabled for every box.
		map.values().forEach(b->b.setEnabled(editable));
	}
	
}
