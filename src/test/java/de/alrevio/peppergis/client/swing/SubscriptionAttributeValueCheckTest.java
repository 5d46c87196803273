package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.close;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.application;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.enumText;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.menuItem;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.message;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.newSubscription;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.next;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.onEdt;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.optionPane;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.press;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.shownDialog;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.tab;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.typeInto;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.swing.action.configuration.ShowAttributeGroupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.AttributeGroupType;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves a subscription in the subscription manager with an attribute value that its check
 * refuses.
 */
public class SubscriptionAttributeValueCheckTest {

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		SubscriptionLetterObjectionDataManagerTest.application = mainWindow();
	}

	@Before
	public void freshLicenceRound() throws InterruptedException {
		AreaModuleWindowsTest.freshLicenceRound();
	}

	@After
	public void closeWindows() throws Exception {
		for (AbstractPepperGisInternalFrame window : new ArrayList<>(application.getAllWindows().values())) {
			close(window);
		}
	}

	@Test
	public void aRefusedIbanInASubscriptionsAttributeGroupIsReportedOnSaving() throws Exception {
		menuItem(ShowAttributeGroupDialogAction.class, enumText(AttributeGroupType.SUBSCRIPTION) + "-" + message("gui.configuration.attribute.group"));
		Window group = shownDialog(w -> find(w, c -> c instanceof AbstractButton && message("messages.default.add").equals(((AbstractButton) c).getText())) != null);
		press(group, message("messages.default.add"));
		press(group, "Ok");
		menuItem(ShowSubscriptionAttributeValueDescriptorDialogAction.class);
		Window descriptors = shownDialog(w -> message("messages.subscription.attributevaluedescriptor.title").equals(((JDialog) w).getTitle()));
		for (String key : new String[] { "IBAN", "kontoinhaber" }) {
			press(descriptors, "Hinzuf\u00fcgen");
			onEdt(() -> {
				typeInto(descriptors, message("messages.attributevaluedescriptor.key"), key);
				((JCheckBox) find(next(descriptors, message("messages.attributevaluedescriptor.editable")), JCheckBox.class::isInstance)).doClick();
				JComboBox<?> groupBox = (JComboBox<?>) find(next(descriptors, message("gui.attribute.group")), JComboBox.class::isInstance);
				groupBox.setSelectedIndex(groupBox.getItemCount() - 1);
			});
		}
		press(descriptors, message("messages.default.ok"));

		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "99998", "Kontohausen", "Ibanweg");
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("gui.attribute.group"));
		JTabbedPane details = onEdt(() -> (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing()
				&& ((JTabbedPane) c).indexOfTab(message("gui.attribute.group")) >= 0));
		String iban = "DE00123456780000000000";
		// The holder's field tells the window of the change; the IBAN's field is checked on saving.
		onEdt(() -> {
			((JTextField) find(details.getSelectedComponent(), c -> c instanceof JFormattedTextField && c.isShowing())).setText(iban);
			JTextField holder = (JTextField) find(details.getSelectedComponent(), c -> c instanceof JTextField && !(c instanceof JFormattedTextField)
					&& c.isShowing() && ((JTextField) c).isEditable());
			holder.setText("Muster");
			holder.postActionEvent();
		});
		press(window, message("messages.default.save"));

		JOptionPane error = optionPane(p -> message("messages.attribute.ibanIncorrect", iban).equals(p.getMessage()));
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
	}
}
