/*
 * Starts the client once per class through the helpers of PepperGisDesktopApplicationTest, logs in
 * with the shipped user and stores the main window in the static field of
 * SubscriptionLetterObjectionDataManagerTest that the other imported helpers read. Each test first
 * adds, through the configuration menus, an attribute group of its type with two editable
 * descriptors, IBAN and kontoinhaber. It then opens a subscription or a letter, fills that group's
 * tab with an IBAN and a holder, saves, and expects an error dialog naming the IBAN. Before each
 * test AreaModuleWindowsTest.freshLicenceRound runs, and after it every open window is closed with
 * its save questions answered no.
 */
package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.close;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.application;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.addParcel;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.enumText;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.findLetters;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.firstRow;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.menuItem;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.message;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.newSubscription;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.next;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.onEdt;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.optionPane;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.press;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.saveLetter;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.shownDialog;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.tab;
import static de.alrevio.peppergis.client.swing.SubscriptionLetterObjectionDataManagerTest.typeInto;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.swing.action.configuration.ShowAttributeGroupDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.letter.ShowLetterAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.data.LetterManagerFilters;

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
 * Saves a subscription in the subscription manager and a letter in the letter manager with an
 * attribute value that its check refuses.
 */
public class SubscriptionAttributeValueCheckTest {

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		// The correct password is used straight away; no refused attempt precedes it here.
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		// The window is stored in the other test class's field, not in one of this class, because
		// the imported helpers such as findLetters and menuItem take it from there.
		SubscriptionLetterObjectionDataManagerTest.application = mainWindow();
	}

	@Before
	public void freshLicenceRound() throws InterruptedException {
		AreaModuleWindowsTest.freshLicenceRound();
	}

	@After
	public void closeWindows() throws Exception {
		// Every window still open is closed with its questions answered no, so the next test
		// starts on an empty desktop with nothing saved from the closing.
		for (AbstractPepperGisInternalFrame window : new ArrayList<>(application.getAllWindows().values())) {
			close(window);
		}
	}

	@Test
	public void aRefusedIbanInASubscriptionsAttributeGroupIsReportedOnSaving() throws Exception {
		addIbanAndHolder(AttributeGroupType.SUBSCRIPTION, ShowSubscriptionAttributeValueDescriptorDialogAction.class, "messages.subscription.attributevaluedescriptor.title");
		// No layer id is passed, so no area layer property is set before the subscription manager
		// opens.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "99998", "Kontohausen", "Ibanweg");
		// Selects the first row of the first table that has rows, so that its details, and with
		// them the new group's tab, are shown for saveARefusedIban.
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		saveARefusedIban(window);
	}

	@Test
	public void aRefusedIbanInALettersAttributeGroupIsReportedOnSaving() throws Exception {
		addIbanAndHolder(AttributeGroupType.LETTER, ShowLetterAttributeValueDescriptorDialogAction.class, "messages.letter.attributevaluedescriptor.title");
		// The letter is built from a parcel added in the data manager and saved as L-104; the
		// letter manager is then searched by the parcel's postcode 69797.
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "69797", "Kontostadt",
				"Ibanweg", "5"), "L-104");
		AbstractPepperGisInternalFrame window = findLetters("69797");
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		saveARefusedIban(window);
	}

	/**
	 * Adds an attribute group of the type with an editable IBAN and an editable account holder.
	 */
	private static void addIbanAndHolder(AttributeGroupType type, Class<?> descriptorAction, String descriptorTitle) throws Exception {
		// The menu item is found by a text that joins the type's enum text and the attribute group
		// label with a hyphen.
		menuItem(ShowAttributeGroupDialogAction.class, enumText(type) + "-" + message("gui.configuration.attribute.group"));
		// The group dialog is recognised by its add button rather than by its title.
		Window group = shownDialog(w -> find(w, c -> c instanceof AbstractButton && message("messages.default.add").equals(((AbstractButton) c).getText())) != null);
		press(group, message("messages.default.add"));
		press(group, "Ok");
		menuItem(descriptorAction);
		Window descriptors = shownDialog(w -> message(descriptorTitle).equals(((JDialog) w).getTitle()));
		// For each key a descriptor is added, its key typed, its editable box ticked, and the last
		// entry of the group box chosen, so both descriptors go to the group listed last.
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
	}

	/**
	 * Types a wrong IBAN and a holder into the new group's tab of the selected row's details, saves
	 * and finds the IBAN reported as an error.
	 */
	private static void saveARefusedIban(AbstractPepperGisInternalFrame window) throws Exception {
		tab(window, message("messages.default.details"));
		tab(window, message("gui.attribute.group"));
		// The details pane is the showing tabbed pane that has a tab titled with the attribute
		// group label; its selected component holds the fields filled below.
		JTabbedPane details = onEdt(() -> (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing()
				&& ((JTabbedPane) c).indexOfTab(message("gui.attribute.group")) >= 0));
		// The same string is passed into the expected error message, so a change here changes the
		// message the test waits for.
		String iban = "DE00123456780000000000";
		// The holder's field tells the window of the change; the IBAN's field is checked on saving.
		onEdt(() -> {
			((JTextField) find(details.getSelectedComponent(), c -> c instanceof JFormattedTextField && c.isShowing())).setText(iban);
			JTextField holder = (JTextField) find(details.getSelectedComponent(), c -> c instanceof JTextField && !(c instanceof JFormattedTextField)
					&& c.isShowing() && ((JTextField) c).isEditable());
			holder.setText("Muster");
			// Fires the holder field's action listeners as pressing Enter would.
			holder.postActionEvent();
		});
		press(window, message("messages.default.save"));

		// Waits for the dialog whose message is the IBAN message formatted with this IBAN, and
		// checks that it is shown as an error.
		JOptionPane error = optionPane(p -> message("messages.attribute.ibanIncorrect", iban).equals(p.getMessage()));
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		// Answers the error dialog so that it no longer stands over the window when the windows
		// are closed after the test.
		onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
	}
}
