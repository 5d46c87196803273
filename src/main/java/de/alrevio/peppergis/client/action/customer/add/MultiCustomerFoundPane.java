/*
 * Shows a list of existing customers that match a customer about to be added, lets the user pick
 * one and view it, and enables an externally supplied action only when adding data to the picked
 * customer makes sense. The list is sorted and rendered by the customer's string representation
 * from CustomerModelUtil. A selection change runs checkForAdd against the customer being added and
 * toggles the action, while a left double click opens a read-only customer dialog. Callers read
 * the choice through getSelectedCustomer.
 */
package de.alrevio.peppergis.client.action.customer.add;

import de.alrevio.peppergis.client.gui.customer.CustomerDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MultiCustomerFoundPane extends JPanel {
	private static final long serialVersionUID = 4188120638958626748L;

	/**
	 * Single-selection list backed by a DefaultListModel that buildLayout fills once.
	 */
	private JList<CustomerModel> multis;

	/**
	 * Set through setAddDataAction; the selection listener calls setEnabled on it unconditionally,
	 * so it must be set before the user can select a row.
	 */
	private Action addDataAction;
	private ModelEnviroment modelEnviroment;
	private CustomerModel addCustomer;

	public MultiCustomerFoundPane(CustomerModel addCustomer, Collection<CustomerModel> customers,
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.addCustomer = addCustomer;

		buildLayout(customers);
	}

	private void buildLayout(Collection<CustomerModel> customers) {
		final javax.swing.DefaultListModel<CustomerModel> dlm = new DefaultListModel<CustomerModel>();
		// Sorts by the string representation using String.compareTo, which is case-sensitive, so a
		// name starting with "b" sorts after one starting with "Z".
		customers
				.stream()
				.sorted((c1, c2) -> CustomerModelUtil.getCustomerStringRepresentation(c1)
						.compareTo(CustomerModelUtil.getCustomerStringRepresentation(c2)))
				.forEach(c -> dlm.addElement(c));
		multis = new JList<CustomerModel>(dlm);
		// Keeps the list's default renderer and hands it the text instead of the model, so
		// selection highlighting and focus drawing stay standard.
		final ListCellRenderer renderer = multis.getCellRenderer();
		multis.setCellRenderer(new ListCellRenderer<CustomerModel>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends CustomerModel> list, CustomerModel value,
					int index, boolean isSelected, boolean cellHasFocus) {
				return renderer.getListCellRendererComponent(list,
						CustomerModelUtil.getCustomerStringRepresentation(value), index, isSelected, cellHasFocus);
			}
		});
		add(new JScrollPane(multis), BorderLayout.CENTER);
		multis.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		multis.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				boolean addDataPossible = false;
				// getSelectedIndex yields -1 once the selection is cleared, and in that case the
				// action is disabled.
				int row = multis.getSelectedIndex();
				if (row >= 0) {
					CustomerModel customer = dlm.getElementAt(row);
					addDataPossible = checkForAdd(customer);
				}
				addDataAction.setEnabled(addDataPossible);
			}
		});
		multis.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() > 1) {
						// locationToIndex returns -1 on an empty list; for a click below the last
						// row it returns the nearest row.
						int row = multis.locationToIndex(e.getPoint());
						if (row >= 0) {
							CustomerModel customer = dlm.getElementAt(row);
							showCustomer(customer);
						}
					}
				}
			}
		});
	}

	private void showCustomer(CustomerModel customer) {
		CustomerDialog customerDialog = new CustomerDialog(this, customer, modelEnviroment,
				CustomerDialog.Type.ALWAYS_UNEDITABLE) {
			private static final long serialVersionUID = -7879689024973901046L;

			@Override
			protected int getResizeParentIndex() {
				// Returns two more than the inherited value; how that value is used is decided
				// inside CustomerDialog.
				return super.getResizeParentIndex() + 2;
			};
		};
		Component parent = SwingUtils.findWindowOrInternalFrameParent(this);
		parent = parent.getParent();
		parent = SwingUtils.findWindowOrInternalFrameParent(parent);
		customerDialog.setVisible(true);
	}

	private boolean checkForAdd(CustomerModel customer) {
		boolean result = checkForAddLocation(customer);

		// ggf. weitere Checks

		return result;
	}

	/**
	 * Collects the parcels of the listed customer into a set and returns true as soon as one
	 * location of the customer being added has a parcel not in that set. Example: listed parcels
	 * {A, B} with added locations on A and C gives true because of C; added locations on A only,
	 * or no locations at all, give false. Matching relies on ParcelModel equality.
	 */
	private boolean checkForAddLocation(CustomerModel customer) {
		Set<ParcelModel> parcels = CollectionUtil
				.iterableToList(customer.iterableLocations())
				.stream()
				.map(l -> l.getParcel())
				.collect(Collectors.toSet());
		for (CustomerLocationRelationModel rel : addCustomer.iterableLocations()) {
			if (!parcels.contains(rel.getParcel())) {
				return true;
			}
		}
		return false;
	}

	public void setAddDataAction(Action addDataAction) {
		this.addDataAction = addDataAction;
	}

	/**
	 * Returns null when no row is selected.
	 */
	public CustomerModel getSelectedCustomer() {
		int row = multis.getSelectedIndex();
		if (row >= 0) {
			ListModel<CustomerModel> dlm = multis.getModel();
			return dlm.getElementAt(row);
		}
		return null;
	}

}
