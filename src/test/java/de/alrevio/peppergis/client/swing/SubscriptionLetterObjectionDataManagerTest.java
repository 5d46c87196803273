/*
 * Drives the running Swing client as a user would, through the data manager, subscription manager,
 * letter manager and quality assurance windows, and then checks what those windows list after
 * saving. It finds components by the texts they show, and it presses, types and clicks through
 * them. Every test shares one application, started and logged in once. Each test runs inside a
 * fresh licence round, and closeWindows shuts all internal frames afterwards. Some records are
 * stored directly through a ModelEnviroment's undo manager, one transaction each: letters, survey
 * candidates, areas, a twin parcel, a cost and parcel points. The helpers at the end do all
 * waiting: onEdt runs work on the event dispatch thread, and the polling loops retry every 100 ms
 * until a deadline.
 */
package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.close;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.save;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.alias.AbstractMoveAddressPartList;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModelImpl;
import de.alrevio.peppergis.client.swing.action.configuration.ShowAttributeGroupDialogAction;
import de.alrevio.peppergis.client.swing.baselayer.BaseLayerEditorInternalFrame;
import de.alrevio.peppergis.client.swing.baselayer.OpenBaseLayerEditorForObjectionsAction;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaLayerDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.letter.ShowLetterAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.objection.ShowObjectionStatusConfigDialogAction;
import de.alrevio.peppergis.client.swing.action.configuration.subscription.ShowSubscriptionAttributeValueDescriptorDialogAction;
import de.alrevio.peppergis.configuration.gui.actions.ShowServiceManagementAction;
import de.alrevio.peppergis.configuration.gui.objection.ObjectionStatusConfigPane;
import de.alrevio.peppergis.objection.component.ObjectionDetailsPane;
import de.alrevio.peppergis.objection.gui.ObjectionGui;
import de.alrevio.peppergis.objection.gui.QmOrderCreationPane;
import de.alrevio.peppergis.objection.gui.QmOrderEditingPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.lettermanager.gui.LetterManagerGui;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionHistoryPane;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.peppergis.type.data.LetterManagerFilters;
import de.alrevio.peppergis.type.data.ObjectionFilters;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.international.country.Country;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.hibernate.criterion.MatchMode;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Starts the client, opens the subscription manager, letter manager, quality assurance and data
 * manager behind the licence check and does their main jobs as a user would.
 */
public class SubscriptionLetterObjectionDataManagerTest {

	/**
	 * The main window that every test and helper acts on. It is set once in startAndLogIn and
	 * never replaced, so all windows opened by the helpers belong to this one client.
	 */
	static PepperGisDesktopApplication application;

	/**
	 * Set by addQmService once the control service QM1 has been added through the services dialog.
	 * It is never reset, so in one run the service is added by whichever test needs it first, and
	 * every later caller skips the dialog whatever the test order.
	 */
	private static boolean qmServiceAdded;

	/**
	 * The R-number cut from the creation message of the parcel that matchedParcel() saves. It
	 * stays null until the first call and is then reused by each matching test, so the parcel and
	 * its point are stored only once per run.
	 */
	private static String matchedParcel;

