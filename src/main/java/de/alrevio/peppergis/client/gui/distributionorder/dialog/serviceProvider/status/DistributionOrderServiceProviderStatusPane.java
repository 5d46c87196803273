/*
 * Shows a distribution order's service providers in a single-selection table on the left of a
 * horizontal split, and the status history of the selected provider on the right.
 * setDistributionOrder fills the table from the order and passes the same order to the right-hand
 * pane. A selection listener forwards the chosen row's Element, or null when nothing is selected,
 * to that pane, so the right half follows the selection.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.status;

import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DistributionOrderServiceProviderStatusPane extends JPanel {

    private static final long serialVersionUID = -6289571695465172773L;

    private JTable serviceProviderTable;

    private DistributionOrderSingleServiceProviderStatusPane distributionOrderSingleServiceProviderStatusPane;

    private JSplitPane split;

    public DistributionOrderServiceProviderStatusPane() {
	super(new BorderLayout());

	buildLayout();
    }

    private void buildLayout() {
	split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	serviceProviderTable = new JTable(new DistributionOrderServiceProviderTableModel());
	serviceProviderTable.getTableHeader().setReorderingAllowed(false);
	ListSelectionModel selectionModel = serviceProviderTable.getSelectionModel();
	// Single selection lets the listener read exactly one row through getSelectedRow.
	selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	split.setLeftComponent(new JScrollPane(serviceProviderTable));

	distributionOrderSingleServiceProviderStatusPane = new DistributionOrderSingleServiceProviderStatusPane();
	split.setRightComponent(distributionOrderSingleServiceProviderStatusPane);

	add(split, BorderLayout.CENTER);

	// register listener
	selectionModel.addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		int row = serviceProviderTable.getSelectedRow();
		// getSelectedRow gives -1 when the selection is empty, and that case clears the right pane
		// through setValue(null).
		if (row >= 0) {
		    DistributionOrderServiceProviderTableModel model = (DistributionOrderServiceProviderTableModel) serviceProviderTable
			    .getModel();

		    DistributionOrderServiceProviderTableModel.Element element = model.getElementAt(row);
		    distributionOrderSingleServiceProviderStatusPane.setValue(element);
		} else {
		    distributionOrderSingleServiceProviderStatusPane.setValue(null);
		}
	    }

	});

    }

    public void resetSplit() {
	// The divider goes to half the current width, e.g. 801 pixels gives 400; before the split is
	// laid out its width is 0, so the divider would go to the left edge.
	int dividerLocation = split.getWidth() / 2;
	split.setDividerLocation(dividerLocation);
    }

    public void setDistributionOrder(DistributionOrderModel distributionOrderModel) {
	DistributionOrderServiceProviderTableModel model = (DistributionOrderServiceProviderTableModel) serviceProviderTable
		.getModel();
	// Clearing first drops the old row, so the listener resets the right pane to null before the
	// rows are replaced and no Element from the previous order stays shown.
	serviceProviderTable.clearSelection();
	model.setDistributionOrder(distributionOrderModel);

	distributionOrderSingleServiceProviderStatusPane.setDistributionOrderModel(distributionOrderModel);
    }

}
