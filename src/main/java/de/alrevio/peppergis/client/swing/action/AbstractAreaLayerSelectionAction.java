/*
 * Base for actions that open a window bound to one area layer. getWindowId picks the layer, first
 * from the one-shot property "AbstractWindowOpenerAction.areaLayerId" that the base action copies
 * from a JSON action command, otherwise from a confirm dialog. It then builds a window id with a
 * counter that no open window uses yet. createWindow(String, ...) later reads the layer name back
 * out of that id, looks the layer up by name and hands its id to the subclass's
 * createWindow(Long). The base action calls getWindowId first and passes its result to
 * createWindow, so the id format produced here is what createWindow parses.
 */
package de.alrevio.peppergis.client.swing.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JOptionPane;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Abstract {@link AbstractWindowOpenerAction} that selects an area
 * layer and uses it for the windows id.
 */
public abstract class AbstractAreaLayerSelectionAction extends
                AbstractWindowOpenerAction {

        private static final long serialVersionUID = 1264477587964943757L;

        /**
         *@param application parent application
         *@param title title
         */
        public AbstractAreaLayerSelectionAction(
                        final PepperGisDesktopApplication application, final String title) {
                // No icon is passed; subclasses supply only the title.
                super(application, title, null);
        }

        /**
         * Creates a pepper gis internal frame based on the specified layer id.
         * @param layerId layer id
         * @return pepper gis internal frame
         */
        protected abstract AbstractPepperGisInternalFrame createWindow(
                        Long layerId) throws Exception;

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getWindowId(final ModelEnviroment modelEnviroment) {
                // A null layer, e.g. after the user cancels the dialog, yields a null id, which
                // makes the base action return without opening anything.
                AreaLayerModel layer = getLayer(modelEnviroment);
                if (layer != null) {
                        String id = null;
                        int counter = 1;
                        PeppergisModule m = getPeppergisModule();
                        // Counter values 1, 2, 3, ... are tried in turn until getWindow returns
                        // null for the id. For example, if the ids for 1 and 2 are open, the id
                        // for 3 is returned.
                        do {
                                id = UserModelUtil.getWindowId(m, layer, counter);
                                counter++;
                        } while (getApplication().getWindow(id) != null);

                        return id;
                }
                return null;

        }

        /**
         * Uses the layer set as property, otherwise asks the user for one.
         * @return selected layer
         */
        protected AreaLayerModel getLayer(final ModelEnviroment modelEnviroment) {
                AreaLayerModel layer = null;
                // The prefix matches the one actionPerformed uses when it copies JSON action
                // command entries into the shared properties.
                String pred = AbstractWindowOpenerAction.class.getSimpleName();
                // remove() consumes the value so that a later invocation without a command does
                // not reuse the same layer.
                Object areaLayerId = ModelEnviroment.getProperties().remove(
                                pred + ".areaLayerId");
                // Only values that look numeric are looked up, e.g. a command {"areaLayerId": 42}
                // stored as "42" loads layer 42.
                if (areaLayerId != null
                                && NumberUtils.isNumber(areaLayerId.toString())) {
                        // If this lookup returns null, the dialog below is shown as the fallback.
                        layer = modelEnviroment.getAllCaller().getAreaCaller()
                                        .getAreaLayer(Long.valueOf(areaLayerId.toString()));
                }
                if (layer == null) {
                        AreaLayerComboBox lcb = new AreaLayerComboBox(modelEnviroment, false,
                                        new AreaObjectGenInfoDiscriminator[] {
                                                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                                                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL,
                                                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL,
                                                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });
                        // Any result other than OK, such as cancel or closing the dialog, leaves
                        // layer null.
                        switch (JOptionPane.showConfirmDialog(getApplication(), lcb,
                                        "Bearbeitungslayer wählen", JOptionPane.OK_CANCEL_OPTION)) {
                                case JOptionPane.OK_OPTION:
                                        layer = lcb.getSelectedItem();
                                        break;
                        }
                }
                return layer;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected AbstractPepperGisInternalFrame createWindow(final String windowId,
                        final ModelEnviroment modelEnviroment) throws Exception {
                // The layer name is taken between the second and the last " -> ", and 4 is the
                // separator's length. For "A -> B -> Layer -> 1" the separators sit at 1, 6 and
                // 15, giving substring(10, 15) = "Layer".
                int in = windowId.indexOf(" -> ");
                in = windowId.indexOf(" -> ", in + 1);
                int last = windowId.lastIndexOf(" -> ");
                String name = windowId.substring(in + 4, last);
                // The first layer with that name is used. If no layer has the name, next() throws,
                // and the base action's catch logs the error and shows it to the user.
                AreaLayerModel areaLayer = modelEnviroment
                                .getAllCaller().getAreaCaller().getAreaLayer(name).iterator()
                                .next();
                return createWindow(areaLayer.getId());

        }

}
