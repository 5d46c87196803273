/*
 * Handles mouse clicks and drag and drop for the deliverer tree of the area manager calendar.
 * Dragging a selected deliverer starts a copy drag carrying that deliverer. While it moves, the
 * cursor shows a drop is allowed over the plan table or the tree. As a drop target, the listener
 * accepts copy or move drags when they enter. A double-click on a deliverer opens the deliverer
 * dialog, and every click ends by clearing the tree selection and repainting the calendar. The
 * tree, the table and the model environment all come from the calendar GUI given at construction.
 */
package de.alrevio.peppergis.areamanager.listener;

import de.alrevio.peppergis.areamanager.gui.AreaDelivererTreeGui;
import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.BranchNode;
import de.alrevio.peppergis.client.manager.model.DelivererTransferable;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@Deprecated
public class AreaDelivererTreeListener extends MouseAdapter implements DragGestureListener, DragSourceListener, DropTargetListener {

    /**
     * Source of the deliverer tree, the plan table, the model environment and the parent window
     * for the dialog.
     */
    private AreaManagerCalendarGui   areaManager;
    /**
     * Used only when opening the deliverer dialog on a double-click.
     */
    private DateProvider        dateProvider;

    public AreaDelivererTreeListener(AreaManagerCalendarGui areaManagerCalendarGui, DateProvider dateProvider)
    {
        areaManager = areaManagerCalendarGui;
        this.dateProvider = dateProvider;
    }

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        AreaDelivererTreeGui delivererGui = areaManager.getDelivererGui();
        JTree tree = delivererGui.getDelivererJTree();

        DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // The selection is cleared before the null check, so every drop leaves the tree
        // unselected.
        tree.clearSelection();

        if (selectedTreeNode == null) return;

        if (selectedTreeNode.getUserObject() instanceof AreaDelivererModel)
        {
            AreaDelivererModel selected = (AreaDelivererModel) selectedTreeNode.getUserObject();
            DefaultMutableTreeNode branchTreeNode = null;

            // Wir holen den Ziel Branch Knoten (falls exisiert)
            TreePath dropPath = tree.getPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
            if (dropPath == null) return;
            DefaultMutableTreeNode dropTreeNode = (DefaultMutableTreeNode) dropPath.getLastPathComponent();

            if (dropTreeNode.getUserObject() instanceof BranchNode)
            {
                // Wir haben den Knoten auf einen Branch Node gedropt
                branchTreeNode = dropTreeNode;
            }
            else if (dropTreeNode.getUserObject() instanceof AreaDelivererModel)
            {
                // Wir haben auf einen Zusteller gedropt, der Parent ist der Branch Knoten
                branchTreeNode = (DefaultMutableTreeNode) dropTreeNode.getParent();
            }

            return;
        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {
    	// Cursor feedback: a copy-drop cursor over the plan table or the tree, a no-drop cursor
    	// anywhere else; the table is checked first.
    	DragSourceContext context = dsde.getDragSourceContext();
        if (areaManager.getPlanTablePane().isInTable(dsde.getLocation())) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else if (areaManager.getDelivererGui().isInTree(dsde.getLocation())) {
            context.setCursor(DragSource.DefaultCopyDrop);
        }
        else {
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    @Override
    public void dragExit(DragSourceEvent dse)
    {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }


    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
         // Drags start only for deliverer selections; branch nodes and empty selections start
         // nothing.
         Object object = areaManager.getDelivererGui().getSelectedObject();
         if (object != null && object instanceof AreaDelivererModel) {
             // This listener is registered as the drag source listener, so it receives the
             // dragOver events that set the cursor.
             dge.startDrag(DragSource.DefaultCopyDrop, new DelivererTransferable((AreaDelivererModel)object), this);
         }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Accepts copy and move drags unconditionally, without checking what the drag carries.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    @Override
    public void dragExit(DropTargetEvent dte)
    {
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
    	AreaDelivererTreeGui delivererGui = areaManager.getDelivererGui();

        // The double-click branch acts on the deliverer the tree GUI reports as selected, not on
        // the node under the mouse.
        Object selTreeNode = delivererGui.getSelectedObject();
        if (selTreeNode != null && selTreeNode instanceof AreaDelivererModel) {
            // Only the first listener to see an unconsumed double-click handles it; consuming it
            // prevents a second dialog.
            if (e.getClickCount() == 2 && !e.isConsumed()) {
                // Doppelklick auf einen Zusteller
                e.consume();

                // Zusteller bearbeiten
                boolean editable = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.STAFF, true);
                // Creating the dialog is the whole action; the reference is not kept. Editing is
                // allowed only for users with the STAFF module.
                @SuppressWarnings("unused")
                AreaDelivererDialog ad = new AreaDelivererDialog(SwingUtils.findWindowParent(areaManager),
                        areaManager.getModelEnviroment(), (AreaDelivererModel) selTreeNode, editable, dateProvider, true);
            }
        }
        // Runs after every click, so even a single click leaves no selection; the repaint is
        // requested within 10 ms.
        delivererGui.getDelivererJTree().clearSelection();
        areaManager.repaint(10L);
    }

}
