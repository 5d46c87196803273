/*
 * A detail pane that lists the sub-orders of one provider Element in a table and lets the user
 * append a new status through an Add button. setValue loads the Element's list into the table and
 * enables the button when the pane is editable. addStatus asks for a status in a confirm dialog,
 * builds a sub-order dated now for the order given by setDistributionOrderModel, and appends it to
 * that same list. Because the list belongs to the Element, the new entry is also what the provider
 * table's current-status column reads.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.status;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DistributionOrderSingleServiceProviderStatusPane extends JPanel
	implements
	    EditableSubComponent<DistributionOrderServiceProviderTableModel.Element> {

    private static final long serialVersionUID = 8129779033026884598L;

    private DistributionOrderModel distributionOrderModel;

    /**
     * This is the row currently selected in the provider table, or null; addStatus and setEditable
     * read it.
     */
    private DistributionOrderServiceProviderTableModel.Element element;

    private boolean editable = true;

    private JTable statusTable;

    private Action addAction;

    public DistributionOrderSingleServiceProviderStatusPane() {
	super(new BorderLayout());

	buildLayout();
    }

    private void buildLayout() {
	statusTable = new JTable(new DistributionOrderServiceProviderSubOrderTableModel());
	statusTable.getTableHeader().setReorderingAllowed(false);
	add(new JScrollPane(statusTable), BorderLayout.CENTER);

	JPanel buttonPanel = new JPanel(new BorderLayout());
	addAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {

	    private static final long serialVersionUID = 5151383274373516142L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		addStatus();
	    }
	};
	// Add stays disabled until setValue receives a non-null Element, since addStatus needs one.
	addAction.setEnabled(false);
	buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
	add(buttonPanel, BorderLayout.SOUTH);
    }

    private void addStatus() {
	List<DistributionOrderServiceProviderSubOrderModel> status = element.getStatus();
	List<DistributionOrderServiceProviderSubOrderStatus> statusSelection = new ArrayList<>(
		Arrays.asList(DistributionOrderServiceProviderSubOrderStatus.values()));
	// The current (last) status is removed from the choices, so the same status can't be entered
	// twice in a row; with no history, every status is offered.
	if (!status.isEmpty()) {
	    DistributionOrderServiceProviderSubOrderStatus toRemove = status.get(status.size() - 1).getStatus();
	    statusSelection.remove(toRemove);
	}

	EnumComboBox<DistributionOrderServiceProviderSubOrderStatus> statusBox = new EnumComboBox<DistributionOrderServiceProviderSubOrderStatus>(
		DistributionOrderServiceProviderSubOrderStatus.class, false, statusSelection);

	int choice = JOptionPane.showConfirmDialog(this, statusBox, ModelEnviroment.getMessageResolver()
		.resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE);
	if (choice == JOptionPane.YES_OPTION) {
	    DistributionOrderServiceProviderSubOrderStatus sStatus = statusBox.getSelectedValue();
	    DistributionOrderServiceProviderSubOrderModel model = new DistributionOrderServiceProviderSubOrderModelImpl();
	    // The new sub-order is dated now, so appending keeps the list in ascending date order and
	    // the new entry becomes the current status.
	    model.setDate(new Date());
	    model.setDistributionOrder(distributionOrderModel);
	    model.setServiceProvider(element.getServiceProvider());
	    model.setStatus(sStatus);
	    status.add(model);
	    DistributionOrderServiceProviderSubOrderTableModel tableModel = (DistributionOrderServiceProviderSubOrderTableModel) statusTable
		    .getModel();
	    // Reloading the table from the same list makes the new row appear.
	    tableModel.setModels(status);
	}
    }

    public void setDistributionOrderModel(DistributionOrderModel distributionOrderModel) {
	this.distributionOrderModel = distributionOrderModel;
    }

    /**
     * There is nothing to copy back, because added statuses already live in the Element's list.
     */
    @Override
    public void adaptValuesToModel(DistributionOrderServiceProviderTableModel.Element t) throws UpdateFailedException {
	// not nesesary
    }

    @Override
    public void setEditable(boolean editable) {
	this.editable = editable;
	// Add stays off without a selected Element, even when the pane is editable.
	addAction.setEnabled(editable && element != null);
    }

    @Override
    public boolean isEditable() {
	return editable;
    }

    @Override
    public void clear() {
	DistributionOrderServiceProviderSubOrderTableModel model = (DistributionOrderServiceProviderSubOrderTableModel) statusTable
		.getModel();
	// Only the table and the button are reset here; element itself is set by setValue.
	model.setModels(Collections.emptyList());
	addAction.setEnabled(false);

    }

    @Override
    public void setValue(DistributionOrderServiceProviderTableModel.Element t) {
	this.element = t;
	if (t == null) {
	    clear();
	} else {
	    DistributionOrderServiceProviderSubOrderTableModel model = (DistributionOrderServiceProviderSubOrderTableModel) statusTable
		    .getModel();
	    model.setModels(t.getStatus());
	    // This uses isEditable rather than true, so a read-only pane keeps Add disabled after a
	    // selection.
	    addAction.setEnabled(isEditable());
	}

    }

}
