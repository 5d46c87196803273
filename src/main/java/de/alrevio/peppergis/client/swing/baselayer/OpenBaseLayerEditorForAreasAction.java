/*
 * Opens a base layer editor on a given layer that shows only a given set of area objects, with no
 * dialogs. getWindowId numbers the window id from 0 upward until it is unused. createWindow turns
 * the wanted areas into the areas to hide, since the editor frame takes a hidden set.
 */
package de.alrevio.peppergis.client.swing.baselayer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collection;
import java.util.Date;
import java.util.SortedSet;

import org.ralsarix.util.StringUtil;

public class OpenBaseLayerEditorForAreasAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = -5800506294049321198L;

    private AreaLayerModel layer;
    private Collection<Long> areaObjectIds;
    private Date date;

    public OpenBaseLayerEditorForAreasAction(PepperGisDesktopApplication application, AreaLayerModel layer, Collection<Long> areaObjectIds, Date date) {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaEditor"), null);
        this.layer = layer;
        this.areaObjectIds = areaObjectIds;
        this.date = date;
    }

    @Override
    protected String getWindowId(ModelEnviroment modelEnviroment) {
        // With a null layer no id is built and null is returned. Otherwise, if "<short> -> <full>
        // -> Roads -> 0" is already open, the loop returns the id ending in 1; unlike the chooser
        // action, the last part is only the counter.
        if(layer != null) {
            int counter = 0;
            String id;
            PeppergisModule m = PeppergisModule.MARKET_1;
            do {
                id = StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(m), UserModelUtil.getFullModuleName(m), layer.getDisplayname(), String.valueOf(counter)}, " -> ");
                counter++;
            } while(getApplication().getWindow(id) != null);
            return id;

        }

        return null;
    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment) throws Exception {
        // Both a layer and area ids are needed; otherwise no window is created and null is
        // returned.
        if(layer != null && areaObjectIds != null) {
            // Subtracting the wanted ids from all ids of the layer leaves the ones to hide: with
            // layer areas {1, 2, 3, 4} and areaObjectIds {2, 3}, the editor hides {1, 4}. The
            // remaining areas are centered and selected.
            SortedSet<Long> areaObjectIdsForLayer = modelEnviroment.getAllCaller().getAreaCaller().getAreaObjectsIdsForLayer(layer);
            areaObjectIdsForLayer.removeAll(areaObjectIds);
            Long[] sourceLayerIds = new Long[0];
            return new BaseLayerEditorInternalFrame(getApplication(), layer.getId(), date, areaObjectIdsForLayer, true, true, ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.openedfrom"), sourceLayerIds);

        }

        return null;
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.MARKET_1;
    }

}
