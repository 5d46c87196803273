/*
 * Builds and maintains a single-selection JTree of deliverers. The tree model is filled with only
 * those deliverers that are active on a date, and that pass an optional filter, together with the
 * branches. createDelivererGui must run first, because it stores the list, branches, model and
 * calendar that every other method reads, and it builds the tree for the calendar's current date.
 * Adding a deliverer rebuilds the tree. Changing the filter does not rebuild it; that waits for
 * the next createDelivererTree call.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.manager.model.AbstractDelivererTreeModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.format.FormUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.util.datatypes.Tupel;

public class AbstractDelivererTreeGui<M extends Model> {
	private  JTree delivererTree;
	
	private  AbstractDelivererTreeModel<M> delivererTreeModel;
	
	private  List<M> allDeliverers;
	
	private  Collection<AreaDelivererModel> filteredDeliverers;
	
	private  Collection<BranchModel> branches;
	
	private  CalendarGui calendarGui;
	

	public  JScrollPane createDelivererGui(List<M> tmpDeliverers, Collection<BranchModel> tmpBranches, AbstractDelivererTreeModel<M> tmpDelivererTreeModel, CalendarGui calendarGui,
			CostCalculator costCalculator) {
		// The caller's list is stored as given, so addNewDeliverer also adds to the caller's list.
		allDeliverers = tmpDeliverers;
		branches = tmpBranches;
		this.delivererTreeModel = tmpDelivererTreeModel;
		this.calendarGui = calendarGui;
		
		// The model is filled before the JTree is created on it, so the first display already
		// shows the active deliverers.
		createDelivererTree(calendarGui.getCurrentDate());
		this.delivererTree = new JTree(delivererTreeModel);
		
		delivererTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DelivererTreeRenderer renderer = new DelivererTreeRenderer(calendarGui, costCalculator);
		delivererTree.setCellRenderer(renderer);
		
		JScrollPane treeView = new JScrollPane(delivererTree);
		treeView.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		return treeView;
	}
	
	public  boolean isInTree(Point location) {
		// Screen coordinates are used, so location must be a screen point; the strict comparisons
		// leave out points that lie exactly on the tree's edge.
		Point rectangleList = delivererTree.getLocationOnScreen();
		int width = delivererTree.getWidth();
		int height = delivererTree.getHeight();
		
		if (location.x > rectangleList.x && location.x < rectangleList.x + width && 
				location.y > rectangleList.y && location.y < rectangleList.y + height) {
			return true;
		}
		
		return false;
	}
	
	public  JTree getDelivererJTree() {
		return delivererTree;
	}
	
	public  int getDelivererCount() {
		return allDeliverers.size();
	}
	
	public  Object getSelectedObject() {
		int selRow = delivererTree.getLeadSelectionRow();
		// Row 0 is the root and -1 means nothing is selected, so both give null instead of a
		// deliverer.
		if (selRow < 1) {
			return null;
		}
		
		DefaultMutableTreeNode treeMode = (DefaultMutableTreeNode) delivererTree.getLastSelectedPathComponent();
		return treeMode.getUserObject();
	}

	public  List<M> getAllDeliverers() {
		return allDeliverers;
	}
	
	public  void addNewDeliverer(M newDeliverer) {
		allDeliverers.add(newDeliverer);
		createDelivererTree(calendarGui.getCurrentDate());
	}
	
	public  void createDelivererTree(Date date) {
		List<M> activeDeliverers = getActiveDeliverers(date);
		delivererTreeModel.createTreeFromDelivererList(activeDeliverers, branches);
	}

	public  List<M> getActiveDeliverers(Date date) {
		List<M> activeDeliverers = new ArrayList<M>();
		for (M deliverer : allDeliverers) {
			if (isActive(deliverer, date)) {
				// A null filter lets every active deliverer through, while an empty filter leaves
				// none.
				if (filteredDeliverers != null) {
					if (!filteredDeliverers.contains(deliverer)) {
						continue;
					}
				}
				activeDeliverers.add(deliverer);
			}
		}
		return activeDeliverers;
	}
	
	private  boolean isActive(M deliverer, Date date) {
		// Deliverers with no number, or marked deleted, are never shown.
		if (delivererTreeModel.getNumber(deliverer) == null || deliverer.isDeleted()) {
			return false;
		}
		
		Tupel<DelivererWorkingStatus, DelivererStatus> status = delivererTreeModel.getStatus(deliverer, date);
		// Only the EMPLOYED status with a null second element counts as active. For example,
		// EMPLOYED paired with any non-null DelivererStatus, or any other working status, returns
		// false.
		switch (status.getElement1()) {
			case EMPLOYED:
				DelivererStatus delivererStatus = status.getElement2();
				if (delivererStatus == null) {
					return true;
				}
				break;
			default: break;
		}
		
		return false;
	}
	
	public  void setFilteredDeliverers(Collection<AreaDelivererModel> filteredDeliverers) {
		this.filteredDeliverers = filteredDeliverers;
	}
}
