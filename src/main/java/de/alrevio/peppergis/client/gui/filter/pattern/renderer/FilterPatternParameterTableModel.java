/*
 * Backs a Swing table that pairs the parameter keys of a renderer pane with object filters and
 * value editors, one row per (key, filter, editor) triple. Rows of the same key sit together, and
 * each key keeps one trailing row whose filter is null, so a user can attach another filter there.
 * Assigning a filter to that blank row inserts a fresh blank row below it, and clearing a filter
 * removes its row. setParameters rebuilds all rows from stored pattern parameters and then fires a
 * full data change.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class FilterPatternParameterTableModel<V extends Model> extends AbstractTableModel {
    private static final long serialVersionUID = 4637992938581323169L;

    /**
     * Supplies the parameter keys, the renderer type used for message lookup and a value editor
     * per key.
     */
    private AbstractRendererPane<?, ?, ?, V, ?, ?, ?, ?> rendererPane;

    /**
     * Element 1 is the parameter key, element 2 the filter (null marks the blank row of a key),
     * element 3 the editor shown in column 2.
     */
    private List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>> parameterList;

    private String languagePrefix;

    public FilterPatternParameterTableModel(AbstractRendererPane<?, ?, ?, V, ?, ?, ?, ?> rendererPane) {
        super();
        this.rendererPane = rendererPane;
        // Column 0 resolves "<RendererType class name>.<renderer type name>.<key>" through the
        // message resolver, so only the key differs between rows.
        languagePrefix = RendererType.class.getName() + "." + this.rendererPane.getRendererType().name();
        parameterList = new ArrayList<>();
        // Starts with exactly one blank row per key, in the order the pane returns the keys.
        for (String parameter : rendererPane.getParameterKeys()) {
            addParameter(parameter);
        }
    }

    private void addParameter(String name) {
        parameterList.add(new Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>(name, null,
                rendererPane.getParameterEditor(name)));
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return parameterList.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 only shows a label for the first row of each run of equal keys. With rows
        // color/F, color/null, width/null, rows 0 to 2 show the label of color, "" and the label
        // of width.
        Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> tripel = parameterList.get(rowIndex);
        switch (columnIndex) {
        case 0:
            String drawString = tripel.getElement1();
            if (rowIndex > 0) {
                Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> tripelBefore = parameterList
                        .get(rowIndex - 1);
                if (tripelBefore.getElement1().equals(drawString)) {
                    drawString = "";
                }
            }
            // A blank key also yields "" instead of a resolver lookup.
            return StringUtil.isBlank(drawString) ? ""
                    : ModelEnviroment.getMessageResolver().resolveMessage(languagePrefix + "." + drawString);
        case 1:
            return tripel.getElement2();
        case 2:
            return tripel.getElement3();
        default:
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return String.class;
        case 1:
            return ObjectFilter.class;
        case 2:
            // Column 2 holds the editor, which the table is told is a Component.
            return Component.class;
        default:
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return false;
        case 1:
            return true;
        case 2:
            return true;
        default:
            return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only column 1 is handled, and column 2 edits change nothing here. A null or String value
        // counts as clearing the filter, and any other value is cast to an ObjectFilter.
        Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> tripel = parameterList.get(rowIndex);
        switch (columnIndex) {
        case 1:
            @SuppressWarnings("unchecked")
            boolean newOne = tripel
                    .getElement2() == null;
            boolean delete = false;
            if (aValue == null || (aValue instanceof String)) {
                @SuppressWarnings("unchecked")
                Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> baseTripel = tripel;
                baseTripel.setElement2(null);
                delete = true;
            } else {
                @SuppressWarnings({ "unchecked" })
                Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> baseTripel = tripel;
                baseTripel.setElement2((ObjectFilter<V, AttributeValueFilterModel>) aValue);
            }
            // Clearing a row that had no filter leaves the blank row of that key in place, so each
            // key keeps a place to add filters.
            if (newOne && delete) {
                return;
            }

            // Clearing a row that had a filter removes the whole row, and the rows below it move
            // up by one.
            if (delete) {
                parameterList.remove(rowIndex);
                fireTableRowsDeleted(rowIndex, rowIndex);
            } else {
                fireTableRowsUpdated(rowIndex, rowIndex);
                // Filling the blank row turns it into a real entry. A new blank row for the same
                // key, with its own editor from the pane, goes right below it. Example: setting F
                // on row 0 of [color/null, width/null] gives [color/F, color/null, width/null].
                if (newOne) {
                    Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> newTripel = new Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>(
                            tripel.getElement1(), null, rendererPane.getParameterEditor(tripel.getElement1()));
                    parameterList.add(rowIndex + 1, newTripel);
                    fireTableRowsInserted(rowIndex + 1, rowIndex + 1);

                }
            }
            break;
        default:
            break;
        }
    }

    public String getParameterKey(int row) {
        return parameterList.get(row).getElement1();
    }

    /**
     * Returns the live list, so callers see later edits, and a call to setParameters replaces it
     * with a new list.
     */
    public List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>> getParameterList() {
        return parameterList;
    }

    @SuppressWarnings("unchecked")
    public <U, T, S, X> void setParameters(
            List<FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, X, AreaLayerModel>> parameters) {
        // Groups the incoming parameters by key in a map seeded with every key of the pane, so
        // each key gets a list even when no parameter uses it.
        parameterList = new LinkedList<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>>();
        Map<String, List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>>> map = new HashMap<String, List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>>>();
        String[] parameterKeys = rendererPane.getParameterKeys();
        for (String parameter : parameterKeys) {
            map.put(parameter,
                    new LinkedList<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>>());
        }
        String key, value;
        ObjectFilter<V, AttributeValueFilterModel> filter;
        for (FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, X, AreaLayerModel> parameter : parameters) {
            key = parameter.getParameterKey();
            value = parameter.getParameterValue();
            filter = parameter.getObjectFilter();
            // Parameters whose key has no editor in the pane are dropped. For the others, the
            // stored serialized value is pushed into the editor returned for that key.
            ValueEditor<?> parameterEditor = rendererPane.getParameterEditor(key);
            if (parameterEditor != null) {
                map.get(key).add(new Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>(key,
                        filter, parameterEditor));
                parameterEditor.setSerializedValue(value);
            }
        }
        // Appends the groups in the key order of the pane, which keeps equal keys adjacent as the
        // label logic of column 0 needs.
        for (String parameterKey : parameterKeys) {
            List<Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>>> list = map
                    .get(parameterKey);
            boolean nullExists = false;
            for (Tripel<String, ObjectFilter<V, AttributeValueFilterModel>, ValueEditor<?>> tripel : list) {
                if (tripel.getElement2() == null) {
                    nullExists = true;
                }
            }
            parameterList.addAll(list);
            // Adds a blank row only when no stored parameter of this key already has a null
            // filter. Example: two stored color filters give color/F1, color/F2, color/null.
            if (!nullExists) {
                addParameter(parameterKey);
            }

        }

        fireTableDataChanged();

    }
}
