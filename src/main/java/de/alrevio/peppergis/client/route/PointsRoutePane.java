/*
 * Panel for picking a start point and an end point on the map, showing their WGS84 coordinates and
 * asking the server for the fastest route between them. It creates a PointsRouteRenderer subclass
 * and registers it on the navigator panel as renderer and as preferred mouse manipulator. The
 * subclass's setStart and setEnd also write the transformed coordinates into four read-only fields
 * and clear the previous distance and duration. Two crosshair labels switch the renderer between
 * START, END and NONE, and map clicks in those modes then set the matching point. The calculate
 * button reads the points back from the fields, calls the tour caller for distance, duration and
 * route line, and hands the line to the renderer. clear resets all of this, and setActive switches
 * the renderer between NONE and INACTIVE.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI-Komponente zum Bestimmen einer Route 
 * zwischen zwei Punkten, welche auf der Karte
 * gesetzt werden.
 */
public class PointsRoutePane extends JPanel {

    /** Serial version UID. */
    private static final long serialVersionUID = 6851218569836379146L;

    /** {@link Logger}. */
    private static final Logger LOGGER = LoggerFactory.getLogger(PointsRoutePane.class);

    /** CoordinateFactory. */
    private final CoordinateFactory coordinateFactory = Wgs84Factory.INSTANCE;

    /** Label, dessen Auswahl per Mausklick umgeschaltet wird. */
    private class SelectableLabel extends JLabel {

        /** Serial version UID. */
        private static final long serialVersionUID = -8555455044530796978L;

        /** Gibt an, ob Label ausgewählt wurde. */
        private boolean selected;

