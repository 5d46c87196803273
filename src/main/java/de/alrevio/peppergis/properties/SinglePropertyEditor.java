/*
 * Shows the details of one property descriptor and edits its value in the shared Properties
 * object. A read-only grid shows name, type, description and default; below it, a CardLayout holds
 * one editor panel per PropertyType plus a blank card, and editorMap finds the panel for the
 * current type. Switching descriptors writes the old value back before loading the new one,
 * saveValue writes on demand, and refresh reloads the shown value after the Properties object was
 * changed elsewhere.
 */
package de.alrevio.peppergis.properties;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.properties.PropertyDescriptor.PropertyType;
import de.alrevio.peppergis.properties.single.AbstractPropertyEditorPanel;
import de.alrevio.peppergis.properties.single.BooleanPropertyEditorPanel;
import de.alrevio.peppergis.properties.single.CronPropertyEditorPanel;
import de.alrevio.peppergis.properties.single.DoublePropertyEditorPanel;
import de.alrevio.peppergis.properties.single.IntegerPropertyEditorPanel;
import de.alrevio.peppergis.properties.single.SelectableChainPropertyEditorPanel;
import de.alrevio.peppergis.properties.single.SelectablePropertyEditorPanel;
import de.alrevio.peppergis.properties.single.TextPropertyEditorPanel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class SinglePropertyEditor extends JPanel {
	private static final long serialVersionUID = -5447660413828402177L;

	private PropertyDescriptor propertyDescriptor;

	private JTextField name;

	private JTextField type;

	private JTextArea description;

	private JTextField defaultValue;

	private JPanel editorPanel;

	private CardLayout cardLayout;

	private Properties properties;

	/**
	 * Filled in buildLayout with a panel for each of the seven PropertyType constants, so a lookup
	 * by a descriptor's type never returns null; a new constant needs its own card and map entry.
	 */
	private Map<PropertyDescriptor.PropertyType, AbstractPropertyEditorPanel> editorMap = new EnumMap<PropertyDescriptor.PropertyType, AbstractPropertyEditorPanel>(PropertyDescriptor.PropertyType.class);

	public SinglePropertyEditor(Properties properties) {
		super(new BorderLayout());
		this.properties = properties;
		buildLayout();
	}

	private void buildLayout() {
		JPanel upperPanel = new JPanel(new SpringLayout());
		upperPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name = new JTextField();
		name.setEditable(false);
		upperPanel.add(name);
		upperPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
		type = new JTextField();
		type.setEditable(false);
		upperPanel.add(type);
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
		label.setVerticalAlignment(JLabel.TOP);
		upperPanel.add(label);
		description = new JTextArea(20, 70);
		description.setEditable(false);
		upperPanel.add(new JScrollPane(description));
		upperPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.defaultValue")));
		defaultValue = new JTextField();
		defaultValue.setEditable(false);
		upperPanel.add(defaultValue);
		// Four rows of two columns, matching the four label and field pairs added above; adding a
		// row requires changing these counts.
		SpringUtilities.makeCompactGrid(upperPanel, 4, 2, 5, 5, 2, 2);
		add(upperPanel, BorderLayout.NORTH);

		editorPanel = new JPanel(cardLayout = new CardLayout());
		// The blank card under the key "" is shown when no descriptor is selected.
		editorPanel.add(new JPanel(), "");
		TextPropertyEditorPanel comp = new TextPropertyEditorPanel();
		editorPanel.add(comp, PropertyType.TEXT.name());
		editorMap.put(PropertyType.TEXT, comp);
		IntegerPropertyEditorPanel integerPropertyEditorPanel = new IntegerPropertyEditorPanel();
		editorPanel.add(integerPropertyEditorPanel, PropertyType.INTEGER.name());
		editorMap.put(PropertyType.INTEGER, integerPropertyEditorPanel);
		SelectablePropertyEditorPanel selectablePropertyEditorPanel = new SelectablePropertyEditorPanel();
		editorPanel.add(selectablePropertyEditorPanel, PropertyType.SELECTABLE.name());
		editorMap.put(PropertyType.SELECTABLE, selectablePropertyEditorPanel);
		SelectableChainPropertyEditorPanel selectableChainPropertyEditorPanel = new SelectableChainPropertyEditorPanel();
		editorPanel.add(selectableChainPropertyEditorPanel, PropertyType.SELECTABLE_CHAIN.name());
		editorMap.put(PropertyType.SELECTABLE_CHAIN, selectableChainPropertyEditorPanel);
		BooleanPropertyEditorPanel booleanPropertyEditorPanel = new BooleanPropertyEditorPanel();
		editorPanel.add(booleanPropertyEditorPanel, PropertyType.BOOLEAN.name());
		editorMap.put(PropertyType.BOOLEAN, booleanPropertyEditorPanel);
		DoublePropertyEditorPanel doublePropertyEditorPanel = new DoublePropertyEditorPanel();
		editorPanel.add(doublePropertyEditorPanel, PropertyType.DOUBLE.name());
		editorMap.put(PropertyType.DOUBLE, doublePropertyEditorPanel);
		CronPropertyEditorPanel cronPropertyEditorPanel = new CronPropertyEditorPanel();
		editorPanel.add(cronPropertyEditorPanel, PropertyType.CRON.name());
		editorMap.put(PropertyType.CRON, cronPropertyEditorPanel);

		add(editorPanel, BorderLayout.CENTER);
	}

	/**
	 * saveValue runs first, while propertyDescriptor still refers to the previous property, so its
	 * edited value reaches properties before the fields are overwritten.
	 */
	public void setPropertyGroupDescriptor(PropertyDescriptor propertyGroupDescriptor) {
		saveValue();

		this.propertyDescriptor = propertyGroupDescriptor;
		if (propertyDescriptor == null) {
			this.name.setText("");
			this.type.setText("");
			this.defaultValue.setText("");
			this.description.setText("");
			cardLayout.show(editorPanel, "");
		}
		else {
			String name = propertyDescriptor.getName();
			this.name.setText(name);
			PropertyDescriptor.PropertyType type = propertyDescriptor.getPropertyType();
			this.type.setText(type.name());
			String defaultValue = propertyDescriptor.getDefaultValue();
			this.defaultValue.setText(defaultValue);
			this.description.setText(propertyDescriptor.getDescription());
			// Resets the caret so the scroll pane shows the new description from its first line.
			this.description.setCaretPosition(0);
			cardLayout.show(editorPanel, type.name());
			AbstractPropertyEditorPanel abstractPropertyEditorPanel = editorMap.get(propertyDescriptor.getPropertyType());
			// The panel receives the descriptor's elements before its value; the value comes from
			// properties, or from the default when the key is absent, e.g. a never-edited key with
			// default "5" shows 5.
			abstractPropertyEditorPanel.setElements(propertyDescriptor.getElements());
			String value = properties.getProperty(name);
			abstractPropertyEditorPanel.setValue(value == null ? defaultValue : value);
		}
	}

	/**
	 * Writes the panel value even when unchanged, so each property that has been shown ends up in
	 * properties; the overview pane later strips values equal to their defaults. A null value is
	 * stored as "" because Properties rejects null values.
	 */
	public void saveValue() {
		if (propertyDescriptor != null) {
			String value = editorMap.get(propertyDescriptor.getPropertyType()).getValue();
			if (value == null) {
				value = "";
			}
			properties.setProperty(propertyDescriptor.getName(), value);
		}
	}

	/**
	 * Only the value is reloaded, since the descriptor, labels and elements are unchanged; a key
	 * missing after a load shows the default. Does nothing while no descriptor is shown.
	 */
	public void refresh() {
		if (propertyDescriptor != null) {
			String value = properties.getProperty(propertyDescriptor.getName());
			AbstractPropertyEditorPanel abstractPropertyEditorPanel = editorMap.get(propertyDescriptor.getPropertyType());
			abstractPropertyEditorPanel.setValue(value == null ? propertyDescriptor.getDefaultValue() : value);
		}
	}

}
