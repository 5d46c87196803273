/*
 * Settings dialog content for showing geo tracks on the tour map. The user picks the tracking
 * types, a track interval in minutes and an update interval. Pressing show converts these settings
 * and hands them to the map's legend pane. The renderer then takes the tracking map that the
 * legend pane produces, every tracking toggle action is enabled and selected, and the surrounding
 * window is hidden. Cancel only hides the window.
 */
package de.alrevio.peppergis.tourmanager.gui.tracking;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.swing.ToggleAction;

public class GeoTrackSettingPane extends JPanel {

    private static final long serialVersionUID = -2216056730029236531L;
    /**
     * Receives the legend pane's tracking map each time tracks are loaded.
     */
    private GeoTrackingRenderer geoTrackingRenderer;

    private JCheckBox gps;
    private JCheckBox network;
    /**
     * Holds Double values in minutes; loadTracks converts the selection to milliseconds.
     */
    private JComboBox trackInterval;
    private JComboBox updateInterval;
    private TourMapGui tourMapGui;

    public GeoTrackSettingPane(GeoTrackingRenderer geoTrackingRenderer, TourMapGui tourMapGui) {
        super(new SpringLayout());
        this.tourMapGui = tourMapGui;
        this.geoTrackingRenderer = geoTrackingRenderer;
        buildLayout();
    }

    private void buildLayout() {
        add(createParameterPanel());
        add(createButtonPanel());
        // Two rows with one column, parameters above and buttons below, with 5 pixel insets and 2
        // pixel gaps.
        SpringUtilities.makeCompactGrid(this, 2, 1,
                5, 5,
                2, 2);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JButton startButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.show")) {

            private static final long serialVersionUID = 3870120811418464773L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Tracks are loaded before the window is hidden, so the settings are read while
                // the components still exist.
                loadTracks();
                doClosing();
            }

        });
        buttonPanel.add(startButton);

        JButton cancelButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = -1771428183804160567L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doClosing();
            }
        });
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    private JPanel createParameterPanel() {
        JPanel parameterPanel = new JPanel(new SpringLayout());
        parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
        JPanel subPanel = new JPanel(new SpringLayout());
        // GPS starts out selected, so the type set is not empty unless the user clears it.
        gps = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.gps"));
        gps.setSelected(true);
        subPanel.add(gps);
        network = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.mobilenetwork"));
        // A one-by-one grid, so the sub panel holds a single component.
        SpringUtilities.makeCompactGrid(subPanel, 1, 1, 2, 2, 2, 2);
        parameterPanel.add(subPanel);
        parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.interval")));
        // The values are track intervals in minutes, from half a minute up to 15.
        trackInterval = new JComboBox(new Double[]{0.5, 1d, 2.5, 5d, 7.5, 10d, 15d});
        // The argument must be a Double so that it equals the 5.0 entry. An int literal would box
        // to an Integer, and a non-editable JComboBox leaves the selection unchanged when the item
        // is not in its list.
        trackInterval.setSelectedItem(5d);
        trackInterval.setRenderer(new AbstractListCellRenderer<Double>() {

            @Override
            protected String getStringFromValue(Double object, Date date) {
                return ClientFormUtil.getNumberString(object);
            }
        });
        parameterPanel.add(trackInterval);
        parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.update")));
        // The Integer items match the int literal 15 below once it is boxed, so 15 becomes the
        // default.
        updateInterval = new JComboBox(new Integer[]{1, 5, 10, 15});
        updateInterval.setSelectedItem(15);
        parameterPanel.add(updateInterval);
        // Three rows by two columns, each row pairing a label with its input.
        SpringUtilities.makeCompactGrid(parameterPanel, 3, 2, 5, 5, 5, 5);
        return parameterPanel;
    }

    /**
     * The order matters here. The legend pane receives the settings first, then the renderer reads
     * the tracking map that the legend pane builds from them, and only after that are the toggle
     * actions switched on.
     */
    private void loadTracks() {
        boolean gpsSelected = gps.isSelected();
        boolean networkSelected = network.isSelected();
        // Stays empty if both boxes are unchecked, and it is passed on empty in that case.
        Set<GeoTrackingType> geoTrackingTypes = new HashSet<GeoTrackingType>();
        if (gpsSelected) {
            geoTrackingTypes.add(GeoTrackingType.GPS);
        }
        if (networkSelected) {
            geoTrackingTypes.add(GeoTrackingType.NETWORK);
        }

        Double interval = (Double) trackInterval.getSelectedItem();
        // Converts minutes to milliseconds, for example 2.5 × 60 × 1000 = 150000, or the default 5
        // to 300000.
        long milliInterval = (long) (interval * 60 * 1000);

        GeoTrackingLegendPane tourTrackingLegendPane = tourMapGui.getGeoTrackingLegendPane();
        tourTrackingLegendPane.setValues(geoTrackingTypes, milliInterval, (Integer) updateInterval.getSelectedItem());
        geoTrackingRenderer.setValues(tourTrackingLegendPane.getTrackingMap());

        Collection<ToggleAction> actions = tourMapGui.getTourManagerCalendarGui().getControlGui().getTrackingActions();
        // Every tracking action is both enabled and selected, so all track layers are active after
        // loading.
        for (ToggleAction action : actions) {
            action.setEnabled(true);
            action.setSelected(true);
        }
    }

    private void doClosing() {
        // If the pane is not inside a window, nothing happens.
        Window window = SwingUtils.findWindowParent(this);
        if (window != null) {
            window.setVisible(false);
        }
    }
}
