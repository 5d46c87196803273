package de.alrevio.peppergis.client.swing;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.close;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.logIn;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.mainWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.openModuleWindow;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.save;
import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import com.hexidec.ekit.EkitDialog;
import java.awt.event.WindowEvent;
import java.util.Properties;
import javax.swing.JTextPane;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.wage.gui.appearanceCalendar.AppearanceCalendarObject;
import de.alrevio.util.time.TimeUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import org.ralsarix.math.projection.Wgs84Factory;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.stream.StreamSupport;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchFilters.DistributionOrderFields;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchPane;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.ralsarix.swing.navigator.NavigatorPanel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.client.gui.customer.CustomerBasicPane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderStatusComboBox;
import de.alrevio.peppergis.client.print.DistributionOrderPrinterInformation;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.crm.gui.CustomerActionTable;
import de.alrevio.peppergis.crm.util.CrmActionWrapper;
import de.alrevio.peppergis.statistics.component.AbstractStatisticChartPane;
import de.alrevio.peppergis.statistics.component.StaffChartPane;
import de.alrevio.peppergis.statistics.component.StopChartPane;
import de.alrevio.peppergis.statistics.component.AreaChartPane;
import de.alrevio.peppergis.statistics.component.CustomerChartPane;
import de.alrevio.peppergis.statistics.component.DistributionOrderChartPane;
import de.alrevio.peppergis.statistics.component.LetterChartPane;
import de.alrevio.peppergis.statistics.component.ObjectionChartPane;
import de.alrevio.peppergis.statistics.component.SubscriptionChartPane;
import de.alrevio.peppergis.statistics.component.ModelChartPair;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModelImpl;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.peppergis.type.TimeStep;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.client.swing.action.configuration.area.ShowAreaLayerDialogAction;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;

import java.awt.Component;
import java.awt.Robot;
import java.awt.event.InputEvent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the client against the in-process stand-in of its server and works in the customer, CRM,
 * distribution order and statistics windows as a user would, behind the licence check.
 */
public class CustomerCrmOrderStatisticsWindowsTest {

