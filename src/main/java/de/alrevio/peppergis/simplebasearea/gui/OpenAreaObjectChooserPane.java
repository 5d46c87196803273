/*
 * Area chooser for which freehand and macro-cell layers list only the areas for a date chosen in a
 * date picker. For those two types, resetAreas fills the table from the caller for the picker's
 * date; it runs in the constructor and again on every date change. loadAreas delegates to the base
 * class only for unmodifiable and real freehand layers. For the date-bound types,
 * getNotSelectedAreaObjects works against the same date's area list instead of the base
 * implementation.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.peppergis.client.gui.area.AreaObjectChooserTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tripel;

public class OpenAreaObjectChooserPane
        extends AreaObjectChooserPane {
    private static final long serialVersionUID = -2007151899273235584L;

    /**
     * Created by getAdditionalTopComponents. resetAreas, getNotSelectedAreaObjects and getDate
     * read it, so that method must have run before any of them.
     */
    private CalendarDatePicker datePicker;

    public OpenAreaObjectChooserPane(final AreaLayerModel areaLayerModel,
            final ModelEnviroment modelEnviroment,
            boolean duplicateAreasActive) {
        super(areaLayerModel, modelEnviroment, duplicateAreasActive);
        resetAreas();
    }

    @Override
    protected Component[] getAdditionalTopComponents() {
        // The picker is created for every layer type but shown and listened to only for freehand
        // and macro-cell layers.
        datePicker = new CalendarDatePicker();
        Component[] comps = super.getAdditionalTopComponents();

        AreaObjectGenInfoDiscriminator discriminator = getAreaLayerModel().getDiscriminator();
        if (discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND
                || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL) {
            // The date panel goes last: for example, 2 base components become 3 with the panel at
            // index 2.
            Component[] nComps = new Component[comps.length + 1];
            System.arraycopy(comps, 0, nComps, 0, comps.length);
            datePicker.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Every date change reloads the table for the new date.
                    resetAreas();
                }
            });
            // Placing the picker at WEST keeps it at its preferred width on the left.
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(datePicker, BorderLayout.WEST);
            nComps[comps.length] = panel;
            comps = nComps;
        }

        return comps;
    }

    private void resetAreas() {
        AreaObjectGenInfoDiscriminator discriminator = getAreaLayerModel().getDiscriminator();
        if (discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND
                || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL) {
            // Loads (id, shortcut, display name) rows for the layer and date, passing true as the
            // third argument; getNotSelectedAreaObjects passes false.
            List<Tripel<Long, String, String>> areas =
                    modelEnviroment.getAllCaller().getAreaCaller().getAreaObjectsIdAndCaptionsForLayerAndDate(getAreaLayerModel(),
                            datePicker.getSelectedItem(),
                            true);
            AreaObjectChooserTableModel areaObjectChooserTableModel = getAreaTableModel();
            areaObjectChooserTableModel.setElements(areas);
            areaObjectChooserTableModel.refreshSearched();
        }
    }

    @Override
    protected void loadAreas(final AreaLayerModel areaLayerModel) {
        // Freehand and macro-cell layers are filled by resetAreas instead, and every other type
        // loads nothing here.
        switch (areaLayerModel.getDiscriminator()) {
            case AREA_OBJECT_GEN_UNMODIFYABLE:
            case AREA_OBJECT_GEN_REAL_FREEHAND:
                super.loadAreas(areaLayerModel);
                break;
            default:
                break;
        }
    }

    @Override
    public Set<Long> getNotSelectedAreaObjects() {
        AreaObjectGenInfoDiscriminator discriminator = getAreaLayerModel().getDiscriminator();
        if (discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND
                || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL) {
            // Takes the ids of the date's areas and removes the selected ones: with ids {1,2,3}
            // and {2} selected, the result is {1,3}. Selected ids not in the list have no effect.
            final Set<Long> selected = getSelectedAreaObjects();
            final List<Tripel<Long, String, String>> areas =
                    modelEnviroment.getAllCaller().getAreaCaller().getAreaObjectsIdAndCaptionsForLayerAndDate(getAreaLayerModel(),
                            datePicker.getSelectedItem(),
                            false);
            Set<Long> result = new HashSet<Long>();
            areas.forEach(t -> result.add(t.getElement1()));
            result.removeAll(selected);
            return result;
        }
        return super.getNotSelectedAreaObjects();
    }

    /**
     * Returns the picker's date for every layer type, including those for which the picker is not
     * shown.
     */
    public Date getDate() {
        return datePicker.getSelectedItem();
    }
}
