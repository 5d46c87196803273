/*
 * Shows a renderer's parameters as a header-less table in a scroll pane and copies the edited
 * values back into a filter pattern relation. Subclasses supply the renderer type, the parameter
 * keys, a value editor per key, the combo box for object-filter cells and a factory for new
 * parameter objects. A caller binds a relation with setFilterPatternRelation, which rebuilds the
 * table model from that relation's parameters. A later call to adaptValuesToModel then replaces
 * the relation's stored parameters with the table rows.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Pane to let user edit parameters of a renderer
 * 
 */
public abstract class AbstractRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends ImmutableGeoObject, Y extends RendererProperties, Z extends Model>
	extends JPanel {

    private static final long serialVersionUID = 4254429580005782816L;

    /**
     * Relation currently being edited; while it is null, adaptValuesToModel does nothing.
     */
    private FilterPatternRelation<T, S, U, V, AttributeValueFilterModel, Z, AreaLayerModel> modelFilterPatternRelation;

    private JTable table;

    /**
     * Replaced on every setFilterPatternRelation call, so adaptValuesToModel reads the rows of the
     * latest binding.
     */
    private FilterPatternParameterTableModel<V> filterPatternParameterTableModel;

    public AbstractRendererPane() {
	super(new BorderLayout());
	// Runs inside the superclass constructor, so the subclass hook createNewFilterComboBox
	// executes before the subclass's own fields and constructor body are set.
	buildLayout();
    }

    private void buildLayout() {
	filterPatternParameterTableModel = new FilterPatternParameterTableModel<V>(
		this);

	table = new JTable(filterPatternParameterTableModel);
	// Renderers and editors are registered on the table by column class, so they survive the later
	// setModel calls that swap the table model.
	table.setDefaultRenderer(ObjectFilter.class, new DefaultTableCellRenderer());

	AbstractFilterComboBox<V> comboBox = createNewFilterComboBox();

	table.setDefaultEditor(ObjectFilter.class, comboBox.new CellEditor());

	table.setDefaultRenderer(Component.class, new TableCellRenderer() {

	    @Override
	    public Component getTableCellRendererComponent(JTable table,
		    Object value, boolean isSelected, boolean hasFocus,
		    int row, int column) {
		// A Component cell holds the Swing component itself, which is returned as-is to draw in
		// the cell.
		return (Component) value;
	    }
	});
	table.setDefaultEditor(Component.class, new TableCellEditor() {

	    @Override
	    public boolean stopCellEditing() {
		return true;
	    }

	    @Override
	    public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	    }

	    @Override
	    public void removeCellEditorListener(CellEditorListener l) {
		// nothing
	    }

	    @Override
	    public boolean isCellEditable(EventObject anEvent) {
		return true;
	    }

	    @Override
	    public Object getCellEditorValue() {
		// The component edits in place, so no value comes back through this editor;
		// adaptValuesToModel reads each row's ValueEditor directly.
		return null;
	    }

	    @Override
	    public void cancelCellEditing() {
		// nothing
	    }

	    @Override
	    public void addCellEditorListener(CellEditorListener l) {
		// nothing
	    }

	    @Override
	    public Component getTableCellEditorComponent(JTable table,
		    Object value, boolean isSelected, int row, int column) {
		return (Component) value;
	    }
	});

	// Example: a row height of 16 pixels becomes 24; the cast drops any fraction.
	table.setRowHeight((int) (table.getRowHeight() * 1.5));

	table.setTableHeader(null);

	add(new JScrollPane(table), BorderLayout.CENTER);
    }

    protected abstract AbstractFilterComboBox<V> createNewFilterComboBox();

    public abstract RendererType getRendererType();

    protected abstract String[] getParameterKeys();

    protected abstract ValueEditor<?> getParameterEditor(String parameterKey);

    public void setFilterPatternRelation(
	    FilterPatternRelation<T, S, U, V, AttributeValueFilterModel, Z, AreaLayerModel> filterPatternRelation) {
	this.modelFilterPatternRelation = filterPatternRelation;
	// Unbinding shows an empty list rather than leaving the previous relation's rows visible.
	if (filterPatternRelation == null) {

	    List<FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, Z, AreaLayerModel>> parameterList = Collections
		    .emptyList();
	    this.filterPatternParameterTableModel = new FilterPatternParameterTableModel<V>(
		    this);
	    filterPatternParameterTableModel.setParameters(parameterList);
	    table.setModel(filterPatternParameterTableModel);
	} else {
	    // A relation whose renderer type differs from this pane's is rejected with
	    // IllegalArgumentException.
	    if (filterPatternRelation.getRendererType() != getRendererType()) {
		throw new IllegalArgumentException();
	    }

	    List<FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, Z, AreaLayerModel>> parameterList = modelFilterPatternRelation
		    .getFilterPatternParameter();

	    this.filterPatternParameterTableModel = new FilterPatternParameterTableModel<V>(
		    this);
	    filterPatternParameterTableModel.setParameters(parameterList);
	    table.setModel(filterPatternParameterTableModel);
	}
    }

    /**
     * Call this method when the gui values need to be committed to the given
     * filterPatternRelation
     */
    public void adaptValuesToModel() {
	// Nothing is written when no relation is bound or its attached object is already deleted.
	if (modelFilterPatternRelation == null
		|| modelFilterPatternRelation.getAttachedObject().isDeleted()) {
	    return;
	}

	modelFilterPatternRelation.setRendererType(getRendererType());
	// Every stored parameter is detached and its attached object deleted before new ones are made.
	// For example, three stored parameters and two table rows end with three deletions and two new
	// parameters.
	List<FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, Z, AreaLayerModel>> parameters = modelFilterPatternRelation
		.getFilterPatternParameter();

	// delete old parameters
	for (FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, Z, AreaLayerModel> parameter : parameters) {
	    parameter.setRelation(null);
	    parameter.getAttachedObject().delete();
	}

	List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>> currentValues = filterPatternParameterTableModel
		.getParameterList();
	// Each table row becomes a new parameter from the subclass factory, filled with the row's key,
	// its editor's serialized value and its object filter.
	for (Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> tripel : currentValues) {
	    ModelFilterPatternParameter<U, T, S, V, Z> parameter = createNewFilterPatternParameter();
	    String key = tripel.getElement1();
	    parameter.setRelation(modelFilterPatternRelation);
	    parameter.setParameterKey(key);
	    String serialized = tripel.getElement3().getSerializedValue();
	    parameter.setParameterValue(serialized);
	    parameter.setObjectFilter(tripel.getElement2());
	}
    }

    protected abstract ModelFilterPatternParameter<U, T, S, V, Z> createNewFilterPatternParameter();

    @Override
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	// JPanel.setEnabled does not reach child components, so the table is switched explicitly.
	table.setEnabled(enabled);
    }

}
