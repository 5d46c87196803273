/*
 * Lists a POI's area objects in a table. The constructor installs a PoiDialogAreaTableModel, then
 * gathers the first-throw and last-throw area objects, skips last-throw objects already present,
 * sorts the result and hands it to the table model. fillValues casts the table's model, so it
 * relies on buildLayout having run first.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.gui.poi.area.PoiDialogAreaTableModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PoiDialogAreaObjectPane extends JPanel {

    private static final long serialVersionUID = 7899615497741424304L;

    /**
     * A stateless comparator, so one shared instance serves every pane.
     */
    private static final AreaObjectComparator AREA_OBJECT_COMPARATOR = new AreaObjectComparator();

    private JTable areaTable;

    public PoiDialogAreaObjectPane(PoiModel poiModel) {
        super(new BorderLayout());

        buildLayout();

        fillValues(poiModel);
    }

    private void fillValues(PoiModel poiModel) {
        // The area objects of the POI are its first and last throw areas, each listed once; they are
        // copied into a list so they can be sorted.
        List<AreaObjectModel> areas = new ArrayList<AreaObjectModel>(poiModel.countFirstThrowAreaObjects()
                + poiModel.countLastThrowAreaObjects());
        // First-throw objects are added without a check. Only last-throw objects are tested with
        // contains, which uses equals and scans the list each time.
        for (AreaObjectModel area : poiModel.iterableFirstThrowAreaObjects()) {
            areas.add(area);
        }
        for (AreaObjectModel area : poiModel.iterableLastThrowAreaObjects()) {
            if (!areas.contains(area)) {
                areas.add(area);
            }
        }
        // Sorting afterwards means the order of insertion, first-throw before last-throw, does not
        // decide the displayed order.
        Collections.sort(areas, AREA_OBJECT_COMPARATOR);

        PoiDialogAreaTableModel poiDialogAreaTableModel = (PoiDialogAreaTableModel) areaTable.getModel();
        poiDialogAreaTableModel.setAreas(areas);
    }

    private void buildLayout() {
        areaTable = new JTable(new PoiDialogAreaTableModel());
        // Fixing the column order keeps the view's column indexes equal to the model's.
        areaTable.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(areaTable), BorderLayout.CENTER);
    }

    /**
     * Appends four keys to the ComparatorBuilder in this order: layer display name, layer id,
     * shortcut and object display name. Each object must have an area layer, since its getters are
     * called without a null check.
     */
    private static class AreaObjectComparator implements Comparator<AreaObjectModel> {

        @Override
        public int compare(AreaObjectModel o1, AreaObjectModel o2) {
            AreaLayerModel layer1 = o1.getAreaLayer();
            AreaLayerModel layer2 = o2.getAreaLayer();
            return new ComparatorBuilder().append(layer1.getDisplayname(), layer2.getDisplayname()).append(layer1.getId(), layer2.getId())
                    .append(o1.getShortcut(), o2.getShortcut()).append(o1.getDisplayname(), o2.getDisplayname()).compare();
        }

    }

}
