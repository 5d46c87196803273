/*
 * Handles mouse input on the area legend tree of AreaManagerMapGui so that stops inside one area
 * can be selected, dragged and renumbered, and so that tour and stop nodes get their context
 * actions. Press, release and ctrl-click all update one shared set of selected stop nodes.
 * mouseDragged, mouseEntered and mouseExited read that set to decide on scrolling and on the move
 * cursor. A drop in mouseReleased and a number typed from the right-click menu both go through
 * insertToNewPosition, which rebuilds the parent's child list, marks the logistic tour node as
 * changed and repaints the map GUI. Double clicks open the edit dialog that matches the stop's
 * model type.
 */
package de.alrevio.peppergis.areamanager.listener;

import de.alrevio.peppergis.areamanager.action.ExportGpxAction;
import de.alrevio.peppergis.areamanager.gui.AreaManagerMapGui;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.AreaStopNode;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.letter.LetterDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.poi.PoiDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;

/**
 * The selected set keeps two rules in the shown code: every entry shares one parent area node, and
 * no entry wraps a PoiModel, because both paths that add entries refuse POIs and ctrl-click
 * refuses a second parent.
 */
public class AreaLegendTreeListener extends DefaultMouseManipulator {
	private AreaManagerMapGui mapGui;
	/**
	 * The Leafs
	 */
	private Set<AreaStopNode<LegendObject<? extends Model>>> selectedStopNodes = new HashSet<AreaStopNode<LegendObject<? extends Model>>>();    
	
	public AreaLegendTreeListener(AreaManagerMapGui mapGui) {
		super();
		this.mapGui = mapGui;
	}

