/*
 * Backs the service-provider preselection table with three columns: a check box, the customer name
 * and an editable maximum delivery count. Each customer's check flag and count sit in a map keyed
 * by the customer, kept apart from the row list. Because setData only adds entries to that map, a
 * customer passed again in a later call keeps its earlier check and count. Rows are sorted by
 * displayed name, and getSelectedCustomers returns each checked row's customer paired with its
 * count.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.preselection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderServiceProviderPreselectionTableModel
		implements TableModel {

	/**
	 * Rows in display order, sorted by name. This is null until setData runs, and getRowCount
	 * reports zero rows for that case.
	 */
	private List<CustomerModel> data;
	
	/**
	 * Holds the check flag and count for each customer, found through the customer's
	 * equals/hashCode. Entries are only ever added, so values outlive a later setData that leaves
	 * a customer out.
	 */
	private Map<CustomerModel, Tupel<Boolean, Integer>> valueMap = new HashMap<>();
	
	private List<TableModelListener> listeners = new LinkedList<>();

	@Override
	public int getRowCount() {
        return data == null ? 0 : data.size();
	}

	@Override
	public int getColumnCount() {
        return 3;
	}


	@Override
	public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        // The check-box column has an empty header.
        case 0: return "";
        // The header joins two resolved messages with "/".
        case 1: return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.serviceProvider") + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.partner");
        case 2: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.maximumDeliveryCount");
        default: return null;
        }
	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0: return Boolean.class;
        case 1: return String.class;
        case 2: return Integer.class;
        default: return null;
        }
	}


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The name column is read-only because getValueAt derives it from the customer.
        return columnIndex == 0 || columnIndex == 2;
	}


	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CustomerModel customer = this.data.get(rowIndex);
		// setData puts a tuple into the map for every customer before it replaces the row list, so
		// each row has one.
		Tupel<Boolean, Integer> tupel = this.valueMap.get(customer);
		switch (columnIndex) {
		case 0: return tupel.getElement1();
		case 1: return this.getCustomerRepresentation(customer);
		case 2: return tupel.getElement2();
		default: return null;
		}
	}


	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		CustomerModel customer = this.data.get(rowIndex);
		Tupel<Boolean, Integer> tupel = this.valueMap.get(customer);
		switch (columnIndex) {
		// The casts match getColumnClass (Boolean for column 0, Integer for column 2). Writing
		// into the stored tuple is what getSelectedCustomers later reads.
		case 0: tupel.setElement1((Boolean) aValue); break;
		case 2: tupel.setElement2((Integer) aValue); break;
		default: break;
		}
	}


	@Override
	public void addTableModelListener(TableModelListener l) {
		this.listeners.add(l);
	}


	@Override
	public void removeTableModelListener(TableModelListener l) {
		this.listeners.remove(l);
	}
	
	/**
	 * Setzt das Model auf Changed.
	 */
	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}
	
    private String getCustomerRepresentation(CustomerModel customer) {
    	return CustomerModelUtil.getName(customer);
    }

	public void setData(Collection<CustomerModel> serviceProviders) {
		// New customers start checked with no count (null). Existing entries are left untouched.
		serviceProviders.forEach(c -> { 
			if (!this.valueMap.containsKey(c)) {
				this.valueMap.put(c, new Tupel<Boolean, Integer>(true, null));
			}
		});
		this.data = new ArrayList<>(serviceProviders);
		// Sorts by the same name the table displays in column 1.
		Collections.sort(this.data, new Comparator<CustomerModel>() {
			@Override
			public int compare(CustomerModel o1, CustomerModel o2) {
				return new ComparatorBuilder()
						.append(getCustomerRepresentation(o1), getCustomerRepresentation(o2))
						.compare();
			}
		});
		// The event has no row range, so listeners reload the whole table.
		fireTableModelChanged(new TableModelEvent(this));
	}

	public Collection<Tupel<CustomerModel, Integer>> getSelectedCustomers() {
		// Example: A is checked with count 5 and B is unchecked, giving one pair (A, 5). A checked
		// row whose count was never edited pairs its customer with null.
		return this.data == null ? Collections.emptyList() : this.data.stream().filter(c -> {
			Tupel<Boolean, Integer> tupel = this.valueMap.get(c);
			return tupel.getElement1();
		}).map(c -> {
			Tupel<Boolean, Integer> tupel = this.valueMap.get(c);
			return new Tupel<>(c, tupel.getElement2());
		}).collect(Collectors.toList());
	}

}
