/*
 * Drives the data manager window of a started, logged-in desktop application through its Import
 * and Export menus, then checks what was saved or written. Each import test writes a CSV, GPX or
 * shapefile into the class-wide temporary folder, opens the wizard by clicking the menu item whose
 * action has the given class, puts the file path in the wizard's field, and steps through its
 * pages with press. The report shown in the wizard's text pane is then compared with a message
 * resolved from the same keys and arguments. Export tests answer the option dialog, pick a file in
 * the save chooser and poll until the written file has content. Setup models are persisted
 * directly with save, and click searches the menuBar captured in openTheDataManager, so that class
 * setup must run before any test.
 */
package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.save;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.area.ExportAreaDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.swing.action.export.ExportAreaLayerAction;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelsOfChangedAreasAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportParcelsWithBadSegmentAction;
import de.alrevio.peppergis.configuration.gui.actions.ExportStreetAliasAction;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2LocationSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.importer.action.CustomerImportAction;
import de.alrevio.peppergis.importer.action.AreaFromShpImportAction;
import de.alrevio.peppergis.importer.action.ImportAreaDelivererAction;
import de.alrevio.peppergis.importer.action.ImportDelivererAction;
import de.alrevio.peppergis.importer.action.ImportDelivererAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportParcelAttributeValueAction;
import de.alrevio.peppergis.importer.attribute.ParcelAttributeValueImporter;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.peppergis.importer.action.LetterImportAction;
import de.alrevio.peppergis.importer.action.SubscriptionImportAction;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.command.ShpDbfWriter;
import de.alrevio.util.command.Type;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.importer.action.ImportAreaPoiAction;
import de.alrevio.peppergis.importer.action.ImportGeoTrackGpxAction;
import de.alrevio.peppergis.importer.action.ParcelAreaRelationImportAction;
import de.alrevio.peppergis.importer.action.ParcelImportAction;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.type.data.LetterManagerFilters;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;
import de.alrevio.util.international.country.Country;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.configuration.gui.actions.ExportSubscriptionsAction;
import de.alrevio.peppergis.export.SubscriptionStatus;
import de.alrevio.peppergis.configuration.gui.actions.ExportOccupancyPlanningAction;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.importer.action.ImportAreaAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportAreaDelivererAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportCustomerAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportLetterAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportSubscriptionAttributeValueAction;
import de.alrevio.peppergis.importer.action.ImportTourAction;
import de.alrevio.peppergis.importer.action.SurveyCandidateImportAction;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.importer.action.alias.ImportCityAliasAction;
import de.alrevio.peppergis.importer.action.alias.ImportDistrictAliasAction;
import de.alrevio.peppergis.importer.action.alias.ImportStreetAliasAction;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.text.SimpleDateFormat;
import java.awt.Container;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralsarix.math.projection.Wgs84Factory;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Runs the data manager window's Import and Export menus as a user does: an import wizard on a
 * file the test writes, to its report, and an export to the file the user chooses.
 */
public class DataManagerImportExportTest {

	/**
	 * Created before the class setup and removed after the last test. All input and export files
	 * live in its root, and newFile throws if the name already exists, so each file name may be
	 * used only once per class run.
	 */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	/**
	 * The data manager frame opened once for the whole class; addParcel, findParcels and the final
	 * table check in the parcel import test all work on this same frame.
	 */
	private static AbstractPepperGisInternalFrame dataManager;

	/**
	 * The frame's menu bar as it stood after opening; click walks its menus and submenus to find
	 * an action's item.
	 */
	private static JMenuBar menuBar;

	/**
	 * Header line every parcel export starts with. The rows below it have ten fields, e.g.
	 * "HS30;50667;;;Hohe Strasse;30;;;;" is key, postcode, empty city and district, street,
	 * number, then four empty fields, the last being the area column.
	 */
	private static final String PARCEL_HEAD = "Geb\u00e4ude-ID;PLZ;Ort;Ortsteil;Strasse;Hausnummer;Hausnummerzusatz;X;Y;Gebiet";

	/**
	 * Runs once before any test, because the static menuBar and dataManager it fills are used by
	 * every test.
	 */
	@BeforeClass
	public static void openTheDataManager() throws Exception {
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		// Set before the data manager frame is built, so the frame is created with the property
		// already active; the alias import tests look up their actions in its menus.
		ModelEnviroment.getProperties().setProperty("alias.import.active", "true");
		// A null last argument opens the module window with no extra parameter; its menu bar is
		// read right after.
		dataManager = openModuleWindow(mainWindow(), PepperGisDesktopApplicationActions.DATA_ACTION, null);
		menuBar = dataManager.getJMenuBar();
	}

