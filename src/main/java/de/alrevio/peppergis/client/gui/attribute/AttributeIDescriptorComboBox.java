/*
 * A raw combo box like the descriptor box, but its items are descriptor objects of the interface
 * type T, optionally preceded by an empty-string entry. The renderer shows each descriptor by
 * getName. Selection returns the descriptor itself, or null for the empty entry, and
 * setSelectedDescriptor matches items by their own equals.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AttributeIDescriptorComboBox<T extends AttributeValueDescriptorModel> extends JComboBox {

	private static final long serialVersionUID = -7806131096621836401L;
	/**
	 * Remembered so setValues restores the empty entry.
	 */
	private boolean withEmpty;

	@SuppressWarnings("unchecked")
	public AttributeIDescriptorComboBox(Collection<T> attributeValueDescriptorModels) {

		this(attributeValueDescriptorModels, false);
	}

	public AttributeIDescriptorComboBox(Collection<T> attributeValueDescriptorModels, boolean withEmpty) {

		super(createInputData(attributeValueDescriptorModels, withEmpty));
		this.withEmpty = withEmpty;

		final ListCellRenderer renderer = getRenderer();
		@SuppressWarnings("unchecked")
		ListCellRenderer renderer2 = new ListCellRenderer() {

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				Object newValue = value;
				// Only descriptors are replaced by their name; the empty string is drawn
				// unchanged.
				if (newValue instanceof AttributeValueDescriptorModel) {
					T attributeValueDescriptorModel = (T) value;
					newValue = attributeValueDescriptorModel.getName();
				}

				return renderer.getListCellRendererComponent(list, newValue,
						index, isSelected, cellHasFocus);
			}
		};
		setRenderer(renderer2);
	}

	private static Object[] createInputData(Collection<? extends AttributeValueDescriptorModel> attributeValueDescriptorModels, boolean withEmpty) {

		if (withEmpty) {
			Object[] data = new Object[attributeValueDescriptorModels.size() + 1];
			data[0] = "";
			int i = 1;
			for (AttributeValueDescriptorModel model : attributeValueDescriptorModels)
				data[i++] = model;
			return data;
		} else {
			return attributeValueDescriptorModels.toArray();
		}
	}

	/**
	 * Gives the same result as getSelectedDescriptor.
	 */
	public T getSelectedValue() {

		return getSelectedDescriptor();
	}
	
	public T getSelectedDescriptor() {

		Object selectedItem = getSelectedItem();

		// The empty entry is the only String item; a null selection also comes back as null
		// through the cast.
		if (selectedItem instanceof String)
			return null;

		@SuppressWarnings("unchecked")
		T attributeValueDescriptorModel = (T) selectedItem;
		
		return attributeValueDescriptorModel;
	}
	
	/**
	 * Rebuilds all items, and the first item added becomes selected.
	 */
	public void setValues(Collection<T> attributeValueDescriptorModels) {

		removeAllItems();
		if (withEmpty) {
			addItem("");
		}
		for (T item : attributeValueDescriptorModels) {
			addItem(item);
		}
	}
	
	public void setSelectedDescriptor(T selectedValue) {
		
		if(selectedValue != null) {
			
			for (int i = 0; i < getItemCount(); i++) {
				
				Object item = getItemAt(i);
				// equals is called on the item, so the empty String entry compares false against
				// any descriptor.
				if(item.equals(selectedValue)){
					setSelectedIndex(i);
					return;
				}
			}
		} else {
			// Null selects index 0, which is the empty entry when present, otherwise the first
			// descriptor; an empty box is left alone.
			int size = getModel().getSize();
			if(size > 0)
				setSelectedIndex(0);
		}
	}
}
