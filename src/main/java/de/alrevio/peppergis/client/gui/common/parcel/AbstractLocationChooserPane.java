/*
 * Panel for picking parcels from a list or a map. An editable parcel list, labelled by address,
 * fills the panel, and its edit component is a map pane. A left click in the map asks the subclass
 * for the nearest parcel. If that parcel lies within a few pixels of the click, it is added to the
 * list when missing and then selected. The wheel zooms, each selection change repaints the map,
 * removing entries is switched off, and new entries come from the createNewParcel hook.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLocationChooserPane extends JPanel {

    private static final long serialVersionUID = 1518040033793590731L;

    private AbstractEditableJListWithEditPane<ParcelModel> parcelList;
    private ModelEnviroment modelEnviroment;

    private AbstractLocationPane<ParcelModel> locationPane;

    // *************************************************************************
    // CONSTRUCTOR
    //
    public AbstractLocationChooserPane(ModelEnviroment modelEnviroment, boolean addable) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        buildLayout(addable);
    }

    private void buildLayout(boolean addable) {

        // Built before the list because createEditComponent hands this field to the list, which
        // would get null if the list asked for it first.
        locationPane = new AbstractLocationPane<ParcelModel>(modelEnviroment) {

            private static final long serialVersionUID = 1410771484524333642L;

            @Override
            public ParcelModel getParcel(ParcelModel t) {
                // The map pane works on ParcelModel directly, so each element is its own parcel.
                return t;
            }
        };

        parcelList = new AbstractEditableJListWithEditPane<ParcelModel>(modelEnviroment, addable, false, false) {

            private static final long serialVersionUID = 6273429337416248664L;

            @Override
            protected void remove(ParcelModel t) {
                // no remove
            }

            @Override
            protected String getStringRepresentation(ParcelModel t) {
                return ParcelModelUtil.getAddress(t, true);
            }

            @Override
            protected Tupel<ParcelModel, Integer> createNewElement() {
                // Pairs the parcel from createNewParcel with a null Integer; the default
                // createNewParcel returns null.
                return new Tupel<ParcelModel, Integer>(AbstractLocationChooserPane.this.createNewParcel(), null);
            }

            @Override
            protected EditableSubComponent<ParcelModel> createEditComponent(ModelEnviroment modelEnviroment) {
                return AbstractLocationChooserPane.this.locationPane;
            }

            @Override
            protected Component getUpperListComponent() {
                return AbstractLocationChooserPane.this.getUpperListComponent();
            }

            @Override
            protected void mouseDoubleClicked(ParcelModel t) {
                super.mouseDoubleClicked(t);
                AbstractLocationChooserPane.this.mouseDoubleClicked(t);
            }
        };

        // Klick in die Karte: naechste Parzelle zur Liste hinzufuegen und auswaehlen
        locationPane.getNavigatorPanel().setMouseManipulator(new MouseManipulator() {

            @Override
            public void mouseMoved(MouseEvent e) {
            }

            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                NavigatorPanningAction.performWheelZoom(e, getLocationPane().getNavigatorPanel());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the left button selects; other buttons are ignored.
                if (e.getButton() == MouseEvent.BUTTON1) {

                    NavigatorPanel navigatorPanel = getLocationPane().getNavigatorPanel();
                    // Converts the click to map coordinates for the subclass lookup, then compares
                    // in pixels, so the on-screen tolerance stays the same at every zoom.
                    Point2D.Double coord = navigatorPanel.getReal(e.getX(), e.getY());
                    ParcelModel parcel = getNextParcelModel(coord);
                    if (parcel != null) {
                        ImmutablePoint geom = parcel.getGeom();
                        Point2D.Double pixel = navigatorPanel.getPixel(geom.getCoordinate());
                        double vx = e.getX() - pixel.x;
                        double vy = e.getY() - pixel.y;
                        // Euclidean distance in pixels, then rounded. Example: a click at (100,
                        // 100) and a parcel drawn at (106, 108) give vx = -6, vy = -8, b = 100 and
                        // a square root of 10, which equals the default limit of 10 and so selects
                        // the parcel.
                        double b = vx * vx + vy * vy;
                        if (b != 0.0)
                            b = Math.sqrt(b);
                        int bi = (int) Math.round(b);
                        if (bi <= getMinDistForSelectionInPixel()) {
                            List<ParcelModel> parcels = parcelList.getElements();
                            // The contains check keeps a parcel from being listed twice when it is
                            // clicked again.
                            if (!parcels.contains(parcel)) {
                                parcelList.addElement(parcel);
                            }
                            parcelList.setSelectedValue(parcel);
                        }
                    }
                }
            }
        });

        parcelList.addSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // repaint(1) asks for the map to be repainted within one millisecond.
                locationPane.getNavigatorPanel().repaint(1);
            }
        });

        add(parcelList, BorderLayout.CENTER);

        // Deferred because the list has no width before it is laid out, and run at once it would
        // put the divider at 0. Example: a width of 600 gives round(198.0) = 198 pixels.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int width = parcelList.getWidth();
                parcelList.setDividerLocation(Math.round(0.33f * width));
            }
        });
    }

    // *************************************************************************
    // METHODS
    //
    protected void mouseDoubleClicked(ParcelModel t) {
        // empty
    }

    protected ParcelModel createNewParcel() {
        return null;
    }

    protected AbstractLocationPane<ParcelModel> getLocationPane() {
        return locationPane;
    }

    public AbstractEditableJListWithEditPane<ParcelModel> getParcelList() {
        return parcelList;
    }

    protected double getMaxUpp() {
        return 4.0d;
    }

    /**
     * Click tolerance for the map handler, compared inclusively against the rounded pixel
     * distance.
     */
    protected int getMinDistForSelectionInPixel() {
        return 10;
    }

    /**
     * Returns the parcel the subclass considers nearest to the given map coordinate, or null when
     * there is none, in which case the click handler does nothing.
     */
    protected abstract ParcelModel getNextParcelModel(Point2D.Double coord);

    protected Component getUpperListComponent() {
        return null;
    }

    protected ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public ParcelModel getSelectedParcel() {
        return parcelList.getSelectedElement();
    }

    public void setSelectedParcel(ParcelModel parcel) {
        // Uses the same rule as a map click, adding the parcel if missing and then selecting it,
        // so preselecting never duplicates an entry.
        if (!parcelList.getElements().contains(parcel)) {
            parcelList.addElement(parcel);
        }
        parcelList.setSelectedValue(parcel);
    }

}
