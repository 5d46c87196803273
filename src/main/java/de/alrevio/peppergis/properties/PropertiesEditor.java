/*
 * Shows one group of property descriptors as a name list beside a SinglePropertyEditor, both
 * backed by a Properties object shared with the caller. Selecting a list entry calls
 * updatePropertyValue, which hands the descriptor to the detail editor; that editor first stores
 * the value of the previous property and then loads the new one. refresh and save pass straight
 * through to the detail editor, and the preferred-width pair lets a container give several of
 * these panels equal list widths.
 */
package de.alrevio.peppergis.properties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertiesEditor extends JPanel {
	private static final long serialVersionUID = -835744802376554203L;

	private JList<PropertyDescriptor> propertyDescriptorList;

	private SinglePropertyEditor singlePropertyEditor;

	private Properties properties;

	private PropertiesEditor() {
		super(new BorderLayout());
	}

	/**
	 * properties must be set before buildLayout, which passes it to the SinglePropertyEditor, and
	 * buildLayout must run before fillValues because it creates the list model that fillValues
	 * fills.
	 */
	public PropertiesEditor(List<PropertyDescriptor> value, Properties properties) {
		this();
		this.properties = properties;
		buildLayout();
		fillValues(value);
	}

	private void fillValues(List<PropertyDescriptor> propertyDescriptors) {
		// The cast holds because buildLayout installs a DefaultListModel; entries keep the order
		// of the given list.
		DefaultListModel<PropertyDescriptor> dlm = (DefaultListModel<PropertyDescriptor>) propertyDescriptorList.getModel();
		for (PropertyDescriptor desc : propertyDescriptors) {
			dlm.addElement(desc);
		}
	}

	private void buildLayout() {
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		propertyDescriptorList = new JList<PropertyDescriptor>(new DefaultListModel<PropertyDescriptor>());
		propertyDescriptorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propertyDescriptorList.addListSelectionListener(new PropertyListSelectionListener());
		// Wraps the list's existing renderer and hands it the descriptor's name instead of the
		// descriptor, so cells show names while keeping the normal selection and focus styling.
		final ListCellRenderer<Object> cellRenderer = (ListCellRenderer<Object>) propertyDescriptorList.getCellRenderer();
		propertyDescriptorList.setCellRenderer(new ListCellRenderer<PropertyDescriptor>() {
			public Component getListCellRendererComponent(JList<? extends PropertyDescriptor> list, PropertyDescriptor value, int index, boolean isSelected, boolean cellHasFocus) {
				return cellRenderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
			}
		});

		split.setLeftComponent(new JScrollPane(propertyDescriptorList));
		singlePropertyEditor = new SinglePropertyEditor(properties);
		split.setRightComponent(singlePropertyEditor);
		add(split, BorderLayout.CENTER);
	}

	private class PropertyListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			updatePropertyValue();
		}
	}

	public void refresh() {
		singlePropertyEditor.refresh();
	}

	public void save() {
		singlePropertyEditor.saveValue();
	}

	public int getPreferredListWidth() {
		return propertyDescriptorList.getPreferredSize().width;
	}

	/**
	 * Keeps the current preferred height and replaces only the width, e.g. a list preferring
	 * 140x300 given 200 becomes 200x300.
	 */
	public void setPreferredListWidth(int maxWidth) {
		Dimension dim = propertyDescriptorList.getPreferredSize();
		dim = new Dimension(maxWidth, dim.height);
		propertyDescriptorList.setPreferredSize(dim);
	}

	/**
	 * With nothing selected the null is passed on as well, and the detail editor then clears its
	 * fields.
	 */
	public void updatePropertyValue() {
		PropertyDescriptor selectedValue = propertyDescriptorList.getSelectedValue();
		singlePropertyEditor.setPropertyGroupDescriptor(selectedValue);
	}

}