	/**
	 * Runs once before all tests. mainWindow() is read only after logIn, so the helpers see the
	 * window with its menus in place.
	 */
	@BeforeClass
	public static void startAndLogIn() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
	}

	/**
	 * Each test starts a fresh round of the licence manager and closes its windows within it,
	 * before the refused refresh would close the client.
	 */
	@Before
	public void freshLicenceRound() throws InterruptedException {
		// Uses the same licence round as the area module tests, so the windows each test opens and
		// closes all fall within one round.
		AreaModuleWindowsTest.freshLicenceRound();
	}

	/**
	 * Closes the test's windows as their close buttons do, not saving what they would ask to save.
	 */
	@After
	public void closeWindows() throws Exception {
		// The loop runs over a copy of the frame map's values, so a close that removes its frame
		// from getAllWindows does not disturb the iteration.
		for (AbstractPepperGisInternalFrame window : new ArrayList<>(application.getAllWindows().values())) {
			close(window);
		}
	}

	@Test
	public void aParcelAddedInTheDataManagerIsFoundByItsPostcode() throws Exception {
		// A fresh data manager window. openModuleWindow goes through the same action the main menu
		// uses.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		// message() puts the regex R\d+ in the place of the key's argument, so the creation text
		// matches with any parcel number the server gives.
		assertTrue(addParcel(window, "12345", "Musterstadt", "Hauptstrasse", "7").matches(message("messages.parcel.parcelCreated", "R\\d+")));
		// Searching with 123 shows that the postcode filter matches the start of a postcode: 123
		// finds 12345.
		findParcels(window, "123");
		// firstRow waits up to 20 s for a listed row. It then reads the postcode column by its
		// header text rather than by its position.
		assertEquals("12345", firstRow(window, enumText(DataManagerFilters.AddressFields.POSTCODE)));
		JTable table = (JTable) find(window, JTable.class::isInstance);
		// Columns 1, 3 and 4 of the result hold city, street and house number. The house number is
		// passed through String.valueOf because that column holds a number, not text, as the edit
		// test's comparison with 8 shows.
		assertEquals(List.of("Musterstadt", "Hauptstrasse", "7"),
				onEdt(() -> List.of(table.getValueAt(0, 1), table.getValueAt(0, 3), String.valueOf(table.getValueAt(0, 4)))));
	}

	@Test
	public void aParcelEditedFromTheMapTabsListIsSaved() throws Exception {
		// The parcel is created in this window and then edited from its Map tab. The check is made
		// later in a second window.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		addParcel(window, "34567", "Editstadt", "Aenderweg", "4");
		// Leaves the Map tab's list of marked parcels with the new parcel selected, ready for the
		// double click.
		JList<?> marked = markedOnTheMap(window, "34567");
		// Sends a double click (click count 2, left button) straight to the list's listeners. It
		// is queued with invokeLater, so the test thread does not wait on the edit dialog this
		// click opens.
		SwingUtilities.invokeLater(() -> Arrays.stream(marked.getMouseListeners()).forEach(l -> l.mouseClicked(
				new MouseEvent(marked, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1))));
		// The parcel dialog is recognised by its postcode label. addParcel uses the same test for
		// its dialog.
		Window dialog = shownDialog(w -> find(w, c -> c instanceof JLabel && message("messages.parcel.postcode").equals(((JLabel) c).getText())) != null);
		// Changes the house number from 4 to 8. typeInto sets the field that follows the house
		// number label.
		onEdt(() -> typeInto(dialog, message("messages.parcel.housenumber"), "8"));
		press(dialog, message("messages.default.ok"));
		// After the dialog's OK, the window's Save stores the change. Only then does a new
		// window's search read it.
		press(window, message("messages.default.save"));
		// A second data manager window searches anew, so the assertion reads the stored parcel
		// rather than the first window's table.
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		findParcels(again, "34567");
		// The house number column holds a number, so the expected value is the int 8, not the text
		// "8".
		assertEquals(8, firstRow(again, enumText(DataManagerFilters.AddressFields.HOUSENUMBER)));
	}

	@Test
	public void aParcelInactivatedFromTheMapTabsListIsListedAmongTheInactiveParcels() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		addParcel(window, "56789", "Altstadt", "Endweg", "1");
		JList<?> marked = markedOnTheMap(window, "56789");
		// Sends a right-button release whose popup-trigger flag (the true argument) is set, the
		// way a platform reports a context click. The list's listener then shows its popup.
		SwingUtilities.invokeLater(() -> Arrays.stream(marked.getMouseListeners()).forEach(l -> l.mouseReleased(
				new MouseEvent(marked, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3))));
		String inactivate = message("messages.default.inactivate");
		// The popup is looked up once, without the polling of shownPopup, among the main window's
		// layered pane. Its Inactivate item is pressed there.
		press(onEdt(() -> (Container) find(application.getLayeredPane(), c -> c instanceof JPopupMenu && c.isShowing())), inactivate);
		// The confirmation is the shown dialog that has a button with the same inactivate text,
		// and that button is pressed.
		press(shownDialog(w -> find(w, c -> c instanceof AbstractButton && inactivate.equals(((AbstractButton) c).getText())) != null), inactivate);
		// Switches the data type box to inactive parcels. The first EnumComboBox in the window is
		// taken to be that box.
		onEdt(() -> ((EnumComboBox<DataManagerType>) find(window, EnumComboBox.class::isInstance)).setSelectedValue(DataManagerType.INACTIVE_PARCELS));
		// Results are listed on the List tab, which the Map tab replaced.
		tab(window, message("messages.default.list"));
		findParcels(window, "56789");
		assertEquals("Endweg", firstRow(window, enumText(DataManagerFilters.AddressFields.STREET)));
		// Back to active parcels, where the inactivated parcel must no longer be found.
		onEdt(() -> ((EnumComboBox<DataManagerType>) find(window, EnumComboBox.class::isInstance)).setSelectedValue(DataManagerType.PARCEL));
		findParcels(window, "56789");
		// A fixed pause is needed here because an empty table also looks like a search that has
		// not finished. Polling could not tell the two apart, so the count is read only after two
		// seconds.
		Thread.sleep(2000);
		// Zero rows means the parcel was taken out of the active parcels.
		assertEquals(0, (int) onEdt(((JTable) find(window, JTable.class::isInstance))::getRowCount));
	}

	/** Finds the parcels by the postcode and marks the first row of the list. */
	static void markFirstParcel(AbstractPepperGisInternalFrame window, String postcode) throws Exception {
		// Searches by the postcode prefix. Every parcel whose postcode starts with it is listed.
		findParcels(window, postcode);
		// The value read is discarded. The call only waits until a row is listed, because
		// selecting row 0 of an empty table would throw.
		firstRow(window, enumText(DataManagerFilters.AddressFields.POSTCODE));
		// Selects the first row of the first table that has rows. The Map and alias tabs act on
		// this selection.
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
	}

	/**
	 * Finds the parcels by the postcode, marks the first in the list and answers the Map tab's
	 * list of marked parcels with it selected.
	 */
	static JList<?> markedOnTheMap(AbstractPepperGisInternalFrame window, String postcode) throws Exception {
		markFirstParcel(window, postcode);
		// The Map tab shows the marked parcels in a list.
		tab(window, message("messages.default.map"));
		// After the tab switch, the showing JList is the list of marked parcels.
		JList<?> marked = (JList<?>) find(window, c -> c instanceof JList && c.isShowing());
		// Polls every 100 ms, for up to 20 s, until the marked parcel appears. The assertion
		// inside fails the test once the deadline has passed. Many helpers below use the same loop
		// shape.
		for (long end = System.currentTimeMillis() + 20000; onEdt(() -> marked.getModel().getSize()) == 0; Thread.sleep(100)) {
			assertTrue("marked parcel listed", System.currentTimeMillis() < end);
		}
		// Selects the parcel, so the double click or popup that follows acts on it.
		onEdt(() -> marked.setSelectedIndex(0));
		return marked;
	}

	@Test
	public void aDistrictRenamedToItsOwnNameInTheAliasTabKeepsItsParcel() throws Exception {
		// saved before the window opens: its alias tab lists the postcodes saved by then
		save(() -> {
			// Builds the whole address chain: city, a district in it, postcode, the relation
			// joining postcode and district, a street on that relation, and a parcel on the
			// street. Only the parcel is returned to save.
			CityModel city = new CityModelImpl();
			city.setName("Umbenennstadt");
			DistrictModel district = new DistrictModelImpl();
			district.setName("Mitte");
			district.setCity(city);
			PostcodeModel postcode = new PostcodeModelImpl();
			postcode.setName("31313");
			postcode.setCountry(Country.GERMANY);
			PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
			relation.setPostcode(postcode);
			relation.setDistrict(district);
			StreetModel street = new StreetModelImpl();
			street.setName("Eigenweg");
			street.setPostcodeDistrictRelation(relation);
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setType(ParcelType.REAL);
			parcel.setStreet(street);
			parcel.setHouseNumber("5");
			parcel.setHouseNumberExtension("");
			return parcel;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		// Marking the parcel is what makes the alias tab preselect its postcode, city, district
		// and street.
		markFirstParcel(window, "31313");
		// the marked parcel's postcode, city, district and street are chosen in the alias tab
		tab(window, message("messages.street.alias"));
		// Among the alias tab's lists, the district list is the one whose selected value is a
		// DistrictModel. The other lists hold postcodes, cities and streets.
		Container districts = onEdt(() -> (Container) find(window, c -> c instanceof AbstractMoveAddressPartList
				&& ((AbstractMoveAddressPartList<?>) c).getList().getSelectedValue() instanceof DistrictModel));
		// A null here means the alias tab did not preselect the marked parcel's district.
		assertNotNull("district chosen", districts);
		press(districts, message("messages.default.rename"));
		// getWantsInput picks out the rename question, the one pane that asks for a typed name.
		JOptionPane name = optionPane(JOptionPane::getWantsInput);
		// The new name is the district's own name. Renaming a district to itself is the case under
		// test.
		onEdt(() -> ((JTextField) find(name, JTextField.class::isInstance)).setText("Mitte"));
		// The input dialog's button is Swing's own, so its text comes from UIManager's
		// OptionPane.okButtonText in the pane's locale rather than from the application's
		// messages.
		press(name, UIManager.getString("OptionPane.okButtonText", name.getLocale()));
		press(window, message("messages.default.save"));
		// saving changed addresses looks for parcels at one address, and there are none
		JOptionPane none = optionPane(p -> message("messages.parcel.multipleParcel.noMultipleParcelsAvailable").equals(p.getMessage()));
		// A JOptionPane shown in its own dialog closes it when its value is set. This answers the
		// notice without looking for its button.
		onEdt(() -> none.setValue(JOptionPane.OK_OPTION));
		// a district merged into itself would be deleted with its postcode relation, and the
		// parcel no longer found at its postcode
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		// A second window searches anew, so the result reflects what was stored.
		findParcels(again, "31313");
		// The district column still reads Mitte, so the parcel kept its district after the save.
		assertEquals("Mitte", firstRow(again, enumText(DataManagerFilters.AddressFields.DISTRICT)));
	}

	@Test
	public void theDataManagersResultIsExportedAsCsv() throws Exception {
		// A new window. Its parcel menu is where addParcel starts.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		addParcel(window, "23456", "Exportdorf", "Listenweg", "2");
		findParcels(window, "23456");
		// Waits until the row is listed, so that the export has a result to write.
		firstRow(window, enumText(DataManagerFilters.AddressFields.POSTCODE));
		// The temporary file only supplies the base name. The client writes to that name plus "_",
		// the parcel type's text and ".csv". For a chosen /tmp/result1, that is /tmp/result1_
		// followed by the type text and .csv.
		File chosen = File.createTempFile("result", "");
		// The menu item is clicked with invokeLater because it opens a file chooser, which saveAs
		// then answers.
		SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), message("messages.data.result"))::doClick);
		saveAs(chosen);
		// Builds the name the client writes to, as described for the chosen file above.
		File written = new File(chosen.getPath() + "_" + enumText(DataManagerType.PARCEL) + ".csv");
		// Polls for the written file for up to 20 s.
		for (long end = System.currentTimeMillis() + 20000; !written.exists(); Thread.sleep(100)) {
			assertTrue("file written", System.currentTimeMillis() < end);
		}
		// A short pause after the file appears, so the content is read after the write has had
		// time to finish.
		Thread.sleep(500);
		// The row is comma-separated with every field quoted. The district, never given for this
		// parcel, stays an empty field between city and street.
		assertTrue(Files.readString(written.toPath()).contains("\"23456\",\"Exportdorf\",\"\",\"Listenweg\",\"2\""));
	}

	/**
	 * The parcel that the Abgleich tests match: 50667 Koeln, Hohe Strasse 30, saved once through
	 * the data manager and geocoded (as the server's geocoding would) at 6.95, 50.94.
	 */
	static synchronized String matchedParcel() throws Exception {
		// The parcel is created on the first call only. The method is synchronized, so two callers
		// cannot both find the field null and save two parcels.
		if (matchedParcel == null) {
			// replaceAll keeps only the R-number of the creation message. A text holding R42
			// between other words becomes R42. If the message held no R-number, the whole text
			// would stay unchanged.
			matchedParcel = addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "50667", "Koeln",
					"Hohe Strasse", "30").replaceAll(".*(R\\d+).*", "$1");
			// A separate ModelEnviroment for the PeppergisModule.DATE_MANAGER module gives this
			// code an undo manager and callers of its own, independent of any open window.
			ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.DATE_MANAGER);
			// The change is recorded between startTransaction and finishTransaction and stored by
			// storeTransactions, all on the event dispatch thread. Returning the store's result
			// makes the lambda a Callable, so onEdt passes any exception back to the test.
			onEdt(() -> {
				environment.getUndoManager().startTransaction();
				// The point 6.95, 50.94 is what the house number, range and coordinate matches
				// report as the parcel's X and Y.
				parcel(environment, matchedParcel).setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(6.95, 50.94)));
				environment.getUndoManager().finishTransaction("geocoded");
				return environment.getUndoManager().storeTransactions();
			});
		}
		return matchedParcel;
	}

	@Test
	public void aCsvMatchedByDistrictGetsTheSavedPostcodeAndCityOfARowAndLeavesAnUnknownRowUnmatched() throws Exception {
		// Called only to make sure the parcel exists. The district match reports the postcode and
		// city, not the parcel number.
		matchedParcel();
		// Both rows keep their input columns and gain the GCO columns. The known row gets country
		// D, postcode, city, an empty district and matching 1.0. The unknown postcode leaves every
		// added column empty.
		assertEquals(List.of("PLZ;Ort;GCO Country;GCO Postcode;GCO City;GCO District;GCO Matching", "50667;Koeln;D;50667;Koeln;;1.0",
				"99999;Nirgendwo;;;;;"), matchCsv("Abgleich Ortsteile", "PLZ;Ort\n50667;Koeln\n99999;Nirgendwo\n", null));
	}

	@Test
	public void aCsvMatchedByStreetGetsTheSavedStreetOfARowAndLeavesAnUnknownRowUnmatched() throws Exception {
		matchedParcel();
		// The row's street is written in lower case and still matches, and the GCO Street column
		// gives the stored spelling, Hohe Strasse.
		assertEquals(List.of("PLZ;Ort;Strasse;GCO Country;GCO Postcode;GCO City;GCO District;GCO Street;GCO Matching",
				"50667;Koeln;hohe strasse;D;50667;Koeln;;Hohe Strasse;1.0", "50667;Koeln;Tiefe Gasse;;;;;;"),
				matchCsv("Abgleich Stra\u00dfen", "PLZ;Ort;Strasse\n50667;Koeln;hohe strasse\n50667;Koeln;Tiefe Gasse\n", null));
	}

	@Test
	public void aCsvMatchedByHouseNumberGetsTheSavedParcelOfARowAndLeavesAnUnknownRowUnmatched() throws Exception {
		String parcel = matchedParcel();
		// The matched row gets the parcel's number as GCO ID and its point with six decimals,
		// 6.950000 and 50.940000. House number 31 has no stored parcel and stays unmatched.
		assertEquals(List.of("PLZ;Ort;Strasse;Hausnummer;GCO ID;GCO Country;GCO Postcode;GCO City;GCO District;GCO Street;GCO House number;"
				+ "GCO House number addition;GCO X;GCO Y;GCO Matching", "50667;Koeln;Hohe Strasse;30;" + parcel + ";D;50667;Koeln;;Hohe Strasse;30;;6.950000;50.940000;1.0",
				"50667;Koeln;Hohe Strasse;31;;;;;;;;;;;"),
				matchCsv("Abgleich Hausnummer", "PLZ;Ort;Strasse;Hausnummer\n50667;Koeln;Hohe Strasse;30\n50667;Koeln;Hohe Strasse;31\n", null));
	}

	@Test
	public void aCsvMatchedByHouseNumberRangeGetsTheSavedParcelsInARowsRangeAndLeavesAnEmptyRangeUnmatched() throws Exception {
		String parcel = matchedParcel();
		// The range 28 to 32 holds the stored number 30, so that row gets the parcel. The range 2
		// to 8 holds no stored parcel and stays unmatched.
		assertEquals(List.of("PLZ;Ort;Strasse;Von HNR;Bis HNR;GCO ID;GCO Country;GCO Postcode;GCO City;GCO District;GCO Street;GCO House number;"
				+ "GCO House number addition;GCO X;GCO Y;GCO Matching", "50667;Koeln;Hohe Strasse;28;32;" + parcel + ";D;50667;Koeln;;Hohe Strasse;30;;6.950000;50.940000;1.0",
				"50667;Koeln;Hohe Strasse;2;8;;;;;;;;;;;"),
				matchCsv("Abgleich Abschnitt Hausnummer", "PLZ;Ort;Strasse;Von HNR;Bis HNR\n50667;Koeln;Hohe Strasse;28;32\n50667;Koeln;Hohe Strasse;2;8\n", null));
	}

	@Test
	public void aCsvMatchedByCoordinateGetsTheNearestSavedParcelAndLeavesARowWithoutCoordinateUnmatched() throws Exception {
		String parcel = matchedParcel();
		// The point 6.9502, 50.9401 lies next to the stored point 6.95, 50.94, so it gets that
		// parcel. This item writes X and Y with five decimals. Row 2 has no coordinate and stays
		// unmatched.
		assertEquals(List.of("id;x;y;GCO ID;GCO Country;GCO Postcode;GCO City;GCO District;GCO Street;GCO House number;"
				+ "GCO House number addition;GCO X;GCO Y;GCO Matching", "1;6.9502;50.9401;" + parcel + ";D;50667;Koeln;;Hohe Strasse;30;;6.95000;50.94000;1.0",
				"2;;;;;;;;;;;;;"), matchCsv("Abgleich Koordinaten", "id;x;y\n1;6.9502;50.9401\n2;;\n", null));
	}

	@Test
	public void aCsvMatchedToAreasOfALayerByAddressGetsTheAreaHoldingTheSavedParcelAndLeavesAnUnknownRowUnmatched() throws Exception {
		String parcel = matchedParcel();
		// The area must be stored before the match, which looks for the area that holds the
		// parcel.
		saveAreaHolding(parcel, "Abgleichgebiete");
		// The matched row gets the layer name, the area's name and shortcut as saveAreaHolding
		// stores them (Gebiet, G1), and the parcel key.
		assertEquals(List.of("PLZ;Ort;Strasse;Hausnummer;AREA_LAYER;AREA_NAME;AREA_SHORTCUT;PARCEL_KEY",
				"50667;Koeln;Hohe Strasse;30;Abgleichgebiete;Gebiet;G1;" + parcel, "50667;Koeln;Hohe Strasse;31;;;;"),
				matchCsv(message("messages.datamodul.areaByAdressSearch"),
						"PLZ;Ort;Strasse;Hausnummer\n50667;Koeln;Hohe Strasse;30\n50667;Koeln;Hohe Strasse;31\n", "Abgleichgebiete"));
	}

	/**
	 * Runs the data manager's Abgleich item on the CSV through its wizard (the file, Weiter, the
	 * layer where one is named, Fertigstellen), saves the result over a chosen file and answers
	 * that file's lines once the wizard reports the CSV file created.
	 */
	static List<String> matchCsv(String item, String content, String layer) throws Exception {
		// Each match opens a new window, and menuItem takes the newest item with the text, so the
		// wizard belongs to this window.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		File csv = File.createTempFile("abgleich", ".csv");
		// The CSV to match is written to a new temporary file whose path the wizard is given.
		Files.writeString(csv.toPath(), content);
		// Queued with invokeLater because the item opens a wizard dialog, which this test thread
		// then drives.
		SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), item)::doClick);
		// The wizard dialog has the menu item's text as its title.
		Window wizard = shownDialog(w -> item.equals(((JDialog) w).getTitle()));
		String file = message("messages.parameter.file");
		onEdt(() -> {
			// setText alone fires no action. postActionEvent makes the field act as if Enter were
			// pressed, so the wizard takes the path.
			typeInto(wizard, file, csv.getPath());
			((JTextField) find(next(wizard, file), JTextField.class::isInstance)).postActionEvent();
		});
		// Weiter and Fertigstellen are literal button texts, not looked up in the messages.
		press(wizard, "Weiter");
		if (layer != null) {
			// Only the area match asks for a layer. Its AreaLayerComboBox is set by the layer's
			// name.
			onEdt(() -> ((AreaLayerComboBox) find(wizard, AreaLayerComboBox.class::isInstance)).setLayer(layer));
		}
		press(wizard, "Fertigstellen");
		// createTempFile already creates the file, so saving to it raises an overwrite question,
		// which is answered below.
		File matched = File.createTempFile("matched", ".csv");
		saveAs(matched);
		// The overwrite question is recognised by having no custom options and by naming the
		// chosen file.
		JOptionPane overwrite = optionPane(p -> p.getOptions() == null && String.valueOf(p.getMessage()).contains(matched.getName()));
		onEdt(() -> overwrite.setValue(JOptionPane.YES_OPTION));
		// The closing notice may show its text in a label or in a text component, so both kinds
		// are read. Any other component counts as no match.
		Window result = shownDialog(w -> find(w, c -> c instanceof JLabel || c instanceof javax.swing.text.JTextComponent
				? String.valueOf(c instanceof JLabel ? ((JLabel) c).getText() : ((javax.swing.text.JTextComponent) c).getText())
						.contains(message("messages.default.csvFileCreated")) : false) != null);
		// closed, so that no later wizard takes it for its own
		onEdt(() -> result.dispatchEvent(new WindowEvent(result, WindowEvent.WINDOW_CLOSING)));
		// Read only after the notice, which the wizard shows once the file is written.
		return Files.readAllLines(matched.toPath());
	}

	@Test
	public void theMarkedRowsOfTheDataManagerAreExportedAsCsv() throws Exception {
		// One window for both parcels, so both are listed in one search.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		addParcel(window, "24561", "Markdorf", "Auswahlweg", "1");
		addParcel(window, "24562", "Markstadt", "Auswahlweg", "2");
		// The prefix 2456 finds both 24561 and 24562.
		findParcels(window, "2456");
		JTable table = (JTable) find(window, JTable.class::isInstance);
		// Waits until both rows are listed, so that the unmarked one could be wrongly exported if
		// the item ignored the marking.
		for (long end = System.currentTimeMillis() + 20000; onEdt(table::getRowCount) < 2; Thread.sleep(100)) {
			assertTrue("both parcels listed", System.currentTimeMillis() < end);
		}
		onEdt(() -> {
			// The row order is not fixed, so the row to mark is chosen by its postcode in column
			// 0: row 0 if it holds 24562, otherwise row 1.
			int row = "24562".equals(table.getValueAt(0, 0)) ? 0 : 1;
			table.setRowSelectionInterval(row, row);
		});
		File chosen = File.createTempFile("marked", "");
		// This export item writes only the marked rows. Its file gets the same name as the result
		// export's.
		SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), message("messages.area.mark"))::doClick);
		saveAs(chosen);
		File written = new File(chosen.getPath() + "_" + enumText(DataManagerType.PARCEL) + ".csv");
		for (long end = System.currentTimeMillis() + 20000; !written.exists(); Thread.sleep(100)) {
			assertTrue("file written", System.currentTimeMillis() < end);
		}
		Thread.sleep(500);
		String csv = Files.readString(written.toPath());
		// The CSV must hold the marked parcel and not the other. The assertion's message is the
		// file's content, shown if it fails.
		assertTrue(csv, csv.contains("\"24562\",\"Markstadt\"") && !csv.contains("24561"));
	}

	@Test
	public void aParcelDeletedInTheMultipleParcelEditorIsMergedIntoItsTwinAtTheSameAddress() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		// created is the creation message. parcel() and parcelsNumbered() cut the R-number from
		// it.
		String created = addParcel(window, "26262", "Doppelstadt", "Zwillingsweg", "9");
		// the client refuses a second parcel at an address, so the twin that a parcel import would
		// bring is saved through the client's models
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.DATE_MANAGER);
		// The twin copies the first parcel's street, house number, extension, type and point. It
		// gets a fresh import key from generateImportParcelKey, which the method returns for
		// counting it later.
		String twinNumber = onEdt(() -> {
			environment.getUndoManager().startTransaction();
			ParcelModel first = parcel(environment, created);
			ParcelModel twin = new ParcelModelImpl();
			twin.setStreet(first.getStreet());
			twin.setHouseNumber(first.getHouseNumber());
			twin.setHouseNumberExtension(first.getHouseNumberExtension());
			twin.setType(first.getType());
			twin.setGeom(first.getGeom());
			twin.setImportKey(environment.getAllCaller().getStreetNetCaller().generateImportParcelKey(first.getType()));
			environment.getUndoManager().finishTransaction("twin");
			environment.getUndoManager().storeTransactions();
			return twin.getImportKey();
		});
		// The second item of the window's first menu opens the multiple parcel editor, whose title
		// is checked next.
		SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(0).getItem(1).doClick());
		Window editor = shownDialog(w -> message("messages.parcel.multipleParcelTitle").equals(((JDialog) w).getTitle()));
		JTree tree = (JTree) find(editor, JTree.class::isInstance);
		// the group of the address holds both parcels; the second is deleted into the first
		int twinRow = onEdt(() -> {
			List<Integer> parcels = new ArrayList<>();
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
				if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() instanceof ParcelModel) {
					parcels.add(i);
				}
			}
			// The address group must hold exactly the two parcels, the created one and its twin.
			assertEquals(2, parcels.size());
			// The second parcel row is the twin's. It is selected so that the popup acts on it.
			tree.setSelectionRow(parcels.get(1));
			return parcels.get(1);
		});
		// A single right click (button 3, popup flag not set) is sent to the tree's listeners at
		// the twin's row, 3 pixels below that row's top edge.
		SwingUtilities.invokeLater(() -> Arrays.stream(tree.getMouseListeners()).forEach(l -> l.mouseClicked(new MouseEvent(tree,
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, tree.getRowBounds(twinRow).y + 3, 1, false, MouseEvent.BUTTON3))));
		press(shownPopup(), message("messages.default.delete"));
		// The delete question is the pane with Yes and No options.
		JOptionPane delete = optionPane(p -> p.getOptionType() == JOptionPane.YES_NO_OPTION);
		onEdt(() -> delete.setValue(JOptionPane.YES_OPTION));
		// The editor's OK applies the deletion.
		press(editor, message("messages.default.ok"));
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		findParcels(again, "26262");
		assertEquals("Zwillingsweg", firstRow(again, enumText(DataManagerFilters.AddressFields.STREET)));
		// One row left for the address.
		assertEquals(1, (int) onEdt(((JTable) find(again, JTable.class::isInstance))::getRowCount));
		// the parcel kept is the first, the twin is gone
		assertEquals(List.of(1, 0), onEdt(() -> List.of(parcelsNumbered(environment, created), parcelsNumbered(environment, twinNumber))));
	}

	@Test
	public void theSegmentEvaluationOfALayersAreasCountsTheParcelsItAssigned() throws Exception {
		String parcelCreated = addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "76767",
				"Segmentstadt", "Anbindungsweg", "3");
		// The parcel lies in an area of a new layer, the one the segment evaluation is run on.
		saveAreaHolding(parcelCreated, "Segmentgebiete");
		// The current user information is kept, and restored in finally along with the property,
		// so later tests run with the licence and settings they had before.
		UserInformation before = ModelEnviroment.getUserInformation();
		// Grants the date manager module the licence value 1.
		ModelEnviroment.setUserInformation(new DefaultUserInformation(before.getUserModel(), Map.of(PeppergisModule.DATE_MANAGER, 1)));
		// This property switches the segment evaluation on. It is removed again in finally.
		ModelEnviroment.getProperties().setProperty("segment.evaluation.active", "true");
		try {
			AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
			String item = message("gui.action.segmentEvaluation");
			SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), item)::doClick);
			Window dialog = shownDialog(w -> item.equals(((JDialog) w).getTitle()));
			onEdt(() -> {
				JComboBox<?> layers = (JComboBox<?>) find(dialog, JComboBox.class::isInstance);
				// Selects the layer whose display name is Segmentgebiete. Without a break, the
				// last matching entry stays selected.
				for (int i = 0; i < layers.getItemCount(); i++) {
					if ("Segmentgebiete".equals(((AreaLayerModel) layers.getItemAt(i)).getDisplayname())) {
						layers.setSelectedIndex(i);
					}
				}
			});
			// no area chosen: all areas of the layer, once confirmed
			press(dialog, message("messages.default.run"));
			// The question whether to run for all areas has Yes, No and Cancel options.
			JOptionPane all = optionPane(p -> p.getOptionType() == JOptionPane.YES_NO_CANCEL_OPTION);
			onEdt(() -> all.setValue(JOptionPane.YES_OPTION));
			// The result pane is recognised by the word its message ends with. The full text then
			// checks the count, 1, the one parcel in the layer's area.
			JOptionPane result = optionPane(p -> String.valueOf(p.getMessage()).endsWith("zugeordnet"));
			assertEquals("1 Geb\u00e4ude/Abonnenten wurde zugeordnet", result.getMessage());
			onEdt(() -> result.setValue(JOptionPane.OK_OPTION));
			// removing the parcels' connections writes its report to the chosen file
			String remove = message("gui.remove.parcelConnection");
			// Queued with invokeLater because the item opens its dialog, whose run button is
			// pressed next.
			SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), remove)::doClick);
			press(shownDialog(w -> remove.equals(((JDialog) w).getTitle())), message("messages.default.run"));
			// The report goes into a new temporary directory, so the file does not exist
			// beforehand. No overwrite question is raised, unlike in matchCsv.
			File removed = new File(Files.createTempDirectory("segments").toFile(), "removed.csv");
			saveAs(removed);
			// Polls for up to 20 s until the report file appears.
			for (long end = System.currentTimeMillis() + 20000; !removed.exists(); Thread.sleep(100)) {
				assertTrue("report written", System.currentTimeMillis() < end);
			}
		} finally {
			ModelEnviroment.setUserInformation(before);
			ModelEnviroment.getProperties().remove("segment.evaluation.active");
		}
	}

	/**
	 * How many saved parcels have the number that the text names.
	 */
	static int parcelsNumbered(ModelEnviroment environment, String text) {
		// Cuts the R-number from the text as parcel() does. It then counts the exact matches among
		// at most 10 results, so the answer is 0 or 1 for a unique number.
		return environment.getAllCaller().getStreetNetCaller().searchParcelByNumberPart(text.replaceAll(".*(R\\d+).*", "$1"), 10,
				MatchMode.EXACT).getElement1().size();
	}

	/**
	 * Searches the window's parcels by the start of their postcode.
	 */
	static void findParcels(AbstractPepperGisInternalFrame window, String postcode) throws Exception {
		// The postcode label appears only while the address filter panel is open, so its presence
		// shows the panel is ready.
		String label = enumText(DataManagerFilters.AddressFields.POSTCODE);
		// a window opened again may still be loading and lose a press; a popup slow to show is
		// waited for before the next press, which would close it
		for (int i = 0; onEdt(() -> find(window, c -> c instanceof JLabel && c.isShowing() && label.equals(((JLabel) c).getText()))) == null; i++) {
			assertTrue(label, i < 100);
			if (i % 20 == 0) {
				press(window, enumText(DataManagerFilters.ADDRESS));
			}
			Thread.sleep(100);
		}
		// The postcode prefix is typed into the field after the label.
		onEdt(() -> typeInto(window, label, postcode));
		// Pressing the toggle a second time closes the panel, which is why the loop above waits
		// until it shows before this press.
		press(window, enumText(DataManagerFilters.ADDRESS));
		// Apply runs the search. Callers wait for rows with firstRow.
		press(window, message("messages.default.apply"));
	}

	static JMenuItem menuItem(JMenuBar bar, String text) throws Exception {
		// Collects every item with the text across all menus of the bar, searching only one level
		// deep.
		List<JMenuItem> items = new ArrayList<>();
		onEdt(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
					JMenuItem item = bar.getMenu(i).getItem(j);
					if (item != null && text.equals(item.getText())) {
						items.add(item);
					}
				}
			}
		});
		// Fails naming the missing item's text if no item matched.
		assertTrue(text, !items.isEmpty());
		// the import and export menus are the application's, and each data manager window opened
		// adds its own items at their end
		return items.get(items.size() - 1);
	}

	/**
	 * Chooses the file in the file chooser that is shown.
	 */
	static void saveAs(File file) throws Exception {
		// The file chooser is found inside whichever shown dialog holds one.
		JFileChooser chooser = (JFileChooser) find(shownDialog(w -> find(w, JFileChooser.class::isInstance) != null), JFileChooser.class::isInstance);
		onEdt(() -> {
			// setSelectedFile and approveSelection act as choosing the file and pressing Save. The
			// client then writes to the chosen file or a name built from it.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void aSubscriptionCreatedForANewCustomerIsFoundByItsAddress() throws Exception {
		// A subscription manager window. newSubscription fills the new-subscription dialog and
		// searches.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		String number = newSubscription(window, "54321", "Beispielheim", "Nebenweg");
		// The subscription found by its postcode carries the number the dialog showed.
		assertEquals(number, firstRow(window, enumText(SubscriptionManagerFilters.IDFields.SUBSCRIPTION)));
	}

	@Test
	public void aNewSubscriptionRefusedOnOkIsReportedAndNothingOfItStaysPendingAfterCancel() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		// The dialog is filled in but not confirmed, so the store can be refused first.
		Window dialog = newSubscriptionDialog(window, "86868", "Ablehnstadt", "Neinweg");
		// The context undo manager is read on the event dispatch thread, where the dialog's
		// changes are recorded.
		UndoManager undoManager = onEdt(UndoManager::getContextUndoManager);
		// From here on, every store through this undo manager fails as a refused validation would.
		refuseStores(undoManager);
		press(dialog, message("messages.default.ok"));
		JOptionPane refusal = optionPane(p -> "".equals(p.getMessage()));
		onEdt(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// Cancelling after the refusal must discard the changes that the refused OK left in the
		// undo manager.
		press(dialog, message("messages.default.cancel"));
		// canUndo false means nothing of the refused subscription stays pending.
		assertFalse(onEdt(undoManager::canUndo));
	}

	/**
	 * Makes the server refuse every later store of the undo manager, as a failed validation does.
	 */
	static void refuseStores(UndoManager undoManager) throws Exception {
		// The listener is added on the event dispatch thread and stays on the undo manager. It
		// throws before each transaction is stored, so every later store through this undo manager
		// is refused.
		onEdt(() -> undoManager.addUndoManagerListener(new UndoManagerListener() {
			@Override
			public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
				ConfigurationMenuSavingTest.<RuntimeException>refuse(new ValidateException(new HashMap<>()));
			}
		}));
	}

	@Test
	public void aNewSubscriptionsEndAndBreakTimeAreSavedAtTheChosenDateAndShownInItsCourse() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "88888", "Pausenhain", "Ruheweg");
		enterEndDate(window, "31.12.2040");
		tab(window, message("messages.subscription.weekdays"));
		// The break-time button's text is "+ " followed by the break-time message.
		press(window, "+ " + message("messages.subscription.breakTime"));
		// The break-time settings dialog is finished with its default values.
		press(shownDialog(w -> message("messages.default.settings").equals(((JDialog) w).getTitle())), message("buttons.finish"));
		// Saving asks for a date. saveAtToday answers with OK.
		saveAtToday(window);
		tab(window, message("messages.default.history"));
		tab(window, message("messages.subscription.breakTime"));
		// The course table is the showing table on the break-time tab.
		JTable course = (JTable) find(window, c -> c instanceof JTable && c.isShowing());
		// Waits until the break and the delivery after it are both listed.
		for (long end = System.currentTimeMillis() + 20000; onEdt(course::getRowCount) < 2; Thread.sleep(100)) {
			assertTrue("break time in the course", System.currentTimeMillis() < end);
		}
		// the break today, then the delivery again from tomorrow until the new end
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertEquals(List.of(today, today, "31.12.2040"), onEdt(() -> List.of(course.getValueAt(0, 0), course.getValueAt(0, 1), course.getValueAt(1, 1))));
	}

	@Test
	public void aSubscriptionSavedTwiceShowsBothVersionsInItsGeneralHistory() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		String number = newSubscription(window, "87878", "Verlaufstadt", "Chronikweg");
		enterEndDate(window, "31.12.2041");
		saveAtToday(window);
		tab(window, message("messages.default.history"));
		tab(window, message("messages.default.common"));
		// The general history table is the one inside the SubscriptionHistoryPane, not any other
		// table of the window.
		JTable history = (JTable) find((Container) find(window, SubscriptionHistoryPane.class::isInstance), JTable.class::isInstance);
		// Renders each history row as column 2 = column 4. A Date in column 4 is formatted
		// day.month.year, so a cancellation row reads the cancellation label, "=", and the entered
		// end date.
		Callable<List<String>> changes = () -> {
			List<String> rows = new ArrayList<>();
			for (int row = 0; row < history.getRowCount(); row++) {
				Object value = history.getValueAt(row, 4);
				rows.add(history.getValueAt(row, 2) + "=" + (value instanceof Date ? new SimpleDateFormat("dd.MM.yyyy").format(value) : value));
			}
			return rows;
		};
		// Polls until the second version, with the new end date, is listed.
		for (long end = System.currentTimeMillis() + 20000; !onEdt(changes).contains(message("messages.product.cancellationAtDate") + "=31.12.2041"); Thread.sleep(100)) {
			assertTrue("the second version listed: " + onEdt(changes), System.currentTimeMillis() < end);
		}
		// the first version, saved when the subscription was created
		assertTrue(onEdt(changes).toString(), onEdt(changes).contains(message("messages.subscription.subscriptionNumber") + "=" + number));
	}

	/**
	 * Selects the first found subscription and types the end date into its details.
	 */
	static void enterEndDate(AbstractPepperGisInternalFrame window, String date) throws Exception {
		// Selects the first row of the first table that has rows, so the details show that
		// subscription.
		JTable result = (JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0);
		onEdt(() -> result.setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		// The end-date label shows the till message in lower case, so it is looked up that way.
		String till = message("messages.default.till").toLowerCase();
		onEdt(() -> {
			// commitEdit makes the formatted field take the typed text as its value, since setText
			// alone leaves the value unchanged. The lambda returns null so it is a Callable, which
			// may throw commitEdit's checked ParseException.
			typeInto(window, till, date);
			((JFormattedTextField) find(next(window, till), JFormattedTextField.class::isInstance)).commitEdit();
			return null;
		});
	}

	/**
	 * Saves the window's changes and answers its question for the date with today.
	 */
	static void saveAtToday(AbstractPepperGisInternalFrame window) throws Exception {
		// Saving raises a question about the date.
		press(window, message("messages.default.save"));
		// The date question is the pane whose message is a component holding the
		// save-at-which-date label.
		JOptionPane date = optionPane(p -> p.getMessage() instanceof Component && find((Component) p.getMessage(), c -> c instanceof JLabel
				&& message("messages.subscription.question.saveAtWichDate").equals(((JLabel) c).getText())) != null);
		// The pane itself is the Container that press searches, so its own OK button is pressed.
		press((Container) date, message("messages.default.ok"));
	}

	@Test
	public void aSubscriptionsAttributeIsSavedAtTheChosenDateAndShownInItsAttributeHistory() throws Exception {
		// Sets up a subscription attribute group and an editable attribute before the window is
		// opened.
		addEditableAttribute(AttributeGroupType.SUBSCRIPTION, ShowSubscriptionAttributeValueDescriptorDialogAction.class,
				"messages.subscription.attributevaluedescriptor.title");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "99999", "Attributhausen", "Farbweg");
		// Selects the found subscription, whose details get the attribute.
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		enterAttributeValue(window, "rot", "messages.subscription.question.saveAtWichDate");
		// The attribute history tab's title joins the attributes message and the history message
		// with a space.
		assertEquals("rot", attributeCourse(window, message("messages.default.attributes") + " " + message("messages.default.history")));
	}

	@Test
	public void aLettersAttributeIsSavedAtTheChosenDateAndShownInItsAttributeCourse() throws Exception {
		// Sets up a letter attribute group and an editable attribute before the letter is saved
		// and found.
		addEditableAttribute(AttributeGroupType.LETTER, ShowLetterAttributeValueDescriptorDialogAction.class, "messages.letter.attributevaluedescriptor.title");
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "68686", "Briefstadt",
				"Postweg", "3"), "L-102");
		AbstractPepperGisInternalFrame window = findLetters("68686");
		// Waits for the letter to be listed before its row is selected.
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		enterAttributeValue(window, "blau", "messages.letter.question.saveAtWichDate");
		// For letters, the tab title puts the course message first and the attributes message
		// second.
		assertEquals("blau", attributeCourse(window, message("messages.default.course") + " " + message("messages.default.attributes")));
	}

	/**
	 * Adds an attribute group of the type and an editable attribute of that group with the
	 * configuration menu's dialogs.
	 */
	static void addEditableAttribute(AttributeGroupType type, Class<?> descriptorAction, String descriptorTitle) throws Exception {
		// Several items share the attribute group action, one per group type. The text, the type's
		// name, "-" and the group message, picks the one for this type.
		menuItem(ShowAttributeGroupDialogAction.class, enumText(type) + "-" + message("gui.configuration.attribute.group"));
		// The attribute group dialog is recognised by its Add button.
		Window group = shownDialog(w -> find(w, c -> c instanceof AbstractButton && message("messages.default.add").equals(((AbstractButton) c).getText())) != null);
		press(group, message("messages.default.add"));
		// This dialog's confirm button shows the literal text Ok, not the messages' OK.
		press(group, "Ok");
		// Opens the value descriptor dialog of the given action.
		menuItem(descriptorAction);
		Window descriptors = shownDialog(w -> message(descriptorTitle).equals(((JDialog) w).getTitle()));
		// The add button of the descriptor dialog has a literal text.
		press(descriptors, "Hinzuf\u00fcgen");
		onEdt(() -> {
			typeInto(descriptors, message("messages.attributevaluedescriptor.key"), "farbe");
			((JCheckBox) find(next(descriptors, message("messages.attributevaluedescriptor.editable")), JCheckBox.class::isInstance)).doClick();
			JComboBox<?> groupBox = (JComboBox<?>) find(next(descriptors, message("gui.attribute.group")), JComboBox.class::isInstance);
			// Picks the group box's last entry, taken to be the group just added.
			groupBox.setSelectedIndex(groupBox.getItemCount() - 1);
		});
		press(descriptors, message("messages.default.ok"));
	}

	/**
	 * Types the value into the new attribute group's tab of the selected row's details, saves and
	 * answers the save date question with today.
	 */
	static void enterAttributeValue(AbstractPepperGisInternalFrame window, String value, String question) throws Exception {
		tab(window, message("messages.default.details"));
		tab(window, message("gui.attribute.group"));
		// The attribute values sit in an inner tabbed pane that has a tab titled with the group
		// message.
		JTabbedPane details = onEdt(() -> (JTabbedPane) find(window, c -> c instanceof JTabbedPane && c.isShowing()
				&& ((JTabbedPane) c).indexOfTab(message("gui.attribute.group")) >= 0));
		onEdt(() -> {
			// The first showing, editable text field of the selected tab gets the value.
			// postActionEvent makes the field hand the value on, since setText alone fires no
			// action.
			JTextField field = (JTextField) find(details.getSelectedComponent(), c -> c instanceof JTextField && c.isShowing() && ((JTextField) c).isEditable());
			field.setText(value);
			field.postActionEvent();
		});
		press(window, message("messages.default.save"));
		// The date question of the save is recognised by the given question key's label.
		JOptionPane date = optionPane(p -> p.getMessage() instanceof Component && find((Component) p.getMessage(), c -> c instanceof JLabel
				&& message(question).equals(((JLabel) c).getText())) != null);
		press((Container) date, message("messages.default.ok"));
	}

	/**
	 * The first value listed in the window's attribute course tab for the last attribute group.
	 */
	static Object attributeCourse(AbstractPepperGisInternalFrame window, String courseTab) throws Exception {
		tab(window, courseTab);
		onEdt(() -> {
			// The group box of the course tab is the showing combo box inside a tabbed pane. Its
			// last entry is taken as the newest group.
			JComboBox<?> groups = (JComboBox<?>) find(window, c -> c instanceof JComboBox && c.isShowing() && SwingUtilities.getAncestorOfClass(JTabbedPane.class, c) != null);
			groups.setSelectedIndex(groups.getItemCount() - 1);
		});
		// The value column's first row is the value the course lists first.
		return firstRow(window, message("messages.default.value"));
	}

	/**
	 * Creates a subscription in the subscription manager for a new customer (company, contact and
	 * the address of a parcel made in the data manager) on a new area layer, then finds it by the
	 * postcode; answers the number the dialog showed.
	 */
	static String newSubscription(AbstractPepperGisInternalFrame window, String postcode, String city, String street) throws Exception {
		Window dialog = newSubscriptionDialog(window, postcode, city, street);
		// The subscription number is read from the dialog's first label whose text is only digits,
		// before OK closes the dialog.
		String number = onEdt(() -> ((JLabel) find(dialog, c -> c instanceof JLabel && ((JLabel) c).getText().matches("\\d+"))).getText());
		press(dialog, message("messages.default.ok"));
		// Searches by postcode until the new subscription is listed, so callers can work with it
		// at once.
		findSubscriptions(window, postcode);
		return number;
	}

	/**
	 * Opens the subscription manager's dialog for a new subscription and fills it in for a new
	 * customer at the address of a parcel made in the data manager, on a new area layer.
	 */
	static Window newSubscriptionDialog(AbstractPepperGisInternalFrame window, String postcode, String city, String street) throws Exception {
		// Each subscription gets a new parcel at house number 3 in a new data manager window, so
		// the address chooser below can find it.
		addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), postcode, city, street, "3");
		// Adds a new area layer before the dialog opens.
		addAreaLayer();
		press(window, message("messages.subscription.new"));
		Window dialog = shownDialog(w -> message("messages.subscription.new").equals(((JDialog) w).getTitle()));
		// Sets the dialog's first combo box to its first entry.
		onEdt(() -> ((JComboBox<?>) find(dialog, JComboBox.class::isInstance)).setSelectedIndex(0));
		tab(dialog, message("messages.customer.newCustomer"));
		// The company name label carries a trailing "*", so the label text is built with it.
		onEdt(() -> typeInto(dialog, message("messages.customer.companyName") + "*", "Muster GmbH"));
		tab(dialog, message("messages.customer.customerContacts"));
		// Adds a contact, whose last name is then typed.
		press(dialog, message("messages.default.add"));
		onEdt(() -> typeInto(dialog, message("messages.customer.lastName"), "Muster"));
		tab(dialog, message("messages.default.addresses"));
		// Add on the addresses tab opens the address chooser.
		press(dialog, message("messages.default.add"));
		Window chooser = shownDialog(w -> message("messages.default.selectAddress").equals(((JDialog) w).getTitle()));
		onEdt(() -> typeInto(chooser, message("messages.parcel.postcode"), postcode));
		onEdt(() -> typeInto(chooser, message("messages.parcel.street"), street));
		// Searches the address by postcode and street.
		press(chooser, message("gui.location.searchLocation"));
		JList<?> found = (JList<?>) find(chooser, JList.class::isInstance);
		// Polls until the search lists a location, then takes the first.
		for (long end = System.currentTimeMillis() + 20000; onEdt(() -> found.getModel().getSize()) == 0; Thread.sleep(100)) {
			assertTrue("address found", System.currentTimeMillis() < end);
		}
		onEdt(() -> found.setSelectedIndex(0));
		press(chooser, message("messages.default.ok"));
		return dialog;
	}

	/**
	 * Clears the window's filters and searches the subscriptions by the start of their postcode,
	 * until one is listed.
	 */
	static void findSubscriptions(AbstractPepperGisInternalFrame window, String postcode) throws Exception {
		// Clears filters left from an earlier search in the same window.
		press(window, message("buttons.clear"));
		// The address toggle opens the filter fields and, pressed again below, closes them.
		press(window, enumText(SubscriptionManagerFilters.ADDRESS));
		onEdt(() -> typeInto(window, enumText(SubscriptionManagerFilters.AddressFields.POSTCODE), postcode));
		press(window, enumText(SubscriptionManagerFilters.ADDRESS));
		press(window, message("messages.search"));
		// Waits for a listed row, so callers read a filled table.
		firstRow(window, enumText(SubscriptionManagerFilters.IDFields.SUBSCRIPTION));
	}

	@Test
	public void aLetterSavedAtAParcelIsFoundByItsAddress() throws Exception {
		// The parcel comes from the data manager, and the letter is stored on it through the
		// models.
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "66666", "Briefstadt",
				"Postweg", "1"), "L-100");
		AbstractPepperGisInternalFrame window = findLetters("66666");
		// The letter found by its postcode is listed.
		assertEquals("66666", firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE)));
	}

	@Test
	public void aLettersInformationEditedInItsDetailsIsSaved() throws Exception {
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "67676", "Briefstadt",
				"Postweg", "2"), "L-101");
		AbstractPepperGisInternalFrame window = findLetters("67676");
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		// Types into the first showing, editable text area of the details.
		onEdt(() -> ((JTextArea) find(window, c -> c instanceof JTextArea && c.isShowing() && ((JTextArea) c).isEditable())).setText("Hinweis"));
		press(window, message("messages.default.save"));
		// A second letter manager window reads the letter anew, so the text checked is the stored
		// one.
		AbstractPepperGisInternalFrame again = findLetters("67676");
		firstRow(again, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(again, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(again, message("messages.default.details"));
		// The details' text area shows the saved text.
		assertEquals("Hinweis", onEdt(() -> ((JTextArea) find(again, c -> c instanceof JTextArea && c.isShowing())).getText()));
	}

	@Test
	public void aLetterWhoseStoreIsRefusedOnSavingIsReported() throws Exception {
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "69696", "Briefstadt",
				"Postweg", "4"), "L-103");
		AbstractPepperGisInternalFrame window = findLetters("69696");
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		onEdt(() -> ((JTextArea) find(window, c -> c instanceof JTextArea && c.isShowing() && ((JTextArea) c).isEditable())).setText("Hinweis"));
		// The store refusal is put on the letter manager's own undo manager, the one its Save
		// stores through.
		refuseStores(onEdt(() -> ((LetterManagerGui) find(window, LetterManagerGui.class::isInstance)).getModelEnvironment().getUndoManager()));
		// Saving now fails, and the refusal is reported in a notice.
		press(window, message("messages.default.save"));
		JOptionPane refusal = optionPane(p -> "".equals(p.getMessage()));
		onEdt(() -> refusal.setValue(JOptionPane.OK_OPTION));
	}

	/**
	 * Opens a letter manager and searches the letters by the start of their postcode.
	 */
	static AbstractPepperGisInternalFrame findLetters(String postcode) throws Exception {
		// A new letter manager window each time.
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.LETTERMANAGER_ACTION, null);
		// Opens the address filter fields, and the second press below closes them.
		press(window, enumText(LetterManagerFilters.ADDRESS));
		onEdt(() -> typeInto(window, enumText(LetterManagerFilters.AddressFields.POSTCODE), postcode));
		press(window, enumText(LetterManagerFilters.ADDRESS));
		// Starts the search. Callers wait for rows with firstRow.
		press(window, message("messages.search"));
		return window;
	}

	@Test
	public void aSubscriptionDuplicatedForItsCustomerIsFoundBesideItsOrigin() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		// origin is the number of the subscription to duplicate.
		String origin = newSubscription(window, "11111", "Doppelstadt", "Zwillingsweg");
		tab(window, message("messages.default.list"));
		JTable result = (JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0);
		// The first row's popup offers the duplicate item.
		popupOfFirstRow(result, message("messages.default.duplicate"));
		Window dialog = shownDialog(w -> message("messages.subscription.new").equals(((JDialog) w).getTitle()));
		// The copy's number is read from the new dialog's first all-digit label.
		String copy = onEdt(() -> ((JLabel) find(dialog, c -> c instanceof JLabel && ((JLabel) c).getText().matches("\\d+"))).getText());
		// Search in the dialog lists customers.
		press(dialog, message("messages.search"));
		JTable customers = (JTable) find(dialog, JTable.class::isInstance);
		// Waits until the customer list has a row.
		firstRow(dialog, message("messages.customer.customerNumber"));
		onEdt(() -> {
			// The postcode column is found by its header. The row with 11111, the origin's
			// customer, is selected. If several rows match, the last one stays selected.
			int postcode = customers.getColumnModel().getColumnIndex(message("messages.parcel.postcode"));
			for (int row = 0; row < customers.getRowCount(); row++) {
				if ("11111".equals(customers.getValueAt(row, postcode))) {
					customers.setRowSelectionInterval(row, row);
				}
			}
		});
		press(dialog, message("messages.default.ok"));
		// Searches the main window again, so the copy is listed too.
		press(window, message("messages.search"));
		tab(window, message("messages.default.list"));
		int column = onEdt(() -> result.getColumnModel().getColumnIndex(enumText(SubscriptionManagerFilters.IDFields.SUBSCRIPTION)));
		// Answers null until two rows are listed, then the subscription numbers of the first two
		// rows in order.
		Callable<List<Object>> listed = () -> result.getRowCount() < 2 ? null : Arrays.asList(result.getValueAt(0, column), result.getValueAt(1, column));
		// The origin must come first and the copy second. The assertion message shows what was
		// listed if time runs out.
		for (long end = System.currentTimeMillis() + 20000; !Arrays.asList(origin, copy).equals(onEdt(listed)); Thread.sleep(100)) {
			assertTrue("both subscriptions listed: " + onEdt(listed), System.currentTimeMillis() < end);
		}
	}

	@Test
	public void aSubscriptionsDeliveryAddressEditedInItsWeekdaysIsFoundAtTheNewAddress() throws Exception {
		// The new address's parcel is created first, so the address chooser can find it.
		addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "33334", "Neustadt", "Neuweg", "7");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		String number = newSubscription(window, "33333", "Umzugstadt", "Altweg");
		tab(window, message("messages.default.list"));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("messages.subscription.weekdays"));
		// The delivery address table is the showing table whose first column is the delivery
		// address.
		popupOfFirstRow((JTable) find(window, c -> c instanceof JTable && c.isShowing()
				&& message("messages.offer.deliveryAddress").equals(((JTable) c).getColumnName(0))), message("messages.default.edit"));
		Window chooser = shownDialog(w -> message("messages.default.selectAddress").equals(((JDialog) w).getTitle()));
		// Only the postcode is typed, which is enough to find the parcel at 33334.
		onEdt(() -> typeInto(chooser, message("messages.parcel.postcode"), "33334"));
		press(chooser, message("gui.location.searchLocation"));
		JList<?> found = (JList<?>) find(chooser, JList.class::isInstance);
		for (long end = System.currentTimeMillis() + 20000; onEdt(() -> found.getModel().getSize()) == 0; Thread.sleep(100)) {
			assertTrue("address found", System.currentTimeMillis() < end);
		}
		onEdt(() -> found.setSelectedIndex(0));
		press(chooser, message("messages.default.ok"));
		press(window, message("messages.default.save"));
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		// The subscription is found under the new postcode in a new window.
		findSubscriptions(again, "33334");
		assertEquals(number, firstRow(again, enumText(SubscriptionManagerFilters.IDFields.SUBSCRIPTION)));
	}

	@Test
	public void aCustomerContactEditedInASubscriptionsWeekdaysIsShownInItsCustomerContacts() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "55555", "Kontaktdorf", "Rufweg");
		tab(window, message("messages.default.list"));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("messages.subscription.weekdays"));
		popupOfFirstRow((JTable) find(window, c -> c instanceof JTable && c.isShowing()
				&& message("messages.customer.customerContact").equals(((JTable) c).getColumnName(0))), message("messages.default.edit"));
		// The contact dialog is the one that holds a CustomerContactPane.
		Window contact = shownDialog(w -> find(w, CustomerContactPane.class::isInstance) != null);
		onEdt(() -> typeInto(contact, message("messages.customer.firstName"), "Erika"));
		press(contact, message("messages.default.ok"));
		press(window, message("messages.default.save"));
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		findSubscriptions(again, "55555");
		onEdt(() -> ((JTable) find(again, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(again, message("messages.default.details"));
		tab(again, message("messages.customer.customerContacts"));
		// Polls the first-name field of the second window's contacts tab until it shows the edited
		// name.
		for (long end = System.currentTimeMillis() + 20000; !"Erika".equals(onEdt(() -> ((JTextField) find(next(again, message("messages.customer.firstName")),
				JTextField.class::isInstance)).getText())); Thread.sleep(100)) {
			assertTrue("first name shown", System.currentTimeMillis() < end);
		}
	}

	@Test
	public void aSubscriptionsCostIsShownInItsCostTabAtItsWeekday() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "66661", "Kostenstadt", "Preisweg");
		tab(window, message("messages.default.list"));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		// The subscription's id is read from the combo box whose selected item is a
		// SubscriptionModel.
		Long id = onEdt(() -> ((SubscriptionModel) ((JComboBox<?>) find(window, c -> c instanceof JComboBox
				&& ((JComboBox<?>) c).getSelectedItem() instanceof SubscriptionModel)).getSelectedItem()).getId());
		// costs come from the server's calculation, which the stand-in does not do, so the test
		// saves one through the client's own models
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.SUBSCRIPTION_MANAGER);
		onEdt(() -> {
			environment.getUndoManager().startTransaction();
			SubscriptionCostModel cost = new SubscriptionCostModelImpl();
			// The cost is stored as 1250 and shown in the cost tab as 12.5, a hundredth of it.
			cost.setCost(1250);
			// Dated today, so the cost falls under today's weekday column.
			cost.setCostDate(new Date());
			// The subscription is fetched by its id through the caller of this environment before
			// it is linked.
			cost.setSubscription(environment.getAllCaller().getSubscriptionCaller().fetchSubscriptionsByIds(List.of(id)).get(0));
			environment.getUndoManager().finishTransaction("cost");
			return environment.getUndoManager().storeTransactions();
		});
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		findSubscriptions(again, "66661");
		onEdt(() -> ((JTable) find(again, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(again, message("messages.default.cost"));
		// getWeekdays' entries 1 to 7 are Sunday to Saturday in the default locale, the same
		// numbering as Calendar.DAY_OF_WEEK. This gives the column header for today.
		String weekday = DateFormatSymbols.getInstance().getWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		assertEquals(12.5, firstRow(again, weekday));
	}

	@Test
	public void anObjectionMadeInASubscriptionsObjectionsTabIsListedThere() throws Exception {
		// New objections of subscriptions start with status New only if that status is offered for
		// their type.
		offerStatusNew(ObjectionType.SUBSCRIPTION);
		addQmService();
		// The quality assurance window must be open for the subscription's New objection button to
		// create an objection.
		openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		newSubscription(window, "44444", "Beschwerdeheim", "Klageweg");
		tab(window, message("messages.default.list"));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("messages.default.objections"));
		press(window, message("messages.objection.new"));
		// The objection dialog is picked by its title and confirmed with OK.
		press(shownDialog(w -> ".".equals(((JDialog) w).getTitle())), message("messages.default.ok"));
		// The question whether to store column settings is answered No, so no column layout is
		// stored.
		JOptionPane columns = optionPane(p -> message("messages.user.columnSettings.question.storeColumnSettings").equals(p.getMessage()));
		onEdt(() -> columns.setValue(JOptionPane.NO_OPTION));
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		findSubscriptions(again, "44444");
		onEdt(() -> ((JTable) find(again, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(again, message("messages.default.details"));
		tab(again, message("messages.default.objections"));
		// The objection listed in the subscription's objections tab has status New.
		assertEquals(ObjectionStatus.NEW, firstRow(again, message("messages.default.status")));
	}

	/**
	 * Offers the status New for objections of the type in the configuration menu's objection
	 * statuses, so a new objection of that type starts with it.
	 */
	static void offerStatusNew(ObjectionType type) throws Exception {
		menuItem(ShowObjectionStatusConfigDialogAction.class);
		Window config = shownDialog(w -> find(w, ObjectionStatusConfigPane.class::isInstance) != null);
		onEdt(() -> {
			// The grid holds, for each status, a button with the status name followed by one check
			// box per objection type, in the types' ordinal order. The check box for a type is
			// therefore at the button's index + 1 + ordinal: ordinal 0 is the box right after the
			// button.
			Container grid = (Container) find(config, ObjectionStatusConfigPane.class::isInstance);
			List<Component> cells = Arrays.asList(grid.getComponents());
			Component row = find(grid, c -> c instanceof AbstractButton && enumText(ObjectionStatus.NEW).equals(((AbstractButton) c).getText()));
			((JCheckBox) cells.get(cells.indexOf(row) + 1 + type.ordinal())).setSelected(true);
		});
		// OK stores the offered statuses.
		press(config, message("messages.default.ok"));
	}

	@Test
	public void aLettersAddressTabShowsItsParcelsAddress() throws Exception {
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "61616", "Briefhausen",
				"Adressweg", "9"), "L-200");
		AbstractPepperGisInternalFrame window = findLetters("61616");
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("messages.letter.address"));
		// The house number field follows its label and shows the parcel's number.
		assertEquals("9", onEdt(() -> ((JTextField) find(next(window, message("messages.parcel.housenumber")), JTextField.class::isInstance)).getText()));
		// The street box's selected item is the parcel's StreetModel. Its name is compared.
		assertEquals("Adressweg", onEdt(() -> ((StreetModel) ((JComboBox<?>) find(next(window, message("messages.parcel.street")),
				JComboBox.class::isInstance)).getSelectedItem()).getName()));
	}

	@Test
	public void anObjectionMadeInALettersObjectionsTabIsListedThere() throws Exception {
		// Status New is offered for letters' objections before any letter objection is made.
		offerStatusNew(ObjectionType.LETTER);
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "62626", "Briefhausen",
				"Tadelweg", "2"), "L-201");
		// The control service and the open quality assurance window both need to be in place
		// before New objection is pressed.
		addQmService();
		openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
		newObjectionAtLetter("62626");
		// Answers No to storing column settings, as after every new objection.
		JOptionPane columns = optionPane(p -> message("messages.user.columnSettings.question.storeColumnSettings").equals(p.getMessage()));
		onEdt(() -> columns.setValue(JOptionPane.NO_OPTION));
		AbstractPepperGisInternalFrame window = findLetters("62626");
		firstRow(window, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		tab(window, message("messages.default.objections"));
		// The objection listed in the letter's objections tab has status New.
		assertEquals(ObjectionStatus.NEW, firstRow(window, message("messages.default.status")));
	}

	@Test
	public void anObjectionCreatedForALetterIsFoundByQualityAssurance() throws Exception {
		AbstractPepperGisInternalFrame window = objectionForANewLetter("77777", "Ruegeweg");
		// The street column of the quality assurance list shows the letter parcel's street.
		assertEquals("Ruegeweg", firstRow(window, enumText(ObjectionFilters.AddressFields.STREET)));
	}

	@Test
	public void anObjectionSentToQmBecomesAControlOrderListedForEditing() throws Exception {
		Container orders = controlOrderForANewObjection("78787", "Kontrollweg");
		// The order listed at the street is a control order, whose number starts with QM_CONTROL_.
		assertTrue(orderAt(orders, "Kontrollweg").startsWith("QM_CONTROL_"));
	}

	@Test
	public void aControlOrderOpenedInEditQmOrderShowsItsServiceUnderItsNumber() throws Exception {
		Container orders = controlOrderForANewObjection("79797", "Aenderweg");
		String number = orderAt(orders, "Aenderweg");
		// A control order's number is QM_CONTROL_, today as year, month and day, "_", and four
		// digits.
		assertTrue(number, number.matches("QM_CONTROL_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_\\d{4}"));
		Window stop = openOrder(orders, number);
		// The service number and name fields come right after their labels. They show the control
		// service that addQmService adds.
		assertEquals(List.of("QM1", "Kontrolle"), onEdt(() -> List.of(((JTextField) next(stop, message("messages.default.serviceNumber"))).getText(),
				((JTextField) next(stop, message("messages.default.name"))).getText())));
		// OK closes the order's dialog.
		press(stop, message("messages.default.ok"));
	}

	@Test
	public void aSurveyOrderCallsTheParcelsCandidateAndIsPutOnTheRobinsonList() throws Exception {
		String parcelCreated = addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "75757",
				"Klagehausen", "Umfrageweg", "5");
		// a survey service, and a candidate at the parcel
		addService("QM2", "Umfrage", ServiceQualityType.SURVEY, "PHONE_NUMBER");
		// The candidate at the parcel is the one the survey order calls.
		saveCandidate(parcelCreated);
		// The survey order is made with the call button, qm.order.call, instead of the control
		// button.
		Container orders = qmOrderForANewObjection(parcelCreated, "75757", ServiceQualityType.SURVEY, "qm.order.call");
		String number = orderAt(orders, "Umfrageweg");
		// A survey order's number starts with QM_CALL_, followed by today's date and four digits.
		assertTrue(number, number.matches("QM_CALL_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_\\d{4}"));
		Window stop = openOrder(orders, number);
		// the stop carries the candidate's number (the service's value PHONE_NUMBER), so Phone call
		// hands it to the server, whose telephone system the stand-in does not have
		press(stop, message("messages.default.phoneCall"));
		// The notice that the call was not placed is answered with OK.
		JOptionPane called = optionPane(p -> message("messages.default.phoneCall.notPlaced").equals(p.getMessage()));
		onEdt(() -> called.setValue(JOptionPane.OK_OPTION));
		// Puts the candidate on the Robinson list.
		press(stop, message("messages.objection.robinson"));
		press(stop, message("messages.default.ok"));
		// opened again, the stop shows that its candidate is on the list
		Window again = openOrder(orders, number + " (" + message("messages.objection.robinson") + ")", number);
		// With the candidate on the list, no phone call button is shown.
		assertEquals(null, find(again, c -> c instanceof AbstractButton && message("messages.default.phoneCall").equals(((AbstractButton) c).getText())));
		press(again, message("messages.default.ok"));
	}

	@Test
	public void aSurveyOrdersValueChangedInEditQmOrderIsKeptWhenItIsOpenedAgain() throws Exception {
		String parcelCreated = addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "75751",
				"Klagehausen", "Aenderungsweg", "5");
		// A survey service of its own with the PHONE_NUMBER value.
		addService("QM3", "Befragung", ServiceQualityType.SURVEY, "PHONE_NUMBER");
		saveCandidate(parcelCreated);
		Container orders = qmOrderForANewObjection(parcelCreated, "75751", ServiceQualityType.SURVEY, "qm.order.call");
		String number = orderAt(orders, "Aenderungsweg");
		Window stop = openOrder(orders, number);
		// The value field follows the label Neuer Deskriptor, the label the stop dialog shows for
		// the value.
		JTextField value = onEdt(() -> (JTextField) find(next(stop, "Neuer Deskriptor"), JTextField.class::isInstance));
		// Polls up to 20 s until the value field can be edited.
		for (long end = System.currentTimeMillis() + 20000; !onEdt(value::isEditable); Thread.sleep(100)) {
			assertTrue("the survey stop's value editable", System.currentTimeMillis() < end);
		}
		onEdt(() -> value.setText("030 7654321"));
		press(stop, message("messages.default.ok"));
		// the window closed, and opened again: the order is fetched anew
		close((AbstractPepperGisInternalFrame) SwingUtilities.getAncestorOfClass(AbstractPepperGisInternalFrame.class, orders));
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
		tab(window, message("qm.order.edit"));
		Container again = (Container) find(window, QmOrderEditingPane.class::isInstance);
		// The editing pane lists orders of the chosen service only.
		chooseService(again, ServiceQualityType.SURVEY);
		press(again, message("messages.search"));
		// Waits until the order is listed again.
		orderAt(again, "Aenderungsweg");
		Window reopened = openOrder(again, number);
		// The value typed before is shown again.
		assertEquals("030 7654321", onEdt(() -> ((JTextField) find(next(reopened, "Neuer Deskriptor"), JTextField.class::isInstance)).getText()));
		press(reopened, message("messages.default.ok"));
	}

	/**
	 * Saves a survey candidate at the parcel that the data manager reported created, through the
	 * client's models: candidates come from the survey candidate import.
	 */
	static void saveCandidate(String parcelCreated) throws Exception {
		// An environment for the objections module stores the candidate.
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.OBJECTIONS);
		onEdt(() -> {
			environment.getUndoManager().startTransaction();
			SurveyCandidateModel candidate = new SurveyCandidateModelImpl();
			candidate.setLastName("Befragt");
			candidate.setPhoneNumber("030 1234567");
			// The candidate is tied to the parcel, which parcel() fetches by the R-number in the
			// creation message.
			candidate.setParcel(parcel(environment, parcelCreated));
			environment.getUndoManager().finishTransaction("survey");
			return environment.getUndoManager().storeTransactions();
		});
	}

	/**
	 * The number of the order that Edit QM order lists at the street, once it is listed.
	 */
	static String orderAt(Container orders, String street) throws Exception {
		// The first table of the editing pane lists the orders.
		JTable stops = (JTable) find(orders, JTable.class::isInstance);
		// Polls up to 20 s, every 100 ms. Column indexes are looked up by header on each try,
		// since the table may change while loading.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			String number = onEdt(() -> {
				for (int row = 0; row < stops.getRowCount(); row++) {
					if (street.equals(stops.getValueAt(row, column(stops, enumText(DataManagerFilters.AddressFields.STREET))))) {
						// The stop name column holds the order's number.
						return String.valueOf(stops.getValueAt(row, column(stops, enumText(Market2StopColumns.STOP_NAME))));
					}
				}
				return null;
			});
			if (number != null) {
				return number;
			}
		}
		// Reached only when no row with the street appeared in 20 s.
		throw new AssertionError("no order listed at " + street);
	}

	/**
	 * Opens the listed order with the number by a double click and answers its dialog.
	 */
	static Window openOrder(Container orders, String number) throws Exception {
		// The dialog's title is the order's number.
		return openOrder(orders, number, number);
	}

	/**
	 * The same for a dialog with the title.
	 */
	static Window openOrder(Container orders, String title, String number) throws Exception {
		// The same table as orderAt uses.
		JTable stops = (JTable) find(orders, JTable.class::isInstance);
		onEdt(() -> {
			for (int row = 0; row < stops.getRowCount(); row++) {
				if (number.equals(String.valueOf(stops.getValueAt(row, column(stops, enumText(Market2StopColumns.STOP_NAME)))))) {
					stops.setRowSelectionInterval(row, row);
					// A double click (count 2, left button) at x 10, 3 pixels below the top of the
					// row's first cell.
					MouseEvent click = new MouseEvent(stops, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10,
							stops.getCellRect(row, 0, true).y + 3, 2, false, MouseEvent.BUTTON1);
					// Queued inside the event-thread task, so it runs after onEdt returns and the
					// test thread goes on to wait for the dialog. Every row with the number gets a
					// click, which is one row for a unique number.
					SwingUtilities.invokeLater(() -> Arrays.stream(stops.getMouseListeners()).forEach(l -> l.mouseClicked(click)));
				}
			}
		});
		// Waits up to 30 s for the dialog with the title.
		return shownDialog(w -> title.equals(((JDialog) w).getTitle()));
	}

	static int column(JTable table, String name) {
		// The first column whose header equals the name. An AssertionError names it when there is
		// none.
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (name.equals(table.getColumnName(i))) {
				return i;
			}
		}
		throw new AssertionError("no column " + name);
	}

	/**
	 * Sends a new objection to QM with its popup, creates a control order for its parcel in Create
	 * QM order and answers Edit QM order after its Search lists the order.
	 */
	static Container controlOrderForANewObjection(String postcode, String street) throws Exception {
		// A new parcel at house number 5 in a new data manager window, with a control order made
		// by qm.order.control.
		return qmOrderForANewObjection(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), postcode,
				"Klagehausen", street, "5"), postcode, ServiceQualityType.CONTROL, "qm.order.control");
	}

	/**
	 * The same for an objection at the parcel that the data manager reported created, with an
	 * order of the service of the quality type made by the button of the message key.
	 */
	static Container qmOrderForANewObjection(String parcelCreated, String postcode, ServiceQualityType type, String button) throws Exception {
		// Creates the letter, the objection and the quality assurance window listing it, all at
		// the given parcel.
		AbstractPepperGisInternalFrame window = objectionForANewLetterAt(parcelCreated, postcode);
		JTable objections = (JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0);
		// Sends the first listed objection to QM with its popup.
		popupOfFirstRow(objections, message("objection.send.qm"));
		tab(window, message("qm.order.create"));
		// The Create QM order tab lists the parcels of the objections sent. It is the first
		// showing list that has entries.
		JList<?> parcels = onEdt(() -> (JList<?>) find(window, c -> c instanceof JList && c.isShowing() && ((JList<?>) c).getModel().getSize() > 0));
		onEdt(() -> {
			// Clicks the first cell once, sending the event straight to the list's listeners
			// inside the same event-thread task.
			Rectangle cell = parcels.getCellBounds(0, 0);
			Arrays.stream(parcels.getMouseListeners()).forEach(l -> l.mouseClicked(new MouseEvent(parcels, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, cell.x + 3, cell.y + 3, 1, false, MouseEvent.BUTTON1)));
		});
		// Chooses the service of the quality type in the creation pane.
		chooseService((Container) find(window, c -> c instanceof QmOrderCreationPane), type);
		press(window, message(button));
		// The report of the creation, built from the button's key plus .created with the argument
		// 1. For qm.order.control, the key is qm.order.control.created.
		JOptionPane created = optionPane(p -> message(button + ".created", 1).equals(p.getMessage()));
		onEdt(() -> created.setValue(JOptionPane.OK_OPTION));
		tab(window, message("qm.order.edit"));
		Container orders = (Container) find(window, c -> c instanceof QmOrderEditingPane);
		// The editing pane has its own service box, which must be set before its search.
		chooseService(orders, type);
		press(orders, message("messages.search"));
		// Waits until the search lists an order.
		firstRow(orders, enumText(DataManagerFilters.AddressFields.STREET));
		return orders;
	}

	@Test
	public void anObjectionsStatusSavedInItsDetailsAndChangedInTheListIsShownInItsHistory() throws Exception {
		// Both statuses must be offered for letters' objections so that the details box and the
		// change dialog can choose them.
		offerStatusesForLetters(ObjectionStatus.NEW, ObjectionStatus.CLOSED_VOID);
		AbstractPepperGisInternalFrame window = objectionForANewLetter("72727", "Statusweg");
		JTable objections = (JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0);
		onEdt(() -> objections.setRowSelectionInterval(0, 0));
		tab(window, message("messages.default.details"));
		Container details = (Container) find(window, ObjectionDetailsPane.class::isInstance);
		// Sets the status in the details to CLOSED_VOID, and it is saved there.
		onEdt(() -> ((EnumComboBox<ObjectionStatus>) find(details, EnumComboBox.class::isInstance)).setSelectedValue(ObjectionStatus.CLOSED_VOID));
		press(details, message("messages.default.save"));
		tab(window, message("messages.default.list"));
		// Then changes it in the list with the popup's change status item.
		popupOfFirstRow(objections, message("messages.distributionOrder.action.changeStatus"));
		// The change dialog's message is the status box itself, an EnumComboBox.
		JOptionPane status = optionPane(p -> p.getMessage() instanceof EnumComboBox);
		onEdt(() -> {
			((EnumComboBox<ObjectionStatus>) status.getMessage()).setSelectedValue(ObjectionStatus.NEW);
			status.setValue(JOptionPane.OK_OPTION);
		});
		// A new window searches the objection again, so the history is read from what was stored.
		AbstractPepperGisInternalFrame again = findObjections("72727");
		onEdt(() -> ((JTable) find(again, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(again, message("messages.default.details"));
		// The status history is the showing list in the details.
		JList<?> history = (JList<?>) find(again, c -> c instanceof JList && c.isShowing());
		// the newest first: the status changed in the list, then the one saved in the details
		assertEquals(List.of(enumText(ObjectionStatus.NEW), enumText(ObjectionStatus.CLOSED_VOID)), onEdt(() -> List.of(
				historyStatus(history, 0), historyStatus(history, 1))));
	}

	/**
	 * Offers the statuses for letters' objections in the configuration menu's objection status
	 * dialog.
	 */
	static void offerStatusesForLetters(ObjectionStatus... statuses) throws Exception {
		menuItem(ShowObjectionStatusConfigDialogAction.class);
		Window config = shownDialog(w -> find(w, ObjectionStatusConfigPane.class::isInstance) != null);
		onEdt(() -> {
			Container grid = (Container) find(config, ObjectionStatusConfigPane.class::isInstance);
			List<Component> cells = Arrays.asList(grid.getComponents());
			for (ObjectionStatus status : statuses) {
				// For each status, the check box of the letter type follows its button at offset 1
				// + ObjectionType.LETTER.ordinal().
				Component row = find(grid, c -> c instanceof AbstractButton && enumText(status).equals(((AbstractButton) c).getText()));
				((JCheckBox) cells.get(cells.indexOf(row) + 1 + ObjectionType.LETTER.ordinal())).setSelected(true);
			}
		});
		// OK stores the offered statuses.
		press(config, message("messages.default.ok"));
	}

	@Test
	public void objectionsAtTheSameParcelAreGroupedIntoOneRowWithTheirRepeatCount() throws Exception {
		// The first objection creates the letter at 73737.
		objectionForANewLetter("73737", "Gruppenweg");
		// A second objection at the same letter, so both are at one parcel.
		newObjectionAtLetter("73737");
		AbstractPepperGisInternalFrame window = findObjections("73737");
		JTable objections = (JTable) find(window, JTable.class::isInstance);
		// Waits until both objections are listed as separate rows.
		for (long end = System.currentTimeMillis() + 20000; onEdt(objections::getRowCount) < 2; Thread.sleep(100)) {
			assertTrue("both objections listed", System.currentTimeMillis() < end);
		}
		// Groups the rows by parcel.
		press(window, message("objection.repeat.parcel"));
		// One row remains once grouped.
		assertEquals(1, (int) onEdt(objections::getRowCount));
		// The short repeat-count column shows 2. String.valueOf makes the check independent of
		// whether the column holds a number or text.
		assertEquals("2", String.valueOf(firstRow(window, message("objection.repeat.count.short"))));
	}

	@Test
	public void objectionsOfTheSameComplainantAtTwoParcelsAreGroupedIntoOneRowWithTheirRepeatCount() throws Exception {
		// both letters' objections name the letters' addressee as their complainant
		objectionForANewLetter("70701", "Klaegerweg");
		// A second letter at another parcel, 70702, on the same street.
		saveLetter(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "70702", "Klagehausen",
				"Klaegerweg", "7"), "L-70702");
		newObjectionAtLetter("70702");
		// The prefix 7070 finds both parcels' objections.
		AbstractPepperGisInternalFrame window = findObjections("7070");
		JTable objections = (JTable) find(window, JTable.class::isInstance);
		for (long end = System.currentTimeMillis() + 20000; onEdt(objections::getRowCount) < 2; Thread.sleep(100)) {
			assertTrue("both objections listed", System.currentTimeMillis() < end);
		}
		press(window, message("objection.repeat.parcel"));
		// Grouping by parcel keeps two rows, one per parcel.
		assertEquals(2, (int) onEdt(objections::getRowCount));
		press(window, message("objection.repeat.complainant"));
		// Grouping by complainant joins them into one row.
		assertEquals(1, (int) onEdt(objections::getRowCount));
		assertEquals("2", String.valueOf(firstRow(window, message("objection.repeat.count.short"))));
	}

	@Test
	public void anObjectionInAnAreaIsOpenedInTheAreaEditorBehindItsLicenceCheck() throws Exception {
		String parcelCreated = addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "74747",
				"Klagehausen", "Gebietsweg", "5");
		// The area of a new layer holds the parcel.
		saveAreaHolding(parcelCreated, "Reklamationsgebiete");
		// the parcel's coordinate, which the server's geocoding would give it
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.DATE_MANAGER);
		// The point at which the area editor should centre.
		Coordinate place = Wgs84Factory.INSTANCE.createCoordinate(11.63, 48.09);
		onEdt(() -> {
			environment.getUndoManager().startTransaction();
			// Stores the point on the parcel in one transaction, as matchedParcel does.
			parcel(environment, parcelCreated).setGeom(ImmutableGeoObjectFactory.createImmutablePoint(place));
			environment.getUndoManager().finishTransaction("geocoded");
			return environment.getUndoManager().storeTransactions();
		});
		// a new objection's status, by which the map draws it
		offerStatusesForLetters(ObjectionStatus.NEW);
		AbstractPepperGisInternalFrame window = objectionForANewLetterAt(parcelCreated, "74747");
		popupOfFirstRow((JTable) find(window, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0),
				message("messages.areaadministration.tomarket"));
		// The licence refusal is a pane with a text message.
		JOptionPane refusal = optionPane(p -> p.getMessage() instanceof String);
		// The refusal names the MARKET_1 module and the value 0.
		assertEquals(message("messages.license.insufficentLicense", enumText(PeppergisModule.MARKET_1), 0), refusal.getMessage());
		onEdt(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// behind the check, with a licence of the market module: the area editor To market opens
		ObjectionModel objection = onEdt(() -> ((ObjectionGui) find(window, ObjectionGui.class::isInstance)).getTableSelection().get(0)
				.iterator().next().getModel());
		UserInformation before = ModelEnviroment.getUserInformation();
		// Grants MARKET_1 the licence value 1. It is restored in finally.
		ModelEnviroment.setUserInformation(new DefaultUserInformation(before.getUserModel(), Map.of(PeppergisModule.MARKET_1, 1)));
		try {
			// Opens the editor directly with its action, since the popup item was refused.
			BaseLayerEditorInternalFrame editor = (BaseLayerEditorInternalFrame) openWindow(application, new OpenBaseLayerEditorForObjectionsAction(
					application, objection.getAreaLayer(), List.of(objection.getId()), objection.getIncidentDate()));
			// on the objection's layer, showing only that objection, centred on its parcel
			BaseLayerEditorPanel editorPanel = editor.getEditorPanel();
			// The editor works on the objection's layer, the one saveAreaHolding created.
			assertEquals("Reklamationsgebiete", editorPanel.getEditBaseLayer().getDisplayname());
			// The show-objection action is selected.
			assertTrue(editorPanel.getShowObjectionAction().isSelected());
			// Converts the parcel's point into the map's own coordinates before it is compared
			// with the map centre.
			Coordinate parcelOnMap = editorPanel.getNavigatorPanel().getCoordinateFactory().createCoordinate(place);
			// Distance between the map centre and the parcel point, in map units.
			Callable<Double> offCentre = () -> {
				Coordinate centre = editorPanel.getNavigatorPanel().getCenterCoordinate();
				return Math.hypot(centre.getX() - parcelOnMap.getX(), centre.getY() - parcelOnMap.getY());
			};
			// Polls until the centre is within 1 map unit of the parcel.
			for (long end = System.currentTimeMillis() + 20000; onEdt(offCentre) > 1; Thread.sleep(100)) {
				assertTrue("centred on the parcel", System.currentTimeMillis() < end);
			}
			// its marker drawn there, in the middle of the map
			NavigatorPanel map = editorPanel.getNavigatorPanel();
			// Paints the whole editor into an image of its size on the event dispatch thread.
			BufferedImage image = new BufferedImage(editor.getWidth(), editor.getHeight(), BufferedImage.TYPE_INT_RGB);
			onEdt(() -> editor.paint(image.getGraphics()));
			// Converts the map's middle into the editor's coordinates, which the image uses.
			java.awt.Point middle = SwingUtilities.convertPoint(map, map.getWidth() / 2, map.getHeight() / 2, editor);
			// Any of the 17 pixels from 8 left to 8 right of the middle, on the middle row, must
			// be black: the objection marker drawn at the centre.
			assertTrue(IntStream.rangeClosed(-8, 8).anyMatch(d -> image.getRGB(middle.x + d, middle.y) == Color.BLACK.getRGB()));
		} finally {
			ModelEnviroment.setUserInformation(before);
		}
	}

	/**
	 * Saves an area of a new layer holding the parcel that the data manager reported created,
	 * through the client's models as the area editor (behind the licence check) would.
	 */
	static void saveAreaHolding(String parcelCreated, String layerName) throws Exception {
		// An environment for the area manager module stores the area.
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.AREA_MANAGER);
		onEdt(() -> {
			environment.getUndoManager().startTransaction();
			AreaLayerModel layer = new AreaLayerModelImpl();
			layer.setDisplayname(layerName);
			// The layer's discriminator marks it as a freehand layer.
			layer.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			// The shortcut G1 and name Gebiet are what the area match CSV reports.
			area.setShortcut("G1");
			area.setDisplayname("Gebiet");
			AreaObjectParcelRelModel relation = new AreaObjectParcelRelModelImpl();
			relation.setAreaObject(area);
			// The relation joins the area to the parcel whose R-number is cut from the creation
			// message.
			relation.setParcel(parcel(environment, parcelCreated));
			environment.getUndoManager().finishTransaction("area");
			// Returning the store's result makes the lambda a Callable, so a failed store surfaces
			// on the test thread.
			return environment.getUndoManager().storeTransactions();
		});
	}

	@Test
	public void theObjectionsOfACsvFileAreImportedByItsWizardAtTheirParcels() throws Exception {
		addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), "71717", "Klagehausen", "Importweg", "1");
		addQmService();
		File csv = File.createTempFile("objections", ".csv");
		// Two rows. The first is at the stored parcel (street Importweg, number 1). The second is
		// at a street with no parcel.
		Files.writeString(csv.toPath(), "Nachname;Datum;PLZ;Ort;Strasse;Hausnummer\n"
				+ "Berg;15.12.2026;71717;Klagehausen;Importweg;1\nFeld;15.12.2026;71717;Klagehausen;Ohneweg;2\n");
		UserInformation before = ModelEnviroment.getUserInformation();
		// Grants the objections module the licence value 1 for the import. It is restored in
		// finally.
		ModelEnviroment.setUserInformation(new DefaultUserInformation(before.getUserModel(), Map.of(PeppergisModule.OBJECTIONS, 1)));
		try {
			AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
			SwingUtilities.invokeLater(menuItem(window.getJMenuBar(), message("objection.import"))::doClick);
			// The wizard is recognised by its Weiter button, not by its title.
			Window wizard = shownDialog(w -> find(w, c -> c instanceof AbstractButton && "Weiter".equals(((AbstractButton) c).getText())) != null);
			String file = message("messages.parameter.file");
			onEdt(() -> {
				// The path is typed, then postActionEvent hands it on, as in matchCsv.
				typeInto(wizard, file, csv.getPath());
				((JTextField) find(next(wizard, file), JTextField.class::isInstance)).postActionEvent();
			});
			press(wizard, "Weiter");
			press(wizard, "Fertigstellen");
			// the row at a saved parcel becomes an objection, the one without a parcel is rejected
			String reported = message("objection.import.result", 1, 0, 1);
			// Waits until this same wizard shows the report text in a JTextPane. The text is
			// trimmed before comparing.
			shownDialog(w -> w == wizard && find(w, c -> c instanceof JTextPane && reported.equals(((JTextPane) c).getText().trim())) != null);
			// Beenden is the wizard's literal finish button.
			press(wizard, "Beenden");
		} finally {
			ModelEnviroment.setUserInformation(before);
		}
		// Only the row at the stored parcel was imported. Its last name is listed.
		assertEquals("Berg", firstRow(findObjections("71717"), enumText(ObjectionFilters.CustomerFields.LASTNAME)));
	}

	/**
	 * Chooses the service of the quality type in the pane's service box.
	 */
	static void chooseService(Container pane, ServiceQualityType type) throws Exception {
		onEdt(() -> {
			// The service box is the showing AbstractModelComboBox whose models include a
			// ServiceModel.
			JComboBox<?> services = (JComboBox<?>) find(pane, c -> c instanceof AbstractModelComboBox && c.isShowing()
					&& ((AbstractModelComboBox<?>) c).getModels().stream().anyMatch(ServiceModel.class::isInstance));
			for (int i = 0; i < services.getItemCount(); i++) {
				// Selects each service of the type in turn, with no break, so the last one listed
				// stays selected.
				if (services.getItemAt(i) instanceof ServiceModel && ((ServiceModel) services.getItemAt(i)).getQualityType() == type) {
					services.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * The status of the history list's entry, shown as "date - status/cause/reaction/source/text".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static String historyStatus(JList history, int index) {
		// Renders the entry with the list's own renderer to read the text the user sees.
		String text = ((JLabel) history.getCellRenderer().getListCellRendererComponent(history, history.getModel().getElementAt(index), index,
				false, false)).getText();
		// Takes the text between the first " - " and the first "/". An entry of the form date -
		// S/cause/... gives S.
		return text.substring(text.indexOf(" - ") + 3, text.indexOf('/'));
	}

	/**
	 * Selects the table's first row and chooses the item of its popup menu.
	 */
	static void popupOfFirstRow(JTable table, String item) throws Exception {
		// Selects the first row, so the popup's items act on it.
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// Sends a single right click (button 3, popup flag not set) at 10, 5, inside the first
		// row, straight to the table's listeners.
		SwingUtilities.invokeLater(() -> Arrays.stream(table.getMouseListeners()).forEach(l -> l.mouseClicked(
				new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 5, 1, false, MouseEvent.BUTTON3))));
		// Waits for the popup and presses the item.
		press(shownPopup(), item);
	}

	/**
	 * Creates an objection the way the client offers behind the licence check (the quality
	 * assurance window's own New button needs the objections licence): with a quality control
	 * service configured and the window open, a new letter's Objections tab, New objection and OK
	 * in the window's dialog. Answers the window opened again, listing the objection by its
	 * postcode.
	 */
	static AbstractPepperGisInternalFrame objectionForANewLetter(String postcode, String street) throws Exception {
		// A new parcel at house number 5 in a new data manager window, then the letter and its
		// objection there.
		return objectionForANewLetterAt(addParcel(openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null), postcode,
				"Klagehausen", street, "5"), postcode);
	}

	/**
	 * The same for a letter at the parcel that the data manager reported created.
	 */
	static AbstractPepperGisInternalFrame objectionForANewLetterAt(String parcelCreated, String postcode) throws Exception {
		// The letter's number is "L-" followed by the postcode, so 77777 gives L-77777.
		saveLetter(parcelCreated, "L-" + postcode);
		// Adds the control service once per run, whichever test comes first.
		addQmService();
		// The quality assurance window must be open before New objection is pressed.
		openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
		newObjectionAtLetter(postcode);
		JOptionPane columns = optionPane(p -> message("messages.user.columnSettings.question.storeColumnSettings").equals(p.getMessage()));
		// Answers No to storing column settings.
		onEdt(() -> columns.setValue(JOptionPane.NO_OPTION));
		// Answers a new quality assurance window that lists the objection.
		return findObjections(postcode);
	}

	/**
	 * With the quality assurance window open, a found letter's Objections tab, New objection and
	 * OK in the window's dialog.
	 */
	static void newObjectionAtLetter(String postcode) throws Exception {
		AbstractPepperGisInternalFrame letters = findLetters(postcode);
		// Waits until the letter is listed, then selects it.
		firstRow(letters, enumText(LetterManagerFilters.AddressFields.POSTCODE));
		onEdt(() -> ((JTable) find(letters, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0)).setRowSelectionInterval(0, 0));
		tab(letters, message("messages.default.details"));
		tab(letters, message("messages.default.objections"));
		press(letters, message("messages.objection.new"));
		// The objection dialog, recognised by its title, is confirmed with OK.
		press(shownDialog(w -> ".".equals(((JDialog) w).getTitle())), message("messages.default.ok"));
	}

	/**
	 * Opens the quality assurance window and searches the objections by the start of their
	 * postcode, until one is listed.
	 */
	static AbstractPepperGisInternalFrame findObjections(String postcode) throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
		// Opens the filter fields, and the second press closes them.
		press(window, enumText(ObjectionFilters.ADDRESS));
		onEdt(() -> typeInto(window, enumText(ObjectionFilters.AddressFields.POSTCODE), postcode));
		press(window, enumText(ObjectionFilters.ADDRESS));
		press(window, message("messages.search"));
		// Waits for a listed row, so callers can select it at once.
		firstRow(window, enumText(ObjectionFilters.AddressFields.STREET));
		return window;
	}

	/**
	 * Saves a letter at the parcel that the data manager reported created, through the client's
	 * own models: letters come only from the letter import, whose server job imports nothing in
	 * the stand-in.
	 */
	static void saveLetter(String parcelCreated, String number) throws Exception {
		// An environment for the letter manager module stores the letter.
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.LETTER_MANAGER);
		onEdt(() -> {
			environment.getUndoManager().startTransaction();
			LetterModel letter = new LetterModelImpl();
			letter.setLetterNumber(number);
			letter.setLastName("Brief");
			// Dated today.
			letter.setDate(new Date());
			// The letter is tied to the parcel found by the R-number in the creation message.
			letter.setParcel(parcel(environment, parcelCreated));
			environment.getUndoManager().finishTransaction("letter");
			return environment.getUndoManager().storeTransactions();
		});
	}

	/**
	 * The parcel that the data manager reported created.
	 */
	static ParcelModel parcel(ModelEnviroment environment, String parcelCreated) {
		// Takes the only exact match for the R-number. If none is found, iterator().next() throws
		// NoSuchElementException.
		return environment.getAllCaller().getStreetNetCaller().searchParcelByNumberPart(parcelCreated.replaceAll(".*(R\\d+).*", "$1"), 1,
				MatchMode.EXACT).getElement1().iterator().next();
	}

	/**
	 * Adds a quality control service with the configuration menu's services dialog.
	 */
	static void addQmService() throws Exception {
		// Already added in this run: the service stays configured across tests.
		if (qmServiceAdded) {
			return;
		}
		qmServiceAdded = true;
		// The control service QM1 without any values.
		addService("QM1", "Kontrolle", ServiceQualityType.CONTROL);
	}

	/**
	 * Adds a service of the quality type with the configuration menu's services dialog.
	 */
	static void addService(String number, String name, ServiceQualityType type, String... valueKeys) throws Exception {
		menuItem(ShowServiceManagementAction.class);
		// The services dialog is recognised by its Add button.
		Window services = shownDialog(w -> find(w, c -> c instanceof AbstractButton && message("messages.default.add").equals(((AbstractButton) c).getText())) != null);
		press(services, message("messages.default.add"));
		// The create pane's message is a JPanel holding the number and name fields.
		JOptionPane create = optionPane(p -> p.getMessage() instanceof JPanel);
		onEdt(() -> {
			// Fills both fields inside the pane's panel and confirms.
			typeInto((Container) create.getMessage(), message("messages.default.serviceNumber"), number);
			typeInto((Container) create.getMessage(), message("messages.default.name"), name);
			create.setValue(JOptionPane.OK_OPTION);
		});
		// The services list of the dialog.
		JList<?> list = (JList<?>) find(services, JList.class::isInstance);
		// the new service is listed, and its quality type can be chosen once it is selected
		for (long end = System.currentTimeMillis() + 20000; onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i) instanceof ServiceModel && number.equals(((ServiceModel) list.getModel().getElementAt(i)).getServiceNumber())) {
					list.setSelectedIndex(i);
				}
			}
			return list.getSelectedIndex() < 0 ? null : find(services, c -> c instanceof EnumComboBox && c.isEnabled());
		}) == null; Thread.sleep(100)) {
			assertTrue("service listed", System.currentTimeMillis() < end);
		}
		// Sets the quality type in the enabled box.
		onEdt(() -> ((EnumComboBox<ServiceQualityType>) find(services, c -> c instanceof EnumComboBox && c.isEnabled())).setSelectedValue(type));
		// Adds one editable value descriptor for each key, on the service values tab.
		for (String key : valueKeys) {
			tab(services, message("messages.service.serviceValues"));
			press(services, "Hinzuf\u00fcgen");
			onEdt(() -> {
				typeInto(services, message("messages.attributevaluedescriptor.key"), key);
				// a value that the stops' users may change
				((JCheckBox) find(next(services, message("messages.attributevaluedescriptor.editable")), JCheckBox.class::isInstance)).setSelected(true);
			});
		}
		// Back to the service tab, whose Close button is then pressed.
		tab(services, message("messages.default.service"));
		press(services, message("messages.default.close"));
		// The apply-changes question is answered Yes, which stores the service.
		JOptionPane apply = optionPane(p -> message("messages.default.question.applyChanges").equals(p.getMessage()));
		onEdt(() -> apply.setValue(JOptionPane.YES_OPTION));
	}

	/**
	 * Adds an area layer with the configuration menu's layer dialog.
	 */
	static void addAreaLayer() throws Exception {
		menuItem(ShowAreaLayerDialogAction.class);
		// The layer dialog is recognised by its Add button.
		Window layers = shownDialog(w -> find(w, c -> c instanceof AbstractButton && message("messages.default.add").equals(((AbstractButton) c).getText())) != null);
		press(layers, message("messages.default.add"));
		// OK stores the new layer and closes the dialog.
		press(layers, message("messages.default.ok"));
		// Polls until the dialog is no longer showing, so the layer is stored before the
		// subscription dialog lists layers.
		for (long end = System.currentTimeMillis() + 20000; onEdt(layers::isShowing); Thread.sleep(100)) {
			assertTrue("layer dialog closed", System.currentTimeMillis() < end);
		}
	}

	/**
	 * The value of the column in the first row of the window's table, once a row is listed.
	 */
	static Object firstRow(Container window, String column) throws Exception {
		// Polls up to 20 s, every 100 ms.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			List<Object> value = new ArrayList<>();
			// find is used only for its walk. The predicate adds the first-row value of the first
			// table that has rows and a column with the name, and add's true then stops the walk.
			// Tables with no rows or no such column answer false.
			onEdt(() -> find(window, c -> {
				for (int i = 0; c instanceof JTable && ((JTable) c).getRowCount() > 0 && i < ((JTable) c).getColumnCount(); i++) {
					if (column.equals(((JTable) c).getColumnName(i))) {
						return value.add(((JTable) c).getValueAt(0, i));
					}
				}
				return false;
			}));
			// An empty list means no table with the column had a row yet, so the loop tries again.
			if (!value.isEmpty()) {
				return value.get(0);
			}
		}
		// Reached only when no such row appeared in 20 s.
		throw new AssertionError("no row listed with " + column);
	}

	static void menuItem(Class<?> action) throws Exception {
		// No text given: any item of the action matches.
		menuItem(action, null);
	}

	/**
	 * Clicks the main menu's item of the action, the one with the text where one is given.
	 */
	static void menuItem(Class<?> action, String text) throws Exception {
		List<JMenuItem> items = new ArrayList<>();
		// The main menu bar is the one not inside any internal frame. Each frame has its own bar.
		JMenuBar bar = (JMenuBar) find(application, c -> c instanceof JMenuBar
				&& SwingUtilities.getAncestorOfClass(JInternalFrame.class, c) == null);
		// Walks every menu and submenu for items whose action is an instance of the class.
		onEdt(() -> { for (int i = 0; i < bar.getMenuCount(); i++) collect(bar.getMenu(i), items, action); });
		// With a text, only items showing exactly that text are kept.
		items.removeIf(item -> text != null && !text.equals(item.getText()));
		assertTrue(action.getSimpleName(), !items.isEmpty());
		// Clicks the first matching item with invokeLater, since it opens a dialog the caller then
		// waits for.
		SwingUtilities.invokeLater(items.get(0)::doClick);
	}

	private static void collect(JMenu menu, List<JMenuItem> items, Class<?> action) {
		// JMenu.getItem answers null for a separator, and a null menu ends the walk.
		for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				// Submenus are walked recursively, so items at any depth are found.
				collect((JMenu) item, items, action);
			} else if (item != null && action.isInstance(item.getAction())) {
				items.add(item);
			}
		}
	}

	/**
	 * Adds a real parcel through the window's parcel menu, creating its postcode, city and street
	 * with the dialog's plus buttons, and answers the message that tells it was created.
	 */
	static String addParcel(AbstractPepperGisInternalFrame window, String postcode, String city, String street, String houseNumber)
			throws Exception {
		// The first item of the window's first menu starts a new parcel.
		SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick());
		// The question for the parcel type is the pane with custom options. The first option is
		// chosen.
		JOptionPane type = optionPane(p -> p.getOptions() != null);
		onEdt(() -> type.setValue(type.getOptions()[0]));
		Window dialog = shownDialog(w -> find(w, c -> c instanceof JLabel && message("messages.parcel.postcode").equals(((JLabel) c).getText())) != null);
		List<AbstractButton> plus = new ArrayList<>();
		// Collects every "+" button of the dialog in walk order. The predicate answers the
		// negation of add, which is always false, so find visits every component and returns none.
		onEdt(() -> find(dialog, c -> c instanceof AbstractButton && "+".equals(((AbstractButton) c).getText()) && !plus.add((AbstractButton) c)));
		// Uses the first, second and fourth "+" buttons for postcode, city and street. The third
		// is not pressed.
		for (int i : new int[] { 0, 1, 3 }) {
			SwingUtilities.invokeLater(plus.get(i)::doClick);
			// Each "+" opens a pane whose message is a text field for the new name.
			JOptionPane name = optionPane(p -> p.getMessage() instanceof JTextField);
			// Index 0 gives the postcode, 1 the city and 3 the street.
			String text = i == 0 ? postcode : i == 1 ? city : street;
			onEdt(() -> {
				((JTextField) name.getMessage()).setText(text);
				name.setValue(JOptionPane.OK_OPTION);
			});
		}
		onEdt(() -> typeInto(dialog, message("messages.parcel.housenumber"), houseNumber));
		press(dialog, message("messages.default.ok"));
		// The creation message is the pane with a text message. It is kept as the result.
		JOptionPane created = optionPane(p -> p.getMessage() instanceof String);
		onEdt(() -> created.setValue(JOptionPane.OK_OPTION));
		return (String) created.getMessage();
	}

	static String message(String key, Object... arguments) {
		// Each argument is turned into text. message(key, 1) passes "1".
		return ModelEnviroment.getMessageResolver().resolveMessage(key,
				Arrays.stream(arguments).map(String::valueOf).toArray(String[]::new));
	}

	static String enumText(Enum<?> value) {
		// The display text of an enum value, as the windows' labels and headers show it.
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(value);
	}

	/**
	 * Types the text into the field that follows the label in its panel.
	 */
	static void typeInto(Container root, String label, String text) {
		((JTextField) find(next(root, label), JTextField.class::isInstance)).setText(text);
	}

	/**
	 * The component that follows the shown label in its panel.
	 */
	static Component next(Container root, String label) {
		// Only a showing label counts, so labels on hidden tabs are passed over.
		Component found = find(root, c -> c instanceof JLabel && c.isShowing() && label.equals(((JLabel) c).getText()));
		assertNotNull(label, found);
		// Answers the component right after the label among its parent's children. A label that is
		// its parent's last child leads to an IndexOutOfBoundsException.
		List<Component> row = Arrays.asList(found.getParent().getComponents());
		return row.get(row.indexOf(found) + 1);
	}

	static void tab(Container root, String title) throws Exception {
		// The first showing tabbed pane that has a tab with the title. Any nesting depth is
		// searched.
		JTabbedPane tabs = onEdt(() -> (JTabbedPane) find(root,
				c -> c instanceof JTabbedPane && c.isShowing() && ((JTabbedPane) c).indexOfTab(title) >= 0));
		// Fails naming the title if no showing pane has that tab.
		assertNotNull(title, tabs);
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	static void press(Container root, String text) throws Exception {
		// Only a showing, enabled button with exactly the text is pressed.
		AbstractButton button = onEdt(() -> (AbstractButton) find(root,
				c -> c instanceof AbstractButton && c.isShowing() && c.isEnabled() && text.equals(((AbstractButton) c).getText())));
		assertNotNull(text, button);
		// Clicked with invokeLater, so a dialog the click opens does not hold the test thread.
		SwingUtilities.invokeLater(button::doClick);
		// A 300 ms pause after each press, so the click starts its work before the next step looks
		// for its effects.
		Thread.sleep(300);
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// The result and the failure cross from the event dispatch thread to the test thread
		// through these references.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// invokeAndWait blocks until the call has run. An Error such as a failed assertion is not
		// caught here and reaches the test as the InvocationTargetException of invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			// An exception from the call is thrown again on the test thread as it was.
			throw failure.get();
		}
		return result.get();
	}

	static void onEdt(Runnable run) throws Exception {
		// For work with no result. An exception in it arrives as the InvocationTargetException of
		// invokeAndWait.
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Waits for a shown dialog that fits.
	 */
	static Window shownDialog(Predicate<Window> fits) throws Exception {
		// Polls every 100 ms for up to 30 s.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Window found = onEdt(() -> {
				for (Window window : Window.getWindows()) {
					// The predicate only sees showing JDialogs, so callers may cast to JDialog.
					// The first fitting window is answered.
					if (window instanceof JDialog && window.isShowing() && fits.test(window)) {
						return window;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no such dialog shown");
	}

	/**
	 * Waits for a shown popup menu, in a window's layered pane or in a window of its own.
	 */
	static Container shownPopup() throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Container found = onEdt(() -> {
				// Searches every window, so a popup is found whether it sits in a layered pane or
				// in a window of its own.
				for (Window window : Window.getWindows()) {
					Component popup = find(window, c -> c instanceof JPopupMenu && c.isShowing());
					if (popup != null) {
						return (Container) popup;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no popup shown");
	}

	static JOptionPane optionPane(Predicate<JOptionPane> fits) throws Exception {
		// Waits for a dialog that holds a fitting pane, then answers that dialog's first
		// JOptionPane.
		return (JOptionPane) find(shownDialog(w -> find(w, c -> c instanceof JOptionPane && fits.test((JOptionPane) c)) != null),
				JOptionPane.class::isInstance);
	}
}
