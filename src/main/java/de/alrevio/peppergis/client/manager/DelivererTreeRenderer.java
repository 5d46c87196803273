/*
 * Renders the cells of a Swing tree that lists deliverers, area deliverers, POIs and branches.
 * Both deliverer kinds show "number - name", and their text colour comes from the highest staff
 * filter option that matches the calendar's current date. That match uses a predicate asking the
 * cost calculator whether the salary limit is exceeded. POI and branch nodes show their own
 * toString text, and the renderer returns itself as the component for every cell.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.manager.legend.BranchNode;
import de.alrevio.peppergis.client.manager.legend.PoiNode;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DelivererTreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -6876174758855941855L;

	private CalendarGui calendarGui;

	private CostCalculator costCalculator;

	public DelivererTreeRenderer(CalendarGui calendarGui, CostCalculator costCalculator) {
		this.calendarGui = calendarGui;
		this.costCalculator = costCalculator;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public JComponent getTreeCellRendererComponent(JTree tree, Object value, boolean selection,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass call runs first so it can set the default text, icon and selection
		// colours, which the branches below then overwrite.
		super.getTreeCellRendererComponent(tree, value, selection, expanded, leaf, row, hasFocus);
		// Every value is assumed to be a DefaultMutableTreeNode; any other node type fails here
		// with a ClassCastException.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		Object userObject = treeNode.getUserObject();
		if (userObject instanceof DelivererModel) {
			DelivererModel deliverer = (DelivererModel) userObject;
			setText(deliverer.getDelivererNumber() + " - "
					+ DelivererModelUtil.getName(deliverer));
			// The predicate ignores its first argument and checks the captured deliverer with the
			// two elements of its second argument; without a cost calculator it is always false.
			StaffFilterOption staffFilterOption = StaffFilterOption.getHighestMatchingOption(
					deliverer, calendarGui.getCurrentDate(), (d, t) -> costCalculator != null
							&& costCalculator.isDelivererMaxSalaryExceeded(deliverer, t.getElement1(),
									t.getElement2()));
			// When no filter option matches, the dedicated "none" colour is used instead of a null
			// foreground.
			setForeground(staffFilterOption == null ? StaffFilterOption.getNoneColor()
					: staffFilterOption.getColor());
		} else if (userObject instanceof AreaDelivererModel) {
			AreaDelivererModel deliverer = (AreaDelivererModel) userObject;
			setText(deliverer.getDelivererNumber() + " - "
					+ DelivererModelUtil.getName(deliverer));
			// Same as the deliverer branch, but the salary check goes through the area-deliverer
			// variant of the cost calculator.
			StaffFilterOption staffFilterOption = StaffFilterOption.getHighestMatchingOption(
					deliverer, calendarGui.getCurrentDate(), (d, t) -> costCalculator != null
							&& costCalculator.isAreaDelivererMaxSalaryExceeded(deliverer, t.getElement1(),
									t.getElement2()));
			setForeground(staffFilterOption == null ? StaffFilterOption.getNoneColor()
					: staffFilterOption.getColor());
		} else if (userObject instanceof PoiNode ){
			setText(((PoiNode) userObject).toString());
		} else if (userObject instanceof BranchNode) {
			setText(((BranchNode) userObject).toString());
		}
		return this;
	}

}
