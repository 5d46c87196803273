/*
 * An editor panel for one filter. It has a name field, an optional filter-specific parameter
 * component, and an attribute filter pane that the subclass creates. setFilter loads a filter into
 * these widgets. Edits to the name are written straight into the current filter by a document
 * listener. adaptValuesToModel copies the name, the attribute value filter and the subclass values
 * back into the filter. The abstract factory methods are called from the constructor, so they run
 * before subclass fields are set.
 */
package de.alrevio.peppergis.client.gui.filter;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractFilterPane<T extends Model, S extends Model, U extends Model> extends JPanel {

	private static final long serialVersionUID = 6342479660172066056L;

	private Window parent;

	private ModelEnviroment modelEnviroment;
	
	private AbstractAttributeFilterPane<S, U> attributeFilterPane;
	
	private JTextField name;

	/**
	 * This is the filter currently being edited, or null when nothing is loaded. It is shared with
	 * the name listener.
	 */
	private ModelObjectFilter<T> modelObjectFilter;

	public AbstractFilterPane(Window parent, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		
		buildLayout();
	}

	private void buildLayout() {
		JPanel topPane = new JPanel(new SpringLayout());
		
		JPanel headerPane = new JPanel(new BorderLayout());
		headerPane.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.name")), BorderLayout.WEST);
		name = new JTextField(30);
		// Beim Editieren der Daten werden automatisch auch die entsprechenden Objekte geändert
		name.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				textUpdate(e);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				textUpdate(e);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				textUpdate(e);
			}
			
			private void textUpdate(DocumentEvent e) {
				// Without a loaded filter, typing only changes the field.
				if (modelObjectFilter != null) {
					modelObjectFilter.setName(name.getText());
				}
			}
		});
		headerPane.add(name, BorderLayout.CENTER);
		topPane.add(headerPane);

		// This component may be null. Its presence decides whether the grid has one row or two.
		Component component = getSpecialParameterComponent();
		int rows = 1;
		if (component != null) {
			topPane.add(component);
			rows++;
		} 
		// A single column with 5 pixels of initial offset and 2 pixels of padding. For example,
		// with a special component, rows is 2.
		SpringUtilities.makeCompactGrid(topPane,
				rows, 1, 
				5, 5, 2, 2);
		add(topPane, BorderLayout.NORTH);	
		
		// The attribute pane fills the centre below the name and parameter rows.
		attributeFilterPane = createAttributeFilterPane();

		add(attributeFilterPane, BorderLayout.CENTER);
	}

	// Je nach Filter erzeugt man das richtige Widget um einzugeben
	protected abstract AbstractAttributeFilterPane<S, U> createAttributeFilterPane();
	
	// Optionale Komponente für filterspezifische Parameter, darf null liefern
	protected abstract Component getSpecialParameterComponent();

	
	/**
	 * This is also called with null when the editor is cleared.
	 */
	protected abstract void setSpecialFilterValues(ModelObjectFilter<T> modelObjectFilter);
	
	protected abstract void adaptSpecialValuesToModel(ModelObjectFilter<T> mof);
	
	protected abstract void setSpecialEnabled(boolean enabled);

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected Window getParentWindow() {
		return parent;
	}

	public void setFilter(ModelObjectFilter<T> modelObjectFilter) {
		// The field is assigned before setText. The name listener therefore writes the loaded text
		// into this new filter, not into the previous one. For example, a null name shown as ""
		// can come back as an empty name.
		this.modelObjectFilter = modelObjectFilter;
		
		if (modelObjectFilter == null) {
			name.setText("");
			attributeFilterPane.setFilter(null);
		} else {
			String name2 = modelObjectFilter.getName();
			name.setText(name2 == null ? "" : name2);
			// The attribute pane receives the filter's own attribute value filter, or null when
			// clearing.
			attributeFilterPane.setFilter(modelObjectFilter.getAttributeValueFilter());
		}
		setSpecialFilterValues(modelObjectFilter);
	}

	
	/**
	 * Does nothing without a filter. The name is already kept in sync by the listener, but it is
	 * written again together with the attribute and special values.
	 */
	public void adaptValuesToModel() {
		if (modelObjectFilter != null) {
			modelObjectFilter.setName(name.getText());
			modelObjectFilter.setAttributeValueFilter(attributeFilterPane.getCurrentAttributeValueFilter());
			adaptSpecialValuesToModel(modelObjectFilter);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The name becomes read-only instead of disabled, so its text can still be selected.
		name.setEditable(enabled);
		attributeFilterPane.setEnabled(enabled);
		setSpecialEnabled(enabled);
	}


	/**
	 * Listeners added here share the name field's document. They fire on every edit, including the
	 * text changes made by setFilter.
	 */
	public void addNameChangedListener(DocumentListener documentListener){
		name.getDocument().addDocumentListener(documentListener);
	}
}
