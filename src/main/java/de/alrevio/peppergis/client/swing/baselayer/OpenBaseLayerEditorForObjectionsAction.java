/*
 * Opens a base layer editor on a layer with its objection display limited to given objection ids
 * and the map centered on the affected parcels. createWindow first builds the frame with no hidden
 * areas and with no centering or selection. It then switches on the panel's objection renderer for
 * just those ids and ticks the matching action. Finally it fetches the objections, loads their
 * parcels and queues a centering on the parcel coordinates. Window ids follow the same numbered
 * scheme as the area-based opener.
 */
package de.alrevio.peppergis.client.swing.baselayer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.StringUtil;

public class OpenBaseLayerEditorForObjectionsAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = -5800506294049321198L;

    private AreaLayerModel layer;
    private Collection<Long> objectionIds;
    private Date date;

    public OpenBaseLayerEditorForObjectionsAction(PepperGisDesktopApplication application, AreaLayerModel layer, Collection<Long> objectionIds, Date date) {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaEditor"), null);
        this.layer = layer;
        this.objectionIds = objectionIds;
        this.date = date;
    }

    @Override
    protected String getWindowId(ModelEnviroment modelEnviroment) {
        // The counter starts at 0 and rises until getWindow finds no open window with that id; a
        // null layer yields null.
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
        if(layer != null && objectionIds != null) {
            Long[] sourceLayerIds = new Long[0];
            // A null hidden-area set and false center and select flags leave the area display
            // unrestricted; positioning is handled below from the objections.
            BaseLayerEditorInternalFrame baseLayerEditorInternalFrame = new BaseLayerEditorInternalFrame(getApplication(), layer.getId(), date, null, false, false, 
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.openedfrom"), sourceLayerIds);
            final BaseLayerEditorPanel baseLayerEditorPanel = baseLayerEditorInternalFrame.getEditorPanel();
            ObjectionRenderer objectionRenderer = baseLayerEditorPanel.getObjectionRenderer();
            // The renderer is limited before it is turned on, and the show-objection action is set
            // selected so that its state matches the renderer.
            objectionRenderer.setOnlyObjectionIds(objectionIds);
            objectionRenderer.turnOn();
            baseLayerEditorPanel.getShowObjectionAction().setSelected(true);
            
            Collection<ObjectionModel> objections = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(ObjectionModel.class, objectionIds);
            // Objections without a parcel are dropped, and collecting into a set merges equal
            // parcels before they are fully loaded.
            Collection<ParcelModel> parcels = objections.stream().map(o -> o.getParcel()).filter(p -> p != null).collect(Collectors.toSet());
            ModelUtil.loadModelsFull(parcels, modelEnviroment);
            // Only geometries that exist and are not a null point give a coordinate, so parcels
            // without a usable location do not affect the centering.
            Collection<Coordinate> coords = parcels.stream().map(p -> p.getGeom()).filter(g -> g != null && ! GeoUtils.isNullPoint(g)).map(g -> g.getCoordinate()).collect(Collectors.toList());
            // With no usable coordinate the view is left as it is; otherwise centering is queued
            // on the Swing event thread instead of running while the window is still being
            // created.
            if(!coords.isEmpty()) {
                SwingUtilities.invokeLater(() -> {
                    baseLayerEditorPanel.getNavigatorPanel().center(coords, 5);
                });
            }
            
            return baseLayerEditorInternalFrame;

        }

        return null;
    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        return PeppergisModule.MARKET_1;
    }

}
