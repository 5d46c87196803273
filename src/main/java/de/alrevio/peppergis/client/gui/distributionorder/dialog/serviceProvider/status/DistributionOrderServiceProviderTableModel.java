/*
 * A read-only Swing table model that groups a distribution order's area relations by service
 * provider. Each row shows the provider, its latest sub-order status and how many relations it
 * serves. setDistributionOrder rebuilds the rows from scratch and notifies the registered
 * listeners. The nested Element keeps the provider, the count and the provider's sub-orders in
 * date order, and getElementAt hands that Element to the status pane, which appends to its list
 * directly.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.status;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderSubOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DistributionOrderServiceProviderTableModel implements TableModel {

    /**
     * This list is replaced as a whole by setDistributionOrder; it starts as the immutable empty
     * list, so the table shows no rows until an order is set.
     */
    private List<Element> elements;

    private List<TableModelListener> listeners;

    public DistributionOrderServiceProviderTableModel() {
	super();

	this.elements = Collections.emptyList();

	listeners = new LinkedList<>();
    }

    @Override
    public int getRowCount() {
	return elements.size();
    }

    @Override
    public int getColumnCount() {
	// The columns are fixed: 0 is the provider, 1 the current status and 2 the relation count;
	// getColumnName, getColumnClass and getValueAt must stay in step with this.
	return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
	switch (columnIndex) {
	case 0:
	    return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.serviceProvider");
	case 1:
	    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
	case 2:
	    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count");
	default:
	    return null;
	}
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
	switch (columnIndex) {
	case 0:
	case 1:
	    return String.class;
	case 2:
	    // Integer makes JTable render the count with its number renderer rather than as text.
	    return Integer.class;
	default:
	    return null;
	}
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	Element element = elements.get(rowIndex);
	switch (columnIndex) {
	case 0:
	    return CustomerModelUtil.getCustomerStringRepresentation(element.getServiceProvider());

	case 1:
	    DistributionOrderServiceProviderSubOrderStatus currentStatus = element.getCurrentStatus();
	    // A provider with no sub-orders yet shows an empty cell instead of a resolved enum text.
	    return currentStatus == null ? "" : ModelEnviroment.getMessageResolver()
		    .resolveMessageForEnum(currentStatus);
	case 2:
	    return element.getCount();
	default:
	    return null;
	}
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	// not editable
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
	listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
	listeners.remove(l);
    }

    protected void fireTableModelChanged(TableModelEvent e) {
	listeners.forEach((l) -> l.tableChanged(e));
    }

    public void setDistributionOrder(DistributionOrderModel distributionOrderModel) {
	// Resetting first means a null order leaves an empty table but still fires the change event
	// below.
	elements = Collections.emptyList();
	if (distributionOrderModel != null) {
	    // Providers are HashMap keys, so relations count together only when their CustomerModel
	    // objects are equal by equals and hashCode; e.g. relations served by A, A and B give A a
	    // count of 2 and B a count of 1, and relations without a provider are skipped.
	    Map<CustomerModel, Element> map = new HashMap<>();

	    distributionOrderModel.iterableDistributionOrderAreaRelations().forEach((r) -> {
		CustomerModel serviceProvider = r.getServiceProvider();
		if (serviceProvider != null) {
		    Element element = map.get(serviceProvider);
		    if (element == null) {
			element = new Element(serviceProvider);
			map.put(serviceProvider, element);
		    }
		    element.setCount(element.getCount() + 1);
		}
	    });

	    distributionOrderModel.iterableDistributionOrderServiceProviderSubOrders().forEach(
		    (DistributionOrderServiceProviderSubOrderModel spso) -> {
			CustomerModel serviceProvider = spso.getServiceProvider();
			// A sub-order whose provider has no area relation finds no Element and is dropped, so
			// it never appears in the table.
			Element element = map.get(serviceProvider);
			if (element != null) {
			    element.getStatus().add(spso);
			}
		    });

	    elements = new ArrayList<>(map.values());
	    // Rows are ordered by the provider's customer number, because HashMap values come in no
	    // set order.
	    Collections.sort(elements, new Comparator<Element>() {

		@Override
		public int compare(Element o1, Element o2) {
		    return new ComparatorBuilder().append(o1.getServiceProvider().getCustomerNumber(),
			    o2.getServiceProvider().getCustomerNumber()).compare();
		}
	    });

	    Comparator<DistributionOrderServiceProviderSubOrderModel> comparator = new Comparator<DistributionOrderServiceProviderSubOrderModel>() {

		@Override
		public int compare(DistributionOrderServiceProviderSubOrderModel o1,
			DistributionOrderServiceProviderSubOrderModel o2) {
		    return new ComparatorBuilder().append(o1.getDate(), o2.getDate()).compare();
		}
	    };

	    // Each provider's sub-orders are sorted oldest first, so the last entry is the most recent
	    // and getCurrentStatus can read it from the end.
	    elements.forEach((e) -> {
		List<DistributionOrderServiceProviderSubOrderModel> status = e.getStatus();
		Collections.sort(status, comparator);
	    });
	}

	// A TableModelEvent with only a source tells listeners that all rows changed, which covers the
	// row count changing too.
	fireTableModelChanged(new TableModelEvent(this));

    }

    public Element getElementAt(int row) {
	return elements.get(row);
    }

    /**
     * One table row: a provider, the number of area relations it serves and its sub-orders.
     */
    protected static class Element {

	private CustomerModel serviceProvider;

	private int count;

	private List<DistributionOrderServiceProviderSubOrderModel> status;

	public Element(CustomerModel serviceProvider) {
	    super();
	    this.serviceProvider = serviceProvider;
	    this.status = new ArrayList<>();
	    this.count = 0;
	}

	public CustomerModel getServiceProvider() {
	    return serviceProvider;
	}

	/**
	 * This relies on status being sorted by ascending date, as setDistributionOrder leaves it; it
	 * returns null when no sub-order exists.
	 */
	public DistributionOrderServiceProviderSubOrderStatus getCurrentStatus() {
	    if (status.isEmpty()) {
		return null;
	    } else {
		DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel = status
			.get(status.size() - 1);
		return distributionOrderServiceProviderSubOrderModel.getStatus();
	    }
	}

	public int getCount() {
	    return count;
	}

	/**
	 * Returns the live list, not a copy; DistributionOrderSingleServiceProviderStatusPane appends
	 * new sub-orders to it directly.
	 */
	public List<DistributionOrderServiceProviderSubOrderModel> getStatus() {
	    return status;
	}

	public void setCount(int count) {
	    this.count = count;
	}

    }

}
