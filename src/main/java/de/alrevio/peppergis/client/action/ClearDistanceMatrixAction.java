/*
 * Lets the user clear server-side distance-matrix data for a region picked in a modal dialog,
 * either as the bounding box of selected freehand areas or as a typed coordinate rectangle.
 * actionPerformed builds both input panels, shows them in one OK/Cancel dialog and turns the
 * chosen input into a set holding one envelope DTO. That set is sent to the tour caller's
 * clearDistanceMatrix, and the result is shown as an error dialog or a success message. Invalid
 * input shows a message and reopens the same dialog, so the user's entries stay in place.
 * getEnvelope converts the selected areas into an envelope through their parcels' convex hull.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.importer.DefaultExceptionResultDto;
import de.alrevio.peppergis.simplebasearea.action.parcel.ConvexHullCalculation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.message.Message;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.PanelGroupPlacer;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Swing action whose whole work happens in actionPerformed; the fields below are only the
 * collaborators handed in by the constructor.
 */
public class ClearDistanceMatrixAction extends AbstractAction {

    private static final long serialVersionUID = -5529534192587863203L;
    
    /**
     * Source of the parcels for each area object; when null, getEnvelope returns null, so the area
     * option always ends in the "no area" message.
     */
    private TemporaryAreaObjectParcelRelationManager areaParcelRelManager;
    /**
     * Optional; every use below is null-checked, so a null handler only skips the busy indicator.
     */
    private BusyHandler busyHandler;
    private NavigatorPanel navigatorPanel;
    private ModelEnviroment modelEnviroment;
    private Component parent;

