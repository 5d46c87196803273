/*
 * Edits a ChoiceField with a combo box. Its model reads the choices array from the field and keeps
 * the selection in this editor's fields. The model listens to the field, so when the field swaps
 * its choices array the list refreshes, and a selection no longer offered falls back to the first
 * choice. The renderer names each item through the field's NameGenerator and greys out names that
 * start with an underscore. Picking an item fires EditorActionListener, which writes the selected
 * item to the field.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.ChoiceField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tripel;

public class DropdownEditor<T> extends AbstractEditor<T, ChoiceField<T>, JComboBox, JComboBox, JComboBox> {

	/**
	 * Stored here as well as in the base class so the inner model can call ChoiceField methods
	 * such as getChoices.
	 */
	private ChoiceField<T> field;
	private T[] choices;
	private NameGenerator<T> nameGenerator;
	private T selected;
	private Dimension preferredSize;
	private Integer selectedIndex;

	@Override
	public boolean needsTitle() {
		return true;
	}
	@Override
	protected Tripel<JComboBox, JComboBox, JComboBox> createOuterComponent(ChoiceField<T> field1) {
		this.field = field1;
		// choices and nameGenerator must be set before the model and renderer are created, because
		// both read them.
		choices = field.getChoices();
		nameGenerator = field.getNameGenerator();
		JComboBox combo = new JComboBox(new ComboBoxModel());
		T element = field.getValue();
		// With no field value and at least one choice, the first choice is preselected; with no
		// choices, nothing is selected.
		if(element!=null){
			combo.setSelectedItem(element);
		}else if(combo.getItemCount()>0){
			combo.setSelectedIndex(0);
		}
		// The size is measured only on the first call and reused, so a combo box built again keeps
		// the width of the first one.
		if(preferredSize==null)
			preferredSize=combo.getPreferredSize();
		combo.setPreferredSize(preferredSize);
		combo.addActionListener(new EditorActionListener());
		combo.setRenderer(new ComboBoxRenderer());
		return new Tripel<JComboBox, JComboBox, JComboBox>(combo, combo, combo);
	}
	@Override
	protected T getValueFromComponent(JComboBox combo) {
		return (T) combo.getSelectedItem();
	}
	@Override
	protected void setValueInComponent(T value, JComboBox combo) {
		combo.setSelectedItem(value);
	}
	/**
	 * Returns null before any selection and -1 when the selected item is not among the current
	 * choices.
	 */
	public Integer getSelectedIndex() {
		return selectedIndex;
	}

	public class ComboBoxModel extends AbstractListModel implements javax.swing.ComboBoxModel, ValueChangeListener{
		private static final long serialVersionUID = 7360397943469566351L;
		public ComboBoxModel() {
			field.addValueChangeListener(this);
		}
		@Override
		public int getSize() {
			return choices.length;
		}
		@Override
		public Object getElementAt(int index) {
			return choices[index];
		}
		@Override
		public void setSelectedItem(Object anItem) {
			selected=(T)anItem;
			// ArrayUtils.indexOf returns -1 when the item is absent.
			selectedIndex=ArrayUtils.indexOf(choices, selected);
			// The range -1 to -1 is the combo box model convention for signalling a selection
			// change rather than changed items.
			fireContentsChanged(this, -1, -1);
		}
		@Override
		public Object getSelectedItem() {
			return selected;
		}
		@Override
		public void valueChanged(ValueChangeEvent e) {
			T[] newChoices = field.getChoices();
			// The check compares references, so only a new array triggers a refresh, not changes
			// made inside the same array.
			if(choices != newChoices){
				int oldSize = choices.length;
				choices = newChoices;
				// The range covers old and new indices together; for example, going from 3 to 5
				// choices fires 0 to 4.
				fireContentsChanged(this, 0, Math.max(oldSize, newChoices.length) - 1);
				// A selection still on offer is kept; if the new array is empty, the old selection
				// stays as it is.
				if(!ArrayUtils.contains(newChoices, selected) && newChoices.length>0){
					setSelectedItem(newChoices[0]);
				}
			}
		}
	}
	public class ComboBoxRenderer implements ListCellRenderer{
		private Map<Integer,DefaultListCellRenderer> rendererCache = new LinkedHashMap<>();
		private ComboBoxRenderer() {
		}

		@Override
		@SuppressWarnings("rawtypes")
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// One delegate renderer is cached per index, including -1, which is used for the
			// closed box's own display.
			DefaultListCellRenderer delegate = rendererCache.get(index);
			if(delegate==null) {
				delegate = new DefaultListCellRenderer();
				rendererCache.put(index, delegate);
			}
			boolean disabled=false;
			String s;
			try{
				@SuppressWarnings("unchecked")
				T t = (T)value;
				s = nameGenerator.getName(t);
			}catch (ClassCastException cce) {
				s = value.toString();
			}
			// names starting with "_" are shown as greyed-out separators
			if(s!=null && s.startsWith("_")){
				disabled=true;
				// For example, "_Group" is shown as "-- Group --" in grey; only the colour
				// changes, so the item can still be selected.
				s="-- "+s.substring(1)+" --";
			}
			Component c = delegate.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
			if(disabled){
				c.setForeground(Color.GRAY);
			}else{
				c.setForeground(Color.BLACK);
			}
			return c;
		}
	}
}
