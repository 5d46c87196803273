/*
 * Handles mouse input on a map GUI's area legend tree, whose tour nodes hold stop nodes. Pressing
 * a non-POI stop, or ctrl-clicking stops, fills a selection kept under one tour. A drag released
 * over a sibling, or a number typed in the right-click menu, moves that selection as a block via
 * insertToNewPosition, which rebuilds the tour's children and flags the tour as changed. The menu
 * also edits the selected models, exports a tour or reoptimizes a logistic tour. Double clicks
 * open a dialog per model type, and hovering a tour row shows its info. Drag detection uses the
 * inherited dragged flag.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.letter.LetterDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.poi.PoiDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.util.datatypes.Tupel;

/**
 * O is only passed through to the map GUI; subclasses supply the export action for tour nodes.
 */
public abstract class AreaLegendTreeListener<O> extends DefaultMouseManipulator {
    private AbstractAreaMapGui<O> mapGui;
    /**
     * Stops chosen for moving or editing. Each path that adds to it first clears it or checks the
     * parent and the POI type, so its members are non-POI stops under one tour. Later code relies
     * on this when it reads the parent from whichever element comes first.
     */
    private Collection<AreaStopNode<LegendObject<? extends Model>>> selectedStopNodes = new HashSet<>();
    /**
     * Most recent hover popup; each mouseMoved hides it first, so only the newest one stays
     * visible.
     */
    private JPopupMenu hoverPopupMenu;

    public AreaLegendTreeListener(AbstractAreaMapGui<O> mapGui) {
        this.mapGui = mapGui;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTree tree = mapGui.getAreaLegendTree();
        TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks on empty space below or beside the rows are ignored. o below is the node at the
        // end of this same path.
        if (treePath == null) {
            return;
        }
        Object o = getObjectFromLocation(e.getX(), e.getY());
        // The right-click menu is built from what applies. With ctrl and a selection it offers to
        // type a target position. With a selection but no ctrl it offers to edit the selected
        // models. On a tour node it adds an export item when the subclass returns one.
        if (e.getButton() == MouseEvent.BUTTON3) {
            JPopupMenu menu = new JPopupMenu();
            boolean added = false;
            // Einzelposition setzen
            if (e.isControlDown() && !selectedStopNodes.isEmpty()) {
                JMenuItem item = new JMenuItem(ModelEnviroment.getMessageResolver().resolveMessage("messages.legend.chooseNumber"));
                menu.add(item);
                item.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // showInputDialog returns null on cancel, so only confirmed text reaches
                        // insertToNewPosition, which reports non-numeric or out-of-range input
                        // itself.
                        String i = JOptionPane.showInputDialog(mapGui,
                                ModelEnviroment.getMessageResolver().resolveMessage(
                                        "messages.legend.chooseNumber"), "Reihenfolge", JOptionPane.WARNING_MESSAGE);
                        if (i != null) {
                            insertToNewPosition(i);
                        }
                    }
                });