    public ClearDistanceMatrixAction(String name, TemporaryAreaObjectParcelRelationManager areaParcelRelManager, BusyHandler busyHandler, NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment, Component parent) {
        super(name);
        this.areaParcelRelManager = areaParcelRelManager;
        this.busyHandler = busyHandler;
        this.navigatorPanel = navigatorPanel;
        this.modelEnviroment = modelEnviroment;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JRadioButton useCoord = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.location.coordinateArea"));
        // The boundaries of the current map view prefill the rectangle fields; a null boundary
        // falls back to (0.0, 0.0).
        Point2D.Double boundaryBottomLeft = navigatorPanel.getRealBoundaryBottomLeft();
        Point2D.Double boundaryTopRight = navigatorPanel.getRealBoundaryTopRight();
        CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();
        // Each corner is converted from the panel's own coordinate system into WGS84, so the
        // prefilled numbers match the Wgs84 format selected just below.
        Coordinate bottomLeft = boundaryBottomLeft == null ? Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0) : Wgs84Factory.INSTANCE
                                                                                                                        .createCoordinate(coordinateFactory.createCoordinate(boundaryBottomLeft));
        Coordinate topRight = boundaryTopRight == null ? Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0) : Wgs84Factory.INSTANCE
                                                                                                                      .createCoordinate(coordinateFactory.createCoordinate(boundaryTopRight));
        EnumComboBox<CoordinateFactory.Projections> coordinateFormat = new EnumComboBox<CoordinateFactory.Projections>(CoordinateFactory.Projections.class, false, CoordinateFactory.getListableProjections());
        // Must agree with the WGS84 prefill above; the selected format is read back later to
        // choose the factory that parses the four fields.
        coordinateFormat.setSelectedValue(CoordinateFactory.Projections.Wgs84);
        JTextField minX = new JTextField(String.valueOf(bottomLeft.getX()));
        JTextField maxX = new JTextField(String.valueOf(topRight.getX()));
        JTextField minY = new JTextField(String.valueOf(bottomLeft.getY()));
        JTextField maxY = new JTextField(String.valueOf(topRight.getY()));

        // Components and labels are parallel arrays: the label at index i is placed next to the
        // component at index i.
        JComponent[] components = { minX, maxX, minY, maxY, coordinateFormat };
        String[] labels = { "Min-X", "Max-X", "Min-Y", "Max-Y", "Format" };
        JPanel envelopePanel = new JPanel();
        PanelGroupPlacer.createGroup(envelopePanel, components, labels);

        JPanel pane1 = new JPanel(new BorderLayout());
        pane1.add(useCoord, BorderLayout.NORTH);
        pane1.add(envelopePanel, BorderLayout.CENTER);
        pane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JRadioButton useAreas = new JRadioButton("Verwende Gebiete");
        AreaObjectGenInfoDiscriminator[] discriminators = { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                                                            AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
        // Anonymous subclass that only replaces the message key of the chooser's "show all" entry;
        // the null first argument leaves it with no layer until one is chosen in the combo box
        // below.
        final DefaultAreaObjectChooserPane areaObjectChooserPane = new DefaultAreaObjectChooserPane(null, modelEnviroment, false) {

            private static final long serialVersionUID = 119648988278687902L;

            @Override
            protected String getShowAllMessageKey() {
                return "messages.area.selectAll";
            }
        };
        final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, true, discriminators);
        // A change of layer rebinds the chooser to the new layer and clears its selection, so
        // objects picked in the previous layer are not carried over. Only SELECTED events act,
        // because a layer switch also fires a DESELECTED event for the old item.
        areaLayerComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    areaObjectChooserPane.setAreaLayerModel(areaLayerComboBox.getSelectedItem());
                    areaObjectChooserPane.clearSelection();
                }
            }
        });
        components = new JComponent[] { areaLayerComboBox, areaObjectChooserPane };
        labels = new String[] {
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaLayer"),
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject") };
        JPanel areaPanel = new JPanel();
        PanelGroupPlacer.createGroup(areaPanel, components, labels);
        JPanel pane2 = new JPanel(new BorderLayout());
        pane2.add(useAreas, BorderLayout.NORTH);
        pane2.add(areaPanel, BorderLayout.CENTER);
        pane2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The button group makes the two modes mutually exclusive; the area mode is preselected.
        ButtonGroup group = new ButtonGroup();
        group.add(useCoord);
        group.add(useAreas);

        useAreas.setSelected(true);

        // The area panel is stacked above the coordinate panel.
        Box box = Box.createVerticalBox();
        box.add(pane2);
        box.add(pane1);

        boolean tryagain = true;
        // Order matters: tryagain is tested first, so after a completed server call the dialog is
        // not shown again. Each failed check sets tryagain and continues, which reopens the dialog
        // with the user's entries intact. Cancel ends the loop at once.
        while(tryagain && JOptionPane.showConfirmDialog(parent, box, ModelEnviroment.getMessageResolver().resolveMessage("gui.distanceMatrix.clear"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            tryagain = false;
            // A fresh set on each pass; every branch that reaches the server call adds exactly one
            // envelope to it.
            Collection<ImmutableEnvelopeDto> envelopeDtos = new HashSet<ImmutableEnvelopeDto>();
            if(useAreas.isSelected()) {
                AreaLayerModel selectedLayer = areaLayerComboBox.getSelectedItem();
                if(selectedLayer == null) {
                    JOptionPane.showMessageDialog(parent, "Ein Gebiets-Layer muss ausgewählt werden");
                    tryagain = true;
                    continue;
                }
                AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
                // Only the selected area objects are fetched; if nothing is selected, whatever the
                // caller returns is passed to getEnvelope unchanged.
                Collection<AreaObjectModel> areaObjects = areaCaller.fetchAreaObjectsById(areaObjectChooserPane.getSelectedAreaObjects());
                ImmutableEnvelope envelope = getEnvelope(areaObjects);
                // A null envelope covers both a missing parcel relation manager and a null convex
                // hull.
                if(envelope == null) {
                    JOptionPane.showMessageDialog(parent, "Die ausgewählte Gebiete haben keine Fläche");
                    tryagain = true;
                    continue;
                }
                envelopeDtos.add(ImmutableEnvelopeDto.create(envelope));
            } else { 
                Coordinate bottomRight = null;
                Coordinate topLeft = null;
                // The factory follows the format currently chosen in the combo box, so typed
                // numbers are read in that projection rather than always in WGS84.
                CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFormat.getSelectedValue());
                try {
                    // The two corners are (maxX, minY) and (minX, maxY). For minX=1, maxX=3,
                    // minY=2, maxY=4 that gives (3,2) and (1,4).
                    bottomRight = factory.createCoordinate(ClientFormUtil.getNumber(maxX.getText()).doubleValue(), ClientFormUtil.getNumber(minY.getText()).doubleValue());
                    topLeft = factory.createCoordinate(ClientFormUtil.getNumber(minX.getText()).doubleValue(), ClientFormUtil.getNumber(maxY.getText()).doubleValue());
                } catch(Exception ex) {
                    JOptionPane.showMessageDialog(parent, "Die Koordinaten sind nicht akzeptiert");
                    tryagain = true;
                    continue;
                }
                // Rejects a zero-width or zero-height rectangle; with minX=maxX=5 both corners
                // share x=5 and the dialog reopens.
                if(bottomRight.getX() == topLeft.getX() || bottomRight.getY() == topLeft.getY()) {
                    JOptionPane.showMessageDialog(parent, "Die Koordinaten sind nicht akzeptiert");
                    tryagain = true;
                    continue;
                }
                // The envelope of a line between two opposite corners is the full rectangle; for
                // (3,2) and (1,4) it spans x 1..3 and y 2..4, whichever way the user entered min
                // and max.
                ImmutableEnvelope envelope = ImmutableGeoObjectFactory.createImmutableLineString(bottomRight, topLeft).getEnvelope();
                envelopeDtos.add(ImmutableEnvelopeDto.create(envelope));
                
                
            }
            // The busy indicator surrounds only the remote call, and the finally block stops it
            // even if the call throws.
            if(busyHandler != null) {
                busyHandler.start();
            }
            DefaultExceptionResultDto resultDto;
            try {
                TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
                resultDto = tourCaller.clearDistanceMatrix(envelopeDtos);
            } finally {
                if(busyHandler != null) {
                    busyHandler.stop();
                }
            }
            // A null result counts as success; only a result flagged as an error opens the error
            // dialog listing its messages.
            if(resultDto != null && resultDto.isError()) {
                // The error dialog needs a Window owner, so the nearest window above the parent
                // component is used.
                Window window = SwingUtils.findWindowParent(parent);
                ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(window,
                                                                               ModelEnviroment.getMessageResolver(),
                                                                               resultDto.getErrorMessages(),
                                                                               new Message("messages.default.error"),
                                                                               new Message("messages.default.ok"),
                                                                               ClientSwingUtil.PEPPER_IMAGE);
                errorMessageDialog.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(parent, "Distance-Matrix wurde erfolgreich gelöscht");
            }
        }
    }

    /**
     * Collects the parcels of all given areas into one flat list, computes their convex hull and
     * returns the hull's bounding envelope. Returns null when no relation manager is set or when
     * the hull comes back null.
     */
    private ImmutableEnvelope getEnvelope(Collection<AreaObjectModel> areas) {
        ImmutableEnvelope result = null;
        if(areaParcelRelManager != null) {
            // getParcelsForAreaObjects yields a collection per area; the flatMap merges them, so
            // one hull and one envelope cover every selected area together.
            ImmutablePolygon convexHull = ConvexHullCalculation.calcConvexHull(areaParcelRelManager.getParcelsForAreaObjects(areas).values().stream().flatMap(x -> x.stream())
                                                                                                   .collect(Collectors.toList()));
            result = convexHull == null ? null : convexHull.getEnvelope();
        }
        return result;
    }
}
