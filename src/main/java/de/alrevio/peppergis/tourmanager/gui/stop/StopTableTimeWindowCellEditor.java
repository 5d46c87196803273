/*
 * Supplies the editing components for the time-window column, one JComboBox per stop row, through
 * the per-row setEditorAt of TableCellComponentEditor. StopTablePanel.createTimeWindwsComboBox
 * calls setEditorAt for each non-POI stop row and then installs this editor on the column.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.StopModelUtil;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Cellditor to show the time windows combo box. There is a own editor for each row.
 */
public class StopTableTimeWindowCellEditor extends TableCellComponentEditor<JComboBox> {

    public StopTableTimeWindowCellEditor(JTable table) {
        super(table);
    }

    public void setEditorAt(int row, StopModel stopModel) {

        JComboBox jComboBox = new JComboBox();
        // Items follow the order of the stop's time windows as timeWindowToString text; a stop
        // without windows gets an empty box.
        Iterator<TimeWindowModel> timeWindowsIter = stopModel.iterateTimeWindows();
        while (timeWindowsIter.hasNext()) {
            jComboBox.addItem(StopModelUtil.timeWindowToString(timeWindowsIter.next()));
        }
        // The action takes the stop's name as its name, and its handler runs no code.
        jComboBox.setAction(new AbstractAction(stopModel.getName()) {

            @Override
            public void actionPerformed(ActionEvent e) {
            }

            private static final long serialVersionUID = 2416876019336290762L;
        });
        setEditorAt(row, jComboBox);
    }

}
