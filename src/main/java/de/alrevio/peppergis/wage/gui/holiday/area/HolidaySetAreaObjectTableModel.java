/*
 * Backs a four-column Swing table that lists every area of one area layer and lets the user tick
 * the areas that should use one chosen holiday set. Rows come from a lazily built copy of the
 * layer's areas sorted by shortcut, and both getValueAt and setValueAt index into that copy.
 * Column 0 is a checkbox derived from whether an area's holiday set equals the chosen set, and
 * ticking or unticking writes straight to the area model. Each setter notifies registered
 * listeners with a whole-table event, and setting a new layer also discards the cached rows so the
 * next read rebuilds them.
 */
package de.alrevio.peppergis.wage.gui.holiday.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class HolidaySetAreaObjectTableModel implements TableModel
{
    /**
     * Holiday set that column 0 compares each area against and that a ticked checkbox assigns to
     * an area.
     */
    private WageHolidaySetModel wageHolidaySetModel;

    private AreaLayerModel      areaLayerModel;

    /**
     * Sorted row cache built by getAreaList; null means not built yet, and setAreaLayerModel
     * resets it to null.
     */
    private List<AreaObjectModel> areaList;

    private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

    @Override
    public int getRowCount()
    {
        // Counts directly on the layer, not through the cached list; with no layer the table has
        // no rows.
        return areaLayerModel == null ? 0 : areaLayerModel.countAreaObjects();
    }

    @Override
    public int getColumnCount()
    {
        return 4;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        switch (columnIndex) {
        case 0:
            return "";
        case 1:
            return ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.area.shortcut");
        case 2:
            return ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.area.name");
        case 3:
            return ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.current");
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch (columnIndex) {
        case 0:
            return Boolean.class;
        }
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the checkbox column can be edited; shortcut, name and current set are read-only.
        return columnIndex == 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        List<AreaObjectModel> areaList = getAreaList();
        if (areaList != null) {
            AreaObjectModel areaObjectModel = areaList.get(rowIndex);
            switch (columnIndex) {
            case 0:
                // EqualsBuilder compares with equals and treats two nulls as equal, so while no
                // set is chosen, areas without a set show as ticked.
                return new EqualsBuilder().append(wageHolidaySetModel,
                        areaObjectModel.getWageHolidaySet()).isEquals();
            case 1:
                return areaObjectModel.getShortcut();
            case 2:
                return areaObjectModel.getDisplayname();
            case 3:
                WageHolidaySetModel wageHolidaySet = areaObjectModel.getWageHolidaySet();
                // Areas without a set show an empty cell, e.g. an area assigned set "North" shows
                // "North", one with none shows "".
                return wageHolidaySet == null ? "" : wageHolidaySet.getName();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex == 0) {
            List<AreaObjectModel> areaList = getAreaList();
            if (areaList != null) {
                AreaObjectModel areaObjectModel = areaList.get(rowIndex);
                // Ticking assigns the chosen set; unticking clears the area's set to null rather
                // than restoring any earlier one.
                areaObjectModel.setWageHolidaySet((Boolean) aValue ? wageHolidaySetModel : null);
            }
        }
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

    protected void fireTableModelChanged(TableModelEvent e)
    {
        for (TableModelListener l : listeners) {
            l.tableChanged(e);
        }
    }

    private List<AreaObjectModel> getAreaList()
    {
        // Built once per layer and reused by every cell read until setAreaLayerModel clears it.
        if (areaList == null) {
            if (areaLayerModel == null) {
                areaList = Collections.emptyList();
            }
            else {
                areaList = new ArrayList<AreaObjectModel>(areaLayerModel.countAreaObjects());
                for (AreaObjectModel areaObject : areaLayerModel.iterableAreaObjects()) {
                    areaList.add(areaObject);
                }
                // Ordered by shortcut as plain strings after StringUtil.nullToEmpty, so e.g. "B2",
                // "A1", "10", "9" become "10", "9", "A1", "B2".
                Collections.sort(areaList,new Comparator<AreaObjectModel>() {
                    @Override
                    public int compare( AreaObjectModel o1 , AreaObjectModel o2 )
                    {
                        return StringUtil.nullToEmpty(o1.getShortcut()).compareTo(
                                StringUtil.nullToEmpty(o2.getShortcut()));
                    }
                });
                
            }
        }
        return areaList;
    }

    public void setWageHolidaySetModel( WageHolidaySetModel wageHolidaySetModel )
    {
        this.wageHolidaySetModel = wageHolidaySetModel;
        // A whole-table event is needed because the checkbox state of every row depends on the
        // chosen set.
        fireTableModelChanged(new TableModelEvent(this));
    }

    public void setAreaLayerModel( AreaLayerModel areaLayerModel )
    {
        this.areaLayerModel = areaLayerModel;
        // Clearing the cache makes the next getAreaList read the new layer's areas instead of the
        // old layer's.
        areaList = null;
        fireTableModelChanged(new TableModelEvent(this));
    }
}