	@Test
	public void aCustomerFileIsImportedByItsWizardAndItsCustomersAreFoundAtTheirParcel() throws Exception {
		// Five-digit postcode taken from the clock, so this run's parcel and customers do not meet
		// rows saved by earlier runs. For example, a nanoTime ending in 123456 gives 123456 %
		// 90000 = 33456, and 10000 + 33456 = 43456.
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		// The customer rows find their parcel by address, so the first and third rows must match
		// this saved parcel's postcode, street and house number exactly.
		SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Hohe Strasse", "30");
		Window wizard = open(CustomerImportAction.class);
		// The third row repeats the first row's customer number with empty address fields and a
		// new last name.
		chooseFile(wizard, "customers.csv", "Kundennummer;Vorname;Nachname;PLZ;Ort;Strasse;Hausnummer\n"
				+ "KD-501;Greta;Wolff;" + postcode + ";Koeln;Hohe Strasse;30\nKD-502;Timo;Brandt;" + postcode + ";Koeln;Ohneweg;2\n"
				+ "KD-501;Greta;Wolff-Berg;;;;\n");
		// The first two pages need no input beyond the file; the address mapping table shows on
		// the third.
		press(wizard, "Weiter");
		press(wizard, "Weiter");
		mapAddress(wizard, "PLZ", "Strasse", "Hausnummer");
		// the second row has no saved parcel at its address, the third updates the first's customer
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.import.customers.result", 1, 1, 0, 0, 1), finish(wizard));
		Market2LocationSearchDto address = new Market2LocationSearchDto();
		address.setPostcode(new TextSearchDto(postcode, TextSearchDto.SearchType.EXACT, false));
		Market2CustomerSearchDto search = new Market2CustomerSearchDto();
		search.setLocation(address);
		// Built with no parent window, as the server call needs none.
		List<Tupel<CustomerModel, Double>> found = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED).getAllCaller()
				.getCustomerSearchCaller().searchMarket2Customers(search).getResult();
		// One hit only: the customer number of the first row carrying the third row's last name
		// shows the update landed on the existing customer, and the row with no saved parcel left
		// no customer at the postcode.
		assertEquals(List.of("KD-501 Wolff-Berg"), found.stream()
				.map(t -> t.getElement1().getCustomerNumber() + " " + t.getElement1().getLastName()).collect(Collectors.toList()));
	}

	@Test
	public void aDelivererFileIsImportedByItsWizardAndItsDeliverersAreFoundByTheStaffSearch() throws Exception {
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Domweg", "1");
		Window wizard = open(ImportDelivererAction.class);
		// Both deliverers share the single saved address, and the Nummer column arrives as each
		// deliverer's external number, which staffFound reports.
		chooseFile(wizard, "deliverers.csv", "Nummer;Vorname;Nachname;PLZ;Ort;Strasse;Hausnummer\n"
				+ "Z-77;Greta;Wolff;" + postcode + ";Koeln;Domweg;1\nZ-78;Timo;Wolff;" + postcode + ";Koeln;Domweg;1\n");
		// Two imported and none refused; no page needs manual input, so finish can press through
		// to the end.
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.deliverer.result", 2, 0), finish(wizard));
		assertEquals(List.of("Z-77 Greta", "Z-78 Timo"), staffFound(DelivererType.REGULAR_TOUR_DELIVERER, "Wolff"));
	}

	@Test
	public void anAreaDelivererFileIsImportedByItsWizardButARowWithoutASavedParcelIsRefused() throws Exception {
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Domweg", "1");
		Window wizard = open(ImportAreaDelivererAction.class);
		chooseFile(wizard, "area-deliverers.csv", "Nummer;Vorname;Nachname;PLZ;Ort;Strasse;Hausnummer\n"
				+ "ZU-1;Mia;Roth;" + postcode + ";Koeln;Domweg;1\nZU-2;Lea;Roth;" + postcode + ";Koeln;Ohneweg;2\n");
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		// A refused row turns the whole report into the default error text joined to the
		// no-address message with a colon and a blank line, yet the valid row is still saved, as
		// the next assertion shows.
		assertEquals(resolver.resolveMessage("messages.default.error") + ":\n\n" + resolver.resolveMessage("errors.delivererimport.noAddress"),
				finish(wizard));
		// Only the row whose address has a saved parcel becomes an area deliverer.
		assertEquals(List.of("ZU-1 Mia"), staffFound(DelivererType.AREA_TOUR_DELIVERER, "Roth"));
	}

	@Test
	public void aSubscriptionFileIsImportedByItsWizardAndItsSubscriptionIsFoundByTheSubscriptionManagerAtItsAddress() throws Exception {
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		// Keeps the last "R" followed by digits in the text addParcel returns; for an answer such
		// as "Parcel R42 saved" this gives "R42". That parcel id goes into the file's weekday
		// columns.
		String parcel = SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Aboweg", "1").replaceAll(".*(R\\d+).*", "$1");
		// Shared layer saved on first use; the wizard's layer box lists it by this display name.
		String layer = layer().getDisplayname();
		Window wizard = open(SubscriptionImportAction.class);
		// The weekday columns hold parcel ids rather than addresses, so the first row is placed at
		// the saved parcel on both days.
		chooseFile(wizard, "subscriptions.csv", "Abo-Nr.;Kundennummer;Nachname;Montag;Samstag\nA-501;K-501;Wolff;" + parcel + ";" + parcel
				+ "\nA-502;K-502;Brandt;" + parcel + ";R0\n");
		// The layer box only shows on the page after the file page.
		press(wizard, "Weiter");
		chooseLayer(wizard, layer);
		// the second row names a parcel id that is not saved
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.subscription.result", 1, 0, 0, 0, 1, 0), finish(wizard));
		// The other test class's helpers are called below, so its static application field is set
		// to this run's main window first.
		SubscriptionLetterObjectionDataManagerTest.application = mainWindow();
		AbstractPepperGisInternalFrame window = openModuleWindow(mainWindow(), PepperGisDesktopApplicationActions.SUBSCRIPTIONMANAGER_ACTION, null);
		SubscriptionLetterObjectionDataManagerTest.findSubscriptions(window, postcode);
		// Reads the first row of the result table in the column whose header is the resolved
		// subscription field name.
		assertEquals("A-501", SubscriptionLetterObjectionDataManagerTest.firstRow(window,
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(SubscriptionManagerFilters.IDFields.SUBSCRIPTION)));
	}

	@Test
	public void aLetterFileIsImportedByItsWizardAndItsLetterIsFoundByTheLetterManagerAtItsAddress() throws Exception {
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		// The letters are placed by address, so only the first row, on this saved street and
		// number, can be stored.
		SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Briefweg", "1");
		String layer = layer().getDisplayname();
		Window wizard = open(LetterImportAction.class);
		chooseFile(wizard, "letters.csv", "Briefnummer;Nachname;Datum;Gebietsnummer;PLZ;Ort;Strasse;Hausnummer\n"
				+ "L-501;Wolff;15.12.2026;;" + postcode + ";Koeln;Briefweg;1\nL-502;Brandt;15.12.2026;;" + postcode + ";Koeln;Ohneweg;2\n");
		press(wizard, "Weiter");
		chooseLayer(wizard, layer);
		// the second row has no saved parcel at its address
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.letter.result", 1, 0, 0, 0, 1, 0), finish(wizard));
		SubscriptionLetterObjectionDataManagerTest.application = mainWindow();
		// The postcode cell of the letter manager's first hit must be this run's postcode.
		assertEquals(postcode, SubscriptionLetterObjectionDataManagerTest.firstRow(SubscriptionLetterObjectionDataManagerTest.findLetters(postcode),
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(LetterManagerFilters.AddressFields.POSTCODE)));
	}

	@Test
	public void aDelivererAttributeFileWithoutANumberColumnIsRefusedWithTheWizardsMessage() throws Exception {
		Window wizard = open(ImportDelivererAttributeValueAction.class);
		// Neither column is a deliverer number or external number, which the wizard checks when
		// leaving its second page.
		chooseFile(wizard, "deliverer-notes.csv", "Name;Note\nAnna;1\nBernd;2\n");
		press(wizard, "Weiter");
		press(wizard, "Weiter");
		// The refusal comes as a separate option pane; it is waited for instead of found in the
		// wizard.
		JOptionPane refusal = (JOptionPane) shown(JOptionPane.class::isInstance);
		// Setting the value closes the dialog that holds the pane, after which the wizard can be
		// cancelled.
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// The pane is read after the wizard closes; its message stays on the pane object.
		press(wizard, "Abbrechen");
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		assertEquals(resolver.resolveMessage("messages.import.importDelivererAttributeValues.numberOrExternalNumber",
				resolver.resolveMessage("messages.delivererNumber"), resolver.resolveMessage("messages.deliverer.externalNumber")),
				refusal.getMessage());
	}

	@Test
	public void parcelAttributeValuesAreKeptOnTheParcelOfTheirIdAndARowOfNoParcelIsReportedNotFound() throws Exception {
		// save persists the supplied model and returns it as saved, so its id can be compared with
		// the value's descriptor below.
		ParcelAttributeValueDescriptorModel floors = save(() -> {
			ParcelAttributeValueDescriptorModel descriptor = new ParcelAttributeValueDescriptorModelImpl();
			descriptor.setKey("FLOORS");
			descriptor.setName("Etagen");
			descriptor.setAttributeValueType(AttributeValueType.INTEGER);
			return descriptor;
		});
		ParcelModel parcel = save(() -> {
			ParcelModel made = new ParcelModelImpl();
			made.setImportKey("ATTR-1");
			return made;
		});
		// One parcel found and the unknown key listed as not found. The Etagen column is matched
		// to the descriptor by its name.
		assertEquals(found(1, "messages.parcel.parcels", "ATTR-9"),
				importAttributeValues(ImportParcelAttributeValueAction.class, "Gebäude-ID;Etagen\nATTR-1;4\nATTR-9;2\n", null));
		// Fetched from the server, so the value must really have been stored, not only reported.
		List<ParcelAttributeValueModel> values = environment().getAllCaller().getStreetNetCaller().fetchParcelAttributeValues(parcel, null);
		assertEquals(1, values.size());
		assertEquals(floors.getId(), values.get(0).getParcelAttributeValueDescriptor().getId());
		// The cell "4" is stored as an integer because the descriptor's type is INTEGER.
		assertEquals(Integer.valueOf(4), values.get(0).getIntegerValue());
	}

	@Test
	public void aParcelAttributeImportWithoutErrorsEndsWithTheStateOk() throws Exception {
		// Runs the importer without any window: the test fills the first page's file field and
		// calls its leave actions, as the wizard would when leaving the page.
		ParcelAttributeValueImporter importer = new ParcelAttributeValueImporter();
		Page file = importer.getWizard().getPages().get(0);
		File csv = FOLDER.newFile("state.csv");
		Files.writeString(csv.toPath(), "Gebäude-ID;Etagen\nATTR-8;3\n");
		((FileField) file.getFieldsets().get(0).getFields().iterator().next()).setValue(csv);
		// Each leave action must answer true; a false one is where the wizard would stay on the
		// page.
		for (CallBack<Boolean, Window> leave : file.getLeaveActions()) {
			assertTrue(leave.execute());
		}
		// process runs on the test thread, so the state can be read as soon as it returns.
		Worker worker = importer.getWorker(null);
		worker.process();
		// The result string is the assertion message, so a non-OK state shows the importer's own
		// report.
		assertEquals(worker.getResultString(), Worker.State.OK, worker.getResultState());
	}

	@Test
	public void areaAttributeValuesAreKeptFromTheChosenDateOnTheAreaOfTheirShortcutInTheChosenLayer() throws Exception {
		AreaLayerModel layer = layer();
		save(() -> {
			AreaAttributeValueDescriptorModel descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey("AREA_TYPE");
			descriptor.setName("Gebietsart");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		AreaObjectModel area = save(() -> {
			AreaObjectModel made = new AreaObjectModelImpl();
			made.setAreaLayer(layer);
			made.setShortcut("B7");
			made.setDisplayname("Bucht");
			return made;
		});
		// B8 has no area in the layer, so the report lists it as not found in the form "B8 - ".
		assertEquals(found(1, "messages.area.areas", "B8 - "),
				importAttributeValues(ImportAreaAttributeValueAction.class, "Gebietsnummer;Gebietsart\nB7;Stadt\nB8;Land\n", layer.getDisplayname()));
		List<AreaAttributeValueModel> values = environment().getAllCaller().getAreaCaller().fetchAreaAttributeValues(area, null);
		assertEquals(List.of("Stadt"), values.stream().map(AreaAttributeValueModel::getStringValue).collect(Collectors.toList()));
		// The date is left as the wizard offers it, and the stored start must equal today
		// normalized by TimeUtil.
		assertEquals(TimeUtil.normalize(new Date()), values.get(0).getValidFrom());
	}

	@Test
	public void customerAttributeValuesAreKeptOnTheCustomerOfTheirNumber() throws Exception {
		save(() -> {
			CustomerAttributeValueDescriptorModel descriptor = new CustomerAttributeValueDescriptorModelImpl();
			descriptor.setKey("TRADE");
			descriptor.setName("Branche");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		CustomerModel customer = save(() -> {
			CustomerModel made = new CustomerModelImpl();
			made.setCustomerNumber("KD-77");
			return made;
		});
		// An empty not-found part, since the only key in the file exists.
		assertEquals(found(1, "messages.customer.customers", ""),
				importAttributeValues(ImportCustomerAttributeValueAction.class, "Kundennummer;Branche\nKD-77;Baeckerei\n", null));
		// Reads the values valid at this moment; exactly one must be present, taken from the
		// Branche column.
		assertEquals(List.of("Baeckerei"), AttributeUtil.getCurrentAttributes(customer, new Date()).values().stream()
				.map(CustomerAttributeValueModel::getStringValue).collect(Collectors.toList()));
	}

	@Test
	public void delivererAttributeValuesAreKeptOnTheDelivererOfTheirNumber() throws Exception {
		save(() -> {
			DelivererAttributeValueDescriptorModel descriptor = new DelivererAttributeValueDescriptorModelImpl();
			descriptor.setKey("LICENCE");
			descriptor.setName("Fuehrerschein");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		DelivererModel deliverer = save(() -> {
			DelivererModel made = new DelivererModelImpl();
			made.setDelivererNumber("Z-77");
			return made;
		});
		// The Fahrernummer column is matched to the saved deliverer's number.
		assertEquals(found(1, "messages.deliverer.deliverers", ""),
				importAttributeValues(ImportDelivererAttributeValueAction.class, "Fahrernummer;Fuehrerschein\nZ-77;B\n", null));
		assertEquals(List.of("B"), AttributeUtil.getCurrentAttributes(deliverer, new Date()).values().stream()
				.map(DelivererAttributeValueModel::getStringValue).collect(Collectors.toList()));
	}

	@Test
	public void areaDelivererAttributeValuesAreKeptOnTheAreaDelivererOfTheirExternalNumber() throws Exception {
		save(() -> {
			AreaDelivererAttributeValueDescriptorModel descriptor = new AreaDelivererAttributeValueDescriptorModelImpl();
			descriptor.setKey("BIKE");
			descriptor.setName("Fahrrad");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		AreaDelivererModel deliverer = save(() -> {
			AreaDelivererModel made = new AreaDelivererModelImpl();
			// The deliverer number differs from the external number, so a hit proves the match
			// used the external number column.
			made.setDelivererNumber("AZ-1");
			made.setExternalNumber("EXT-77");
			return made;
		});
		// The lower-case header externenummer is the key column for area deliverers.
		assertEquals(found(1, "messages.areaDeliverers.areaDeliverers", ""),
				importAttributeValues(ImportAreaDelivererAttributeValueAction.class, "externenummer;Fahrrad\nEXT-77;ja\n", null));
		assertEquals(List.of("ja"), AttributeUtil.getCurrentAttributes(deliverer, new Date()).values().stream()
				.map(AreaDelivererAttributeValueModel::getStringValue).collect(Collectors.toList()));
	}

	@Test
	public void subscriptionAttributeValuesAreKeptOnTheSubscriptionOfTheirNumberInTheChosenLayer() throws Exception {
		AreaLayerModel layer = layer();
		save(() -> {
			SubscriptionAttributeValueDescriptorModel descriptor = new SubscriptionAttributeValueDescriptorModelImpl();
			descriptor.setKey("EDITION");
			descriptor.setName("Ausgabe");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		SubscriptionModel subscription = save(() -> {
			SubscriptionModel made = new SubscriptionModelImpl();
			made.setSubscriptionNumber("A-77");
			// Subscription numbers are looked up within the chosen layer, so the subscription is
			// saved in the same layer the wizard is given.
			made.setAreaLayer(layer);
			return made;
		});
		assertEquals(found(1, "messages.subscription.subscriptions", ""),
				importAttributeValues(ImportSubscriptionAttributeValueAction.class, "Abo-Nr.;Ausgabe\nA-77;Nord\n", layer.getDisplayname()));
		// Fetched from the server by subscription; exactly one value, from the Ausgabe column.
		assertEquals(List.of("Nord"), environment().getAllCaller().getSubscriptionCaller().fetchSubscriptionAttributeValues(subscription, null)
				.stream().map(SubscriptionAttributeValueModel::getStringValue).collect(Collectors.toList()));
	}

	@Test
	public void letterAttributeValuesAreKeptOnTheLetterOfTheirNumberInTheChosenLayer() throws Exception {
		AreaLayerModel layer = layer();
		save(() -> {
			LetterAttributeValueDescriptorModel descriptor = new LetterAttributeValueDescriptorModelImpl();
			descriptor.setKey("FORMAT");
			descriptor.setName("Format");
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			return descriptor;
		});
		LetterModel letter = save(() -> {
			LetterModel made = new LetterModelImpl();
			made.setLetterNumber("L-77");
			// Saved in the shared layer, which the wizard is also given, so the letter number can
			// be found there.
			made.setAreaLayer(layer);
			return made;
		});
		assertEquals(found(1, "messages.letter.letters", ""),
				importAttributeValues(ImportLetterAttributeValueAction.class, "Briefnummer;Format\nL-77;DIN A4\n", layer.getDisplayname()));
		assertEquals(List.of("DIN A4"), environment().getAllCaller().getLetterCaller().fetchLetterAttributeValues(letter, null)
				.stream().map(LetterAttributeValueModel::getStringValue).collect(Collectors.toList()));
	}

	@Test
	public void surveyCandidatesAreKeptAtTheParcelOfTheirAddressAndARowWithoutOneIsRejected() throws Exception {
		// A fixed postcode; street() creates a new postcode object on every call, so the saved
		// parcel still has its own street.
		String postcode = "50674";
		ParcelModel parcel = save(() -> {
			ParcelModel made = new ParcelModelImpl();
			made.setStreet(street(postcode, "Umfrageweg"));
			made.setHouseNumber("3");
			return made;
		});
		Window wizard = open(SurveyCandidateImportAction.class);
		// The second row names house number 99, where no parcel is saved.
		chooseFile(wizard, "candidates.csv", "Nachname;PLZ;Ort;Strasse;Hausnr;Vorwahl;Telefon\n"
				+ "Lenz;" + postcode + ";Koeln;Umfrageweg;3;0221;123456\nOhne;" + postcode + ";Koeln;Umfrageweg;99;0221;654321\n");
		press(wizard, "Weiter");
		// This wizard needs only the file page; Fertigstellen runs the import and Beenden is
		// pressed once it is enabled.
		press(wizard, "Fertigstellen");
		press(wizard, "Beenden");
		// One candidate kept and one rejected.
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.import.surveyCandidate.result", 1, 1),
				((JTextPane) find(wizard, JTextPane.class::isInstance)).getText().trim());
		// the candidates that QM order creation finds at the parcel
		assertEquals(List.of("Lenz 123456"), environment().getAllCaller().getBaseCaller().findSurveyCandidates(List.of(parcel), false).keySet().stream()
				.map(c -> c.getLastName() + " " + c.getPhoneNumber()).collect(Collectors.toList()));
	}

	@Test
	public void streetAliasesAreKeptOnTheStreetOfTheParcelOfTheirIdAndARowOfNoParcelIsRejected() throws Exception {
		// The shared alias parcel; the three alias tests each check only their own kind of alias
		// on it.
		ParcelModel parcel = aliasParcel();
		// The arguments are created, existing, deleted and rejected; the AL-9 row names no saved
		// parcel and is rejected.
		assertEquals(aliasesResult(1, 0, 0, 1), importAliases(ImportStreetAliasAction.class, "AL-1;Hauptstr.;\nAL-9;Nirgendstr.;\n"));
		// The alias is read from the locally held street model, with no fetch from the server.
		assertEquals(List.of("Hauptstr."), names(parcel.getStreet().iterableAlias()));
	}

	@Test
	public void districtAliasesAreKeptOnTheDistrictOfTheParcelOfTheirId() throws Exception {
		ParcelModel parcel = aliasParcel();
		// One district alias created, with no existing, deleted or rejected rows.
		assertEquals(aliasesResult(1, 0, 0, 0), importAliases(ImportDistrictAliasAction.class, "AL-1;Altstadt Nord;\n"));
		assertEquals(List.of("Altstadt Nord"), names(parcel.getStreet().getPostcodeDistrictRelation().getDistrict().iterableAlias()));
	}

	@Test
	public void cityAliasesAreKeptOnTheCityOfTheParcelOfTheirIdAndOneTwiceExists() throws Exception {
		ParcelModel parcel = aliasParcel();
		// The second identical row finds the alias the first row created and counts it as
		// existing, so only one alias ends up on the city.
		assertEquals(aliasesResult(1, 1, 0, 0), importAliases(ImportCityAliasAction.class, "AL-1;Koeln am Rhein;\nAL-1;Koeln am Rhein;\n"));
		assertEquals(List.of("Koeln am Rhein"), names(parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().iterableAlias()));
	}

	@Test
	public void theParcelExportAskedForItsOptionsIsSavedToTheChosenFile() throws Exception {
		// The parcel has no coordinates and no area, which is why the expected row leaves the last
		// four fields empty.
		save(() -> {
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setImportKey("HS30");
			parcel.setStreet(street("50667", "Hohe Strasse"));
			parcel.setHouseNumber("30");
			return parcel;
		});
		// The first window the export opens is a question about its options, answered with yes.
		Window question = open(ExportParcelAction.class);
		JOptionPane pane = (JOptionPane) find(question, JOptionPane.class::isInstance);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		// The chosen name gets a suffix: choosing export.csv writes export_Parcels.csv.
		List<String> lines = exported("export.csv", "export_Parcels.csv");
		assertEquals(PARCEL_HEAD, lines.get(0));
		assertTrue(lines.toString(), lines.contains("HS30;50667;;;Hohe Strasse;30;;;;"));
		// saved without a foot or motor segment, it is one of the parcels with bad segment
		open(ExportParcelsWithBadSegmentAction.class);
		assertTrue(exported("bad.csv", "bad_Parcels.csv").contains("HS30;50667;;;Hohe Strasse;30;;;;"));
	}

	/**
	 * Export › Parcels › Parcels of changed areas, all areas of a layer: each saved parcel of its
	 * areas, with the key of its area in the target layer.
	 */
	@Test
	public void theParcelsOfChangedAreasAreExportedWithTheirAreaInTheTargetLayer() throws Exception {
		// Two layers saved fresh for this test, so the chooser lists only this test's areas for
		// them.
		AreaLayerModel source = AreaModuleWindowsTest.saveLayer("Quelle", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		AreaLayerModel target = AreaModuleWindowsTest.saveLayer("Ziel", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		save(() -> {
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setImportKey("Q7");
			parcel.setStreet(street("50672", "Ehrenstrasse"));
			parcel.setHouseNumber("7");
			// One area per layer around the same parcel: Q1 in the source layer and Z1 in the
			// target layer, both joined to the parcel by a relation.
			for (AreaLayerModel layer : List.of(source, target)) {
				AreaObjectModel area = new AreaObjectModelImpl();
				area.setAreaLayer(layer);
				area.setShortcut(layer == source ? "Q1" : "Z1");
				AreaObjectParcelRelModel relation = new AreaObjectParcelRelModelImpl();
				relation.setAreaObject(area);
				relation.setParcel(parcel);
			}
			return parcel;
		});
		// The pane holds two layer boxes; the first one found is the source and the other one is
		// the target.
		JOptionPane pane = (JOptionPane) find(open(ExportParcelsOfChangedAreasAction.class), JOptionPane.class::isInstance);
		DefaultAreaObjectChooserPane areas = (DefaultAreaObjectChooserPane) find(pane, DefaultAreaObjectChooserPane.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			choose(pane, source);
			Component first = find(pane, AreaLayerComboBox.class::isInstance);
			// The second box is passed as the container, so choose selects the target in that box
			// rather than in the first one.
			choose((Container) find(pane, c -> c instanceof AreaLayerComboBox && c != first), target);
		});
		// The source layer's areas are loaded into the chooser table after the choice; the test
		// polls up to 20 seconds for its first row.
		for (long end = System.currentTimeMillis() + 20000; areas.getTable().getRowCount() == 0; Thread.sleep(100)) {
			assertTrue("areas listed", System.currentTimeMillis() < end);
		}
		SwingUtilities.invokeAndWait(() -> {
			((JCheckBox) find(areas, JCheckBox.class::isInstance)).setSelected(true);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// The last field holds Z1, the parcel's area in the target layer, not the source layer's
		// Q1.
		assertEquals(List.of(PARCEL_HEAD, "Q7;50672;;;Ehrenstrasse;7;;;;Z1"), exported("changed.csv", "changed_Parcels.csv"));
	}

	/**
	 * Export › Aliases › Street: each saved street alias with the key of a parcel in its street, as
	 * the alias import reads it back.
	 */
	@Test
	public void theStreetAliasExportWritesEachSavedAliasWithAParcelOfItsStreet() throws Exception {
		// The street and alias are saved through the parcel returned here.
		save(() -> {
			StreetModel street = street("50668", "Bahnhofstrasse");
			StreetAliasModel alias = new StreetAliasModelImpl();
			alias.setName("Bahnhofstr.");
			alias.setStreet(street);
			ParcelModel parcel = new ParcelModelImpl();
			parcel.setImportKey("B1");
			parcel.setStreet(street);
			parcel.setHouseNumber("1");
			return parcel;
		});
		open(ExportStreetAliasAction.class);
		// the aliases that the import tests save are written too
		List<String> lines = exported("aliases.csv", "aliases_streetAliases.csv");
		// The same header the alias import reads, so an exported file can be imported again as it
		// is.
		assertEquals("geb\u00e4ude;name;l\u00f6schen", lines.get(0));
		assertTrue(lines.contains("B1;Bahnhofstr.;"));
	}

	/**
	 * Export › Areas, a layer as a street list in XLSX: a row for each area and street of its saved
	 * parcels, with their lowest and highest house number.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theAreasOfALayerAreExportedAsAnXlsxStreetList() throws Exception {
		// A fresh layer holding only the area below, so the sheet has exactly one data row.
		AreaLayerModel layer = AreaModuleWindowsTest.saveLayer("Ausgabe", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		save(() -> {
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut("A7");
			area.setDisplayname("Altstadt");
			StreetModel street = street("50670", "Ringstrasse");
			// Three house numbers that sort as 12, 4, 9a as strings; the expected lowest 4 and
			// highest 12 show the export compares them as numbers.
			for (String number : new String[] { "12", "4", "9a" }) {
				AreaObjectParcelRelModel relation = new AreaObjectParcelRelModelImpl();
				relation.setAreaObject(area);
				ParcelModel parcel = new ParcelModelImpl();
				parcel.setStreet(street);
				parcel.setHouseNumber(number);
				relation.setParcel(parcel);
			}
			return area;
		});
		// click instead of open, because the dialog is then found by its own class.
		click(ExportAreaLayerAction.class);
		ExportAreaDialog dialog = (ExportAreaDialog) shown(ExportAreaDialog.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			// The layer box and enum box are set together on the event thread before OK is
			// pressed.
			choose(dialog, layer);
			// the first choice of an enum is the export type's
			((EnumComboBox<AreaExportType>) find(dialog, EnumComboBox.class::isInstance)).setSelectedValue(AreaExportType.STREET_XLSX);
		});
		// The OK text is resolved from the messages, as the dialog's button shows it.
		press(dialog, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
		String areas = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas");
		// The file name gets the resolved plural of areas as its suffix.
		File saved = saved("areas.xlsx", "areas_" + areas + ".xlsx");
		try (XSSFWorkbook book = new XSSFWorkbook(saved)) {
			Row row = book.getSheetAt(0).getRow(1);
			List<String> cells = new ArrayList<>();
			// getStringCellValue fails on numeric cells, so every cell, the house numbers
			// included, must be written as text.
			row.forEach(cell -> cells.add(cell.getStringCellValue()));
			assertEquals(List.of("A7", "Altstadt", "50670", "", "", "Ringstrasse", "4", "12"), cells);
			// Row 0 is the header, so a last row index of 1 means one row for the area and street,
			// not one per parcel.
			assertEquals(1, book.getSheetAt(0).getLastRowNum());
		}
	}

	/**
	 * Export › Subscriptions of a layer, the valid ones: a line for each saved subscription of the
	 * layer that runs on the day, none for one that ended.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theSubscriptionExportWritesTheSubscriptionsOfTheLayerValidOnTheDay() throws Exception {
		AreaLayerModel layer = AreaModuleWindowsTest.saveLayer("Abos", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		// Both subscriptions start a year before today; A-2 ends one month after that start,
		// eleven months ago, and A-1 has no end.
		Date start = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1);
		for (String number : new String[] { "A-1", "A-2" }) {
			save(() -> {
				CustomerModel customer = new CustomerModelImpl();
				// Each subscription gets its own customer, numbered from the subscription, e.g.
				// A-1 gives KA-1.
				customer.setCustomerNumber("K" + number);
				customer.setLastName("Lang");
				SubscriptionModel subscription = new SubscriptionModelImpl();
				subscription.setSubscriptionNumber(number);
				subscription.setAreaLayer(layer);
				subscription.setCustomer(customer);
				subscription.setStartDate(start);
				subscription.setEndDate("A-2".equals(number) ? TimeUtil.add(start, Calendar.MONTH, 1) : null);
				return subscription;
			});
		}
		Window question = open(ExportSubscriptionsAction.class);
		JOptionPane pane = (JOptionPane) find(question, JOptionPane.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			choose(pane, layer);
			((EnumComboBox<SubscriptionStatus>) find(pane, EnumComboBox.class::isInstance)).setSelectedValue(SubscriptionStatus.ACTIVE);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		assertEquals(List.of("Abonummer;Kundennummer;Firmenname;Nachname;Vorname;Abo-Start;Abo-Ende;PLZ;Ort;Ortsteil;Strasse;Hausnummer;Hausnummerzusatz",
				"A-1;KA-1;;Lang;;" + new SimpleDateFormat("dd.MM.yyyy").format(start) + ";;;;;;;"), exported("abos.csv", "abos_Subscriptions.csv"));
	}

	/**
	 * Export › Occupancy plan of the day for a layer and the status Distribution: a line for each
	 * area of the layer with an order in that status delivered on the day.
	 */
	@Test
	public void theOccupancyPlanListsTheAreasOfTheDaysOrdersInTheChosenStatus() throws Exception {
		AreaLayerModel layer = AreaModuleWindowsTest.saveLayer("Belegung", AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		// A delivered area B1 in the new layer with a leaflet order, made by the area tests'
		// helpers.
		AreaModuleWindowsTest.saveLeafletOrder(AreaModuleWindowsTest.saveDeliveredArea(layer, "B1", "Buche"));
		click(ExportOccupancyPlanningAction.class);
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		// The occupancy dialog is told apart from other windows by a label holding the resolved
		// name of the distribution status.
		Window dialog = (Window) shown(c -> c instanceof Window && c.isShowing()
				&& find(c, l -> l instanceof JLabel && resolver.resolveMessageForEnum(DistributionOrderStatus.DISTRIBUTION).equals(((JLabel) l).getText())) != null);
		SwingUtilities.invokeAndWait(() -> {
			choose(dialog, layer);
			Component label = find(dialog, l -> l instanceof JLabel && resolver.resolveMessageForEnum(DistributionOrderStatus.DISTRIBUTION).equals(((JLabel) l).getText()));
			// The status check box sits right after its label in the same parent, so the component
			// after the label is searched for the box.
			Container row = label.getParent();
			((JCheckBox) find(row.getComponent(List.of(row.getComponents()).indexOf(label) + 1), JCheckBox.class::isInstance)).setSelected(true);
		});
		press(dialog, resolver.resolveMessage("messages.default.ok"));
		// This export writes the chosen name unchanged, unlike the others that add a suffix.
		assertEquals(List.of("Gebiet;Name;Auftragsnummer;Auftrag;Status;Menge", "B1;Buche;;Prospekt;DISTRIBUTION;"), exported("plan.csv", "plan.csv"));
	}

	/**
	 * Chooses the layer in the container's layer box.
	 */
	private static void choose(Container container, AreaLayerModel layer) {
		// Items are compared by id, as the box may hold different model objects for the same
		// layer. Null items are skipped, a later item with the same id wins, and with no match the
		// selection is left as it was.
		AreaLayerComboBox layers = (AreaLayerComboBox) find(container, AreaLayerComboBox.class::isInstance);
		for (int i = 0; i < layers.getItemCount(); i++) {
			if (layers.getItemAt(i) != null && layer.getId().equals(layers.getItemAt(i).getId())) {
				layers.setSelectedIndex(i);
			}
		}
	}

	/**
	 * A saved street of a new postcode.
	 */
	private static StreetModel street(String postcode, String name) {
		// Only the postcode side of the relation is set; aliasParcel adds a district and city to
		// the returned street.
		PostcodeModel code = new PostcodeModelImpl();
		code.setName(postcode);
		// Each call makes a new postcode object, even for a postcode name used before.
		code.setCountry(Country.GERMANY);
		PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
		relation.setPostcode(code);
		StreetModel street = new StreetModelImpl();
		street.setName(name);
		street.setPostcodeDistrictRelation(relation);
		return street;
	}

	/**
	 * Chooses the file in the shown save dialog and answers the lines of the file written.
	 */
	private static List<String> exported(String chosen, String written) throws Exception {
		// Read as UTF-8, the default of Files.readAllLines.
		return Files.readAllLines(saved(chosen, written).toPath());
	}

	private static File saved(String chosen, String written) throws Exception {
		// Waits for the save chooser, then picks the chosen name in the temporary folder.
		JFileChooser chooser = (JFileChooser) shown(JFileChooser.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(FOLDER.getRoot(), chosen));
			chooser.approveSelection();
		});
		// The export writes to its own name, derived from the chosen one, so it is the written
		// name that is watched.
		File saved = new File(FOLDER.getRoot(), written);
		// Polls up to 20 seconds until the file is no longer empty.
		for (long end = System.currentTimeMillis() + 20000; saved.length() == 0; Thread.sleep(100)) {
			assertTrue("export saved", System.currentTimeMillis() < end);
		}
		// A file that has its first bytes may still be written, so the extra pause lets the writer
		// finish before it is read.
		Thread.sleep(300);
		return saved;
	}

	/**
	 * Runs an attribute value wizard on the file: its columns mapped by their heads, the layer
	 * chosen where it asks for one, through its pages to the report, which it answers.
	 */
	private static String importAttributeValues(Class<? extends Action> action, String content, String layer) throws Exception {
		Window wizard = open(action);
		// The file is named after the action, so each attribute wizard can run through this helper
		// only once per class run.
		chooseFile(wizard, action.getSimpleName() + ".csv", content);
		press(wizard, "Weiter");
		if (layer != null) {
			chooseLayer(wizard, layer);
		}
		// Presses Weiter as long as it shows and is enabled; wizards differ in page count, and the
		// last page hides or disables the button.
		for (AbstractButton next = button(wizard, "Weiter"); next != null && next.isEnabled(); next = button(wizard, "Weiter")) {
			press(wizard, "Weiter");
		}
		press(wizard, "Fertigstellen");
		// the result file offered for saving is not saved
		JFileChooser chooser = (JFileChooser) shown(JFileChooser.class::isInstance);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		press(wizard, "Beenden");
		// The report is read after Beenden, from the same pane object.
		return ((JTextPane) find(wizard, JTextPane.class::isInstance)).getText().trim();
	}

	/**
	 * The attribute value wizards' report: how many objects were found, and the keys not found.
	 */
	private static String found(int count, String pluralKey, String notFound) {
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		// Trimmed like the pane text it is compared with; the not-found keys are passed as one
		// text.
		return resolver.resolveMessage("messages.import.importCommonResult", count, resolver.resolveMessage(pluralKey), notFound).trim();
	}

	/**
	 * Chooses the layer of the name in the wizard's layer box.
	 */
	private static void chooseLayer(Window wizard, String layer) throws Exception {
		// Among the showing combo boxes, the layer box is the one whose last item is an area
		// layer, which sets it apart from the wizard's column boxes.
		JComboBox<?> layers = (JComboBox<?>) find(wizard, c -> c instanceof JComboBox && c.isShowing()
				&& ((JComboBox<?>) c).getItemCount() > 0 && ((JComboBox<?>) c).getItemAt(((JComboBox<?>) c).getItemCount() - 1) instanceof AreaLayerModel);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < layers.getItemCount(); i++) {
				// Matched by display name; if none matches, the selection is left unchanged.
				if (layers.getItemAt(i) instanceof AreaLayerModel && layer.equals(((AreaLayerModel) layers.getItemAt(i)).getDisplayname())) {
					layers.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * Shared by every test that asks for it, so values imported in one test stay on this layer for
	 * the later ones.
	 */
	private static AreaLayerModel layer;

	/**
	 * The layer that the attribute value wizards of areas, subscriptions and letters are given.
	 */
	private static AreaLayerModel layer() throws Exception {
		// Saved on first use only.
		if (layer == null) {
			layer = save(() -> {
				AreaLayerModel made = new AreaLayerModelImpl();
				made.setDisplayname("Importebene");
				made.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
				return made;
			});
		}
		return layer;
	}

	/**
	 * Saved on first use and shared, so the street, district and city aliases of the three alias
	 * tests all land on the same objects.
	 */
	private static ParcelModel aliasParcel;

	/**
	 * The saved parcel of ID AL-1, on a street of a district of a city, that the alias files name.
	 */
	private static ParcelModel aliasParcel() throws Exception {
		if (aliasParcel == null) {
			aliasParcel = save(() -> {
				// A street with a district and a city, so the street, district and city alias
				// imports each find their target through the parcel.
				StreetModel street = street("50676", "Hauptstrasse");
				DistrictModel district = new DistrictModelImpl();
				district.setName("Altstadt");
				CityModel city = new CityModelImpl();
				city.setName("Koeln");
				district.setCity(city);
				street.getPostcodeDistrictRelation().setDistrict(district);
				ParcelModel made = new ParcelModelImpl();
				made.setImportKey("AL-1");
				made.setStreet(street);
				return made;
			});
		}
		return aliasParcel;
	}

	/**
	 * Runs an alias wizard on the file with the columns parcel ID, name and delete, to its report.
	 */
	private static String importAliases(Class<? extends Action> action, String rows) throws Exception {
		Window wizard = open(action);
		// The header is written with escaped umlauts, the same text the street alias export
		// writes.
		chooseFile(wizard, action.getSimpleName() + ".csv", "geb\u00e4ude;name;l\u00f6schen\n" + rows);
		press(wizard, "Weiter");
		press(wizard, "Fertigstellen");
		// the wizard hides while the import runs, and shows its result page again
		JTextPane result = (JTextPane) find(wizard, JTextPane.class::isInstance);
		String wait = "Bitte warten";
		for (long end = System.currentTimeMillis() + 20000; result.getText().trim().equals(wait); Thread.sleep(100)) {
			assertTrue("imported", System.currentTimeMillis() < end);
		}
		press(wizard, "Beenden");
		return result.getText().trim();
	}

	private static String aliasesResult(int created, int existing, int deleted, int rejected) {
		// The four counts are created, existing, deleted and rejected aliases.
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.alias.result", created, existing, deleted, rejected);
	}

	private static List<String> names(Iterable<?> aliases) {
		List<String> names = new ArrayList<>();
		// Street and district aliases are read by their own type; anything else is cast to a city
		// alias, so another type throws.
		aliases.forEach(a -> names.add(a instanceof StreetAliasModel ? ((StreetAliasModel) a).getName()
				: a instanceof DistrictAliasModel ? ((DistrictAliasModel) a).getName() : ((CityAliasModel) a).getName()));
		return names;
	}

	private static ModelEnviroment environment() throws Exception {
		// A new environment with the main window as parent on each call, used only for server
		// calls.
		return new ModelEnviroment(mainWindow(), PeppergisModuleContext.ALL_ALLOWED);
	}

	private static AbstractButton button(Window wizard, String text) {
		// Answers the showing button with that exact text, or null, without waiting, unlike press.
		return (AbstractButton) find(wizard, c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
	}

	/**
	 * Writes the file and types its path into the wizard's file field.
	 */
	private static void chooseFile(Window wizard, String name, String content) throws Exception {
		// Written into the temporary folder before the path is typed, so the wizard can read it as
		// soon as the field's listeners run.
		File file = FOLDER.newFile(name);
		Files.writeString(file.toPath(), content);
		JTextField fileField = (JTextField) find(wizard, c -> c instanceof JTextField && c.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			fileField.setText(file.getAbsolutePath());
			// postActionEvent notifies the field's action listeners as if Enter were pressed after
			// typing the path.
			fileField.postActionEvent();
		});
	}

	/**
	 * Picks the file's columns for the postcode, street and house number in the first row of the
	 * wizard's address table.
	 */
	private static void mapAddress(Window wizard, String postcode, String street, String houseNumber) throws Exception {
		// The first showing table of the wizard is taken to be the address table.
		JTable table = (JTable) find(wizard, c -> c instanceof JTable && c.isShowing());
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		SwingUtilities.invokeAndWait(() -> {
			// Each column is found by its header, the resolved name of the address field, and the
			// cell gets the file's column name.
			table.setValueAt(postcode, 0, table.getColumnModel().getColumnIndex(resolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE)));
			table.setValueAt(street, 0, table.getColumnModel().getColumnIndex(resolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.STREET)));
			table.setValueAt(houseNumber, 0, table.getColumnModel().getColumnIndex(resolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER)));
		});
	}

	/**
	 * Goes on through the wizard's pages as the file fills them in, finishes it and answers its
	 * report once the import has run.
	 */
	private static String finish(Window wizard) throws Exception {
		// Presses Weiter up to 20 times until a showing, enabled Fertigstellen appears.
		for (int page = 0; page < 20 && find(wizard, c -> c instanceof AbstractButton && c.isShowing() && c.isEnabled()
				&& "Fertigstellen".equals(((AbstractButton) c).getText())) == null; page++) {
			press(wizard, "Weiter");
		}
		press(wizard, "Fertigstellen");
		JTextPane result = (JTextPane) find(wizard, JTextPane.class::isInstance);
		// Waits at most 30 seconds while the pane holds exactly the waiting text; this loop does
		// not fail on its own at the timeout, so the caller's comparison then meets the waiting
		// text.
		for (long end = System.currentTimeMillis() + 30000; "Bitte warten".equals(result.getText()) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			// the wizard shows the report when its import has run
		}
		press(wizard, "Beenden");
		return result.getText().trim();
	}

	/**
	 * The external numbers and first names of the staff of the type that the staff window's search
	 * finds by the last name.
	 */
	private static List<String> staffFound(DelivererType type, String lastName) {
		StaffSearchDto search = new StaffSearchDto();
		search.setLastName(lastName);
		search.setType(type);
		// The answer is a map by type, and only the asked type's list is read. Strings are sorted
		// so the order does not depend on the server, e.g. "Z-77 …" comes before "Z-78 …".
		return new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED).getAllCaller().getTourCaller().fetchStaffByDto(search)
				.get(type).stream().map(d -> d.getExternalNumber() + " " + d.getFirstName()).sorted().collect(Collectors.toList());
	}

	/**
	 * Chooses the menu item of the action and waits for the window it opens.
	 */
	private static Window open(Class<? extends Action> action) throws Exception {
		click(action);
		// A showing window whose class is one of the javax.swing J classes, such as a dialog or an
		// option pane's dialog.
		Component shown = shown(c -> c instanceof Window && c.isShowing() && c.getClass().getName().startsWith("javax.swing.J"));
		return (Window) shown;
	}

	private static void click(Class<? extends Action> action) {
		List<JMenuItem> items = new ArrayList<>();
		// Walks every menu and submenu, so an action is found however deep its item sits.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			collect(menuBar.getMenu(i), items);
		}
		// The first item whose action has the given class; the assertion message names the action
		// class when none is found.
		JMenuItem item = items.stream().filter(i -> action.isInstance(i.getAction())).findFirst().orElse(null);
		assertNotNull(action.getSimpleName(), item);
		// Clicked later on the event thread, so the test thread is not held by a modal dialog the
		// action opens.
		SwingUtilities.invokeLater(item::doClick);
	}

	private static void collect(JMenu menu, List<JMenuItem> items) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			// getItem answers null for a separator, which is skipped.
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				collect((JMenu) item, items);
			} else if (item != null) {
				items.add(item);
			}
		}
	}

	/**
	 * Waits for a component that fits in a shown dialog.
	 */
	private static Component shown(Predicate<Component> fits) throws InterruptedException {
		// Polls every 100 ms, up to 30 seconds, through all windows, skipping hidden ones and the
		// application's main window.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				Component found = window.isShowing() && !(window instanceof PepperGisDesktopApplication) ? find(window, fits) : null;
				if (found != null) {
					// The pause gives the found component time to be filled and laid out before
					// the caller works with it.
					Thread.sleep(300);
					return found;
				}
			}
		}
		// The timeout ends with an assertion failure.
		throw new AssertionError("nothing shown");
	}

	/**
	 * Presses the wizard's button once it is enabled.
	 */
	private static void press(Window wizard, String text) throws InterruptedException {
		// Waits up to 30 seconds for a showing button with the text that is also enabled.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			AbstractButton button = (AbstractButton) find(wizard,
					c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
			if (button != null && button.isEnabled()) {
				// Clicked later on the event thread, as a click may open a modal dialog; the pause
				// lets the click take effect before the next step.
				SwingUtilities.invokeLater(button::doClick);
				Thread.sleep(300);
				return;
			}
		}
		// The failure names the button that never became clickable.
		throw new AssertionError(text + " not pressed");
	}

	@Test
	public void aParcelFilesBuildingsAreSavedAtTheirAddressAndFoundInTheDataManagerAndOneWithoutHouseNumberIsRejected() throws Exception {
		Window wizard = open(ParcelImportAction.class);
		// The second row has no house number and is refused; the X and Y columns are given as
		// degrees.
		chooseFile(wizard, "parcels.csv", "building-ID;PLZ;Ort;Strasse;Hausnummer;X;Y\n"
				+ "B-501;53111;Bonn;Poststrasse;30;7.0982;50.7374\nB-502;53111;Bonn;Poststrasse;;7.0983;50.7375\n");
		press(wizard, "Weiter");
		press(wizard, "Fertigstellen");
		press(wizard, "Beenden");
		JTextPane result = (JTextPane) find(wizard, JTextPane.class::isInstance);
		// Only the start is compared, as the report may go on after the counts: one saved and one
		// refused.
		assertTrue(result.getText(), result.getText().startsWith(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.result", 1, 0, 0, 0, 1)));
		// The data manager's search is run by the other test class's helper and fills the frame's
		// table.
		SubscriptionLetterObjectionDataManagerTest.findParcels(dataManager, "53111");
		assertEquals("53111", SubscriptionLetterObjectionDataManagerTest.firstRow(dataManager,
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(DataManagerFilters.AddressFields.POSTCODE)));
		JTable table = (JTable) find(dataManager, JTable.class::isInstance);
		// One row only, with the city in column 1, the street in column 3 and the house number in
		// column 4; the number is turned into a string since the cell may not be one.
		assertEquals(List.of(1, "Bonn", "Poststrasse", "30"), List.of(table.getRowCount(), table.getValueAt(0, 1), table.getValueAt(0, 3),
				String.valueOf(table.getValueAt(0, 4))));
	}

	@Test
	public void aParcelAreaRelationFileRelatesTheSavedParcelToTheAreaOfTheChosenLayerAndReportsAnUnknownParcel() throws Exception {
		save(() -> {
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			round.setName("Relations");
			return round;
		});
		// The layer name carries the clock, so each run makes its own layer and the layer box has
		// exactly one entry with that name.
		String layer = "Relations " + System.nanoTime();
		AreaObjectModel area = save(() -> {
			AreaObjectModel made = new AreaObjectModelImpl();
			made.setAreaLayer(new AreaLayerModelImpl());
			made.getAreaLayer().setDisplayname(layer);
			made.getAreaLayer().setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT);
			made.setShortcut("B-26");
			return made;
		});
		save(() -> {
			ParcelModel made = new ParcelModelImpl();
			made.setImportKey("R-26");
			return made;
		});
		Window wizard = open(ParcelAreaRelationImportAction.class);
		// R-404 names no saved parcel and is reported by its key.
		chooseFile(wizard, "relations.csv", "Gebäude-ID;Bezirksnummer\nR-26;B-26\nR-404;B-26\n");
		press(wizard, "Weiter");
		chooseLayer(wizard, layer);
		press(wizard, "Fertigstellen");
		JOptionPane futureRelations = (JOptionPane) shown(JOptionPane.class::isInstance);
		// After Fertigstellen the wizard asks a yes/no question before the import runs, answered
		// with yes.
		SwingUtilities.invokeAndWait(() -> futureRelations.setValue(JOptionPane.YES_OPTION));
		// The report is one relation made and the unknown key.
		awaitReport(wizard, ModelEnviroment.getMessageResolver().resolveMessage("importer.parcelarearel.resultMessage", 1, "R-404"));
		press(wizard, "Beenden");
		// the result file offered for saving is not saved
		JFileChooser chooser = (JFileChooser) shown(JFileChooser.class::isInstance);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		// Waits up to 10 seconds until both the chooser and the wizard are closed, so the import
		// is over before the count is fetched.
		for (long end = System.currentTimeMillis() + 10000; chooser.isShowing() || wizard.isShowing(); Thread.sleep(100)) {
			assertTrue("wizard closed", System.currentTimeMillis() < end);
		}
		// The area counted today has one parcel, the one the first row named.
		assertEquals(1, environment().getAllCaller().getAreaCaller().fetchAreaCounts(area, new Date()).getParcelCount());
	}

	@Test
	public void anAreaPoiFileRelatesTheAreaOfItsKeyToItsParcelForTheRoundAndWeekdaysAndFailsARowOfNoArea() throws Exception {
		save(() -> {
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			// A delivery round that the file names in its Lieferrunde column.
			round.setName("Frueh-26");
			return round;
		});
		String layer = "Area POIs " + System.nanoTime();
		AreaObjectModel area = save(() -> {
			AreaObjectModel made = new AreaObjectModelImpl();
			made.setAreaLayer(new AreaLayerModelImpl());
			made.getAreaLayer().setDisplayname(layer);
			made.getAreaLayer().setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			made.setShortcut("P-26");
			return made;
		});
		save(() -> {
			ParcelModel made = new ParcelModelImpl();
			made.setImportKey("AP-26");
			return made;
		});
		MessageResolver resolver = ModelEnviroment.getMessageResolver();
		Window wizard = open(ImportAreaPoiAction.class);
		// The weekday headers are the resolved names of Monday and Tuesday. An x marks a day; the
		// first row is marked for Monday only, and the second names an area the layer does not
		// hold.
		chooseFile(wizard, "area-pois.csv", "Gebietsnummer;Lieferrunde;Gebäude-ID;" + resolver.resolveMessageForEnum(WeekDay.MONDAY) + ";"
				+ resolver.resolveMessageForEnum(WeekDay.TUESDAY) + "\nP-26;Frueh-26;AP-26;x;\nP-404;Frueh-26;AP-26;x;x\n");
		press(wizard, "Weiter");
		chooseLayer(wizard, layer);
		for (AbstractButton next = button(wizard, "Weiter"); next != null && next.isEnabled(); next = button(wizard, "Weiter")) {
			press(wizard, "Weiter");
		}
		press(wizard, "Fertigstellen");
		// One row imported and one failed.
		awaitReport(wizard, resolver.resolveMessage("areaPoi.import.result", 1, 1));
		press(wizard, "Beenden");
		AreaObjectModel found = environment().getAllCaller().getAreaCaller().fetchAreaObject(area.getAreaLayer(), "P-26");
		List<AreaPoiRelationModel> relations = new ArrayList<>();
		// The area is fetched by layer and shortcut, and its relations are read from the fetched
		// model.
		found.iterateAreaPoiRels().forEachRemaining(relations::add);
		// One relation, for the round and parcel of the first row, with Monday true and Tuesday
		// false as marked in the file.
		assertEquals(List.of("AP-26 Frueh-26 true false"), relations.stream().map(r -> r.getParcel().getImportKey() + " "
				+ r.getDeliveryRound().getName() + " " + r.getMonday() + " " + r.getTuesday()).collect(Collectors.toList()));
	}

	@Test
	public void aGpxFilesTrackPointsAreKeptAsTrackingsOfTheNamedTourShownInTourPlanning() throws Exception {
		TourModel tour = save(() -> {
			TourModel made = new TourModelImpl();
			made.setName("GPX-26");
			return made;
		});
		// first for a tour that is not saved, which keeps nothing
		for (String name : List.of("Keine-Tour-55", "GPX-26")) {
			Window wizard = open(ImportGeoTrackGpxAction.class);
			// A track of two points, which becomes two trackings when the tour exists.
			chooseFile(wizard, name + ".gpx", "<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg>"
					+ "<trkpt lat=\"50.9375\" lon=\"6.9571\"><time>2026-12-15T07:00:00Z</time></trkpt>"
					+ "<trkpt lat=\"50.9380\" lon=\"6.9580\"><time>2026-12-15T07:01:00Z</time></trkpt></trkseg></trk></gpx>");
			// The tour name field is found on the wizard page that the other test class's next
			// helper reaches under the resolved tour label.
			JTextField tourField = (JTextField) find(SubscriptionLetterObjectionDataManagerTest.next(wizard,
					ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour")), JTextField.class::isInstance);
			SwingUtilities.invokeAndWait(() -> {
				tourField.setText(name);
				tourField.postActionEvent();
			});
			press(wizard, "Fertigstellen");
			// The saved tour gets a report counting two geotracks; the unknown tour ends in the
			// default error text with the server's reason.
			awaitReport(wizard, name.equals(tour.getName()) ? "Importierte Geotracks: 2"
					: ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error") + ": There is no tour named Keine-Tour-55.");
			press(wizard, "Beenden");
		}
		// Only the saved tour's GPS trackings are counted; two means the failed first run added
		// none.
		assertEquals(2, environment().getAllCaller().getTourCaller().getGeoTrackings(null, List.of(tour), Set.of(GeoTrackingType.GPS), 0, null).size());
	}

	@Test
	public void aShapefilesPolygonsBecomeAreasOfTheChosenLayerWithTheirDbfKeyAndNameButAKeyTheLayerHolds() throws Exception {
		String layer = "Shapes " + System.nanoTime();
		// The layer already holds an area with key S-1, which the second shape also carries.
		AreaObjectModel held = save(() -> {
			AreaObjectModel made = new AreaObjectModelImpl();
			made.setAreaLayer(new AreaLayerModelImpl());
			made.getAreaLayer().setDisplayname(layer);
			made.getAreaLayer().setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			made.setShortcut("S-1");
			return made;
		});
		List<ImmutableGeoObject> polygons = new ArrayList<>();
		for (double x : new double[] { 6.95, 6.97 }) {
			// Squares of 0.01 degree in each direction, at x 6.95 and 6.97, with the first point
			// repeated to close the ring.
			polygons.add(ImmutableGeoObjectFactory.createImmutablePolygon(List.of(point(x, 50.93), point(x + 0.01, 50.93), point(x + 0.01, 50.94),
					point(x, 50.94), point(x, 50.93))));
		}
		// The DBF gives each polygon a KEY and a NAME column, in the order of the polygons; getShp
		// answers the .shp file that the wizard is given.
		File shp = ShpDbfWriter.writeShapeWithDbf(new File(FOLDER.newFolder(), "areas").getPath(), new String[] { "KEY", "NAME" }, polygons,
				List.of(new Object[] { "S-26", "Nordbezirk" }, new Object[] { "S-1", "Suedbezirk" }), new Type[] { Type.CHAR, Type.CHAR }, true).getShp();
		Window wizard = open(AreaFromShpImportAction.class);
		// The path goes straight into the field, since the files were written by the shape writer
		// and not by chooseFile.
		JTextField fileField = (JTextField) find(wizard, c -> c instanceof JTextField && c.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			fileField.setText(shp.getAbsolutePath());
			fileField.postActionEvent();
		});
		press(wizard, "Weiter");
		List<JComboBox<?>> boxes = new ArrayList<>();
		// The predicate adds each showing combo box and then answers false, so find visits all of
		// them and the list holds them in search order.
		SwingUtilities.invokeAndWait(() -> find(wizard, c -> c instanceof JComboBox && c.isShowing() && !boxes.add((JComboBox<?>) c)));
		SwingUtilities.invokeAndWait(() -> {
			// The first box takes the key column and the second the name column.
			boxes.get(0).setSelectedItem("KEY");
			boxes.get(1).setSelectedItem("NAME");
		});
		chooseLayer(wizard, layer);
		press(wizard, "Fertigstellen");
		// The report names only the key of the area that was made.
		awaitReport(wizard, "S-26");
		press(wizard, "Beenden");
		AreaObjectModel found = environment().getAllCaller().getAreaCaller().fetchAreaObject(held.getAreaLayer(), "S-26");
		assertEquals("Nordbezirk", found.getDisplayname());
		assertNotNull(found.getGeom());
		// Two areas in the layer, the held S-1 and the new S-26, so the second shape's key did not
		// add another area.
		assertEquals(2, environment().getAllCaller().getAreaCaller().getAreaObjectsIdsForLayer(held.getAreaLayer()).size());
	}

	@Test
	public void aTourFilesRowsBecomeOrdersOfItsNewTourShownInTourPlanningAndTheRowOfASavedTourIsRejected() throws Exception {
		// A tour saved before the import, so the file's row for it is rejected.
		save(() -> {
			TourModel made = new TourModelImpl();
			made.setName("TI-SAVED");
			return made;
		});
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		SubscriptionLetterObjectionDataManagerTest.addParcel(dataManager, postcode, "Koeln", "Tourweg", "1");
		// Today in the application's date format, so the new tour falls on the day tour planning
		// shows.
		String today = FormUtil.dateToString(new Date(), FormUtil.DATEFORMAT, "");
		Window wizard = open(ImportTourAction.class);
		// no parcel is saved at Tourweg 2: the address page's checked box has it created
		chooseFile(wizard, "tours.csv", "Tournummer;Tourdatum;Stopdauer;Zeitfenster Start;Zeitfenster Ende;Vorname;Nachname;PLZ;Ort;Strasse;Hausnummer\n"
				+ "TI-26;" + today + ";0:05;08:00;10:00;Greta;Wolff;" + postcode + ";Koeln;Tourweg;1\n"
				+ "TI-26;" + today + ";0:10;;;Timo;Brandt;" + postcode + ";Koeln;Tourweg;2\n"
				+ "TI-SAVED;" + today + ";0:05;;;Mia;Roth;" + postcode + ";Koeln;Tourweg;1\n");
		// Goes through every page the wizard shows, leaving each one as offered.
		for (AbstractButton next = button(wizard, "Weiter"); next != null && next.isEnabled(); next = button(wizard, "Weiter")) {
			press(wizard, "Weiter");
		}
		press(wizard, "Fertigstellen");
		// The chooser for the result file is cancelled, so nothing is written.
		JFileChooser chooser = (JFileChooser) shown(JFileChooser.class::isInstance);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		// The report's start is built from the counts and the tour names, one new and one
		// rejected; the pane is polled up to 20 seconds until it begins with it.
		String report = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.tour.result2", 1, 1, 2, 1, "TI-26", "TI-SAVED", "").trim();
		JTextPane result = (JTextPane) find(wizard, JTextPane.class::isInstance);
		for (long end = System.currentTimeMillis() + 20000; !result.getText().startsWith(report); Thread.sleep(100)) {
			assertTrue(result.getText(), System.currentTimeMillis() < end);
		}
		press(wizard, "Beenden");
		AbstractPepperGisInternalFrame planning = openModuleWindow(mainWindow(), PepperGisDesktopApplicationActions.TOUR_PLANNING_ACTION, null);
		// Tour planning must list the new tour in one of the first row's cells.
		assertTrue(TourOrdersWageStaffWindowsTest.cells(planning, 0, 0, 1, 2, 3, 4, 5, 6, 7).stream().anyMatch(c -> c.contains("TI-26")));
		TourSearchDto search = new TourSearchDto();
		search.setTourName(new TextSearchDto("TI-26", TextSearchDto.SearchType.EXACT, false));
		// The tour is found by its exact name; the first hit is taken.
		TourModel tour = environment().getAllCaller().getTourCaller().searchTours(search).iterator().next();
		// The two stops in order with their house numbers, durations in seconds, customers and
		// first window start; a stop with no window shows null.
		assertEquals(List.of("1 300 Wolff 08:00", "2 600 Brandt null"), TourModelUtil.getAllStops(tour, true).stream()
				.map(s -> s.getParcel().getHouseNumber() + " " + s.getEstimatedDurationSeconds() + " " + s.getCustomer().getLastName() + " "
						+ (s.countTimeWindows() == 0 ? null : new SimpleDateFormat("HH:mm").format(s.iterateTimeWindows().next().getStartTime())))
				.collect(Collectors.toList()));
	}

	private static de.alrevio.util.geo.ImmutablePoint point(double x, double y) {
		// A WGS84 point from the two values in the order given.
		return ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(x, y));
	}

	/**
	 * Waits for the wizard's report to show the text, as its Beenden button is enabled before.
	 */
	private static void awaitReport(Window wizard, String report) throws InterruptedException {
		JTextPane result = (JTextPane) find(wizard, JTextPane.class::isInstance);
		// Polls up to 20 seconds for the trimmed pane text to equal the report exactly; the
		// failure shows the text the pane last held.
		for (long end = System.currentTimeMillis() + 20000; !report.equals(result.getText().trim()); Thread.sleep(100)) {
			assertTrue(result.getText(), System.currentTimeMillis() < end);
		}
	}
}
