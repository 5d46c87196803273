/*
 * Edits one or several tours in one modal dialog, showing one tour at a time. Each page is a
 * TourSettingDialog panel with two tabs: the tour settings above the tour's stop table, and the
 * tour's complete work time. createAndShowGUI starts an undo transaction and builds the dialog,
 * and nextTour fills it for the tour at a shared index that the arrow buttons step with
 * wrap-around. nextTour swaps the close handler each time: a TourSettingListener when the pane is
 * the calendar view and the user has the tour-manager module, otherwise an adapter that asks
 * whether to save pending changes. The stop table's overridden updateStopTable keeps the settings
 * panel in step with stop changes.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.TableTransferHandler;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.AddTourPane;
import de.alrevio.peppergis.client.gui.tour.EmptyAddTourPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.stop.StopTablePanel;
import de.alrevio.peppergis.tourmanager.gui.tour.worktime.TourCompleteWorkTimePane;
import de.alrevio.peppergis.tourmanager.listener.stop.StopTableListener;
import de.alrevio.peppergis.tourmanager.listener.tour.TourSettingListener;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

public class TourSettingDialog extends JPanel implements Pausable {

    private static final long serialVersionUID = 4236445125277111346L;

    private ModelEnviroment modelEnviroment;

    private StopTablePanel stopTablePanel;

    private TourSettingPanel tourSettingPanel;

    private JDialog dialog;

    private TourCompleteWorkTimePane tourCompleteWorkTimePane;

    /**
     * The StopTableListener is given null for the unsorted pane because this dialog has none. Drag
     * and drop within the stop table is enabled only when the tour itself is editable and the user
     * has the tour-manager module; drops insert rows.
     */
    public TourSettingDialog(AddTourPane addTourPane, TourModel tourModel, CostCalculator costCalculator) {
        super(new BorderLayout());
        this.modelEnviroment = addTourPane.getModelEnviroment();

        this.tourSettingPanel = new TourSettingPanel(this, tourModel, costCalculator);
        // Each stop table refresh also refreshes the settings panel, so totals there follow stop
        // edits.
        this.stopTablePanel = new StopTablePanel(tourModel, true, modelEnviroment) {
            @Override
            public void updateStopTable() {
                super.updateStopTable();
                TourSettingDialog.this.tourSettingPanel.updateTourSettingPanel();
            }
        };

        this.stopTablePanel.setPausableDialog(this);
        boolean tourEditable = TourModelUtil.isEditable(tourModel);

        StopTableListener stopTableListener = new StopTableListener(addTourPane, stopTablePanel, null,
                CollectionUtil.<Pausable> buildHashSet(this));
        this.stopTablePanel.getStopTable().addMouseListener(stopTableListener);

        // Both conditions must hold; the module check can only turn an editable tour read-only,
        // never the reverse.
        tourEditable &= ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true);

        if (tourEditable) {
            this.stopTablePanel.getStopTable().addMouseMotionListener(stopTableListener);

            this.stopTablePanel.getStopTable().setDragEnabled(true);
            this.stopTablePanel.getStopTable().setDropMode(DropMode.INSERT_ROWS);
            this.stopTablePanel.getStopTable().setTransferHandler(new TableTransferHandler(this.stopTablePanel.getStopTable()));

            @SuppressWarnings("unused")
            DropTarget dt = new DropTarget(this.stopTablePanel.getStopTable(), DnDConstants.ACTION_MOVE, stopTableListener);
        }

        tourCompleteWorkTimePane = new TourCompleteWorkTimePane(modelEnviroment);

        tourCompleteWorkTimePane.setValue(tourModel);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tourSettingPanel, stopTablePanel.createScrollPane());
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"), split);
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.tracking.time"),
                tourCompleteWorkTimePane);

        add(tabbedPane, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    }

    /**
     * Opens the dialog for a single tour, so no arrow buttons appear.
     */
    public static void createAndShowGUI(TourManagerCalendarGui gui, TourModel tour) {
        createAndShowGUI(gui.createAddTourPane(), CollectionUtil.buildArrayList(tour), gui.getCostCalculator());
    }

    /**
     * For callers that have no AddTourPane: an EmptyAddTourPane that returns the given component
     * and environment stands in for it.
     */
    public static void createAndShowGUI(final ModelEnviroment modelEnviroment, final JComponent parentComponent, List<TourModel> tours,
            CostCalculator costCalculator) {
        createAndShowGUI(new EmptyAddTourPane() {
            @Override
            public JComponent getPane() {
                return parentComponent;
            }

            @Override
            public ModelEnviroment getModelEnviroment() {
                return modelEnviroment;
            }
        }, tours, costCalculator);
    }

    /**
     * A null or empty list returns before any transaction is started. The undo transaction is
     * opened only when an environment is present, and the close handler later finishes or rolls it
     * back. The empty title is replaced by nextTour, whose step of 0 shows the first tour. The
     * pane's root must be a Frame. Because the dialog is modal, setVisible blocks until it is
     * closed.
     */
    public static void createAndShowGUI(AddTourPane addTourPane, List<TourModel> tours, CostCalculator costCalculator) {
        if (tours == null || tours.isEmpty()) {
            return;
        }
        if (addTourPane.getModelEnviroment() != null){
            addTourPane.getModelEnviroment().getUndoManager().startTransaction();
        }
        JDialog.setDefaultLookAndFeelDecorated(true);
        JDialog dialog = new JDialog((Frame) SwingUtilities.getRoot(addTourPane.getPane()), "", true);
        try {
            dialog.setIconImage(ImageIO.read(TourSettingDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        // A Holder lets both arrow buttons and nextTour share and change one index, so steps add
        // up across clicks.
        Holder<Integer> index = new Holder<Integer>(0);
        nextTour(addTourPane, tours, index, dialog, 0, costCalculator);
        Container parent = SwingUtils.findWindowOrInternalFrameParent(addTourPane.getPane());
        SwingUtils.resizeToMaxScreen(dialog, parent);
        dialog.setVisible(true);
    }

    /**
     * The label shows the 1-based position, so index 2 of 5 tours reads "3/5". nextTour rebuilds
     * this pane on every step, so the label is always current.
     */
    private static JPanel createControlPane(final AddTourPane addTourPane, final List<TourModel> tours,
            final Holder<Integer> index, final JDialog dialog, final CostCalculator costCalculator) {
        JPanel controlPanel = new JPanel(new FlowLayout());
        BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -512746824084768694L;

            public void actionPerformed(ActionEvent e) {
                nextTour(addTourPane, tours, index, dialog, -1, costCalculator);
            }
        });
        controlPanel.add(leftButton);
        JLabel indexLabel = new JLabel((index.getElement() + 1) + "/" + tours.size());
        controlPanel.add(indexLabel);
        BasicArrowButton rightButton = new BasicArrowButton(BasicArrowButton.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rightButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = 259010747030950762L;

            public void actionPerformed(ActionEvent e) {
                nextTour(addTourPane, tours, index, dialog, 1, costCalculator);
            }
        });
        controlPanel.add(rightButton);
        return controlPanel;
    }

    /**
     * The index wraps at both ends: with 4 tours, index 0 and step -1 give 3, and index 3 and step
     * +1 give 0. removeAll drops the previous page and arrow bar before the new ones are added.
     * DO_NOTHING_ON_CLOSE leaves closing entirely to the installed window listener.
     */
    private static void nextTour(final AddTourPane addTourPane, final List<TourModel> tours, Holder<Integer> index,
            final JDialog dialog, int step, CostCalculator costCalculator) {
        index.setElement(index.getElement() + step);
        if (index.getElement() < 0) {
            index.setElement(tours.size() - 1);
        } else if (index.getElement() > tours.size() - 1) {
            index.setElement(0);
        }
        dialog.getContentPane().removeAll();

        TourModel tour = tours.get(index.getElement());
        TourSettingDialog tourSettingDialog = new TourSettingDialog(addTourPane, tour, costCalculator);

        tourSettingDialog.setOpaque(true);
        dialog.add(tourSettingDialog);
        tourSettingDialog.setDialog(dialog);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        final JComponent pane = addTourPane.getPane();
        // Only the listener of the tour shown now may handle closing, so the previous one goes.
        dialog.removeWindowListener((WindowListener) dialog.getRootPane().getClientProperty(TourSettingDialog.class));
        if (pane instanceof TourManagerCalendarGui
                && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
            TourSettingListener tourSettingListener = new TourSettingListener((TourManagerCalendarGui) pane,
                    tourSettingDialog);
            dialog.addWindowListener(tourSettingListener);
            dialog.getRootPane().putClientProperty(TourSettingDialog.class, tourSettingListener);
        } else {
            // This undo manager comes from the cost calculator's environment, not from the
            // AddTourPane.
            final UndoManager undoManager = costCalculator.getModelEnviroment().getUndoManager();
            WindowAdapter closeListener = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // The prompt appears only when a current change transaction exists and holds
                    // changes; otherwise the dialog just closes. Yes finishes and stores the
                    // transactions, No rolls them back, and Cancel or closing the prompt returns
                    // and leaves the dialog open. A ValidateException while storing is rethrown
                    // unchecked.
                    if (ChangeSet.currentChangeTransaction.get() != null
                            && !ChangeSet.currentChangeTransaction.get().isEmpty()) {
                        String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save");
                        int result = JOptionPane.showConfirmDialog(pane, message, "", JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        switch (result) {
                        case JOptionPane.YES_OPTION:
                            undoManager.finishTransaction("");
                            try {
                                undoManager.storeTransactions();
                            } catch (ValidateException ex) {
                                throw new RuntimeException(ex);
                            }
                            break;
                        case JOptionPane.NO_OPTION:
                            undoManager.rollbackTransaction();
                            break;
                        default:
                            return;
                        }
                    }
                    dialog.dispose();
                }
            };
            dialog.addWindowListener(closeListener);
            dialog.getRootPane().putClientProperty(TourSettingDialog.class, closeListener);
        }
        dialog.setTitle(tour.getName());
        // The arrow bar appears only when there are at least two tours to move between.
        if (tours.size() > 1) {
            dialog.add(createControlPane(addTourPane, tours, index, dialog, costCalculator), BorderLayout.PAGE_START);
        }

        // Packs again for each page, since every tour builds new components.
        dialog.pack();
    }

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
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

    /**
     * Refreshes the settings panel and then the stop table; the table's override refreshes the
     * settings panel a second time.
     */
    public void repaintStopTablePanel() {
        getTourSettingPanel().updateTourSettingPanel();
        stopTablePanel.updateStopTable();
    }

    public TourSettingPanel getTourSettingPanel() {
        return tourSettingPanel;
    }

    /**
     * Read from the environment on each call rather than cached.
     */
    public TourCaller getTourCaller() {
        return modelEnviroment.getAllCaller().getTourCaller();
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }
}
