/*
 * Combo box listing the filters returned by fetchFilters after a blank first entry that stands for
 * "no filter". getSelectedFilter maps the blank entry to null, and setSelectedFilter finds an
 * entry by comparing attached objects. The same component also serves as table cell renderer, and
 * its inner CellEditor wraps it as the editor, so one instance both draws and edits a table
 * column.
 */
package de.alrevio.peppergis.client.gui.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractFilterComboBox<T extends Model> extends JComboBox implements
		TableCellRenderer {

	private static final long serialVersionUID = -2779949467903434102L;

	private ModelEnviroment modelEnviroment;

	public AbstractFilterComboBox(ModelEnviroment modelEnviroment) {
		// fillValues and setSelectedFilter cast the model to DefaultComboBoxModel, so it must be
		// this type.
		super(new DefaultComboBoxModel());
		this.modelEnviroment = modelEnviroment;

		// fetchFilters runs during this constructor, before a subclass's own fields are assigned;
		// only the environment set just above is available to it.
		fillValues();
	}

	protected void fillValues() {
		Collection<ModelObjectFilter<T>> filterModels = fetchFilters();
		DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
		// Index 0 is reserved for this blank entry; real filters start at index 1.
		model.addElement("");
		for (ModelObjectFilter<T> filterModel : filterModels) {
			model.addElement(filterModel);
		}
	}

	protected abstract Collection<ModelObjectFilter<T>> fetchFilters();

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public ModelObjectFilter<T> getSelectedFilter() {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex == 0) {
			return null;
		}
		return (ModelObjectFilter<T>) getSelectedItem();
	}

	/**
	 * Resetting to the blank entry first means a null filter or one with no matching entry leaves
	 * "no filter" selected; the first entry whose attached object is equal wins.
	 */
	public void setSelectedFilter(ObjectFilter<T, AttributeValueFilterModel> filter) {
		setSelectedIndex(0);
		if (filter != null) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
			for (int i = 1; i < model.getSize(); i++) {
				ModelObjectFilter<T> filterListItem = (ModelObjectFilter<T>) model.getElementAt(i);
				if (filter.getAttachedObject().equals(filterListItem.getAttachedObject())) {
					setSelectedIndex(i);
					return;
				}
			}
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus,
			int row, int column) {
		// While this combo is the active editor, a plain renderer draws the cell so rendering does
		// not change the box being edited.
		if (table.isEditing() && table.getEditorComponent() == this) {
			return new DefaultTableCellRenderer().getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}
		if (isSelected) {
			setForeground(table
					.getSelectionForeground());
			super.setBackground(table
					.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// The combo is reused as a stamp: its selection is set to the cell value before being
		// returned.
		setSelectedItem(value);
		return this;
	}

	/**
	 * Bound to the enclosing combo instance, so editor and renderer are the same component.
	 */
	public class CellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		public CellEditor() {
			super(AbstractFilterComboBox.this);
		}

	}

}