                added = true;
            } else if (!selectedStopNodes.isEmpty()) {
                JMenuItem item = new JMenuItem(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
                menu.add(item);
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Models are gathered in the set's iteration order, which is not the tree
                        // order.
                        ArrayList<Model> models = new ArrayList<>(selectedStopNodes.size());
                        for (AreaStopNode<LegendObject<? extends Model>> node : selectedStopNodes) {
                            models.add(node.getAreaStop().getM());
                        }
                        DataManagerAccess.showModels(ModelEnviroment.getDesktopClientApplication(), models);
                    }
                });

                added = true;
            }

            // A plain right click has a click count of 1. A null export action leaves the item
            // out.
            if (e.getClickCount() == 1 && o instanceof AreaObjectTourMapNode<?>) {
                AreaObjectTourMapNode<?> tourNode = (AreaObjectTourMapNode<?>) o;

                Action exportAction = createExportGpxAction(mapGui, tourNode, mapGui.getModelEnviroment());
                if (exportAction != null) {
                    menu.add(exportAction);
                    added = true;
                }
            }

            // Reoptimizing is offered only for a ctrl right click on a logistic tour node while
            // nothing is selected. This branch shows the menu itself, whether or not added was
            // set.
            if (e.isControlDown() && selectedStopNodes.isEmpty() && e.getClickCount() == 1
                    && o instanceof AreaObjectLogisticTourMapNode) {
                menu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.areatour.optimation.renew")) {
                    private static final long serialVersionUID = 6873115130320626252L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        reoptimize((AreaObjectLogisticTourMapNode) o);
                    }
                });

                menu.show(e.getComponent(), e.getX(), e.getY());
                menu.setVisible(true);
            }

            if (added) {
                menu.show(e.getComponent(), e.getX(), e.getY());
                menu.setVisible(true);
            }
        }

        else if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getClickCount() == 1) {
                if (o instanceof AreaObjectTourMapNode<?>) {
                    AreaObjectTourMapNode<?> tourNode = (AreaObjectTourMapNode<?>) o;
                    // A single left click within 20 pixels of the tour row's right edge removes
                    // the tour. For example, if a row ends at x=300, clicks with x above 280
                    // remove it.
                    Rectangle pathBounds = tree.getPathBounds(treePath);
                    // weiter 1 clack in X Richtung
                    if (pathBounds.getX() + pathBounds.getWidth() - e.getX() < 20) {
                        mapGui.removeAreaTourMapNode(tourNode);
                    }
                } else if (o instanceof AreaStopNode<?> && e.isControlDown() && e.getButton() == MouseEvent.BUTTON1) {
                    // A ctrl left click toggles a stop in the selection. Adding is refused with a
                    // message when the stop sits under another tour than the stops already
                    // selected, or when it holds a POI. Because mouseReleased keeps the selection
                    // when ctrl is down, repeated ctrl clicks build it up.
                    @SuppressWarnings("unchecked")
                    AreaStopNode<LegendObject<? extends Model>> stopNode = (AreaStopNode<LegendObject<? extends Model>>) o;
                    if (selectedStopNodes.contains(stopNode)) {
                        selectedStopNodes.remove(stopNode);
                    } else {
                        if (!selectedStopNodes.isEmpty()) {
                            // check nodes have the same parents
                            TreeNode parent = selectedStopNodes.iterator().next().getParent();
                            if (!parent.equals(stopNode.getParent())) {
                                ErrorMessagesDialog.createAndShow(
                                        ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.selectedIn2Areas"),
                                        mapGui);
                                return;
                            }
                        }

                        LegendObject<? extends Model> legendObject = stopNode.getAreaStop();

                        if (legendObject.getM() instanceof PoiModel) {
                            ErrorMessagesDialog.createAndShow(
                                    ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.poiSelectionNotAllowed"),
                                    mapGui);
                            return;
                        }

                        selectedStopNodes.add(stopNode);
                    }
                    // Schedules a repaint within 10 ms so the tree redraws after the selection
                    // changes.
                    tree.repaint(10);
                }

            } else {
                // DoubleClack
                if (o instanceof AreaStopNode<?>) {
                    // Any click count above one on a stop opens the edit dialog matching its
                    // model's type. Stops without a legend object, or with another model type, do
                    // nothing.
                    @SuppressWarnings("unchecked")
                    AreaStopNode<LegendObject<? extends Model>> stopNode = (AreaStopNode<LegendObject<? extends Model>>) o;
                    LegendObject<? extends Model> areaStop = stopNode.getAreaStop();
                    if (areaStop != null) {
                        Model model = areaStop.getM();

                        if (model instanceof PoiModel) {
                            PoiModel poi = (PoiModel) model;
                            PoiDialog poiDialog = new PoiDialog(SwingUtils.findWindowParent(mapGui),
                                    Collections.singletonList(poi), mapGui.getModelEnviroment(), DateProvider.NOW_DATE_PROVIDER);
                            poiDialog.setVisible(true);
                        } else if (model instanceof SubscriptionModel) {
                            SubscriptionModel subscription = (SubscriptionModel) model;

                            SubscriptionDialog subscriptionDialog = new SubscriptionDialog(SwingUtils.findWindowParent(mapGui),
                                    Collections.singletonList(subscription), mapGui.getModelEnviroment(),
                                    DateProvider.NOW_DATE_PROVIDER, true, true);

                            // The enclosing internal frame is cast to PausableInternalFrame and
                            // bound to the dialog. The same pattern is used for the parcel and
                            // letter dialogs below.
                            PausableInternalFrame internalFrame = (PausableInternalFrame) SwingUtils
                                    .findInternalFrameParent(mapGui);
                            subscriptionDialog.setInternalFrame(internalFrame);
                            subscriptionDialog.setEnabled(false);
                            subscriptionDialog.setVisible(true);
                        } else if (model instanceof ParcelModel) {
                            ParcelModel parcel = (ParcelModel) model;
                            ParcelDialog parcelDialog = new ParcelDialog(SwingUtils.findWindowParent(mapGui), parcel,
                                    Dialog.ModalityType.APPLICATION_MODAL, mapGui.getModelEnviroment(), false, false,
                                    DateProvider.NOW_DATE_PROVIDER) {
                                private static final long serialVersionUID = 3000895527399821546L;

                                // When the parcel dialog resumes, it broadcasts RELOAD_MODULE with
                                // this parcel's id under ParcelModel, so other frames can reload
                                // that parcel.
                                @Override
                                public void resume() {
                                    super.resume();

                                    // fire reload message to all other frames
                                    Map<Class<ParcelModel>, Collection<Long>> dirties = CollectionUtil.buildHashMap(
                                            new Class[] { ParcelModel.class },
                                            new Collection[] { CollectionUtil.buildHashSet(parcel.getId()) });
                                    ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(
                                            new ApplicationMessage<>(ApplicationMessage.Message.RELOAD_MODULE, dirties));
                                }
                            };

                            PausableInternalFrame internalFrame = (PausableInternalFrame) SwingUtils
                                    .findInternalFrameParent(mapGui);
                            parcelDialog.setInternalFrame(internalFrame);
                            parcelDialog.setVisible(true);
                        } else if (model instanceof LetterModel) {
                            LetterModel letter = (LetterModel) model;

                            LetterDialog letterDialog = new LetterDialog(SwingUtils.findWindowParent(mapGui),
                                    Collections.singletonList(letter), mapGui.getModelEnviroment(),
                                    DateProvider.NOW_DATE_PROVIDER, false);
                            PausableInternalFrame internalFrame = (PausableInternalFrame) SwingUtils
                                    .findInternalFrameParent(mapGui);
                            letterDialog.setInternalFrame(internalFrame);
                            letterDialog.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the export action for a tour row's context menu. Returning null leaves the item out.
     */
    protected abstract Action createExportGpxAction(Component component, AreaObjectTourMapNode<?> tourNode,
                                                    ModelEnviroment modelEnviroment);

    @Override
    public void mouseDragged(MouseEvent e) {
        // While stops are selected, a drag only scrolls the tree; the move itself happens in
        // mouseReleased.
        super.mouseDragged(e);
        if (!selectedStopNodes.isEmpty()) {
            fireDrag(e.getPoint());
        }
    }

    /**
     * Scrolls so a 1x1 rectangle one pixel past the drag point becomes visible. It goes upward
     * when the point's screen y is below 50, otherwise downward. For example, a tree at screen y
     * 20 dragged at y 10 gives 30, so the rectangle is placed at y 9 and the tree scrolls up.
     */
    public void fireDrag(Point dragPoint) {

        JTree tree = mapGui.getAreaLegendTree();

        Point treePoint = tree.getLocationOnScreen();
        double newTop = treePoint.getY() + dragPoint.getY();
        int dif = 1;
        if (newTop < 50) {
            dif = -1;
        }

        Rectangle r = new Rectangle((int) dragPoint.getX(), (int) dragPoint.getY() + dif, 1, 1);
        tree.scrollRectToVisible(r);

    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        JTree tree = mapGui.getAreaLegendTree();
        // The cursor shows whether a drop is possible: a move-drop cursor inside the tree while
        // stops are selected, and a no-drop cursor once the pointer leaves it.
        if (selectedStopNodes.isEmpty()) {
            tree.setCursor(Cursor.getDefaultCursor());
        } else {
            tree.setCursor(DragSource.DefaultMoveDrop);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        JTree tree = mapGui.getAreaLegendTree();
        if (selectedStopNodes.isEmpty()) {
            tree.setCursor(Cursor.getDefaultCursor());
        } else {
            tree.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Object o = getObjectFromLocation(e.getX(), e.getY());
        if (o instanceof AreaStopNode<?>) {
            @SuppressWarnings("unchecked")
            AreaStopNode<LegendObject<? extends Model>> stopNode = (AreaStopNode<LegendObject<? extends Model>>) o;
            @SuppressWarnings("unchecked")
            LegendObject<? extends Model> legendObject = (LegendObject<? extends Model>) stopNode.getUserObject();
            // Pressing a non-POI stop without ctrl makes it the only selected node, so a drag starts
            // from it. Pressing a POI, or with the right button for the menu, leaves the selection
            // unchanged.
            if (!(legendObject.getM() instanceof PoiModel) && !e.isControlDown() && e.getButton() != MouseEvent.BUTTON3) {
                selectedStopNodes.clear();
                selectedStopNodes.add(stopNode);
                mapGui.getAreaLegendTree().setCursor(DragSource.DefaultMoveDrop);
            }
        }
        super.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Only a release that ends a drag moves nodes; a plain release without ctrl, other than a
        // right-button one, clears the selection below.
        if (dragged) {
            if (!selectedStopNodes.isEmpty()) {
                // Only a release over a stop row moves anything. A release over empty space or a
                // tour row moves nothing, and the selection is still cleared below because dragged
                // is set.
                Object o = getObjectFromLocation(e.getX(), e.getY());
                if (o instanceof AreaStopNode<?>) {

                    @SuppressWarnings("unchecked")
                    AreaStopNode<LegendObject<? extends Model>> toDrop = (AreaStopNode<LegendObject<? extends Model>>) o;

                    // check selceted node and to dro sahre the same parent
                    TreeNode parent = selectedStopNodes.iterator().next().getParent();
                    // Dropping onto a stop of another tour is refused with a message, and the
                    // selection stays as it is; the drag ends, so the next click moves nothing.
                    if (!parent.equals(toDrop.getParent())) {
                        ErrorMessagesDialog.createAndShow(
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.dropInArea"), mapGui);
                        super.mouseReleased(e);
                        return;
                    }

                    // The drop target's index among the non-POI stops that are not dragged becomes a
                    // 1-based position; the selection goes where the target is.
                    int position = 1;
                    // Every child is cast to a stop node, so a tour's children must all be stop
                    // nodes. For example, with children [POI, A, B(selected), C, D] and a drop on
                    // D: A raises the position to 2, B is skipped, C raises it to 3, and
                    // insertToNewPosition receives "3".
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        @SuppressWarnings("unchecked")
                        AreaStopNode<LegendObject<? extends Model>> child = (AreaStopNode<LegendObject<? extends Model>>) parent.getChildAt(i);
                        if (child.equals(toDrop)) {
                            insertToNewPosition(String.valueOf(position));
                            break;
                        }
                        if (!(child.getAreaStop().getM() instanceof PoiModel) && !selectedStopNodes.contains(child)) {
                            position++;
                        }
                    }
                }
            }
        }
        // Every other release resets the cursor; the selection is cleared after a drag or a release
        // without ctrl, so ctrl-clicks can build it up, except a right-button one, whose menu acts
        // on the selection.
        if (dragged || !e.isControlDown() && e.getButton() != MouseEvent.BUTTON3) {
            selectedStopNodes.clear();
        }
        mapGui.getAreaLegendTree().setCursor(Cursor.getDefaultCursor());
        super.mouseReleased(e);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void insertToNewPosition(String newPositionStr) {
        // newPosition is 1-based and counts among the remaining non-POI stops. Non-numeric text
        // shows an error and leaves the tree untouched.
        int newPosition = 0;
        try {
            newPosition = Integer.parseInt(newPositionStr);
        } catch (NumberFormatException ex) {
            ErrorMessagesDialog.createAndShow(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.error.numberFormatException"), mapGui);
            return;
        }

        // Selected stops are ordered by their sort order values, converted with
        // NumericUtil.getIntegerValue, and are reinserted together in that order.
        List<AreaStopNode<LegendObject<? extends Model>>> inserted = new ArrayList<>(selectedStopNodes);
        Collections.sort(inserted, new Comparator<AreaStopNode<LegendObject<? extends Model>>>() {
            @Override
            public int compare(AreaStopNode<LegendObject<? extends Model>> o1, AreaStopNode<LegendObject<? extends Model>> o2) {
                return (NumericUtil.getIntegerValue(o1.getAreaStop().getSortOrder()) - NumericUtil
                        .getIntegerValue(o2.getAreaStop().getSortOrder()));
            }
        });

        List<AreaStopNode<LegendObject<? extends Model>>> startPoiNodes = new ArrayList<>();
        List<AreaStopNode<LegendObject<? extends Model>>> remained = new ArrayList<>();
        List<AreaStopNode<LegendObject<? extends Model>>> endPoiNodes = new ArrayList<>();

        // The tour is taken from the first selected stop, so the selection must be non-empty and
        // lie under one tour node.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) inserted.get(0).getParent();
        // get the remain stops including poi
        for (int i = 0; i < parent.getChildCount(); i++) {

            AreaStopNode<LegendObject<? extends Model>> child = (AreaStopNode<LegendObject<? extends Model>>) parent
                    .getChildAt(i);
            if (!inserted.contains(child)) {
                // poi is on the start when only start pois come before it, selected stops included
                if (child.getAreaStop().getM() instanceof PoiModel) {
                    // The size equals i only while every earlier child was a start POI. For
                    // example, with [POI1, POI2, A, POI3], POI1 and POI2 become start POIs, A is
                    // kept, and POI3 at index 3 with size 2 goes to the end.
                    if (startPoiNodes.size() == i) {
                        startPoiNodes.add(child);
                    } else {
                        // poi is on the end
                        endPoiNodes.add(child);
                    }
                } else {
                    // befor was a poi on the first
                    remained.add(child);
                }
            }
        }

        // insert regarless of the poi on start / last position
        if ((newPosition < 1) || (newPosition > remained.size() + 1)) {
            ErrorMessagesDialog.createAndShow(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.error.arrayIndexOutOfBoundsException"),
                    mapGui);
            return;
        }

        // Valid positions run from 1 to remained.size()+1, the last meaning after every remaining
        // stop and before the end POIs. With remained [A,C,D] and selection [B], position 3 gives
        // [A,C,B,D]. The start POIs are then prepended and the end POIs appended.
        List<AreaStopNode<LegendObject<? extends Model>>> list = new ArrayList<>(remained);
        list.addAll(newPosition - 1, inserted);
        list.addAll(0, startPoiNodes);
        list.addAll(endPoiNodes);

        // The same node objects are detached and re-added in the new order, so the tree's child
        // order now matches the list.
        parent.removeAllChildren();
        for (AreaStopNode<LegendObject<? extends Model>> node : list) {
            parent.add(node);
        }

        // The stops' parent's parent is cast to a logistic tour node and recorded as changed
        // before the GUI repaints.
        mapGui.getChangedLogisticTourNodes().add((AreaObjectLogisticTourMapNode) parent.getParent());
        mapGui.repaintGui(false);
    }

    /**
     * Returns the tree node under the point, or null when no row is there.
     */
    private Object getObjectFromLocation(int x, int y) {
        JTree tree = mapGui.getAreaLegendTree();
        TreePath treePath = tree.getPathForLocation(x, y);
        if (treePath == null) {
            return null;
        }

        return treePath.getLastPathComponent();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (hoverPopupMenu != null) {
            hoverPopupMenu.setVisible(false);
        }
        int x = e.getX();
        int y = e.getY();

        Object o = getObjectFromLocation(x, y);
        JTree tree = mapGui.getAreaLegendTree();
        TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
        Rectangle pathBounds = tree.getPathBounds(treePath);

        // The info popup appears over a tour row except within 20 pixels of its right edge, the
        // strip a left click uses to remove the tour. Each line of the hover text becomes a
        // read-only text field, and the popup is shown 10 pixels below the pointer.
        if (o != null && o instanceof AreaObjectTourMapNode<?>
                && (pathBounds.getX() + pathBounds.getWidth() - e.getX() > 20)) {
            Box infoBox = Box.createVerticalBox();
            for (String s : ((AreaObjectTourMapNode<?>) o).getHoverInfo().split("\n")) {
                JTextField jtf = new JTextField(s);
                jtf.setEditable(false);
                jtf.setBorder(new EmptyBorder(5, 5, 5, 5));
                infoBox.add(jtf);
            }

            hoverPopupMenu = new JPopupMenu();
            hoverPopupMenu.add(infoBox);

            hoverPopupMenu.show(mapGui.getAreaLegendTree(), x, y + 10);
        }
    }

    /**
     * Returns the field itself, so callers see, and can change, this listener's live selection.
     */
    public Collection<AreaStopNode<LegendObject<? extends Model>>> getSelectedStopNodes() {
        return selectedStopNodes;
    }

    /**
     * Sets the renew flag on the tour's own parameter object and maps its vehicle type to a legend
     * type, left null for any other value. It then fetches the models currently shown for the area
     * and asks the tour caller to review that single area with no export format and no PDF
     * storing. Reported errors open a dialog; otherwise the returned logistic tours are shown on
     * the map. A null result does nothing, and any exception is rethrown as a RuntimeException.
     */
    private void reoptimize(AreaObjectLogisticTourMapNode tourNode) {
        AreaTourParameter p = tourNode.getParameter();
        p.setRenew(true);

        AreaObjectTourLegendType tourLegendType = null;
        switch (p.getRouteVehicleTypeInArea()) {
        case BIKE:
            tourLegendType = AreaObjectTourLegendType.BIKE;
            break;
        case FOOT:
            tourLegendType = AreaObjectTourLegendType.FOOT;
            break;
        case MOTORCAR:
            tourLegendType = AreaObjectTourLegendType.MOTORCAR;
            break;
        default:
            break;
        }

        List<Model> ms = mapGui.getCurrentlyShownModelsForArea(tourNode.getAreaObject(), tourLegendType);

        Collection<Tupel<AreaObjectModel, List<Model>>> areas = CollectionUtil.buildHashSet(new Tupel<AreaObjectModel, List<Model>>(
                tourNode.getAreaObject(), ms));
        try {
            TourExportDto result = mapGui
                    .getModelEnviroment()
                    .getAllCaller()
                    .getTourCaller()
                    .reviewAreaTours(areas, CollectionUtil.buildHashSet(p), TourExportFormat.NONE, PdfStoringType.NONE, false,
                            false);
            if (result != null) {

                if (result.getErrorMessages().hasErrors()) {
                    ErrorMessageDialog dialog = new ErrorMessageDialog(SwingUtils.findWindowParent(mapGui),
                            ModelEnviroment.getMessageResolver(), result.getErrorMessages(), PeppergisConstants.ICON_IMAGE);

                    dialog.setVisible(true);
                }

                else {
                    mapGui.showOnMap(result.getLogisticTours());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
