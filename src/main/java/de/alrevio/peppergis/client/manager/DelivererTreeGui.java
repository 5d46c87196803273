/*
 * Builds the deliverer tree component by delegating to the inherited createDelivererGui overload
 * with a new DelivererTreeModel. The model's root node holds the resolved all-deliverers label, so
 * each call gets its own model and root.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.DelivererTreeModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public class DelivererTreeGui extends AbstractDelivererTreeGui<DelivererModel> {

	public JComponent createDelivererGui(List<DelivererModel> deliverers, Collection<BranchModel> branches, 
			CalendarGui calendarGui, CostCalculator costCalculator) {
		return createDelivererGui(deliverers, branches, 
				new DelivererTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.allDeliverer"))), 
					calendarGui, costCalculator);
	}
}
