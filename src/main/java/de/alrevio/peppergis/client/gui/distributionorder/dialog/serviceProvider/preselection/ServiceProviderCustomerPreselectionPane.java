/*
 * Places the preselection table in a scroll pane and passes setData and getSelectedCustomers
 * through to its table model.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.preselection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ralsarix.util.datatypes.Tupel;

public class ServiceProviderCustomerPreselectionPane extends JPanel {

	private static final long serialVersionUID = 5179094785015928792L;
	
	private JTable table;
	
	private ModelEnviroment modelEnviroment;
	
	public ServiceProviderCustomerPreselectionPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		this.table = new JTable(new DistributionOrderServiceProviderPreselectionTableModel());
		// Keeps the columns in their model order on screen.
		this.table.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(this.table), BorderLayout.CENTER);
	}

	public Collection<Tupel<CustomerModel, Integer>> getSelectedCustomers() {
		// The cast holds because buildLayout installs this model type and nothing here replaces
		// it.
		DistributionOrderServiceProviderPreselectionTableModel model = (DistributionOrderServiceProviderPreselectionTableModel) this.table.getModel(); 
		return model.getSelectedCustomers();
	}

	public void setData(Collection<CustomerModel> canditates) {
		DistributionOrderServiceProviderPreselectionTableModel model = (DistributionOrderServiceProviderPreselectionTableModel) this.table.getModel(); 
		model.setData(canditates);
	}


}
