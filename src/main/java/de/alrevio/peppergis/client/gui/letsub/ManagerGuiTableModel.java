/*
 * Table model contract for translating between column indices and column identifiers, enum types
 * or attribute descriptors, for receiving the JTable that shows the model, and for announcing
 * structure changes.
 */
package de.alrevio.peppergis.client.gui.letsub;

import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public interface ManagerGuiTableModel<A extends AttributeValueDescriptorModel> extends TableModel {

    void fireTableStructureChanged();

    Tupel<String, Boolean> getColumnIdentifier(int columnIndex);

    int getColumn(Enum<?> identifier);

    int getColumn(A attributeValueDescriptor);

    Enum<?> getColumnType(int col);

    A getAttributeColumnType(int col);

    void setTable(JTable table);

    Object getFieldAt(int col);
}
