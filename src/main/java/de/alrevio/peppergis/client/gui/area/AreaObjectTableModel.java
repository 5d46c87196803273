/*
 * Read-only Swing table model listing area objects in three string columns: layer name, shortcut
 * and display name. setAreas drops duplicates and passes every proxy object to the model
 * environment's common caller in a single fetch. It then sorts the rows and tells all listeners
 * that the whole table changed. Before the first setAreas call the table reports zero rows. Column
 * headers come from the message resolver.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

/**
 * Tabellenmodell für AreaObjectModel.
 */
public class AreaObjectTableModel implements TableModel
{
    /**
     * Orders rows by layer display name, then shortcut, then display name; an object without a
     * layer compares with a null layer name. For example, layer "A" with shortcut "P2" comes
     * before layer "B" with shortcut "P1".
     */
    private Comparator<AreaObjectModel> COMPARATOR = new Comparator<AreaObjectModel>()
    {
        @Override
        public int compare(AreaObjectModel o1, AreaObjectModel o2)
        {
            AreaLayerModel layer1 = o1.getAreaLayer();
            AreaLayerModel layer2 = o2.getAreaLayer();

            return new ComparatorBuilder().
                    append(layer1 == null ? null : layer1.getDisplayname(), layer2 == null ? null : layer2.getDisplayname()).
                    append(o1.getShortcut(), o2.getShortcut()).
                    append(o1.getDisplayname(), o2.getDisplayname()).
                    compare();
        }
    };

    private List<AreaObjectModel> areas;
    private List<TableModelListener> listeners = new LinkedList<TableModelListener>();
    private ModelEnviroment modelEnviroment;

    public AreaObjectTableModel(ModelEnviroment modelEnviroment)
    {
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public int getRowCount()
    {
        // Zero rows until setAreas has run, so an empty table can be shown first.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
            case 1:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
            case 2:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
            default:
                return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Assumes setAreas has run and rowIndex is a row index of this model.
        AreaObjectModel area = areas.get(rowIndex);

        switch (columnIndex)
        {
            case 0:
                AreaLayerModel layer = area.getAreaLayer();
                return layer == null ? "" : StringUtil.nullToEmpty(layer.getDisplayname());
            case 1:
                return StringUtil.nullToEmpty(area.getShortcut());
            case 2:
                return StringUtil.nullToEmpty(area.getDisplayname());
        }

        // Column indexes outside 0–2 give null.
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        //nichts
    }

    @Override
    public void addTableModelListener(TableModelListener l)
    {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l)
    {
        listeners.remove(l);
    }

    public void setAreas(Collection<AreaObjectModel> areas)
    {
        // Copies through a HashSet, which removes equal duplicates and keeps the caller's
        // collection out of this model. The order this loses is restored by the sort below.
        this.areas = new ArrayList<AreaObjectModel>(new HashSet<AreaObjectModel>(areas));

        List<AreaObjectModel> proxies = new LinkedList<>();
        this.areas.forEach(a ->
        {
            if(a.isProxy())
            {
                proxies.add(a);
            }
        });

        // All proxies are passed in one call, and the call runs before sorting. The sort and later
        // cell reads therefore happen after the fetch.
        modelEnviroment.getAllCaller().getCommonCaller().fetchModels(proxies, false);

        Collections.sort(this.areas, COMPARATOR);
        // A TableModelEvent built from just the source signals that every row may have changed.
        fireTableModelChanged(new TableModelEvent(this));
    }

    protected void fireTableModelChanged(TableModelEvent e)
    {
        listeners.forEach(l -> l.tableChanged(e));
    }

    /**
     * Row indexes here are model rows and follow the sorted order set in setAreas.
     */
    public AreaObjectModel getAreaAt(int row)
    {
        return areas.get(row);
    }
}
