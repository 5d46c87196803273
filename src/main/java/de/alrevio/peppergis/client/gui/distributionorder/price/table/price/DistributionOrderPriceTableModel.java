/*
 * Adapts a list of weight rows, each holding a map from price type to a price object, to a Swing
 * TableModel. Column 0 shows the row's weight, and each further column shows one price type: all
 * enum values, or only the allowed subset in enum declaration order. Editing a price cell writes
 * into the row's map, creating a missing price through the subclass factory, and can wrap each
 * edit in its own undo transaction. setPrices, removePriceRow and setAllowedPriceTypes change the
 * data or the columns and then notify the registered listeners.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.table.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Implementation of a TableModel to handle DistributionOrderPriceModelInterfaces.
 * <p>
 * A List of pairs of {@linkplain Tupel}s is processed:<br>
 * Tupel.getElement1()==MaxWeight<br>
 * Tupel.getElement2()=={maps with the INsP prices}/List of {@linkplain DistributionOrderPriceType}
 * 
 */
public abstract class DistributionOrderPriceTableModel<T extends DistributionOrderPriceModelInterface> implements TableModel {

    /**
     * Rows exactly as passed to setPrices, kept by reference, so cell edits and removePriceRow
     * change the caller's list and maps. Null until setPrices is called, which getRowCount reports
     * as zero rows.
     */
    private List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> prices;
    private List<TableModelListener> listeners = new LinkedList<>();
    /**
     * When true, each price edit in setValueAt is bracketed by startTransaction and
     * finishTransaction on the environment's undo manager.
     */
    private boolean immediateChange;
    private ModelEnviroment modelEnviroment;
    /**
     * Null means every DistributionOrderPriceType gets a column; otherwise only the types in this
     * set, ordered as the enum declares them.
     */
    private Set<DistributionOrderPriceType> allowedPriceTypes;


    /**
     * Constructor of the price model.
     * 
     * @param modelEnviroment
     *            modelEnviroment to use
     * @param immediateChange
     *            <code>true</code> if each cell change is wrapped in its own undo transaction
     */
    public DistributionOrderPriceTableModel(ModelEnviroment modelEnviroment, boolean immediateChange) {
        this.immediateChange = immediateChange;
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return prices == null ? 0 : prices.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        // One column per shown price type plus the leading weight column; an allowed set of two
        // types, for example, gives 3 columns.
        return (allowedPriceTypes == null ? DistributionOrderPriceType.values().length : allowedPriceTypes.size()) + 1;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.weightInGramm");
        default:
            // Price columns are shifted by one for the weight column, so table column 1 asks
            // getPriceType for index 0, the first shown type.
            DistributionOrderPriceType type = getPriceType(columnIndex - 1);
            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
        }
    }


    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0:
            // The weight column holds text built in getValueAt, such as "500g" for a weight of
            // 500, not a number.
            return String.class;
        default:
            return Integer.class;
        }
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only price cells can be edited; a row's weight never changes through the table.
        return columnIndex >= 1;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = prices.get(rowIndex);
        switch (columnIndex) {
        case 0:
            return tupel.getElement1().toString() + "g";
        default:
            DistributionOrderPriceType type = getPriceType(columnIndex - 1);
            T price = tupel.getElement2().get(type);
            // A type with no price object in the row's map shows 0; otherwise the stored price is
            // shown after conversion with intValue.
            return price == null ? Integer.valueOf(0) : Integer.valueOf(price.getPrice().intValue());
        }
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex >= 1) {
            Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = prices.get(rowIndex);
            DistributionOrderPriceType type = getPriceType(columnIndex - 1);
            T price = tupel.getElement2().get(type);
            // The transaction opens before a missing price is created, so creation and the new
            // value fall into one undo step.
            if (immediateChange) modelEnviroment.getUndoManager().startTransaction();
            if (price == null) {
                // The subclass supplies the concrete price; it takes the row's weight and goes
                // into the row's map so later reads and edits find it.
                price = createDistributionOrderPrice(type);
                price.setMaxWeight(tupel.getElement1());
                tupel.getElement2().put(type, price);
            }
            // The cast matches getColumnClass, which declares Integer for every price column.
            price.setPrice((Integer) aValue);
            if (immediateChange) modelEnviroment.getUndoManager().finishTransaction("");
        }
    }

    /**
     * Factory for a new, empty price of the given type, called by setValueAt the first time a row
     * gets a value for that type.
     */
    protected abstract T createDistributionOrderPrice(DistributionOrderPriceType type);

    /**
     * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    /**
     * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
     */
    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners are called in registration order on the calling thread.
     */
    protected void fireTableChanged(TableModelEvent e) {
        listeners.forEach(l -> l.tableChanged(e));
    }

    public void setPrices(List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> priceList) {
        this.prices = priceList;
        // A TableModelEvent with only a source tells listeners that every row may have changed.
        fireTableChanged(new TableModelEvent(this));
    }

    public void removePriceRow(int row) {
        // Removes the row from the shared list, then has listeners reload all rows.
        prices.remove(row);
        fireTableChanged(new TableModelEvent(this));
    }


    public Integer getWeightForRow(int row) {
        Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = prices.get(row);
        return tupel.getElement1();
    }

    /**
     * Returns the row's own map, not a copy, so changes made through it show up in the table.
     */
    public Map<DistributionOrderPriceType, T> getPrices(int row) {
        Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = prices.get(row);
        return tupel.getElement2();
    }

    public void setAllowedPriceTypes(Set<DistributionOrderPriceType> allowedPriceTypes) {
        this.allowedPriceTypes = allowedPriceTypes;
        // HEADER_ROW signals a structure change, so a JTable rebuilds its columns for the new
        // count and names.
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * Maps a zero-based price column to its type. With no filter it indexes the enum directly.
     * With a filter it walks the enum in order and counts only allowed types: for an enum A, B, C
     * and allowed set {C, A}, index 0 gives A and index 1 gives C. It returns null when the index
     * lies beyond the last allowed type.
     */
    private DistributionOrderPriceType getPriceType(int columnIndex) {
        DistributionOrderPriceType[] values = DistributionOrderPriceType.values();
        if (allowedPriceTypes == null)
            return values[columnIndex];
        else {
            int j = 0;
            for (int i = 0; i < values.length; i++) {
                DistributionOrderPriceType type = values[i];
                if (allowedPriceTypes.contains(type)) {
                    if (j == columnIndex) return type;
                    j++;
                }
            }
            return null;
        }
    }
}
