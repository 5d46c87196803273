/*
 * Turns mouse input on a tree legend of tour stops into selection, hover and reorder actions.
 * Clicks collect the selected tree nodes and pass them to the subclass hook `fireMouseClick`, and
 * hovering passes the user object under the pointer to `fireMouseMoved`. A drag is only kept alive
 * while the map pane's legend selection holds stop nodes; during it the tree auto-scrolls.
 * Releasing the drag on another stop under the same parent moves the selected stops in front of
 * it. That move runs inside one undo transaction that renumbers the siblings and reloads that tree
 * node.
 */
package de.alrevio.peppergis.planning.map;

import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.NumericUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;

public abstract class TourPlanningLegendListener extends DefaultMouseManipulator {

    private TourPlanningMapPane           mapPane;

    private JTree                         tree;

    private boolean                       dragable;

    public TourPlanningLegendListener(JTree tree, TourPlanningMapPane mapPane, boolean dragable) {
        super();
        this.tree = tree;
        this.mapPane = mapPane;
        this.dragable = dragable;
    }

    protected abstract void fireMouseClick(Collection<Object> selected, int x, int y, int clickCount, int modifiers, MouseButton mouseButton);

    protected void fireMouseMoved(Object o, int x, int y) {

    }

    @Override
    public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
        // A set, so a node selected through several paths is passed once; the hook gets no
        // selection order.
        Collection<Object> selected = new HashSet<>();
        TreePath[] tps = tree.getSelectionPaths();
        // `JTree` returns null when nothing is selected, so a right-click on an empty selection
        // first selects the row under the pointer, giving a context action a target; an existing
        // selection is kept as it is.
        if (tps == null && mouseButton == MouseButton.BUTTON3) {
            TreePath tp = tree.getPathForLocation(x, y);
            if (tp != null) {
                tree.setSelectionPath(tp);
                tps = new TreePath[] { tp };
            }
        }
        if (tps != null) {
            for (TreePath tp : tps) {
                selected.add(((DefaultMutableTreeNode) tp.getLastPathComponent()));
            }
        }
        fireMouseClick(selected, x, y, clickCount, modifiers, mouseButton);

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (dragged) {
            // The drop uses the map pane's legend selection, not the tree selection, and needs the
            // tour manager module.
            if (!getSelectedStopNodes().isEmpty() && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
                Object o = getObjectFromLocation(e.getX(), e.getY());
                // A release over empty space (null) or over a node that is not a stop is ignored.
                if (o instanceof StopNode) {
                    StopNode toDrop = (StopNode) o;
                    TreeNode parent = toDrop.getParent();
                    // A drop is only accepted when every selected stop shares the parent of the
                    // target. Otherwise an error dialog is shown and nothing is reordered.
                    if (getSelectedStopNodes().stream().anyMatch(sn -> !parent.equals(sn.getParent()))) {
                        ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.dropInArea"), mapPane);
                        return;
                    }
                    insertToNewPosition(toDrop);
                }
            }
        }
        // The cursor is reset whether or not a drop happened.
        tree.setCursor(Cursor.getDefaultCursor());
        super.mouseReleased(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        // Clearing the inherited `dragged` flag here makes `mouseReleased` skip the drop when
        // dragging is disabled or no stops are selected.
        if (this.dragable && !getSelectedStopNodes().isEmpty()) {
            fireDrag(e.getPoint());
        } else {
            dragged = false;
        }

    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Object o = null;
        int x = e.getX();
        int y = e.getY();
        TreePath tp = tree.getPathForLocation(x, y);
        if (tp != null) {
            o = ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
        }
        fireMouseMoved(o, x, y);
    }

    @Override
    protected int getMulticlickInterval() {
        // Shortens the inherited multi-click window to a third, e.g. 600 ms becomes 200 ms.
        return super.getMulticlickInterval() / 3;
    }

    private void fireDrag(Point dragPoint) {
        Point treePoint = tree.getLocationOnScreen();
        // `newTop` is the pointer's screen y. Near the top of the screen (under 50 px) the target
        // rectangle is one pixel above the pointer, otherwise one below, so `scrollRectToVisible`
        // creeps the tree in that direction.
        double newTop = treePoint.getY() + dragPoint.getY();
        int dif = 1;
        if (newTop < 50) {
            dif = -1;
        }
        Rectangle r = new Rectangle((int) dragPoint.getX(), (int) dragPoint.getY() + dif, 1, 1);
        tree.scrollRectToVisible(r);
    }

