/*
 * Shows distribution orders as a checkable Swing tree with a hidden root, one node per parent
 * order, a single count node under each parent, and the parent's child orders as leaves under that
 * count node. Leaves and count nodes render as check boxes; a leaf's state lives in its user
 * object, while a count node's box is derived from its children each time it is drawn. One check
 * box per user object is cached in a shared map, which the renderer, the click handler and both
 * selection methods read and update. Callers read or replace the checked leaves with
 * getSelectedValues and setSelectedValues.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderCheckableJTree extends JTree {
	
	private static final long serialVersionUID = -3269094248982317446L;
	/**
	 * Keys are the tree's user objects, compared by identity, so two leaves for the same order
	 * still get separate boxes; entries are only created by the renderer, the first time a node is
	 * drawn.
	 */
	private Map<Object,JCheckBox> boxMap;

	public DistributionOrderCheckableJTree(Map<DistributionOrderModel,Tupel<List<DistributionOrderModel>,Integer>> data) {
		init(data);
	}
	
	/**
	 * Each map key becomes a parent node; its tuple holds the child orders and a total that is
	 * shown beside the child count.
	 */
	private void init(Map<DistributionOrderModel,Tupel<List<DistributionOrderModel>,Integer>> data) {
		
		// Parents and children are merged into one set so each distinct order is passed once to
		// the status attach call before any node label is built.
		Set<DistributionOrderModel> allDistributionOrders = new HashSet<DistributionOrderModel>(data.keySet());
		allDistributionOrders.addAll(data.values().stream().flatMap(t->t.getElement1().stream()).collect(Collectors.toList()));
		DistributionOrderModelImpl.attachDistributionOrderStatus(allDistributionOrders);
		setRootVisible(false);
		List<DistributionOrderModel> parents = new ArrayList<DistributionOrderModel>(data.keySet());
		DistributionOrderComparator comparator = new DistributionOrderComparator();
		// Parents are ordered by order number through the shared comparator.
		Collections.sort(parents,comparator); 
		
		// Tree levels: root -> parent order -> count node -> child orders
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		parents.forEach(p->{
			DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(new ParentUserObject(p));
			root.add(parentNode);
			
			Tupel<List<DistributionOrderModel>,Integer> tupel = data.get(p);
			List<DistributionOrderModel> children = tupel.getElement1();
			
			// Shows how many children are listed against the total from the tuple, e.g. 3 and 5
			// give "3 <from> 5" with the resolved word in between.
			DefaultMutableTreeNode betweenNode = new DefaultMutableTreeNode(new BetweenUserObject(children.size(),tupel.getElement2()));
			parentNode.add(betweenNode);
			
			// Sorts the caller's own list in place, so the input map's lists are reordered too.
			Collections.sort(children,comparator); 
			children.forEach(c->{
				betweenNode.add(new DefaultMutableTreeNode(new ChildUserObject(c)));
			});
			
		});
		
		
		final DefaultTreeModel dtm = new DefaultTreeModel(root);
		setModel(dtm);
	
		
		boxMap = new HashMap<Object,JCheckBox>();
		
		setCellRenderer(new TreeCellRenderer() {
			
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
				Object object = node.getUserObject();
				
				boolean selected = false;
				boolean useBox=true;
				// A count node is checked only while every child leaf is checked; with no children
				// the loop never runs and it stays checked.
				if(object instanceof BetweenUserObject) {
					selected = true;
					for(int i=0;i<node.getChildCount();i++) {
						ChildUserObject child = (ChildUserObject)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject();
						if(!child.isSelected()) {
							selected=false;
							break;
						}
					}
				}
				else if(object instanceof ChildUserObject) {
					ChildUserObject child = (ChildUserObject) object;
					selected = child.isSelected();
				}
				else {
					useBox=false;
				}
				// Boxes are reused per user object, so their text is fixed when first made; only
				// the checked state is refreshed here.
				if(useBox) {
					JCheckBox box = boxMap.get(object);
					
					if (box == null) {
						box = new JCheckBox(object.toString());
						boxMap.put(object, box);
					}
					box.setSelected(selected);
					return box;
				}
				
				
				// Parent nodes get a fresh label on every paint and never a box, so clicks on them
				// change nothing.
				return new JLabel(object.toString());
			}
		});
		
		// getRowCount is re-read on every pass, so rows added by expanding row i are reached later
		// and all three levels end up open.
		for(int i=0;i<getRowCount();i++) {
			expandRow(i);
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a single left click toggles; double clicks and other buttons are ignored.
				if(e.getButton() == MouseEvent.BUTTON1) {
					if(e.getClickCount() == 1) {
						TreePath selPath = getPathForLocation(e.getX(), e.getY());
		                // getPathForLocation gives null when the click misses every row.
		                if (selPath!=null) {
		                	DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
		                	Object object = node.getUserObject();
		                	JCheckBox b = boxMap.get(object);
		                	if(b!=null) {
		                		// The new state is the inverse of what the renderer last put in
		                		// the box.
		                		boolean selected = !b.isSelected();
			                	b.setSelected(selected);
			                	if(object instanceof BetweenUserObject) {
			                		// Toggling a count node pushes its new state to every child
			                		// leaf and tells the model each leaf changed so it is redrawn.
			                		for(int i=0;i<node.getChildCount();i++) {
			                			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
			                			ChildUserObject child = (ChildUserObject) childNode.getUserObject();
			                			child.setSelected(selected);
				                		dtm.nodeChanged(childNode);
									}
			                	}
								else if(object instanceof ChildUserObject) {
									// Only the leaf's flag changes here; its count node's box is
									// recomputed from the leaves on the next paint.
									ChildUserObject child = (ChildUserObject)object;
									child.setSelected(selected);
				                }
		                	}
		                	DistributionOrderCheckableJTree.this.repaint(1);
		                }
					}
				}
			}	
		});
		
	}
	
	
	/**
	 * Walks root, parent, count node and leaf levels and collects the orders of checked leaves in
	 * tree order, i.e. sorted by order number within each parent.
	 */
	public Collection<DistributionOrderModel> getSelectedValues() {
		DefaultTreeModel dtm = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		
		List<DistributionOrderModel> result = new LinkedList<DistributionOrderModel>();
		for(int i=0;i<root.getChildCount();i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			for(int j=0;j<parent.getChildCount();j++) {
				DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) parent.getChildAt(j);
				for(int k=0;k<parent2.getChildCount();k++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent2.getChildAt(k);
					ChildUserObject object = (ChildUserObject) child.getUserObject();
					if(object.isSelected()) {
						result.add(object.getS());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks exactly the leaves whose order is contained in values, using the order's own equals,
	 * and unchecks all others.
	 */
	public void setSelectedValues(Collection<DistributionOrderModel> values) {
		DefaultTreeModel dtm = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		
		for(int i=0;i<root.getChildCount();i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			// Reset per parent; since each parent has one count node, this tracks whether all of
			// that count node's leaves were checked.
			boolean allSelected = true;
			for(int j=0;j<parent.getChildCount();j++) {
				DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) parent.getChildAt(j);
				for(int k=0;k<parent2.getChildCount();k++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent2.getChildAt(k);
					ChildUserObject object = (ChildUserObject) child.getUserObject();
					JCheckBox box = boxMap.get(object);
					if(values.contains(object.getS())) {
						object.setSelected(true);
						box.setSelected(true);
					}
					else {
						object.setSelected(false);
						box.setSelected(false);
						allSelected = false;
					}
				}
				Object parentObject = parent2.getUserObject();
				JCheckBox box = boxMap.get(parentObject);
				box.setSelected(allSelected);
			}
		}
		repaint(1);
	}
	
	/**
	 * Counts only leaf orders across all parents; parent and count nodes are not included.
	 */
	public int getChildCount() {
		DefaultTreeModel dtm = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		int count = 0;
		for(int i=0;i<root.getChildCount();i++) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(i);
			for(int j=0;j<parent.getChildCount();j++) {
				DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) parent.getChildAt(j);
				count += parent2.getChildCount();
			}
		}
		return count;
	}
	
	
	/**
	 * Builds "<order number> - <date> (<week label> <week>)", padding the week to two digits, so
	 * week 7 prints as "07".
	 */
	private String getDistributionOrderText(DistributionOrderModel d,boolean withStatus) {
		Date date = d.getDeliveryDate();
		StringBuilder sb =new StringBuilder(d.getOrderNumber()).append(" - ").append(new SimpleDateFormat(FormUtil.DATEFORMAT).format(date))
		.append(" (").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")).append(" ");
		int kw = TimeUtil.getCalendarWeek(date);
		if(kw<10) {
			sb.append("0");
		}
		sb.append(Integer.toString(kw)).append(")");
		
		if(withStatus) {
			// The status part is added only when asked for and when a current status exists.
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d);
			if(status!=null) {
				sb.append(" (").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(status)).append(")");
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Holds a parent order for its node; the label omits the status.
	 */
	private class ParentUserObject {
		private DistributionOrderModel t;
		
		public ParentUserObject(DistributionOrderModel t) {
			this.t = t;
		}
		
		@Override
		public String toString() {
			return getDistributionOrderText(t,false);
		}
		
		/**
		 * Identity equality keeps each node's cached box separate even for equal contents.
		 */
		public boolean equals(Object obj) {
			return this==obj;
		}
	}

	/**
	 * Carries the listed child count and the total for the count node's label.
	 */
	private class BetweenUserObject {
		private int count;
		private int totalCount;
		
		public BetweenUserObject(int count,int totalCount) {
			this.count=count;
			this.totalCount=totalCount;
		}
		
		@Override
		public String toString() {
			return count+" "+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from.lowercase")+" "+totalCount;
		}
		
		public boolean equals(Object obj) {
			return this==obj;
		}
	}

	
	/**
	 * Holds one child order and its checked flag, which starts as true, so every leaf is checked
	 * when the tree is built.
	 */
	private class ChildUserObject {
		private DistributionOrderModel s;
		private boolean selected = true;
		
		public ChildUserObject(DistributionOrderModel s) {
			this.s = s;
		}
		
		public DistributionOrderModel getS() {
			return s;
		}
		
		
		public boolean isSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
		@Override
		public String toString() {
			return getDistributionOrderText(s,true);
		}
		
		public boolean equals(Object obj) {
			return this==obj;
		}
	}
	
	/**
	 * Orders by order number only; orders with equal numbers keep no defined order among
	 * themselves beyond what the sort preserves.
	 */
	private static class DistributionOrderComparator implements Comparator<DistributionOrderModel> {

		@Override
		public int compare(DistributionOrderModel s1, DistributionOrderModel s2) {
			return new ComparatorBuilder()
					.append(s1.getOrderNumber(), s2.getOrderNumber())
					.compare();
		}
		
	}
	
	
}
