/*
 * Builds a modal stop-list window for one tour, with a menu bar on top and a vertical split that
 * holds the tour's stop table above an unsorted-stop pane. createAndShowGUI constructs the panel,
 * wraps it in a JDialog placed just offset from the calendar view, sizes it to at most 1480x700,
 * reloads the unsorted stops and shows it. One StopTableListener serves as the stop table's mouse
 * listener, the unsorted table's drop listener and the dialog's window listener. When the window
 * is editable and the user has the tour-manager module, stops can be dragged between the two
 * tables. pause and resume hide and re-show the dialog, and they work only once setDialog has been
 * called.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.TableTransferHandler;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractRoutingGui;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTableMenuBar;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.gui.stop.TourManagerUnsortedStopPane;
import de.alrevio.peppergis.tourmanager.listener.stop.StopTableListener;
import de.alrevio.peppergis.tourmanager.listener.stop.UnsortedStopListener;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.ralsarix.swing.navigator.NavigatorRenderer;

public class TourRoutingDialog extends AbstractRoutingGui<TourModel> implements Pausable {

    private static final long serialVersionUID = -8944894933101721123L;

    private TourManagerCalendarGui tourManagerCalendarGui;

    private StopTablePanel stopTablePanel;

    private TourManagerUnsortedStopPane unsortedStopPanel;

    private StopTableListener stopTableListener;

    private boolean editable;

    private JDialog dialog;

    /**
     * The tour goes only to the stop table; the unsorted pane gets the calendar view and true.
     * This panel is handed to the StopTableListener as its only Pausable.
     */
    public TourRoutingDialog(TourManagerCalendarGui tourManagerCalendarGui, TourModel tourModel, boolean editable) {
        super(new BorderLayout());
        this.editable=editable;
        this.tourManagerCalendarGui = tourManagerCalendarGui;
        stopTablePanel = new StopTablePanel(tourModel, editable, tourManagerCalendarGui.getModelEnviroment());
        stopTablePanel.setPausableDialog(this);
        unsortedStopPanel = new TourManagerUnsortedStopPane(this.tourManagerCalendarGui, true);

        StopTableMenuBar stopTableMenuBar = new StopTableMenuBar(tourManagerCalendarGui, this,
                this.tourManagerCalendarGui.getBusyHandler());
        this.add(stopTableMenuBar, BorderLayout.NORTH);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, stopTablePanel.createScrollPane(),
                unsortedStopPanel.getPanelWithTitel());
        // The divider sits 450 pixels down unless the screen is shorter than 700 pixels, in which
        // case 250 is kept free; a 600-pixel-high screen gives 350.
        int height = 450;
        if ((Toolkit.getDefaultToolkit().getScreenSize()).height < 700) {
            height = Toolkit.getDefaultToolkit().getScreenSize().height - 250;
        }
        splitPane.setDividerLocation(height);
        this.add(splitPane);

        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        stopTableListener = new StopTableListener(this.tourManagerCalendarGui.createAddTourPane(), stopTablePanel,
                unsortedStopPanel, CollectionUtil.<Pausable> buildHashSet(this));
        stopTablePanel.getStopTable().addMouseListener(stopTableListener);

        // Read-only windows get only the mouse listener added above, so no drag and drop is set
        // up.
        if (this.editable) {
            addListerner();
        }
    }

    @Override
    public TourModel getSelectedModel() {
        return stopTablePanel.getTour();
    }

    /**
     * Reloads the unsorted stops first, then refreshes the tour's stop table; tourUpdate is not
     * used, and a panel that is null is skipped.
     */
    @Override
    public void repaintGui(boolean tourUpdate) {
        if (unsortedStopPanel != null){
            unsortedStopPanel.getStopTable().reload(true);
        }
        if (stopTablePanel != null){
            stopTablePanel.updateStopTable();
        }
    }

    @Override
    public List<NavigatorRenderer> getRenderer() {
        return null;
    }

    /**
     * Requires the tour-manager module as well; without it nothing is added. Each call adds
     * another set of listeners, so the constructor calls it once. The unsorted table accepts drops
     * handled by the StopTableListener, and drags started on it go to the UnsortedStopListener.
     */
    public void addListerner() {
        if (ModelEnviroment.getUserInformation()
                .hasModule(PeppergisModule.TOUR_MANAGER, true)) {
            stopTablePanel.getStopTable().addMouseMotionListener(stopTableListener);
            stopTablePanel.getStopTable().setTransferHandler(new TableTransferHandler(stopTablePanel.getStopTable()));
            // A DropTarget registers itself with its component on construction, so the reference
            // need not be kept.
            @SuppressWarnings("unused")
            DropTarget dt = new DropTarget(unsortedStopPanel.getStopTable(), DnDConstants.ACTION_MOVE, stopTableListener);
            UnsortedStopListener unsortedStopListener = new UnsortedStopListener(unsortedStopPanel, stopTablePanel,
                    tourManagerCalendarGui.getModelEnviroment());
            unsortedStopPanel.getStopTable().addMouseListener(unsortedStopListener);
            DragSource dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(unsortedStopPanel.getStopTable(), DnDConstants.ACTION_MOVE,
                    unsortedStopListener);
        }
    }

    public void clearSelection() {
        stopTablePanel.getStopTable().clearSelection();
        unsortedStopPanel.getStopTable().clearSelection();
    }

    /**
     * Exposes the shared listener in its WindowListener role so that createAndShowGUI can attach
     * it to the dialog.
     */
    private WindowListener getStopTableListener() {
        return stopTableListener;
    }

    public StopTablePanel getStopTablePanel() {
        return stopTablePanel;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The calendar view's root must be a Frame and the view must be showing on screen, because the
     * dialog is placed 30 pixels right of and 20 pixels below its on-screen location. The title is
     * the resolved "gui.stop.list" text, a space and the tour name. A failed icon read is rethrown
     * unchecked.
     */
    public static void createAndShowGUI(TourManagerCalendarGui tourManagerCalendarGui, TourModel selTour, boolean editable)
            throws UnsupportedEncodingException {
        TourRoutingDialog tourRoutingDialog = new TourRoutingDialog(tourManagerCalendarGui, selTour, editable);
        tourRoutingDialog.setOpaque(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        JDialog dialog = new JDialog((Frame) SwingUtilities.getRoot(tourManagerCalendarGui), ModelEnviroment
                .getMessageResolver().resolveMessage("gui.stop.list")
                + " "
                + selTour.getName(), true);
        try {
            dialog.setIconImage(ImageIO.read(TourRoutingDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        Point parentLocation = tourManagerCalendarGui.getLocationOnScreen();
        dialog.setLocation(parentLocation.x + 30, parentLocation.y + 20);
        dialog.addWindowListener(tourRoutingDialog.getStopTableListener());
        dialog.add(tourRoutingDialog);

        // A 1920x1080 screen gives 1480x700; a 1366x768 screen is narrower than 1480, so the
        // dialog takes the full 1366x768.
        Dimension sizeOfScreen = Toolkit.getDefaultToolkit().getScreenSize();
        if (sizeOfScreen.width >= 1480 && sizeOfScreen.height >= 700) {
            dialog.setPreferredSize(new Dimension(1480, 700));
        } else {
            dialog.setPreferredSize(new Dimension(sizeOfScreen.width, sizeOfScreen.height));
        }
        // setDialog must come before setVisible, because a modal dialog blocks there and pause and
        // resume need the reference while it is open.
        tourRoutingDialog.setDialog(dialog);
        dialog.pack();
        // The reload has to happen before setVisible, since the modal call does not return until
        // the dialog is closed.
        tourRoutingDialog.unsortedStopPanel.getStopTable().reload(true);
        dialog.setVisible(true);
    }

    /**
     * Hides the dialog; does nothing before setDialog.
     */
    public void pause() {
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    public void resume() {
        if (dialog != null) {
            dialog.setVisible(true);
        }
    }
}
