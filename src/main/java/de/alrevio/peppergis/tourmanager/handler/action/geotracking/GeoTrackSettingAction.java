/*
 * Shows the geotracking settings in a modeless window beside the tour map. The dialog is built
 * only on the first trigger and then cached in a field. It gets a title made from two resolved
 * message keys, an icon read from the classpath, and a GeoTrackSettingPane tied to the map's
 * tracking renderer. Every later trigger sizes and shows that same instance.
 */
package de.alrevio.peppergis.tourmanager.handler.action.geotracking;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.tracking.GeoTrackSettingPane;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class GeoTrackSettingAction extends AbstractAction {
    private static final long serialVersionUID = -1132547260587079356L;

    private TourMapGui tourMapGui;
    /**
     * Created lazily and kept, so the same pane instance is reused each time the window is
     * reopened.
     */
    private JDialog dialog;

    public GeoTrackSettingAction(TourMapGui tourMapGui) {
        super(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("gui.common.settings",
            "messages.tour.geotracking")));
        this.tourMapGui = tourMapGui;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            this.dialog = new JDialog(SwingUtils.findWindowParent(tourMapGui), ModelEnviroment.getMessageResolver()
                .resolveMessages(CollectionUtil.buildArrayList("gui.common.settings",
                    "messages.tour.geotracking")),
                Dialog.ModalityType.MODELESS);

            try {
                dialog.setIconImage(ImageIO.read(GeoTrackSettingAction.class.getResourceAsStream("/images/pepper.png")));
            } catch (IOException ex) {
                // A failure to read the icon is rethrown unchecked, because actionPerformed cannot
                // declare IOException.
                throw new RuntimeException(ex);
            }

            dialog.getContentPane().setLayout(new BorderLayout());

            GeoTrackSettingPane geoTrackingPane = new GeoTrackSettingPane(
                tourMapGui.getGeoTrackingRenderer(), tourMapGui);

            dialog.getContentPane().add(geoTrackingPane, BorderLayout.CENTER);

            dialog.pack();
        }

        // Sizing and placement through SwingUtils run on every trigger, not only after the first
        // pack.
        SwingUtils.resizeToMaxScreenAndFindParent(dialog);
        dialog.setVisible(true);
    }
}
