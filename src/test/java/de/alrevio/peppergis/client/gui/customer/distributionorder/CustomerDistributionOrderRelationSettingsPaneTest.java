/*
 * Sets up a model environment with English messages and the local-binding communication type,
 * gives a new customer a relation that has been valid for two days, and opens the editable pane on
 * it with that row selected. The remove button is then clicked from a later EDT task while the
 * test thread waits for the error dialog and answers it. Finally the test checks on the EDT that
 * no undo transaction is open and that the relation is still there.
 */
package de.alrevio.peppergis.client.gui.customer.distributionorder;

import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class CustomerDistributionOrderRelationSettingsPaneTest {

	/**
	 * Removing a relation that is already valid is refused, and the pane's own undo transaction is
	 * closed again, so later edits do not fall into it.
	 */
	@Test
	public void aRefusedRemovalLeavesNoTransactionOpen() throws Exception {
		// The remove button and the error text are found by their resolved English messages, so
		// the resolver must be in place before anything is built.
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		List<CustomerModel> customers = new ArrayList<>();
		List<Component> components = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// The customer and the relation are made in a transaction that is finished before the
			// pane exists, so any transaction still open later belongs to the pane.
			undoManager.joinTransaction();
			undoManager.startTransaction();
			CustomerModel customer = new CustomerModelImpl();
			DistributionOrderServiceProviderSettingsRelationModel rel = new DistributionOrderServiceProviderSettingsRelationModelImpl();
			rel.setServiceProvider(customer);
			// Two days of 24 * 60 * 60 * 1000 ms each before now, so the relation is already in
			// force and is not future data.
			rel.setValidFrom(new Date(System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000));
			customers.add(customer);
			undoManager.finishTransaction("");
			CustomerDistributionOrderRelationSettingsPane pane = new CustomerDistributionOrderRelationSettingsPane(
					modelEnviroment, true);
			pane.setValue(customer);
			// Collects every component of the pane, among them the table and the remove button.
			components.addAll(components(pane, Component.class));
			components.stream().filter(c -> c instanceof JTable).map(c -> (JTable) c).findFirst().get()
					.setRowSelectionInterval(0, 0);
			pane.setEditable(false);
			pane.setEditable(true);
		});

		String remove = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove");
		// Uses invokeLater rather than invokeAndWait, so the test thread does not wait on the
		// click and can go on to look for the dialog the click raises.
		SwingUtilities.invokeLater(() -> components.stream()
				.filter(c -> c instanceof JButton && remove.equals(((JButton) c).getText())).map(c -> (JButton) c)
				.findFirst().get().doClick());
		JOptionPane error = PepperGisDesktopApplicationTest.optionPane(p -> true);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error.onlyFutureDataCanBeDeleted"),
				error.getMessage());
		SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
		List<Boolean> open = new ArrayList<>();
		// Both values are read on the EDT and asserted afterwards on the test thread.
		SwingUtilities.invokeAndWait(() -> {
			open.add(undoManager.isTransactionOpen());
			open.add(customers.get(0).isDistributionOrderServiceProviderSettingsRelationsEmpty());
		});
		assertFalse("transaction left open", open.get(0));
		assertFalse("relation removed", open.get(1));
	}
}
