/*
 * A raw combo box whose items are AttributeValueDescriptorModel wrappers, optionally preceded by
 * an empty-string entry meaning no choice. The renderer shows each wrapper by getName and leaves
 * the empty entry as it is. Selection is read and set through the object attached to each wrapper.
 * The getters return null for the empty entry or for no selection.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AttributeDescriptorComboBox<T extends Model> extends JComboBox {

	private static final long serialVersionUID = -7806131096621836401L;
	/**
	 * Remembered so setValues puts the empty entry back when the items are refilled.
	 */
	private boolean withEmpty;

	@SuppressWarnings("unchecked")
	public AttributeDescriptorComboBox(Collection<? extends AttributeValueDescriptorModel<T, ?>> attributeValueDescriptorModels) {

		this(attributeValueDescriptorModels, false);
	}

	public AttributeDescriptorComboBox(Collection<? extends AttributeValueDescriptorModel<T, ?>> attributeValueDescriptorModels, boolean withEmpty) {

		super(createInputData(attributeValueDescriptorModels, withEmpty));
		this.withEmpty = withEmpty;

		// Keeps the existing look-and-feel renderer and only swaps the value it is asked to draw.
		final ListCellRenderer renderer = getRenderer();
		@SuppressWarnings("unchecked")
		ListCellRenderer renderer2 = new ListCellRenderer() {

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				Object newValue = value;
				if (newValue instanceof AttributeValueDescriptorModel<?,?>) {
					@SuppressWarnings("unchecked")
					AttributeValueDescriptorModel<T, ?> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, ?>) value;
					newValue = attributeValueDescriptorModel.getName();
				}

				return renderer.getListCellRendererComponent(list, newValue,
						index, isSelected, cellHasFocus);
			}
		};
		setRenderer(renderer2);
	}

	private static Object[] createInputData(Collection<? extends AttributeValueDescriptorModel<?, ?>> attributeValueDescriptorModels, boolean withEmpty) {

		if (withEmpty) {
			// Example: two descriptors with withEmpty give ["", d1, d2]. Without withEmpty the
			// collection is used in its own iteration order.
			Object[] data = new Object[attributeValueDescriptorModels.size() + 1];
			data[0] = "";
			int i = 1;
			for (AttributeValueDescriptorModel<?, ?> model : attributeValueDescriptorModels)
				data[i++] = model;
			return data;
		} else {
			return attributeValueDescriptorModels.toArray();
		}
	}

	public AttributeValueDescriptorModel<T, ?> getSelectedValue() {

		Object selectedItem = getSelectedItem();

		// The empty entry is the only String item.
		if (selectedItem instanceof String)
			return null;

		@SuppressWarnings("unchecked")
		AttributeValueDescriptorModel<T, ?> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, ?>) selectedItem;
		return attributeValueDescriptorModel;
	}
	
	public T getSelectedDescriptor() {

		Object selectedItem = getSelectedItem();

		if (selectedItem instanceof String)
			return null;

		@SuppressWarnings("unchecked")
		AttributeValueDescriptorModel<T, ?> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, ?>) selectedItem;
		
		// Null when nothing is selected, otherwise the object wrapped by the chosen descriptor.
		return attributeValueDescriptorModel == null ? null : attributeValueDescriptorModel.getAttachedObject();
	}
	
	public void setValues(Collection<? extends AttributeValueDescriptorModel<T, ?>> attributeValueDescriptorModels) {

		// Removing and adding items fires the usual combo box events, and the first item added
		// becomes selected.
		removeAllItems();
		if (withEmpty) {
			addItem("");
		}
		for (AttributeValueDescriptorModel<T, ?> item : attributeValueDescriptorModels) {
			addItem(item);
		}
	}
	
	/**
	 * Matches by the attached object's equals, and leaves the selection unchanged when nothing
	 * matches. A null argument selects index 0, which is the empty entry if present, otherwise the
	 * first descriptor.
	 */
	public void setSelectedDescriptor(T selectedValue) {
		
		if(selectedValue != null) {
			
			for (int i = 0; i < getItemCount(); i++) {
				
				Object item = getModel().getElementAt(i);
				// skip the empty entry
				if (!(item instanceof AttributeValueDescriptorModel<?, ?>))
					continue;
				@SuppressWarnings("unchecked")
				AttributeValueDescriptorModel<T, ?> attributeValueDescriptorModel = (AttributeValueDescriptorModel<T, ?>) item;
				if(attributeValueDescriptorModel.getAttachedObject().equals(selectedValue)){
					setSelectedIndex(i);
					return;
				}
			}
		} else {
			if (getItemCount() > 0)
				setSelectedIndex(0);
		}
	}
}