	/**
	 * A right click builds a popup from whichever items apply and shows it only if at least one
	 * was added. A left single click either removes a tour or toggles a stop in the selection, and
	 * any other left click count opens the stop's dialog.
	 */
	public void mouseClicked(final MouseEvent e) {
		final JTree tree = mapGui.getAreaLegendTree();

		TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
		if (treePath == null)
			return;
		
		if (e.getButton() == MouseEvent.BUTTON3) {
			JPopupMenu menu = new JPopupMenu();

			boolean added = false;
			
			// Renumbering is offered only with ctrl held and a non-empty selection, since
			// insertToNewPosition takes the target area from the first selected node.
			if (e.isControlDown() && ! selectedStopNodes.isEmpty()) {
				JMenuItem item = new JMenuItem(ModelEnviroment.getMessageResolver().resolveMessage("messages.legend.chooseNumber"));
				menu.add(item);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String input = JOptionPane.showInputDialog(mapGui,ModelEnviroment.getMessageResolver().resolveMessage("messages.legend.chooseNumber"), "Reihenfolge", JOptionPane.WARNING_MESSAGE);
						// A cancelled input dialog returns null, so nothing moves; non-numeric
						// text is rejected later by the parse in insertToNewPosition.
						if (input != null)
							insertToNewPosition(input);
					}
				});
				added = true;
			}
			
			Object o = getObjectFromLocation(e.getX(),e.getY());
			if (e.getClickCount() == 1) {
				if (o instanceof AreaObjectTourMapNode) {
					AreaObjectTourMapNode<?> tourNode = (AreaObjectTourMapNode<?>)o;
					menu.add(new ExportGpxAction(mapGui, tourNode, mapGui.getModelEnviroment()));
					added = true;
				}
			}
			if (added) {
				menu.show(e.getComponent(), e.getX(), e.getY());
				menu.setVisible(true);
			}
		} else 	if (e.getButton() == MouseEvent.BUTTON1) {
			Object o = getObjectFromLocation(e.getX(),e.getY());
			if (e.getClickCount() == 1) {
				if (o instanceof AreaObjectTourMapNode) {
					AreaObjectTourMapNode<?> tourNode = (AreaObjectTourMapNode<?>)o;
					Rectangle pathBounds = tree.getPathBounds(treePath);
					// Only a click in the last 20 pixels of the node's row removes the tour, e.g.
					// x = 185 on a row ending at 200 gives 15; clicks elsewhere on the label do
					// nothing.
					if (pathBounds.getX() + pathBounds.getWidth() - e.getX() < 20)
						mapGui.removeAreaTourMapNode(tourNode);
				}
				else if (o instanceof AreaStopNode && e.isControlDown() && e.getButton() == MouseEvent.BUTTON1) {
					AreaStopNode<LegendObject<? extends Model>> stopNode = 
						(AreaStopNode<LegendObject<? extends Model>>)o;
					// A second ctrl-click on a stop that is already selected deselects it.
					if (selectedStopNodes.contains(stopNode))
						selectedStopNodes.remove(stopNode);
					else {
						if (! selectedStopNodes.isEmpty()) {
							// Comparing with any one member is enough because all members already
							// share one parent.
							TreeNode parent = selectedStopNodes.iterator().next().getParent();
							if (! parent.equals(stopNode.getParent())) {
								ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.selectedIn2Areas"), mapGui);
								return;
							}
						}
						LegendObject<? extends Model> stop = stopNode.getAreaStop();
						if (stop.getM() instanceof PoiModel) {
							ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.poiSelectionNotAllowed"), mapGui);
							return;
						}
						selectedStopNodes.add(stopNode);
					}
					// Repaints so the renderer can show the changed selection; the argument is the
					// longest delay in milliseconds before the repaint.
					tree.repaint(10);                    	
				}
			} else {
				// Reached for click counts other than one, such as a double click; only models of
				// the four listed types open a dialog, and any other model is ignored.
				if (o instanceof AreaStopNode) {
					AreaStopNode<LegendObject<? extends Model>> stopNode = 
						(AreaStopNode<LegendObject<? extends Model>>)o;
					LegendObject<? extends Model> areaStop = stopNode.getAreaStop();
					if (areaStop != null) {
						final Model model = areaStop.getM();
						if (model instanceof PoiModel) {
							PoiModel poi = (PoiModel)model;
							PoiDialog poiDialog = new PoiDialog(SwingUtils.findWindowParent(mapGui), Collections.singletonList(poi), mapGui.getModelEnviroment());
							poiDialog.setVisible(true);
						}
						else if (model instanceof SubscriptionModel) {
							SubscriptionModel subscription = (SubscriptionModel)model;
							SubscriptionDialog subscriptionDialog = new SubscriptionDialog(SwingUtils.findWindowParent(mapGui), Collections.singletonList(subscription), mapGui.getModelEnviroment());
							// Subscription, parcel and letter dialogs are given the enclosing
							// internal frame, cast to PausableInternalFrame; the POI dialog is
							// not.
							PausableInternalFrame internalFrame = (PausableInternalFrame)SwingUtils.findInternalFrameParent(mapGui);
							subscriptionDialog.setInternalFrame(internalFrame);
							subscriptionDialog.setVisible(true);
						}
						else if (model instanceof ParcelModel) {
							ParcelModel parcel = (ParcelModel)model;
							ParcelDialog parcelDialog = new ParcelDialog(
									SwingUtils.findWindowParent(mapGui),
									parcel,
									Dialog.ModalityType.APPLICATION_MODAL, 
									mapGui.getModelEnviroment(), 
									false, false);

							PausableInternalFrame internalFrame = (PausableInternalFrame)SwingUtils.findInternalFrameParent(mapGui);
							parcelDialog.setInternalFrame(internalFrame);
							parcelDialog.setVisible(true);
						}
						else  if (model instanceof LetterModel) {
							LetterModel letter = (LetterModel)model;
							LetterDialog letterDialog = new LetterDialog(SwingUtils.findWindowParent(mapGui), Collections.singletonList(letter), mapGui.getModelEnviroment());
							PausableInternalFrame internalFrame = (PausableInternalFrame)SwingUtils.findInternalFrameParent(mapGui);
							letterDialog.setInternalFrame(internalFrame);
							letterDialog.setVisible(true);
						}

					}
				}
			}                
				
		}
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		// Auto-scrolling happens only while stops are selected, which mousePressed arranges when a
		// drag begins on a non-POI stop.
		if ( ! selectedStopNodes.isEmpty()) 
			fireDrag(e.getPoint());
	}
	
	/**
	 * Height in screen pixels of the band at the top of the screen in which fireDrag scrolls
	 * upward instead of downward.
	 */
	private static final int DRAGGING_AREA_SIZE = 50;
    
    /**
     * Scrolls the tree so that a 1x1 rectangle next to the drag point becomes visible: one pixel
     * below it normally, one pixel above it when the point lies within 50 pixels of the top of the
     * screen. For example, a tree at screen y 30 and a drag at y 10 give 40, so the tree scrolls
     * up.
     */
    public void fireDrag(Point dragPoint) {
        JTree tree = mapGui.getAreaLegendTree();
        // Treffe je nach Lage des Objektes bewegungen...
        Point treePoint = tree.getLocationOnScreen();
        double newTop = treePoint.getY() + dragPoint.getY();
        int dif = 1;
        if (newTop < DRAGGING_AREA_SIZE)
            dif = -1;

        Rectangle r = new Rectangle((int) dragPoint.getX(), (int) dragPoint.getY() + dif, 1, 1);
        tree.scrollRectToVisible(r);
    }

	/**
	 * Shows a move-drop cursor on entering while stops are selected and the default cursor
	 * otherwise; mouseExited uses the no-drop cursor in the same case.
	 */
	public void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);
		JTree tree = mapGui.getAreaLegendTree();
		if (selectedStopNodes.isEmpty())
			tree.setCursor(Cursor.getDefaultCursor());
		else
			tree.setCursor(DragSource.DefaultMoveDrop);
	}
	
	public void mouseExited(MouseEvent e) {
		super.mouseExited(e);
		JTree tree = mapGui.getAreaLegendTree();
		if (selectedStopNodes.isEmpty())
			tree.setCursor(Cursor.getDefaultCursor());
		else
			tree.setCursor(DragSource.DefaultMoveNoDrop);
	}
	
	public void mousePressed(MouseEvent e) {
		Object o = getObjectFromLocation(e.getX(),e.getY());
		if (o instanceof AreaStopNode) {
			AreaStopNode<LegendObject<? extends Model>> stopNode = 
				(AreaStopNode<LegendObject<? extends Model>>)o;
			// POI stops are never selected for dragging. A press without ctrl on any other stop
			// replaces the whole selection with that one stop.
			LegendObject<? extends Model> legendObject = (LegendObject<? extends Model>) stopNode.getUserObject();
			if (legendObject.getM() instanceof PoiModel)
				// Remove poi from dragging
				stopNode = null;	
			// With ctrl held, the press leaves the selection alone, so the following mouseClicked
			// can toggle the stop instead.
			if (stopNode != null && ! e.isControlDown()) {
				selectedStopNodes.clear();
				selectedStopNodes.add(stopNode);
				mapGui.getAreaLegendTree().setCursor(DragSource.DefaultMoveDrop);
			}
		}
		super.mousePressed(e);
	}

	 public void mouseReleased(MouseEvent e)
    {
        // dragged is the inherited flag. A drop only counts after a drag with a selection, and
        // only when released over another stop node.
        if (dragged && ! selectedStopNodes.isEmpty()) {
        	Object o = getObjectFromLocation(e.getX(),e.getY());
        	if (o instanceof AreaStopNode) {
        		final AreaStopNode<LegendObject<? extends Model>> toDrop = (AreaStopNode<LegendObject<? extends Model>>)o;
        		TreeNode parent = selectedStopNodes.iterator().next().getParent();
				// A drop is accepted only in the area that holds the dragged stops; a refused one
				// ends the drag, so the next click moves nothing.
				if (! parent.equals(toDrop.getParent())) {
					ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.legend.dropInArea"), mapGui);
					super.mouseReleased(e);
					return;
				}
				// Worked example: children P (POI), A, X (selected), B and C, with a drop on C. P
				// adds nothing, A makes 2, X is skipped and B makes 3, so C gives position 3 and X
				// lands between B and C.
				int position = 1;
				for (int i = 0; i < parent.getChildCount();i++) {
					AreaStopNode<LegendObject<? extends Model>> child = (AreaStopNode<LegendObject<? extends Model>>)parent.getChildAt(i);
					if (child.equals(toDrop)) {
						// The drop target's index among the area's non-POI stops that are not dragged
						// becomes a 1-based position.
						insertToNewPosition(String.valueOf(position));
						break;
					}
					if (! (child.getAreaStop().getM() instanceof PoiModel) && ! selectedStopNodes.contains(child))
						position++;
				}
        	}
        }
        // The cursor resets on every release; the selection resets after a drag or a release
        // without ctrl, so ctrl-clicks can build it up.
        if (dragged || ! e.isControlDown())
        	selectedStopNodes.clear();
    	mapGui.getAreaLegendTree().setCursor(Cursor.getDefaultCursor());
        super.mouseReleased(e);
    }

	/**
	 * Moves every selected stop, in ascending sort order, to a 1-based position among the parent's
	 * remaining non-POI stops, then puts the POIs back around them and replaces the parent's
	 * children with the new list. It needs a non-empty selection because the parent comes from the
	 * first entry.
	 */
	private void insertToNewPosition(String newPositionStr) {
		int newPosition = 0;
		try {
			newPosition = Integer.parseInt(newPositionStr);
		} catch (NumberFormatException ex) {
			ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.numberFormatException"), mapGui);
			return;
		}
		
		List<AreaStopNode<LegendObject<? extends Model>>> inserted = 
			new ArrayList<AreaStopNode<LegendObject<? extends Model>>>(selectedStopNodes);
		// Orders the moved stops by the integer value of their sort order, so they keep their
		// relative order after the move.
		Collections.sort(inserted,new Comparator<AreaStopNode<LegendObject<? extends Model>>>() {
			public int compare(AreaStopNode<LegendObject<? extends Model>> o1,
					AreaStopNode<LegendObject<? extends Model>> o2) {
				return NumericUtil.getIntegerValue(o1.getAreaStop().getSortOrder()) - 
				NumericUtil.getIntegerValue(o2.getAreaStop().getSortOrder());
			}
		});
		
		List<AreaStopNode<LegendObject<? extends Model>>> startPoiNodes = new ArrayList<AreaStopNode<LegendObject<? extends Model>>>();
		List<AreaStopNode<LegendObject<? extends Model>>> remained = new ArrayList<AreaStopNode<LegendObject<? extends Model>>>();
		List<AreaStopNode<LegendObject<? extends Model>>> endPoiNodes = new ArrayList<AreaStopNode<LegendObject<? extends Model>>>();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)inserted.get(0).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			AreaStopNode<LegendObject<? extends Model>> child = 
				(AreaStopNode<LegendObject<? extends Model>>)parent.getChildAt(i);
			if ( ! inserted.contains(child)) {
				if (child.getAreaStop().getM() instanceof PoiModel) {
					// The size equals i only while every earlier child went into startPoiNodes, so
					// only an unbroken leading run of unselected POIs lands here.
					if (startPoiNodes.size() == i)
						startPoiNodes.add(child);
					else
						endPoiNodes.add(child);
				}
				else
					remained.add(child);
			}
		}
		
		// The range check runs after the parse and the partition. It is measured against the
		// remaining non-POI stops that are not selected.
		if (newPosition < 1 || newPosition > remained.size() + 1) {
			ErrorMessagesDialog.creatAndShow(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.arrayIndexOutOfBoundsException"), mapGui);
			return;
		}
		
		List<AreaStopNode<LegendObject<? extends Model>>> list = new ArrayList<AreaStopNode<LegendObject<? extends Model>>>(remained);
		// Example: remained A, B, C and selected X, Y with position 2 gives A, X, Y, B, C;
		// position 4 appends them after C.
		list.addAll(newPosition -1, inserted);
		// POIs found before the first non-POI stop, selected or not, stay in front, and every later
		// POI is appended at the end.
		list.addAll(0,startPoiNodes);
		list.addAll(endPoiNodes);
		
		// All children are removed and then re-added in the new order; the node objects themselves
		// are reused.
		parent.removeAllChildren();
		for (AreaStopNode<LegendObject<? extends Model>> node : list) 
			parent.add(node);
		
		// The area's own parent, cast to the logistic tour node, is recorded as changed before the
		// GUI repaints.
		mapGui.getChangedLogisticTourNodes().add((AreaObjectLogisticTourMapNode)parent.getParent());
		mapGui.repaintGui(false);	
	}
	
	/**
	 * Returns the last node on the path under the point, or null when no row is there.
	 */
	private Object getObjectFromLocation(int x, int y) {
		JTree tree = mapGui.getAreaLegendTree();
		TreePath treePath = tree.getPathForLocation(x, y);
		if (treePath == null)
			return null;
		return treePath.getLastPathComponent();
	}

	/**
	 * Returns the live set rather than a copy, so changes made by a caller affect this listener's
	 * selection.
	 */
	public Set<AreaStopNode<LegendObject<? extends Model>>> getSelectedStopNodes() {
		return selectedStopNodes;
	}
     
}
