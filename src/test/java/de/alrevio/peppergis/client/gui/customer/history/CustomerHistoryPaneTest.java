/*
 * Gives a customer two history entries, at 1000 and 2000 ms, in which both the method of payment
 * and the revenue account change. The customer is shown in the pane, and only the table rows whose
 * first column is the method-of-payment label are kept, with their columns 1 and 2. In the
 * expected rows the change at 2000 comes first, pairing Rechnung with Lastschrift, and the entry
 * at 1000 pairs no earlier value with Rechnung.
 */
package de.alrevio.peppergis.client.gui.customer.history;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerHistoryModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;

public class CustomerHistoryPaneTest {

	@Test
	public void aChangedMethodOfPaymentIsShownInItsOwnRow() {
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		// The models are built inside this transaction, which is finished only after the check.
		undoManager.startTransaction();
		CustomerModel customer = new CustomerModelImpl();
		addHistory(customer, new Date(1000L), "Rechnung", "8400");
		addHistory(customer, new Date(2000L), "Lastschrift", "8410");

		CustomerHistoryPane pane = new CustomerHistoryPane();
		pane.setValue(customer);

		// The table is the view of the scroll pane that is the pane's first child.
		JTable table = (JTable) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
		String field = ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.bank.methodOfPayment");
		List<List<Object>> rows = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			if (field.equals(table.getValueAt(row, 0))) {
				rows.add(Arrays.asList(table.getValueAt(row, 1), table.getValueAt(row, 2)));
			}
		}
		assertEquals(Arrays.asList(Arrays.asList("Rechnung", "Lastschrift"), Arrays.asList(null, "Rechnung")), rows);
		undoManager.finishTransaction("");
	}

	/**
	 * Creates an entry with only its date, method of payment and revenue account set, and attaches
	 * it to the customer through setCustomer.
	 */
	private static void addHistory(CustomerModel customer, Date modified, String methodOfPayment, String revenueAccount) {
		CustomerHistoryModelImpl history = new CustomerHistoryModelImpl();
		history.setLastModifiedDate(modified);
		history.setMethodOfPayment(methodOfPayment);
		history.setRevenueAccount(revenueAccount);
		history.setCustomer(customer);
	}
}