    private void insertToNewPosition(StopNode toDrop) {
        List<StopNode> inserted = new ArrayList<>(getSelectedStopNodes());
        // Dropping onto one of the dragged stops changes nothing.
        if (inserted.contains(toDrop)) {
            return;
        }
        // Sorting by current order keeps the dragged stops in their existing relative order when
        // they are reinserted as a block.
        Collections.sort(inserted, new Comparator<StopNode>() {

            @Override
            public int compare(StopNode o1, StopNode o2) {
                return NumericUtil.getIntegerValue(o1.getOrder()) - NumericUtil.getIntegerValue(o2.getOrder());
            }
        });
        UndoManager um = this.mapPane.getModelEnviroment().getUndoManager();
        // Everything up to `finishTransaction` is recorded as a single undoable step.
        um.startTransaction();

        TourPartModel tp = toDrop.getStopModel().getTourPart();
        // When the target's part contains only POI stops and a later part exists, the moved stops
        // are assigned to the next part instead.
        if (tp.getTour().countTourParts() > 1) {
            // a part consisting only of POI stops: move the stops into the following part
            boolean poiPart = StreamSupport.stream(tp.iterableStops().spliterator(), false).allMatch(o -> o.getPoi() != null);
            if (poiPart && ((tp.getSortOrder() + 1) < tp.getTour().countTourParts())) {
                tp = tp.getTour().getTourPartAt(tp.getSortOrder() + 1);
            }
        }
        for (StopNode sn : inserted) {
            sn.getStopModel().setTourPart(tp);
        }
        List<StopNode> start = new ArrayList<>();
        List<StopNode> remained = new ArrayList<>();
        List<StopNode> end = new ArrayList<>();
        // `mouseReleased` ensured that all dragged stops share this parent with the drop target.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) inserted.get(0).getParent();
        // `startPoi` stays true only while every child so far is a POI stop. Leading POI stops go
        // to `start`, later ones to `end`, and other stops to `remained`; dragged stops go to
        // none. Example: P1, A, B, P2 with B dragged gives start=[P1], remained=[A], end=[P2].
        boolean startPoi = true;
        for (int i = 0; i < parent.getChildCount(); i++) {
            StopNode child = (StopNode) parent.getChildAt(i);
            startPoi &= child.getStopModel().getPoi() != null;
            if (!inserted.contains(child)) {
                if (child.getStopModel().getPoi() != null) {
                    if (startPoi) {
                        start.add(child);
                    } else {
                        end.add(child);
                    }
                } else {
                    remained.add(child);
                }
            }
        }

        List<StopNode> list = new ArrayList<>();
        // The dragged block is placed directly before the drop target when the target is a regular
        // stop.
        for (StopNode node : remained) {
            if (node.equals(toDrop)) {
                list.addAll(inserted);
            }
            list.add(node);
        }
        // Target is a leading POI: the block goes first and, after `start` is prepended, sits
        // right after the leading POIs. Target is a trailing POI: the block is appended after the
        // regular stops, before `end`. Example: P1, A, B, C, P2 with C dropped on A gives P1, C,
        // A, B, P2.
        if (start.contains(toDrop)) {
            list.addAll(0, inserted);
        } else if (remained.contains(toDrop) && !end.contains(toDrop)) {
            // already inserted in front of the drop target above
        } else {
            list.addAll(inserted);
        }
        list.addAll(0, start);
        list.addAll(end);
        // Children are rebuilt from the list and numbered from 1 on both the tree node and its
        // stop model.
        parent.removeAllChildren();
        int i = 1;
        for (StopNode node : list) {
            node.setOrder(i);
            node.getStopModel().setSortOrder(i++);
            parent.add(node);
        }
        um.finishTransaction("");
        try {
            // A `ValidateException` from storing escapes as an unchecked exception, and the tree
            // is then not reloaded.
            um.storeTransactions();
            DefaultTreeModel tm = (DefaultTreeModel) tree.getModel();
            // Reloading only the parent makes the tree show the new child order.
            tm.reload(parent);
            mapPane.refreshUpdateButton();
        } catch (ValidateException ex) {
            throw new RuntimeException(ex);
        }
    }

    private Object getObjectFromLocation(int x, int y) {
        TreePath treePath = tree.getPathForLocation(x, y);
        if (treePath == null) {
            return null;
        }
        return treePath.getLastPathComponent();
    }

    private Collection<StopNode> getSelectedStopNodes() {
        // Recomputed on each call from the map pane, keeping only stop nodes.
        return this.mapPane.getTourLegendSelected().stream().filter(o -> o instanceof StopNode).map(o -> (StopNode) o).collect(Collectors.toSet());
    }

}