        /**
         * Neuer SelectableLabel.
         * 
         * @param icon Icon
         */
        private SelectableLabel(Icon icon) {
            super(icon);
            // JLabel is not opaque by default, so this is needed for the gray selection background
            // to show.
            super.setOpaque(true);
            selected = false;
            // This listener is registered in the constructor, before the listeners added in
            // initialize. Those listeners read selected to choose the renderer mode and expect it
            // to be already toggled.
            super.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    setSelected(!selected);
                }
            });
        }

        /**
         * Set-Funktion zum Bestimmen, ob das Label ausgewählt wurde.
         * 
         * @param selected true, falls es ausgewählt wurde
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            // A null background makes the label use its parent's background again.
            super.setBackground(this.selected ? Color.LIGHT_GRAY : null);
            repaint(10);
        }

    }

    /** Anzuzeigendes NavigatorPanel. */
    private NavigatorPanel navigatorPanel;

    /** ModelEnviroment. */
    private ModelEnviroment modelEnviroment;

    /** zeichnet Route. */
    private PointsRouteRenderer renderer;

    /** Start X. */
    private JFormattedTextField startX;

    /** Start Y. */
    private JFormattedTextField startY;

    /** End X. */
    private JFormattedTextField endX;

    /** End Y. */
    private JFormattedTextField endY;

    /** Fahrzeugtyp. */
    private EnumComboBox<RouteVehicleType> vehicleType;

    /** Entfernung. */
    private JTextField distance;

    /** Fahrtzeit. */
    private JTextField duration;

    /**
     * UI-Komponente zum Bestimmen einer Route 
     * zwischen zwei Punkten, welche auf der Karte
     * gesetzt werden.
     * 
     * @param navigatorPanel Anzuzeigendes NavigatorPanel
     * @param modelEnviroment ModelEnviroment
     */
    public PointsRoutePane(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.navigatorPanel = navigatorPanel;
        this.modelEnviroment = modelEnviroment;
        // Integer.MAX_VALUE is passed as the renderer's sort order.
        this.renderer = new PointsRouteRenderer(this.navigatorPanel, Integer.MAX_VALUE) {
            @Override
            public void setStart(ImmutablePoint start) {
                super.setStart(start);
                // Points arrive in the map panel's coordinate system and are shown in WGS84.
                ImmutablePoint wgs = start.getTransformed(coordinateFactory);
                startX.setValue(wgs.getX());
                startY.setValue(wgs.getY());
                // The old distance and duration are cleared because they no longer match the
                // changed point.
                distance.setText("");
                duration.setText("");
            }

            @Override
            public void setEnd(ImmutablePoint end) {
                super.setEnd(end);
                ImmutablePoint wgs = end.getTransformed(coordinateFactory);
                endX.setValue(wgs.getX());
                endY.setValue(wgs.getY());
                distance.setText("");
                duration.setText("");
            }
        };
        this.renderer.setNavigatorPanel(navigatorPanel);
        navigatorPanel.addRenderer(renderer);
        // Registering the renderer as mouse manipulator is what lets its mouseClicked turn map
        // clicks into start and end points.
        navigatorPanel.addPreferredMouseManipulator(renderer);
        // The overridden setStart and setEnd use the text fields created in initialize, so they
        // must not run before it finishes.
        this.initialize();
    }

    /**
     * Initialisiere.
     */
    private void initialize() {
        JPanel mainPane = new JPanel(new SpringLayout());
        // The format uses German symbols, with a comma as decimal separator and a dot as grouping
        // separator, and shows six decimals. Example: 1234.5 is shown as 1.234,500000.
        DecimalFormat format = new DecimalFormat("###,###,##0.000000", new DecimalFormatSymbols(
                Locale.GERMANY));
        // Losing focus on any coordinate field pushes the field values into the renderer. That
        // round trip also clears a computed distance and duration, even if no value changed.
        FocusAdapter fa = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                fireChange();
            }
        };
        Icon activeIcon = null;
        // If the image cannot be read, the warning is logged and both labels are created with a
        // null icon.
        try {
            BufferedImage img = ImageIO.read(PointsRoutePane.class
                    .getResourceAsStream("/images/tour/crosshair.png"));
            activeIcon = new ImageIcon(img.getScaledInstance(15, 15, Image.SCALE_SMOOTH));
        } catch (IOException ex) {
            LOGGER.warn("", ex);
        }
        final SelectableLabel startActive = new SelectableLabel(activeIcon);
        final SelectableLabel endActive = new SelectableLabel(activeIcon);
        // Selecting the start crosshair sets START mode and deselects the end crosshair, so at
        // most one of the two stays selected. Deselecting it falls back to NONE, in which clicks
        // are ignored.
        startActive.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (startActive.selected) {
                    renderer.setMode(PointsRouteRenderer.Mode.START);
                    endActive.setSelected(false);
                } else {
                    renderer.setMode(PointsRouteRenderer.Mode.NONE);
                }
            }
        });
        // Mirrors the start crosshair: END mode while selected, and the start crosshair is
        // deselected.
        endActive.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (endActive.selected) {
                    renderer.setMode(PointsRouteRenderer.Mode.END);
                    startActive.setSelected(false);
                } else {
                    renderer.setMode(PointsRouteRenderer.Mode.NONE);
                }
            }
        });
        // The grid expects exactly 18 children in this order, in three rows of six. Rows one and
        // two each hold a caption, a crosshair, an X label, an X field, a Y label and a Y field.
        // Row three holds the vehicle type, distance and duration, each with its label.
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.begin")));
        JPanel sap = new JPanel(new BorderLayout());
        sap.add(startActive, BorderLayout.WEST);
        mainPane.add(sap);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.Coordinate.X")));
        this.startX = new JFormattedTextField(format);
        this.startX.addFocusListener(fa);
        // The coordinates are filled only through map clicks, so the fields are read-only.
        this.startX.setEditable(false);
        mainPane.add(this.startX);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.Coordinate.Y")));
        this.startY = new JFormattedTextField(format);
        this.startY.addFocusListener(fa);
        this.startY.setEditable(false);
        mainPane.add(this.startY);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.target")));
        JPanel eap = new JPanel(new BorderLayout());
        eap.add(endActive, BorderLayout.WEST);
        mainPane.add(eap);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.Coordinate.X")));
        this.endX = new JFormattedTextField(format);
        this.endX.addFocusListener(fa);
        this.endX.setEditable(false);
        mainPane.add(this.endX);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.Coordinate.Y")));
        this.endY = new JFormattedTextField(format);
        this.endY.addFocusListener(fa);
        this.endY.setEditable(false);
        mainPane.add(this.endY);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                RouteVehicleType.class)));
        this.vehicleType = new EnumComboBox<>(RouteVehicleType.class, false);
        this.vehicleType.setSelectedValue(RouteVehicleType.MOTORCAR);
        mainPane.add(this.vehicleType);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.line")));
        this.distance = new JTextField();
        this.distance.setEditable(false);
        mainPane.add(this.distance);
        mainPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.stop.duration")));
        this.duration = new JTextField();
        this.duration.setEditable(false);
        mainPane.add(this.duration);
        // The 3 and 6 must match the number and order of components added above. Adding or
        // removing a field means changing them.
        SpringUtilities.makeCompactGrid(mainPane, 3, 6);
        super.add(mainPane, BorderLayout.NORTH);
        JPanel buttonPane = new JPanel();
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.route.calculate", "")) {
            private static final long serialVersionUID = 8824475352941062252L;

            @Override
            public void actionPerformed(ActionEvent e) {
                calculate();
            }
        }));
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("buttons.clear")) {
            private static final long serialVersionUID = 8824475352941062252L;

            @Override
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        }));
        // Adding mainPane to p removes it from this panel, and p then replaces it in the NORTH
        // slot. The result is the grid above the two buttons.
        JPanel p = new JPanel(new BorderLayout());
        p.add(mainPane, BorderLayout.NORTH);
        p.add(buttonPane, BorderLayout.SOUTH);
        super.add(p, BorderLayout.NORTH);
    }

    /**
     * Setzt Punkt-Informationen in Renderer anhand der UI.
     */
    private void fireChange() {
        // A point is passed on only if both of its fields hold values. Each call goes through the
        // overridden setter, which rewrites the fields and recenters the map.
        Tupel<ImmutablePoint, ImmutablePoint> pt = getPointTupel();
        if (pt.getElement1() != null) {
            this.renderer.setStart(pt.getElement1());
        }
        if (pt.getElement2() != null) {
            this.renderer.setEnd(pt.getElement2());
        }
    }

    /**
     * Bestimmt Route, welche die Linie auf der Karte darstellt.
     */
    private void calculate() {
        final Tupel<ImmutablePoint, ImmutablePoint> pointTupel = getPointTupel();
        // Without both points nothing happens and no message is shown.
        if (pointTupel.getElement1() == null || pointTupel.getElement2() == null) {
            return;
        }
        final RouteVehicleType vehicle = this.vehicleType.getSelectedValue();
        // Only the fastest route type is requested; the user chooses just the vehicle.
        final RouteType routeType = RouteType.FASTEST;
        final TourCaller tourCaller = this.modelEnviroment.getAllCaller().getTourCaller();
        GeoDistanceMatrixWrapper result = null;
        try {
            // If the call fails, the exception is logged and result stays null, so the user sees
            // the no-line warning below.
            result = tourCaller.getGeoDistance(pointTupel.getElement1(), pointTupel.getElement2(),
                    vehicle, routeType);
        } catch (LogisticException e) {
            LOGGER.error("", e);
        }
        if (result == null || result.getLineString() == null) {
            JOptionPane.showMessageDialog(
                    this.navigatorPanel,
                    ModelEnviroment.getMessageResolver()
                            .resolveMessage("gui.route.message.noStringLine"), "",
                    JOptionPane.WARNING_MESSAGE);
        } else {
            // Distance and duration are filled only on success. The renderer then draws the line
            // and recenters the map on it.
            this.distance.setText(ClientFormUtil.getNumberString(result.getDistance()));
            this.duration.setText(ClientFormUtil.getSecondTimeString(result.getDuration()));
            this.renderer.setLineString(result.getLineString().getGeoObject());
        }
    }

    /**
     * Bestimmt Punkte, welche die Route darstellen.
     * @return Punkte der Route
     */
    private Tupel<ImmutablePoint, ImmutablePoint> getPointTupel() {
        // Each point stays null unless both its X and Y fields hold a value. Field values are read
        // as Number and converted with doubleValue, so integer and floating values both work.
        final Tupel<ImmutablePoint, ImmutablePoint> pointTupel = new Tupel<>(null, null);
        final Object startXValue = this.startX.getValue();
        final Object startYValue = this.startY.getValue();
        if (startXValue != null && startYValue != null) {
            final Coordinate start = coordinateFactory.createCoordinate(
                    ((Number) startXValue).doubleValue(), ((Number) startYValue).doubleValue());
            pointTupel.setElement1(ImmutableGeoObjectFactory.createImmutablePoint(start));
        }
        final Object endXValue = this.endX.getValue();
        final Object endYValue = this.endY.getValue();
        if (endXValue != null && endYValue != null) {
            final Coordinate end = coordinateFactory.createCoordinate(
                    ((Number) endXValue).doubleValue(), ((Number) endYValue).doubleValue());
            pointTupel.setElement2(ImmutableGeoObjectFactory.createImmutablePoint(end));
        }
        return pointTupel;
    }

    /**
     * Setzt Eingaben, Ergebnis und Routendarstellung zurück.
     */
    private void clear() {
        // After the values are set to null, getPointTupel returns no points, so calculate does
        // nothing until new points are picked.
        this.startX.setValue(null);
        this.startY.setValue(null);
        this.endX.setValue(null);
        this.endY.setValue(null);
        // The vehicle combo goes back to index 0, the first listed type.
        this.vehicleType.setSelectedIndex(0);
        this.distance.setText(null);
        this.duration.setText(null);
        // The renderer drops its points and line but keeps its current mode, and the crosshair
        // labels keep their selection.
        this.renderer.clear();
    }

    /**
     * Setze aktuell aktiven Rendererstatus.
     * 
     * @param active true, falls der Renderer aktiv sein soll
     */
    public void setActive(boolean active) {
        // Activating the renderer sets NONE, not START or END, so clicks set no point until a
        // crosshair is selected. INACTIVE hides all drawing and ignores clicks.
        this.renderer.setMode(active ? PointsRouteRenderer.Mode.NONE : PointsRouteRenderer.Mode.INACTIVE);
    }

}
