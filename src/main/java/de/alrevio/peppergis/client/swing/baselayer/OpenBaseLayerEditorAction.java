/*
 * Lets the user pick an editable area layer and opens a base layer editor for it in two steps.
 * getWindowId asks the area caller which layer types are allowed, lists the matching layers in a
 * combo box dialog and builds a unique window id that carries the chosen layer's display name.
 * createWindow later parses that name back out of the id, looks the layer up again and asks which
 * areas to preselect before building the BaseLayerEditorInternalFrame. Either step returns null
 * when the user cancels.
 */
package de.alrevio.peppergis.client.swing.baselayer;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractWindowOpenerAction;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.simplebasearea.gui.OpenAreaObjectChooserPane;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

public class OpenBaseLayerEditorAction extends AbstractWindowOpenerAction {

    private static final long serialVersionUID = 1L;

    /**
     * The action label is the same resolved area editor message used at the start of the editor
     * frame's title.
     */
    public OpenBaseLayerEditorAction(PepperGisDesktopApplication application) {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaEditor"), null);
    }

    @Override
    protected String getWindowId(ModelEnviroment modelEnviroment) {

        AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
        boolean micro = areaCaller.isMicroCellAllowed();
        boolean macro = areaCaller.isMacroCellAllowed();

        // The base three types are always offered. Micro allowance adds one entry (4 in all),
        // and macro allowance adds one more (up to 5).
        AreaObjectGenInfoDiscriminator[] discriminators = new AreaObjectGenInfoDiscriminator[] {
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE
        };

        if(micro) {
            AreaObjectGenInfoDiscriminator[] mDiscriminators = new AreaObjectGenInfoDiscriminator[discriminators.length + 1];
            System.arraycopy(discriminators, 0, mDiscriminators, 0, discriminators.length);
            mDiscriminators[discriminators.length] = AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL;
            discriminators = mDiscriminators;
        }

        if(macro) {
            AreaObjectGenInfoDiscriminator[] mDiscriminators = new AreaObjectGenInfoDiscriminator[discriminators.length + 1];
            System.arraycopy(discriminators, 0, mDiscriminators, 0, discriminators.length);
            mDiscriminators[discriminators.length] = AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL;
            discriminators = mDiscriminators;
        }

        // The layers are copied into a list and their names are added in the same iteration order,
        // so an index in the combo box is also the index of its layer in layers.
        List<AreaLayerModel> layers = new ArrayList<AreaLayerModel>(areaCaller.getAreaLayersForType(discriminators));
        ListIterator<AreaLayerModel> layerIter =layers.listIterator();
        Vector<String> layernames = new Vector<String>();
        while(layerIter.hasNext()) {
            AreaLayerModel curLayer = layerIter.next();
            layernames.add(curLayer.getDisplayname());
        }

        JComboBox chooseEditLayerCombo = new JComboBox(layernames);
        if(JOptionPane.showConfirmDialog(getApplication(), chooseEditLayerCombo,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.chooseEditLayer"), JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION) {
            // getSelectedIndex returns -1 when nothing is selected, for example when no layer
            // matched the allowed types and the combo box is empty.
            int selectedIndex = chooseEditLayerCombo.getSelectedIndex();
            if(selectedIndex >= 0) {
                AreaLayerModel chosen = layers.get(selectedIndex);
                if(chosen != null) {
                    // The id has four parts joined by " -> ": short module name, full module name,
                    // layer name and a numbered view label. The counter starts at 1 and rises
                    // until no open window has that id, so if view 1 of Roads is already open the
                    // loop stops at "2. <view>".
                    int counter = 1;
                    String id;
                    PeppergisModule m = PeppergisModule.MARKET_1;
                    do {
                        id = StringUtil.implode(new String[] {UserModelUtil.getShortModuleName(m), UserModelUtil.getFullModuleName(m), chosen.getDisplayname(), String.valueOf(counter)+". "+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.view")}, " -> ");
                        counter++;
                    } while(getApplication().getWindow(id) != null);
                    return id;
                }
            }
        }
        return null;

    }

    @Override
    protected AbstractPepperGisInternalFrame createWindow(String windowId, ModelEnviroment modelEnviroment) throws Exception {
        // the layer name is the third part of the window id
        int firstSeparator = windowId.indexOf(" -> ");
        firstSeparator = windowId.indexOf(" -> ", firstSeparator+1);
        int lastSeparator = windowId.lastIndexOf(" -> ");
        String name = windowId.substring(firstSeparator+4,lastSeparator);
        // Takes the first layer found for that name; if none is found, next() throws
        // NoSuchElementException.
        AreaLayerModel layer = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(name).iterator().next();
        Long id = layer.getId();


        Long[] sourceLayerIds = new Long[0];


        OpenAreaObjectChooserPane areaObjectChooserPane = new OpenAreaObjectChooserPane(layer, modelEnviroment, false);
        String key = "messages.area.preselectAreas";
        // The chooser supplies the area objects to keep hidden, whether to center on the shown
        // ones, the title add-on and, for modifiable layers, the date.
        int d=JOptionPane.showConfirmDialog(getApplication(), areaObjectChooserPane, ModelEnviroment.getMessageResolver().resolveMessage(key), JOptionPane.OK_CANCEL_OPTION);
        if(d==JOptionPane.OK_OPTION) {

            boolean centerAreas;
            boolean markAreas;
            
            // Shown areas are never marked for selection here; the center choice is saved in the
            // area.select.center property so it outlives this dialog.
            markAreas = false;
            centerAreas = areaObjectChooserPane.isCenterAreas();
            ModelEnviroment.getProperties().setProperty("area.select.center", Boolean.toString(centerAreas));

            // Unmodifiable layers open through the constructor without a date, which passes null;
            // all other layer types use the date from the chooser.
            if(layer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE) {
                return new BaseLayerEditorInternalFrame(getApplication(), id, areaObjectChooserPane.getNotSelectedAreaObjects(), centerAreas, markAreas, areaObjectChooserPane.getTitleAddon(), sourceLayerIds);
            } else {
                return new BaseLayerEditorInternalFrame(getApplication(), id, 
                        areaObjectChooserPane.getDate(),
                        areaObjectChooserPane.getNotSelectedAreaObjects(), 
                        centerAreas, markAreas, areaObjectChooserPane.getTitleAddon(), sourceLayerIds);
            }

        }

        // Cancelling the preselection dialog yields null instead of a window.
        return null;

    }

    @Override
    protected PeppergisModule getPeppergisModule() {
        // The same module supplies the first two parts of the window id.
        return PeppergisModule.MARKET_1;
    }

}