	/**
	 * The main window found after login; every test opens its module windows in it and builds its
	 * ModelEnviroment instances for it.
	 */
	private static PepperGisDesktopApplication application;
	/**
	 * The saved descriptor of the integer area attribute HOUSEHOLDS. planLeaflets gives each area
	 * a value of it equal to its parcel count, and the order tests later expect that count back as
	 * the calculated delivery count.
	 */
	private static AreaAttributeValueDescriptorModel households;
	/**
	 * The saved Gross entry of the static-choice attribute COUNTING. planLeaflets reaches that
	 * attribute's descriptor through it and sets it as each area's counting value.
	 */
	private static AreaStaticChoiceAttributeValueModel gross;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		// The order matters: start launches the client, logIn answers its login with the server
		// binding's test user and password, and only then is the main window read.
		start();
		logIn(AbstractSimpleWsBinding.USER_LOGIN, AbstractSimpleWsBinding.USER_PASSWORD);
		application = mainWindow();
		// the order window offers Create order to a user with a licence of the module
		Map<PeppergisModule, Integer> licences = new EnumMap<>(PeppergisModule.class);
		// One licence for the distribution order module. The map goes into the user information
		// below, so the module windows check it for the rest of the class; the objection tests
		// widen it and restore it in their finally blocks.
		licences.put(PeppergisModule.DISTRIBUTION_ORDER, 1);
		// Only the licences are replaced: the user model is taken from the current user
		// information, so the logged-in user stays the same.
		ModelEnviroment.setUserInformation(new DefaultUserInformation(ModelEnviroment.getUserInformation().getUserModel(), licences));
		// what counts a leaflet order's deliveries on any day: the area attributes marked as
		// delivery count, saved before the client first asks for them
		households = save(() -> {
			// The descriptor is built inside the lambda given to save, and the field keeps what
			// save returns.
			AreaAttributeValueDescriptorModel descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey("HOUSEHOLDS");
			descriptor.setName("Households");
			descriptor.setAttributeValueType(AttributeValueType.INTEGER);
			descriptor.setDeliveryCountable(true);
			return descriptor;
		});
		// The second attribute is a static choice. The lambda returns its one choice, Gross, tied
		// to its descriptor, so the field holds the choice and the descriptor is reached through
		// getAreaAttributeValueDescriptor.
		gross = save(() -> {
			AreaAttributeValueDescriptorModel descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey("COUNTING");
			descriptor.setName("Counting");
			descriptor.setAttributeValueType(AttributeValueType.STATIC_CHOICE);
			descriptor.setDeliveryCountable(true);
			// Built after its descriptor and linked to it by setAreaAttributeValueDescriptor; the
			// descriptor itself is not returned from the lambda.
			AreaStaticChoiceAttributeValueModel choice = new AreaStaticChoiceAttributeValueModelImpl();
			choice.setName("Gross");
			choice.setValue("BRUTTO");
			choice.setAreaAttributeValueDescriptor(descriptor);
			return choice;
		});
	}

	/**
	 * Each test starts a fresh round of the licence manager (none of its windows is open then) and
	 * closes its windows within it, before the refused refresh would close the client.
	 */
	@Before
	public void freshLicenceRound() throws InterruptedException {
		// Delegates to the area module test's helper, so both classes reset the licence manager
		// the same way before each test.
		AreaModuleWindowsTest.freshLicenceRound();
	}

	/**
	 * Creates a principal, finds it by company name, renames it in the base data tab and closes
	 * the window with Yes. A second window then finds one row under the new name, which only holds
	 * if the rename was saved when the first window closed.
	 */
	@Test
	public void aCustomerCreatedInTheCrmIsFoundByTheCustomerSearchAndItsEditedBaseDataAreSaved() throws Exception {
		// System.nanoTime makes the name unique across tests and runs against the same server, so
		// a search by it is expected to find exactly one row.
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(window);
		// A shown table with exactly one row is the sign that the search has filled the result
		// list for this unique name.
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// The row is selected on the event thread, so the base data tab opened next shows and
		// edits that customer.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		tab(window, resolve("messages.customer.baseData"));
		type(window, resolve("messages.customer.companyName"), name + " renamed");
		// YES_OPTION is the answer given to the window's closing question; the rename itself is
		// only checked through the later search.
		close(window, JOptionPane.YES_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(again, resolve("messages.customer"), resolve("messages.customer.companyName"), name + " renamed");
		search(again);
		// Only awaited: waitFor fails with an AssertionError if no single-row table shows within
		// 20 seconds.
		waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		close(again, JOptionPane.NO_OPTION);
		// dialogs() lists every shown dialog except the licence manager's, so a question left
		// unanswered fails the test here.
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Adds a parcel with a random postcode in the data manager and creates a customer at that
	 * address through the CRM's address search. The address filter's postcode field must then find
	 * just that customer, checked by its company name column.
	 */
	@Test
	public void aCustomerWithTheAddressOfASavedParcelIsFoundByTheAddressFilter() throws Exception {
		String name = "Customer " + System.nanoTime();
		// For a non-negative nanoTime the remainder lies between 0 and 89999, so the postcode is a
		// five-digit number from 10000 to 99999; a remainder of 2345, for example, gives 12345.
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		AbstractPepperGisInternalFrame data = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		SubscriptionLetterObjectionDataManagerTest.addParcel(data, postcode, "Musterstadt", "Hauptweg", "1");
		// The data manager window is closed, answering No, before the CRM dialog looks up the
		// address by postcode and street.
		close(data, JOptionPane.NO_OPTION);
		newCustomer(name, false, postcode, "Hauptweg");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		// The address filter's field label is the message of the POSTCODE enum constant, not a
		// message key, so it is resolved with resolveMessageForEnum.
		filter(window, resolve("messages.default.addresses"),
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.AddressFields.POSTCODE), postcode);
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// The column is found by its header text, the message of COMPANY_NAME, so the check does
		// not depend on the order of the columns.
		assertEquals(name, table.getValueAt(0, table.getColumnModel().getColumnIndex(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerColumns.COMPANY_NAME))));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Plans a call, with a follow-up for the user, for a potential customer who opted in. The
	 * history must list the planned call and its follow-up. A new CRM window's calendar then shows
	 * the call until the call type is left out of its filter.
	 */
	@Test
	public void aCallPlannedForACustomerInTheCrmWithAFollowUpIsListedInItsHistoryAndTheCalendarUnlessFilteredOut() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, true);
		AbstractPepperGisInternalFrame crm = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(crm, resolve("messages.customer.customers"));
		filter(crm, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(crm);
		JTable customers = (JTable) waitFor(crm, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		tab(crm, resolve("messages.default.action"));
		// The action buttons are labelled with the enum message of the action type; pressing Call
		// opens a dialog titled with the same text, which the next line waits for.
		press(crm, ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.CALL));
		Window dialog = window(w -> w instanceof JDialog && ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.CALL)
				.equals(((JDialog) w).getTitle()));
		// choose with only a label takes the last entry of the box that follows it: first the
		// type, then the follow-up user.
		choose(dialog, resolve("messages.default.type"));
		choose(dialog, resolve("customer.optIn.followUp.user"));
		press(dialog, resolve("messages.default.ok"));
		tab(crm, resolve("messages.default.history"));
		// Two rows are expected, the planned call in row 0 and its follow-up in row 1, with the
		// status in column 2.
		JTable history = (JTable) waitFor(crm, c -> c instanceof CustomerActionTable && c.isShowing() && ((JTable) c).getRowCount() == 2);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionStatus.PLANNED), history.getValueAt(0, 2));
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionStatus.FOLLOWUP), history.getValueAt(1, 2));
		// the calendar loads a week's actions once, so a CRM window opened again shows the new ones
		close(crm, JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(again, resolve("messages.default.calendar"));
		// Filter loads the calendar; the waitFor below polls until the table holds an action of
		// this customer.
		press(again, resolve("messages.filter"));
		JTable calendar = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && !calendarActions((JTable) c, name).isEmpty());
		assertEquals(List.of(CustomerActionType.CALL), calendarActions(calendar, name).stream().map(CustomerActionModel::getType).toList());
		// Pressing the button with the call's text and then Filter again is expected to drop the
		// call from the calendar.
		press(again, ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.CALL));
		press(again, resolve("messages.filter"));
		// c == calendar turns waitFor into a poll on the known table: it matches only once the
		// table no longer lists an action of this customer.
		waitFor(again, c -> c == calendar && calendarActions(calendar, name).isEmpty());
		close(again, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * With the order window open first, the CRM's Offer button for a customer must open the order
	 * dialog with that customer's company name filled in.
	 */
	@Test
	public void theCrmsOfferOpensTheDistributionOrderDialogOfTheOpenOrderWindowForTheCustomer() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		// Opened before the CRM and closed last, after the CRM window.
		AbstractPepperGisInternalFrame orders = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		AbstractPepperGisInternalFrame crm = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(crm, resolve("messages.customer.customers"));
		filter(crm, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(crm);
		JTable customers = (JTable) waitFor(crm, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		tab(crm, resolve("messages.default.action"));
		press(crm, ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.OFFER));
		// Offer first asks for confirmation; the message must equal the resolved text exactly.
		answer(resolve("customer.optIn.offer.confirm")::equals, JOptionPane.OK_OPTION);
		// The message opens the distribution order module through its action, which the licence
		// check answers; the open window then takes the message.
		answer(resolve("messages.license.insufficentLicense",
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.DISTRIBUTION_ORDER), 0)::equals, JOptionPane.OK_OPTION);
		// The order dialog is recognised by a tabbed pane with a Data tab, the same test
		// orderDialog uses.
		Window dialog = window(w -> w instanceof JDialog && find(w, c -> c instanceof JTabbedPane
				&& ((JTabbedPane) c).indexOfTab(resolve("messages.data")) >= 0) != null);
		// after finds the first shown text field behind the Company name label, with or without a
		// mandatory * on the label.
		JTextComponent companyName = (JTextComponent) after(dialog, resolve("messages.customer.companyName"), JTextComponent.class);
		assertEquals(name, companyName.getText());
		press(dialog, resolve("messages.default.cancel"));
		close(crm, JOptionPane.NO_OPTION);
		close(orders, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Saves two offers through the models and finds both with a wildcard on their name. It moves
	 * both into a new project from the row menu, then changes their status from the same menu. A
	 * new window must find both by the confirmed status and the project.
	 */
	@Test
	public void savedOffersFoundByTheDistributionOrderSearchAreMovedIntoANewProjectAndConfirmedFromTheirRows() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		// saveOrder bypasses the dialog and stores the order with a single status object in the
		// given state.
		saveOrder(name, name + " order 1", DistributionOrderStatus.OFFER);
		saveOrder(name, name + " order 2", DistributionOrderStatus.OFFER);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		String orderName = ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.NAME);
		// With the trailing *, both 'order 1' and 'order 2' are expected to match, as the two-row
		// wait below checks.
		filter(window, resolve("messages.distributionOrder"), orderName, name + " order*");
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 2);
		// rowMenu selects all rows before the right click, so the move applies to both offers.
		rowMenu(table, resolve("messages.distributionOrder.action.moveToProject"));
		String newProject = resolve("messages.distributionOrder.action.moveToProject.newProject");
		JOptionPane choice = optionDialog(resolve("messages.distributionOrder.action.moveToProject"));
		// setValue with the option's text answers the chooser as if that option were clicked; it
		// runs on the event thread.
		SwingUtilities.invokeAndWait(() -> choice.setValue(newProject));
		JOptionPane form = optionDialog(newProject);
		type(form, resolve("messages.distributionOrder.project.name"), name + " project");
		// The project form is confirmed with YES_OPTION once its name field is typed.
		SwingUtilities.invokeAndWait(() -> form.setValue(JOptionPane.YES_OPTION));
		// Resolving with a NUL argument and splitting at it gives the message text before and
		// after the inserted project name. For a pattern like 'Project {0} created' this gives
		// 'Project ' and ' created', so any project name in between is accepted.
		String[] created = resolve("messages.distributionOrder.project.created", "\0").split("\0");
		answer(m -> m.startsWith(created[0]) && m.endsWith(created[1]), JOptionPane.OK_OPTION);
		rowMenu(table, resolve("messages.distributionOrder.action.changeStatus"));
		String changeStatus = resolve("messages.distributionOrder.action.changeStatus");
		Window dialog = window(w -> w instanceof JDialog && changeStatus.equals(((JDialog) w).getTitle()));
		String confirmed = ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.OFFER_CONFIRMED);
		// The status dialog must preselect Offer confirmed; the selected item is compared by its
		// string with the enum's message.
		assertEquals(confirmed, String.valueOf(((JComboBox<?>) waitFor(dialog, JComboBox.class::isInstance)).getSelectedItem()));
		press(dialog, resolve("messages.default.ok"));
		close(window, JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		Container filter = openFilter(again, resolve("messages.distributionOrder"));
		// choose with a text selects the last entry whose text or rendered text ends with it.
		choose(filter, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.DISTRIBUTION_ORDER_STATUS), confirmed);
		// The project entry is matched by its ending ' - name project', so whatever the rendered
		// entry shows before the dash is ignored.
		choose(filter, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.DISTRIBUTION_ORDER_PROJECT),
				" - " + name + " project");
		// Pressing the filter button again closes its pane, as filter() does, before the search
		// runs.
		press(again, resolve("messages.distributionOrder"));
		search(again);
		waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 2);
		close(again, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * An offer made through the dialog for an area of three parcels must be found with a
	 * calculated delivery count of 3, the households value planLeaflets stored for that area.
	 */
	@Test
	public void anOfferCreatedInTheOrderDialogForACustomerIsFoundByTheSearchWithItsDeliveryCountAndPrice() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "O1", 3);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		// The offer is saved as 'company name offer' with the given manual price, written in the
		// client's money format with a decimal comma and euro sign.
		newOffer(window, name, "O1", "250,00 €");
		filter(window, resolve("messages.distributionOrder"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.NAME), name + " offer");
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// cell() returns the rendered text, so the count is compared as the string '3'.
		assertEquals("3", cell(table, 0, Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Confirms a saved offer in two status steps in its dialog and expects a search filtered on
	 * the Confirm status alone to find it.
	 */
	@Test
	public void anOfferConfirmedAsOrderInItsDialogIsFoundByTheSearchWithTheStatusConfirm() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "C1", 2);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		newOffer(window, name, "C1", "99,00 €");
		Window dialog = openFoundOrder(window, name + " offer");
		// OFFER to OFFER_CONFIRMED to CONFIRM: each state must be offered by the box once the one
		// before it was accepted with Yes, so the order of the array matters.
		for (DistributionOrderStatus state : new DistributionOrderStatus[] { DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.CONFIRM }) {
			status(dialog, state);
			answer(resolve("messages.distributionOrder.changeStatus")::equals, JOptionPane.YES_OPTION);
		}
		// OK saves the order with its new status before the filter is set.
		press(dialog, resolve("messages.default.ok"));
		Container filter = openFilter(window, resolve("messages.distributionOrder"));
		choose(filter, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.DISTRIBUTION_ORDER_STATUS),
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.CONFIRM));
		press(window, resolve("messages.distributionOrder"));
		search(window);
		waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Applies a saved search DTO to the order search pane and reads a DTO back from it; the name
	 * text and the status list must survive the round trip.
	 */
	@Test
	public void aSavedDistributionOrderSearchIsShownAgainWithItsNameAndStatus() throws Exception {
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		Market2DistributionOrderSearchPane pane = (Market2DistributionOrderSearchPane) waitFor(window, Market2DistributionOrderSearchPane.class::isInstance);
		Market2DistributionOrderSearchDto saved = new Market2DistributionOrderSearchDto();
		saved.setName(new TextSearchDto("Summer offer", TextSearchDto.SearchType.WILDCARD, true));
		saved.setDistributionOrderTypes(List.of(DistributionOrderStatus.CONFIRM));
		Market2DistributionOrderSearchDto[] shown = new Market2DistributionOrderSearchDto[1];
		// Both calls run in one event-thread task, so the pane's fields are read back right after
		// apply with no other event in between.
		SwingUtilities.invokeAndWait(() -> {
			pane.apply(saved);
			shown[0] = pane.createDistributionOrderSearchDto();
		});
		// A null name or status list becomes null instead of a NullPointerException, so a failure
		// reads as an assertion.
		assertEquals("Summer offer", shown[0].getName() == null ? null : shown[0].getName().getSearchText());
		// The status collection is copied into an ArrayList because List.equals only matches
		// another List.
		assertEquals(List.of(DistributionOrderStatus.CONFIRM), shown[0].getDistributionOrderTypes() == null ? null : new ArrayList<>(shown[0].getDistributionOrderTypes()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Both print tests share printConfirmedOffer and differ only in the area key and layout; the
	 * keys end in different digits, so corner puts their areas on different squares.
	 */
	@Test
	public void aConfirmedOfferIsPrintedFromItsDialogAsPdfWithTheListOfItsAreas() throws Exception {
		printConfirmedOffer("P1", DistributionOrderPrinterInformation.AreaLayout.LIST);
	}

	@Test
	public void aConfirmedOfferIsPrintedFromItsDialogAsPdfWithAMapOfItsOutlinedAreas() throws Exception {
		printConfirmedOffer("P2", DistributionOrderPrinterInformation.AreaLayout.MAP);
	}

	/**
	 * Copies a saved offer from its row menu. The copy must be saved with the same area and
	 * delivery count for the next day, so the repeated search lists two rows, today's and
	 * tomorrow's.
	 */
	@Test
	public void anOfferCopiedFromItsRowIsSavedForTheNextDayWithTheSameAreaAndAmount() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "K1", 3);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		newOffer(window, name, "K1", "250,00 €");
		filter(window, resolve("messages.distributionOrder"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.NAME), name + " offer*");
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		rowMenu(table, resolve("messages.default.copy"));
		// the copy is an offer for the next day its area is delivered, counted from the area's
		// attributes; its dialog asks whether to keep the date it was opened with
		press(orderDialog(), resolve("messages.default.ok"));
		answer(resolve("messages.distributionOrder.copy.sameDate")::equals, JOptionPane.YES_OPTION);
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
		search(window);
		// Polls the known table until the repeated search shows the copy as a second row.
		waitFor(window, c -> c == table && table.getRowCount() == 2);
		// The pattern dd.MM.yyyy matches the dates the table renders; today is normalised by
		// TimeUtil before the next day is added.
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		Date today = TimeUtil.normalize(new Date());
		// Row 0 must be the original of today and row 1 the copy of the next day.
		assertEquals(List.of(day.format(today), day.format(TimeUtil.add(today, Calendar.DAY_OF_YEAR, 1))),
				List.of(cell(table, 0, Market2DistributionOrderColumns.DELIVERY_DATE), cell(table, 1, Market2DistributionOrderColumns.DELIVERY_DATE)));
		assertEquals(List.of("3", "3"), List.of(cell(table, 0, Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT),
				cell(table, 1, Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT)));
		// fetchModelsById with null as ids is used, as in customer(), to look through all orders;
		// each order named 'company name offer' must cover exactly the area K1.
		for (Object order : new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller().fetchModelsById(DistributionOrderModel.class, null)) {
			if ((name + " offer").equals(((DistributionOrderModel) order).getName())) {
				assertEquals(List.of("K1"), StreamSupport.stream(((DistributionOrderModel) order).iterableDistributionOrderAreaRelations().spliterator(), false)
						.map(r -> r.getArea().getShortcut()).toList());
			}
		}
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Marks the area on the planning map with a rectangle, drags it from the selection tree into
	 * the goods basket and saves the offer; the search then shows the area's delivery count of 3.
	 */
	@Test
	public void areasMarkedOnTheOrderDialogsMapAndAddedBecomeTheOrdersAreasAndAreSaved() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "M3", 3);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		Window dialog = newOrderDialog(window, name);
		tab(dialog, resolve("gui.tour.plan"));
		DistributionOrderBaseLayerEditorPanel planning = (DistributionOrderBaseLayerEditorPanel) waitFor(dialog, c -> c instanceof DistributionOrderBaseLayerEditorPanel && c.isShowing());
		AreaObjectModel area = area(name, "M3");
		// the map centred on the area (as the tree's Centre does), Edit › Show source areas, and a
		// rectangle drawn over the map marks the areas within it
		SwingUtilities.invokeAndWait(() -> planning.center(List.of(area)));
		// The fixed pauses let the map redraw after centring and after showing the source areas
		// before the robot draws on it.
		Thread.sleep(1000);
		menu(dialog, resolve("messages.distributionOrder.showSourceAreas"));
		Thread.sleep(1500);
		// Screen coordinates are needed because drag moves the real mouse through java.awt.Robot.
		java.awt.Point map = planning.getNavigatorPanel().getLocationOnScreen();
		// The rectangle spans the whole map but for a 5 pixel margin at each edge, so it starts
		// and ends inside the panel.
		drag(map.x + 5, map.y + 5, map.x + planning.getNavigatorPanel().getWidth() - 5, map.y + planning.getNavigatorPanel().getHeight() - 5);
		// the marked area is selected in the Selection tree; dragged from there, it goes into the
		// goods basket, the order's areas
		javax.swing.JTree selection = (javax.swing.JTree) waitFor(dialog, c -> c instanceof javax.swing.JTree && c.isShowing() && rowOf((javax.swing.JTree) c, "M3") >= 0);
		// Row bounds are relative to the tree, so the tree's screen location is added to them.
		Rectangle row = selection.getRowBounds(rowOf(selection, "M3"));
		java.awt.Point tree = selection.getLocationOnScreen();
		// From 10 pixels into the row to 190 pixels left of its start, a move of 200 pixels at the
		// row's middle height.
		drag(tree.x + row.x + 10, tree.y + row.y + row.height / 2, tree.x + row.x - 190, tree.y + row.y + row.height / 2);
		Thread.sleep(1000);
		// The price is set only after the drop and its pause, once the basket has taken the area.
		manualPrice(dialog, "120,00 €");
		press(dialog, resolve("messages.default.ok"));
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
		filter(window, resolve("messages.distributionOrder"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.NAME), name + " offer");
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		assertEquals("3", cell(table, 0, Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Sets up a service provider for the order's area and picks it in the dialog's partner tab. It
	 * exports the relations as CSV and, after the order is confirmed, prints each provider's PDF
	 * into a chosen folder.
	 */
	@Test
	public void theServiceProviderOfAnOrdersAreaIsChosenFromItsAreaSettingsExportedAsCsvAndPrintedAsPdf() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "S1", 3);
		String provider = "Provider " + System.nanoTime();
		// The provider is itself a customer, created as a principal.
		newCustomer(provider, false);
		AreaObjectModel area = area(name, "S1");
		// the provider's settings as a service provider of the area, as its customer pane keeps them
		save(() -> {
			DistributionOrderServiceProviderSettingsRelationModel settings = new DistributionOrderServiceProviderSettingsRelationModelImpl();
			settings.setServiceProvider(customer(provider));
			// The provider's customer model is flagged as service provider within the same save.
			settings.getServiceProvider().setIsServiceProvider(true);
			settings.setProviderType(DistributionOrderAreaRelationProviderType.SERVICEPROVIDER);
			settings.setValidFrom(TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1));
			// Valid from a year back, so the settings cover an order of today.
			settings.setPrice(30);
			DistributionOrderAreaServiceProviderSettingsRelationModel areaSettings = new DistributionOrderAreaServiceProviderSettingsRelationModelImpl();
			areaSettings.setAreaObject(area);
			areaSettings.setDistributionOrderServiceProviderSettingsRelation(settings);
			return settings;
		});
		// The setup above takes time, so a new licence round starts before the order window opens.
		AreaModuleWindowsTest.freshLicenceRound();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		Window dialog = offerDialog(window, name, "S1", "150,00 €");
		tab(dialog, resolve("messages.data"));
		// The checkbox after the service provider relation label is clicked once.
		AbstractButton active = (AbstractButton) after(dialog, resolve("messages.distributionorder.serviceProviderRelation"), javax.swing.JCheckBox.class);
		SwingUtilities.invokeAndWait(active::doClick);
		tab(dialog, resolve("messages.default.default.partner"));
		JTable relations = (JTable) waitFor(dialog, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// invokeLater, because the double click may open a modal chooser that would block an
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> {
			Rectangle cell = relations.getCellRect(0, 0, true);
			// A synthetic double click, click count 2, one pixel inside cell (0, 0).
			relations.dispatchEvent(new MouseEvent(relations, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
		});
		// The chooser is another shown dialog with a one-row table, the one provider of the area.
		Window chooser = window(w -> w instanceof JDialog && w != dialog && find(w, c -> c instanceof JTable && ((JTable) c).getRowCount() == 1) != null);
		JTable providers = (JTable) find(chooser, JTable.class::isInstance);
		SwingUtilities.invokeAndWait(() -> providers.setRowSelectionInterval(0, 0));
		press(chooser, resolve("messages.default.ok"));
		File csv = new File(System.getProperty("java.io.tmpdir"), "providers-" + System.nanoTime() + ".csv");
		press(dialog, resolve("messages.default.export"));
		choose(csv);
		// Polls every 100 ms for up to 20 s until the file exists with a header and at least one
		// data row.
		for (long end = System.currentTimeMillis() + 20000; !csv.exists() || Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).size() < 2; Thread.sleep(100)) {
			assertTrue("providers exported", System.currentTimeMillis() < end);
		}
		String row = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).get(1);
		// The first data row must name the area, the provider and the count 3 as a field of its
		// own between commas.
		assertTrue(row, row.contains("S1") && row.contains(provider) && row.contains(",3,"));
		// Deleted once read; the name carries nanoTime, so files of different runs do not collide.
		csv.delete();
		press(dialog, resolve("messages.default.ok"));
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
		// a confirmed order prints a PDF for each of its service providers into the chosen folder
		Window order = openFoundOrder(window, name + " offer");
		for (DistributionOrderStatus state : new DistributionOrderStatus[] { DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.CONFIRM }) {
			status(order, state);
			answer(resolve("messages.distributionOrder.changeStatus")::equals, JOptionPane.YES_OPTION);
		}
		tab(order, resolve("messages.default.default.partner"));
		// A new temporary folder; the PDFs are looked for in the folders one level below it.
		File directory = Files.createTempDirectory("providers").toFile();
		press(order, resolve("messages.pdfs"));
		// The map question is answered Yes before the folder chooser shows.
		answer(resolve("messages.distributionorder.print.withMapQuestion")::equals, JOptionPane.YES_OPTION);
		choose(directory);
		File[] printed = {};
		for (long end = System.currentTimeMillis() + 30000; printed.length == 0; Thread.sleep(100)) {
			assertTrue("provider printed; dialogs: " + dialogs(), System.currentTimeMillis() < end);
			// Files are matched by the provider's name with spaces turned into underscores, so
			// 'Provider 123' is looked for as 'Provider_123'.
			printed = Arrays.stream(directory.listFiles()).flatMap(d -> Arrays.stream(d.listFiles())).filter(f -> f.getName().contains(provider.replace(' ', '_'))).toArray(File[]::new);
		}
		// The file may still be written when first listed, so the test waits a second before
		// reading its header.
		Thread.sleep(1000);
		// A PDF file starts with the bytes %PDF; ISO-8859-1 maps each byte to one char, so the
		// first four chars are exactly those bytes.
		assertEquals("%PDF", new String(Files.readAllBytes(printed[0].toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));
		press(order, resolve("messages.default.cancel"));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Puts a saved offer into distribution through a status model, adds a 10,00 € credit voucher
	 * in its dialog and expects the voucher to be listed again when the dialog opens once more.
	 */
	@Test
	public void aCreditVoucherAddedToADistributedOrderIsSavedAndListedWhenItsDialogOpensAgain() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "V1", 3);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		newOffer(window, name, "V1", "250,00 €");
		// the order in distribution, as the server's production and delivery would set it
		save(() -> {
			DistributionOrderStatusObjectModel status = new DistributionOrderStatusObjectModelImpl();
			status.setSetDate(new Date());
			status.setStatus(DistributionOrderStatus.DISTRIBUTION);
			status.setUser(ModelEnviroment.getUserInformation().getUserModel());
			// newOffer keeps no reference to the order, so it is looked up by name among all
			// orders; orElseThrow fails if none has it.
			status.setDistributionOrder(new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
					.fetchModelsById(DistributionOrderModel.class, null).stream().map(DistributionOrderModel.class::cast)
					.filter(o -> (name + " offer").equals(o.getName())).findFirst().orElseThrow());
			return status;
		});
		Window order = openFoundOrder(window, name + " offer");
		tab(order, resolve("messages.distributionOrder.creditVouchers"));
		press(order, resolve("messages.default.add"));
		// The voucher form is an option pane in a dialog titled with the Question message.
		JOptionPane voucher = optionDialog(resolve("messages.default.question"));
		type(voucher, resolve("messages.default.text"), "Late delivery");
		type(voucher, resolve("messages.default.moneyAmount"), "10,00 €");
		SwingUtilities.invokeAndWait(() -> voucher.setValue(JOptionPane.YES_OPTION));
		waitFor(order, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		press(order, resolve("messages.default.ok"));
		Window again = openFoundOrder(window, name + " offer");
		tab(again, resolve("messages.distributionOrder.creditVouchers"));
		JTable vouchers = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// Column 1 holds the text and column 2 the amount, which is expected as the integer 1000
		// for the typed 10,00 €.
		assertEquals(List.of("Late delivery", 1000), List.of(vouchers.getValueAt(0, 1), vouchers.getValueAt(0, 2)));
		press(again, resolve("messages.default.cancel"));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * Approves the file in the shown file chooser.
	 */
	private static void choose(File file) throws Exception {
		// The file chooser dialog is any shown dialog that contains a JFileChooser.
		Window shown = window(w -> w instanceof JDialog && find(w, javax.swing.JFileChooser.class::isInstance) != null);
		javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) find(shown, javax.swing.JFileChooser.class::isInstance);
		// Selecting and approving in one event-thread task ends the chooser as its approve button
		// would.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * The saved area of the key on the layer of the customer with the company name.
	 */
	private static AreaObjectModel area(String companyName, String key) {
		// Keys may repeat across customers, so the area must also lie on the customer's layer;
		// orElseThrow fails when none fits.
		return new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
				.fetchModelsById(AreaObjectModel.class, null).stream().map(AreaObjectModel.class::cast)
				.filter(a -> key.equals(a.getShortcut()) && a.getAreaLayer().equals(customer(companyName).getAreaLayer())).findFirst().orElseThrow();
	}

	/**
	 * Drags the mouse with its left button from the one point of the screen to the other, as a user
	 * does.
	 */
	private static void drag(int fromX, int fromY, int toX, int toY) throws Exception {
		// Ten moves of 50 ms let the component see dragged events along the way. Integer division
		// spreads the path; from x 100 to 300 the steps reach 120, 140 and so on, and step 10
		// lands exactly on the target because 10 times the distance over 10 is the distance.
		Robot robot = new Robot();
		robot.mouseMove(fromX, fromY);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int step = 1; step <= 10; step++) {
			robot.mouseMove(fromX + step * (toX - fromX) / 10, fromY + step * (toY - fromY) / 10);
			Thread.sleep(50);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	/**
	 * The index of the tree's first shown row whose text starts with the text, or -1.
	 */
	private static int rowOf(javax.swing.JTree tree, String text) {
		// Only shown rows are searched, so an entry inside a collapsed node gives -1; the row's
		// last path component is compared by its string, which must start with the text.
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (String.valueOf(tree.getPathForRow(row).getLastPathComponent()).startsWith(text)) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Chooses the item with the text in a menu of the shown menu bar of the container.
	 */
	private static void menu(Container container, String text) throws Exception {
		// The menus of the bar are walked recursively by collect, and the first item with exactly
		// the text wins; orElseThrow fails if there is none.
		JMenuBar bar = (JMenuBar) waitFor(container, c -> c instanceof JMenuBar && c.isShowing());
		List<JMenuItem> items = new ArrayList<>();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			collect(bar.getMenu(i), items);
		}
		JMenuItem item = items.stream().filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
		// Clicked later on the event thread because the item may open a modal dialog; the half
		// second lets it start.
		SwingUtilities.invokeLater(item::doClick);
		Thread.sleep(500);
	}

	/**
	 * Creates an offer of an area of the key, confirms it in its dialog and prints it with the area
	 * layout: the client writes a PDF file and hands it to the machine's PDF viewer.
	 */
	private static void printConfirmedOffer(String areaKey, DistributionOrderPrinterInformation.AreaLayout layout) throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, areaKey, 3);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		newOffer(window, name, areaKey, "250,00 €");
		Window dialog = openFoundOrder(window, name + " offer");
		// Only the first status step, Offer confirmed, is taken before printing.
		status(dialog, DistributionOrderStatus.OFFER_CONFIRMED);
		answer(resolve("messages.distributionOrder.changeStatus")::equals, JOptionPane.YES_OPTION);
		// Taken before the print, so only PDFs modified since then, less a second of leeway for
		// coarse file times, are counted.
		long start = System.currentTimeMillis();
		press(dialog, resolve("messages.distributionorder.printOffer"));
		JOptionPane options = optionDialog(resolve("gui.print.print"));
		// The layout box is labelled with the message of the AreaLayout type itself, and its entry
		// with the message of the chosen constant.
		choose(options, ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderPrinterInformation.AreaLayout.class), ModelEnviroment.getMessageResolver().resolveMessageForEnum(layout));
		SwingUtilities.invokeAndWait(() -> options.setValue(JOptionPane.YES_OPTION));
		File[] printed = {};
		for (long end = System.currentTimeMillis() + 20000; printed.length == 0; Thread.sleep(100)) {
			assertTrue("order printed; dialogs: " + dialogs(), System.currentTimeMillis() < end);
			// Any .pdf in the temporary folder that falls in the time window counts; an empty
			// result keeps the loop polling.
			printed = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> f.getName().endsWith(".pdf") && f.lastModified() >= start - 1000);
		}
		assertEquals("%PDF", new String(Files.readAllBytes(printed[0].toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));
		// the client then hands the file to the machine's PDF viewer; where there is none it says so
		Window viewerMessage = window(w -> w instanceof JDialog && find(w, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains("pdf")) != null);
		SwingUtilities.invokeAndWait(viewerMessage::dispose);
		press(dialog, resolve("messages.default.cancel"));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void anOfferIsPricedFromThePriceListOfItsProductFormatAndLayer() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "Q1", 3);
		save(() -> {
			// The product planLeaflets saved is found by its name, which carries the company name.
			DistributionOrderProductModel product = new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
					.fetchModelsById(DistributionOrderProductModel.class, null).stream().map(DistributionOrderProductModel.class::cast)
					.filter(p -> ("Leaflet " + name).equals(p.getName())).findFirst().orElseThrow();
			DistributionOrderPriceModel price = new DistributionOrderPriceModelImpl();
			price.setProduct(product);
			// The product's first format relation gives the format, the one planLeaflets created
			// with it.
			price.setFormat(product.iterableDistributionOrderFormatProductRelations().iterator().next().getFormat());
			price.setOrderPriceType(DistributionOrderPriceType.BASE);
			price.setMaxWeight(1000);
			price.setPrice(100000);
			price.setAreaLayer(customer(name).getAreaLayer());
			return price;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		// null as price leaves the manual price unset, so the dialog has to work out the sum.
		Window dialog = offerDialog(window, name, "Q1", null);
		tab(dialog, resolve("messages.default.price") + "/" + resolve("messages.default.information"));
		JTextComponent sum = (JTextComponent) after(dialog, resolve("messages.default.sum"), JTextComponent.class);
		// Polls until the sum field shows exactly '3,00 €'.
		waitFor(dialog, c -> c == sum && "3,00 €".equals(sum.getText()));
		press(dialog, resolve("messages.default.ok"));
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aRecurringOfferCreatesAnOfferForEachDayOfItsRhythm() throws Exception {
		String name = customerWithAddress();
		planLeaflets(name, "R1", 2);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_DISTRIBUTIONORDER_ACTION, null);
		Window dialog = offerDialog(window, name, "R1", "80,00 €");
		tab(dialog, resolve("messages.stop.recurringStop"));
		AbstractButton active = (AbstractButton) after(dialog, resolve("messages.default.active"), javax.swing.JCheckBox.class);
		// The checkbox after the Active label is clicked once on the recurring tab.
		SwingUtilities.invokeAndWait(active::doClick);
		type(dialog, resolve("messages.default.name"), name + " series");
		// The series starts at the dialog's prefilled valid-from date; valid-till is typed 20 days
		// later in the field's ddMMyyyy form, without dots.
		Date from = (Date) ((JFormattedTextField) after(dialog, resolve("messages.default.validFrom"), JFormattedTextField.class)).getValue();
		type(dialog, resolve("messages.default.validTill"), new SimpleDateFormat("ddMMyyyy").format(TimeUtil.add(from, Calendar.DAY_OF_YEAR, 20)));
		press(dialog, resolve("messages.default.ok"));
		JOptionPane days = optionDialog(resolve("messages.default.question"));
		// The question must list 20 rows for that range.
		assertEquals(20, ((JTable) waitFor(days, JTable.class::isInstance)).getRowCount());
		SwingUtilities.invokeAndWait(() -> days.setValue(JOptionPane.YES_OPTION));
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
		// The first offer of the series carries the suffix _001 after the object name.
		Window master = openFoundOrder(window, name + " offer_001");
		tab(master, resolve("messages.stop.recurringStop"));
		// Its recurring tab must then list 21 rows.
		waitFor(master, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 21);
		press(master, resolve("messages.default.cancel"));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theCustomerChartCountsTheChosenSavedCustomerInEachIntervalOfThePeriod() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		CustomerChartPane chart = customerChart(window, name, StatisticsCountingMethod.QUANTITY);
		assertTrue(chart.getValues().size() > 1);
		// getBarValue gives an Integer, so it is compared with Integer.valueOf(1).
		chart.getValues().forEach(bar -> assertEquals(Integer.valueOf(1), bar.getBarValue()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theChartOfTheCustomersDistributedOrdersIsPrintedAsPdf() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		saveOrder(name, name + " order", DistributionOrderStatus.DISTRIBUTION);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		CustomerChartPane chart = customerChart(window, name, StatisticsCountingMethod.DISTRIBUTIONORDERS);
		assertEquals(Integer.valueOf(1), chart.getValues().get(chart.getValues().size() - 1).getBarValue());
		long start = System.currentTimeMillis();
		// Export opens a dialog offering Print; that dialog is found by a button with the Print
		// text and the button is pressed.
		press(chart, resolve("messages.default.export"));
		press(window(w -> w instanceof JDialog && find(w, c -> c instanceof AbstractButton
				&& resolve("messages.default.print").equals(((AbstractButton) c).getText())) != null), resolve("messages.default.print"));
		File[] printed = {};
		for (long end = System.currentTimeMillis() + 20000; printed.length == 0; Thread.sleep(100)) {
			assertTrue("chart printed", System.currentTimeMillis() < end);
			printed = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> f.getName().endsWith(".pdf") && f.lastModified() >= start - 1000);
		}
		assertEquals("%PDF", new String(Files.readAllBytes(printed[0].toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));
		// The client then opens the file in the machine's PDF viewer; where there is none it says so.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			// Unlike window(), this loop does not fail when no such message shows within 10 s.
			Window viewerMessage = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
					&& find(w, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains("pdf")) != null).findFirst().orElse(null);
			if (viewerMessage != null) {
				SwingUtilities.invokeAndWait(viewerMessage::dispose);
				break;
			}
		}
		close(window, JOptionPane.NO_OPTION);
	}

	@Test
	public void aContactAddedInTheCustomersWindowIsSavedAndTheCustomerIsFoundByThePersonFilterWithItsLastName() throws Exception {
		String name = "Customer " + System.nanoTime();
		String lastName = "Person " + System.nanoTime();
		newCustomer(name, false);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		tab(window, resolve("messages.customer.customerContacts"));
		// Add creates a contact whose last-name field is typed next.
		press(window, resolve("messages.default.add"));
		type(window, resolve("messages.customer.lastName"), lastName);
		close(window, JOptionPane.YES_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		// The person filter button and its last-name field are labelled by enum messages.
		filter(again, ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.PERSON),
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.PersonFields.LAST_NAME), lastName);
		search(again);
		JTable found = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		assertEquals(name, found.getValueAt(0, found.getColumnModel().getColumnIndex(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerColumns.COMPANY_NAME))));
		close(again, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theTypeFilterWithPotentialFindsThePotentialCustomerButNotThePrincipal() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name + " principal", false);
		newCustomer(name + " potential", true);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name + "*");
		Container types = openFilter(window, resolve("messages.default.type"));
		// The checkbox after the Potential label is clicked once.
		AbstractButton potential = (AbstractButton) after(types,
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.TypeFields.POTENTIAL), javax.swing.JCheckBox.class);
		SwingUtilities.invokeAndWait(potential::doClick);
		// Pressing the Type button again closes its pane before the search.
		press(window, resolve("messages.default.type"));
		search(window);
		JTable found = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		assertEquals(name + " potential", found.getValueAt(0, found.getColumnModel().getColumnIndex(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerColumns.COMPANY_NAME))));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aCustomerAttributeValueSavedThroughTheClientIsFoundByTheAttributeFilter() throws Exception {
		String name = "Customer " + System.nanoTime();
		String attribute = "Advisor " + System.nanoTime();
		newCustomer(name, false);
		save(() -> {
			// Key and name are both the unique attribute text, which then labels the attribute's
			// field in the filter pane.
			CustomerAttributeValueDescriptorModel descriptor = new CustomerAttributeValueDescriptorModelImpl();
			descriptor.setKey(attribute);
			descriptor.setName(attribute);
			descriptor.setAttributeValueType(AttributeValueType.STRING);
			CustomerAttributeValueModel value = new CustomerAttributeValueModelImpl();
			value.setCustomerAttributeValueDescriptor(descriptor);
			value.setCustomer(customer(name));
			value.setStringValue("Berater Muster");
			// a customer of the same name without the value
			new CustomerModelImpl().setCompanyName(name);
			return value;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		Container values = openFilter(window, resolve("messages.default.noGroup"));
		// The attribute's field is found by its label, the unique attribute text.
		type(values, attribute, "Berater Muster");
		// Enter applies the values and closes the pane
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JComponent) values).getActionMap().get("enterAction").actionPerformed(null));
		search(window);
		JTable found = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		assertEquals(name, found.getValueAt(0, found.getColumnModel().getColumnIndex(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerColumns.COMPANY_NAME))));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aCustomerGroupChosenInTheBaseDataIsSavedAndFoundByTheDetailFilter() throws Exception {
		String name = "Customer " + System.nanoTime();
		String group = "Group " + System.nanoTime();
		newCustomer(name, false);
		save(() -> {
			CustomerGroupModel made = new CustomerGroupModelImpl();
			made.setKey(group);
			made.setName(group);
			return made;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		tab(window, resolve("messages.customer.baseData"));
		// the group's row stays shown beside a company's two name rows
		choose(window, resolve("messages.customer.customerGroup"), group);
		close(window, JOptionPane.YES_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		String details = resolve("messages.default.details");
		// The group box is labelled by the CUSTOMER_GROUP enum message, and its entry is matched
		// by its ending.
		choose(openFilter(again, details), ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.DetailFields.CUSTOMER_GROUP), group);
		press(again, details);
		search(again);
		JTable found = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		assertEquals(name, found.getValueAt(0, found.getColumnModel().getColumnIndex(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerColumns.COMPANY_NAME))));
		close(again, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theMapTabShowsTheFoundCustomerAtItsAddress() throws Exception {
		String name = customerWithAddress();
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
		filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		tab(window, resolve("messages.default.map"));
		Component map = waitFor(window, c -> c instanceof NavigatorPanel && c.isShowing());
		// the customer's parcel is drawn as a red dot in the middle of the map
		BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		// paint draws the panel into the image's graphics on the event thread, so the pixel shows
		// what the panel would draw on screen.
		SwingUtilities.invokeAndWait(() -> map.paint(image.getGraphics()));
		// Integer division gives the centre; a panel of 401 by 301 pixels, for example, is checked
		// at (200, 150).
		assertEquals(Color.RED.getRGB(), image.getRGB(map.getWidth() / 2, map.getHeight() / 2));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void anObjectionCreatedInAFoundCustomersObjectionsTabIsListedThere() throws Exception {
		// The data manager test's helpers read their own application field, so it is set to this
		// class's window first.
		SubscriptionLetterObjectionDataManagerTest.application = application;
		SubscriptionLetterObjectionDataManagerTest.addQmService();
		String name = customerWithAddress();
		// the objections module's licence, beside the distribution order module's
		UserInformation before = ModelEnviroment.getUserInformation();
		ModelEnviroment.setUserInformation(new DefaultUserInformation(before.getUserModel(),
				Map.of(PeppergisModule.DISTRIBUTION_ORDER, 1, PeppergisModule.OBJECTIONS, 1)));
		try {
			openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
			AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
			filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
			search(window);
			JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			tab(window, resolve("messages.default.objections"));
			// the open quality assurance window takes the new objection in its dialog and closes with it
			press(window, resolve("messages.objection.new"));
			// The objection dialog is found by its title '.' and confirmed with OK.
			press(window(w -> w instanceof JDialog && ".".equals(((JDialog) w).getTitle())), resolve("messages.default.ok"));
			answer(resolve("messages.user.columnSettings.question.storeColumnSettings")::equals, JOptionPane.NO_OPTION);
			close(window, JOptionPane.NO_OPTION);
			AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
			filter(again, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
			search(again);
			JTable found = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
			SwingUtilities.invokeAndWait(() -> found.setRowSelectionInterval(0, 0));
			tab(again, resolve("messages.default.objections"));
			// no status is configured for a customer's objection, so it is listed beside the open ones
			AbstractButton onlyOpen = (AbstractButton) waitFor(again, c -> c instanceof javax.swing.JCheckBox && c.isShowing()
					&& resolve("messages.default.open.adjective").equals(((AbstractButton) c).getText()));
			// One click on the open checkbox is expected to bring the new objection into the list.
			SwingUtilities.invokeAndWait(onlyOpen::doClick);
			// The objections table is told apart from the customer table by identity.
			JTable objections = (JTable) waitFor(again, c -> c instanceof JTable && c != found && c.isShowing() && ((JTable) c).getRowCount() == 1);
			// The Type column is located by its header text and must show the CUSTOMER objection
			// type.
			assertEquals(ModelEnviroment.getMessageResolver().resolveMessageForEnum(ObjectionType.CUSTOMER), objections.getValueAt(0, objections.getColumnModel().getColumnIndex(resolve("messages.default.type"))));
			close(again, JOptionPane.NO_OPTION);
		} finally {
			ModelEnviroment.setUserInformation(before);
		}
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aDoubleClickOnAnOpenObjectionOfAFoundCustomerShowsItsDetailsInTheQualityAssuranceWindow() throws Exception {
		SubscriptionLetterObjectionDataManagerTest.application = application;
		SubscriptionLetterObjectionDataManagerTest.addQmService();
		String name = customerWithAddress();
		save(() -> {
			ObjectionModel objection = new ObjectionModelImpl();
			objection.setType(ObjectionType.CUSTOMER);
			objection.setCustomer(customer(name));
			// The objection's parcel is the one of the customer's first location, set by
			// customerWithAddress.
			objection.setParcel(customer(name).getLocationAt(0).getParcel());
			objection.setObjectionDate(new Date());
			objection.setIncidentDate(new Date());
			ObjectionHistoryModel history = new ObjectionHistoryModelImpl();
			history.setObjection(objection);
			history.setDate(new Date());
			history.setStatus(ObjectionStatus.NEW);
			return objection;
		});
		UserInformation before = ModelEnviroment.getUserInformation();
		ModelEnviroment.setUserInformation(new DefaultUserInformation(before.getUserModel(),
				Map.of(PeppergisModule.DISTRIBUTION_ORDER, 1, PeppergisModule.OBJECTIONS, 1)));
		try {
			AbstractPepperGisInternalFrame quality = openModuleWindow(application, PepperGisDesktopApplicationActions.OBJECTION_ACTION, null);
			AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.MARKET_2_CUSTOMER_ACTION, null);
			filter(window, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
			search(window);
			JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			tab(window, resolve("messages.default.objections"));
			JTable objections = (JTable) waitFor(window, c -> c instanceof JTable && c != table && c.isShowing() && ((JTable) c).getRowCount() == 1);
			// Selection and double click run in one event-thread task.
			SwingUtilities.invokeAndWait(() -> {
				objections.setRowSelectionInterval(0, 0);
				Rectangle cell = objections.getCellRect(0, 0, true);
				objections.dispatchEvent(new MouseEvent(objections, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
			});
			String details = resolve("messages.default.details");
			// Waits until a shown tabbed pane of the quality window has the Details tab selected.
			waitFor(quality, c -> c instanceof JTabbedPane && c.isShowing() && ((JTabbedPane) c).getSelectedIndex() >= 0
					&& details.equals(((JTabbedPane) c).getTitleAt(((JTabbedPane) c).getSelectedIndex())));
			close(window, JOptionPane.NO_OPTION);
			close(quality, JOptionPane.NO_OPTION);
		} finally {
			ModelEnviroment.setUserInformation(before);
		}
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aVisitPlannedForTheUsersRoleIsListedInTheHistoryAndInTheCalendarFilteredByThatRole() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, true);
		AbstractPepperGisInternalFrame crm = crmAction(name, CustomerActionType.VISIT);
		String visit = ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.VISIT);
		Window dialog = window(w -> w instanceof JDialog && visit.equals(((JDialog) w).getTitle()));
		// The By role checkbox is checked before the role box that follows the same label is
		// chosen.
		AbstractButton byRole = (AbstractButton) after(dialog, resolve("gui.userdialog.role"), javax.swing.JCheckBox.class);
		SwingUtilities.invokeAndWait(byRole::doClick);
		choose(dialog, resolve("gui.userdialog.role"));
		choose(dialog, resolve("messages.default.type"));
		choose(dialog, resolve("customer.optIn.followUp.user"));
		press(dialog, resolve("messages.default.ok"));
		tab(crm, resolve("messages.default.history"));
		JTable history = (JTable) waitFor(crm, c -> c instanceof CustomerActionTable && c.isShowing() && ((JTable) c).getRowCount() == 2);
		assertEquals(visit, history.getValueAt(0, 1));
		close(crm, JOptionPane.NO_OPTION);
		AbstractPepperGisInternalFrame again = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(again, resolve("messages.default.calendar"));
		// The role list follows the user role label; a single click one pixel inside its first
		// cell selects that role.
		JList<?> roles = (JList<?>) after(again, resolve("gui.userdialog.userrole"), JList.class);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle first = roles.getCellBounds(0, 0);
			roles.dispatchEvent(new MouseEvent(roles, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, first.x + 1, first.y + 1, 1,
					false, MouseEvent.BUTTON1));
		});
		press(again, resolve("messages.filter"));
		JTable calendar = (JTable) waitFor(again, c -> c instanceof JTable && c.isShowing() && !calendarActions((JTable) c, name).isEmpty());
		List<CustomerActionModel> cells = calendarActions(calendar, name);
		// Exactly one action of this customer must be shown in the calendar.
		assertEquals(1, cells.size());
		CustomerActionModel planned = cells.get(0);
		assertEquals(CustomerActionType.VISIT, planned.getType());
		// The stop's name must start with OPTIN_VISIT_ and is the failure message otherwise.
		assertTrue(planned.getStop().getName(), planned.getStop().getName().startsWith("OPTIN_VISIT_"));
		// The content is checked as text for a numeric USER_ROLE entry and a null WORKER entry; a
		// content holding "USER_ROLE":7 and "WORKER":null, for example, passes.
		assertTrue(planned.getContent(), planned.getContent().matches(".*\"USER_ROLE\":\\d+.*") && planned.getContent().contains("\"WORKER\":null"));
		close(again, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void aMailAndAPostPlannedForACustomerKeepTheTextOfTheSharedTemplatesAndAreListedInItsHistory() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, true);
		// the server's settings, which it shares with the client as its shared values
		Properties settings = new Properties();
		settings.setProperty("CUSTOMER_ADVISOR_COMMON_NAME", "Beratung Nord");
		settings.setProperty("CUSTOMER_ADVISOR_COMMON_EMAIL", "nord@beratung.example");
		settings.setProperty("CUSTOMER_ADVISOR_COMMON_ADDRESS", "DE,12345,Nordstadt,Hafenweg,3");
		// Placeholders are words between %%% markers; the expected texts below show what fills
		// each of them.
		settings.setProperty("OPTIN_TEMPLATE_MAIL", "<p>Mail an %%%recipient_name%%% von %%%sender_name%%%</p>");
		settings.setProperty("OPTIN_TEMPLATE_POST", "<p>Brief an %%%recipient_name%%% aus %%%company_city%%%</p>");
		// savePropertiesToServer must return true, or the test stops before any window opens.
		assertTrue(new ModelEnviroment(application, PeppergisModule.CRM).getAllCaller().getBaseCaller().savePropertiesToServer(settings));
		// crmAction presses Mail; Post is pressed inside the loop, after the mail dialog is done.
		AbstractPepperGisInternalFrame crm = crmAction(name, CustomerActionType.MAIL);
		for (CustomerActionType type : new CustomerActionType[] { CustomerActionType.MAIL, CustomerActionType.POST }) {
			String title = ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
			if (type == CustomerActionType.POST) {
				press(crm, title);
			}
			Window dialog = window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
			if (type == CustomerActionType.MAIL) {
				// Only the mail dialog has a sender box; its entry joins the common name and
				// e-mail with ' - '.
				choose(dialog, resolve("messages.offer.sender"), "Beratung Nord - nord@beratung.example");
			}
			// Edit shows the template filled for the customer and the sender; closing the editor with Yes keeps the text
			press(dialog, resolve("messages.default.edit"));
			// Worked example: the mail template gives 'Mail an <company name> von Beratung Nord',
			// the post template 'Brief an <company name> aus Nordstadt', the city being the third
			// comma field of the advisor address.
			String text = (type == CustomerActionType.MAIL ? "Mail an " : "Brief an ") + name + (type == CustomerActionType.MAIL ? " von Beratung Nord" : " aus Nordstadt");
			Window editor = window(EkitDialog.class::isInstance);
			waitFor(editor, c -> c instanceof JTextPane && ((JTextPane) c).getText().contains(text));
			// A WINDOW_CLOSING event, sent later on the event thread, raises the editor's save
			// question, which is answered Yes by its literal German text.
			SwingUtilities.invokeLater(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
			answer("Wollen Sie Änderungen speichern?"::equals, JOptionPane.YES_OPTION);
			choose(dialog, resolve("messages.default.type"));
			choose(dialog, resolve("customer.optIn.followUp.user"));
			press(dialog, resolve("messages.default.ok"));
		}
		// Reads this customer's planned actions from the server and reduces each to its type and
		// whether its content contains the company name; sorting puts MAIL before POST.
		List<String> contents = new ModelEnviroment(application, PeppergisModule.CRM).getAllCaller().getCommonCaller()
				.fetchModelsById(CustomerActionModel.class, null).stream().map(CustomerActionModel.class::cast)
				.filter(a -> a.getCustomer() != null && name.equals(a.getCustomer().getCompanyName()) && a.getStatus() == CustomerActionStatus.PLANNED)
				.map(a -> a.getType() + " " + a.getContent().contains(name)).sorted().toList();
		assertEquals(List.of("MAIL true", "POST true"), contents);
		tab(crm, resolve("messages.default.history"));
		// Four history rows for the two actions; rows 0 and 2 are checked as the planned mail and
		// the planned post.
		JTable history = (JTable) waitFor(crm, c -> c instanceof CustomerActionTable && c.isShowing() && ((JTable) c).getRowCount() == 4);
		String planned = ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionStatus.PLANNED);
		assertEquals(List.of(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.MAIL), planned),
				List.of(history.getValueAt(0, 1), history.getValueAt(0, 2)));
		assertEquals(List.of(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.POST), planned),
				List.of(history.getValueAt(2, 1), history.getValueAt(2, 2)));
		close(crm, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theAreaChartCountsTheObjectionToAnAreaOfTheChosenLayerInTheCurrentMonth() throws Exception {
		String name = "Layer " + System.nanoTime();
		ObjectionModel objection = save(() -> {
			AreaLayerModel layer = new AreaLayerModelImpl();
			layer.setDisplayname(name);
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut("S1");
			ObjectionModel made = new ObjectionModelImpl();
			made.setObjectionDate(new Date());
			made.setAreaLayer(layer);
			made.setAreaObject(area);
			return made;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		tab(window, resolve("messages.area.areas"));
		choose(window, resolve("messages.default.interval"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeStep.MONTH));
		// Cast to the abstract pane, whose getValues the waiting loop below reads.
		AbstractStatisticChartPane chart = (AbstractStatisticChartPane) waitFor(window, c -> c instanceof AreaChartPane && c.isShowing());
		choose(chart, resolve("messages.area.layer"), name);
		press(window, resolve("messages.default.apply"));
		// getValues stays null or empty until Apply has drawn the chart; the loop fails after 20
		// s.
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		// The last interval is the one the objection of today is expected in.
		StatisticChartPair month = chart.getValues().get(chart.getValues().size() - 1);
		assertEquals(Integer.valueOf(1), month.getBarValue());
		assertEquals(List.of(objection.getId()), new ArrayList<>(month.getObjectionIds()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theStopChartCountsTheObjectionToTheStopOfTheTypedNameButNotToAnother() throws Exception {
		String name = "Stop " + System.nanoTime();
		ObjectionModel objection = objectionTo(name);
		objectionTo(name + " other");
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		tab(window, resolve("messages.stop.stops"));
		AbstractStatisticChartPane chart = (AbstractStatisticChartPane) waitFor(window, c -> c instanceof StopChartPane && c.isShowing());
		// The stop is typed into a field after the stop label, not chosen from a box.
		type(chart, resolve("messages.stop.stop"), name);
		press(window, resolve("messages.default.apply"));
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		assertEquals(List.of(objection.getId()), new ArrayList<>(chart.getValues().get(chart.getValues().size() - 1).getObjectionIds()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * A saved objection of today to a new stop with the name.
	 */
	private static ObjectionModel objectionTo(String stopName) throws Exception {
		return save(() -> {
			StopModel stop = new StopModelImpl();
			stop.setName(stopName);
			ObjectionModel made = new ObjectionModelImpl();
			made.setObjectionDate(new Date());
			made.setStop(stop);
			return made;
		});
	}

	@Test
	public void theStaffChartOfAStafferChosenInItsSearchCountsTheObjectionToHimButNotToAnother() throws Exception {
		String name = "Staffer" + System.nanoTime();
		ObjectionModel objection = objectionToAreaDeliverer(name);
		objectionToAreaDeliverer(name + "other");
		// The illness window starts and ends today and belongs to the first deliverer only.
		save(() -> {
			AreaDelivererStatusTimeWindowModel illness = new AreaDelivererStatusTimeWindowModelImpl();
			illness.setDeliverer(objection.getAreaDeliverer());
			illness.setStatus(DelivererStatus.ILLNESS);
			illness.setStartTime(new Date());
			illness.setEndTime(new Date());
			return illness;
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		tab(window, resolve("messages.personal"));
		AbstractStatisticChartPane chart = (AbstractStatisticChartPane) waitFor(window, c -> c instanceof StaffChartPane && c.isShowing());
		press(chart, resolve("messages.default.all"));
		// The staff search is driven through the tour test's helpers: the dialog titled with the
		// personnel message, its editable fields, its listed entries and its closing.
		Window search = TourOrdersWageStaffWindowsTest.shownDialog(resolve("messages.personal"));
		// The second editable field takes the name.
		SwingUtilities.invokeAndWait(() -> TourOrdersWageStaffWindowsTest.editableFields(search).get(1).setText(name));
		press(search, resolve("messages.default.search"));
		List<String> found = TourOrdersWageStaffWindowsTest.listed(search);
		SwingUtilities.invokeAndWait(() -> TourOrdersWageStaffWindowsTest.components(search, JList.class).get(0)
				.setSelectedIndex(found.indexOf(found.stream().filter(f -> f.endsWith(name)).findFirst().get())));
		press(search, resolve("messages.default.ok"));
		// Waits until the search dialog has closed before the counting method is chosen.
		TourOrdersWageStaffWindowsTest.closed(search);
		choose(chart, resolve("messages.default.attribute"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(StatisticsCountingMethod.SICK));
		press(window, resolve("messages.default.apply"));
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		assertEquals(List.of(objection.getId()), new ArrayList<>(chart.getValues().get(chart.getValues().size() - 1).getObjectionIds()));
		assertEquals("he alone is ill today", 1, chart.getValues().get(chart.getValues().size() - 1).getBarValue().intValue());
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * A saved objection of today to a new area deliverer with the last name.
	 */
	private static ObjectionModel objectionToAreaDeliverer(String lastName) throws Exception {
		return save(() -> {
			AreaDelivererModel deliverer = new AreaDelivererModelImpl();
			deliverer.setLastName(lastName);
			ObjectionModel made = new ObjectionModelImpl();
			made.setObjectionDate(new Date());
			made.setAreaDeliverer(deliverer);
			return made;
		});
	}

	@Test
	public void theDistributionOrderChartCountsTheDistributedOrderButNotTheOffer() throws Exception {
		String name = "Customer " + System.nanoTime();
		newCustomer(name, false);
		saveOrder(name, name + " offer", DistributionOrderStatus.OFFER);
		saveOrder(name, name + " order", DistributionOrderStatus.DISTRIBUTION);
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		tab(window, resolve("messages.distributionOrders"));
		AbstractStatisticChartPane chart = (AbstractStatisticChartPane) waitFor(window, c -> c instanceof DistributionOrderChartPane && c.isShowing());
		choose(chart, resolve("messages.default.attribute"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(StatisticsCountingMethod.QUANTITY));
		press(window, resolve("messages.default.apply"));
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		List<String> counted = new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
				.fetchModelsById(DistributionOrderModel.class, ((ModelChartPair) chart.getValues().get(chart.getValues().size() - 1)).getIds())
				.stream().map(o -> o.getName()).filter(n -> n.startsWith(name)).toList();
		assertEquals(List.of(name + " order"), counted);
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theSubscriptionChartCountsTheObjectionToASubscriptionInTheCurrentMonthButNotTheOneToALetter() throws Exception {
		// objection() builds the model and save stores it, with the new subscription it points to.
		ObjectionModel objection = save(() -> objection(new SubscriptionModelImpl(), null, null));
		save(() -> objection(null, new LetterModelImpl(), null));
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		AbstractStatisticChartPane chart = monthChart(window, resolve("messages.subscription.subscriptions"), SubscriptionChartPane.class);
		assertEquals(List.of(objection.getId()), new ArrayList<>(applied(window, chart).getObjectionIds()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theLetterChartCountsTheObjectionToALetterOfTheChosenDeliveryTypeInTheCurrentMonth() throws Exception {
		// An objection to an own-delivery letter and one to a third-party letter; with the type
		// set to own, only the first is counted.
		ObjectionModel objection = save(() -> {
			LetterModel own = new LetterModelImpl();
			own.setDeliveryType(LetterDeliveryType.OWN);
			return objection(null, own, null);
		});
		save(() -> {
			LetterModel thirdParty = new LetterModelImpl();
			thirdParty.setDeliveryType(LetterDeliveryType.THIRD_PARTY);
			return objection(null, thirdParty, null);
		});
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		AbstractStatisticChartPane chart = monthChart(window, resolve("messages.letter.letters"), LetterChartPane.class);
		// The delivery type is chosen after monthChart sets the interval and before applied
		// presses Apply.
		choose(chart, resolve("messages.default.type"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(LetterDeliveryType.OWN));
		assertEquals(List.of(objection.getId()), new ArrayList<>(applied(window, chart).getObjectionIds()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	@Test
	public void theObjectionChartCountsTheNewObjectionToTheChosenLayerButNotTheOtherOneNorOneToAnotherLayer() throws Exception {
		String name = "Layer " + System.nanoTime();
		ObjectionModel objection = save(() -> {
			AreaLayerModel layer = new AreaLayerModelImpl();
			layer.setDisplayname(name);
			layer.setDiscriminator(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
			// This first objection to the layer has no history entry, so the NEW status filter
			// must leave it out.
			objection(null, null, layer);
			ObjectionModel made = objection(null, null, layer);
			ObjectionHistoryModel history = new ObjectionHistoryModelImpl();
			history.setObjection(made);
			history.setDate(new Date());
			history.setStatus(ObjectionStatus.NEW);
			return made;
		});
		// A new unnamed layer, so this objection lies outside the chosen one.
		save(() -> objection(null, null, new AreaLayerModelImpl()));
		AbstractPepperGisInternalFrame window = openModuleWindow(application, PepperGisDesktopApplicationActions.STATISTICS_ACTION, null);
		AbstractStatisticChartPane chart = monthChart(window, resolve("messages.default.objections"), ObjectionChartPane.class);
		choose(chart, resolve("messages.area.layer"), name);
		choose(chart, resolve("messages.default.status"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(ObjectionStatus.NEW));
		choose(chart, resolve("messages.default.filterChoice"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(StatisticsCountingMethod.QUANTITY));
		StatisticChartPair month = applied(window, chart);
		assertEquals(Integer.valueOf(1), month.getBarValue());
		assertEquals(List.of(objection.getId()), new ArrayList<>(month.getObjectionIds()));
		close(window, JOptionPane.NO_OPTION);
		assertEquals(List.of(), dialogs());
	}

	/**
	 * A new objection of today to the subscription, letter or area layer given.
	 */
	private static ObjectionModel objection(SubscriptionModel subscription, LetterModel letter, AreaLayerModel layer) {
		// Any of the three arguments may be null; the objection is only built here, and callers
		// hand it to save.
		ObjectionModel made = new ObjectionModelImpl();
		made.setObjectionDate(new Date());
		made.setSubscription(subscription);
		made.setLetter(letter);
		made.setAreaLayer(layer);
		return made;
	}

	/**
	 * The statistics window's chart of the tab, by month.
	 */
	private static AbstractStatisticChartPane monthChart(AbstractPepperGisInternalFrame window, String tab, Class<?> pane) throws Exception {
		// The tab comes first, then the interval; the pane is returned as the first shown instance
		// of the given class.
		tab(window, tab);
		choose(window, resolve("messages.default.interval"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeStep.MONTH));
		return (AbstractStatisticChartPane) waitFor(window, c -> pane.isInstance(c) && c.isShowing());
	}

	/**
	 * The chart's last interval once Apply has drawn it.
	 */
	private static StatisticChartPair applied(AbstractPepperGisInternalFrame window, AbstractStatisticChartPane chart) throws Exception {
		// Presses Apply, polls up to 20 s for drawn values and returns the last entry, which the
		// tests read as the current interval.
		press(window, resolve("messages.default.apply"));
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		return chart.getValues().get(chart.getValues().size() - 1);
	}

	/**
	 * The statistics window's customer chart of the customer with the company name (chosen with
	 * its search dialog), counted by the method over the period, once drawn.
	 */
	private static CustomerChartPane customerChart(AbstractPepperGisInternalFrame window, String name,
			StatisticsCountingMethod method) throws Exception {
		// The chart's All button opens the customer search; after OK the counting method is chosen
		// and Apply pressed.
		tab(window, resolve("messages.customer.customers"));
		CustomerChartPane chart = (CustomerChartPane) waitFor(window, c -> c instanceof CustomerChartPane && c.isShowing());
		press(chart, resolve("messages.default.all"));
		// The search dialog is the shown dialog that contains a table.
		Window dialog = window(w -> w instanceof JDialog && find(w, c -> c instanceof JTable) != null);
		// The dialog is a RootPaneContainer, so its filter pane opens in its own layered pane.
		filter((RootPaneContainer) dialog, resolve("messages.customer"), resolve("messages.customer.companyName"), name);
		search(dialog);
		JTable customers = (JTable) waitFor(dialog, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		press(dialog, resolve("messages.default.ok"));
		choose(chart, resolve("messages.default.attribute"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(method));
		press(window, resolve("messages.default.apply"));
		for (long end = System.currentTimeMillis() + 20000; chart.getValues() == null || chart.getValues().isEmpty(); Thread.sleep(100)) {
			assertTrue("chart drawn", System.currentTimeMillis() < end);
		}
		return chart;
	}

	/**
	 * The option pane of the shown dialog with the title, once it shows.
	 */
	private static JOptionPane optionDialog(String title) throws Exception {
		// Waits up to 20 s for the titled dialog, then up to 20 s more for its option pane.
		Window dialog = window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
		return (JOptionPane) waitFor(dialog, JOptionPane.class::isInstance);
	}

	/**
	 * Selects all rows of the table and chooses the item of the menu a right click on the first row
	 * shows.
	 */
	private static void rowMenu(JTable table, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Needs at least one row; all rows are selected so the chosen action applies to every
			// one.
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
			Rectangle cell = table.getCellRect(0, 0, true);
			// A right click, BUTTON3, one pixel inside the first cell; the menu it opens is then
			// searched in every window.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 1,
					false, MouseEvent.BUTTON3));
		});
		JMenuItem item = null;
		for (long end = System.currentTimeMillis() + 20000; item == null; Thread.sleep(100)) {
			assertTrue(text + " offered", System.currentTimeMillis() < end);
			for (Window shown : Window.getWindows()) {
				Component found = find(shown, c -> c instanceof JMenuItem && c.isShowing() && text.equals(((JMenuItem) c).getText()));
				// Over all windows the last matching shown item is kept.
				item = found == null ? item : (JMenuItem) found;
			}
		}
		// Clicked later on the event thread because it may open a modal dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Saves an order in the state for the customer with the company name through the client's
	 * models, as the distribution order dialog does on OK.
	 */
	private static void saveOrder(String companyName, String orderName, DistributionOrderStatus state) throws Exception {
		// A separate model environment for the distribution order module, closed once the order is
		// stored.
		ModelEnviroment environment = new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER);
		CustomerModel customer = environment.getAllCaller().getCommonCaller().fetchModelsById(CustomerModel.class, null).stream()
				.map(CustomerModel.class::cast).filter(c -> companyName.equals(c.getCompanyName())).findFirst().orElseThrow();
		UndoManager undoManager = environment.getUndoManager();
		// The order and its status object are created inside one undo manager transaction, which
		// is finished and then stored.
		undoManager.startTransaction();
		DistributionOrderModel order = new DistributionOrderModelImpl();
		// The order number is fetched from the server's next distribution order number.
		order.setOrderNumber(environment.getAllCaller().getDistributionOrderCaller().getNextDistributionOrderNumber());
		order.setName(orderName);
		order.setCustomer(customer);
		order.setDeliveryDate(new Date());
		DistributionOrderStatusObjectModel status = new DistributionOrderStatusObjectModelImpl();
		status.setSetDate(new Date());
		status.setStatus(state);
		status.setUser(ModelEnviroment.getUserInformation().getUserModel());
		status.setDistributionOrder(order);
		undoManager.finishTransaction("");
		undoManager.storeTransactions();
		environment.close();
	}


	/**
	 * A principal created in the CRM with the address of a parcel added in the data manager, and
	 * a fresh round of the licence manager; answers its company name.
	 */
	private static String customerWithAddress() throws Exception {
		String name = "Customer " + System.nanoTime();
		// The same postcode rule as in the address filter test: 10000 plus a remainder below
		// 90000.
		String postcode = String.valueOf(10000 + System.nanoTime() % 90000);
		AbstractPepperGisInternalFrame data = openModuleWindow(application, PepperGisDesktopApplicationActions.DATA_ACTION, null);
		SubscriptionLetterObjectionDataManagerTest.addParcel(data, postcode, "Musterstadt", "Hauptweg", "1");
		close(data, JOptionPane.NO_OPTION);
		newCustomer(name, false, postcode, "Hauptweg");
		// The licence round is reset after the slow setup, so the caller's windows start with a
		// fresh one.
		AreaModuleWindowsTest.freshLicenceRound();
		return name;
	}

	/**
	 * Creates an offer "company name offer" with the order window's Create order, as a user does:
	 * the customer chosen with its search (its address and contacts follow), the product, format
	 * and no agency, the area of the key taken into the goods basket by Selection from clipboard,
	 * and a manual price; OK saves it.
	 */
	private static void newOffer(AbstractPepperGisInternalFrame window, String companyName, String areaKey, String price) throws Exception {
		// offerDialog fills the dialog, OK saves it and the offer-created message is confirmed.
		press(offerDialog(window, companyName, areaKey, price), resolve("messages.default.ok"));
		answer(resolve("messages.distributionOrder.offerCreated")::equals, JOptionPane.OK_OPTION);
	}

	/**
	 * The order window's Create order dialog filled as for an offer, before OK.
	 */
	private static Window offerDialog(AbstractPepperGisInternalFrame window, String companyName, String areaKey, String price) throws Exception {
		// The area is chosen by typing its key into the clipboard selection pane; a null price
		// leaves pricing to the price list.
		Window dialog = newOrderDialog(window, companyName);
		tab(dialog, resolve("gui.tour.plan"));
		press(dialog, resolve("messages.default.selectionFromClipboard"));
		JOptionPane keys = optionDialog(resolve("messages.default.selectionFromClipboard"));
		// The keys' text area is found inside the option pane itself.
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) find(keys, JTextArea.class::isInstance)).setText(areaKey));
		SwingUtilities.invokeAndWait(() -> keys.setValue(JOptionPane.YES_OPTION));
		if (price != null) {
			manualPrice(dialog, price);
		}
		return dialog;
	}

	private static void manualPrice(Window dialog, String price) throws Exception {
		tab(dialog, resolve("messages.default.price") + "/" + resolve("messages.default.information"));
		// The manual price radio button and its field share one label; the button is clicked
		// first, then the field after the same label is typed.
		AbstractButton manual = (AbstractButton) after(dialog, resolve("messages.distributionOrder.manualPrice"), JRadioButton.class);
		SwingUtilities.invokeAndWait(manual::doClick);
		type(dialog, resolve("messages.distributionOrder.manualPrice"), price);
	}

	/**
	 * The order window's Create order dialog with the customer of the company name chosen with
	 * its search (its address and contacts follow), the object "company name offer", the product,
	 * format and no agency.
	 */
	private static Window newOrderDialog(AbstractPepperGisInternalFrame window, String companyName) throws Exception {
		press(window, resolve("messages.distributionOrder.createOrder"));
		Window dialog = orderDialog();
		// The customer pane must be shown before its title is clicked.
		Component customer = waitFor(dialog, c -> c instanceof CustomerBasicPane && c.isShowing());
		// the pane's title is its button, drawn in its border
		SwingUtilities.invokeLater(() -> customer.dispatchEvent(new MouseEvent(customer, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 8, 1, false, MouseEvent.BUTTON1)));
		// The customer chooser is any other shown dialog that contains a table.
		Window chooser = window(w -> w instanceof JDialog && w != dialog && find(w, c -> c instanceof JTable) != null);
		filter((RootPaneContainer) chooser, resolve("messages.customer"), resolve("messages.customer.companyName"), companyName);
		search(chooser);
		JTable customers = (JTable) waitFor(chooser, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		press(chooser, resolve("messages.default.ok"));
		tab(dialog, resolve("messages.data"));
		// The object name 'company name offer' is what the tests later search for.
		type(dialog, resolve("messages.default.object"), companyName + " offer");
		choose(dialog, resolve("messages.default.product"));
		// The half second lets the dialog react to the chosen product before the format box is
		// read.
		Thread.sleep(500);
		choose(dialog, resolve("messages.distributionOrder.format"));
		// The agency entry is matched by the ending of the 'none' message.
		choose(dialog, resolve("messages.agency.agency"), resolve("messages.default.none.female"));
		return dialog;
	}

	/**
	 * Finds the order of the name with the Distribution order filter's name and Search and opens
	 * its dialog with a double click on its row.
	 */
	private static Window openFoundOrder(AbstractPepperGisInternalFrame window, String orderName) throws Exception {
		// A search by the order name must return exactly one row.
		filter(window, resolve("messages.distributionOrder"), ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFields.NAME), orderName);
		search(window);
		JTable table = (JTable) waitFor(window, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		// invokeLater because the double click opens the modal order dialog.
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(0, 0);
			Rectangle cell = table.getCellRect(0, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
		});
		return orderDialog();
	}

	/**
	 * The shown distribution order dialog, once it shows.
	 */
	private static Window orderDialog() throws Exception {
		// Any shown dialog with a Data tab counts, so only one order dialog may be open when this
		// is called.
		return window(w -> w instanceof JDialog && find(w, c -> c instanceof JTabbedPane
				&& ((JTabbedPane) c).indexOfTab(resolve("messages.data")) >= 0) != null);
	}

	/**
	 * Chooses the state in the order dialog's status box, which offers the states that may follow
	 * the current one; a saved order's dialog then asks whether to change it.
	 */
	private static void status(Window dialog, DistributionOrderStatus state) throws Exception {
		// The status box is found by its class, DistributionOrderStatusComboBox.
		JComboBox<?> box = (JComboBox<?>) waitFor(dialog, DistributionOrderStatusComboBox.class::isInstance);
		String text = ModelEnviroment.getMessageResolver().resolveMessageForEnum(state);
		// Runs later on the event thread because a saved order's dialog then opens a modal
		// question; the half second lets it show before answer looks for it.
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (text.equals(String.valueOf(box.getItemAt(i)))) {
					box.setSelectedIndex(i);
				}
			}
		});
		Thread.sleep(500);
	}

	/**
	 * The shown text of the table's cell in the column.
	 */
	private static String cell(JTable table, int row, Enum<?> column) throws Exception {
		// The column index is looked up among the view's header names; the assertion lists all
		// headers if the name is missing.
		String name = ModelEnviroment.getMessageResolver().resolveMessageForEnum(column);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			names.add(table.getColumnName(i));
		}
		int index = names.indexOf(name);
		assertTrue(name + " in " + names, index >= 0);
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// The cell is rendered as the table would paint it, so formatted text such as dates is
			// compared; a renderer that is not a label falls back to the raw value's string.
			Component shown = table.prepareRenderer(table.getCellRenderer(row, index), row, index);
			text[0] = shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(table.getValueAt(row, index));
		});
		return text[0];
	}

	/**
	 * Saves what an order's planning needs, as the configuration holds it: a leaflet product in a
	 * format, offered on the layer of the customer with the company name, and an area of the key on
	 * that layer whose saved parcels are delivered in a leaflet round every day.
	 */
	private static void planLeaflets(String companyName, String key, int parcels) throws Exception {
		// A year back, so every attribute, calendar and round relation built below is valid today.
		Date past = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.YEAR, -1);
		DistributionOrderProductModel product = save(() -> {
			DistributionOrderProductModel leaflet = new DistributionOrderProductModelImpl();
			// Product and format names carry the company name, so each test's product can be found
			// by it, as the price test does.
			leaflet.setName("Leaflet " + companyName);
			leaflet.setBaseProduct(Product.LEAFLET);
			DistributionOrderFormatModel format = new DistributionOrderFormatModelImpl();
			format.setFormatName("A4 " + companyName);
			DistributionOrderFormatProductRelationModel relation = new DistributionOrderFormatProductRelationModelImpl();
			relation.setFormat(format);
			relation.setProduct(leaflet);
			return leaflet;
		});
		// The second save reads the customer's layer from the server, the one newCustomer chose.
		save(() -> {
			AreaLayerModel layer = customer(companyName).getAreaLayer();
			DistributionOrderProductAreaLayerRelationModel offered = new DistributionOrderProductAreaLayerRelationModelImpl();
			offered.setAreaLayer(layer);
			offered.setProduct(product);
			AreaObjectModel area = new AreaObjectModelImpl();
			area.setAreaLayer(layer);
			area.setShortcut(key);
			area.setDisplayname("Area " + key);
			// One parcel per count, each with a point from corner; for 3 parcels these are corners
			// 0 to 2 of the key's square.
			for (int i = 0; i < parcels; i++) {
				AreaObjectParcelRelModel parcel = new AreaObjectParcelRelModelImpl();
				parcel.setAreaObject(area);
				parcel.setParcel(new ParcelModelImpl());
				parcel.getParcel().setGeom(corner(key, i));
			}
			AreaAttributeValueModel count = new AreaAttributeValueModelImpl();
			count.setAreaObject(area);
			count.setAreaAttributeValueDescriptor(households);
			// The households value equals the parcel count, so 3 parcels give 3, the count the
			// search column later shows.
			count.setIntegerValue(parcels);
			count.setValidFrom(past);
			AreaAttributeValueModel counting = new AreaAttributeValueModelImpl();
			counting.setAreaObject(area);
			counting.setAreaAttributeValueDescriptor(gross.getAreaAttributeValueDescriptor());
			// The descriptor comes from the Gross choice saved by the class setup.
			counting.setStaticChoiceValue(gross);
			counting.setValidFrom(past);
			AppearanceCalendarModel calendar = new AppearanceCalendarModelImpl();
			calendar.setName("Daily " + companyName);
			WageHolidaySetModel holidays = new WageHolidaySetModelImpl();
			holidays.setName("Holidays " + companyName);
			calendar.setWageHolidaySet(holidays);
			calendar.setStartTime(past);
			// The calendar appears on every WeekDay value through the AppearanceCalendarObject
			// wrapper.
			new AppearanceCalendarObject(calendar).setWeekDays(EnumSet.allOf(WeekDay.class));
			DeliveryRoundModel round = new DeliveryRoundModelImpl();
			round.setName("Leaflets " + companyName);
			round.setStatus(DeliveryRoundStatus.ACTIVE);
			round.setAppearanceCalendar(calendar);
			DeliveryProductModel leaflets = new DeliveryProductModelImpl();
			leaflets.setDeliveryRound(round);
			leaflets.setProduct(Product.LEAFLET);
			// One active round relation per weekday, each valid from a year back, ties the area to
			// the round.
			for (WeekDay day : WeekDay.values()) {
				DeliveryRoundRelationModel relation = new DeliveryRoundRelationModelImpl();
				relation.setAreaObject(area);
				relation.setDeliveryRound(round);
				relation.setWeekDay(day);
				relation.setValidFrom(past);
				relation.setStatus(DeliveryRoundStatus.ACTIVE);
			}
			// The area is returned from the lambda; everything else built here links to it,
			// directly or through the layer, round or calendar.
			return area;
		});
	}

	/**
	 * The i-th corner (counterclockwise from the south-west) of the square of a hundredth of a
	 * degree in Munich that the parcels of an area of the key outline, the n-th one eastwards for
	 * a key ending in the digit n.
	 */
	static ImmutablePoint corner(String key, int i) {
		// Only the key's last character counts, so keys ending in the same digit share a square.
		// For 'M3' and i from 0 to 3, x is 11.53, 11.54, 11.54, 11.53 and y is 48.1, 48.1, 48.11,
		// 48.11; i is taken modulo 4, so i 4 repeats corner 0.
		double west = 11.5 + Character.getNumericValue(key.charAt(key.length() - 1)) / 100.0;
		return ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(
				west + (i % 4 == 1 || i % 4 == 2 ? 0.01 : 0), 48.1 + (i % 4 >= 2 ? 0.01 : 0)));
	}

	private static CustomerModel customer(String companyName) {
		// Fetches all customers and returns the first with exactly the company name; orElseThrow
		// fails when none has it.
		return new ModelEnviroment(application, PeppergisModule.DISTRIBUTION_ORDER).getAllCaller().getCommonCaller()
				.fetchModelsById(CustomerModel.class, null).stream().map(CustomerModel.class::cast)
				.filter(c -> companyName.equals(c.getCompanyName())).findFirst().orElseThrow();
	}

	/**
	 * Creates a customer with the company name and a contact through the CRM's new customer
	 * dialog, as a user does, and closes the CRM window again: a principal, or a potential
	 * customer who opted in to calls, mails, posts and visits.
	 */
	private static void newCustomer(String companyName, boolean potential) throws Exception {
		// Without an address: both null arguments skip the address tab.
		newCustomer(companyName, potential, null, null);
	}

	/**
	 * The same with the address of a saved parcel, found by its postcode and street in the
	 * dialog's address search.
	 */
	private static void newCustomer(String companyName, boolean potential, String postcode, String street) throws Exception {
		// A new area layer is added first, and the customer dialog's layer box later takes its
		// last entry.
		newAreaLayer();
		AbstractPepperGisInternalFrame crm = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(crm, resolve("messages.customer.customers"));
		press(crm, resolve("messages.customer.newCustomer"));
		// The new customer dialog is recognised by its mandatory Company name* label, not by a
		// title.
		Window dialog = window(w -> find(w, c -> c instanceof JLabel && (resolve("messages.customer.companyName") + "*").equals(((JLabel) c).getText())) != null);
		type(dialog, resolve("messages.customer.companyName"), companyName);
		if (potential) {
			// For a potential customer, the potential button is pressed, then each opt-in button
			// on the opt-in tab, and the base data tab is shown again for the layer box.
			press(dialog, resolve("customer.potential"));
			tab(dialog, resolve("customer.optIn"));
			for (CustomerActionType type : new CustomerActionType[] { CustomerActionType.CALL, CustomerActionType.MAIL,
					CustomerActionType.POST, CustomerActionType.VISIT }) {
				press(dialog, ModelEnviroment.getMessageResolver().resolveMessageForEnum(type));
			}
			tab(dialog, resolve("messages.customer.baseData"));
		} else {
			press(dialog, resolve("messages.customer.principal"));
		}
		choose(dialog, resolve("messages.area.layer"));
		tab(dialog, resolve("messages.customer.customerContacts"));
		press(dialog, resolve("messages.default.add"));
		type(dialog, resolve("messages.customer.lastName"), "Muster");
		// The contact's invoice contact checkbox is clicked once.
		AbstractButton invoiceContact = (AbstractButton) after(dialog, resolve("messages.default.invoiceContact"), javax.swing.JCheckBox.class);
		SwingUtilities.invokeAndWait(invoiceContact::doClick);
		if (postcode != null) {
			tab(dialog, resolve("messages.default.addresses"));
			press(dialog, resolve("messages.default.add"));
			Window chooser = window(w -> w instanceof JDialog && resolve("messages.default.selectAddress").equals(((JDialog) w).getTitle()));
			type(chooser, resolve("messages.parcel.postcode"), postcode);
			type(chooser, resolve("messages.parcel.street"), street);
			press(chooser, resolve("gui.location.searchLocation"));
			// Waits until the address search lists at least one place and takes the first.
			JList<?> found = (JList<?>) waitFor(chooser, c -> c instanceof JList && ((JList<?>) c).getModel().getSize() > 0);
			SwingUtilities.invokeAndWait(() -> found.setSelectedIndex(0));
			press(chooser, resolve("messages.default.ok"));
		}
		press(dialog, resolve("messages.default.ok"));
		// The same before-and-after split around a NUL argument as for the project message.
		String[] created = resolve("messages.customer.customerCreated", "\0").split("\0");
		answer(m -> m.startsWith(created[0]) && m.endsWith(created[1]), JOptionPane.OK_OPTION);
		close(crm, JOptionPane.NO_OPTION);
	}

	/**
	 * Opens the CRM, finds the customer with the company name in its Customers tab and presses the
	 * Action tab's button of the action type; the open CRM window is answered.
	 */
	private static AbstractPepperGisInternalFrame crmAction(String companyName, CustomerActionType type) throws Exception {
		// The action dialog is left open; callers find it by its title.
		AbstractPepperGisInternalFrame crm = openModuleWindow(application, PepperGisDesktopApplicationActions.CRM_ACTION, null);
		tab(crm, resolve("messages.customer.customers"));
		filter(crm, resolve("messages.customer"), resolve("messages.customer.companyName"), companyName);
		search(crm);
		JTable customers = (JTable) waitFor(crm, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> customers.setRowSelectionInterval(0, 0));
		tab(crm, resolve("messages.default.action"));
		press(crm, ModelEnviroment.getMessageResolver().resolveMessageForEnum(type));
		return crm;
	}

	/**
	 * The actions of the customer with the company name that the calendar's week shows in the
	 * user's row (the one row of the stand-in's one user).
	 */
	private static List<CustomerActionModel> calendarActions(JTable calendar, String companyName) {
		List<CustomerActionModel> actions = new ArrayList<>();
		// Only a calendar with one row and more than one column is read; column 0 is skipped, and
		// cells that do not hold a List add nothing.
		for (int column = 1; calendar.getRowCount() == 1 && calendar.getColumnCount() > 1 && column < calendar.getColumnCount(); column++) {
			if (calendar.getValueAt(0, column) instanceof List) {
				((List<?>) calendar.getValueAt(0, column)).stream().map(w -> (CrmActionWrapper) w)
						.filter(w -> companyName.equals(w.getCustomer().getCompanyName())).forEach(w -> actions.add(w.getAction()));
			}
		}
		return actions;
	}

	/**
	 * Adds an area layer (a free-hand one, the first kind offered) in the configuration menu's
	 * area layer dialog, as a user does.
	 */
	private static void newAreaLayer() throws Exception {
		List<JMenuItem> items = new ArrayList<>();
		// The main menu bar is the one that has no internal frame as ancestor.
		JMenuBar menuBar = (JMenuBar) waitFor(application,
				c -> c instanceof JMenuBar && SwingUtilities.getAncestorOfClass(JInternalFrame.class, c) == null);
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			collect(menuBar.getMenu(i), items);
		}
		// The item is found by the class of its action, not by its text.
		JMenuItem item = items.stream().filter(i -> i.getAction() instanceof ShowAreaLayerDialogAction).findFirst().orElseThrow();
		SwingUtilities.invokeLater(item::doClick);
		// The layer dialog is the shown dialog that contains a list.
		Window dialog = window(w -> w instanceof JDialog && find(w, c -> c instanceof JList) != null);
		press(dialog, resolve("messages.default.add"));
		press(dialog, resolve("messages.default.ok"));
		// Waits up to 20 s for OK to close the dialog.
		for (long end = System.currentTimeMillis() + 20000; dialog.isShowing(); Thread.sleep(100)) {
			assertTrue("layer dialog closed", System.currentTimeMillis() < end);
		}
	}

	private static void collect(JMenu menu, List<JMenuItem> items) {
		// Nested menus are walked recursively; a null menu, which JMenuBar.getMenu gives for an
		// entry that is not a JMenu, adds nothing.
		for (Component item : menu == null ? new Component[0] : menu.getMenuComponents()) {
			if (item instanceof JMenu) {
				collect((JMenu) item, items);
			} else if (item instanceof JMenuItem) {
				items.add((JMenuItem) item);
			}
		}
	}

	/**
	 * Chooses the last entry of the shown combo box that follows the label.
	 */
	private static void choose(Container container, String label) throws Exception {
		JComboBox<?> box = (JComboBox<?>) after(container, label, JComboBox.class);
		// For an empty box the index is -1, which clears the selection.
		SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(box.getItemCount() - 1));
	}

	/**
	 * Chooses the entry whose text or shown text ends with the text in the shown combo box that
	 * follows the label.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void choose(Container container, String label, String text) throws Exception {
		JComboBox<?> box = (JComboBox<?>) after(container, label, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				// A throwaway JList lets the box's renderer produce each entry's shown text.
				Component shown = ((javax.swing.ListCellRenderer) box.getRenderer()).getListCellRendererComponent(new JList<>(), box.getItemAt(i), i, false, false);
				// There is no break, so of several matches the last one ends up selected.
				if (String.valueOf(box.getItemAt(i)).endsWith(text) || shown instanceof JLabel && String.valueOf(((JLabel) shown).getText()).endsWith(text)) {
					box.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * Waits for the dialog whose message fits and answers it.
	 */
	private static void answer(Predicate<String> message, int answer) throws Exception {
		// Every 100 ms for up to 20 s, each shown window's first option pane is checked; the
		// message is compared as its string.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window.isShowing() ? (JOptionPane) find(window, JOptionPane.class::isInstance) : null;
				if (pane != null && message.test(String.valueOf(pane.getMessage()))) {
					// Setting the value is what closes a JOptionPane dialog and hands that answer
					// to the code that showed it.
					SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
					return;
				}
			}
		}
		// Fails with the list of dialogs still shown.
		throw new AssertionError("no such message in " + dialogs());
	}

	/**
	 * Presses the window's search button and waits until the search, which runs in a dialog of
	 * the same title as a server job, is finished.
	 */
	private static void search(Container window) throws Exception {
		// The search button and the search's progress dialog share the same text.
		String search = resolve("messages.default.search");
		press(window, search);
		Predicate<Window> searching = w -> w.isShowing() && w instanceof JDialog && search.equals(((JDialog) w).getTitle());
		// First up to 5 s for the search dialog to show; this loop asserts nothing, so a search
		// whose dialog never shows or is already gone moves on.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& Arrays.stream(Window.getWindows()).noneMatch(searching); Thread.sleep(100)) {
			// the search's dialog shows once its job is started
		}
		// Then up to 20 s for the dialog to disappear.
		for (long end = System.currentTimeMillis() + 20000; Arrays.stream(Window.getWindows()).anyMatch(searching); Thread.sleep(100)) {
			assertTrue("search finished", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Presses the shown button with the text; what it opens is left to the caller.
	 */
	private static void press(Container container, String text) throws Exception {
		// Matches a shown button with exactly the text.
		AbstractButton button = (AbstractButton) waitFor(container,
				c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()));
		// doClick runs later so a modal dialog it opens does not block this thread; the half
		// second gives the click time to take effect.
		SwingUtilities.invokeLater(button::doClick);
		Thread.sleep(500);
	}

	/**
	 * Types the text into the field of the filter button's pane, which the button opens and
	 * closes again.
	 */
	private static void filter(RootPaneContainer window, String button, String label, String text) throws Exception {
		// The same button opens the pane and, pressed again, closes it.
		type(openFilter(window, button), label, text);
		press((Container) window, button);
	}

	/**
	 * Opens the pane of the filter button, which shows above the window's content.
	 */
	private static Container openFilter(RootPaneContainer window, String button) throws Exception {
		press((Container) window, button);
		JLayeredPane layers = window.getRootPane().getLayeredPane();
		// The filter pane is a direct child of the layered pane on the modal layer or above.
		return (Container) waitFor(layers, c -> c.getParent() == layers && c.isShowing()
				&& layers.getLayer(c) >= JLayeredPane.MODAL_LAYER.intValue());
	}

	/**
	 * Types the text into the shown text field that follows the label (a mandatory field's label
	 * ends with *) and leaves it, as a user does; a formatted field takes it as with Enter.
	 */
	private static void type(Container container, String label, String text) throws Exception {
		JTextComponent field = (JTextComponent) after(container, label, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			// The field gets focus first, so its focus listeners see it entered and then left
			// through transferFocus.
			field.requestFocusInWindow();
			field.setText(text);
			try {
				// commitEdit turns the text into the field's value; an unparsable text throws
				// ParseException, rethrown unchecked so invokeAndWait reports it.
				if (field instanceof JFormattedTextField) {
					((JFormattedTextField) field).commitEdit();
				}
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
			field.transferFocus();
		});
	}

	/**
	 * Waits for the first shown component of the type that follows the label (a mandatory
	 * field's label ends with *).
	 */
	private static Component after(Container container, String label, Class<?> type) throws Exception {
		// A one-element array holds the flag, since the lambda cannot assign a local variable.
		boolean[] afterLabel = new boolean[1];
		return waitFor(container, c -> {
			// When find tests the container itself, the flag is cleared, so a label seen in an
			// earlier poll does not carry over.
			if (c == container) {
				afterLabel[0] = false;
			}
			if (c instanceof JLabel && c.isShowing()) {
				// Each shown label sets or clears the flag, so only components met after a
				// matching label and before the next label count.
				afterLabel[0] = label.equals(((JLabel) c).getText()) || (label + "*").equals(((JLabel) c).getText());
			}
			return afterLabel[0] && type.isInstance(c) && c.isShowing();
		});
	}

	/**
	 * Selects the tab with the title in the first tabbed pane that has it.
	 */
	private static void tab(Container container, String title) throws Exception {
		// indexOfTab matches the exact title.
		JTabbedPane tabs = (JTabbedPane) waitFor(container, c -> c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(title) >= 0);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	/**
	 * Waits for a component of the container that fits.
	 */
	private static Component waitFor(Container container, Predicate<Component> fits) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Component[] found = new Component[1];
			// find runs on the event thread on each poll, so the component tree is read there.
			SwingUtilities.invokeAndWait(() -> found[0] = find(container, fits));
			if (found[0] != null) {
				return found[0];
			}
		}
		throw new AssertionError("not shown; dialogs: " + dialogs());
	}

	/**
	 * Waits for a shown window that fits.
	 */
	private static Window window(Predicate<Window> fits) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				// Only shown windows are tested; the loop polls every 100 ms for up to 20 s.
				if (window.isShowing() && fits.test(window)) {
					return window;
				}
			}
		}
		throw new AssertionError("no window shown; dialogs: " + dialogs());
	}

	/**
	 * The option pane of a shown dialog with the message, or null.
	 */
	private static JOptionPane optionPane(String message) {
		for (Window window : Window.getWindows()) {
			JOptionPane pane = window.isShowing() ? (JOptionPane) find(window, JOptionPane.class::isInstance) : null;
			// Compares the message object itself with equals, not its string form as answer does.
			if (pane != null && message.equals(pane.getMessage())) {
				return pane;
			}
		}
		return null;
	}

	private static String resolve(String key, Serializable... arguments) {
		// The arguments fill the message's placeholders; the NUL splits for the created messages
		// rely on this.
		return ModelEnviroment.getMessageResolver().resolveMessage(key, arguments);
	}

	/**
	 * The messages of the shown dialogs, but for the licence manager's, should a round find a
	 * module window open (the tests leave it unanswered).
	 */
	private static List<String> dialogs() {
		List<String> messages = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				JOptionPane pane = (JOptionPane) find(window, JOptionPane.class::isInstance);
				String message = pane == null ? ((JDialog) window).getTitle() : String.valueOf(pane.getMessage());
				// The licence manager's message, resolved with 2 as its argument, is left out.
				if (!message.equals(resolve("messages.license.terminate", 2))) {
					messages.add(message);
				}
			}
		}
		return messages;
	}
}
